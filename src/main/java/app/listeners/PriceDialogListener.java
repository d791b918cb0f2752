/*
 * Applies a manually typed price to the service being selected in SelecionarServicosActivity when
 * the price dialog is confirmed. The input is normalised to a double, set to zero for a qualifying
 * promotion and appended to the selected-services text. It is then written as the price for all
 * six vehicle sizes, with zero cost. The activity's running price and cost totals grow by that
 * amount, and the labels for the current category are refreshed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mellatra.meulavajato.activity.SelecionarServicosActivity;

import app.settings.PromotionConfig;
import app.util.EditTextHelper;

public final class PriceDialogListener implements DialogInterface.OnClickListener {
    public final SelecionarServicosActivity activity;
    public final EditText priceInput;
    public final String label;

    public PriceDialogListener(SelecionarServicosActivity activity, EditText priceInput, String label) {
        this.activity = activity;
        this.priceInput = priceInput;
        this.label = label;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The activity's servicoNome field holds the price text while it is parsed; an empty input
        // becomes 0.0.
        activity.servicoNome = priceInput.getText().toString();
        if (EditTextHelper.isEmpty(priceInput)) activity.servicoNome = "0.0";
        double servicoPreco = 0d;
        try {
            // With both separators present, the dot is taken as thousands and the comma as
            // decimal, so R$ 1.234,50 becomes R$ 1234.50. With only a comma, 12,5 becomes 12.5. A
            // lone dot is left as it is.
            if (activity.servicoNome.contains(".") && activity.servicoNome.contains(",")) {
                activity.servicoNome = activity.servicoNome.replace(".", "");
                activity.servicoNome = activity.servicoNome.replace(",", ".");
            } else if (activity.servicoNome.contains(",")) {
                activity.servicoNome = activity.servicoNome.replace(",", ".");
            }
            // The currency prefix and surrounding spaces are removed before parsing, so R$ 1234.50
            // parses to 1234.5.
            if (activity.servicoNome.contains("R$")) {
                activity.servicoNome = activity.servicoNome.replace("R$", "");
            }
            activity.servicoNome = activity.servicoNome.trim();
            servicoPreco = Double.parseDouble(activity.servicoNome);
            // The gift service is free once the promotion is active and the visit count has
            // reached the threshold, whatever price was typed.
            if (PromotionConfig.ativo && activity.servicoSelecionado.getNome().equals(PromotionConfig.servicoBrinde) && activity.numeroAcessosPromocao >= PromotionConfig.numeroAcessos)
                servicoPreco = 0;
            // The last label.length() characters are cut off and the label is re-added with the
            // price in double angle brackets, e.g. Cera becomes Cera<<30.0>>. This relies on the
            // text ending with the label.
            activity.servicosSelecionadosTexto = activity.servicosSelecionadosTexto.substring
                    (0, activity.servicosSelecionadosTexto.length() - label.length());
            activity.servicosSelecionadosTexto = activity.servicosSelecionadosTexto.concat(label).concat("<<").concat(servicoPreco + "").concat(">>");
            activity.textViewServicosSelecionados.setText(activity.servicosSelecionadosTexto);
        } catch (Exception ex) {
            // Unparseable input leaves the price at zero and skips the text update, but the zero
            // price is still applied and added below.
            servicoPreco = 0d;
        }
        // One price is used for every vehicle size and every cost is zeroed, so the service is
        // priced the same in any category.
        activity.servicoSelecionado.setValorCarroPequeno(servicoPreco);
        activity.servicoSelecionado.setValorCarroIntermediario(servicoPreco);
        activity.servicoSelecionado.setValorCarroGrande(servicoPreco);
        activity.servicoSelecionado.setValorSUV(servicoPreco);
        activity.servicoSelecionado.setValorPickup(servicoPreco);
        activity.servicoSelecionado.setValorMoto(servicoPreco);
        activity.servicoSelecionado.setCustoCarroPequeno(0d);
        activity.servicoSelecionado.setCustoCarroIntermediario(0d);
        activity.servicoSelecionado.setCustoCarroGrande(0d);
        activity.servicoSelecionado.setCustoSUV(0d);
        activity.servicoSelecionado.setCustoPickup(0d);
        activity.servicoSelecionado.setCustoMoto(0d);
        // The totals accumulate across confirmations, so each confirmed price adds to the earlier
        // services; the cost additions are zero here.
        activity.valorPequeno += activity.servicoSelecionado.getValorCarroPequeno();
        activity.valorIntermediario += activity.servicoSelecionado.getValorCarroIntermediario();
        activity.valorGrande += activity.servicoSelecionado.getValorCarroGrande();
        activity.valorSUV += activity.servicoSelecionado.getValorSUV();
        activity.valorMoto += activity.servicoSelecionado.getValorMoto();
        activity.valorPickup += activity.servicoSelecionado.getValorPickup();

        activity.custoPequeno += activity.servicoSelecionado.getCustoCarroPequeno();
        activity.custoIntermediario += activity.servicoSelecionado.getCustoCarroIntermediario();
        activity.custoGrande += activity.servicoSelecionado.getCustoCarroGrande();
        activity.custoSUV += activity.servicoSelecionado.getCustoSUV();
        activity.custoMoto += activity.servicoSelecionado.getCustoMoto();
        activity.custoPickup += activity.servicoSelecionado.getCustoPickup();
// Atualiza os valores exibidos na tela para preço e custo
        if (activity.categoriaServicos.equals("Pequeno")) {
            activity.textViewValorServicos.setText(String.format(activity.ptBr, "%.2f", activity.valorPequeno - activity.valorPequenoDesconto));
            activity.textViewCustoServicos.setText(String.format(activity.ptBr, "%.2f", activity.custoPequeno));
        } else if (activity.categoriaServicos.equals("Intermediario")) {
            activity.textViewValorServicos.setText(String.format(activity.ptBr, "%.2f", activity.valorIntermediario - activity.valorIntermediarioDesconto));
            activity.textViewCustoServicos.setText(String.format(activity.ptBr, "%.2f", activity.custoIntermediario));
        } else if (activity.categoriaServicos.equals("Grande")) {
            activity.textViewValorServicos.setText(String.format(activity.ptBr, "%.2f", activity.valorGrande - activity.valorGrandeDesconto));
            activity.textViewCustoServicos.setText(String.format(activity.ptBr, "%.2f", activity.custoGrande));
        } else if (activity.categoriaServicos.equals("SUV")) {
            activity.textViewValorServicos.setText(String.format(activity.ptBr, "%.2f", activity.valorSUV - activity.valorSUVDesconto));
            activity.textViewCustoServicos.setText(String.format(activity.ptBr, "%.2f", activity.custoSUV));
        } else if (activity.categoriaServicos.equals("Moto")) {
            activity.textViewValorServicos.setText(String.format(activity.ptBr, "%.2f", activity.valorMoto - activity.valorMotoDesconto));
            activity.textViewCustoServicos.setText(String.format(activity.ptBr, "%.2f", activity.custoMoto));
        } else if (activity.categoriaServicos.equals("Pickup")) {
            activity.textViewValorServicos.setText(String.format(activity.ptBr, "%.2f", activity.valorPickup - activity.valorPickupDesconto));
            activity.textViewCustoServicos.setText(String.format(activity.ptBr, "%.2f", activity.custoPickup));
        }
    }
}

package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

import com.mellatra.meulavajato.activity.SelecionarServicosActivity;

import app.settings.PromotionConfig;
import app.util.EditTextHelper;

/**
 * Confirms a typed price for the selected service and adds it to the running totals for every
 * vehicle size.
 */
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
        activity.serviceNameCache = priceInput.getText().toString();
        // An empty input counts as "0.0" so parsing still succeeds.
        if (EditTextHelper.isEmpty(priceInput)) activity.serviceNameCache = "0.0";
        double servicoPreco = 0d;
        try {
            // With both separators, dots are read as thousands marks, as in "1.234,50" becoming
            // "1234.50"; a lone comma is read as the decimal mark, as in "12,5" becoming "12.5".
            if (activity.serviceNameCache.contains(".") && activity.serviceNameCache.contains(",")) {
                activity.serviceNameCache = activity.serviceNameCache.replace(".", "");
                activity.serviceNameCache = activity.serviceNameCache.replace(",", ".");
            } else if (activity.serviceNameCache.contains(",")) {
                activity.serviceNameCache = activity.serviceNameCache.replace(",", ".");
            }
            if (activity.serviceNameCache.contains("R$")) {
                activity.serviceNameCache = activity.serviceNameCache.replace("R$", "");
            }
            activity.serviceNameCache = activity.serviceNameCache.trim();
            servicoPreco = Double.parseDouble(activity.serviceNameCache);
            // Once the promoted service has reached the use limit, its price is forced to zero.
            if (PromotionConfig.ativa && activity.selectedService.getNome().equals(PromotionConfig.servicoPromocional) && activity.promotionUses >= PromotionConfig.limiteUsos)
                servicoPreco = 0;
            // Drops the trailing label and appends it again with the price, as in "Lavagem"
            // becoming "Lavagem<<25.0>>"; this assumes the text currently ends with the label.
            activity.selectedServicesText = activity.selectedServicesText.substring
                    (0, activity.selectedServicesText.length() - label.length());
            activity.selectedServicesText = activity.selectedServicesText.concat(label).concat("<<").concat(servicoPreco + "").concat(">>");
            activity.selectedServicesView.setText(activity.selectedServicesText);
        } catch (Exception ex) {
            servicoPreco = 0d;
        }
        // The single typed price replaces the price for every size, and every cost is reset to
        // zero.
        activity.selectedService.setValorCarroPequeno(servicoPreco);
        activity.selectedService.setValorCarroIntermediario(servicoPreco);
        activity.selectedService.setValorCarroGrande(servicoPreco);
        activity.selectedService.setValorSUV(servicoPreco);
        activity.selectedService.setValorPickup(servicoPreco);
        activity.selectedService.setValorMoto(servicoPreco);
        activity.selectedService.setCustoCarroPequeno(0d);
        activity.selectedService.setCustoCarroIntermediario(0d);
        activity.selectedService.setCustoCarroGrande(0d);
        activity.selectedService.setCustoSUV(0d);
        activity.selectedService.setCustoPickup(0d);
        activity.selectedService.setCustoMoto(0d);
        activity.smallPrice += activity.selectedService.getValorCarroPequeno();
        activity.mediumPrice += activity.selectedService.getValorCarroIntermediario();
        activity.largePrice += activity.selectedService.getValorCarroGrande();
        activity.suvPrice += activity.selectedService.getValorSUV();
        activity.motoPrice += activity.selectedService.getValorMoto();
        activity.pickupPrice += activity.selectedService.getValorPickup();

        activity.smallCost += activity.selectedService.getCustoCarroPequeno();
        activity.mediumCost += activity.selectedService.getCustoCarroIntermediario();
        activity.largeCost += activity.selectedService.getCustoCarroGrande();
        activity.suvCost += activity.selectedService.getCustoSUV();
        activity.motoCost += activity.selectedService.getCustoMoto();
        activity.pickupCost += activity.selectedService.getCustoPickup();
// Atualiza os valores exibidos na tela para preço e custo
        if (activity.vehicleSize.equals("Pequeno")) {
            activity.priceView.setText(String.format(activity.locale, "%.2f", activity.smallPrice - activity.smallDiscount));
            activity.costView.setText(String.format(activity.locale, "%.2f", activity.smallCost));
        } else if (activity.vehicleSize.equals("Intermediario")) {
            activity.priceView.setText(String.format(activity.locale, "%.2f", activity.mediumPrice - activity.mediumDiscount));
            activity.costView.setText(String.format(activity.locale, "%.2f", activity.mediumCost));
        } else if (activity.vehicleSize.equals("Grande")) {
            activity.priceView.setText(String.format(activity.locale, "%.2f", activity.largePrice - activity.largeDiscount));
            activity.costView.setText(String.format(activity.locale, "%.2f", activity.largeCost));
        } else if (activity.vehicleSize.equals("SUV")) {
            activity.priceView.setText(String.format(activity.locale, "%.2f", activity.suvPrice - activity.suvDiscount));
            activity.costView.setText(String.format(activity.locale, "%.2f", activity.suvCost));
        } else if (activity.vehicleSize.equals("Moto")) {
            activity.priceView.setText(String.format(activity.locale, "%.2f", activity.motoPrice - activity.motoDiscount));
            activity.costView.setText(String.format(activity.locale, "%.2f", activity.motoCost));
        } else if (activity.vehicleSize.equals("Pickup")) {
            activity.priceView.setText(String.format(activity.locale, "%.2f", activity.pickupPrice - activity.pickupDiscount));
            activity.costView.setText(String.format(activity.locale, "%.2f", activity.pickupCost));
        }
    }
}

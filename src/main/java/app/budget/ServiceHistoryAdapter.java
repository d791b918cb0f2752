/*
 * Renders a customer's service history, one Car record per row: entry and exit times, services,
 * amount, agreement, mileage, notes and a payment-method icon. getView inflates a fresh row on
 * each call and picks between two layouts with AppState.dataLoaded, the same flag that later
 * decides whether the products line is filled. AppSettings.habilitarObservacoes decides in the
 * same way whether notes are written. Fields left unset keep what the layout defines.
 */
package app.budget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.carwash.AppState;
import app.parking.model.Car;
import app.settings.AppSettings;
import app.settings.DateUtils;

import com.mellatra.meulavajato.R;

import java.util.ArrayList;
import java.util.Locale;

public final class ServiceHistoryAdapter extends ArrayAdapter<Car> {
    public Context context;
    public ArrayList<Car> items;

    /**
     * A fixed pt-BR locale for the amount, so 12.5 shows as "Valor: R$ 12,50" with a comma as the
     * decimal separator.
     */
    public Locale locale = new Locale("pt", "BR");
    /**
     * Replaced by each getView call with the record being bound, so it only tracks the last row
     * drawn.
     */
    public Car current;

    public ServiceHistoryAdapter(Context context, ArrayList<Car> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and the list's convertView is replaced rather
        // than reused.
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        HistoricoViewHolder holder = new HistoricoViewHolder();
        // Only the product layout has tv_hc_produtos, and holder.produtos is only assigned in that
        // branch; the products step checks the same flag, which keeps its access inside the case
        // where the view was found.
        if (!AppState.dataLoaded) {
            convertView = inflater.inflate(R.layout.lista_historico_cliente, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.lista_historico_cliente_com_produto, parent, false);
            holder.produtos = convertView.findViewById(R.id.tv_hc_produtos);
        }
        holder.entrada = convertView.findViewById(R.id.tv_hc_entrada);
        holder.saida = convertView.findViewById(R.id.tv_hc_saida);
        holder.observacoes = convertView.findViewById(R.id.tv_hc_observacoes);
        holder.servicos = convertView.findViewById(R.id.tv_hc_servicos);
        holder.valor = convertView.findViewById(R.id.tv_hc_valor);
        holder.convenio = convertView.findViewById(R.id.tv_hc_convenio);
        holder.formaPagamento = convertView.findViewById(R.id.iv_hc_forma_pagamento);
        holder.quilometragem = convertView.findViewById(R.id.tv_quilometragem);

        current = items.get(position);

        // Without an entry time the entry line keeps the layout's text, whereas a missing exit
        // date clears the exit line to empty text.
        if (current.getHoraEntrada() != null)
           holder.entrada.setText("Entrada: " + DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", current.getHoraEntrada()));

        holder.servicos.setText("Serviço(s): " + current.getServicos());
        holder.valor.setText("Valor: R$ " + String.format(locale, "%.2f", current.getValorRecebido()));

        if (AppState.dataLoaded) {
            // A null value and an empty product list both show "Sem produto(s)".
            if (current.getProdutosSelecionados() != null && !current.getProdutosSelecionados().isEmpty()) {
                holder.produtos.setText("Produto(s): " + current.getProdutosSelecionados());
            } else
                holder.produtos.setText("Sem produto(s)");
        }

        if (current.getDataSaida() == null)
            holder.saida.setText("");
         else
            holder.saida.setText("Saída: " + current.getDataSaida());


        // Mileage is only written when present, so a null or empty value leaves the layout's text.
        if (current.getQuilometragem() != null && !current.getQuilometragem().isEmpty())
            holder.quilometragem.setText("Km: " + current.getQuilometragem());

        // Payment methods map to icons by exact, case-sensitive string match. A null method shows
        // sem_cor, and a value matching none of the listed names leaves the layout's own image.
        if (current.getFormaPagamento() == null) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.sem_cor));
        } else if (current.getFormaPagamento().equals("Dinheiro") || current.getFormaPagamento().equals("Dinheiro")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.dinheiro_icon));
        } else if (current.getFormaPagamento().equals("Débito")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.cartao_debito_icon));
        } else if (current.getFormaPagamento().equals("Crédito")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.cartao_credito_icon));
        } else if (current.getFormaPagamento().equals("Em espécie + Crédito")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.em_especie_credito_icon));
        } else if (current.getFormaPagamento().equals("Em espécie + Débito")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.em_especie_debito_icon));
        } else if (current.getFormaPagamento().equals("Transferência")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.transferencia_icon));
        } else if (current.getFormaPagamento().equals("Boleto")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.boleto_icon));
        } else if (current.getFormaPagamento().equals("Cheque")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.cheque_icon));
        } else if (current.getFormaPagamento().equals("PicPay")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.picpay_icon));
        } else if (current.getFormaPagamento().equals("Mercado Pago")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.mercado_pago_icon));
        } else if (current.getFormaPagamento().equals("Ticket Log")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.ticket_log_icon));
        } else if (current.getFormaPagamento().equals("Outras opções de pagamento")) {
            holder.formaPagamento.setImageDrawable(context.getResources().getDrawable(R.drawable.outras_opcoes_pagamento_icon));
        }

        // A missing or empty agreement is cleared to empty text, unlike mileage, which is left as
        // it is.
        if (current.getConvenio() != null && !current.getConvenio().isEmpty())
            holder.convenio.setText("Convênio: "+current.getConvenio());
        else
            holder.convenio.setText("");

        // With notes disabled the notes view keeps its layout text; when notes are enabled, null
        // or empty notes read "Sem observações".
        if (AppSettings.habilitarObservacoes) {
            if (current.getObservacoes() == null || current.getObservacoes().isEmpty())
                holder.observacoes.setText("Sem observações");
            else {
                holder.observacoes.setText("Observações: " + current.getObservacoes());
            }
        }

        convertView.setTag(holder);

        return convertView;
    }

}

/*
 * List adapter that renders cars with a pending payment, inflating a fresh row for each position.
 * Each row gets three actions: opening PagamentoActivity to settle the payment, sending the
 * customer a WhatsApp reminder, and deletion behind a typed confirmation code. getView fills the
 * row from the CarDto at that position and from the global AppState and AppSettings flags. The
 * click handlers re-read the record by position into the shared selectedRecord field, because
 * getView overwrites that field for every row it binds.
 */
package app.budget;

import app.carwash.AppState;
import app.carwash.ImageUtils;
import app.dto.CarDto;
import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.WhatsAppSender;
import app.listeners.FormatUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.PagamentoActivity;

import app.format.CurrencyFormatter;
import app.text.TextJoiner;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class PendingPaymentAdapter extends ArrayAdapter<CarDto> {
    /**
     * Holds the last record bound by getView or chosen by a row button; each getView call and each
     * click overwrites it.
     */
    public CarDto selectedRecord;
    /**
     * Random code generated on each remove click and shown in the confirmation dialog; it is a
     * public field of the adapter, which is handed to the dialog's positive-button listener.
     */
    public String confirmationCode;
    public String date;
    public Context context;
    /**
     * Backing list, also passed to ArrayAdapter, so the positions used in getView and in the click
     * handlers index into it.
     */
    public ArrayList<CarDto> records;
    public Activity activity;

    /**
     * Resource id 0 is passed because getView inflates its own layouts rather than relying on
     * ArrayAdapter's default view.
     */
    public PendingPaymentAdapter(Context context, ArrayList<CarDto> records, Activity activity) {
        super(context, 0, records);
        this.context = context;
        this.records = records;
        this.activity = activity;
    }

    /**
     * convertView is not reused: every call inflates a new row, choosing the layout with a
     * products line when AppState.dataLoaded is true.
     */
    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(final int position, View convertView, ViewGroup parent) {
        PendingPaymentViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        if (AppState.dataLoaded) {
            row = inflater.inflate(R.layout.lista_pagamento_carros_em_aberto_com_produtos, parent, false);
        } else {
            row = inflater.inflate(R.layout.lista_pagamento_carros_em_aberto, parent, false);
        }
        // pt-BR locale handed to the currency formatter for the row total.
        Locale brazil = new Locale("pt", "BR");
        holder = new PendingPaymentViewHolder();
        holder.numeroText = (TextView) row.findViewById(R.id.tv_numero_pagamento_em_aberto);
        holder.placaText = (TextView) row.findViewById(R.id.tv_placa_pagamento_em_aberto);
        holder.modeloText = (TextView) row.findViewById(R.id.tv_modelo_carro_pagamento_em_aberto);
        holder.nomeText = (TextView) row.findViewById(R.id.tv_nome_pagamento_em_aberto);
        holder.servicosText = (TextView) row.findViewById(R.id.tv_servico_carro_pagamento_em_aberto);
        holder.entradaText = (TextView) row.findViewById(R.id.tv_data_entrada_pagamento_em_aberto);
        holder.saidaText = (TextView) row.findViewById(R.id.tv_data_saida_pagamento_em_aberto);
        holder.valorText = (TextView) row.findViewById(R.id.tv_valor_pagamento_em_aberto);
        holder.observacoesText =
                (TextView) row.findViewById(R.id.tv_observacoes_pagamento_em_aberto);
        holder.corImage = (ImageView) row.findViewById(R.id.iv_cor_do_carro_pagamento_em_aberto);
        holder.pagamentoButton = (ImageView) row.findViewById(R.id.bt_pagamento_em_aberto);
        holder.whatsappButton = (ImageView) row.findViewById(R.id.bt_enviar_whatsapp);
        holder.removerButton = (ImageView) row.findViewById(R.id.iv_remover_veiculo);
        // Reads the record for this row; the handlers below re-read it by position, since by click
        // time this field holds whichever row was bound last.
        selectedRecord = records.get(position);

        // Looked up under the same flag that chose the layout with products, so this runs only for
        // that layout.
        if (AppState.dataLoaded) {
            holder.produtosText =
                    (TextView) row.findViewById(R.id.tv_produtos_pagamento_em_aberto);
            // Null and empty product lists both show the "no products sold" text.
            if (selectedRecord.getProdutosSelecionados() == null
                    || selectedRecord.getProdutosSelecionados().isEmpty()) {
                holder.produtosText.setText("Sem produto(s) vendido(s)");
            } else {
                holder.produtosText.setText(
                        "Produto(s): " + selectedRecord.getProdutosSelecionados());
            }
        }

        // With the observation setting on, null observations leave the layout's text untouched,
        // empty ones give "Obs:", and e.g. "riscado" gives "Obs: riscado". With the setting off,
        // the text is cleared.
        if (AppSettings.imprimirObsComprovante) {
            if (selectedRecord.getObservacoes() != null) {
                if (selectedRecord.getObservacoes().isEmpty()) {
                    holder.observacoesText.setText("Obs:");
                } else {
                    holder.observacoesText.setText("Obs: " + selectedRecord.getObservacoes());
                }
            }
        } else {
           holder.observacoesText.setText("");
        }
        // A null or empty client name clears the name view.
        if (selectedRecord.getNomeCliente() == null
                || selectedRecord.getNomeCliente().isEmpty()) {
            holder.nomeText.setText("");
        } else {
            holder.nomeText.setText(selectedRecord.getNomeCliente());
        }
        // The remove button is only ever made visible here, never hidden. It needs user
        // "administrador" plus either the proprietor-delete setting with hasPendingOrder true, or
        // the common-delete setting with hasPendingOrder false; otherwise it keeps the layout's
        // visibility.
        if ((AppState.userName.equals("administrador") && AppSettings.administradorProprietarioPodeExcluir && AppState.hasPendingOrder)
            || ((AppState.userName.equals("administrador") && AppSettings.administradorComumPodeExcluir && !AppState.hasPendingOrder))) {
            holder.removerButton.setVisibility(View.VISIBLE);
        }

        holder.numeroText.setText(selectedRecord.getNumero());
        holder.placaText.setText(selectedRecord.getPlaca());
        holder.modeloText.setText(selectedRecord.getModelo());
        holder.servicosText.setText("Serviço(s): " + selectedRecord.getServicos());
        // The entry date is parsed loosely and re-formatted with seconds, while the exit date is
        // shown exactly as stored.
        Date entrada = DateUtils.parseDateLoose(selectedRecord.getDataEntrada());
        holder.entradaText.setText(
                "Entrada: " + DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", entrada));
        holder.saidaText.setText("Saída: " + selectedRecord.getDataSaida());
        TextView valorText = holder.valorText;
                // The row total is services plus products, e.g. 30.0 + 12.5 = 42.5, formatted with
                // %.2f in the pt-BR locale after the "R$ " prefix.
                StringBuilder valueBuilder = new StringBuilder("R$ ");
                double valorEmServicos = selectedRecord.getValorEmServicos();
                CurrencyFormatter.formatInto(brazil, "%.2f", new Object[]{
                        valorEmServicos + selectedRecord.getValorEmProdutos()},
                valueBuilder, valorText);
        // Colour names map in two steps: an exact, case-sensitive name gives an index from 0 to 9,
        // then that index picks a drawable.
        String cor = selectedRecord.getCor();
        int id = -1;
        if (cor != null && !cor.isEmpty()) {
            switch (cor) {
                case "Vermelho":
                    id = 0;
                    break;
                case "Azul":
                    id = 1;
                    break;
                case "Rosa":
                    id = 2;
                    break;
                case "Cinza":
                    id = 3;
                    break;
                case "Preto":
                    id = 4;
                    break;
                case "Verde":
                    id = 5;
                    break;
                case "Amarelo":
                    id = 6;
                    break;
                case "Laranja":
                    id = 7;
                    break;
                case "Cinza escuro":
                    id = 8;
                    break;
                case "Branco":
                    id = 9;
                    break;
            }
            // Unmatched names leave id at -1, which falls to the default branch and becomes 0.
            switch (id) {
                case 0:
                    id = R.drawable.vermelho;
                    break;
                case 1:
                    id = R.drawable.azul;
                    break;
                case 2:
                    id = R.drawable.rosa;
                    break;
                case 3:
                    id = R.drawable.cinza;
                    break;
                case 4:
                    id = R.drawable.preto;
                    break;
                case 5:
                    id = R.drawable.verde;
                    break;
                case 6:
                    id = R.drawable.amarelo;
                    break;
                case 7:
                    id = R.drawable.laranja;
                    break;
                case 8:
                    id = R.drawable.cinza_escuro;
                    break;
                case 9:
                    id = R.drawable.branco;
                    break;
                default:
                    id = 0;
                    break;
            }
            // Android resource ids are nonzero, so 0 marks an unknown colour and hides the swatch;
            // a null or empty colour hides it too.
            if (id == 0) {
                holder.corImage.setVisibility(ImageView.INVISIBLE);
            } else {
                holder.corImage.setImageResource(id);
            }
        } else {
            holder.corImage.setVisibility(ImageView.INVISIBLE);
        }

        // The WhatsApp button shows only when a mobile number is stored.
        if (selectedRecord.getCelularCliente() != null
                && !selectedRecord.getCelularCliente().isEmpty()) {
            holder.whatsappButton.setVisibility(ImageView.VISIBLE);
        } else {
            holder.whatsappButton.setVisibility(ImageView.INVISIBLE);
        }
        // Opens PagamentoActivity with the record under "carroRegistro" and "pagamentoEmAberto"
        // set to true, then finishes the hosting activity.
        holder.pagamentoButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                PendingPaymentAdapter.this.selectedRecord = records.get(position);
                Intent intent = new Intent(activity, PagamentoActivity.class);
                intent.putExtra("carroRegistro", selectedRecord);
                intent.putExtra("pagamentoEmAberto", true);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                // Builds a pt-BR reminder: a greeting with the name between asterisks, then the
                // entry date, vehicle, services, amounts, total and a sign-off with the business
                // name.
                PendingPaymentAdapter.this.selectedRecord = records.get(position);
                Locale brazil = new Locale("pt", "BR");
                StringBuilder message = new StringBuilder();
                String date = DateUtils.formatDate(
                        "dd/MM/yyyy", DateUtils.parseDateLoose(selectedRecord.getDataEntrada()));
                // Prefixes Brazil's calling code 55 to the stored number, e.g. "11987654321"
                // becomes "5511987654321".
                String phone = "55" + selectedRecord.getCelularCliente();
                message.append("Olá, *").append(selectedRecord.getNomeCliente());
                // The model is mentioned only when the modeloCorVeiculo setting is on and a model
                // is stored; otherwise the message names just the plate.
                if (AppSettings.modeloCorVeiculo && selectedRecord.getModelo() != null
                        && !selectedRecord.getModelo().isEmpty()) {
                    TextJoiner.join(message,
                        "*! Tudo bem?\n\nIdentificamos um pagamento em aberto referente ao " +
                        "atendimento realizado no dia ", date, ", para o veículo ");
                    message.append(selectedRecord.getModelo()).append(", de placa ")
                            .append(selectedRecord.getPlaca()).append(".");
                } else {
                    TextJoiner.join(message,
                        "*! Tudo bem?\n\nIdentificamos um pagamento em aberto referente ao " +
                        "atendimento realizado no dia ", date, ", para o veículo de placa ");
                    message.append(selectedRecord.getPlaca()).append(".");
                }

                // Strips markers such as "<<25.00>>" from the services text, so "Lavagem<<25.00>>"
                // becomes "Lavagem"; replaceAll runs only when "<<" appears.
                if (selectedRecord.getServicos().contains("<<")) {
                    message.append("\n\nServiço(s) realizado(s): ");
                    message.append(
                            selectedRecord.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                } else {
                    message.append("\n\nServiço(s) realizado(s): ");
                    message.append(selectedRecord.getServicos());
                }

                message.append(".\nValor em serviços: R$ ");
                message.append(String.format(
                        brazil, "%.2f", selectedRecord.getValorEmServicos()));
                // Product lines and their subtotal are added only when products exist, while
                // services always appear; e.g. 30.0 is formatted as "30,00".
                if (selectedRecord.getProdutosSelecionados() != null
                        && !selectedRecord.getProdutosSelecionados().isEmpty()) {
                    message.append("\n\nProdutos(s): ");
                    message.append(selectedRecord.getProdutosSelecionados());
                    message.append(".\nValor em produtos: R$ ");
                    message.append(String.format(
                            brazil, "%.2f", selectedRecord.getValorEmProdutos()));
                }
                // The total is services plus products, formatted like the row total and followed
                // by the thank-you text.
                message.append(".\n\nTotal em aberto: R$ ");
                FormatUtils.appendFormatted(brazil, "%.2f", new Object[]{
                        selectedRecord.getValorEmServicos() + selectedRecord.getValorEmProdutos()},
                message, "\n\nObrigado pela atenção!\n*");

                final StringBuilder finalMessage = message;
                // The business name and a closing asterisk are joined onto the message, and the
                // toast reflects whether WhatsAppSender.send returned true.
                if (WhatsAppSender.send(phone, TextJoiner.join(finalMessage, AppSettings.nomeFantasia, "*"),
                        activity)) {
                    Toast.makeText(activity,
                            "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.removerButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                PendingPaymentAdapter.this.selectedRecord = records.get(position);
                final CarDto car = PendingPaymentAdapter.this.selectedRecord;
                // A fresh random code is made on every remove click, so the adapter keeps only the
                // code from the latest dialog.
                PendingPaymentAdapter.this.confirmationCode =
                        new StringBuilder("").append(ImageUtils.randomCode()).toString();
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(PendingPaymentAdapter.this.activity);
                builder.setTitle("Exclusão de veículo");
                String mensagem = TextJoiner.join(new StringBuilder("Confirma a exclusão do veículo de placa ")
                        .append(car.getPlaca()).append("?\n\nPara confirmar a exclusão, informe o número "),
                        PendingPaymentAdapter.this.confirmationCode,
                        " no espaço abaixo e clique em 'Sim'.");
                builder.setMessage(mensagem);
                final PendingPaymentAdapter pendingPaymentAdapter2 = PendingPaymentAdapter.this;
                // Input field where the user types the confirmation code.
                EditText editText = new EditText(pendingPaymentAdapter2.activity);
                editText.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                builder.setView(editText);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                // The positive button hands the adapter, the input field and this car to
                // DeleteClientDialogListener; "Não" gets a separate listener.
                builder.setPositiveButton("Sim", new DeleteClientDialogListener(pendingPaymentAdapter2, editText, car));
                builder.setNegativeButton("Não", new NoOpClickListener2());
                builder.show();
            }
        });
        // The holder is attached to the row as its tag.
        row.setTag(holder);
        return row;
    }
}

/*
 * Sends the car's customer a chat message from the exit screen. When built with emAndamento true,
 * it is a short notice that work has started. Otherwise it is a ready-for-pickup message listing
 * the services, the total value and the business name.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import app.settings.AppSettings;
import app.settings.WhatsAppSender;

import com.mellatra.meulavajato.activity.SaidaActivity;

public final class WhatsappEnvioListener implements DialogInterface.OnClickListener {
    public final SaidaActivity activity;
    public final boolean emAndamento;

    public WhatsappEnvioListener(SaidaActivity activity, boolean emAndamento) {
        this.activity = activity;
        this.emAndamento = emAndamento;
    }

        
        @Override
public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();

            // The destination number is 55 followed by the stored cell phone, used as stored with
            // no characters removed.
            String messageBuilder = "55" + activity.carro.getCelularCliente();

            StringBuilder message = new StringBuilder();
            // Asterisks around the customer name render it bold in the chat.
            if (emAndamento) {
                message.append("Olá, *");

                message.append(activity.carro.getNomeCliente());

                message.append("*! Tudo bem?");

                message.append("\n\n");

                message.append("Iniciamos a execução do(s) serviço(s) no seu veículo.");

            } else {
                message.append("*");

                message.append(activity.carro.getNomeCliente());
                message.append("*, seu veículo já está pronto e esperando por você. ");

                message.append("\n\n");
                message.append("Serviço(s) realizado(s): ");
                message.append(activity.carro.getServicos());
                message.append(".");

                message.append("\n");
                message.append("Valor: R$ ");

                // The total is written with two decimals in the screen's locale after the R$
                // label.
                message.append(String.format(activity.locale, "%.2f", activity.carro.getValorTotal()));

                message.append("\n\n");
                message.append("Obrigado pela preferência!");
                message.append("\n*");
                message.append(AppSettings.nomeFantasia);
                message.append("*");
            }

            // The send result is not checked, so the toast above shows first and appears whether
            // or not sending works.
            WhatsAppSender.send(messageBuilder, message.toString(),
                    activity);
        }
    }

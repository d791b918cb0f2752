/*
 * Builds a promotional chat message for the selected client and sends it through WhatsAppSender,
 * writing both the message and a normalized phone number back into the client screen's fields.
 */
package app.listeners;

import android.content.DialogInterface;

import app.settings.AppSettings;
import app.settings.WhatsAppSender;

import com.mellatra.meulavajato.activity.ClientesActivity;

public final class ClienteWhatsappListener implements DialogInterface.OnClickListener {
    public final ClientesActivity activity;

    public ClienteWhatsappListener(ClientesActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onClick(DialogInterface dialogInterface, int i) {
            // A fresh builder on each click keeps text from an earlier message from piling up.
            activity.messageBuilder = new StringBuilder();

            activity.messageBuilder.append("Olá, *");
            activity.messageBuilder.append(activity.clientName);
            activity.messageBuilder.append("*! Tudo bem?");
            activity.messageBuilder.append("\n\n");
            activity.messageBuilder.append(activity.promoMessage);
            activity.messageBuilder.append("\n\n");
            activity.messageBuilder.append("Obrigado pela atenção!");
            // Asterisks wrap the client and business names, which the chat app renders as bold.
            activity.messageBuilder.append("\n*");
            activity.messageBuilder.append(AppSettings.nomeFantasia);
            activity.messageBuilder.append("*");

            // Prefixes country code 55, then strips brackets, spaces and hyphens, e.g. (11)
            // 9876-5432 becomes 551198765432; the result is stored back in the screen's phone
            // field.
            activity.clientPhone = "55" + activity.clientPhone;
            activity.clientPhone = activity.clientPhone.replace("(", "");
            activity.clientPhone = activity.clientPhone.replace(")", "");
            activity.clientPhone = activity.clientPhone.replace(" ", "");
            activity.clientPhone = activity.clientPhone.replace("-", "");
            WhatsAppSender.send(activity.clientPhone, activity.messageBuilder.toString(),
                    activity);
        }
    }

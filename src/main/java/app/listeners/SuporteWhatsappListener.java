/*
 * Composes a support request with the user's name and login from the shared app state, then opens
 * it in WhatsApp for a fixed support number. A toast reports whether the hand-off succeeded.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import app.carwash.AppState;
import app.settings.WhatsAppSender;

import com.mellatra.meulavajato.activity.ConfiguracoesActivity;

public final class SuporteWhatsappListener implements DialogInterface.OnClickListener {
    public final ConfiguracoesActivity activity;

    public SuporteWhatsappListener(ConfiguracoesActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onClick(DialogInterface dialogInterface, int i) {
            // As read here, the name line shows AppState.userEmail and the login line shows
            // AppState.userAddress.
            String nomeUsuario = AppState.userEmail;
            String loginUsuario = AppState.userAddress;

            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append("Olá, tudo bem?");
            messageBuilder.append("\n\n");
            messageBuilder.append("Estou com dúvida quanto ao uso do aplicativo Meu Lava Jato.");
            messageBuilder.append("\n\n");
            messageBuilder.append("Poderia me ajudar?");
            messageBuilder.append("\n\n");
            // Asterisks make the labels bold in the chat.
            messageBuilder.append("*Nome:* ").append(nomeUsuario);
            messageBuilder.append("\n*Login:* ").append(loginUsuario);
            messageBuilder.append("\n\n");
            messageBuilder.append("Obrigado!");

            // Which toast appears depends on the boolean that WhatsAppSender.send returns.
            if (WhatsAppSender.send("5511999990000", messageBuilder.toString(), activity)) {
                Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
            }
        }
    }

/*
 * Opens a WhatsApp message asking about a subscription. The preset text carries the user's
 * identifiers and goes to a fixed phone number through WhatsAppSender.send. The toast shown
 * depends on the boolean that send returns.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import app.carwash.AppState;
import app.carwash.ReceiptPrinter;

import app.settings.WhatsAppSender;

import com.mellatra.meulavajato.activity.AssinaturaActivity;

public final class SubscriptionWhatsAppListener implements DialogInterface.OnClickListener {
    public final AssinaturaActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AssinaturaActivity context = this.activity;
        String phone = "5500000000000";
        // Asterisks make the labels bold in WhatsApp. "Nome de usuário" carries AppState.userEmail
        // with accents stripped; "Login" carries AppState.userAddress as stored.
        String message = "Olá, tudo bem?\n\nGostaria de assinar o app Meu Lava Jato, mas tenho algumas " +
                "dúvidas. Poderia me ajudar?\n\n" + "*Nome de usuário:* " +
                ReceiptPrinter.removeAccents(AppState.userEmail) + "\n*Login:* " +
                AppState.userAddress + "\n\nObrigado!";
        // A true result only means the message was handed off for sending.
        if (WhatsAppSender.send(phone, message, context)) {
            Toast.makeText(context, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT)
                    .show();
        }
        else {
            Toast.makeText(context, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
        }
    }

    public SubscriptionWhatsAppListener(AssinaturaActivity activity) {
        this.activity = activity;
    }
}

/*
 * Shows annual and monthly subscription prices received as integer intent extras, and lets the
 * user send a WhatsApp message asking to subscribe. The message is built from AppState.userEmail
 * (with accents removed) and AppState.userAddress, and is passed to WhatsAppSender with a fixed
 * number. A toast then reports whether the send call returned true or false.
 */
package com.mellatra.meulavajato.activity;

import app.settings.WhatsAppSender;
import app.carwash.AppState;
import app.carwash.ReceiptPrinter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

public class PagarMenosActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView valorAnualText, valorMensalText;
    public Button enviarButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagar_menos);

        toolbar = findViewById(R.id.toolbar_pagar_menos);
        valorAnualText = findViewById(R.id.tv_valor_assinatura_anual);
        valorMensalText = findViewById(R.id.tv_valor_assinatura_mensal_transferencia);
        enviarButton = findViewById(R.id.bt_enviar_msg_whatsapp);

        toolbar.setTitle("Assinatura");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        // Both extras default to 0 when the launching intent omits them, so the screen then shows
        // "0".
        final int assinaturaAnual = getIntent().getIntExtra("valorAnual", 0);
        final int assinaturaMensal = getIntent().getIntExtra("valorMensal", 0);
        valorAnualText.setText(assinaturaAnual + "");
        valorMensalText.setText(assinaturaMensal + "");

        enviarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String numero = "5500000000000";
                // Built at click time, so it uses the AppState user values current at that moment;
                // the asterisks mark bold text in WhatsApp formatting.
                final String msg = "Olá, tudo bem?" + '\n' + '\n' +
                        "Gostaria de assinar o app Meu Lava Jato." + '\n' + '\n' +
                        "*Nome de usuário:* " + ReceiptPrinter.removeAccents(AppState.userEmail) + '\n' +
                        "*Login:* " + AppState.userAddress + '\n' + '\n' +
                        "Obrigado!";
                // Only the boolean result is used here; the success toast says the app is being
                // prepared, not that the message was sent.
                if (WhatsAppSender.send(numero, msg, PagarMenosActivity.this)) {
                    Toast.makeText(PagarMenosActivity.this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PagarMenosActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

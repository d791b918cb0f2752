package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.AssinaturaActivity;

import app.parking.model.License;

/**
 * Fills the subscription screen from the License read at this node. Each known status string sets
 * the text, price visibility and subscribe buttons.
 */
public final class AssinaturaStatusCallback implements ValueEventListener {
    public final AssinaturaActivity activity;

    public AssinaturaStatusCallback(AssinaturaActivity assinaturaActivity) {
        this.activity = assinaturaActivity;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // This throws if the node is missing, because getValue returns null then.
        this.activity.license = (License) dataSnapshot.getValue(License.class);
        TextView textView = this.activity.priceText;
        textView.setText("" + this.activity.license.getValorMensal());
        // Trial, expired and no-subscription states show the price and enable both subscribe
        // buttons. Confirmed, processing, effective and pending states hide and disable them.
        if (this.activity.license.getStatusAssinatura().equals("Em período de avaliação")) {
            this.activity.statusText.setText("Em período de avaliação");
            this.activity.noteText.setText("");
            this.activity.statusLayout.setVisibility(View.VISIBLE);
            this.activity.headlineText.setText("Assine agora! Apenas");
            this.activity.offerLabel.setVisibility(View.VISIBLE);
            this.activity.currencyLabel.setVisibility(View.VISIBLE);
            this.activity.periodLabel.setVisibility(View.VISIBLE);
            this.activity.priceText.setVisibility(View.VISIBLE);
            this.activity.subscribeButton.setVisibility(View.VISIBLE);
            this.activity.subscribeButton.setEnabled(true);
            this.activity.altSubscribeButton.setVisibility(View.VISIBLE);
            this.activity.altSubscribeButton.setEnabled(true);
            // In Android, alignment 3 is TEXT_ALIGNMENT_TEXT_END and 4 is TEXT_ALIGNMENT_CENTER.
            this.activity.messageText.setTextAlignment(3);
        } else if (this.activity.license.getStatusAssinatura().equals("Assinatura confirmada")) {
            this.activity.statusText.setText("Assinatura confirmada");
            this.activity.noteText.setText("");
            this.activity.statusLayout.setVisibility(View.VISIBLE);
            this.activity.noteText.setText("* Para evitar algum problema com o pagamento da mensalidade, lembre-se que é importante manter o cartão de crédito cadastrado como Forma de pagamento na Play Store.");
            this.activity.headlineText.setText("Obrigado!");
            this.activity.offerLabel.setVisibility(View.INVISIBLE);
            this.activity.currencyLabel.setVisibility(View.INVISIBLE);
            this.activity.periodLabel.setVisibility(View.INVISIBLE);
            this.activity.priceText.setVisibility(View.INVISIBLE);
            this.activity.subscribeButton.setVisibility(View.INVISIBLE);
            this.activity.subscribeButton.setEnabled(false);
            this.activity.altSubscribeButton.setVisibility(View.INVISIBLE);
            this.activity.altSubscribeButton.setEnabled(false);
            this.activity.messageText.setTextAlignment(4);
        } else if (this.activity.license.getStatusAssinatura().equals("Processando assinatura")) {
            this.activity.statusText.setText("Processando assinatura");
            this.activity.noteText.setText("");
            this.activity.statusLayout.setVisibility(View.VISIBLE);
            this.activity.headlineText.setText("Obrigado!");
            this.activity.offerLabel.setVisibility(View.INVISIBLE);
            this.activity.currencyLabel.setVisibility(View.INVISIBLE);
            this.activity.periodLabel.setVisibility(View.INVISIBLE);
            this.activity.priceText.setVisibility(View.INVISIBLE);
            this.activity.subscribeButton.setVisibility(View.INVISIBLE);
            this.activity.subscribeButton.setEnabled(false);
            this.activity.altSubscribeButton.setVisibility(View.INVISIBLE);
            this.activity.altSubscribeButton.setEnabled(false);
            this.activity.messageText.setTextAlignment(4);
        } else if (this.activity.license.getStatusAssinatura().equals("Assinatura efetivada")) {
            this.activity.statusText.setText("Assinatura efetivada");
            this.activity.noteText.setText("\n\n\n\n\n* Caso tenha optado pela assinatura via Play Store, lembre-se de manter um cartão de crédito cadastrado como Forma de Pagamento.");
            this.activity.noteText.setTextAlignment(4);
            this.activity.statusLayout.setVisibility(View.VISIBLE);
            this.activity.headlineText.setText("Obrigado!");
            this.activity.offerLabel.setVisibility(View.INVISIBLE);
            this.activity.currencyLabel.setVisibility(View.INVISIBLE);
            this.activity.periodLabel.setVisibility(View.INVISIBLE);
            this.activity.priceText.setVisibility(View.INVISIBLE);
            this.activity.subscribeButton.setVisibility(View.INVISIBLE);
            this.activity.subscribeButton.setEnabled(false);
            this.activity.altSubscribeButton.setVisibility(View.INVISIBLE);
            this.activity.altSubscribeButton.setEnabled(false);
            this.activity.messageText.setTextAlignment(4);
        } else if (this.activity.license.getStatusAssinatura().equals("Assinatura expirada")) {
            this.activity.statusText.setText("Assinatura expirada");
            this.activity.noteText.setText("");
            this.activity.statusLayout.setVisibility(View.VISIBLE);
            this.activity.headlineText.setText("Assine agora! Apenas");
            this.activity.offerLabel.setVisibility(View.VISIBLE);
            this.activity.currencyLabel.setVisibility(View.VISIBLE);
            this.activity.periodLabel.setVisibility(View.VISIBLE);
            this.activity.priceText.setVisibility(View.VISIBLE);
            this.activity.subscribeButton.setVisibility(View.VISIBLE);
            this.activity.subscribeButton.setEnabled(true);
            this.activity.altSubscribeButton.setVisibility(View.VISIBLE);
            this.activity.altSubscribeButton.setEnabled(true);
            this.activity.messageText.setTextAlignment(3);
        } else if (this.activity.license.getStatusAssinatura().equals("Assine a licença")) {
            this.activity.statusText.setText("Sem assinatura");
            this.activity.noteText.setText("");
            this.activity.statusLayout.setVisibility(View.VISIBLE);
            this.activity.headlineText.setText("Assine agora!");
            this.activity.offerLabel.setVisibility(View.VISIBLE);
            this.activity.currencyLabel.setVisibility(View.VISIBLE);
            this.activity.periodLabel.setVisibility(View.VISIBLE);
            this.activity.priceText.setVisibility(View.VISIBLE);
            this.activity.subscribeButton.setVisibility(View.VISIBLE);
            this.activity.subscribeButton.setEnabled(true);
            this.activity.altSubscribeButton.setVisibility(View.VISIBLE);
            this.activity.altSubscribeButton.setEnabled(true);
            this.activity.messageText.setTextAlignment(3);
        } else if (this.activity.license.getStatusAssinatura().equals("Assinatura pendente") || this.activity.license.getStatusAssinatura().equals("Assinatura pendente2")) {
            this.activity.statusText.setText("Assinatura pendente");
            this.activity.statusLayout.setVisibility(View.INVISIBLE);
            this.activity.noteText.setText("O pagamento da mensalidade está em atraso.\n\nCaso tenha efetuado a assinatura diretamente via app, verifique os dados do cartão cadastrado na Play Store. Caso tenha efetuado a assinatura via e-mail ou WhatsApp, entre em contato com nosso atendimento.\n\nPor causa dessa pendência, sua assinatura pode ser cancelada a qualquer momento.\n\nWhatsApp: (00) 90000-0000\nE-mail: atendimento@suporte.example");
            this.activity.headlineText.setText("Atenção!");
            this.activity.offerLabel.setVisibility(View.INVISIBLE);
            this.activity.currencyLabel.setVisibility(View.INVISIBLE);
            this.activity.periodLabel.setVisibility(View.INVISIBLE);
            this.activity.priceText.setVisibility(View.INVISIBLE);
            this.activity.subscribeButton.setVisibility(View.INVISIBLE);
            this.activity.subscribeButton.setEnabled(false);
            this.activity.altSubscribeButton.setVisibility(View.INVISIBLE);
            this.activity.altSubscribeButton.setEnabled(false);
            // An unknown status leaves the views as they were.
            this.activity.messageText.setTextAlignment(4);
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

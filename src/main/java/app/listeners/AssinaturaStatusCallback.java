/*
 * Renders the subscription screen from a License read out of the database. The object is stored on
 * the activity, its monthly value is written to the price view, and its status string picks one of
 * seven layouts. Trial, expired and "Assine a licença" show the price and enable both subscribe
 * buttons. Confirmed, processing and effected hide and disable them. Pending, under two status
 * strings, also hides the help view and shows an overdue notice. A status matching none of these
 * leaves every view other than the price as it was.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.AssinaturaActivity;

import app.parking.model.License;

public final class AssinaturaStatusCallback implements ValueEventListener {
    /**
     * The screen whose public views and assinatura field this callback writes. Each view is
     * dereferenced with no null check, so all of them must be bound before the first data event
     * arrives.
     */
    public final AssinaturaActivity activity;

    public AssinaturaStatusCallback(AssinaturaActivity assinaturaActivity) {
        this.activity = assinaturaActivity;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // The License replaces activity.assinatura on every change, so other activity code reading
        // that field sees the latest value.
        this.activity.assinatura = (License) dataSnapshot.getValue(License.class);
        TextView textView = this.activity.valorAssinatura;
        // The value becomes text through string concatenation, with no currency formatting. The
        // currency sign, cents and per-month labels are separate views that each branch toggles.
        textView.setText("" + this.activity.assinatura.getValorMensal());
        // Status strings are compared exactly, case and accents included, in this order, and only
        // the first match is applied.
        if (this.activity.assinatura.getStatusAssinatura().equals("Em período de avaliação")) {
            this.activity.statusAssinatura.setText("Em período de avaliação");
            this.activity.avisoAssinaturaPendente.setText("");
            this.activity.duvidas.setVisibility(View.VISIBLE);
            this.activity.textoAssinar.setText("Assine agora! Apenas");
            this.activity.textoCentavos.setVisibility(View.VISIBLE);
            this.activity.textoCifrao.setVisibility(View.VISIBLE);
            this.activity.textoPorMes.setVisibility(View.VISIBLE);
            this.activity.valorAssinatura.setVisibility(View.VISIBLE);
            this.activity.assinarButton.setVisibility(View.VISIBLE);
            // In every branch both buttons have their visibility and enabled state switched
            // together, so each one is either shown and enabled or hidden and disabled.
            this.activity.assinarButton.setEnabled(true);
            this.activity.pagarMenosButton.setVisibility(View.VISIBLE);
            this.activity.pagarMenosButton.setEnabled(true);
            // Alignment constant 3 is View.TEXT_ALIGNMENT_TEXT_END. The branches that withdraw the
            // subscribe offer use 4, which is TEXT_ALIGNMENT_CENTER.
            this.activity.avisoCancelamento.setTextAlignment(3);
        } else if (this.activity.assinatura.getStatusAssinatura().equals("Assinatura confirmada")) {
            this.activity.statusAssinatura.setText("Assinatura confirmada");
            this.activity.avisoAssinaturaPendente.setText("");
            this.activity.duvidas.setVisibility(View.VISIBLE);
            // This text replaces the empty string set two lines above, so a confirmed subscription
            // ends up showing the payment reminder.
            this.activity.avisoAssinaturaPendente.setText("* Para evitar algum problema com o pagamento da mensalidade, lembre-se que é importante manter o cartão de crédito cadastrado como Forma de pagamento na Play Store.");
            this.activity.textoAssinar.setText("Obrigado!");
            this.activity.textoCentavos.setVisibility(View.INVISIBLE);
            this.activity.textoCifrao.setVisibility(View.INVISIBLE);
            this.activity.textoPorMes.setVisibility(View.INVISIBLE);
            this.activity.valorAssinatura.setVisibility(View.INVISIBLE);
            this.activity.assinarButton.setVisibility(View.INVISIBLE);
            this.activity.assinarButton.setEnabled(false);
            this.activity.pagarMenosButton.setVisibility(View.INVISIBLE);
            this.activity.pagarMenosButton.setEnabled(false);
            this.activity.avisoCancelamento.setTextAlignment(4);
        } else if (this.activity.assinatura.getStatusAssinatura().equals("Processando assinatura")) {
            this.activity.statusAssinatura.setText("Processando assinatura");
            this.activity.avisoAssinaturaPendente.setText("");
            this.activity.duvidas.setVisibility(View.VISIBLE);
            this.activity.textoAssinar.setText("Obrigado!");
            this.activity.textoCentavos.setVisibility(View.INVISIBLE);
            this.activity.textoCifrao.setVisibility(View.INVISIBLE);
            this.activity.textoPorMes.setVisibility(View.INVISIBLE);
            this.activity.valorAssinatura.setVisibility(View.INVISIBLE);
            this.activity.assinarButton.setVisibility(View.INVISIBLE);
            this.activity.assinarButton.setEnabled(false);
            this.activity.pagarMenosButton.setVisibility(View.INVISIBLE);
            this.activity.pagarMenosButton.setEnabled(false);
            this.activity.avisoCancelamento.setTextAlignment(4);
        } else if (this.activity.assinatura.getStatusAssinatura().equals("Assinatura efetivada")) {
            this.activity.statusAssinatura.setText("Assinatura efetivada");
            // The leading blank lines push the reminder further down inside its view. The next
            // line centers it.
            this.activity.avisoAssinaturaPendente.setText("\n\n\n\n\n* Caso tenha optado pela assinatura via Play Store, lembre-se de manter um cartão de crédito cadastrado como Forma de Pagamento.");
            this.activity.avisoAssinaturaPendente.setTextAlignment(4);
            this.activity.duvidas.setVisibility(View.VISIBLE);
            this.activity.textoAssinar.setText("Obrigado!");
            this.activity.textoCentavos.setVisibility(View.INVISIBLE);
            this.activity.textoCifrao.setVisibility(View.INVISIBLE);
            this.activity.textoPorMes.setVisibility(View.INVISIBLE);
            this.activity.valorAssinatura.setVisibility(View.INVISIBLE);
            this.activity.assinarButton.setVisibility(View.INVISIBLE);
            this.activity.assinarButton.setEnabled(false);
            this.activity.pagarMenosButton.setVisibility(View.INVISIBLE);
            this.activity.pagarMenosButton.setEnabled(false);
            this.activity.avisoCancelamento.setTextAlignment(4);
        } else if (this.activity.assinatura.getStatusAssinatura().equals("Assinatura expirada")) {
            // An expired subscription gets the same offer and layout as the trial period.
            this.activity.statusAssinatura.setText("Assinatura expirada");
            this.activity.avisoAssinaturaPendente.setText("");
            this.activity.duvidas.setVisibility(View.VISIBLE);
            this.activity.textoAssinar.setText("Assine agora! Apenas");
            this.activity.textoCentavos.setVisibility(View.VISIBLE);
            this.activity.textoCifrao.setVisibility(View.VISIBLE);
            this.activity.textoPorMes.setVisibility(View.VISIBLE);
            this.activity.valorAssinatura.setVisibility(View.VISIBLE);
            this.activity.assinarButton.setVisibility(View.VISIBLE);
            this.activity.assinarButton.setEnabled(true);
            this.activity.pagarMenosButton.setVisibility(View.VISIBLE);
            this.activity.pagarMenosButton.setEnabled(true);
            this.activity.avisoCancelamento.setTextAlignment(3);
        } else if (this.activity.assinatura.getStatusAssinatura().equals("Assine a licença")) {
            this.activity.statusAssinatura.setText("Sem assinatura");
            this.activity.avisoAssinaturaPendente.setText("");
            this.activity.duvidas.setVisibility(View.VISIBLE);
            // Unlike the trial and expired branches, the call to action has no "Apenas" after it.
            this.activity.textoAssinar.setText("Assine agora!");
            this.activity.textoCentavos.setVisibility(View.VISIBLE);
            this.activity.textoCifrao.setVisibility(View.VISIBLE);
            this.activity.textoPorMes.setVisibility(View.VISIBLE);
            this.activity.valorAssinatura.setVisibility(View.VISIBLE);
            this.activity.assinarButton.setVisibility(View.VISIBLE);
            this.activity.assinarButton.setEnabled(true);
            this.activity.pagarMenosButton.setVisibility(View.VISIBLE);
            this.activity.pagarMenosButton.setEnabled(true);
            this.activity.avisoCancelamento.setTextAlignment(3);
        } else if (this.activity.assinatura.getStatusAssinatura().equals("Assinatura pendente") || this.activity.assinatura.getStatusAssinatura().equals("Assinatura pendente2")) {
            this.activity.statusAssinatura.setText("Assinatura pendente");
            // This is the only branch that hides the help view.
            this.activity.duvidas.setVisibility(View.INVISIBLE);
            this.activity.avisoAssinaturaPendente.setText("O pagamento da mensalidade está em atraso.\n\nCaso tenha efetuado a assinatura diretamente via app, verifique os dados do cartão cadastrado na Play Store. Caso tenha efetuado a assinatura via e-mail ou WhatsApp, entre em contato com nosso atendimento.\n\nPor causa dessa pendência, sua assinatura pode ser cancelada a qualquer momento.\n\nWhatsApp: (00) 90000-0000\nE-mail: atendimento@suporte.example");
            this.activity.textoAssinar.setText("Atenção!");
            this.activity.textoCentavos.setVisibility(View.INVISIBLE);
            this.activity.textoCifrao.setVisibility(View.INVISIBLE);
            this.activity.textoPorMes.setVisibility(View.INVISIBLE);
            this.activity.valorAssinatura.setVisibility(View.INVISIBLE);
            this.activity.assinarButton.setVisibility(View.INVISIBLE);
            this.activity.assinarButton.setEnabled(false);
            this.activity.pagarMenosButton.setVisibility(View.INVISIBLE);
            this.activity.pagarMenosButton.setEnabled(false);
            this.activity.avisoCancelamento.setTextAlignment(4);
        }
    }

    /**
     * Cancellation is ignored, so the screen keeps whatever the last data event drew.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

package app.listeners;

import android.widget.Toast;

import com.mellatra.meulavajato.activity.CadastroActivity;

import z5.a_2;
import z5.b_2;
import z5.o_2;

/**
 * Avisa na CadastroActivity quando o cliente tem pagamento em aberto.
 */
public final class CadastroPaymentCheckCallback implements o_2 {

    public final CadastroActivity activity;

    public CadastroPaymentCheckCallback(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(a_2 dataSnapshot) {
        // The warning appears only when data exists at the queried path. Its content is not
        // inspected.
        if (dataSnapshot.d()) {
            Toast.makeText(activity, "Cliente com pagamento em aberto", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void c(b_2 databaseError) {
    }
}

/*
 * Watches a database location for the registration activity. Any existing data there is treated as
 * an open payment and shown as a short toast, and database errors are ignored.
 */
package app.listeners;

import android.widget.Toast;

import com.mellatra.meulavajato.activity.CadastroActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Avisa na CadastroActivity quando o cliente tem pagamento em aberto.
 */
public final class CadastroPaymentCheckCallback implements ValueEventListener {

    public final CadastroActivity activity;

    public CadastroPaymentCheckCallback(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // Only the node's presence matters: the snapshot's content is never read, and an absent
        // node shows nothing.
        if (dataSnapshot.exists()) {
            Toast.makeText(activity, "Cliente com pagamento em aberto", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

/*
 * Deletes the confirmed client under the pendingLabel node by clearing its carros entry and its
 * carHistoryKey entry, both keyed by plate. It reads the owner adapter's selectedClient, which the
 * delete icon's handler sets before the dialog opens.
 */
package app.budget;

import android.content.DialogInterface;
import android.widget.Toast;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import com.google.firebase.database.DatabaseReference;

public final class RemoveClientListener implements DialogInterface.OnClickListener {
    public final ClientListAdapter owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DatabaseReference myRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
        String placa = this.owner.selectedClient.getPlaca();
        myRef.child("carros").child(placa).setValue(null);
        DatabaseRoot.getReference().
                child(HistoryKeys.pendingLabel).
                child(HistoryKeys.carHistoryKey).
                child(this.owner.selectedClient.getPlaca())
                .setValue(null);
        // The toast is shown right after both writes are issued, without waiting for either write
        // to finish.
        Toast.makeText(this.owner.activity, "Cliente removido com sucesso", Toast.LENGTH_SHORT).show();
    }//end onClick

    public RemoveClientListener(ClientListAdapter owner) {
        this.owner = owner;
    }
}

/*
 * Keeps the registration activity's placas list in step with a database node. On each data change
 * it rebuilds the list from the keys of the node's direct children.
 */
package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.CadastroActivity;

public final class CadastroPlacasListener implements ValueEventListener {
    public final CadastroActivity activity;

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Clearing first makes each callback replace the list instead of appending to it, so
        // removed children drop out.
        activity.placas.clear();
        for (DataSnapshot it : dataSnapshot.getChildren()) {
            DatabaseReference carRef = it.getRef();
            // Only each child's key is kept; the child values are never read.
            activity.placas.add(carRef.getKey());
        }
    }

    /**
     * Cancellation is ignored, so the list keeps its last contents.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    public CadastroPlacasListener(CadastroActivity activity) {
        this.activity = activity;
    }
}

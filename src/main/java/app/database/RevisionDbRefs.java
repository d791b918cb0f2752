/*
 * Gives the current business's scheduled-revision node and deletes one entry by its key, id-placa.
 */
package app.database;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.ScheduledService;

/** The business's scheduled revisions, revisaoProgramada/<id>-<placa>. */
public final class RevisionDbRefs {

    public DatabaseReference revisoesRef;

    public RevisionDbRefs() {
        revisoesRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("revisaoProgramada");
    }

    /**
     * Setting null removes the node; e.g. id 7 and plate ABC1234 delete
     * revisaoProgramada/7-ABC1234, and a key built any other way matches no entry.
     */
    public void deleteScheduledService(ScheduledService revisao) {
        revisoesRef.child(revisao.getId() + "-" + revisao.getPlaca()).setValue(null);
    }
}

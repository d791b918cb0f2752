/*
 * Points at the current business's licence node and writes a licence object there.
 */
package app.settings;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.License;

/** The business's licence node, licenca. */
public final class FirebaseHelper {

    public DatabaseReference reference;

    public FirebaseHelper() {
        reference = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("licenca");
    }

    /**
     * setValue replaces everything under licenca with the object's fields.
     */
    public void save(License licenca) {
        reference.setValue(licenca);
    }
}

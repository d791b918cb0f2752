/*
 * Loads the license record into the license activity each time it changes and shows its expiry
 * date as day/month/year. The mapped License object is kept in the activity's licenseRepository
 * field for the activity's other code.
 */
package app.listeners;

import app.settings.DateUtils;
import app.parking.model.License;
import com.mellatra.meulavajato.activity.LicencaActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Carrega a licença na LicencaActivity e mostra a data de expiração.
 */
public final class LicencaExpiryCallback implements ValueEventListener {

    public final LicencaActivity activity;

    public LicencaExpiryCallback(LicencaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        activity.licenseRepository = dataSnapshot.getValue(License.class);
        // Precondition: the license node must exist, because the expiry date is read from the
        // mapped object with no null check.
        activity.expirationText.setText(DateUtils.formatDate("dd/MM/yyyy", activity.licenseRepository.getDataExpiracao()));
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

package app.listeners;

import app.settings.DateUtils;
import app.parking.model.License;
import com.mellatra.meulavajato.activity.LicencaActivity;

import z5.a_2;
import z5.b_2;
import z5.o_2;

/**
 * Carrega a licença na LicencaActivity e mostra a data de expiração.
 */
public final class LicencaExpiryCallback implements o_2 {

    public final LicencaActivity activity;

    public LicencaExpiryCallback(LicencaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(a_2 dataSnapshot) {
        // The license is stored on the activity before its expiration date is shown, so later code
        // can reuse it.
        activity.licenseRepository = dataSnapshot.c(License.class);
        // The date is shown as day/month/year, for example 05/03/2025.
        activity.expirationText.setText(DateUtils.formatar("dd/MM/yyyy", activity.licenseRepository.getDataExpiracao()));
    }

    @Override
    public final void c(b_2 databaseError) {
    }
}

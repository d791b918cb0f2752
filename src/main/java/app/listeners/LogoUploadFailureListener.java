/*
 * Runs when the logo upload fails. It sets the shared AppSettings.temLogotipo flag to "NAO" and
 * writes that value to configuracoes/temLogotipo under HistoryKeys.pendingLabel in Firebase.
 */
package app.listeners;

import app.carwash.HistoryKeys;
import com.google.android.gms.tasks.OnFailureListener;
import app.firebase.DatabaseRoot;
import app.settings.AppSettings;

public final class LogoUploadFailureListener implements OnFailureListener {

    @Override
    public void onFailure(Exception e){

        AppSettings.temLogotipo = "NAO";
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("configuracoes")
                .child("temLogotipo").setValue(AppSettings.temLogotipo);
    }
}

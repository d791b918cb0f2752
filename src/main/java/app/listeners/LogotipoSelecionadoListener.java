/*
 * On a task success delivering a URI, sets the logo flag to SIM both in the shared settings and
 * under the configuration node in the database.
 */
package app.listeners;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.settings.AppSettings;

public final class LogotipoSelecionadoListener implements OnSuccessListener<Uri> {
        
        @Override
public void onSuccess(Uri uri) {
            AppSettings.temLogotipo = "SIM";

            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("configuracoes")
                    .child("temLogotipo").setValue(AppSettings.temLogotipo);
        }
    }

/*
 * Runs when the logo upload finishes. It closes the progress dialog the caller passed in, sets
 * AppSettings.temLogotipo to "SIM", writes that value to configuracoes/temLogotipo under
 * HistoryKeys.pendingLabel in Firebase and confirms with a short toast.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.carwash.HistoryKeys;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;
import com.mellatra.meulavajato.activity.UploadImageActivity;
import app.firebase.DatabaseRoot;
import app.settings.AppSettings;

public final class LogoUploadSuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot>
{
    public final UploadImageActivity activity;
    public final ProgressDialog progress;

    public LogoUploadSuccessListener(UploadImageActivity activity, ProgressDialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot){

        progress.dismiss();

        // The static flag is set before the write, so setValue stores "SIM". This mirrors the
        // "NAO" that the failure listener writes to the same path.
        AppSettings.temLogotipo = "SIM";
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("configuracoes")
                .child("temLogotipo").setValue(AppSettings.temLogotipo);

        Toast.makeText(activity,"Envio de arquivo concluído",Toast.LENGTH_SHORT).show();
    }
}

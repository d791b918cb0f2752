package app.listeners;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.mellatra.meulavajato.activity.UploadImageActivity;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Listener de falha do upload da UploadImageActivity: fecha o ProgressDialog e informa
 * a falha via Toast.
 */
public final class UploadFailureListener implements OnFailureListener {
    public final UploadImageActivity activity;
    public final ProgressDialog progressDialog;

    @Override
    public void onFailure(Exception e) {
        // The dialog is dismissed before the Toast, so the progress indicator never stays up after
        // a failure.
        progressDialog.dismiss();
        Toast.makeText(activity, "Falha no envio do arquivo", Toast.LENGTH_SHORT).show();
    }

    public UploadFailureListener(UploadImageActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }
}

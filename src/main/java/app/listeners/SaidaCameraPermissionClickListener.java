/*
 * Opens the camera from the exit screen with request code 200. On API 23 and later, where
 * permissions are granted at runtime, it checks the camera permissions first.
 */
package app.listeners;

import android.os.Build;
import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

import app.carwash.PermissionHelper;

public final class SaidaCameraPermissionClickListener implements View.OnClickListener {
    public final SaidaActivity activity;

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The camera opens only when requestMissingPermissions returns true; otherwise this
            // click does nothing further.
            if (PermissionHelper.requestMissingPermissions(activity.permissoesCamera, activity)) {
                SaidaActivity.abrirCamera(activity, 200);
            }
        } else {
            SaidaActivity.abrirCamera(activity, 200);
        }
    }

    public SaidaCameraPermissionClickListener(SaidaActivity activity) {
        this.activity = activity;
    }
}

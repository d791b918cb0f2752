/*
 * Handles the camera button on the registration screen. On API level 23 and up it opens the camera
 * with request code 200 only when PermissionHelper.requestMissingPermissions returns true for the
 * activity's camera permissions. Older versions open the camera directly.
 */
package app.listeners;

import android.os.Build;
import android.view.View;

import com.mellatra.meulavajato.activity.CadastroActivity;

import app.carwash.PermissionHelper;

public final class CadastroCameraClickListener implements View.OnClickListener {
    public final CadastroActivity activity;

    public CadastroCameraClickListener(CadastroActivity cadastroActivity) {
        this.activity = cadastroActivity;
    }

    @Override
    public final void onClick(View view) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionHelper.requestMissingPermissions(this.activity.permissoesCamera, this.activity)) {
                CadastroActivity.openCamera(this.activity, 200);
                return;
            }
            return;
        }
        CadastroActivity.openCamera(this.activity, 200);
    }
}

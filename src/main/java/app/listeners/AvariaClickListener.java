/*
 * Handles taps on the damage-photo control of SaidaActivity: it shows the stored photo when one is
 * recorded, and otherwise opens the camera for the administrator user only.
 */
package app.listeners;

import android.view.View;

import app.carwash.AppState;
import com.mellatra.meulavajato.activity.SaidaActivity;

public final class AvariaClickListener implements View.OnClickListener {
    public final SaidaActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A "1;" entry in the photo string selects the viewing branch; when it is absent, users
        // other than "administrador" get no action.
        if (this.activity.carro.getFotosAvarias().contains("1;")) {
            SaidaActivity.mostrarFotoAvaria(this.activity, "1");
        } else {
            if (AppState.userName.equals("administrador")) {
                SaidaActivity.abrirCamera(this.activity, 401);
            }
        }
    }

    public AvariaClickListener(SaidaActivity activity) {
        this.activity = activity;
    }
}

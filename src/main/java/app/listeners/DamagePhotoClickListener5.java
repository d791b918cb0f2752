/*
 * Handles a click on damage photo slot 5. If fotosAvarias contains "5;", it shows that photo.
 * Otherwise it opens the camera with code 405, but only for user "administrador" and only when
 * "1;2;3;4;" shows the earlier slots are filled.
 */
package app.listeners;

import android.view.View;

import app.carwash.AppState;

import com.mellatra.meulavajato.activity.SaidaActivity;

public final class DamagePhotoClickListener5 implements View.OnClickListener {
    public final SaidaActivity activity;

    @Override
    public final void onClick(View view) {
        if (this.activity.carro.getFotosAvarias().contains("5;")) {
            SaidaActivity.mostrarFotoAvaria(this.activity, "5");
        } else if (AppState.userName.equals("administrador") && this.activity.carro.getFotosAvarias().contains("1;2;3;4;")) {
            SaidaActivity.abrirCamera(this.activity, 405);
        }
    }

    public DamagePhotoClickListener5(SaidaActivity activity) {
        this.activity = activity;
    }
}

/*
 * Handles a click on damage photo slot 4. If fotosAvarias contains "4;", it shows that photo.
 * Otherwise it opens the camera with code 404, but only for user "administrador" and only when
 * "1;2;3;" shows the earlier slots are filled.
 */
package app.listeners;

import android.view.View;

import app.carwash.AppState;

import com.mellatra.meulavajato.activity.SaidaActivity;

public final class DamagePhotoClickListener4 implements View.OnClickListener {
    public final SaidaActivity activity;

    @Override
    public final void onClick(View view) {
        if (this.activity.carro.getFotosAvarias().contains("4;")) {
            SaidaActivity.mostrarFotoAvaria(this.activity, "4");
        } else if (AppState.userName.equals("administrador") && this.activity.carro.getFotosAvarias().contains("1;2;3;")) {
            SaidaActivity.abrirCamera(this.activity, 404);
        }
    }

    public DamagePhotoClickListener4(SaidaActivity activity) {
        this.activity = activity;
    }
}

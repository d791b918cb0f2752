/*
 * Handles a click on damage photo slot 3. If the car's fotosAvarias text contains "3;", it shows
 * that photo. Otherwise it opens the camera with code 403, but only for user "administrador" and
 * only when "1;2;" shows slots 1 and 2 are filled.
 */
package app.listeners;

import android.view.View;

import app.carwash.AppState;

import com.mellatra.meulavajato.activity.SaidaActivity;

public final class DamagePhotoClickListener3 implements View.OnClickListener {
    public final SaidaActivity activity;

    @Override
    public final void onClick(View view) {
        if (this.activity.carro.getFotosAvarias().contains("3;")) {
            SaidaActivity.mostrarFotoAvaria(this.activity, "3");
        } else if (AppState.userName.equals("administrador") && this.activity.carro.getFotosAvarias().contains("1;2;")) {
            SaidaActivity.abrirCamera(this.activity, 403);
        }
    }

    public DamagePhotoClickListener3(SaidaActivity activity) {
        this.activity = activity;
    }
}

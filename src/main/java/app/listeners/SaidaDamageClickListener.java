/*
 * Handles taps on the exit screen's damage photo 2. The photo is shown when the car's fotosAvarias
 * contains "2;". Otherwise, for the user named administrador and only when "1;" is present, the
 * camera opens with request code 402.
 */
package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

import app.carwash.AppState;

public final class SaidaDamageClickListener implements View.OnClickListener {
    public final SaidaActivity activity;

    public SaidaDamageClickListener(SaidaActivity saidaActivity) {
        this.activity = saidaActivity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.carro.getFotosAvarias().contains("2;")) {
            SaidaActivity.mostrarFotoAvaria(this.activity, "2");
        } else if (AppState.userName.equals("administrador") && this.activity.carro.getFotosAvarias().contains("1;")) {
            SaidaActivity.abrirCamera(this.activity, 402);
        }
    }
}

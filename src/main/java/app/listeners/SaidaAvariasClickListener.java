/*
 * On click, shows damage photo 6 if the car's fotosAvarias text contains "6;". Otherwise, only for
 * the user named administrador and only when the text contains "1;2;3;4;5;", it opens the camera
 * with request code 406.
 */
package app.listeners;

import android.view.View;

import app.carwash.AppState;

import com.mellatra.meulavajato.activity.SaidaActivity;

/** Clique que trata as fotos de avarias já registradas na saída. */
public final class SaidaAvariasClickListener implements View.OnClickListener {
    public final SaidaActivity activity;

    public SaidaAvariasClickListener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.carro.getFotosAvarias().contains("6;")) {
            SaidaActivity.mostrarFotoAvaria(activity, "6");
        } else if (AppState.userName.equals("administrador") && activity.carro.getFotosAvarias().contains("1;2;3;4;5;")) {
            SaidaActivity.abrirCamera(activity, 406);
        }
    }
}

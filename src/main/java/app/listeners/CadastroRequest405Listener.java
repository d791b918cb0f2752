/*
 * Click handler that calls CadastroActivity.openCamera with its activity and the request code 405.
 * It differs from the 404 and 406 listeners only in that number.
 */
package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.activity.CadastroActivity;

/** Clique que repassa o código 405 à tela de cadastro. */
public final class CadastroRequest405Listener implements View.OnClickListener {
    public final CadastroActivity activity;

    public CadastroRequest405Listener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CadastroActivity.openCamera(activity, 405);
    }
}

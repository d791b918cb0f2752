/*
 * Click handler that calls CadastroActivity.openCamera with its activity and the request code 404.
 * It differs from the 405 and 406 listeners only in that number.
 */
package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.activity.CadastroActivity;

/** Clique que repassa o código 404 à tela de cadastro. */
public final class CadastroRequest404Listener implements View.OnClickListener {
    public final CadastroActivity activity;

    public CadastroRequest404Listener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CadastroActivity.openCamera(activity, 404);
    }
}

/*
 * Click handler that calls CadastroActivity.openCamera with its activity and the request code 406.
 * It differs from the 404 and 405 listeners only in that number.
 */
package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.activity.CadastroActivity;

/** Clique que repassa o código 406 à tela de cadastro. */
public final class CadastroRequest406Listener implements View.OnClickListener {
    public final CadastroActivity activity;

    public CadastroRequest406Listener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CadastroActivity.openCamera(activity, 406);
    }
}

package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

/** Clique que passa a opção "3" à tela de saída. */
public final class SaidaOpcao3Listener implements View.OnClickListener {
    public final SaidaActivity activity;

    public SaidaOpcao3Listener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the fixed option "3" to the exit screen.
        SaidaActivity.mostrarFotoAvaria(activity, "3");
    }
}

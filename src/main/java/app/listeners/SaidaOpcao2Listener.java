package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

/** Clique que passa a opção "2" à tela de saída. */
public final class SaidaOpcao2Listener implements View.OnClickListener {
    public final SaidaActivity activity;

    public SaidaOpcao2Listener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the fixed option "2" to the exit screen.
        SaidaActivity.mostrarFotoAvaria(activity, "2");
    }
}

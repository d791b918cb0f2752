package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

/** Clique que passa a opção "1" à tela de saída. */
public final class SaidaOpcao1Listener implements View.OnClickListener {
    public final SaidaActivity activity;

    public SaidaOpcao1Listener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the fixed option "1" to the exit screen.
        SaidaActivity.mostrarFotoAvaria(activity, "1");
    }
}

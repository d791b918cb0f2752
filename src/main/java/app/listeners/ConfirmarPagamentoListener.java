package app.listeners;

import android.content.DialogInterface;

import com.mellatra.meulavajato.activity.ControleConveniosActivity;

/**
 * "Sim" of the payment confirmation: goes on to ask whether the report is saved when the payment
 * is made.
 */
public final class ConfirmarPagamentoListener implements DialogInterface.OnClickListener {
    public final ControleConveniosActivity activity;

    public ConfirmarPagamentoListener(ControleConveniosActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ControleConveniosActivity.mostrarDialogoSalvarRelatorio(this.activity, true);
    }
}

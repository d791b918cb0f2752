/*
 * Handles a dialog button by reloading the agreement charges through
 * ControleConveniosActivity.carregarCobrancas. It passes the confirm flag fixed at construction
 * and true as the last argument, so instances built with different flags can serve different
 * buttons.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.meulavajato.activity.ControleConveniosActivity;

public final class ConvenioConfirmListener implements DialogInterface.OnClickListener {
    public final ControleConveniosActivity activity;
    public final boolean confirm;

    public ConvenioConfirmListener(ControleConveniosActivity activity, boolean confirm) {
        this.activity = activity;
        this.confirm = confirm;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ControleConveniosActivity.carregarCobrancas(this.activity, this.confirm, true);
    }
}

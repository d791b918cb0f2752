/*
 * Handles a dialog button press by asking PagamentoActivity to print the receipt with the stored
 * confirm and printable flags.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.meulavajato.activity.PagamentoActivity;

public final class PagamentoDialogListener implements DialogInterface.OnClickListener {
    public final PagamentoActivity activity;
    public final boolean confirm;
    public final boolean printable;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The pressed button is ignored, so every button wired to this listener makes the same
        // call, with false as the last argument.
        PagamentoActivity.imprimir_recibo(this.activity, this.confirm, this.printable, false);
    }

    public PagamentoDialogListener(final PagamentoActivity activity, final boolean confirm, final boolean printable) {
        this.activity = activity;
        this.confirm = confirm;
        this.printable = printable;
    }
}

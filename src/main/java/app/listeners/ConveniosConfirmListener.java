/*
 * Dialog button handler that reloads the agreement charges. It calls
 * ControleConveniosActivity.carregarCobrancas with the mostrarTodos flag fixed at construction and
 * false as the last argument, and ignores which button was pressed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.meulavajato.activity.ControleConveniosActivity;

/** Ouvinte de diálogo que recarrega as cobranças de convênios. */
public final class ConveniosConfirmListener implements DialogInterface.OnClickListener {
    public final ControleConveniosActivity activity;
    public final boolean mostrarTodos;

    public ConveniosConfirmListener(ControleConveniosActivity activity, boolean mostrarTodos) {
        this.activity = activity;
        this.mostrarTodos = mostrarTodos;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ControleConveniosActivity.carregarCobrancas(activity, mostrarTodos, false);
    }
}

package app.budget;

import android.content.DialogInterface;

/**
 * Used for the Não button; the dialog closes by itself, so nothing else is needed.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //sem ações
    }//fim do método onClick
}

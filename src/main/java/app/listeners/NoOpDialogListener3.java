package app.listeners;

import android.content.DialogInterface;

/** Ouvinte de diálogo que não faz nada. */
public final class NoOpDialogListener3 implements DialogInterface.OnClickListener {

    /**
     * Lets a dialog button only close the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}

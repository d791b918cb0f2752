/*
 * Neutral dialog button handler that ignores the dialog and the button index.
 */
package app.listeners;

import android.content.DialogInterface;

public final class NoOpDialogNeutralListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}

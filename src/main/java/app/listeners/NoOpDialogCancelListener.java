/*
 * Cancel-style dialog button handler that deliberately performs no action when clicked.
 */
package app.listeners;

import android.content.DialogInterface;

public final class NoOpDialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

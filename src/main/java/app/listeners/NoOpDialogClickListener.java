/*
 * A dialog click listener whose handler does nothing, for buttons that need no action of their
 * own.
 */
package app.listeners;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i2) {
    }

    public NoOpDialogClickListener() {
    }
}

/*
 * Dialog button handler whose click does nothing, for buttons that need a listener.
 */
package app.listeners;

import android.content.DialogInterface;

public final class NoOpDialogAltListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}

/*
 * Positive dialog button handler whose onClick leaves all state untouched.
 */
package app.listeners;

import android.content.DialogInterface;

public final class NoOpDialogPositiveListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

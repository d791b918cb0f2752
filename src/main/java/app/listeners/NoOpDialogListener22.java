/*
 * Dialog button handler with an empty body, so pressing the button triggers no extra action.
 */
package app.listeners;

import android.content.DialogInterface;

public final class NoOpDialogListener22 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

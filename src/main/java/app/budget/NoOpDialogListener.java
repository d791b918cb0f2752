/*
 * Dialog click listener with an empty handler, so a click has no effect.
 */
package app.budget;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No-op
    }
}

/*
 * Dialog click listener whose handler ignores the click and does nothing.
 */
package app.budget;

import android.content.DialogInterface;

public final class IgnoreDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog1, int which) {
        // No-op
    }
}

package app.budget;

import android.content.DialogInterface;

/**
 * This dialog button only closes the dialog.
 */
public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

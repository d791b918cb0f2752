package app.budget;

import android.content.DialogInterface;

/**
 * Empty handler; the dialog closes on its own after the button.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface arg0, int arg1) {
    }
}

package app.budget;

import android.content.DialogInterface;

/**
 * Dialog cancel click handler that just dismisses.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {

    /**
     * Stateless; one instance can be shared by several dialogs.
     */
    public CancelDialogListener() {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Just closes the dialog and leaves all data as it is.
        dialog.dismiss();
    }
}

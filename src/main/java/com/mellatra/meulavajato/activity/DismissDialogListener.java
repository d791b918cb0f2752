/*
 * Dialog button handler that does nothing, so pressing the button only closes the dialog.
 */
package com.mellatra.meulavajato.activity;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dialog dismissed, no action needed
    }
}

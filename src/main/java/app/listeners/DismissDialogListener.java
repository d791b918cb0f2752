/*
 * Dialog button listener with an empty body, so pressing the button runs no code of its own.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * OnClickListener de diálogo sem ação.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Dialog button listener whose handler does nothing, leaving the dialog's default button handling
 * as the only effect.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * OnClickListener de diálogo sem ação.
 */
public final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

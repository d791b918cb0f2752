package app.budget;

import android.content.DialogInterface;

/**
 * No-op click listener for the "NÃO" button of the payment confirmation dialog.
 */
public final class CancelListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}

/*
 * Empty dialog button handler; pressing the button just closes the dialog.
 */
package app.budget;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}

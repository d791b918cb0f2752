/*
 * Dialog button listener that explicitly dismisses the dialog its button belongs to, with no other
 * effect.
 */
package app.budget;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

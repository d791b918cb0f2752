/*
 * Dialog button handler that ignores the click, leaving any closing to the dialog itself.
 */
package app.budget;

import android.content.DialogInterface;

public final class NoOpDialogListener2 implements DialogInterface.OnClickListener {

    public NoOpDialogListener2() {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

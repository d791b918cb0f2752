/*
 * Dialog button listener whose onClick ignores both the dialog and the clicked button index.
 */
package app.budget;

import android.content.DialogInterface;

public final class DoNothingListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}

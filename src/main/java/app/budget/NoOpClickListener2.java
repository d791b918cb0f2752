/*
 * Dialog button listener whose click does nothing, so the dialog just closes.
 */
package app.budget;

import android.content.DialogInterface;

public final class NoOpClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }//end onClick
}

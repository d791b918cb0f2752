/*
 * Dialog button listener with an empty body; clicking it changes no state.
 */
package app.budget;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {
    @Override public void onClick(DialogInterface dialog, int which) {}
}

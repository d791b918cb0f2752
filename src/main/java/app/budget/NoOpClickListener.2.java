package app.budget;

import android.content.DialogInterface;

/**
 * A no-op click listener for dialog - no action taken on click
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}

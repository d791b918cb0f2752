/*
 * A dialog button handler with an empty body, for buttons that need no action beyond the dialog's
 * own handling.
 */
package app.listeners;

import android.content.DialogInterface;

/**
 * Does nothing on click.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

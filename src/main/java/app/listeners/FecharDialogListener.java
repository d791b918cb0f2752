/*
 * Close-button handler whose click performs no action of its own.
 */
package app.listeners;

import android.content.DialogInterface;

public final class FecharDialogListener implements DialogInterface.OnClickListener {
        
        @Override
public void onClick(DialogInterface dialogInterface, int i) { }
    }

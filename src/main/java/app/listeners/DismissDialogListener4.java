/*
 * Button handler that closes the dialog it belongs to on any click, ignoring which button fired.
 */
package app.listeners;

import android.content.DialogInterface;

public final class DismissDialogListener4 implements DialogInterface.OnClickListener {
        
        @Override
public void onClick(DialogInterface dialog, int choice) {
            dialog.dismiss();
        }
    }

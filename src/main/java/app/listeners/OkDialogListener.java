/*
 * OK-button handler whose click is empty and performs no work.
 */
package app.listeners;

import android.content.DialogInterface;

public final class OkDialogListener implements DialogInterface.OnClickListener {
        
        @Override
public void onClick(DialogInterface dialog, int which) {
        }
    }

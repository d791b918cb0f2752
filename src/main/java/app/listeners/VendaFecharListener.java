/*
 * Dialog button handler that closes the sale screen it was given, regardless of which button was
 * pressed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.meulavajato.activity.VendaActivity;

public final class VendaFecharListener implements DialogInterface.OnClickListener {
    public final VendaActivity activity;

    public VendaFecharListener(VendaActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

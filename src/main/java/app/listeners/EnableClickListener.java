/*
 * Dialog button handler that sets stopSending to true on the client activity it was built with,
 * whichever dialog or button fired it.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.meulavajato.activity.ClientesActivity;

/**
 * DialogInterface.OnClickListener que ativa a flag stopSending na ClientesActivity.
 */
public final class EnableClickListener implements DialogInterface.OnClickListener {
    /**
     * Stored by the constructor as given, so a null activity would fail only when a click arrives.
     */
    public final ClientesActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.stopSending = true;
    }

    public EnableClickListener(ClientesActivity activity) {
        this.activity = activity;
    }
}

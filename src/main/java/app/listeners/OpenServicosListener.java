/*
 * Starts ServicosActivity from a CadastroActivity when a dialog button is pressed. The dialog and
 * the button index are ignored, and the calling activity is not finished.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.ServicosActivity;

/**
 * Opens ServicosActivity.
 */
public final class OpenServicosListener implements DialogInterface.OnClickListener {
    public final CadastroActivity activity;

    public OpenServicosListener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface viewF, int w) {
        Intent intent = new Intent(activity, ServicosActivity.class);
        activity.startActivity(intent);
    }
}

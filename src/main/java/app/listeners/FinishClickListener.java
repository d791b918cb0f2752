/*
 * Dialog button handler that closes the registration activity it was built with.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.meulavajato.activity.CadastroActivity;

/**
 * DialogInterface.OnClickListener que apenas fecha a CadastroActivity.
 */
public final class FinishClickListener implements DialogInterface.OnClickListener {
    public final CadastroActivity activity;

    public FinishClickListener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both arguments are ignored, so any button this is attached to finishes the activity.
        activity.finish();
    }
}

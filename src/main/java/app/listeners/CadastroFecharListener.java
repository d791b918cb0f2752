/*
 * Dialog button handler that finishes the registration screen held since construction; the dialog
 * and the button index it receives are left untouched.
 */
package app.listeners;

import android.content.DialogInterface;

import com.mellatra.meulavajato.activity.CadastroActivity;

public final class CadastroFecharListener implements DialogInterface.OnClickListener {
    public final CadastroActivity activity;

    public CadastroFecharListener(CadastroActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onClick(DialogInterface dialog, int which) {
            activity.finish();
        }
    }

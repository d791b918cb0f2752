/*
 * Handles a click by asking CadastroActivity.openCamera to start a camera capture for the owning
 * activity, tagged with request code 403 so its result can be matched.
 */
package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.activity.CadastroActivity;

public final class CadastroAction403Listener implements View.OnClickListener {
    public final CadastroActivity activity;

    @Override
    public final void onClick(View view) {
        CadastroActivity.openCamera(this.activity, 403);
    }

    public CadastroAction403Listener(CadastroActivity activity) {
        this.activity = activity;
    }
}

/*
 * When clicked, shows the exit screen's damage photo labelled "6" by passing the activity and that
 * label to SaidaActivity.mostrarFotoAvaria.
 */
package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

public final class SaidaButton6ClickListener implements View.OnClickListener {
    public final SaidaActivity activity;

    public SaidaButton6ClickListener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SaidaActivity.mostrarFotoAvaria(activity, "6");
    }
}

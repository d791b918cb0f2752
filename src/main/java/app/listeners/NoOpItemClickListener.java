package app.listeners;

import android.view.View;
import android.widget.AdapterView;

/**
 * OnItemClickListener sem tratamento (apenas consome o evento).
 */
public final class NoOpItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The click is accepted but has no effect.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}

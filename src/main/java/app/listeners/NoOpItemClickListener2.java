package app.listeners;

import android.view.View;
import android.widget.AdapterView;

/** Ouvinte de clique em item que não faz nada. */
public final class NoOpItemClickListener2 implements AdapterView.OnItemClickListener {

    /**
     * Item clicks are accepted and ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}

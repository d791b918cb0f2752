/*
 * Stores the item picked in the exit screen's colour spinner as selectedServiceItem, casting it to
 * ServiceItem. SaidaEditToggleListener reads that field when the user saves the colour. When the
 * selection is cleared, the previous item is kept.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.carwash.ServiceItem;
import com.mellatra.meulavajato.activity.SaidaActivity;

/**
 * Guarda na SaidaActivity a cor escolhida no spinner.
 */
public final class SaidaItemSelectListener implements AdapterView.OnItemSelectedListener {

    public final SaidaActivity activity;

    public SaidaItemSelectListener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedServiceItem = (ServiceItem) parent.getItemAtPosition(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}

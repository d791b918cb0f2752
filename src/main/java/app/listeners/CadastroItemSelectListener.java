/*
 * Records the spinner's current selection on the registration activity as servicoItem, casting the
 * adapter item to ServiceItem, so the adapter behind that spinner must hold ServiceItem objects.
 * When the selection is cleared, the last stored item stays unchanged.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.carwash.ServiceItem;
import com.mellatra.meulavajato.activity.CadastroActivity;

/**
 * Guarda na CadastroActivity o item escolhido no spinner.
 */
public final class CadastroItemSelectListener implements AdapterView.OnItemSelectedListener {

    public final CadastroActivity activity;

    public CadastroItemSelectListener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.servicoItem = (ServiceItem) parent.getItemAtPosition(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Copies the entry the user picks in a spinner into the itemCor field of the client registration
 * activity. When the selection is cleared, nothing changes, so itemCor keeps the last value
 * picked.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.carwash.ServiceItem;

import com.mellatra.meulavajato.activity.CadastrarClienteActivity;

/** Guarda o item escolhido no spinner do cadastro de cliente. */
public final class CadastrarClienteSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final CadastrarClienteActivity activity;

    public CadastrarClienteSpinnerListener(CadastrarClienteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast expects the spinner's adapter to hold ServiceItem objects; an entry of any
        // other type throws ClassCastException here.
        activity.itemCor = (ServiceItem) parent.getItemAtPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

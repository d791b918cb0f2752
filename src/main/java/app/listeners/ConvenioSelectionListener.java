/*
 * Reacts to the billing spinner in CadastroActivity by filling in or clearing the customer name
 * and phone from the chosen agreement. Neither action runs when the screen came from the yard,
 * from history or from a quote booking, or once checkedOnce is set.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.mellatra.meulavajato.activity.CadastroActivity;

import app.carwash.AppState;

public final class ConvenioSelectionListener implements AdapterView.OnItemSelectedListener {
    public final CadastroActivity activity;

    public ConvenioSelectionListener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String selected = activity.cobrancaSpinner.getSelectedItem().toString();
        // Clearing also requires an existing clienteView.
        if (selected.equals("Selecionar convênio") && activity.clienteView != null &&
                !activity.vindoDoPatio && !activity.agendarOrcamento && !activity.vindoDoHistorico
                && !activity.checkedOnce) {
            activity.acceptCheck.setChecked(false);
            activity.nomeClienteInput.setText("");
            activity.celularClienteInput.setText("");
        }
        if (!selected.equals("Selecionar convênio") &&
                !activity.vindoDoPatio && !activity.agendarOrcamento && !activity.vindoDoHistorico
                && !activity.checkedOnce) {
            activity.acceptCheck.setChecked(true);
            // Spinner position i reads agreement i - 1, so the Selecionar convênio entry is
            // expected at position 0; e.g. position 2 reads AppState.agreements index 1.
            activity.nomeClienteInput.setText(AppState.agreements.get(i - 1).getNomeContato());
            activity.celularClienteInput.setText(AppState.agreements.get(i - 1).getTelefoneContato());
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}

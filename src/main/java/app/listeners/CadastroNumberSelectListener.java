package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.mellatra.meulavajato.activity.CadastroActivity;

/**
 * Copia o número escolhido no spinner da CadastroActivity para o campo
 * {@code numeroPrisma}, ou o limpa quando nada foi escolhido.
 */
public final class CadastroNumberSelectListener implements AdapterView.OnItemSelectedListener {

    public final CadastroActivity activity;

    public CadastroNumberSelectListener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selection is read from prismaSpinner, which CadastroSlotsCallback fills.
        String selectedItem = activity.prismaSpinner.getSelectedItem().toString();

        // Picking the placeholder clears the field, so it never holds the placeholder text.
        if (!selectedItem.equals("Selecione o número")) {
            activity.numeroPrismaText.setText(selectedItem);
        } else {
            activity.numeroPrismaText.setText("");
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}

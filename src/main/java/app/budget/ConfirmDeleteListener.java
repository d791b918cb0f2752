/*
 * Confirms deletion of a convenio billing record. The text the user typed must match
 * owner.confirmacaoExclusao before the record is removed from the realtime database, and a toast
 * reports either outcome.
 */
package app.budget;

import app.firebase.DatabaseRoot;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.carwash.HistoryKeys;
import app.dto.CarDto;

// Interno: confirma a remoção

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final ConvenioPaymentAdapter owner;
    public final EditText input;
    public final CarDto convenio;

    public ConfirmDeleteListener(ConvenioPaymentAdapter adapter, EditText input, CarDto c) {
        this.owner = adapter; this.input = input; this.convenio = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The typed text is kept in the adapter's pendingText. String.equals makes the check exact
        // and case-sensitive, so extra spaces make it fail.
        owner.pendingText = input.getText().toString();
        if (owner.pendingText.equals(owner.confirmacaoExclusao)) {
            // Setting null removes the node
            // pendingLabel/cobrancaConvenios/<convenio>/<numero>-<placa>. For numero 12 and placa
            // ABC1D23, the last key is "12-ABC1D23".
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                    .child("cobrancaConvenios").child(convenio.getConvenio())
                    .child(convenio.getNumero() + "-" + convenio.getPlaca())
                    .setValue(null);
            Toast.makeText(owner.activity, "Dados removidos", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.activity, "Número incorreto", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Positive-button listener for the received-amount dialog. It parses the typed amount and passes
 * it to CarListAdapter.registerExit.
 */
package app.budget;

import android.content.DialogInterface;
import android.widget.EditText;

import app.parking.model.Car;

// Após o valor informado: converte o texto (aceitando vírgula) e chama registerExit()
public final class ConfirmValueListener implements DialogInterface.OnClickListener {
    public final CarListAdapter owner;
    public final EditText input;
    public final Car pagamento;

    public ConfirmValueListener(CarListAdapter adapter, EditText input, Car c) {
        this.owner = adapter; this.input = input; this.pagamento = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.pendingNote = input.getText().toString();
        // Stays 0 when parsing fails, for example on empty or non-numeric text, so registerExit is
        // called in every case.
        double total = 0;
        try {
            // A comma decimal separator becomes a dot before parsing: "12,50" turns into "12.50"
            // and parses to 12.5.
            if (owner.pendingNote.contains(",")) owner.pendingNote = owner.pendingNote.replace(",", ".");
            total = Double.parseDouble(owner.pendingNote);
        } catch (Exception ignored) {}
        CarListAdapter.registerExit(owner, pagamento, total);
    }
}

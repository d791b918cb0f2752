/*
 * Opens a second dialog asking whether any amount was received for the car. Both of its buttons
 * end in CarListAdapter.registerExit: Ok passes the typed amount through ConfirmValueListener, and
 * Cancelar passes 0.0 through CancelValueListener.
 */
package app.budget;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.parking.model.Car;

// Interno: pergunta valor e registra

public final class ReceivedValueListener implements DialogInterface.OnClickListener {
    public final CarListAdapter owner;
    public final Car pagamento;

    public ReceivedValueListener(CarListAdapter adapter, Car c) { owner = adapter; pagamento = c; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle("Recebeu algum valor?");
        builder.setMessage("Caso positivo, informe o valor e clique em Ok.\nCaso negativo, clique em Cancelar.");

        // This same EditText is handed to ConfirmValueListener, which reads its text only when Ok
        // is pressed.
        final EditText input = new EditText(owner.activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        builder.setView(input);

        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("Ok", new ConfirmValueListener(owner, input, pagamento));
        builder.setNegativeButton("Cancelar", new CancelValueListener(owner, pagamento));
        // The dialog stays cancelable, so closing it with the back button calls neither listener
        // and registers nothing.
        builder.show();
    }
}

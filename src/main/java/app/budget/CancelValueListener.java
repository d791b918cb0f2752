/*
 * Negative-button listener for the received-amount dialog: it records the car's exit through
 * CarListAdapter.registerExit with an amount of 0.0, ignoring anything typed in the dialog.
 */
package app.budget;

import android.content.DialogInterface;

import app.parking.model.Car;

public final class CancelValueListener implements DialogInterface.OnClickListener {
    public final CarListAdapter owner;
    public final Car pagamento;

    public CancelValueListener(CarListAdapter adapter, Car c) { owner = adapter; pagamento = c; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CarListAdapter.registerExit(owner, pagamento, 0.0);
    }
}

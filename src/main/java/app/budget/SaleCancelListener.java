/*
 * Dialog click handler that, for any button, calls CarListAdapter.printReceipt with the stored
 * adapter, the stored car item and true as the third argument; the dialog and button index are
 * ignored.
 */
package app.budget;

import android.content.DialogInterface;

import app.dto.CarDto;

/**
 * Dialog click handler that passes the item to SaleCanceller.cancelSale.
 */
public final class SaleCancelListener implements DialogInterface.OnClickListener {

    public final CarListAdapter saleCanceller;
    public final CarDto saleItem;

    public SaleCancelListener(CarListAdapter saleCanceller, CarDto saleItem) {
        this.saleCanceller = saleCanceller;
        this.saleItem = saleItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CarListAdapter.printReceipt(saleCanceller, saleItem, true);
    }
}

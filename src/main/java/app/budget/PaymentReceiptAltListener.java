/*
 * On a dialog click, prints an exit receipt for the convenio adapter's currently selected record,
 * using the vehicle model given at construction. If the segundaViaReciboSaida setting is on, it
 * then asks the adapter to show its second-copy dialog with false. It differs from
 * PaymentReceiptListener only in passing false as the last printer flag and to that dialog.
 */
package app.budget;

import android.content.DialogInterface;

import app.carwash.ReceiptPrinter;
import app.dto.CarDto;
import app.settings.AppSettings;

public final class PaymentReceiptAltListener implements DialogInterface.OnClickListener {
    public final ConvenioPaymentAdapter controller;
    public final String vehicleModel;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        CarDto carDto = this.controller.selectedRegistro;
        String str = this.vehicleModel;
        String servicos = carDto.getServicos();
        this.controller.selectedRegistro.getProdutosSelecionados();
        ReceiptPrinter.printExitReceipt(carDto, str, servicos, null, null, false, true, true, false);
        if (AppSettings.segundaViaReciboSaida || AppSettings.segundaViaReciboSaida) {
            ConvenioPaymentAdapter.showSecondViaDialog(this.controller, false);
        }
    }

    public PaymentReceiptAltListener(ConvenioPaymentAdapter convenioPaymentAdapter, String str) {
        this.controller = convenioPaymentAdapter;
        this.vehicleModel = str;
    }
}

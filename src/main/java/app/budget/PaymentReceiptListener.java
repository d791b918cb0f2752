/*
 * Dialog click handler that prints an exit receipt for the convenio adapter's selectedRegistro
 * with the stored vehicle model, passing true as the final printer flag. When the
 * segundaViaReciboSaida setting is enabled, it opens the adapter's second-copy dialog with true.
 * The record is read at click time, so it reflects whatever the adapter has selected then.
 */
package app.budget;

import android.content.DialogInterface;

import app.carwash.ReceiptPrinter;
import app.dto.CarDto;
import app.settings.AppSettings;

public final class PaymentReceiptListener implements DialogInterface.OnClickListener {
    public final ConvenioPaymentAdapter controller;
    public final String vehicleModel;

    public PaymentReceiptListener(ConvenioPaymentAdapter convenioPaymentAdapter, String str) {
        this.controller = convenioPaymentAdapter;
        this.vehicleModel = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        CarDto carDto = this.controller.selectedRegistro;
        String str = this.vehicleModel;
        String servicos = carDto.getServicos();
        this.controller.selectedRegistro.getProdutosSelecionados();
        ReceiptPrinter.printExitReceipt(carDto, str, servicos, null, null, false, true, true, true);
        if (AppSettings.segundaViaReciboSaida || AppSettings.segundaViaReciboSaida) {
            ConvenioPaymentAdapter.showSecondViaDialog(this.controller, true);
        }
    }
}

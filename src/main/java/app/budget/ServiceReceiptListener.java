/*
 * Dialog click handler that prints an exit receipt for the car and vehicle model captured at
 * construction, passing true as the last printer flag where ServiceReceiptAltListener passes
 * false.
 */
package app.budget;

import android.content.DialogInterface;

import app.carwash.ReceiptPrinter;
import app.dto.CarDto;

public final class ServiceReceiptListener implements DialogInterface.OnClickListener {
    public final CarDto car;
    public final String vehicleModel;

    public ServiceReceiptListener(CarDto carDto, String str) {
        this.car = carDto;
        this.vehicleModel = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        CarDto carDto = this.car;
        String str = this.vehicleModel;
        String servicos = carDto.getServicos();
        this.car.getProdutosSelecionados();
        ReceiptPrinter.printExitReceipt(carDto, str, servicos, null, null, false, true, false, true);
    }
}

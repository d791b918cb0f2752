/*
 * Prints an exit receipt for a car fixed at construction, with the given model, when its dialog
 * button is clicked; unlike ServiceReceiptListener, it passes false as the final printer flag.
 */
package app.budget;

import android.content.DialogInterface;

import app.carwash.ReceiptPrinter;
import app.dto.CarDto;

public final class ServiceReceiptAltListener implements DialogInterface.OnClickListener {
    public final CarDto car;
    public final String vehicleModel;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        CarDto carDto = this.car;
        String str = this.vehicleModel;
        String servicos = carDto.getServicos();
        this.car.getProdutosSelecionados();
        ReceiptPrinter.printExitReceipt(carDto, str, servicos, null, null, false, true, false, false);
    }

    public ServiceReceiptAltListener(CarDto carDto, String str) {
        this.car = carDto;
        this.vehicleModel = str;
    }
}

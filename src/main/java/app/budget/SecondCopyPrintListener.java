/*
 * When its dialog button is clicked, shows a "printing second copy" toast on the convenio
 * adapter's activity. It then reprints the exit receipt for the adapter's selectedRegistro,
 * forwarding the secondCopy flag from construction as the last printer argument.
 */
package app.budget;

import android.content.DialogInterface;
import android.widget.Toast;

import app.carwash.ReceiptPrinter;
import app.dto.CarDto;

public final class SecondCopyPrintListener implements DialogInterface.OnClickListener {
    public final ConvenioPaymentAdapter controller;
    public final boolean secondCopy;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        Toast.makeText(this.controller.activity, "Imprimindo 2ª via...", Toast.LENGTH_SHORT).show();
        String modelo = this.controller.selectedRegistro.getModelo();
        // A null model is replaced by an empty string, so the receipt printer always receives a
        // non-null model.
        if (modelo == null) {
            modelo = "";
        }
        CarDto carDto = this.controller.selectedRegistro;
        String servicos = carDto.getServicos();
        this.controller.selectedRegistro.getProdutosSelecionados();
        ReceiptPrinter.printExitReceipt(carDto, modelo, servicos, null, null, false, true, true, this.secondCopy);
    }

    public SecondCopyPrintListener(ConvenioPaymentAdapter convenioPaymentAdapter, boolean secondCopy) {
        this.controller = convenioPaymentAdapter;
        this.secondCopy = secondCopy;
    }
}

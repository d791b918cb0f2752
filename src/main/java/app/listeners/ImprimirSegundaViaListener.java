/*
 * Prints a second copy of the sale shown on the sale screen, announcing it with a toast, then
 * closes the screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import app.carwash.ReceiptPrinter;

import com.mellatra.meulavajato.activity.VendaActivity;

public final class ImprimirSegundaViaListener implements DialogInterface.OnClickListener {
    public final VendaActivity activity;

    public ImprimirSegundaViaListener(VendaActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(activity, "Imprimindo 2ª via...", Toast.LENGTH_SHORT).show();
            // Uses the screen's sale and its product list; finishing follows the print call.
            ReceiptPrinter.printSalesReceipt(activity.venda, activity.produtosVenda);
            activity.finish();
        }
    }

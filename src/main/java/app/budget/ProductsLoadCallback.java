/*
 * Single-value database listener that fills in unit price and line total on the adapter's
 * productLines by matching each loaded product's name, then prints the receipt and/or writes the
 * PDF as its two flags ask. It reads adapter.clickedSale and adapter.productLines only when the
 * data arrives, so fillProductsAndPrint must set both before registering it.
 */
package app.budget;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.parking.model.Product;
import app.dto.PrintedProduct;
import app.carwash.ReceiptPrinter;
import app.carwash.PdfReport;

public final class ProductsLoadCallback implements ValueEventListener {

    public final boolean printAfterLoad;
    public final boolean printReceiptAfterLoad;
    public final SalesHistoryAdapter adapter;

    public ProductsLoadCallback(SalesHistoryAdapter adapter, boolean printAfterLoad, boolean printReceiptAfterLoad) {
        this.adapter = adapter;
        this.printAfterLoad = printAfterLoad;
        this.printReceiptAfterLoad = printReceiptAfterLoad;
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

        for (DataSnapshot data : dataSnapshot.getChildren()) {
            Product p1 = data.getValue(Product.class);

            for (PrintedProduct p2 : adapter.productLines) {

                if (p2.getNome().equals(p1.getNome())) {

                    p2.setValor(String.format(adapter.priceLocale, "%.2f", p1.getValor()));
                    // Total is unit price times the parsed quantity, e.g. 4.5 and "3" give "13,50"
                    // in the pt-BR locale; a non-numeric quantity throws NumberFormatException.
                    p2.setTotal(String.format(adapter.priceLocale, "%.2f", p1.getValor() * Integer.parseInt(p2.getQuantidade())));
                }
            }
        }

        if (printAfterLoad) {
            ReceiptPrinter.printSalesReceipt(adapter.clickedSale, adapter.productLines);
        }

        if (printReceiptAfterLoad) {
            new PdfReport(adapter.activity).generateSaleReceipt(adapter.clickedSale, adapter.productLines);
        }
    }
}

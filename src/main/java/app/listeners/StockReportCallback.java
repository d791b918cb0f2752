/*
 * Rebuilds the activity's product list from a Firebase snapshot and, when write permission is set,
 * exports a one-sheet stock spreadsheet and shares it. The title and headers take rows 0 and 1,
 * each product follows from row 2, and three summary rows come after one blank row. The activity's
 * counters are recomputed while the rows are written; afterwards valueEventListener is detached
 * from refQuery.
 */
package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.ProdutosActivity;

import app.carwash.ReportExporter;
import app.cells.CellWriter;
import app.parking.model.Product;
import app.settings.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;


public final class StockReportCallback implements ValueEventListener {
    public final ProdutosActivity activity;

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        // Counters and the list are reset on every delivery, so repeated callbacks start from
        // zero.
        this.activity.searchResultsProdutos = new ArrayList<Product>();
        this.activity.rowCount = 0;
        this.activity.total = 0;
        this.activity.valorTotal = 0.0;
        // Walks the child nodes of the snapshot and converts each one to a Product
        for (DataSnapshot child : snapshot.getChildren()) {
            Product product = child.getValue(Product.class);
            this.activity.searchResultsProdutos.add(product);
        }
        // The counters are only recomputed inside this branch; without permission they stay at
        // zero.
        if (this.activity.permissaoWrite) {
            Date agora = new Date();
            String data = DateUtils.formatDate("dd-MM-yyyy", agora);
            String hora = DateUtils.formatDate("HH-mm-ss", agora);
            ReportExporter exporter = new ReportExporter(this.activity,
                    "Estoque - " + data + " - " + hora);
            exporter.createWorkbook();
            exporter.createSheet("Estoque", 0);
            exporter.addStyledCell(0, 0, "Estoque");
            exporter.addStyledCell(1, 0, data.replaceAll("-", "/"));
            exporter.addStyledCell(2, 0, hora.replaceAll("-", ":"));
            exporter.addStyledCell(0, 1, "PRODUTO");
            exporter.addStyledCell(1, 1, "QUANTIDADE");
            exporter.addStyledCell(2, 1, "CUSTO");
            exporter.addStyledCell(3, 1, "VALOR");
            // Incremented before each write, so the first product lands on row 2.
            int row = 1;
            Iterator<Product> products = this.activity.searchResultsProdutos.iterator();
            for (; products.hasNext(); ) {
                final Product product = products.next();
                row++;
                exporter.addTextCell(0, row, product.getNome());
                exporter.addTextCell(1, row, "" + product.getQuantidade());
                exporter.addTextCell(2, row, String.format(this.activity.locale, "%.2f", product.getCusto()));
                exporter.addTextCell(3, row, String.format(this.activity.locale, "%.2f", product.getValor()));
                // rowCount counts every product, but only positive quantities add to total and
                // valorTotal. For quantity 3 at cost 2.50 and quantity -1 at cost 10, the result
                // is rowCount 2, total 3 and valorTotal 7.50.
                this.activity.rowCount += 1;
                if (product.getQuantidade() > 0) {
                    this.activity.total += product.getQuantidade();
                    this.activity.valorTotal += product.getCusto() * (double) product.getQuantidade();
                }
            }
            // Summary rows start two rows below the last product, leaving one blank row. With no
            // products, row stays 1 and the summary takes rows 3 to 5.
            exporter.addStyledCell(0, row + 2, "Número de itens");
            exporter.addTextCell(1, row + 2, "" + this.activity.rowCount);
            exporter.addStyledCell(0, row + 3, "Quantidade total de itens");
            exporter.addTextCell(1, row + 3, "" + this.activity.total);
            exporter.addStyledCell(0, row + 4, "Valor total em estoque R$");
            StringBuilder builder = new StringBuilder();
            builder.append("");
            // The stock value is formatted with the same %.2f and locale as the product columns
            // and written at column 1 of the last summary row through CellWriter.
            CellWriter.writeFormatted(this.activity.locale, "%.2f", new Object[]{this.activity.valorTotal}, builder, exporter, 1, row + 4);
            // Runs only for sheet 0, the only sheet created.
            for (int sheet = 0; sheet <= 0; ++sheet) {
                exporter.selectSheet(sheet);
                exporter.autoSizeColumns(exporter.sheet.getColumns());
            }
            exporter.save();
            exporter.shareFile();
            this.activity.refQuery.removeEventListener(this.activity
                    .valueEventListener);
        }
    }

    @Override
    public final void onCancelled(DatabaseError error) {
    }

    public StockReportCallback(ProdutosActivity activity) {
        this.activity = activity;
    }
}

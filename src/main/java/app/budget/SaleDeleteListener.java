/*
 * Handles the confirm button of a sale deletion dialog: it compares the typed text with the
 * owner's sale code and, only on an exact match, deletes the sale from its day node and its cash
 * record in Firebase.
 */
package app.budget;

import app.firebase.DatabaseRoot;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import app.parking.model.CashRecord;
import app.parking.model.Sale;
import app.carwash.HistoryKeys;

public final class SaleDeleteListener implements DialogInterface.OnClickListener {
    public final SalesHistoryAdapter owner;

    public final EditText input;
    public final Sale venda;

    public SaleDeleteListener(SalesHistoryAdapter owner, EditText input, Sale venda) {
        this.owner = owner;
        this.input = input;
        this.venda = venda;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The typed text is kept on the owner before comparing; equals is exact, so case and extra
        // spaces make the match fail.
        this.owner.pendingText = this.input.getText().toString();
        // Remover apenas se o código informado confere
        if (this.owner.pendingText.equals(this.owner.saleCode)){
            // Writing null with setValue deletes the node at that path.
            DatabaseReference reference = DatabaseRoot.getReference()
                    .child(HistoryKeys.pendingLabel).child("vendas");
            // remover do dia
            reference
                    .child(venda.getDataVenda().substring(0,10).replaceAll("/", "-"))
                    .child("" + venda.getOrdenacaoDataNumero()).setValue(null);
            // remover do caixa
            CashRecord registro = new CashRecord(venda);
            // The year, month and id of the cash path come from a CashRecord built from the same
            // sale.
            DatabaseRoot.getReference()
                    .child(HistoryKeys.pendingLabel).child("caixa")
                    .child(registro.getAno()).child(registro.getMes())
                    .child(registro.getId()).setValue(null);

            Toast.makeText(this.owner.activity, "Venda removida", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.owner.activity, "Código incorreto", Toast.LENGTH_SHORT).show();
        }
    }
}

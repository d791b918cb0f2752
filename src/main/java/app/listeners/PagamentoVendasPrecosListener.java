/*
 * Updates the payment screen's product lines from the registered products, setting each same-named
 * line's unit price and its total for the stored quantity.
 */
package app.listeners;

import app.dto.PrintedProduct;
import app.parking.model.Product;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.PagamentoActivity;

public final class PagamentoVendasPrecosListener implements ValueEventListener {
    public final PagamentoActivity activity;

    public PagamentoVendasPrecosListener(PagamentoActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onDataChange(DataSnapshot snapshot) {
            for (DataSnapshot produtoSnapshot : snapshot.getChildren()) {
                Product produto = produtoSnapshot.getValue(Product.class);

                for (PrintedProduct produtoVenda : activity.produtos) {
                    if (produtoVenda.getNome().equals(produto.getNome())) {
                        // The unit price is formatted with two decimals in the screen's locale.
                        produtoVenda.setValor(String.format(activity.locale, "%.2f", produto.getValor()));
                        // The total multiplies the unit price by the quantity parsed from text,
                        // e.g. 12.5 times 3 gives 37.50; a non-numeric quantity makes parseInt
                        // throw.
                        produtoVenda.setTotal(String.format(activity.locale, "%.2f", produto.getValor() * (double) Integer.parseInt(produtoVenda.getQuantidade())));
                    }
                }
            }
        }

        /**
         * A cancelled read leaves the lines unchanged.
         */
        @Override
public void onCancelled(DatabaseError databaseError) { }
}

/*
 * Refreshes the sale screen's product lines from the registered products, giving each line with a
 * matching name the current unit price and a total of price times quantity.
 */
package app.listeners;

import app.dto.PrintedProduct;
import app.parking.model.Product;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.VendaActivity;

public final class VendaPrecoListener implements ValueEventListener {
    public final VendaActivity activity;

    public VendaPrecoListener(VendaActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onDataChange(DataSnapshot snapshot) {
            for (DataSnapshot produtoSnapshot : snapshot.getChildren()) {
                Product produto = produtoSnapshot.getValue(Product.class);
                for (PrintedProduct produtoVenda : activity.produtosVenda) {
                    if (produtoVenda.getNome().equals(produto.getNome())) {
                        produtoVenda.setValor(String.format(activity.locale, "%.2f", produto.getValor()));
                        // The quantity is stored as text and parsed, e.g. price 8 and quantity 2
                        // give 16.00 in a dot-decimal locale; non-numeric text makes parseInt
                        // throw.
                        produtoVenda.setTotal(String.format(activity.locale, "%.2f", produto.getValor() * (double) Integer.parseInt(produtoVenda.getQuantidade())));
                    }
                }
            }
        }

        @Override
public void onCancelled(DatabaseError databaseError) {}
}

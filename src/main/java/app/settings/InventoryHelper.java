package app.settings;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.Product;

/** The business's products, produtos/<name in lower case without spaces>, and their stock. */
public final class InventoryHelper {

    public DatabaseReference produtosRef;

    public InventoryHelper() {
        produtosRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
    }

    /** Puts a quantity of the product back in stock. */
    public void returnToStock(Product produto, int quantidade) {
        // The key drops spaces and lowercases the name in the default locale, so "Cera Liquida"
        // gives "ceraliquida".
        String chave = produto.getNome().toLowerCase().replaceAll(" ", "");
        // The passed product changes too. The stored value is this local sum, not a fresh read of
        // the stock.
        produto.setQuantidade(produto.getQuantidade() + quantidade);
        produtosRef.child(chave).child("quantidade").setValue(produto.getQuantidade());
    }
}

/*
 * Removes a product after the user types the code shown in the delete dialog. A match deletes the
 * stored photo, if there is one, and then the database entry; a mismatch only shows a toast.
 */
package app.budget;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.parking.model.Product;
import app.firebase.DatabaseRoot;

public final class ProductDeleteListener implements DialogInterface.OnClickListener {
    public final ProductListAdapter adapter;
    public final EditText editText;
    public final Product produtoApagar;

    public ProductDeleteListener(ProductListAdapter productListAdapter, EditText editText, Product product) {
        this.adapter = productListAdapter;
        this.editText = editText;
        this.produtoApagar = product;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface arg0, int arg1) {
        // The typed text is compared exactly, with no trimming, against codConfirma as it stands
        // when the button is pressed, which is the code from the latest delete tap.
        if (this.editText.getText().toString().equals(this.adapter.codConfirma)) {
            if (this.produtoApagar.isFoto()) {
                // The photo's storage path is the same one ProductListAdapter loads the image
                // from, so the row image and the stored file are removed together.
                DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("fotosProdutos")
                        .child(this.produtoApagar.getId()).delete();
            }
            // products are keyed by their lowercase name without spaces
            String chave = this.produtoApagar.getNome().toLowerCase().replaceAll(" ", "");
            ((DatabaseReference) this.adapter.utilitario.produtosRef).child(chave).setValue(null);
            Toast.makeText(this.adapter.atividade, "Produto removido", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.adapter.atividade, "Número incorreto", Toast.LENGTH_SHORT).show();
    }
}

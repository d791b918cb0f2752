/*
 * Deletes the quote held in owner.selectedItem by setting its node under the executor's database
 * reference to null.
 */
package app.budget;

import android.content.DialogInterface;

import com.google.firebase.database.DatabaseReference;

import app.parking.model.Quote;

public final class DeleteOrderListener implements DialogInterface.OnClickListener {
    public final BudgetAdapter owner;

    public DeleteOrderListener(BudgetAdapter adapter) { owner = adapter; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // owner.selectedItem must already be set when the button is clicked. For id 7 and placa
        // ABC1234, the key is "7-ABC1234".
        Quote pedido = owner.selectedItem;
        // O registro é identificado por "id-placa"
        String chave = pedido.getId() + "-" + pedido.getPlaca();
        ((DatabaseReference) owner.executor.reference).child(chave).setValue(null);
    }
}

/*
 * Replaces listaVendas with every grandchild of the snapshot, each decoded as a CarDto. The two
 * nested loops flatten the groups into one list in snapshot order.
 */
package app.listeners;

import com.mellatra.meulavajato.activity.RelatorioActivity;

import app.dto.CarDto;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/** Ouvinte da lista principal de vendas. */
public final class RelatorioListaPrincipalCallback implements ValueEventListener {
    public final RelatorioActivity activity;

    public RelatorioListaPrincipalCallback(RelatorioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Clearing first means each new snapshot replaces the list instead of adding to it, so
        // repeated callbacks do not create duplicates.
        activity.listaVendas.clear();

        for (DataSnapshot newSnapshot : dataSnapshot.getChildren()) {
            for (DataSnapshot newSnapshot2 : newSnapshot.getChildren()) {
                CarDto carro = newSnapshot2.getValue(CarDto.class);
                activity.listaVendas.add(carro);
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}

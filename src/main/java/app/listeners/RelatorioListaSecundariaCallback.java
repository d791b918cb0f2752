/*
 * Replaces listaConvenio with the snapshot's direct children, each decoded as a CarDto. Unlike the
 * main list callback, it reads a single level.
 */
package app.listeners;

import com.mellatra.meulavajato.activity.RelatorioActivity;

import app.dto.CarDto;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/** Ouvinte da lista secundária de vendas filtrada. */
public final class RelatorioListaSecundariaCallback implements ValueEventListener {
    public final RelatorioActivity activity;

    public RelatorioListaSecundariaCallback(RelatorioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Clearing first makes each snapshot replace the previous contents, so the list never
        // holds duplicates from earlier calls.
        activity.listaConvenio.clear();

        for (DataSnapshot newSnapshot : dataSnapshot.getChildren()) {
            CarDto carro = newSnapshot.getValue(CarDto.class);
            activity.listaConvenio.add(carro);
        }

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}

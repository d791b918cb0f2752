/*
 * Maps every child of the snapshot to a CarDto and appends it to the report activity's
 * listaConvenio. The list is not cleared first, so each delivery adds its children after whatever
 * the list already holds.
 */
package app.listeners;

import app.dto.CarDto;
import com.mellatra.meulavajato.activity.RelatorioActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Acrescenta à lista de vendas da RelatorioActivity cada carro lido.
 */
public final class RelatorioRecordsCallback implements ValueEventListener {

    public final RelatorioActivity activity;

    public RelatorioRecordsCallback(RelatorioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            CarDto car = snapshot.getValue(CarDto.class);
            activity.listaConvenio.add(car);
        }


    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

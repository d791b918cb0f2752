/*
 * Collects into the activity's listaConvenio the records found two levels under the snapshot whose
 * exit date matches a date in the given list. Matches are appended, so earlier entries stay.
 */
package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;

import java.util.ArrayList;

import app.dto.CarDto;

public final class RelatorioFilter implements ValueEventListener {
    public final RelatorioActivity activity;
    public final ArrayList list;

    public RelatorioFilter(RelatorioActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            for (DataSnapshot dbSnapshot : snapshot.getChildren()) {
                // The first ten characters of dataSaida, with slashes turned into dashes, are
                // searched for in the list's text form, so dd/MM/yyyy matches any element
                // containing dd-MM-yyyy. dataSaida must have at least ten characters.
                CarDto carDto = dbSnapshot.getValue(CarDto.class);
                // Keeps the sales whose exit date appears in the given list
                if (list.toString().contains(carDto.getDataSaida().substring(0, 10)
                        .replace("/", "-"))) {
                    activity.listaConvenio.add(carDto);
                }
            }
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

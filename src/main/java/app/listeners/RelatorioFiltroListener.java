/*
 * Adds to the report screen's agreement list each car whose exit date appears in the given list of
 * dates.
 */
package app.listeners;

import java.util.ArrayList;

import app.dto.CarDto;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;

public final class RelatorioFiltroListener implements ValueEventListener {
    public final RelatorioActivity activity;
    public final ArrayList lista;

    public RelatorioFiltroListener(RelatorioActivity activity, ArrayList lista) {
        this.activity = activity;
        this.lista = lista;
    }

        
        @Override
public void onDataChange(DataSnapshot snapshot) {
            for (DataSnapshot carroSnapshot : snapshot.getChildren()) {
                CarDto carro = carroSnapshot.getValue(CarDto.class);

                // The first ten characters of the exit date, with slashes turned into hyphens
                // (dd/mm/yyyy becomes dd-mm-yyyy), are searched in the list's string form, so any
                // substring match counts.
                if (lista.toString().contains(carro.getDataSaida().substring(0, 10).replace("/", "-"))) {
                    activity.listaConvenio.add(carro);
                }
            }
        }

        @Override
public void onCancelled(DatabaseError databaseError) {}
}

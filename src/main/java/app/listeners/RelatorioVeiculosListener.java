/*
 * Rebuilds the report's vehicle data from a snapshot of cars, keeping only cars whose
 * noEstacionamento is 1. For each kept car it appends the plate to a " / "-separated text and
 * increments the count in indiceSelecionado. It also adds the car's service and product values to
 * totalExtra and stores the car in a new listaMovimentos.
 */
package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;

import java.util.ArrayList;

import app.parking.model.Car;

public final class RelatorioVeiculosListener implements ValueEventListener {

    public final RelatorioActivity activity;

    public RelatorioVeiculosListener(RelatorioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Car car;
        // All four fields are reset before the loop, so each callback replaces the earlier
        // results.
        activity.listaMovimentos = new ArrayList<>();
        activity.textoFiltro = "";
        activity.indiceSelecionado = 0;
        activity.totalExtra = 0.0;
        for (DataSnapshot snap : dataSnapshot.getChildren()) {
            car = snap.getValue(Car.class);
            if (car.getNoEstacionamento() == 1) {
                // The separator goes before every plate except the first: plates ABC and XYZ give
                // "ABC / XYZ".
                if (!activity.textoFiltro.isEmpty())
                    activity.textoFiltro = activity.textoFiltro.concat(" / ");
                activity.textoFiltro = activity.textoFiltro.concat(car.getPlaca());
                activity.indiceSelecionado++;
                // Only the service and product values are summed; other values on the car are not
                // counted.
                activity.totalExtra = activity.totalExtra +                     car.getValorEmServicos() + car.getValorEmProdutos();
                activity.listaMovimentos.add(car);
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}

/*
 * Reloads the report's listaRegistros from a snapshot, replacing its contents with each child
 * mapped to Expense, in snapshot order.
 */
package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;

import app.parking.model.Expense;

public final class RelatorioServicosListener implements ValueEventListener {

    public final RelatorioActivity activity;

    public RelatorioServicosListener(RelatorioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Expense funcionario;
        // Clearing first keeps repeated callbacks from duplicating entries.
        activity.listaRegistros.clear();
        for (DataSnapshot it : dataSnapshot.getChildren()) {
            funcionario = it.getValue(Expense.class);
            activity.listaRegistros.add(funcionario);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}

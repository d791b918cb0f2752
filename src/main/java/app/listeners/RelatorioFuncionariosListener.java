/*
 * Rebuilds the report screen's employee lists from the login records. Only enabled employees of
 * the current establishment are kept, with names and records in parallel lists after a leading
 * label entry. The daily and weekly spinners become visible once enough names exist.
 */
package app.listeners;

import android.view.View;

import app.carwash.HistoryKeys;
import app.parking.model.Login;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;

public final class RelatorioFuncionariosListener implements ValueEventListener {
        public final RelatorioActivity activity;

    public RelatorioFuncionariosListener(RelatorioActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onDataChange(DataSnapshot snapshot) {
            // Clearing first stops repeated callbacks from duplicating entries; the label sits at
            // index 0, so name i matches funcionarios at i minus one.
            activity.nomesFuncionarios.clear();
            activity.funcionarios.clear();
            activity.nomesFuncionarios.add("Relatório por funcionário");

            for (DataSnapshot funcionarioSnapshot : snapshot.getChildren()) {
                Login funcionario = funcionarioSnapshot.getValue(Login.class);

                // An employee must match both the establishment id and the name held in
                // HistoryKeys.
                if (funcionario.isHabilitado() &&
                        (funcionario.getIdEstacionamento() == HistoryKeys.pendingCount && funcionario.getNomeEstacionamento().equals(HistoryKeys.pendingText))) {
                    activity.nomesFuncionarios.add(funcionario.getNome());
                    activity.funcionarios.add(funcionario);
                }
            }

            // A size above 2 means the label plus at least two employees.
            if (activity.nomesFuncionarios.size() > 2) {
                activity.spFuncionariosDiario.setVisibility(View.VISIBLE);
                activity.spFuncionariosSemanal.setVisibility(View.VISIBLE);
            }

            activity.adaptadorFuncionarios.notifyDataSetChanged();
        }

        @Override
public void onCancelled(DatabaseError databaseError) {
        }
}

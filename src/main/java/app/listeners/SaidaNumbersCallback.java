/*
 * Rebuilds the exit screen's prism spinner whenever the watched prisms change: the placeholder
 * comes first, then the number of each prism marked available, in snapshot order. The new list and
 * adapter replace the activity's previous ones. SaidaNumberSelectListener reads the selected entry
 * from that spinner.
 */
package app.listeners;

import android.widget.ArrayAdapter;

import app.parking.model.Prism;
import com.mellatra.meulavajato.activity.SaidaActivity;

import java.util.ArrayList;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Preenche o spinner de prismas da SaidaActivity com os números disponíveis.
 */
public final class SaidaNumbersCallback implements ValueEventListener {

    public final SaidaActivity activity;

    public SaidaNumbersCallback(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // Starting from a new list drops numbers taken since the last update. Index 0 stays the
        // placeholder, which the selection listener ignores.
        activity.listaPrismas = new ArrayList<>();
        activity.listaPrismas.add("Selecione o número");
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            Prism prism = snapshot.getValue(Prism.class);
            if (prism.isDisponivel()) {
                activity.listaPrismas.add(prism.getNumero());
            }
        }
        activity.prismasAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, activity.listaPrismas);
        activity.prismasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.spinnerPrisma.setAdapter(activity.prismasAdapter);
        activity.prismasAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

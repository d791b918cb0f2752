/*
 * Rebuilds the prism-number spinner of the registration activity each time the watched node
 * changes. The list always starts with the placeholder entry, followed by the number of each child
 * whose prism is marked available, in snapshot order. The list and its adapter are stored on the
 * activity and replaced on each call instead of being updated in place.
 */
package app.listeners;

import android.widget.ArrayAdapter;

import app.parking.model.Prism;
import com.mellatra.meulavajato.activity.CadastroActivity;

import java.util.ArrayList;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Preenche o spinner de prismas da CadastroActivity com os números disponíveis.
 */
public final class CadastroSlotsCallback implements ValueEventListener {

    public final CadastroActivity activity;

    public CadastroSlotsCallback(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // A new list is built on each call, so numbers taken since the last update drop out. Index
        // 0 is the placeholder, which CadastroNumberSelectListener turns into an empty field.
        activity.itemNames = new ArrayList<>();
        activity.itemNames.add("Selecione o número");
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            Prism prism = snapshot.getValue(Prism.class);
            if (prism.isDisponivel()) {
                activity.itemNames.add(prism.getNumero());
            }
        }
        // The rebuilt adapter goes on prismaSpinner, the same spinner CadastroNumberSelectListener
        // reads from.
        activity.prismasAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, activity.itemNames);
        activity.prismasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.prismaSpinner.setAdapter(activity.prismasAdapter);
        activity.prismasAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

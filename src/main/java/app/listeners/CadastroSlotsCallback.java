package app.listeners;

import android.widget.ArrayAdapter;

import app.parking.model.Prism;
import com.mellatra.meulavajato.activity.CadastroActivity;

import java.util.ArrayList;

import z5.a_2;
import z5.b_2;
import z5.o_2;

/**
 * Preenche o spinner de prismas da CadastroActivity com os números disponíveis.
 */
public final class CadastroSlotsCallback implements o_2 {

    public final CadastroActivity activity;

    public CadastroSlotsCallback(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(a_2 dataSnapshot) {
        // A fresh list is built each time, with the placeholder at position 0.
        // CadastroNumberSelectListener ignores that placeholder text.
        activity.itemNames = new ArrayList<>();
        activity.itemNames.add("Selecione o número");
        for (a_2 snapshot : dataSnapshot.a()) {
            Prism prism = snapshot.c(Prism.class);
            if (prism.isDisponivel()) {
                activity.itemNames.add(prism.getNumero());
            }
        }
        // The rebuilt adapter goes on modelSpinner, the same spinner CadastroNumberSelectListener
        // reads from.
        activity.prismaAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, activity.itemNames);
        activity.prismaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.modelSpinner.setAdapter(activity.prismaAdapter);
        activity.prismaAdapter.notifyDataSetChanged();
    }

    @Override
    public final void c(b_2 databaseError) {
    }
}

package app.listeners;

import android.widget.ArrayAdapter;

import app.parking.model.Prism;
import com.mellatra.meulavajato.activity.SaidaActivity;

import java.util.ArrayList;

import z5.a_2;
import z5.b_2;
import z5.o_2;

/**
 * Preenche o spinner de prismas da SaidaActivity com os números disponíveis.
 */
public final class SaidaNumbersCallback implements o_2 {

    public final SaidaActivity activity;

    public SaidaNumbersCallback(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(a_2 dataSnapshot) {
        // A fresh list is built on every delivery, so stale numbers from an earlier read are never
        // kept.
        activity.listaPrismas = new ArrayList<>();
        // The placeholder always sits at position 0. SaidaNumberSelectListener matches this exact
        // text to ignore it.
        activity.listaPrismas.add("Selecione o número");
        for (a_2 snapshot : dataSnapshot.a()) {
            Prism prism = snapshot.c(Prism.class);
            // Only free prisms are offered. With none free, the spinner holds just the
            // placeholder.
            if (prism.isDisponivel()) {
                activity.listaPrismas.add(prism.getNumero());
            }
        }
        // The adapter is rebuilt and reattached each time. Reattaching can make the spinner fire a
        // new selection for position 0.
        activity.prismaAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, activity.listaPrismas);
        activity.prismaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.prismaSpinner.setAdapter(activity.prismaAdapter);
        activity.prismaAdapter.notifyDataSetChanged();
    }

    @Override
    public final void c(b_2 databaseError) {
    }
}

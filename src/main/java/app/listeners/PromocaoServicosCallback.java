/*
 * Rebuilds the activity's list of service names from the snapshot: a placeholder first, then each
 * child's name decoded through Service. It then selects the saved promotion and gift services in
 * the two spinners and notifies the adapter.
 */
package app.listeners;

import com.mellatra.meulavajato.activity.PromocaoActivity;

import app.parking.model.Service;
import app.settings.PromotionConfig;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/** Ouvinte dos serviços disponíveis para os spinners. */
public final class PromocaoServicosCallback implements ValueEventListener {
    public final PromocaoActivity activity;

    public PromocaoServicosCallback(PromocaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        activity.servicos.clear();
        // The placeholder is at position 0, so real services start at position 1.
        activity.servicos.add("Escolha o serviço");

        for (DataSnapshot data1 : dataSnapshot.getChildren()) {
            Service s = data1.getValue(Service.class);
            activity.servicos.add(s.getNome());
        }

        // Both positions are looked up in the list just rebuilt, with getPosicaoServico matching
        // the names stored in PromotionConfig.
        activity.servicoSpinner.setSelection(PromocaoActivity.getPosicaoServico(activity, PromotionConfig.servicoPromocao));
        activity.brindeSpinner.setSelection(PromocaoActivity.getPosicaoServico(activity, PromotionConfig.servicoBrinde));
        // The adapter is notified only after the list is refilled and both selections are set.
        activity.adapter.notifyDataSetChanged();

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}

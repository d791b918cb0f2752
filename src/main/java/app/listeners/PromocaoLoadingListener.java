/*
 * Sets the promotion screen's controls according to whether the watched snapshot exists. If it
 * exists, the toggle, save button, access count field and both spinners are disabled and the
 * explanation text is shown. If it does not, only the save button is enabled and the explanation
 * is hidden.
 */
package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.activity.PromocaoActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/** Bloqueia a edição da promoção quando ela já existe. */
public final class PromocaoLoadingListener implements ValueEventListener {
    public final PromocaoActivity activity;

    public PromocaoLoadingListener(PromocaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            activity.promocaoToggle.setEnabled(false);
            activity.salvarButton.setEnabled(false);
            activity.numeroAcessosField.setEnabled(false);
            activity.servicoSpinner.setEnabled(false);
            activity.brindeSpinner.setEnabled(false);
            activity.explicacaoCondicaoView.setVisibility(View.VISIBLE);
        } else {
            // The other controls are not re-enabled in this branch, so they keep whatever state
            // they already had.
            activity.salvarButton.setEnabled(true);
            activity.explicacaoCondicaoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}

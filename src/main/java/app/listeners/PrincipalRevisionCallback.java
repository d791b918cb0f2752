/*
 * Counts, on each change of the watched scheduled-services node, the entries whose revision date
 * lies within seven days, and shows that count as a badge on the main screen. The counter and the
 * last mapped entry live on the activity. The badge text and icon are visible only when the count
 * is positive.
 */
package app.listeners;

import android.view.View;

import app.parking.model.ScheduledService;
import app.settings.DateUtils;
import com.mellatra.meulavajato.activity.ActivityPrincipal;

import java.util.Date;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Conta na ActivityPrincipal as revisões programadas para os próximos dias.
 */
public final class PrincipalRevisionCallback implements ValueEventListener {

    public final ActivityPrincipal activity;

    public PrincipalRevisionCallback(ActivityPrincipal activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        Date dataAtual = new Date();
        // The counter is reset before the loop because it is rebuilt from the whole snapshot on
        // every change.
        activity.contadorRevisoes = 0;
        for (DataSnapshot convenioSnapshot : dataSnapshot.getChildren()) {
            activity.convenioService = convenioSnapshot.getValue(ScheduledService.class);

            int diferenca = DateUtils.daysBetween(dataAtual,
                    activity.convenioService.getDataRevisao());

            // Any difference of 7 or less is counted, including zero and negative values. For
            // example, 3 and -2 both count while 8 does not; the sign for past dates comes from
            // DateUtils.daysBetween.
            if (diferenca <= 7) {
                activity.contadorRevisoes++;
            }
        }
        if (activity.contadorRevisoes > 0) {
            activity.numeroRevisoesProgramadasText.setText(new StringBuilder().append(activity.contadorRevisoes).toString());
            activity.numeroRevisoesProgramadasText.setVisibility(View.VISIBLE);
            activity.numeroRevisoesProgramadasIcon.setVisibility(View.VISIBLE);
        } else {
            activity.numeroRevisoesProgramadasText.setVisibility(View.INVISIBLE);
            activity.numeroRevisoesProgramadasIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

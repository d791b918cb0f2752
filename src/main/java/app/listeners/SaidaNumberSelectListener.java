/*
 * Assigns a prism to the car on the exit screen when a real number is picked in its spinner. The
 * number is stored on the car, and the prism is marked unavailable under the lot's prismas node.
 * The car's patio record then gets the number, and the spinner is replaced on screen by the prism
 * icon and number.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import com.mellatra.meulavajato.activity.SaidaActivity;

/**
 * Reserva o prisma escolhido no spinner da SaidaActivity e passa a exibi-lo.
 */
public final class SaidaNumberSelectListener implements AdapterView.OnItemSelectedListener {

    public final SaidaActivity activity;

    public SaidaNumberSelectListener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.placeholderText = activity.spinnerPrisma.getSelectedItem().toString();

        // The placeholder text triggers no writes and no view changes, so while it stays selected
        // the open-prism views remain as they are.
        if (!activity.placeholderText.equals("Selecione o número")) {
            activity.carro.setPrisma(activity.placeholderText);
            // The prism is keyed by its number under the label that PrincipalLoginCallback built,
            // so the number must match a child key there.
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas").child(activity.placeholderText).child("disponivel").setValue(false);
            VehiclePathHelper.vehiclePath(activity.carro, DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio"), "prisma").setValue(activity.carro.getPrisma());
            activity.spinnerPrisma.setVisibility(View.INVISIBLE);
            activity.ivPrisma.setVisibility(View.VISIBLE);
            activity.tvNumeroPrisma.setVisibility(View.VISIBLE);
            activity.ivPrismaEmAberto.setVisibility(View.INVISIBLE);
            activity.tvNumeroPrismaEmAberto.setVisibility(View.INVISIBLE);
            activity.tvNumeroPrisma.setText(activity.carro.getPrisma());
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Deletes the scheduled service that the adapter has selected, removing its entry under
 * revisoesRef when the dialog button is pressed.
 */
package app.budget;

import android.content.DialogInterface;

import com.google.firebase.database.DatabaseReference;

import app.parking.model.ScheduledService;

public final class ServiceDeleteListener implements DialogInterface.OnClickListener {

    public final RevisaoProgramadaAdapter serviceHolder;

    public ServiceDeleteListener(RevisaoProgramadaAdapter serviceHolder) {
        this.serviceHolder = serviceHolder;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface arg0, int arg1) {
        // The key joins the id and the plate with a hyphen, so id 7 with plate ABC1234 removes the
        // child "7-ABC1234".
        ScheduledService servico = this.serviceHolder.revisaoSelecionada;
        ((DatabaseReference) this.serviceHolder.revisionDbRefs.revisoesRef).child(servico.getId() + "-" + servico.getPlaca()).setValue(null);
    }

}

package app.budget;

import android.content.DialogInterface;

import app.parking.model.ScheduledService;

/**
 * Removes the holder's selected vehicle, keyed by id and plate joined with a dash, for example
 * "12-ABC1234".
 */
public final class ServiceDeleteListener implements DialogInterface.OnClickListener {

    public final ServiceHolder serviceHolder;

    public ServiceDeleteListener(ServiceHolder serviceHolder) {
        this.serviceHolder = serviceHolder;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface arg0, int arg1) {
        ScheduledService servico = this.serviceHolder.itemSelecionado;
        ((z5.e_2) this.serviceHolder.utilitario.veiculosRef).m(servico.getId() + "-" + servico.getPlaca()).o(null);
    }

}

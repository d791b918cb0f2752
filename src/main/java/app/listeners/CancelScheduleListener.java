/*
 * Handles a button on a cancel dialog for SaidaActivity, ignoring which button it was. It passes
 * the plate of the activity's carro to bancoDados.removerDoPatio, shows a short cancellation toast
 * and then finishes the activity.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mellatra.meulavajato.activity.SaidaActivity;

public final class CancelScheduleListener implements DialogInterface.OnClickListener{
    public final SaidaActivity activity;

    public CancelScheduleListener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){

        activity.bancoDados.removerDoPatio(activity.carro.getPlaca());
        Toast.makeText(activity,"Agendamento de veículo cancelado!",Toast.LENGTH_SHORT).show();

        activity.finish();

    }
}

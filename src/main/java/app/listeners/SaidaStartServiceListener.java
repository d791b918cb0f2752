/*
 * Dialog confirmation that starts the service on the exit screen. The current time as HH:mm:ss is
 * shown, stored on the car and written to the car's inicioServico field under the patio node,
 * keyed by plate. Employees then lose the start button, and a WhatsApp notice dialog is offered
 * when the car has SMS enabled.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import app.settings.DateUtils;
import app.carwash.AppState;
import com.mellatra.meulavajato.activity.SaidaActivity;

import java.util.Date;

/**
 * Registra o início do serviço na SaidaActivity e no pátio.
 */
public final class SaidaStartServiceListener implements DialogInterface.OnClickListener {

    public final SaidaActivity activity;

    public SaidaStartServiceListener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String data = DateUtils.formatDate("HH:mm:ss", new Date());
        activity.tvHoraInicioServico.setText(data);
        activity.carro.setInicioServico(data);
        activity.bancoDados.referencia.child("patio").child(activity.carro.getPlaca()).child("inicioServico").setValue(data);
        // Only the funcionario access level hides the button. AppState.userName holds the access
        // level set by PrincipalLoginCallback.
        if (AppState.userName.equals("funcionario")) {
            activity.btHoraInicioServico.setVisibility(View.INVISIBLE);
        }
        Toast.makeText(activity, "Serviço iniciado!", Toast.LENGTH_SHORT).show();
        if (activity.carro.isEnviarSMS()) {
            SaidaActivity.mostrarDialogoMensagem(activity, "Avisar cliente por WhatsApp sobre o início da execução do(s) serviço(s)?", true);
        }
    }
}

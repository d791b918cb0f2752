/*
 * Marks the current car's service as finished when the dialog is confirmed. The current time is
 * shown on screen, stored on the car and written to the database, and the customer may then be
 * offered a WhatsApp notice.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.mellatra.meulavajato.activity.SaidaActivity;

import java.util.Date;

import app.carwash.AppState;
import app.settings.DateUtils;

public final class FinishServicoListener implements DialogInterface.OnClickListener {
    public final SaidaActivity activity;

    public FinishServicoListener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The time includes seconds, e.g. 14:05:09, and the same string goes to the label, the
        // model and the patio entry keyed by plate.
        String horaAtualStr = DateUtils.formatDate("HH:mm:ss", new Date());
        activity.tvHoraFimServico.setText(horaAtualStr);
        activity.carro.setFimServico(horaAtualStr);
        activity.bancoDados.referencia.child("patio")
                .child(activity.carro.getPlaca())
                .child("fimServico")
                .setValue(horaAtualStr);
        // Employee users lose the end-time button after one use; other users keep it.
        if (AppState.userName.equals("funcionario")) {
            activity.btHoraFimServico.setVisibility(View.INVISIBLE);
        }
        Toast.makeText(activity, "Serviço concluído!", Toast.LENGTH_SHORT).show();
        if (activity.carro.isEnviarSMS()) {
            SaidaActivity.mostrarDialogoMensagem(activity, "Avisar cliente por WhatsApp" +
                    " da conclusão do(s) serviço(s)?", false);
        }
    }
}

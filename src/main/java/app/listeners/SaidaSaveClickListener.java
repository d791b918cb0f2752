/*
 * Saves the customer name and mobile number edited on the exit screen. After trimming, the number
 * must be empty or 14 or 15 characters long; otherwise only a warning toast appears and nothing is
 * stored. On success the car object is updated and its SMS flag is derived. The three fields are
 * then written to both the patio and carros records of the car, the notify and receipt buttons are
 * refreshed, and the edit panel is removed.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.settings.AppSettings;
import com.mellatra.meulavajato.activity.SaidaActivity;

/**
 * Salva nome e celular do cliente na SaidaActivity, no pátio e no cadastro de carros.
 */
public final class SaidaSaveClickListener implements View.OnClickListener {

    public final SaidaActivity activity;

    public SaidaSaveClickListener(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // celular vazio ou com máscara completa (14 ou 15 caracteres)
        if (activity.etEditarCelularCliente.getText().toString().trim().length() == 0 ||
                activity.etEditarCelularCliente.getText().toString().trim().length() == 15 || activity.etEditarCelularCliente.getText().toString().trim().length() == 14) {

            activity.carro.setNomeCliente(activity.etEditarNomeCliente.getText().toString().trim());
            activity.carro.setCelularCliente(activity.etEditarCelularCliente.getText().toString().trim());

            // SMS is enabled only when both trimmed fields are non-empty; for example, a name with
            // an empty number gives false.
            if (!activity.carro.getNomeCliente().isEmpty() && !activity.carro.getCelularCliente().isEmpty()) {
                activity.carro.setEnviarSMS(true);
            } else {
                activity.carro.setEnviarSMS(false);
            }

            // The same three fields go to the patio entry and to the carros entry so that both
            // records hold the same values.
            VehiclePathHelper.vehiclePath(activity.carro, activity.bancoDados.referencia.child("patio"), "nomeCliente").setValue(activity.carro.getNomeCliente());
            VehiclePathHelper.vehiclePath(activity.carro, activity.bancoDados.referencia.child("patio"), "celularCliente").setValue(activity.carro.getCelularCliente());
            VehiclePathHelper.vehiclePath(activity.carro, activity.bancoDados.referencia.child("patio"), "enviarSMS").setValue(activity.carro.isEnviarSMS());

            VehiclePathHelper.vehiclePath(activity.carro, activity.bancoDados.referencia.child("carros"), "nomeCliente").setValue(activity.carro.getNomeCliente());
            VehiclePathHelper.vehiclePath(activity.carro, activity.bancoDados.referencia.child("carros"), "celularCliente").setValue(activity.carro.getCelularCliente());
            VehiclePathHelper.vehiclePath(activity.carro, activity.bancoDados.referencia.child("carros"), "enviarSMS").setValue(activity.carro.isEnviarSMS());

            // With PDF enabled, both buttons are enabled. Without it, the notify button needs both
            // the SMS flag and WhatsApp messages turned on, and disabling it leaves the receipt
            // button as it was.
            if (!AppSettings.habilitarPDF) {
                if (activity.carro.isEnviarSMS() && AppSettings.habilitarMensagemWhatsApp) {
                    activity.btAvisarCliente.setEnabled(true);
                    activity.btSegundaViaRecibo.setEnabled(true);
                } else {
                    activity.btAvisarCliente.setEnabled(false);
                }
            } else {
                activity.btAvisarCliente.setEnabled(true);
                activity.btSegundaViaRecibo.setEnabled(true);
            }
            Toast.makeText(activity, "Dados atualizados", Toast.LENGTH_SHORT).show();
            // Setting the field to null after removing the view lets the activity see that no edit
            // panel is shown.
            activity.parentLinearLayout.removeView(activity.viewAtualizarDadosCliente);
            activity.viewAtualizarDadosCliente = null;
        } else {
            Toast.makeText(activity, "Verifique os dados informados", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Completes a vehicle check-in after a lookup by plate. If the lookup returned no Car, it tags the
 * client record for a budget or a scheduled revision and writes it under patio, keyed by plate. It
 * then follows either an entry flow or a scheduling flow. The entry flow sends a WhatsApp message,
 * then asks about printing, prints directly, offers to delete the source budget or revision, or
 * just finishes. The scheduling flow sends the message, may print over Bluetooth and finishes. If
 * a Car already exists, nothing is saved and the user is warned.
 */
package app.listeners;

import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.CadastroActivity;

import app.carwash.AppState;
import app.carwash.BluetoothPrinter;
import app.carwash.ReceiptPrinter;
import app.parking.model.Car;
import app.settings.AppSettings;

public final class CadastroVeiculoSaveListener implements ValueEventListener {
    public final CadastroActivity activity;

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A null Car means the plate was not found, so it is free to register.
        if (dataSnapshot.getValue(Car.class) == null) {
            // The budget flags take precedence over revisaoProgramadaAprovada; if no flag is set,
            // infoAuxiliar keeps its current value.
            if (activity.orcamentoAprovado || activity.agendarOrcamento) {
                activity.clienteAtual.setInfoAuxiliar(AppState.paymentEnabled ? "orcamento" : "orcamento");
            } else if (activity.revisaoProgramadaAprovada) {
                activity.clienteAtual.setInfoAuxiliar(AppState.paymentEnabled ? "revisao programada" : "revisao programada");
            }
            // The write is issued before any dialog or finish, so the record is saved whichever
            // path follows.
            activity.cacheList.referencia.child("patio")
                    .child(activity.clienteAtual.getPlaca())
                    .setValue(activity.clienteAtual);
            // The entry flow runs only when checkedOnce and agendarOrcamento are both false;
            // otherwise the branch below treats the save as a scheduling.
            if (!activity.checkedOnce && !activity.agendarOrcamento) {
                Toast.makeText(activity, "Veículo cadastrado", Toast.LENGTH_SHORT).show();
                Boolean enviouMsg = activity.sendWhatsAppMessage();
                // With a message sent and printing on, the user must choose: Sim goes to
                // RegistrationCloseListener and Não goes to FinishClickListener; the dialog cannot
                // be cancelled without a choice.
                if (enviouMsg && activity.imprimirReciboSwitch.isChecked()) {
                    activity.alertBuilder = new AlertDialog.Builder(activity);
                    activity.alertBuilder.setTitle("Imprimir ticket")
                            .setMessage("Imprimir ticket de entrada?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Sim", new RegistrationCloseListener(activity))
                            .setNegativeButton("Não", new FinishClickListener(activity))
                            .setCancelable(false)
                            .show();
                } else if (!enviouMsg && activity.imprimirReciboSwitch.isChecked()) {
                    // If no message was sent, the ticket prints without asking and the screen
                    // closes.
                    CadastroActivity.printTicket(activity);
                    activity.finish();
                } else {
                    // With printing off, a vehicle that came from a budget or an approved revision
                    // opens a dialog about deleting that record instead of closing.
                    if (activity.orcamentoAprovado || activity.agendarOrcamento) {
                        CadastroActivity.showDeleteBudgetDialog(activity);
                    } else if (activity.revisaoProgramadaAprovada) {
                        CadastroActivity.showDeleteRevisionDialog(activity);
                    } else {
                        activity.finish();
                    }
                }
            } else {
                String mensagem = "Veículo agendado";
                Toast.makeText(activity, mensagem, Toast.LENGTH_SHORT).show();
                activity.sendWhatsAppMessage();
                if (activity.imprimirReciboSwitch.isChecked()) {
                    // In this flow printing happens only when a printer is configured; otherwise
                    // the switch has no effect.
                    if (AppSettings.configurouImpressora) {
                        try {
                            // The printer is connected only when not already connected. Any
                            // exception from connecting or printing is just logged, and the screen
                            // still finishes.
                            if (!BluetoothPrinter.isConnected()) {
                                BluetoothPrinter.connectPrinter();
                            }
                            if (activity.imprimirReciboSwitch.isChecked()) {
                                Toast.makeText(activity, "Imprimindo ticket...", Toast.LENGTH_SHORT).show();
                                ReceiptPrinter.printVehicleEntry(activity.clienteAtual, activity.bitmapTicket, activity.anunciosList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                activity.finish();
            }
        } else {
            // For a vehicle already in the yard nothing is written, and the screen stays open so
            // the plate can be corrected.
            String mensagem = "Este veículo já está no pátio.\nVerifique a placa informada.";
            Toast.makeText(activity, mensagem, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    public CadastroVeiculoSaveListener(CadastroActivity activity) {
        this.activity = activity;
    }
}

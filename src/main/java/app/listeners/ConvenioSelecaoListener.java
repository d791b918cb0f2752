/*
 * Applies the agreement chosen in a spinner to the car on the exit screen. The choice is resolved
 * to an agreement record, whose name, contact name and contact phone, plus an SMS flag, are
 * written under the car's plate in the yard node. The same values are mirrored on the screen's car
 * object and widgets. The prompt entry only shows a hint, and choosing the car's current agreement
 * does nothing.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.Toast;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.carwash.AppState;
import app.parking.model.Agreement;

import com.google.firebase.database.DatabaseReference;
import com.mellatra.meulavajato.activity.SaidaActivity;

public final class ConvenioSelecaoListener implements DialogInterface.OnClickListener {
    public final SaidaActivity activity;
    public final Spinner convenioSpinner;

    public ConvenioSelecaoListener(SaidaActivity activity, Spinner convenioSpinner) {
        this.activity = activity;
        this.convenioSpinner = convenioSpinner;
    }

        
        @Override
public void onClick(DialogInterface dialogInterface, int i) {
            // The spinner's selected text drives everything; the Remover convênio entry maps to an
            // empty name, meaning no agreement.
            String convenioSelecionado = convenioSpinner.getSelectedItem().toString();

            if (convenioSelecionado.equals("Remover convênio")) {
                convenioSelecionado = "";
            }

            // The prompt entry is not a real agreement, so a toast is shown, the dialog is closed
            // and nothing is saved.
            if (convenioSelecionado.equals("Escolha o convênio")) {
                Toast.makeText(activity, "Escolha o convênio", Toast.LENGTH_SHORT).show();
                dialogInterface.dismiss();
            } else if (!convenioSelecionado.equals(activity.carro.getConvenio())) {
                Agreement newUser = new Agreement();

                // An empty name keeps the blank agreement, so the saved fields are cleared instead
                // of keeping values from a previous agreement.
                if (convenioSelecionado.isEmpty()) {
                    newUser.setNome("");
                    newUser.setNomeContato("");
                    newUser.setTelefoneContato("");
                } else {
                    // Find the selected agreement by name
                    int j;
                    // Scans the shared agreements list for the first entry whose name equals the
                    // selection; the record found replaces the blank one.
                    for (j = 0; !(convenioSelecionado.equals(AppState.agreements.get(j).getNome())) && j < AppState.agreements.size(); j++) ;

                    newUser = AppState.agreements.get(j);
                }

                DatabaseReference historicoPatioRef = DatabaseRoot.getReference()
                        .child(HistoryKeys.pendingLabel);
                String placaCarro = activity.carro.getPlaca();
                historicoPatioRef.child("patio").child(placaCarro).child("convenio").setValue(newUser.getNome());
                historicoPatioRef.child("patio").child(placaCarro).child("nomeCliente").setValue(newUser.getNomeContato());
                historicoPatioRef.child("patio").child(placaCarro).child("celularCliente").setValue(newUser.getTelefoneContato());

                // The SMS flag is true exactly when an agreement name is set.
                if (!newUser.getNome().isEmpty()) {
                    historicoPatioRef.child("patio").child(placaCarro).child("enviarSMS").setValue(true);
                } else {
                    historicoPatioRef.child("patio").child(placaCarro).child("enviarSMS").setValue(false);
                }

                activity.carro.setConvenio(newUser.getNome());
                activity.carro.setNomeCliente(newUser.getNomeContato());
                activity.carro.setCelularCliente(newUser.getTelefoneContato());
                // The total label names the agreement, and the notify button is enabled only while
                // one is set.
                if (convenioSelecionado.isEmpty()) {
                    activity.tvTotalServicos.setText("Total");
                    activity.carro.setEnviarSMS(false);
                    activity.btAvisarCliente.setEnabled(false);
                } else {
                    activity.carro.setEnviarSMS(true);
                    activity.btAvisarCliente.setEnabled(true);
                    activity.tvTotalServicos.setText("Total -> Convênio: " + activity.carro.getConvenio());
                }

                Toast.makeText(activity, "Definição de convênio atualizada!", Toast.LENGTH_SHORT).show();
            }
        }
    }

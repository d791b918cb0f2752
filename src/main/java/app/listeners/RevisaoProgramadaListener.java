/*
 * Removes the car's scheduled-review entry from the database and closes the registration screen.
 */
package app.listeners;

import android.content.DialogInterface;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;

import com.mellatra.meulavajato.activity.CadastroActivity;

public final class RevisaoProgramadaListener implements DialogInterface.OnClickListener {
    public final CadastroActivity activity;

    public RevisaoProgramadaListener(CadastroActivity activity) {
        this.activity = activity;
    }

        @Override
public void onClick(DialogInterface arg0, int arg1) {

            // The key is the car's number and plate joined by a hyphen; setting null deletes that
            // node.
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                    .child("revisaoProgramada")
                    .child(activity.carro.getNumero() + "-" + activity.carro.getPlaca()).setValue(null);

            activity.finish();
        }
    }

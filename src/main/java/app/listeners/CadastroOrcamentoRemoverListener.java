/*
 * Dialog button handler that deletes the current budget entry from the database and then closes
 * the registration screen.
 */
package app.listeners;

import android.content.DialogInterface;

import app.firebase.DatabaseRoot;
import app.carwash.HistoryKeys;

import com.google.firebase.database.DatabaseReference;
import com.mellatra.meulavajato.activity.CadastroActivity;

public final class CadastroOrcamentoRemoverListener implements DialogInterface.OnClickListener {
    public final CadastroActivity activity;

    public CadastroOrcamentoRemoverListener(CadastroActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onClick(DialogInterface arg0, int arg1) {
            // The entry key joins the budget header's number and plate with a hyphen, e.g. number
            // 12 and plate ABC1234 give 12-ABC1234.
            DatabaseReference historicoPatioRef = DatabaseRoot.getReference()
                    .child(HistoryKeys.pendingLabel)
                    .child("orcamentos").child(activity.budgetHeader.getNumero() + "-" + activity.budgetHeader.getPlaca());
            // Writing null removes that node.
            historicoPatioRef.setValue(null);

            activity.finish();
        }
    }

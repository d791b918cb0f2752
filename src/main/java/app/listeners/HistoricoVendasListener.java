/*
 * Opens the history screen from the settings screen, launching it with servicosOuVendas set to
 * vendas; the services handler uses the same key with servicos.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.HistoricoActivity;

public final class HistoricoVendasListener implements DialogInterface.OnClickListener {
    public final ConfiguracoesActivity activity;

    public HistoricoVendasListener(ConfiguracoesActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onClick(DialogInterface dialogInterface, int i) {
            // The intent is built on the settings activity, so the history screen opens on top of
            // it.
            Intent historicoActivity = new Intent(activity, HistoricoActivity.class);
            historicoActivity.putExtra("servicosOuVendas", "vendas");
            activity.startActivity(historicoActivity);
        }
    }

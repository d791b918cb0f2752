/*
 * Opens the history screen from the settings screen in services mode.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.HistoricoActivity;

public final class HistoricoServicosListener implements DialogInterface.OnClickListener {
    public final ConfiguracoesActivity activity;

    public HistoricoServicosListener(ConfiguracoesActivity activity) {
        this.activity = activity;
    }

        
        @Override
public void onClick(DialogInterface dialogInterface, int i) {
            // The history screen is started with the extra servicosOuVendas set to servicos; the
            // matching sales handler passes vendas under the same key.
            Intent historicoActivity = new Intent(activity, HistoricoActivity.class);
            historicoActivity.putExtra("servicosOuVendas", "servicos");
            activity.startActivity(historicoActivity);
        }
    }

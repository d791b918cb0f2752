package app.listeners;

import android.graphics.Bitmap;

import app.callbacks.ImageCallback;
import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.settings.AppSettings;

/**
 * On image failure the print-brand setting falls back to printing the name and is saved; success
 * changes nothing.
 */
public final class ImprimirMarcaCallback implements ImageCallback<Bitmap> {
        
        @Override
public void onSuccess(Bitmap image) {

        }

        @Override
public void onFailure() {
            AppSettings.imprimirMarcaTexto = "Imprimir nome";
            // Stored under this account's configuration node so the fallback persists.
            DatabaseRoot.getInstance().child(HistoryKeys.pendingLabel).child("configuracoes")
                    .child("imprimirMarca").setValue(AppSettings.imprimirMarcaTexto);
        }
    }

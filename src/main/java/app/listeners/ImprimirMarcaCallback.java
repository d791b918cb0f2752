/*
 * Glide listener for a bitmap load that, when loading fails, switches the print-brand setting to
 * printing the name and saves that choice under the configuration node.
 */
package app.listeners;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.settings.AppSettings;

public final class ImprimirMarcaCallback implements RequestListener<Bitmap> {
        
        @Override
public boolean onResourceReady(Bitmap image, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            // Returning false lets Glide go on delivering the image to its target as usual.
            return false;
        }

        @Override
public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            AppSettings.imprimirMarca = "Imprimir nome";
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("configuracoes")
                    .child("imprimirMarca").setValue(AppSettings.imprimirMarca);
            // False again leaves the normal failure handling to Glide.
            return false;
        }
    }

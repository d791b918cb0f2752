/*
 * Glide target for a loaded bitmap. It stores the bitmap in bitmapAvaria4, shows it in fotoAvaria4
 * and makes visualizarFoto4 visible.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mellatra.meulavajato.activity.SaidaActivity;

/** Exibe a primeira foto carregada na tela de saída. */
public final class SaidaPhotoTarget1 extends CustomTarget<Bitmap> {
    public final SaidaActivity activity;

    public SaidaPhotoTarget1(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // The bitmap is also kept on the activity, so it stays reachable from there as well as
        // from the image view.
        activity.bitmapAvaria4 = resource;
        activity.fotoAvaria4.setImageBitmap(resource);
        activity.visualizarFoto4.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty: when Glide clears this target, the image view and bitmapAvaria4 keep the last
     * bitmap.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}

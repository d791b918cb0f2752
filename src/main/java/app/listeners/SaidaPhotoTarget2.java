/*
 * Glide target for a loaded bitmap. It stores the bitmap in bitmapAvaria5, shows it in fotoAvaria5
 * and makes visualizarFoto5 visible.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mellatra.meulavajato.activity.SaidaActivity;

/** Exibe a segunda foto carregada na tela de saída. */
public final class SaidaPhotoTarget2 extends CustomTarget<Bitmap> {
    public final SaidaActivity activity;

    public SaidaPhotoTarget2(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // The bitmap is also kept on the activity, so it stays reachable from there as well as
        // from the image view.
        activity.bitmapAvaria5 = resource;
        activity.fotoAvaria5.setImageBitmap(resource);
        activity.visualizarFoto5.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty: when Glide clears this target, the image view and bitmapAvaria5 keep the last
     * bitmap.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}

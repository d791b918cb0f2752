/*
 * Glide target for a loaded bitmap. It stores the bitmap in bitmapAvaria6, shows it in fotoAvaria6
 * and makes visualizarFoto6 visible.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mellatra.meulavajato.activity.SaidaActivity;

/** Exibe a terceira foto carregada na tela de saída. */
public final class SaidaPhotoTarget3 extends CustomTarget<Bitmap> {
    public final SaidaActivity activity;

    public SaidaPhotoTarget3(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // The bitmap is also kept on the activity, so it stays reachable from there as well as
        // from the image view.
        activity.bitmapAvaria6 = resource;
        activity.fotoAvaria6.setImageBitmap(resource);
        activity.visualizarFoto6.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty: when Glide clears this target, the image view and bitmapAvaria6 keep the last
     * bitmap.
     */
    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}

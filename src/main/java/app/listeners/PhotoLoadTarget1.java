/*
 * Receives the damage photo 1 bitmap loaded by Glide. It keeps the bitmap in bitmapAvaria1, shows
 * it in fotoAvaria1 and makes visualizarFoto1 visible. onLoadCleared has an empty body, so the
 * field and the view keep the bitmap.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mellatra.meulavajato.activity.SaidaActivity;

public final class PhotoLoadTarget1 extends CustomTarget<Bitmap> {
    public final SaidaActivity activity;

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        final Bitmap bitmap = (Bitmap) resource;
        this.activity.bitmapAvaria1 = bitmap;
        this.activity.fotoAvaria1.setImageBitmap(bitmap);
        this.activity.visualizarFoto1.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

    public PhotoLoadTarget1(SaidaActivity activity) {
        super();
        this.activity = activity;
    }
}

/*
 * Receives the car photo bitmap that Glide loads for the exit screen. It stores the bitmap in
 * bitmapFoto, shows it in ivFotoCarro and hides the take-photo button.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mellatra.meulavajato.activity.SaidaActivity;

public final class SaidaImageTarget extends CustomTarget<Bitmap> {
    public final SaidaActivity activity;

    @Override
    public void onLoadCleared(Drawable arg0) {

    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        activity.bitmapFoto = (Bitmap) bitmap;
        activity.ivFotoCarro.setImageBitmap((Bitmap) bitmap);
        activity.ibTirarFotoCarro.setVisibility(View.INVISIBLE);
    }

    public SaidaImageTarget(SaidaActivity activity) {
        this.activity = activity;
    }
}

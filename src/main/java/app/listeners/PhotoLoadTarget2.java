package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

/**
 * Image target that keeps the loaded bitmap for slot 2 and reveals its action view.
 */
public final class PhotoLoadTarget2 extends x1.c_2<Bitmap> {
    public final SaidaActivity activity;

    @Override
    public final void b(Object resource) {
        final Bitmap bitmap = (Bitmap) resource;
        this.activity.photoBitmap2 = bitmap;
        this.activity.photoView2.setImageBitmap(bitmap);
        this.activity.photoActionView2.setVisibility(View.VISIBLE);
    }

    @Override
    public final void k(Drawable placeholder) {

    }

    public PhotoLoadTarget2(SaidaActivity activity) {
        super();
        this.activity = activity;
    }
}

package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

/**
 * Image target that keeps the loaded bitmap for slot 3 and reveals its action view.
 */
public final class PhotoLoadTarget3 extends x1.c_2<Bitmap> {
    public final SaidaActivity activity;

    @Override
    public final void b(Object resource) {
        final Bitmap bitmap = (Bitmap) resource;
        this.activity.photoBitmap3 = bitmap;
        this.activity.photoView3.setImageBitmap(bitmap);
        this.activity.photoActionView3.setVisibility(View.VISIBLE);
    }

    @Override
    public final void k(Drawable placeholder) {

    }

    public PhotoLoadTarget3(SaidaActivity activity) {
        super();
        this.activity = activity;
    }
}

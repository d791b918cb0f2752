package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

import x1.c_2;

/** Exibe a terceira foto carregada na tela de saída. */
public final class SaidaPhotoTarget3 extends c_2<Bitmap> {
    public final SaidaActivity activity;

    public SaidaPhotoTarget3(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(Bitmap resource) {
        // Keeps the bitmap on the activity as well as showing it, so the screen can use it later.
        activity.foto3Bitmap = resource;
        activity.foto3View.setImageBitmap(resource);
        // The container appears only after a successful load.
        activity.foto3Container.setVisibility(View.VISIBLE);
    }

    @Override
    public void k(Drawable drawable) {
    }
}

package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

import x1.c_2;

/** Exibe a primeira foto carregada na tela de saída. */
public final class SaidaPhotoTarget1 extends c_2<Bitmap> {
    public final SaidaActivity activity;

    public SaidaPhotoTarget1(SaidaActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the bitmap on the activity as well as showing it, so the screen can use it later.
     */
    @Override
    public void b(Bitmap resource) {
        activity.foto1Bitmap = resource;
        activity.foto1View.setImageBitmap(resource);
        // The container appears only after a successful load, never on failure.
        activity.foto1Container.setVisibility(View.VISIBLE);
    }

    @Override
    public void k(Drawable drawable) {
    }
}

package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

import x1.c_2;

/** Exibe a segunda foto carregada na tela de saída. */
public final class SaidaPhotoTarget2 extends c_2<Bitmap> {
    public final SaidaActivity activity;

    public SaidaPhotoTarget2(SaidaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(Bitmap resource) {
        // Keeps the bitmap on the activity as well as showing it, so the screen can use it later.
        activity.foto2Bitmap = resource;
        activity.foto2View.setImageBitmap(resource);
        // The container appears only after a successful load.
        activity.foto2Container.setVisibility(View.VISIBLE);
    }

    @Override
    public void k(Drawable drawable) {
    }
}

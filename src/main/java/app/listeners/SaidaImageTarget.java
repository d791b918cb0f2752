package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mellatra.meulavajato.activity.SaidaActivity;

public final class SaidaImageTarget extends x1.c_2<Bitmap> {
    public final SaidaActivity activity;

    @Override
    public void k(Drawable arg0) {

    }

    @Override
    public void b(Object bitmap) {
        // Keeps the loaded bitmap on the activity, shows it and hides the loading indicator.
        activity.fotoBitmap = (Bitmap) bitmap;
        activity.imagemView.setImageBitmap((Bitmap) bitmap);
        activity.loadingView.setVisibility(View.INVISIBLE);
    }

    public SaidaImageTarget(SaidaActivity activity) {
        this.activity = activity;
    }
}

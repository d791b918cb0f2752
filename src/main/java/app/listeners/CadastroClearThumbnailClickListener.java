/*
 * Resets the camera image slot on the registration screen when clicked. It shows the placeholder
 * drawable, hides the third check mark and drops the stored photo bytes.
 */
package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.CadastroActivity;

public final class CadastroClearThumbnailClickListener implements View.OnClickListener {
    public final CadastroActivity activity;

    @Override
    public void onClick(View v) {
        activity.cameraImage.setImageResource(R.drawable.sem_foto);
        activity.check3View.setVisibility(View.INVISIBLE);
        // A null foto3Bytes marks this slot as having no photo.
        activity.foto3Bytes = null;
    }

    public CadastroClearThumbnailClickListener(CadastroActivity activity) {
        this.activity = activity;
    }
}

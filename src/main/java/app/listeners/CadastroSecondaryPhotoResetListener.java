package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.CadastroActivity;

/**
 * Remove a quinta foto da CadastroActivity: volta a imagem padrão,
 * esconde o indicador e descarta a imagem guardada.
 */
public final class CadastroSecondaryPhotoResetListener implements View.OnClickListener {

    public final CadastroActivity activity;

    public CadastroSecondaryPhotoResetListener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // This resets slot five in the same way the other slots are reset: placeholder image,
        // hidden check mark and discarded image.
        activity.foto5View.setImageResource(R.drawable.sem_foto);
        activity.check5View.setVisibility(View.INVISIBLE);
        activity.foto5Bytes = null;
    }
}

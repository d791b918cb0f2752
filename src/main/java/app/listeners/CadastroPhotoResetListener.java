package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.CadastroActivity;

/**
 * Remove a quarta foto da CadastroActivity: volta a imagem padrão,
 * esconde o indicador e descarta a imagem guardada.
 */
public final class CadastroPhotoResetListener implements View.OnClickListener {

    public final CadastroActivity activity;

    public CadastroPhotoResetListener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Three steps happen together: restore the placeholder image, hide the check mark, and
        // drop the stored value. Together they leave slot four as if no photo was taken.
        activity.foto4View.setImageResource(R.drawable.sem_foto);
        activity.check4View.setVisibility(View.INVISIBLE);
        // Clearing this field means nothing from slot four is kept for later use.
        activity.foto4Bytes = null;
    }
}

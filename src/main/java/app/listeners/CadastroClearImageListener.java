package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.CadastroActivity;

/**
 * Remove a sexta foto da CadastroActivity: volta a imagem padrão,
 * esconde o indicador e descarta a imagem guardada.
 */
public final class CadastroClearImageListener implements View.OnClickListener {

    public final CadastroActivity activity;

    public CadastroClearImageListener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // This resets slot six: placeholder image, hidden check mark, and the signature bytes are
        // discarded.
        activity.foto6View.setImageResource(R.drawable.sem_foto);
        activity.check6View.setVisibility(View.INVISIBLE);
        activity.signatureBytes = null;
    }
}

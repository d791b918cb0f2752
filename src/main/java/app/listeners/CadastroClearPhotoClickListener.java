/*
 * Resets the second photo slot on the registration screen when clicked. It shows the placeholder
 * drawable, hides that slot's check mark and drops the stored photo bytes.
 */
package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.CadastroActivity;

public final class CadastroClearPhotoClickListener implements View.OnClickListener {
    public final CadastroActivity activity;

    @Override
    public void onClick(View v) {
        activity.foto2View.setImageResource(R.drawable.sem_foto);
        activity.check2View.setVisibility(View.INVISIBLE);
        // A null foto2Bytes marks the slot as empty for any later code that reads it.
        activity.foto2Bytes = null;
    }

    public CadastroClearPhotoClickListener(CadastroActivity activity) {
        this.activity = activity;
    }
}

/*
 * On click, empties the first photo slot of the registration screen: it shows the sem_foto
 * drawable, hides the check mark and sets the stored photo bytes to null.
 */
package app.listeners;

import android.view.View;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.CadastroActivity;

/** Remove a foto exibida na tela de cadastro. */
public final class CadastroRemoverFotoListener implements View.OnClickListener {
    public final CadastroActivity activity;

    public CadastroRemoverFotoListener(CadastroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.foto1View.setImageResource(R.drawable.sem_foto);
        // INVISIBLE keeps the check mark's layout space, so nearby views do not move.
        activity.check1View.setVisibility(View.INVISIBLE);
        activity.foto1Bytes = null;
    }
}

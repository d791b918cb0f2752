/*
 * Completion handler for the final write of a new car wash. On success it shows three toasts,
 * opens ActivityPrincipal and finishes the creation activity. On failure it shows only an error
 * toast, and the creation screen stays open.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.CriarEstacionamentoActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/** Ouvinte da conclusão da gravação do novo lava jato. */
public final class LavaJatoCadastroCompletoListener implements OnCompleteListener<Void> {
    public final CriarEstacionamentoActivity activity;

    public LavaJatoCadastroCompletoListener(CriarEstacionamentoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Toast.makeText(activity, "Lava jato cadastrado com sucesso!", Toast.LENGTH_LONG).show();
            // Reads the name from the adminUser that was filled in before the write.
            Toast.makeText(activity, activity.adminUser.getNome() + ", bem-vindo ao Meu Lava Jato!", Toast.LENGTH_LONG).show();
            Toast.makeText(activity, "Sugestão: Acesse a área de Administração para definir os serviços e preços.", Toast.LENGTH_LONG).show();
            Intent i = new Intent(activity, ActivityPrincipal.class);
            activity.startActivity(i);
            // Finishing after startActivity takes the creation screen off the back stack, so Back
            // does not return to it.
            activity.finish();
        } else {
            Toast.makeText(activity, "Erro ao criar o lava jato", Toast.LENGTH_LONG).show();
        }
    }
}

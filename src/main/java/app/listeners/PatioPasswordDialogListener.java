/*
 * Checks the number typed into a dialog against the activity's exitCode. On a match it shows a
 * wait message, builds the BancoDados, ConvenioService and PrismaService helpers and a
 * PatioRefreshCallback stamped with the current time, and registers that callback for one read of
 * pendingQuery. Any other input only shows an error toast.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.mellatra.meulavajato.activity.PatioActivity;

import app.database.BancoDados;
import app.convenio.ConvenioService;
import app.prisma.PrismaService;

import java.util.Date;
import java.util.Objects;

public final class PatioPasswordDialogListener implements DialogInterface.OnClickListener {
    public final PatioActivity activity;
    public final EditText input;

    public PatioPasswordDialogListener(PatioActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The typed text is stored on the activity before the comparison, so it is kept even when
        // it is wrong.
        this.activity.lastValue = this.input.getText().toString();
        if (this.activity.lastValue.equals(this.activity.exitCode)) {
            Toast.makeText(this.activity, "Processando... Aguarde a mensagem de confirmação", Toast.LENGTH_LONG).show();
            Objects.requireNonNull(this.activity);
            new Date();
            BancoDados bancoDados = new BancoDados();
            ConvenioService convenioService = new ConvenioService();
            PrismaService prismaService = new PrismaService(4);
            Date agora = new Date();
            PatioRefreshCallback listener = new PatioRefreshCallback(this.activity, agora, convenioService, bancoDados, prismaService);
            // The callback is also kept on the activity; as a single-value listener, Firebase
            // calls it once and then drops it.
            this.activity.pendingListener = listener;
            this.activity.pendingQuery.addListenerForSingleValueEvent(listener);
        } else {
            Toast.makeText(this.activity, "Número incorreto", Toast.LENGTH_SHORT).show();
        }
    }
}

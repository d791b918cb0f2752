/*
 * Revokes the selected employee's access when the confirmation dialog is accepted. It clears the
 * form, marks the Login as disabled and saves it through the repository, then tells the user and
 * resets the spinner to the prompt. Last, it stores a RemovedUser record under usuariosRemovidos.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mellatra.meulavajato.activity.GerenciarFuncionariosActivity;

import app.firebase.DatabaseRoot;
import app.parking.model.RemovedUser;

public final class GerenciarFuncionariosRemoveDialogListener implements DialogInterface.OnClickListener {
    public final GerenciarFuncionariosActivity activity;

    public GerenciarFuncionariosRemoveDialogListener(GerenciarFuncionariosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.editNome.setText("");
        activity.editEmail.setText("");
        // The user is disabled, not deleted, so the load listener's habilitado filter drops them
        // from the list.
        activity.funcionarioSelecionado.setHabilitado(false);
        activity.repositorio.atualizar(activity.funcionarioSelecionado);
        String mensagem = "O funcionário " +
                activity.funcionarioSelecionado.getNome() +
                " não tem mais acesso ao sistema";
        Toast.makeText(activity, mensagem, Toast.LENGTH_LONG).show();
        // Index 0 is the prompt entry that the load listener adds.
        activity.spinnerUsuarios.setSelection(0);

        RemovedUser user = new RemovedUser(
                activity.funcionarioSelecionado.getNome(),
                activity.funcionarioSelecionado.getLogin(),
                activity.funcionarioSelecionado.getNomeEstacionamento(),
                activity.funcionarioSelecionado.getIdEstacionamento()
        );
        DatabaseRoot.getReference().child("usuariosRemovidos")
                .child(user.getLogin().replace("@", "-").replaceAll("\\.", "-"))
                .setValue(user);
    }
}

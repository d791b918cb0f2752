/*
 * Fills the employee management screen with enabled users from a snapshot of logins. Each change
 * rebuilds two lists: names for the spinner, led by a prompt, and the matching Login objects. The
 * adapter is then notified.
 */
package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.GerenciarFuncionariosActivity;

import app.carwash.HistoryKeys;
import app.parking.model.Login;

public final class GerenciarFuncionariosLoadListener implements ValueEventListener {
    public final GerenciarFuncionariosActivity activity;
    public final String login;

    public GerenciarFuncionariosLoadListener(GerenciarFuncionariosActivity activity, String login) {
        this.activity = activity;
        this.login = login;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Login usuario;
        activity.funcionarios.clear();
        activity.nomesUsuarios.clear();
        // The prompt sits at index 0, so position i in nomesUsuarios matches position i-1 in
        // funcionarios.
        activity.nomesUsuarios.add("Escolha o funcionário");
        for (DataSnapshot it : dataSnapshot.getChildren()) {
            usuario = it.getValue(Login.class);
            // Only enabled users whose idEstacionamento equals HistoryKeys.pendingCount are kept.
            if (usuario.isHabilitado() &&
                    usuario.getIdEstacionamento() == HistoryKeys.pendingCount) {
                // The current user, matched by login string, gets a suffix on the name so it can
                // be told apart.
                if (usuario.getLogin().equals(login)) {
                    activity.nomesUsuarios.add(usuario.getNome() + " (meu usuário)");
                } else {
                    activity.nomesUsuarios.add(usuario.getNome());
                }
                activity.funcionarios.add(usuario);
            }
        }
        // The adapter is notified only after both lists are rebuilt, so the spinner reads
        // consistent data.
        activity.adapterUsuarios.notifyDataSetChanged();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}

package app.settings;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.parking.model.Login;

/**
 * Loads the business's enabled users for the employee pickers: their names in
 * AppState.pendingPermissions after the "Selecionar funcionário" prompt, and their logins in
 * AppState.grantedPermissions, so picker position n is login n - 1.
 */
public final class PatioListener implements ValueEventListener {

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Both lists are cleared and refilled together, so picker position n keeps matching login
        // n - 1 after every change.
        AppState.pendingPermissions.clear();
        AppState.grantedPermissions.clear();
        AppState.pendingPermissions.add("Selecionar funcionário");
        for (DataSnapshot it : dataSnapshot.getChildren()) {
            Login usuario = it.getValue(Login.class);
            // Only enabled users whose idEstacionamento equals HistoryKeys.pendingCount are
            // listed, and a disabled user drops out of both lists at once.
            if (usuario.isHabilitado() && usuario.getIdEstacionamento() == HistoryKeys.pendingCount) {
                AppState.pendingPermissions.add(usuario.getNome());
                AppState.grantedPermissions.add(usuario.getLogin());
            }
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}

package repository;

import com.google.firebase.database.DatabaseReference;

import app.firebase.DatabaseRoot;
import app.parking.model.Login;
import app.settings.EmailKeyEncoder;

/** The users node, usuarios/<encoded login>: writes a user (employee or administrator) record. */
public final class FuncionarioRepository {

    /** The merged-class selector the callers pass; this holder has one kind. */
    public final int kind;

    public DatabaseReference reference;

    public FuncionarioRepository(int kind) {
        this.kind = kind;
        reference = DatabaseRoot.getReference().child("usuarios");
    }

    public void salvar(Login login) {
        // setValue replaces the whole node, so fields not set on the given Login are lost.
        reference.child(EmailKeyEncoder.encode(login.getLogin())).setValue(login);
    }

    public void atualizar(Login login) {
        // An update is a full overwrite, exactly like a save.
        salvar(login);
    }
}

package app.database;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Read once over the business's cars when a promotion starts: every car's visit count starts again
 * from zero.
 */
public final class BancoDadosListener implements ValueEventListener {

    public final BancoDados bancoDados;

    public BancoDadosListener(BancoDados bancoDados) {
        this.bancoDados = bancoDados;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Child keys are taken as plates under carros. Each reset is a separate write, not one
        // atomic update.
        for (DataSnapshot carro : snapshot.getChildren()) {
            bancoDados.referencia.child("carros").child(carro.getKey()).child("numeroAcessos").setValue(0);
        }
    }

    /**
     * A cancelled read is ignored, so then no count is reset.
     */
    @Override
    public void onCancelled(DatabaseError error) {
    }
}

package app.database;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;

/**
 * A reference picked by the kind the caller passes: 2 the business's notices (anuncios),
 * 3 its quotes (orcamentos), 4 its settings (configuracoes), 5 the users (usuarios, at the root).
 */
public final class DatabaseBatch {

    public final int kind;

    public DatabaseReference reference;

    public DatabaseBatch(int kind) {
        this.kind = kind;
        DatabaseReference negocio = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
        switch (kind) {
            case 2:
                reference = negocio.child("anuncios");
                break;
            case 3:
                reference = negocio.child("orcamentos");
                break;
            case 4:
                reference = negocio.child("configuracoes");
                break;
            // Any kind other than 2, 3 or 4 lands here, not only 5. It points at the root usuarios
            // node, outside the business node.
            default:
                reference = DatabaseRoot.getReference().child("usuarios");
                break;
        }
    }
}

package repository;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;

/** The business's service catalogue node, servicosLavaJato (children keyed by service name). */
public final class ServicoRepository {

    public DatabaseReference referencia;

    public ServicoRepository() {
        // This only points at the node; the business is fixed at construction.
        referencia = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato");
    }
}

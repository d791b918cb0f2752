package app.budget;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;

/** The business's loyalty promotion node, promocao, which the promotion screen writes. */
public final class SaleCanceller {

    public DatabaseReference reference;

    public SaleCanceller() {
        // The path is fixed here from the business key current at construction. A later key change
        // needs a new object.
        reference = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("promocao");
    }
}

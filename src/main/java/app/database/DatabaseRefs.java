package app.database;

import com.google.firebase.database.DatabaseReference;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;

/**
 * The business's expense nodes: despesas (by day "yyyy-MM-dd", read by the main screen and the
 * reports) and despesasPrincipal (by day "yyMMdd").
 */
public final class DatabaseRefs {

    public DatabaseReference mainReference;

    public DatabaseReference dailyReference;

    public DatabaseRefs() {
        // Both references are fixed at construction to the business key current then. A key change
        // needs a new object.
        mainReference = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("despesas");
        dailyReference = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("despesasPrincipal");
    }
}

package app.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/**
 * The app's entry to Firebase: the database root (children "usuarios", "modelosCarros" and one node
 * per business, keyed by HistoryKeys.pendingLabel), the storage root ("lavajatos/...", "imagens/..."),
 * the sign-in service and the signed-in user's e-mail.
 */
public final class DatabaseRoot {

    private DatabaseRoot() {
    }

    public static DatabaseReference getReference() {
        // Each call goes through getInstance() again, so no reference is cached here.
        return FirebaseDatabase.getInstance().getReference();
    }

    public static StorageReference getStorage() {
        return FirebaseStorage.getInstance().getReference();
    }

    public static FirebaseAuth getAuth() {
        return FirebaseAuth.getInstance();
    }

    /** The signed-in user's e-mail, or null when nobody is signed in. */
    public static String getUserEmail() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // A signed-in user can also have no e-mail, so null alone does not prove nobody is signed
        // in.
        return user == null ? null : user.getEmail();
    }
}

/*
 * Static helpers that go three named child levels down from a Cloud Storage or Realtime Database
 * reference, giving both stores the same path shape.
 */
package app.storage;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.StorageReference;

/** Goes three levels down from a reference, e.g. root, key, "patio", "avarias". */
public final class ReferencePaths {

    /**
     * Private, so nothing outside makes an instance; only the static overloads are used.
     */
    private ReferencePaths() {
    }

    public static StorageReference childPath(StorageReference root, String first, String second, String third) {
        return root.child(first).child(second).child(third);
    }

    public static DatabaseReference childPath(DatabaseReference root, String first, String second, String third) {
        return root.child(first).child(second).child(third);
    }
}

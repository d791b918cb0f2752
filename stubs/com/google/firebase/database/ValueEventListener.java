// The project's small in-process replacement for Firebase Realtime Database (written from the app's callers,
// not the maker's code).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    /**
     * Never called here; Firebase calls it on denied reads.
     */
    void onCancelled(DatabaseError error);
}

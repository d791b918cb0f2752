// The project's small in-process replacement for Firebase Realtime Database (written from the app's callers,
// not the maker's code): thrown for values the database cannot store or map back, as the real library does.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

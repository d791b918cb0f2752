// The project's small in-process replacement for Firebase Realtime Database (written from the app's callers,
// not the maker's code). The in-process tree never cancels a listener, so no error is ever made; the class is
// here because ValueEventListener.onCancelled names it.
package com.google.firebase.database;

public class DatabaseError {
    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for Firebase Auth's FirebaseAuthInvalidUserException (failed Task: no account has this e-mail), written from the app's callers.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String code, String message) {
        super(code, message);
    }
}

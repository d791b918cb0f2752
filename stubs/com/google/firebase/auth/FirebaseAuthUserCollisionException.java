// Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (failed Task: an account with this e-mail already exists), written from the app's callers.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String code, String message) {
        super(code, message);
    }
}

// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (failed Task: the password is wrong), written from the app's callers.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String code, String message) {
        super(code, message);
    }
}

// Stand-in for Firebase Auth's AuthResult, written from the app's callers.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}

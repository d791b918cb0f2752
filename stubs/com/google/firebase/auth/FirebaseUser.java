// Stand-in for Firebase Auth's FirebaseUser, written from the app's callers: one in-memory account; a verification mail counts as sent and opened.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final String email;
    String password;
    private String displayName;
    private boolean emailVerified;
    int verificationMailsSent, resetMailsSent;

    FirebaseUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Task<Void> sendEmailVerification() {
        return FirebaseAuth.later(() -> {
            verificationMailsSent++;
            emailVerified = true;
            return null;
        });
    }

    public Task<Void> reload() {
        // Completes without doing anything; Firebase Auth refreshes the user's data from its
        // servers.
        return FirebaseAuth.later(() -> null);
    }

    public Task<Void> updatePassword(String password) {
        return FirebaseAuth.later(() -> {
            this.password = password;
            return null;
        });
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        return FirebaseAuth.later(() -> {
            displayName = request.getDisplayName();
            return null;
        });
    }
}

// Stand-in for Firebase Auth's FirebaseAuth, written from the app's callers: accounts kept in memory, Tasks completed on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    /**
     * Accounts live only in this static map for the life of the process; Firebase Auth keeps them
     * on its servers.
     */
    private static final Map<String, FirebaseUser> accounts = new HashMap<>();
    /**
     * Not kept across process restarts, unlike Firebase Auth, which restores the signed-in user.
     */
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return later(() -> {
            String key = email.toLowerCase(Locale.ROOT);
            if (accounts.containsKey(key)) {
                throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
            }
            FirebaseUser user = new FirebaseUser(email, password);
            accounts.put(key, user);
            return signedIn(user);
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return later(() -> {
            FirebaseUser user = account(email);
            if (!user.password.equals(password)) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.");
            }
            return signedIn(user);
        });
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return later(() -> {
            // Only counts the request; Firebase Auth e-mails a reset link.
            account(email).resetMailsSent++;
            return null;
        });
    }

    public void signOut() {
        currentUser = null;
    }

    private AuthResult signedIn(FirebaseUser user) {
        currentUser = user;
        return () -> user;
    }

    private static FirebaseUser account(String email) throws FirebaseAuthInvalidUserException {
        FirebaseUser user = accounts.get(email.toLowerCase(Locale.ROOT));
        if (user == null) {
            throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        return user;
    }

    /** Runs the work on the main thread after the caller returns and completes the Task with its result or exception. */
    static <T> Task<T> later(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}

/*
 * Shows the splash layout, then after one second picks the next screen. If the saved "ficar
 * conectado" flag is true and Firebase Auth has a current user, the user is reloaded and
 * SplashResultListener handles the result; otherwise LoginActivity opens and the splash finishes.
 */
package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.SplashResultListener;

import app.firebase.DatabaseRoot;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Sent as the "controleLogin" extra when the splash opens LoginActivity; the static block sets
     * it to 0.
     */
    public static final int initialLoginControl;

    static {
        initialLoginControl = 0;
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splashscreen);
        (new Handler()).postDelayed(new Runnable() {
            public final void run() {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences preferences = getApplicationContext().getSharedPreferences("preferencias.properties", 0);
                // A password that an earlier version kept here is dropped; the session is Firebase Auth's own.
                preferences.edit().remove("password").commit();
                FirebaseAuth auth = DatabaseRoot.getAuth();
                FirebaseUser user = auth.getCurrentUser();
                // A missing flag reads as false, so the login screen opens.
                if (preferences.getBoolean("ficar conectado", false) && user != null) {
                    // Passing the activity scopes the listener to its lifecycle; Tasks drops it
                    // when the activity stops.
                    user.reload().addOnCompleteListener(SplashScreenActivity.this, new SplashResultListener(SplashScreenActivity.this));
                } else {
                    Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                    intent.putExtra("controleLogin", SplashScreenActivity.initialLoginControl);
                    SplashScreenActivity.this.startActivity(intent);
                    // Finishing here keeps Back from returning to the splash.
                    SplashScreenActivity.this.finish();
                }

            }
        }, 1000L);
    }
}

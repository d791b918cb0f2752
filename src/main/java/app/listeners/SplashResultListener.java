/*
 * Routes the app after the splash task completes: success opens ActivityPrincipal, and failure
 * opens LoginActivity with controleLogin set to 0.
 */
package app.listeners;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.LoginActivity;
import com.mellatra.meulavajato.activity.SplashScreenActivity;

/**
 * Chooses the screen to open after the splash screen.
 */
public final class SplashResultListener implements OnCompleteListener<Void> {
    public final SplashScreenActivity activity;

    public SplashResultListener(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            activity.startActivity(new Intent
                    (activity, ActivityPrincipal.class));
        } else {
            Intent loginIntent = new Intent
                    (activity, LoginActivity.class);
            loginIntent.putExtra("controleLogin", 0);
            activity.startActivity(loginIntent);
        }
        // The splash activity is finished in both cases, so Back does not return to it.
        activity.finish();
    }
}

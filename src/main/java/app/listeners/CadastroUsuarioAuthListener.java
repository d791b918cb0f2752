/*
 * Handles the result of creating a Firebase Auth account from the user registration screen. On
 * success it asks Firebase to send a verification e-mail. When that request completes, it shows a
 * toast and sets the account's display name from the activity's usuario. It then starts
 * VerificarEmailUsuarioActivity with the user and the typed password and finishes the registration
 * screen. On failure, a duplicate e-mail is told apart from any other error by the exception's
 * simple class name.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.mellatra.meulavajato.activity.CadastrarUsuarioActivity;
import com.mellatra.meulavajato.activity.VerificarEmailUsuarioActivity;

public final class CadastroUsuarioAuthListener implements OnCompleteListener<AuthResult> {
    public final CadastrarUsuarioActivity activity;
    public final FirebaseAuth auth;

    public CadastroUsuarioAuthListener(CadastrarUsuarioActivity activity, FirebaseAuth auth) {
        this.activity = activity;
        this.auth = auth;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            auth.getCurrentUser().sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Toast.makeText(activity, "Usuário cadastrado com sucesso.\nE-mail de confirmação enviado.", Toast.LENGTH_LONG).show();
                    // The result of updateProfile is not awaited; the screen switch below runs
                    // straight away.
                    auth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder()
                            .setDisplayName(activity.usuario.getNome()).build());
                    Intent i = new Intent(activity, VerificarEmailUsuarioActivity.class);
                    i.putExtra("login", activity.usuario);
                    i.putExtra("password", activity.senhaInput.getText().toString());
                    activity.startActivity(i);
                    // Finishing removes the registration screen, so back navigation does not
                    // return to it.
                    activity.finish();
                }
            });
        } else if (task.getException().getClass().getSimpleName().equals("FirebaseAuthUserCollisionException")) {
            Toast.makeText(activity, "E-mail já cadastrado", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Verifique os dados informados", Toast.LENGTH_SHORT).show();
        }
    }
}

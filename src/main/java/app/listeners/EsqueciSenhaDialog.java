/*
 * Dialog that asks for an e-mail address and requests a Firebase password reset for it. onCreate
 * inflates the layout and starts with the confirm button disabled. After every edit, the text is
 * checked against Android's e-mail pattern, and the button is enabled and recoloured to match.
 * Confirming calls sendPasswordResetEmail: on success a toast appears and the dialog closes; on
 * failure a toast appears and the dialog stays open for another attempt. Toasts use ownerActivity
 * as their context, and cancel only dismisses.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.meulavajato.R;

public final class EsqueciSenhaDialog extends AppCompatDialog {

    public Activity ownerActivity;
    /**
     * The FirebaseAuth instance is fetched when the dialog is constructed, not when the reset is
     * sent.
     */
    public FirebaseAuth auth = FirebaseAuth.getInstance();
    public EditText emailField;
    public TextView confirmButton;
    public TextView cancelButton;

    public EsqueciSenhaDialog(Context context, Activity ownerActivity) {
        // A theme resource of 0 lets AppCompatDialog fall back to the default dialog theme of the
        // given context.
        super(context, 0);
        this.ownerActivity = ownerActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_esqueceu_asenha);

        //instancia os elementos da view
        emailField = findViewById(R.id.et_email_esqueceu_senha);
        confirmButton = findViewById(R.id.tv_ok_email_esqueceu_senha);
        cancelButton = findViewById(R.id.tv_cancelar_email_esqueceu_senha);
        // Starting disabled means an empty field can never be submitted; only the text watcher
        // below can enable the button.
        confirmButton.setEnabled(false);

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = emailField.getText().toString();

                // validate email
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    confirmButton.setEnabled(true);
                    confirmButton.setTextColor(Color.parseColor("#61A9AF"));
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setTextColor(Color.parseColor("#ABD0D3"));
                }

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read again at click time. Since every edit re-runs the check, it is
                // the same text that last enabled the button.
                String email = emailField.getText().toString();

                // pedido de redefinição de senha para o e-mail informado
                auth.sendPasswordResetEmail(email)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Toast.makeText(ownerActivity, "E-mail para redefinição de senha enviado", Toast.LENGTH_LONG).show();
                                    // The dialog is dismissed only on success. On failure it stays
                                    // open, so the user can correct the address.
                                    dismiss();
                                } else {
                                    Toast.makeText(ownerActivity, "Verifique se o e-mail informado está correto", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}

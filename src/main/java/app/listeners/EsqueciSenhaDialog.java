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

import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.meulavajato.R;

import y3.ci;
import y3.dh;

/**
 * Dialog that sends a password reset e-mail through Firebase Auth.
 */
public final class EsqueciSenhaDialog extends e.o_2 {

    public Activity ownerActivity;
    public FirebaseAuth auth = FirebaseAuth.getInstance();
    public EditText emailField;
    public TextView confirmButton;
    public TextView cancelButton;

    /**
     * The owner activity is used for the toasts, not the dialog's context.
     */
    public EsqueciSenhaDialog(Context context, Activity ownerActivity) {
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
        // Disabled until the text is a valid e-mail address.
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
                // Checked on every change, so the button always reflects the current text.
                String email = emailField.getText().toString();

                // validate email
                if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    confirmButton.setEnabled(true);
                    // The brighter color marks the button as active; the paler one marks it as
                    // disabled.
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
                String email = emailField.getText().toString();

                // pedido de redefinição de senha para o e-mail informado
                i3.o_2.d(email);
                i3.o_2.d(email);
                v5.a_2 configuracoes = new v5.a_2(new v5.a_2.a_3());
                configuracoes.m = 1;
                configuracoes.m = 1;
                ci operacao = new dh(email, configuracoes, auth.i);
                operacao.f(auth.a);
                auth.e.a(operacao)
                        .e(new k4.d_2<Void>() {
                            @Override
                            public void a(k4.h<Void> task) {
                                // Closes only on success; on failure it stays open so the address
                                // can be corrected.
                                if (task.q()) {
                                    Toast.makeText(ownerActivity, "E-mail para redefinição de senha enviado", Toast.LENGTH_LONG).show();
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
                // Cancel just closes the dialog without sending anything.
                dismiss();
            }
        });
    }
}

/*
 * Lets a signed-in user set a new password. Two input fields are checked when they lose focus and
 * again when Salvar is tapped, and errors appear in the TextView under each field. The click
 * handler calls FirebaseAuth updatePassword on the current user only when the new password has at
 * least 8 characters and equals its confirmation. A successful update signs the user out, blanks
 * the saved login, password and stay-connected preferences, and replaces this screen with
 * LoginActivity; a failure only shows a toast. Cancelar closes the screen without changing
 * anything.
 */
package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.meulavajato.R;

import app.firebase.DatabaseRoot;

import app.listeners.CursorHasRowsChecker;
import app.listeners.ProdutoRowMapper;

public class AlterarSenhaActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public EditText et_nova_senha, et_confirmar_nova_senha;
    public TextView tv_nova_senha, tv_confirmar_nova_senha;
    public Button bt_salvar_senha, bt_cancelar;
    /**
     * Taken from DatabaseRoot when the activity object is built, before onCreate runs; the save
     * handler uses it both to update the password and to sign out.
     */
    public FirebaseAuth auth = DatabaseRoot.getAuth();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterar_senha);

        toolbar = findViewById(R.id.toolbar_alterar_senha);
        et_nova_senha = findViewById(R.id.et_nova_senha);
        et_confirmar_nova_senha = findViewById(R.id.et_confirmar_nova_senha);
        tv_nova_senha = findViewById(R.id.tv_nova_senha);
        tv_confirmar_nova_senha = findViewById(R.id.tv_confirmar_nova_senha);
        bt_salvar_senha = findViewById(R.id.bt_salvar_senha);
        bt_cancelar = findViewById(R.id.bt_cancelar);

        toolbar.setTitle("Alterar senha");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        et_nova_senha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The length check runs only when the field loses focus (b is false) and
                // ProdutoRowMapper.textMatches does not match it against ""; in every other case,
                // including when the field gains focus, control falls through and the error label
                // is cleared.
                if (!ProdutoRowMapper.textMatches(et_nova_senha, "") && !b){
                    // Example: leaving the field with a 7-character text shows the minimum-length
                    // message and returns before the clearing line below.
                    if (CursorHasRowsChecker.textLength(et_nova_senha) < 8){
                        tv_nova_senha.setText("Mínimo de 8 caracteres");
                        return;
                    }
                }
                tv_nova_senha.setText("");
            }
        });

        et_confirmar_nova_senha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!ProdutoRowMapper.textMatches(et_confirmar_nova_senha, "") && !b){
                    // Compares against the current text of the new-password field, so editing that
                    // field later does not refresh this message until the confirmation field loses
                    // focus again.
                    if (!et_nova_senha.getText().toString().equals(et_confirmar_nova_senha.getText().toString())){
                        tv_confirmar_nova_senha.setText("Senha de confirmação não está igual à nova senha");
                        return;
                    }
                }
                tv_confirmar_nova_senha.setText("");
            }
        });

        bt_salvar_senha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nova_senha = et_nova_senha.getText().toString();
                String confirmacao_senha = et_confirmar_nova_senha.getText().toString();
                Toast.makeText(AlterarSenhaActivity.this, "Alterando senha...", Toast.LENGTH_SHORT).show();
                boolean flag = true;
                // Both labels are cleared first and the two rules are checked independently, so
                // one tap can show both errors; for example "abc" and "abd" fail both length and
                // match, and flag stays false.
                tv_nova_senha.setText("");
                tv_confirmar_nova_senha.setText("");

                if (nova_senha.length() < 8){
                    tv_nova_senha.setText("Mínimo de 8 caracteres");
                    flag = false;
                }
                if (!nova_senha.equals(confirmacao_senha)){
                    tv_confirmar_nova_senha.setText("Senha de confirmação não está igual à nova senha");
                    flag = false;
                }
                if (flag){
                    // The password is read again from the field rather than from nova_senha, and
                    // the outcome arrives later, asynchronously, in onComplete.
                    auth.getCurrentUser().updatePassword(et_nova_senha.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()){
                                Toast.makeText(AlterarSenhaActivity.this, "Senha atualizada!", Toast.LENGTH_SHORT).show();
                                // Signing out before clearing the stored credentials and opening
                                // the login screen forces the user to authenticate again with the
                                // new password.
                                auth.signOut();
                                // Limpa as credenciais salvas para exigir novo login
                                SharedPreferences.Editor editor = getApplicationContext().
                                        getSharedPreferences("preferencias.properties", MODE_PRIVATE).edit();
                                editor.putString("login","");
                                editor.putString("password","");
                                editor.putBoolean("ficar conectado",Boolean.FALSE);
                                // commit writes synchronously, so the blanked values are stored
                                // before LoginActivity is started.
                                editor.commit();
                                Intent it = new Intent(AlterarSenhaActivity.this, LoginActivity.class);
                                it.putExtra("controleLogin", 0);
                                startActivity(it);
                                // Finishing removes this screen, so going back from the login
                                // screen does not return here.
                                AlterarSenhaActivity.this.finish();
                            } else {

                                Toast.makeText(AlterarSenhaActivity.this, "Problema ao alterar senha",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        bt_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without touching the password or the saved preferences.
                AlterarSenhaActivity.this.finish();
            }
        });
    }
}

/*
 * Collects a name, login and password, builds a Login record from them and starts account creation
 * through Firebase Auth, handing the outcome to CadastroUsuarioAuthListener along with this
 * activity and the auth instance. The navegacao extra is read once in onCreate. It alone decides
 * whether the record also gets the current business's name and id and the employee defaults.
 * usuario is public and is rebuilt on every valid click.
 */
package com.mellatra.meulavajato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.meulavajato.R;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.listeners.CadastroUsuarioAuthListener;
import app.listeners.ViewUtils;
import app.parking.model.Login;

/**
 * Sign-up form: from the login screen (extra navegacao 3) for the owner of a new business, or from
 * GerenciarFuncionariosActivity for an employee of the current business. CadastroUsuarioAuthListener
 * handles the account creation. A purely numeric login becomes the internal e-mail, as LoginActivity
 * reads it.
 */
public class CadastrarUsuarioActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public EditText nomeInput, emailInput, senhaInput;
    public Button cadastrarButton;
    /**
     * Rebuilt on each valid click. With navegacao 3 it carries only the name, login and
     * habilitado, and the business and access fields stay at Login's defaults.
     */
    public Login usuario;
    public FirebaseAuth auth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_usuario);

        toolbar = findViewById(R.id.toolbar_cadastrar_usuario);
        nomeInput = findViewById(R.id.et_nome_usuario);
        emailInput = findViewById(R.id.et_email_usuario);
        senhaInput = findViewById(R.id.et_senha_usuario);
        cadastrarButton = findViewById(R.id.bt_cadastrar_usuario);
        toolbar.setTitle("Cadastrar usuário");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        auth = DatabaseRoot.getAuth();
        // Any value other than 3, including a missing extra (default 0), makes the form register
        // an employee of HistoryKeys.pendingCount.
        final boolean novoEstacionamento = getIntent().getIntExtra("navegacao", 0) == 3;

        cadastrarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nome = ViewUtils.trimmedText(nomeInput);
                String email = ViewUtils.trimmedText(emailInput);
                // The password is not trimmed, so spaces around it stay part of it. The name and
                // login are trimmed before the empty check, so a field holding only spaces counts
                // as empty.
                String senha = senhaInput.getText().toString();
                if (nome.isEmpty() || email.isEmpty() || senha.isEmpty()) {
                    Toast.makeText(CadastrarUsuarioActivity.this, "Verifique os dados informados", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (email.matches("[0-9]+")) {
                    email = email + "@contas.example";
                }
                // usuario is fully set before createUserWithEmailAndPassword is called, so the
                // record is complete by the time any completion callback runs.
                usuario = new Login();
                usuario.setNome(nome);
                usuario.setLogin(email);
                usuario.setHabilitado(true);
                if (!novoEstacionamento) {
                    // An employee of the business whose administrator is signed in.
                    usuario.setNomeEstacionamento(HistoryKeys.pendingText);
                    usuario.setIdEstacionamento(HistoryKeys.pendingCount);
                    usuario.setNivelAcesso(Login.FUNCIONARIO);
                    usuario.setRestricaoNaEmpresa(Login.REGISTRAR_ENTRADA_SAIDA);
                    usuario.setTipoComissao(Login.VALOR_FIXO);
                }
                ((Task) auth.createUserWithEmailAndPassword(email, senha))
                        .addOnCompleteListener(new CadastroUsuarioAuthListener(CadastrarUsuarioActivity.this, auth));
            }
        });
    }

    /**
     * The toolbar arrow closes the form without creating an account.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

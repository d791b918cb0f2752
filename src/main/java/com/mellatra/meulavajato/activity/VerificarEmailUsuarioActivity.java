package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import app.firebase.DatabaseRoot;
import app.parking.model.Login;
import app.settings.EmailKeyEncoder;

/**
 * After sign-up (CadastroUsuarioAuthListener, extras "login" and "password"): tells where the
 * confirmation e-mail went. An employee's user record is written here; then the account is signed out
 * and the login screen opens, whose e-mail verification gate decides the first access.
 */
public class VerificarEmailUsuarioActivity extends AppCompatActivity {

    public Login usuario;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificar_email_usuario);

        Toolbar toolbar = findViewById(R.id.toolbar_verificar_email);
        toolbar.setTitle("Verificação de e-mail");
        setSupportActionBar(toolbar);

        // With no "login" extra this is null and the next line throws.
        usuario = getIntent().getParcelableExtra("login");
        ((TextView) findViewById(R.id.tv_email_verificacao)).setText(usuario.getLogin());

        // Only an employee's record carries a business name at this point; an administrator's
        // record is written by CriarEstacionamentoCallback.
        if (usuario.getNomeEstacionamento() != null) {
            // Same key as FuncionarioRepository.salvar, so this record replaces any earlier one
            // with the same login.
            DatabaseRoot.getReference().child("usuarios").child(EmailKeyEncoder.encode(usuario.getLogin())).setValue(usuario);
        }

        findViewById(R.id.bt_continuar_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signing out first makes the login screen start with no session, so it runs the
                // e-mail verification check.
                DatabaseRoot.getAuth().signOut();
                Intent intent = new Intent(VerificarEmailUsuarioActivity.this, LoginActivity.class);
                intent.putExtra("controleLogin", 0);
                startActivity(intent);
                // Finishing keeps Back from returning to this screen.
                finish();
            }
        });
    }
}

/*
 * Shows a user management menu with a toolbar and two buttons: one opens AlterarSenhaActivity to
 * change the current user's password, and the other opens GerenciarFuncionariosActivity to manage
 * the establishment's users.
 */
package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

public class GerenciarUsuariosActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public Button buttonAlterarMinhaSenha;
    public Button buttonGerenciarFuncionarios;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerenciar_usuarios);

        //Recuperar elementos da interface
        toolbar = findViewById(R.id.toolbar_gerenciar_usuarios);
        buttonAlterarMinhaSenha = findViewById(R.id.bt_alterar_minha_senha);
        buttonGerenciarFuncionarios = findViewById(R.id.bt_gerenciar_usuarios_funcionarios);

        //Configurar toolbar
        toolbar.setTitle("Gerenciar Usuários");
        // The navigation icon is set before setSupportActionBar, after which this toolbar serves
        // as the activity's action bar.
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        //Clique nos botões
        buttonAlterarMinhaSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed, so AlterarSenhaActivity works from its own state.
                startActivity(new Intent(GerenciarUsuariosActivity.this, AlterarSenhaActivity.class));
            }
        });

        buttonGerenciarFuncionarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GerenciarFuncionariosActivity decides for itself which entries the user may
                // edit.
                startActivity(new Intent(GerenciarUsuariosActivity.this, GerenciarFuncionariosActivity.class));
            }
        });

    }
}

/*
 * Collects a free-text message and hands it back to the calling activity as the "mensagem" extra
 * with RESULT_OK, then closes. The caller must have started it for a result to receive the text.
 */
package com.mellatra.meulavajato.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ViewUtils;

public class DefinirMensagemActivity extends AppCompatActivity {

    public EditText campoTexto;
    public String mensagem;
    public Button botaoConfirmar;
    public Toolbar toolbar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_definir_mensagem);

        toolbar = findViewById(R.id.toolbar_definir_mensagem);
        campoTexto = findViewById(R.id.et_texto_mensagem);
        botaoConfirmar = findViewById(R.id.bt_confirmar_mensagem);

        //Configurar toolbar
        toolbar.setTitle("Definir mensagem");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        botaoConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mensagem = ViewUtils.trimmedText(campoTexto);
                // The Intent only carries the result data; its target class is never started from
                // here.
                Intent inent = new Intent(DefinirMensagemActivity.this, EnviarMensagemClientesActivity.class);
                inent.putExtra("mensagem",mensagem);
                setResult(Activity.RESULT_OK,inent);
                finish();
            }
        });
    }
}

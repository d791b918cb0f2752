/*
 * Wires each button to a screen. Most go through abrirAoClicar, which starts the given activity
 * class with a plain intent and no extras. Two go through dialogs whose choices are handled by
 * listeners given this activity. The screen holds no data and reads nothing itself.
 */
package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import app.listeners.HistoricoServicosListener;
import app.listeners.HistoricoVendasListener;
import app.listeners.SuporteWhatsappListener;

/**
 * Administration area, opened by LoginActivity (controleLogin 1) after the administrator's login:
 * the screens that only an administrator reaches.
 */
public class ConfiguracoesActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);

        toolbar = findViewById(R.id.toolbar_configuracoes);
        toolbar.setTitle("Administração");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        // Fourteen screens open this way. Each id must exist in activity_configuracoes, because a
        // null from findViewById would fail at setOnClickListener.
        abrirAoClicar(R.id.bt_outras_configuracoes, OutrasConfiguracoesActivity.class);
        abrirAoClicar(R.id.bt_servicos, ServicosActivity.class);
        abrirAoClicar(R.id.bt_produtos, ProdutosActivity.class);
        abrirAoClicar(R.id.bt_convenios, ConveniosActivity.class);
        abrirAoClicar(R.id.bt_relatorios, RelatorioActivity.class);
        abrirAoClicar(R.id.bt_usuarios, GerenciarUsuariosActivity.class);
        abrirAoClicar(R.id.bt_promocao, PromocaoActivity.class);
        abrirAoClicar(R.id.bt_anuncios, AnunciosActivity.class);
        abrirAoClicar(R.id.bt_mensagens_clientes, EnviarMensagemClientesActivity.class);
        abrirAoClicar(R.id.bt_licenca, LicencaActivity.class);
        abrirAoClicar(R.id.bt_saiba_mais_licenca, SaibaMaisLicencaActivity.class);
        abrirAoClicar(R.id.bt_politica_privacidade, PoliticaPrivacidadeActivity.class);
        abrirAoClicar(R.id.bt_fornecedores, FornecedoresActivity.class);
        abrirAoClicar(R.id.bt_leitor_placa, ReconhecedorDePlacaActivity.class);

        // History offers two choices; dismissing the dialog without picking one opens nothing.
        findViewById(R.id.bt_historico).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ConfiguracoesActivity.this)
                        .setTitle("Histórico")
                        .setPositiveButton("Serviços", new HistoricoServicosListener(ConfiguracoesActivity.this))
                        .setNegativeButton("Vendas", new HistoricoVendasListener(ConfiguracoesActivity.this))
                        .show();
            }
        });

        // A null listener on Cancelar just closes the dialog.
        findViewById(R.id.bt_suporte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ConfiguracoesActivity.this)
                        .setTitle("Suporte")
                        .setPositiveButton("WhatsApp", new SuporteWhatsappListener(ConfiguracoesActivity.this))
                        .setNegativeButton("Cancelar", null)
                        .show();
            }
        });
    }

    /**
     * tela is final so the anonymous listener can capture it. Every click builds a new intent, so
     * repeated taps can start the screen more than once.
     */
    private void abrirAoClicar(int id, final Class<?> tela) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ConfiguracoesActivity.this, tela));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

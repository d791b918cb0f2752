/*
 * Runs a form screen that creates a new service record or edits one passed in through the intent,
 * with a name, description, list position, a price and a cost for each of six vehicle classes, and
 * a flag for prices set when the vehicle arrives. onCreate binds the views. When the extras carry
 * a Service under "servicoEmEdicao", it fills the form and locks the name. The save listener
 * cleans the name, checks the required fields in a fixed order and builds a Service. It then
 * writes that Service under a key made from the name, into the database reference held by
 * ServicoRepository. Duplicate detection reads the shared AppState.services list. The
 * variable-price checkbox drives mostrarCamposValorVariavel, and save writes zeros into the hidden
 * price fields so they pass validation.
 */
package com.mellatra.meulavajato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ProdutoRowMapper;
import app.listeners.ViewUtils;

import app.parking.model.Service;

import app.carwash.AppState;
import app.carwash.ImageUtils;

import app.util.EditTextHelper;

import repository.ServicoRepository;

import com.google.firebase.database.DatabaseReference;

/**
 * Keeps the widgets as fields so the listeners created in onCreate and mostrarCamposValorVariavel
 * can reach them; every one is assigned in onCreate, so none of the methods here may run before
 * it.
 */
public class CadastrarServicoActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Price fields are required unless the variable-price box is ticked; cost fields are optional
     * and fall back to 0.0 when left empty.
     */
    public EditText etNomeServico, etDescricaoServico, etPosicaoServico, etValorMoto, etValorCarroPequeno, etValorCarroIntermediario,
            etValorCarroGrande, etValorSuv, etValorPickup, etCustoMoto, etCustoCarroPequeno, etCustoCarroIntermediario, etCustoCarroGrande, etCustoSuv,
            etCustoPickup;
    /**
     * When checked, the six price fields are hidden and forced to "0" on save, and the saved
     * Service is marked as variable-price.
     */
    public CheckBox cbValorVariavel;
    public TextView tvValoresServico, tvExplicacaoValorVariavel;
    /**
     * Cleaned name of the service being saved; it is rewritten on every save click and used both
     * for the duplicate check and for the database key.
     */
    public String nomeServico;
    public Button btSalvar, btLimpar;
    /**
     * Its referencia field is cast to a Firebase DatabaseReference on save, and each service is
     * written as a child of it.
     */
    public ServicoRepository servicoRepository;
    /**
     * Non-null only when the launching intent passed a Service under "servicoEmEdicao"; while set,
     * the screen is in edit mode, the duplicate check is skipped and the existing id is kept.
     */
    public Service servicoEmEdicao;
    /**
     * Read from the "voltarParaTelaCadastro" extra and false when there are no extras; when true,
     * a successful new registration closes the screen instead of leaving an empty form for the
     * next entry.
     */
    public boolean voltarParaTelaCadastro;

    /**
     * Swaps the six price fields and their heading for the explanation text. INVISIBLE rather than
     * GONE keeps their layout space, so the rest of the form does not shift, and the cost fields
     * stay visible in both states. Callers pass the checkbox state, the stored flag in edit mode,
     * or false after a save or clear.
     */
    public final void mostrarCamposValorVariavel(boolean ativar) {

        if (ativar) {
            etValorCarroPequeno.setVisibility(View.INVISIBLE);
            etValorCarroGrande.setVisibility(View.INVISIBLE);
            etValorSuv.setVisibility(View.INVISIBLE);
            etValorMoto.setVisibility(View.INVISIBLE);
            etValorCarroIntermediario.setVisibility(View.INVISIBLE);
            etValorPickup.setVisibility(View.INVISIBLE);
            tvValoresServico.setVisibility(View.INVISIBLE);
            tvExplicacaoValorVariavel.setVisibility(View.VISIBLE);
        } else {
            etValorCarroPequeno.setVisibility(View.VISIBLE);
            etValorCarroGrande.setVisibility(View.VISIBLE);
            etValorSuv.setVisibility(View.VISIBLE);
            etValorMoto.setVisibility(View.VISIBLE);
            etValorCarroIntermediario.setVisibility(View.VISIBLE);
            etValorPickup.setVisibility(View.VISIBLE);
            tvValoresServico.setVisibility(View.VISIBLE);
            tvExplicacaoValorVariavel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The key is the name in lowercase without spaces, so a new service whose key is already in the
     * catalogue would overwrite that service.
     */
    public final boolean servicoJaExiste(String nome) {
        // Compares each cached name, lowercased with spaces removed, to the same form of the
        // argument, so "Lava Rapido" and "lavarapido" match; only the space character is stripped,
        // not tabs or other whitespace. An empty AppState.services list yields false.
        for (Service servico : AppState.services) {
            if (servico.getNome().toLowerCase().replaceAll(" ", "").equals(nome.toLowerCase().replaceAll(" ", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds every view, sets up the toolbar, reads the intent extras, fills the form in edit mode,
     * then installs the save, clear and checkbox listeners, which rely on the fields assigned
     * before them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mellatra.meulavajato.R.layout.activity_cadastrar_servico);

        // Configurações iniciais
        toolbar = findViewById(com.mellatra.meulavajato.R.id.toolbar_cadastrar_servicos);
        etNomeServico = findViewById(com.mellatra.meulavajato.R.id.et_nome_servico);
        etDescricaoServico = findViewById(com.mellatra.meulavajato.R.id.et_descricao_servico);
        etPosicaoServico = findViewById(com.mellatra.meulavajato.R.id.et_posicao_servico);
        etValorMoto = findViewById(com.mellatra.meulavajato.R.id.et_valor_servico_moto);
        etValorCarroPequeno = findViewById(com.mellatra.meulavajato.R.id.et_valor_servico_carro_pequeno);
        etValorCarroIntermediario = findViewById(com.mellatra.meulavajato.R.id.et_valor_servico_carro_intermediario);
        etValorCarroGrande = findViewById(com.mellatra.meulavajato.R.id.et_valor_servico_carro_grande);
        etValorSuv = findViewById(com.mellatra.meulavajato.R.id.et_valor_servico_suv);
        etValorPickup = findViewById(com.mellatra.meulavajato.R.id.et_valor_servico_pickup);
        etCustoMoto = findViewById(com.mellatra.meulavajato.R.id.et_custo_servico_moto);
        etCustoCarroPequeno = findViewById(com.mellatra.meulavajato.R.id.et_custo_servico_carro_pequeno);
        etCustoCarroIntermediario = findViewById(com.mellatra.meulavajato.R.id.et_custo_servico_carro_intermediario);
        etCustoCarroGrande = findViewById(com.mellatra.meulavajato.R.id.et_custo_servico_carro_grande);
        etCustoSuv = findViewById(com.mellatra.meulavajato.R.id.et_custo_servico_suv);
        etCustoPickup = findViewById(com.mellatra.meulavajato.R.id.et_custo_servico_pickup);
        cbValorVariavel = findViewById(com.mellatra.meulavajato.R.id.cb_valor_variavel);
        btSalvar = findViewById(com.mellatra.meulavajato.R.id.bt_salvar_servico);
        btLimpar = findViewById(com.mellatra.meulavajato.R.id.bt_limpar_servico);
        tvValoresServico = findViewById(com.mellatra.meulavajato.R.id.tv_valores_servico);
        tvExplicacaoValorVariavel = findViewById(com.mellatra.meulavajato.R.id.tv_explicacao_servico_valor_variavel);

        // Configura a Toolbar
        toolbar.setTitle("Cadastrar serviço");
        toolbar.setNavigationIcon(com.mellatra.meulavajato.R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        ImageUtils.loadEstablishmentId(getApplicationContext());
        etNomeServico.requestFocus();
        // Created before the listeners are installed, because the save handler reads its reference
        // on every click.
        servicoRepository = new ServicoRepository();

        // Recuperar o serviço passado
        Bundle dados = getIntent().getExtras();
        // Extras are optional: without them servicoEmEdicao stays null and voltarParaTelaCadastro
        // false, so the screen opens for a new service.
        if (dados != null) {
            servicoEmEdicao = dados.getParcelable("servicoEmEdicao");
            voltarParaTelaCadastro = dados.getBoolean("voltarParaTelaCadastro");
        }

        // Configurar a tela de acordo com o serviço passado à ela
        if (servicoEmEdicao != null) {
            // The name cannot change while editing because it decides the database key; a renamed
            // service would be written under a new key, and the old entry would remain.
            etNomeServico.setEnabled(false);
            btLimpar.setText("Cancelar edição");
            btSalvar.setText("Atualizar serviço");
            mostrarCamposValorVariavel(servicoEmEdicao.isValorVariavel());
            cbValorVariavel.setChecked(servicoEmEdicao.isValorVariavel());

            etNomeServico.setText(servicoEmEdicao.getNome());
            etDescricaoServico.setText(servicoEmEdicao.getDescricao());
            // Prepending "" turns the numeric getters into text, so a position of 3 shows as "3"
            // and a price of 25.0 as "25.0", which the save path parses back to the same values.
            etPosicaoServico.setText("" + servicoEmEdicao.getPosicao());
            etValorMoto.setText("" + servicoEmEdicao.getValorMoto());
            etValorCarroPequeno.setText("" + servicoEmEdicao.getValorCarroPequeno());
            etValorCarroIntermediario.setText("" + servicoEmEdicao.getValorCarroIntermediario());
            etValorCarroGrande.setText("" + servicoEmEdicao.getValorCarroGrande());
            etValorSuv.setText("" + servicoEmEdicao.getValorSUV());
            etValorPickup.setText("" + servicoEmEdicao.getValorPickup());
            etCustoMoto.setText("" + servicoEmEdicao.getCustoMoto());
            etCustoCarroPequeno.setText("" + servicoEmEdicao.getCustoCarroPequeno());
            etCustoCarroIntermediario.setText("" + servicoEmEdicao.getCustoCarroIntermediario());
            etCustoCarroGrande.setText("" + servicoEmEdicao.getCustoCarroGrande());
            etCustoSuv.setText("" + servicoEmEdicao.getCustoSUV());
            etCustoPickup.setText("" + servicoEmEdicao.getCustoPickup());
        }

        // Eventos dos botões da tela
        btSalvar.setOnClickListener(v -> {

            // Recupera o nome do serviço a ser salvo
            nomeServico = ViewUtils.trimmedText(etNomeServico);

            // Verificar se o nome contém o sinal '+'
            if (nomeServico.contains("+")) {

                Toast.makeText(CadastrarServicoActivity.this, "Não é possível cadastrar serviços com o sinal '+' no nome", Toast.LENGTH_LONG).show();

            } else if (nomeServico.contains("\\")) {

                Toast.makeText(CadastrarServicoActivity.this, "Não é possível cadastrar serviços com o caractere '\\' no nome", Toast.LENGTH_LONG).show();
            } else {

                // Remover caracteres indesejados do nome do serviço
                if (nomeServico.contains(".")) {
                    nomeServico = nomeServico.replaceAll("\\.", " ");
                }
                if (nomeServico.contains("/")) {
                    nomeServico = nomeServico.replaceAll("/", "-");
                }
                if (nomeServico.contains("#")) {
                    nomeServico = nomeServico.replaceAll("\\#", " ");
                }
                if (nomeServico.contains("$")) {
                    nomeServico = nomeServico.replaceAll("\\$", " ");
                }
                if (nomeServico.contains("[")) {
                    nomeServico = nomeServico.replaceAll("\\[", " ");
                }
                if (nomeServico.contains("]")) {
                    nomeServico = nomeServico.replaceAll("\\]", " ");
                }
                if (nomeServico.contains(",")) {
                    nomeServico = nomeServico.replaceAll(",", " -");
                }
                if (nomeServico.contains("(")) {
                    nomeServico = nomeServico.replaceAll("\\(", " > ");
                }
                if (nomeServico.contains(")")) {
                    nomeServico = nomeServico.replaceAll("\\)", "");
                }
                if (nomeServico.contains("+")) {
                    nomeServico = nomeServico.replaceAll("\\+", " ");
                }
                // Trimming after the replacements removes spaces left at the ends. For instance
                // "..." becomes three spaces and then "", which fails the empty-name check below.
                nomeServico = nomeServico.trim();

                // Verificar se o valor cobrado pelo serviço será informado no momento da entrada do veículo
                if (cbValorVariavel.isChecked()) {
                    etValorCarroPequeno.setText("0");
                    etValorCarroGrande.setText("0");
                    etValorSuv.setText("0");
                    etValorMoto.setText("0");
                    etValorCarroIntermediario.setText("0");
                    etValorPickup.setText("0");
                }

                // Validar informações inseridas nos campos obrigatórios antes de efetuar o cadastro
                boolean camposValidos = true;
                if (nomeServico.isEmpty()) {
                    Toast.makeText(CadastrarServicoActivity.this, "Informe o nome do serviço", Toast.LENGTH_LONG).show();
                    camposValidos = false;
                    etNomeServico.requestFocus();
                } else if (servicoEmEdicao == null && servicoJaExiste(nomeServico)) {
                    Toast.makeText(CadastrarServicoActivity.this, "Serviço já existe. Informe outro nome", Toast.LENGTH_LONG).show();
                    camposValidos = false;
                    etNomeServico.requestFocus();
                } else if (etDescricaoServico.getText().toString().trim().isEmpty()) {
                    Toast.makeText(CadastrarServicoActivity.this, "Informe a descrição do serviço", Toast.LENGTH_LONG).show();
                    camposValidos = false;
                    etDescricaoServico.requestFocus();
                } else if (EditTextHelper.isEmpty(etPosicaoServico) || ProdutoRowMapper.textMatches(etPosicaoServico, ".")) {
                    Toast.makeText(CadastrarServicoActivity.this, "Informe a posição do serviço na listagem de serviços oferecidos", Toast.LENGTH_LONG).show();
                    camposValidos = false;
                    etPosicaoServico.requestFocus();
                } else if (EditTextHelper.isEmpty(etValorMoto) || ProdutoRowMapper.textMatches(etValorMoto, ".")) {
                    Toast.makeText(CadastrarServicoActivity.this, "Informe o valor a ser cobrado para motos", Toast.LENGTH_LONG).show();
                    camposValidos = false;
                    etValorMoto.requestFocus();
                } else if (EditTextHelper.isEmpty(etValorCarroPequeno) || ProdutoRowMapper.textMatches(etValorCarroPequeno, ".")) {
                    Toast.makeText(CadastrarServicoActivity.this, "Informe o valor a ser cobrado para veículos pequenos", Toast.LENGTH_LONG).show();
                    camposValidos = false;
                    etValorCarroPequeno.requestFocus();
                } else if (EditTextHelper.isEmpty(etValorCarroIntermediario) || ProdutoRowMapper.textMatches(etValorCarroIntermediario, ".")) {
                    Toast.makeText(CadastrarServicoActivity.this, "Informe o valor a ser cobrado para veículos intermediários", Toast.LENGTH_LONG).show();
                    camposValidos = false;
                    etValorCarroIntermediario.requestFocus();
                } else if (EditTextHelper.isEmpty(etValorCarroGrande) || ProdutoRowMapper.textMatches(etValorCarroGrande, ".")) {
                    Toast.makeText(CadastrarServicoActivity.this, "Informe o valor a ser cobrado para veículos grandes", Toast.LENGTH_LONG).show();
                    camposValidos = false;
                    etValorCarroGrande.requestFocus();
                } else if (EditTextHelper.isEmpty(etValorSuv) || ProdutoRowMapper.textMatches(etValorSuv, ".")) {
                    Toast.makeText(CadastrarServicoActivity.this, "Informe o valor a ser cobrado para veículos SUV", Toast.LENGTH_LONG).show();
                    camposValidos = false;
                    etValorSuv.requestFocus();
                } else if (EditTextHelper.isEmpty(etValorPickup) || ProdutoRowMapper.textMatches(etValorPickup, ".")) {
                    Toast.makeText(CadastrarServicoActivity.this, "Informe o valor a ser cobrado para pickups", Toast.LENGTH_LONG).show();
                    camposValidos = false;
                    etValorPickup.requestFocus();
                }

                if (camposValidos){

                    // Cria o objeto
                    Service servico = new Service();
                    // A non-empty existing id is kept so an update does not change it; a new
                    // service, or an edited one whose id is null or empty, gets a fresh id from
                    // ImageUtils.generateFileName.
                    if (servicoEmEdicao != null) {
                        if (servicoEmEdicao.getId() != null && !servicoEmEdicao.getId().isEmpty()) {
                            servico.setId(servicoEmEdicao.getId());
                        } else {
                            servico.setId(ImageUtils.generateFileName());
                        }
                    } else {
                        servico.setId(ImageUtils.generateFileName());
                    }
                    servico.setNome(nomeServico);
                    servico.setDescricao(etDescricaoServico.getText().toString().trim());
                    // The position field may hold a decimal value, which is truncated to a whole number.
                    servico.setPosicao((int) Double.parseDouble(etPosicaoServico.getText().toString()));
                    // Replacing ',' with '.' accepts the decimal comma, so "12,50" parses as 12.5.
                    servico.setValorMoto(Double.parseDouble(etValorMoto.getText().toString().replace(",", ".")));
                    servico.setValorCarroPequeno(Double.parseDouble(etValorCarroPequeno.getText().toString().replace(",", ".")));
                    servico.setValorCarroIntermediario(Double.parseDouble(etValorCarroIntermediario.getText().toString().replace(",", ".")));
                    servico.setValorCarroGrande(Double.parseDouble(etValorCarroGrande.getText().toString().replace(",", ".")));
                    servico.setValorSUV(Double.parseDouble(etValorSuv.getText().toString().replace(",", ".")));
                    servico.setValorPickup(Double.parseDouble(etValorPickup.getText().toString().replace(",", ".")));

                    // Each cost is optional: a field that fails the same emptiness test used for
                    // the prices is stored as 0.0 instead of being parsed.
                    if (EditTextHelper.isEmpty(etCustoMoto) || ProdutoRowMapper.textMatches(etCustoMoto, ".")) {
                        servico.setCustoMoto(0.0);
                    } else {
                        servico.setCustoMoto(Double.parseDouble(etCustoMoto.getText().toString().replace(",", ".")));
                    }
                    if (EditTextHelper.isEmpty(etCustoCarroPequeno) || ProdutoRowMapper.textMatches(etCustoCarroPequeno, ".")) {
                        servico.setCustoCarroPequeno(0.0);
                    } else {
                        servico.setCustoCarroPequeno(Double.parseDouble(etCustoCarroPequeno.getText().toString().replace(",", ".")));
                    }
                    if (EditTextHelper.isEmpty(etCustoCarroIntermediario) || ProdutoRowMapper.textMatches(etCustoCarroIntermediario, ".")) {
                        servico.setCustoCarroIntermediario(0.0);
                    } else {
                        servico.setCustoCarroIntermediario(Double.parseDouble(etCustoCarroIntermediario.getText().toString().replace(",", ".")));
                    }
                    if (EditTextHelper.isEmpty(etCustoCarroGrande) || ProdutoRowMapper.textMatches(etCustoCarroGrande, ".")) {
                        servico.setCustoCarroGrande(0.0);
                    } else {
                        servico.setCustoCarroGrande(Double.parseDouble(etCustoCarroGrande.getText().toString().replace(",", ".")));
                    }
                    if (EditTextHelper.isEmpty(etCustoSuv) || ProdutoRowMapper.textMatches(etCustoSuv, ".")) {
                        servico.setCustoSUV(0.0);
                    } else {
                        servico.setCustoSUV(Double.parseDouble(etCustoSuv.getText().toString().replace(",", ".")));
                    }
                    if (EditTextHelper.isEmpty(etCustoPickup) || ProdutoRowMapper.textMatches(etCustoPickup, ".")) {
                        servico.setCustoPickup(0.0);
                    } else {
                        servico.setCustoPickup(Double.parseDouble(etCustoPickup.getText().toString().replace(",", ".")));
                    }

                    // Taken from the checkbox at save time, the same state that decided whether
                    // the prices above were zeroed.
                    if (cbValorVariavel.isChecked()) {
                        servico.setValorVariavel(true);
                    } else {
                        servico.setValorVariavel(false);
                    }

                    // Salva o serviço no banco de dados, usando o nome sem espaços e em minúsculas como chave
                    String chave = servico.getNome().toLowerCase().replaceAll(" ", "");
                    ((DatabaseReference) servicoRepository.referencia).child(chave).setValue(servico);

                    // Exibe um aviso e realiza alguns processamentos na tela de acordo com a ação que está sendo realizada
                    if (btSalvar.getText().equals("Cadastrar serviço")) {
                        // The message is picked from the save button label: onCreate sets
                        // "Atualizar serviço" in edit mode and the clear button resets it to
                        // "Cadastrar serviço"; a label matching neither shows no toast and does
                        // not finish. The toast appears without waiting for the database write to
                        // complete, since no completion listener is attached.
                        Toast.makeText(CadastrarServicoActivity.this, "Serviço cadastrado", Toast.LENGTH_SHORT).show();
                        // Only a new registration honours voltarParaTelaCadastro; an update always
                        // finishes.
                        if (voltarParaTelaCadastro) {
                            finish();
                        }
                    } else if (btSalvar.getText().equals("Atualizar serviço")) {
                        Toast.makeText(CadastrarServicoActivity.this, "Serviço atualizado", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    // Limpa os campos da activity
                    etNomeServico.setText("");
                    etDescricaoServico.setText("");
                    etPosicaoServico.setText("");
                    etValorMoto.setText("");
                    etValorCarroPequeno.setText("");
                    etValorCarroIntermediario.setText("");
                    etValorCarroGrande.setText("");
                    etValorSuv.setText("");
                    etValorPickup.setText("");
                    etCustoMoto.setText("");
                    etCustoCarroPequeno.setText("");
                    etCustoCarroIntermediario.setText("");
                    etCustoCarroGrande.setText("");
                    etCustoSuv.setText("");
                    etCustoPickup.setText("");
                    // setChecked does not fire the checkbox click listener, so the price fields
                    // are restored here explicitly.
                    if (cbValorVariavel.isChecked()) {
                        cbValorVariavel.setChecked(false);
                        mostrarCamposValorVariavel(false);
                    }
                    etNomeServico.requestFocus();
                }
            }
        });

        // In edit mode this closes the screen, yet the reset below still runs on the closing
        // activity. Otherwise it empties every field, re-enables the name and sets the save label
        // to the new-service text, which the save handler then uses to pick its message.
        btLimpar.setOnClickListener(v -> {

            if (servicoEmEdicao != null) {
                finish();
            }

            btSalvar.setText("Cadastrar serviço");
            etNomeServico.setText("");
            etDescricaoServico.setText("");
            etPosicaoServico.setText("");
            etValorMoto.setText("");
            etValorCarroPequeno.setText("");
            etValorCarroIntermediario.setText("");
            etValorCarroGrande.setText("");
            etValorSuv.setText("");
            etValorPickup.setText("");
            etCustoMoto.setText("");
            etCustoCarroPequeno.setText("");
            etCustoCarroIntermediario.setText("");
            etCustoCarroGrande.setText("");
            etCustoSuv.setText("");
            etCustoPickup.setText("");
            etNomeServico.requestFocus();
            etNomeServico.setEnabled(true);
            if (cbValorVariavel.isChecked()) {
                cbValorVariavel.setChecked(false);
                mostrarCamposValorVariavel(false);
            }
        });

        // A click listener, so only user taps reach it; the programmatic setChecked calls
        // elsewhere update the price fields themselves.
        cbValorVariavel.setOnClickListener(v -> {

            mostrarCamposValorVariavel(cbValorVariavel.isChecked());

            if (cbValorVariavel.isChecked()) {
                // Shown in place of the hidden price fields, and cleared again when the box is
                // unticked.
                tvExplicacaoValorVariavel.setText("Valor informado no momento da entrada do veículo, após o funcionário avaliar o veículo e definir o preço conforme o trabalho que será necessário.");
            } else {
                tvExplicacaoValorVariavel.setText("");
            }
        });
    }
}

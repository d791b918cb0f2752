/*
 * Lets a signed-in user pick a user of the same establishment from a spinner and edit that user's
 * name, access level and entry/exit restriction, remove them, change their password or set a
 * commission. onCreate binds the views, registers a live database query on users whose
 * nomeEstacionamento equals HistoryKeys.pendingText, and wires the click and selection handlers.
 * The spinner reads the public lists funcionarios and nomesUsuarios, and the load listener on the
 * query is given this activity. A selection stores the chosen Login in funcionarioSelecionado,
 * which the save, remove and commission handlers later read. The selection also sets which
 * controls are enabled, based on the owner flag, the access level and whether the entry is the
 * current user. onDestroy detaches the query listener.
 */
package com.mellatra.meulavajato.activity;

import app.settings.AppSettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.firebase.DatabaseRoot;

import app.listeners.DismissDialogListener;
import app.listeners.GerenciarFuncionariosLoadListener;
import app.listeners.GerenciarFuncionariosRemoveDialogListener;

import app.parking.model.Login;

import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.carwash.AppState;

import repository.FuncionarioRepository;

public class GerenciarFuncionariosActivity extends AppCompatActivity {

    /**
     * Login entries behind the spinner; spinner position i reads funcionarios.get(i - 1), so this
     * list is expected to hold one element fewer than nomesUsuarios, whose position 0 is a default
     * entry.
     */
    public ArrayList funcionarios = new ArrayList();
    /**
     * Names shown in the spinner; adapterUsuarios is built over this same list object, so entries
     * added here show up once the adapter is notified.
     */
    public ArrayList nomesUsuarios = new ArrayList();
    public Spinner spinnerUsuarios;
    public ArrayAdapter<String> adapterUsuarios;
    public Button buttonCadastrar;
    public Button buttonAlterarSenha;
    public Button buttonSalvarEdicao;
    public Button buttonExcluir;

    public EditText editNome;
    public EditText editEmail;
    public RadioButton radioFuncionario;
    public RadioButton radioAdministrador;

    /**
     * Entry chosen in the spinner; it stays null until a position other than 0 is selected, and it
     * keeps its last value when position 0 is selected again.
     */
    public Login funcionarioSelecionado;

    /**
     * Restriction text written on save, one of "entrada e saida", "apenas entrada" or "apenas
     * saida"; it is null until a restriction radio is clicked or a plain employee is selected.
     */
    public String restricaoNaEmpresa;
    public TextView textDescricaoRestricoes;
    public RadioGroup radioGroupRestricao;
    public RadioButton radioEntradaSaida;
    public RadioButton radioApenasEntrada;
    public RadioButton radioApenasSaida;

    public FirebaseAuth auth;

    public Toolbar toolbar;

    public AlertDialog.Builder confirmacaoDialog;

    public Button buttonDefinirComissao;

    public FuncionarioRepository repositorio;

    /**
     * The query and its listener are kept so that onDestroy can remove the listener from the same
     * query it was added to.
     */
    private Query consultaUsuarios;
    private ValueEventListener listenerUsuarios;

    /**
     * Receives the clicked restriction radio; the cast assumes view is a RadioButton, and the text
     * changes only when that radio ends up checked.
     */
    public void definirRestricaoNaEmpresa(View view) {

        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.rb_entrada_saida:
                if (checked)
                    restricaoNaEmpresa = "entrada e saida";
                break;
            case R.id.rb_apenas_entrada:
                if (checked)
                    restricaoNaEmpresa = "apenas entrada";
                break;
            case R.id.rb_apenas_saida:
                if (checked)
                    restricaoNaEmpresa = "apenas saida";
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gerenciar_funcionarios);

        toolbar = findViewById(R.id.toolbar_gerenciar_funcionarios);
        buttonAlterarSenha = findViewById(R.id.bt_alterar_senha_funcionario);
        buttonSalvarEdicao = findViewById(R.id.bt_salvar_edicao_funcionario);
        buttonDefinirComissao = findViewById(R.id.bt_definir_comissao);
        buttonExcluir = findViewById(R.id.bt_excluir_funcionario);
        editNome = findViewById(R.id.et_editar_nome_funcionario);
        editEmail = findViewById(R.id.et_editar_email_funcionario);
        radioFuncionario = findViewById(R.id.rb_nivel_funcionario);
        radioAdministrador = findViewById(R.id.rb_nivel_administrador);
        spinnerUsuarios = findViewById(R.id.sp_usuarios);
        buttonCadastrar = findViewById(R.id.bt_cadastrar_funcionario);
        textDescricaoRestricoes = findViewById(R.id.tv_descricao_restricoes);
        radioGroupRestricao = findViewById(R.id.rg_restricao_na_empresa);
        radioEntradaSaida = findViewById(R.id.rb_entrada_saida);
        radioApenasEntrada = findViewById(R.id.rb_apenas_entrada);
        radioApenasSaida = findViewById(R.id.rb_apenas_saida);

        //Configurar toolbar
        toolbar.setTitle("Gerenciar funcionários");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        ImageUtils.loadEstablishmentId(getApplicationContext());

        repositorio = new FuncionarioRepository(5);

        // Only visibility is set here; whether the commission button is enabled is decided again
        // for each selected entry.
        if (AppSettings.informarFuncionario)
            buttonDefinirComissao.setVisibility(View.VISIBLE);

        //Configurar spinner de usuários
        adapterUsuarios = new ArrayAdapter(this, android.R.layout.simple_spinner_item, nomesUsuarios);
        adapterUsuarios.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerUsuarios.setAdapter(adapterUsuarios);

        //Recuperar usuários do banco de dados
        auth = DatabaseRoot.getAuth();
        // Current user's email, handed to the load listener; the selection and save handlers call
        // getCurrentUser again each time they run.
        final String loginUsuario = auth.getCurrentUser().getEmail();

        // Live query for every user whose nomeEstacionamento equals HistoryKeys.pendingText;
        // addValueEventListener keeps firing on each change until the listener is removed in
        // onDestroy.
        consultaUsuarios = DatabaseRoot.getReference().child("usuarios").orderByChild("nomeEstacionamento")
                .equalTo(HistoryKeys.pendingText);
        listenerUsuarios = consultaUsuarios
                .addValueEventListener(new GerenciarFuncionariosLoadListener(this, loginUsuario));

        buttonAlterarSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens LoginActivity with controleLogin 2 and the name currently in the edit
                // field, so the call depends on which entry is displayed.
                Intent intent = new Intent(GerenciarFuncionariosActivity.this, LoginActivity.class);
                intent.putExtra("controleLogin", 2);
                intent.putExtra("nomeUsuario", editNome.getText().toString());
                startActivity(intent);
            }
        });

        spinnerUsuarios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //Verificar se o spinner selecionado foi o default
                if (i == 0) {

                    //Limpar os campos
                    editNome.setText("");
                    editEmail.setText("");

                    //Desativar campos e ou botões para edição
                    editNome.setEnabled(false);
                    radioFuncionario.setChecked(true);
                    radioFuncionario.setEnabled(false);
                    radioAdministrador.setEnabled(false);
                    buttonAlterarSenha.setEnabled(false);
                    buttonSalvarEdicao.setEnabled(false);
                    buttonExcluir.setEnabled(false);
                    buttonDefinirComissao.setEnabled(false);
                    textDescricaoRestricoes.setVisibility(View.INVISIBLE);
                    radioGroupRestricao.setVisibility(View.INVISIBLE);
                    radioGroupRestricao.setEnabled(false);

                } else {

                    //Recuperar funcionário selecionado no spinner
                    funcionarioSelecionado = (Login) funcionarios.get(i - 1);
                    FirebaseUser usuarioAtual = auth.getCurrentUser();

                    // There are five cases. An owner viewing their own entry can edit the name and
                    // password but cannot delete it. An owner seen by another user is read-only.
                    // An administrator viewing their own entry can edit but cannot delete it.
                    // Another administrator can be deleted but not renamed. Every other user gets
                    // all controls, and only this last case shows the restriction group.
                    if (funcionarioSelecionado.isProprietario() &&
                            usuarioAtual.getEmail().equals(funcionarioSelecionado.getLogin())) {

                        buttonAlterarSenha.setEnabled(true);
                        buttonSalvarEdicao.setEnabled(true);
                        buttonExcluir.setEnabled(false);
                        editNome.setEnabled(true);
                        textDescricaoRestricoes.setVisibility(View.INVISIBLE);
                        radioGroupRestricao.setVisibility(View.INVISIBLE);
                        radioGroupRestricao.setEnabled(false);

                        if (AppSettings.informarFuncionario)
                            buttonDefinirComissao.setEnabled(true);

                    } else if (funcionarioSelecionado.isProprietario()
                            && !usuarioAtual.getEmail().equals(funcionarioSelecionado.getLogin())) {
                        buttonAlterarSenha.setEnabled(false);
                        buttonSalvarEdicao.setEnabled(false);
                        buttonExcluir.setEnabled(false);
                        editNome.setEnabled(false);
                        textDescricaoRestricoes.setVisibility(View.INVISIBLE);
                        radioGroupRestricao.setVisibility(View.INVISIBLE);
                        radioGroupRestricao.setEnabled(false);
                        buttonDefinirComissao.setEnabled(false);

                    } else if (!funcionarioSelecionado.isProprietario()
                            && funcionarioSelecionado.getNivelAcesso().equals("administrador")
                            && usuarioAtual.getEmail().equals(funcionarioSelecionado.getLogin())) {

                        buttonAlterarSenha.setEnabled(true);
                        buttonSalvarEdicao.setEnabled(true);
                        buttonExcluir.setEnabled(false);
                        editNome.setEnabled(true);
                        textDescricaoRestricoes.setVisibility(View.INVISIBLE);
                        radioGroupRestricao.setVisibility(View.INVISIBLE);
                        radioGroupRestricao.setEnabled(false);

                        if (AppSettings.informarFuncionario)
                            buttonDefinirComissao.setEnabled(false);

                    } else if (!funcionarioSelecionado.isProprietario()
                            && funcionarioSelecionado.getNivelAcesso().equals("administrador")
                            && !usuarioAtual.getEmail().equals(funcionarioSelecionado.getLogin())) {

                        buttonAlterarSenha.setEnabled(true);
                        buttonSalvarEdicao.setEnabled(true);
                        buttonExcluir.setEnabled(true);
                        editNome.setEnabled(false);
                        textDescricaoRestricoes.setVisibility(View.INVISIBLE);
                        radioGroupRestricao.setVisibility(View.INVISIBLE);
                        radioGroupRestricao.setEnabled(false);

                        if (AppSettings.informarFuncionario)
                            buttonDefinirComissao.setEnabled(true);

                    } else {

                        buttonAlterarSenha.setEnabled(true);
                        buttonSalvarEdicao.setEnabled(true);
                        buttonExcluir.setEnabled(true);
                        editNome.setEnabled(true);
                        textDescricaoRestricoes.setVisibility(View.VISIBLE);
                        radioGroupRestricao.setVisibility(View.VISIBLE);
                        radioGroupRestricao.setEnabled(true);

                        // A missing restriction counts as "entrada e saida"; for example, null
                        // sets restricaoNaEmpresa to "entrada e saida" and checks that radio. A
                        // stored value matching none of the three leaves both the field and the
                        // radios unchanged.
                        if (funcionarioSelecionado.getRestricaoNaEmpresa() == null
                                || funcionarioSelecionado.getRestricaoNaEmpresa().equals("entrada e saida")) {
                            restricaoNaEmpresa = "entrada e saida";
                            radioEntradaSaida.setChecked(true);
                        } else if (funcionarioSelecionado.getRestricaoNaEmpresa().equals("apenas entrada")) {
                            restricaoNaEmpresa = "apenas entrada";
                            radioApenasEntrada.setChecked(true);
                        } else if (funcionarioSelecionado.getRestricaoNaEmpresa().equals("apenas saida")) {
                            restricaoNaEmpresa = "apenas saida";
                            radioApenasSaida.setChecked(true);
                        }

                        if (AppSettings.informarFuncionario)
                            buttonDefinirComissao.setEnabled(true);

                    }

                    // The fields are filled after the case logic, for every non-default selection.
                    editNome.setText(funcionarioSelecionado.getNome());
                    editEmail.setText(funcionarioSelecionado.getLogin());

                    // For an owner only the administrator radio stays enabled, so an owner cannot
                    // be moved to the funcionario level from here.
                    if (funcionarioSelecionado.isProprietario()) {
                        radioFuncionario.setEnabled(false);
                        radioAdministrador.setEnabled(true);
                    } else {
                        radioFuncionario.setEnabled(true);
                        radioAdministrador.setEnabled(true);
                    }

                    // Any nivelAcesso other than "administrador" is shown as funcionario.
                    if (funcionarioSelecionado.getNivelAcesso().equals("administrador"))
                        radioAdministrador.setChecked(true);
                    else
                        radioFuncionario.setChecked(true);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        buttonSalvarEdicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty name refuses the save. Otherwise the selected Login is changed in place
                // and then passed to repositorio.atualizar.
                if (!editNome.getText().toString().equals("")) {

                    funcionarioSelecionado.setNome(editNome.getText().toString());

                    if (radioAdministrador.isChecked())
                        funcionarioSelecionado.setNivelAcesso("administrador");
                    else
                        funcionarioSelecionado.setNivelAcesso("funcionario");

                    // This runs for owners and administrators too, whose restriction group is
                    // hidden, so they get whatever value restricaoNaEmpresa last held.
                    funcionarioSelecionado.setRestricaoNaEmpresa(restricaoNaEmpresa);

                    repositorio.atualizar(funcionarioSelecionado);

                    Toast.makeText(GerenciarFuncionariosActivity.this, "Dados do funcionário " +
                            funcionarioSelecionado.getNome() + " atualizados", Toast.LENGTH_LONG).show();

                    FirebaseUser usuarioAtual = auth.getCurrentUser();

                    //Atualizar tela principal, caso seja o próprio usuario
                    if (funcionarioSelecionado.getLogin().equals(usuarioAtual.getEmail())) {
                        if (funcionarioSelecionado.getNivelAcesso().equals("funcionario")) {
                            finish();

                            startActivity(new Intent(GerenciarFuncionariosActivity.this, ActivityPrincipal.class));
                        }
                    }

                } else {
                    Toast.makeText(GerenciarFuncionariosActivity.this, "Preencha os dados corretamente",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        buttonExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!editNome.equals("")) {

                    // Owners are refused removal before any confirmation is shown.
                    if (funcionarioSelecionado.isProprietario()) {
                        Toast.makeText(GerenciarFuncionariosActivity.this, "O proprietário não pode ser removido",
                                Toast.LENGTH_SHORT).show();
                    } else {

                        // When AppState.offlineMode and AppSettings.informarFuncionario are both
                        // on, removal is refused with the message about vehicles in the yard.
                        if (AppState.offlineMode && AppSettings.informarFuncionario) {
                            Toast.makeText(GerenciarFuncionariosActivity.this, "Não é possível remover um funcionário com veículos no pátio",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            //Configurar o dialog
                            confirmacaoDialog = new AlertDialog.Builder(GerenciarFuncionariosActivity.this);
                            final String sim = "SIM";
                            final String nao = "NÃO";
                            confirmacaoDialog.setTitle("Confirmar exclusão");
                            confirmacaoDialog.setMessage("Deseja realmente remover este funcionário?");
                            confirmacaoDialog.setIcon(android.R.drawable.ic_dialog_alert);
                            // SIM runs GerenciarFuncionariosRemoveDialogListener with this
                            // activity. Because setCancelable(false) is set, the dialog closes
                            // only through SIM or NÃO.
                            confirmacaoDialog.setPositiveButton(sim, new GerenciarFuncionariosRemoveDialogListener(GerenciarFuncionariosActivity.this));
                            confirmacaoDialog.setNegativeButton(nao, new DismissDialogListener());
                            confirmacaoDialog.setCancelable(false);
                            confirmacaoDialog.show();
                        }

                    }

                } else {
                    Toast.makeText(GerenciarFuncionariosActivity.this, "Selecione o funcionário a ter o acesso removido",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        buttonCadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GerenciarFuncionariosActivity.this, CadastrarUsuarioActivity.class));
            }
        });

        buttonDefinirComissao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GerenciarFuncionariosActivity.this, DefinirComissaoFuncionarioActivity.class);
                // The selected Login goes in as an extra, so Login must be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("login", funcionarioSelecionado);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onRestart() {
        super.onRestart();

        //Configurar spinner para voltar ao item 0
        spinnerUsuarios.setSelection(0);

    }

    @Override
    protected void onDestroy() {
        // Both fields are null if onCreate stopped before registering; removing the listener stops
        // callbacks into this destroyed activity.
        if (consultaUsuarios != null && listenerUsuarios != null)
            consultaUsuarios.removeEventListener(listenerUsuarios);
        super.onDestroy();
    }
}

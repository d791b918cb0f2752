package com.mellatra.meulavajato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseUser;
import com.mellatra.meulavajato.R;

import app.firebase.DatabaseRoot;
import app.listeners.CriarEstacionamentoCallback;
import app.listeners.ViewUtils;
import app.parking.model.Login;
import repository.FuncionarioRepository;

/**
 * New business form, opened by PrincipalLoginCallback when the signed-in account has no user record:
 * the business's name and address and the administrator's name and phone. CriarEstacionamentoCallback
 * checks the name among the registered businesses and writes the user, the registration and the
 * business with its trial licence; LavaJatoCadastroCompletoListener then opens the main screen.
 */
public class CriarEstacionamentoActivity extends AppCompatActivity {

    /**
     * Public fields so screens and tests can reach the views and the user record directly.
     */
    public Toolbar toolbar;
    public EditText nomeEstacionamentoInput, enderecoInput, cepInput, nomeAdminInput, telefoneAdminInput;
    public Button criarButton;
    public Login adminUser;
    public FuncionarioRepository estacionamentoHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criar_estacionamento);

        toolbar = findViewById(R.id.toolbar_criar_estacionamento);
        nomeEstacionamentoInput = findViewById(R.id.et_nome_estacionamento);
        enderecoInput = findViewById(R.id.et_endereco_estacionamento);
        cepInput = findViewById(R.id.et_cep_estacionamento);
        nomeAdminInput = findViewById(R.id.et_nome_administrador);
        telefoneAdminInput = findViewById(R.id.et_telefone_administrador);
        criarButton = findViewById(R.id.bt_criar_estacionamento);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        // The selector is passed as 0, the same for every caller of this holder.
        estacionamentoHelper = new FuncionarioRepository(0);

        // The administrator is the signed-in account; a name given at sign-up is kept as it is.
        FirebaseUser usuario = DatabaseRoot.getAuth().getCurrentUser();
        adminUser = new Login();
        // The e-mail becomes the user's login, and its encoded form later keys the record under
        // usuarios.
        adminUser.setLogin(usuario.getEmail());
        adminUser.setNome(usuario.getDisplayName());
        // A business's first user is always an enabled administrator who owns it.
        adminUser.setNivelAcesso(Login.ADMINISTRADOR);
        adminUser.setRestricaoNaEmpresa(Login.REGISTRAR_ENTRADA_SAIDA);
        adminUser.setHabilitado(true);
        adminUser.setProprietario(true);
        // With no display name (null or empty) the field stays editable and the administrator
        // types one.
        if (usuario.getDisplayName() != null && !usuario.getDisplayName().isEmpty()) {
            nomeAdminInput.setText(usuario.getDisplayName());
            nomeAdminInput.setEnabled(false);
        }

        criarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces around the name are dropped, and a name empty after trimming is refused
                // before any read.
                String nomeEstacionamento = ViewUtils.trimmedText(nomeEstacionamentoInput);
                if (nomeEstacionamento.isEmpty()) {
                    Toast.makeText(CriarEstacionamentoActivity.this, "Informe um nome válido", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The lookup matches the exact trimmed name and reads once per click, so later
                // changes to the list do not call back again.
                DatabaseRoot.getReference().child("novosLavaJatos").orderByChild("nomeEstacionamento").equalTo(nomeEstacionamento)
                        .addListenerForSingleValueEvent(new CriarEstacionamentoCallback(CriarEstacionamentoActivity.this, nomeEstacionamento));
            }
        });
    }
}

/*
 * Drives a login screen backed by Firebase Authentication, and its behaviour depends on an integer
 * mode passed in the starting intent. onCreate binds the views, chooses the toolbar and the
 * visible controls for the mode, and installs three click handlers. The login handler turns the
 * typed login into an e-mail address and stores it with the password in a DocumentInfo. It then
 * signs in and opens a different screen per mode: the main screen for mode 0, a settings screen
 * for mode 1 after a database permission check, and a password-change screen for mode 2. The mode
 * and the credentials are fields shared between onCreate and the asynchronous callbacks.
 */
package com.mellatra.meulavajato.activity;

import app.settings.EmailKeyEncoder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import app.listeners.DismissDialogListener2;
import app.listeners.EsqueciSenhaDialog;
import app.listeners.TextComparator;
import app.listeners.ViewUtils;

import app.parking.model.Login;
import app.parking.model.DocumentInfo;

import app.carwash.HistoryKeys;
import app.carwash.LoginPrefs;

import app.firebase.DatabaseRoot;

public class LoginActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public EditText emailField, senhaField;
    public Button loginButton;
    public TextView novoEstacionamentoLink, esqueceuSenhaLink;
    public CheckBox ficarConectadoCheckBox;
    /**
     * Read once from the "controleLogin" extra. The values 0, 1 and 2 select the flows below, and
     * -1 is used when the extra is absent.
     */
    public int loginMode;
    public LoginPrefs sessionManager;
    /**
     * Replaced with a new object on every accepted click, so a callback that runs later reads the
     * credentials of the latest click.
     */
    public DocumentInfo credentials;
    /**
     * Set only in mode 2 and used only to build the login field hint.
     */
    public String nomeUsuario;
    /**
     * True when the login was numeric or already carries the internal suffix. Mode 0 reads it to
     * skip the e-mail verification check.
     */
    public boolean isEmailAdmin;
    public FirebaseAuth firebaseAuth;
    public DatabaseReference usuariosReference;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbar = findViewById(R.id.toolbar_login);
        emailField = findViewById(R.id.et_email);
        senhaField = findViewById(R.id.texto_senha);
        loginButton = findViewById(R.id.botao_logar);
        novoEstacionamentoLink = findViewById(R.id.tv_novo_estacionamento);
        esqueceuSenhaLink = findViewById(R.id.tv_esquecer_senha);
        ficarConectadoCheckBox = findViewById(R.id.cb_ficar_conectado);

        //Configurações iniciais
        int extra = getIntent().getIntExtra("controleLogin", -1);
        // With no extra the value is -1, which matches no case below, so the toolbar is neither
        // titled nor installed as the action bar.
        loginMode = extra;

        switch (loginMode){
            case 0:
                toolbar.setTitle(R.string.app_name);
                setSupportActionBar(toolbar);
                break;
            case 1:
                toolbar.setTitle("Login");
                // Modes 1 and 2 show a back arrow, while mode 0 is titled with the app name.
                toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
                setSupportActionBar(toolbar);
                break;
            case 2:
                toolbar.setTitle("Login - " + HistoryKeys.pendingText);
                toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
                nomeUsuario = getIntent().getStringExtra("nomeUsuario");
                emailField.setHint("Login do usuário " + nomeUsuario);
                setSupportActionBar(toolbar);
                break;
        }

        sessionManager = new LoginPrefs(getApplicationContext());
        firebaseAuth = DatabaseRoot.getAuth();

        // The sign-up link and the stay-connected box are hidden in modes 1 and 2, and only the
        // mode 0 flow reads the checkbox.
        if(loginMode == 1 || loginMode == 2){
            novoEstacionamentoLink.setVisibility(View.INVISIBLE);
            ficarConectadoCheckBox.setVisibility(View.INVISIBLE);
            if(loginMode == 1){
                String email = firebaseAuth.getCurrentUser() != null && firebaseAuth.getCurrentUser().getEmail() != null
                        ? firebaseAuth.getCurrentUser().getEmail() : "";
                if(email.contains("@contas.example")){
                    email = email.replace("@contas.example", "");
                }
                emailField.setText(email);
                senhaField.requestFocus();
            }
        }

        loginButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Proceeds only when neither field matches the empty string according to
                // TextComparator. Otherwise the toast at the end asks for both.
                if(!TextComparator.textMatches(emailField, "") && !TextComparator.textMatches(senhaField, "")){
                    credentials = new DocumentInfo();
                    String email;
                    // A purely numeric login is turned into an internal e-mail address
                    try{
                        Long.parseLong(emailField.getText().toString().trim());
                        email = emailField.getText().toString().trim() + "@contas.example";
                        isEmailAdmin = true;
                    }catch (Exception e){
                        email = ViewUtils.trimmedText(emailField);
                        isEmailAdmin = false;
                    }
                    if(email.contains("@contas.example")){
                        isEmailAdmin = true;
                    }

                    credentials.setEmail(email);
                    // The password is taken as typed, without trimming.
                    credentials.setSenha(senhaField.getText().toString());
                    if(loginMode == 1) {
                        // Mode 1 reads the user's record under "usuarios", keyed by the encoded
                        // e-mail, before any sign-in.
                        String usuarioPath = EmailKeyEncoder.encode(credentials.getEmail());
                        usuariosReference = DatabaseRoot.getReference().child("usuarios").child(usuarioPath);
                        // addValueEventListener delivers the node's current value first, then
                        // calls back again each time that node changes.
                        usuariosReference.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Login login = dataSnapshot.getValue(Login.class);
                                if(login != null) {
                                    // Sign-in is attempted only when the parking name equals
                                    // HistoryKeys.pendingText and the access level is
                                    // "administrador". A missing record gives the same message as
                                    // a wrong password.
                                    if (login.getNomeEstacionamento().equals(HistoryKeys.pendingText)
                                            && login.getNivelAcesso().equals("administrador")) {
                                        firebaseAuth.signInWithEmailAndPassword(credentials.getEmail(), credentials.getSenha())
                                                .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                                                    @Override
                                                    public void onComplete(Task<AuthResult> task) {
                                                        if (task.isSuccessful()) {
                                                            // finish removes the login screen, so back does not
                                                            // return to it.
                                                            startActivity(new Intent(LoginActivity.this, ConfiguracoesActivity.class));
                                                            finish();
                                                        } else {
                                                            Toast.makeText(LoginActivity.this, "Nome de usuário/senha incorreto(s)", Toast.LENGTH_SHORT).show();

                                                        }
                                                    }
                                                });
                                    } else {

                                        Toast.makeText(LoginActivity.this, "Usuário sem permissão de Administrador", Toast.LENGTH_SHORT).show();

                                    }
                                }else {
                                    Toast.makeText(LoginActivity.this, "Nome de usuário/senha incorreto(s)", Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    }else if(loginMode == 0){
                        // Mode 0 signs in directly. On success, an account without the internal
                        // flag must have a verified e-mail before the main screen opens.
                        firebaseAuth.signInWithEmailAndPassword(credentials.getEmail(), credentials.getSenha())
                                .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            // Flagged internal accounts skip verification. Other
                                            // accounts with an unverified address get a
                                            // non-cancelable dialog and stay on this screen.
                                            if (!firebaseAuth.getCurrentUser().isEmailVerified() && !isEmailAdmin) {
                                                firebaseAuth.getCurrentUser().reload();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                                builder.setTitle("Verificação de e-mail");
                                                builder.setMessage("\nAcesse sua caixa de entrada para confirmação do endereço de e-mail cadastrado.\n" +
                                                        "\nApós essa etapa você terá acesso ao aplicativo.\n" +
                                                        "\nObrigado!");
                                                builder.setIcon(android.R.drawable.ic_dialog_email);
                                                builder.setPositiveButton("OK", new DismissDialogListener2());
                                                builder.setCancelable(false);
                                                // Showing a dialog on a finishing activity fails
                                                // because its window is going away, so the dialog is
                                                // skipped in that case.
                                                if (!isFinishing()) {
                                                    builder.show();
                                                }
                                            } else {
                                                // The e-mail is saved through LoginPrefs only when
                                                // the box is ticked, and the password is not passed
                                                // to it.
                                                if (ficarConectadoCheckBox.isChecked()) {
                                                    sessionManager.saveLogin(credentials.getEmail(), true);
                                                }
                                                startActivity(new Intent(LoginActivity.this, ActivityPrincipal.class));
                                                finish();
                                            }
                                        } else {
                                            Toast.makeText(LoginActivity.this, "Nome de usuário/senha incorreto(s)", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }else if(loginMode == 2){
                        // Mode 2 only confirms the password before opening the password-change
                        // screen.
                        firebaseAuth.signInWithEmailAndPassword(credentials.getEmail(), credentials.getSenha())
                                .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            startActivity(new Intent(LoginActivity.this, AlterarSenhaActivity.class));
                                            finish();
                                        } else {
                                            Toast.makeText(LoginActivity.this, "Nome de usuário/senha incorreto(s)", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                }else{
                    Toast.makeText(LoginActivity.this, "Informe login e senha", Toast.LENGTH_SHORT).show();
                }
            }
        });

        esqueceuSenhaLink.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Dialog dialog = new EsqueciSenhaDialog(LoginActivity.this, LoginActivity.this);
                // Dialog.create() exists only from API 21, so older devices go straight to show(),
                // which creates the dialog itself.
                if (Build.VERSION.SDK_INT >= 21) {
                    dialog.create();
                }
                dialog.show();
            }
        });

        novoEstacionamentoLink.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, CadastrarUsuarioActivity.class);
                intent.putExtra("navegacao", 3);
                // This activity is not finished, so leaving the sign-up screen returns here.
                startActivity(intent);
            }
        });
    }

}

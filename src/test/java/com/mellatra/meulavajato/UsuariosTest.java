/*
 * Exercises user management through its screens under Robolectric. Each test creates an admin
 * business and keeps the admin address in email for later logins. Adding an employee ends on a
 * login screen, so adicionarFuncionario logs the admin in again, and tests continue with the main
 * screen it returns instead of the old one. Stored users are checked by reading usuarios/<encoded
 * login> back as Login. Restrictions and removal are checked by signing out of FirebaseAuth and
 * logging in as the employee, and the commission tests call RelatorioActivity members directly to
 * check the computed amount.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.AlterarSenhaActivity;
import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.DefinirComissaoFuncionarioActivity;
import com.mellatra.meulavajato.activity.GerenciarFuncionariosActivity;
import com.mellatra.meulavajato.activity.GerenciarUsuariosActivity;
import com.mellatra.meulavajato.activity.LoginActivity;
import com.mellatra.meulavajato.activity.OutrasConfiguracoesActivity;
import com.mellatra.meulavajato.activity.RelatorioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.carwash.CommissionEmployee;
import app.carwash.HistoryKeys;
import app.parking.model.Login;
import app.settings.EmailKeyEncoder;

/** J36: own password, employees (add, edit, restriction, removal, password) and commission. */
@RunWith(RobolectricTestRunner.class)
public class UsuariosTest {

    /**
     * Set by negocio, so negocio must run first in every test; otherwise the helpers that log in
     * again have no address.
     */
    private String email;
    /**
     * Eight characters long, the minimum the password screen accepts, and asked again each time
     * the admin area is entered.
     */
    private final String senha = "senha123";

    @Before
    public void setUp() throws Exception {
        limpar();
    }

    private ActivityPrincipal negocio() {
        email = unico("adm") + "@mail.example";
        return criarNegocio(email, senha, unico("Auto"), "Helena");
    }

    /**
     * The admin area asks for the password again each time it is entered, so the helper always
     * passes senha.
     */
    private ConfiguracoesActivity administracao(ActivityPrincipal principal) {
        return AppFlow.administracao(principal, senha);
    }

    private GerenciarUsuariosActivity usuarios(ActivityPrincipal principal) {
        ConfiguracoesActivity admin = administracao(principal);
        clicar(admin, R.id.bt_usuarios);
        return seguir(admin, GerenciarUsuariosActivity.class);
    }

    private GerenciarFuncionariosActivity funcionarios(ActivityPrincipal principal) {
        GerenciarUsuariosActivity usuarios = usuarios(principal);
        clicar(usuarios, R.id.bt_gerenciar_usuarios_funcionarios);
        return seguir(usuarios, GerenciarFuncionariosActivity.class);
    }

    /** The admin adds an employee, then logs in again; returns the new main screen. */
    private ActivityPrincipal adicionarFuncionario(ActivityPrincipal principal, String nome, String login, String senhaFunc) {
        // cadastrarFuncionario ends on the login screen. Logging in with the admin's credentials
        // gives a new main screen, and callers must use it instead of the one passed in.
        LoginActivity relogin = cadastrarFuncionario(administracao(principal), nome, login, senhaFunc);
        entrar(relogin, email, senha);
        return seguir(relogin, ActivityPrincipal.class);
    }

    /**
     * Index 0 of the list is not an employee, and index 1 holds the admin, so the assertion
     * rejects both a missing name (−1) and index 0. idle lets the spinner listener fill
     * funcionarioSelecionado.
     */
    private void escolher(GerenciarFuncionariosActivity tela, String nome) {
        Spinner spinner = tela.findViewById(R.id.sp_usuarios);
        int posicao = tela.nomesUsuarios.indexOf(nome);
        assertTrue(nome + " not in " + tela.nomesUsuarios, posicao > 0);
        spinner.setSelection(posicao);
        idle();
        assertEquals(nome, tela.funcionarioSelecionado.getNome());
    }

    private Login usuario(String login) {
        return ler("usuarios/" + EmailKeyEncoder.encode(login)).getValue(Login.class);
    }

    /**
     * Clears the current FirebaseAuth user before opening a new login screen, so the login that
     * follows is the one given here.
     */
    private ActivityPrincipal entrarComo(String login, String senhaLogin) {
        FirebaseAuth.getInstance().signOut();
        LoginActivity tela = iniciar();
        entrar(tela, login, senhaLogin);
        return seguir(tela, ActivityPrincipal.class);
    }

    @Test
    public void alterarMinhaSenhaANovaEntraEAAntigaNao() {
        ActivityPrincipal principal = negocio();
        // Saved credentials and the stay-connected flag are seeded in the app's preferences file,
        // so the test can check that a password change clears them.
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE);
        prefs.edit().putString("login", email).putString("password", senha).putBoolean("ficar conectado", true).commit();
        GerenciarUsuariosActivity usuarios = usuarios(principal);
        clicar(usuarios, R.id.bt_alterar_minha_senha);
        AlterarSenhaActivity alterar = seguir(usuarios, AlterarSenhaActivity.class);

        // Both fields fail at once: "curta" has 5 characters, fewer than 8, and the confirmation
        // differs. Each error shows under its own field, and no screen starts.
        digitar(alterar, R.id.et_nova_senha, "curta");
        digitar(alterar, R.id.et_confirmar_nova_senha, "outra");
        clicar(alterar, R.id.bt_salvar_senha);
        assertEquals("Mínimo de 8 caracteres", ((TextView) alterar.findViewById(R.id.tv_nova_senha)).getText().toString());
        assertEquals("Senha de confirmação não está igual à nova senha",
                ((TextView) alterar.findViewById(R.id.tv_confirmar_nova_senha)).getText().toString());
        assertNull(shadowOf(alterar).getNextStartedActivity());

        String nova = unico("nova-senha");
        digitar(alterar, R.id.et_nova_senha, nova);
        digitar(alterar, R.id.et_confirmar_nova_senha, nova);
        clicar(alterar, R.id.bt_salvar_senha);
        assertEquals("Senha atualizada!", ultimoToast());
        LoginActivity login = seguir(alterar, LoginActivity.class);
        // After the change the user is signed out, the saved password is emptied and
        // stay-connected is off, so the old password can't be replayed automatically.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", prefs.getString("password", null));
        assertFalse(prefs.getBoolean("ficar conectado", true));

        entrar(login, email, senha);
        assertEquals("Nome de usuário/senha incorreto(s)", ultimoToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        entrar(login, email, nova);
        seguir(login, ActivityPrincipal.class);
    }

    @Test
    public void funcionariosCadastradosEditadosComRestricaoNaTelaPrincipal() {
        ActivityPrincipal principal = negocio();
        String joao = unico("joao") + "@mail.example";
        String maria = unico("maria") + "@mail.example";
        principal = adicionarFuncionario(principal, "Joao", joao, "joao1234");
        principal = adicionarFuncionario(principal, "Maria", maria, "maria1234");

        Login gravado = usuario(joao);
        assertEquals("funcionario", gravado.getNivelAcesso());
        // The employee is tied to the admin's business through the same HistoryKeys constants, and
        // is enabled.
        assertEquals(HistoryKeys.pendingText, gravado.getNomeEstacionamento());
        assertEquals(HistoryKeys.pendingCount, gravado.getIdEstacionamento());
        assertTrue(gravado.isHabilitado());

        GerenciarFuncionariosActivity tela = funcionarios(principal);
        // The admin is listed at index 1 with a suffix that marks it as their own user.
        assertEquals("Helena (meu usuário)", tela.nomesUsuarios.get(1));
        escolher(tela, "Joao");
        // Saving with an empty name only shows a toast.
        digitar(tela, R.id.et_editar_nome_funcionario, "");
        clicar(tela, R.id.bt_salvar_edicao_funcionario);
        assertEquals("Preencha os dados corretamente", ultimoToast());
        digitar(tela, R.id.et_editar_nome_funcionario, "Joao Pedro");
        clicar(tela, R.id.rb_apenas_entrada);
        clicar(tela, R.id.bt_salvar_edicao_funcionario);
        assertEquals("Dados do funcionário Joao Pedro atualizados", ultimoToast());
        escolher(tela, "Maria");
        clicar(tela, R.id.rb_apenas_saida);
        clicar(tela, R.id.bt_salvar_edicao_funcionario);

        gravado = usuario(joao);
        assertEquals("Joao Pedro", gravado.getNome());
        assertEquals("apenas entrada", gravado.getRestricaoNaEmpresa());
        assertEquals("apenas saida", usuario(maria).getRestricaoNaEmpresa());

        // The employee limited to entry is refused at exit; the entry button opens
        // CadastroActivity.
        ActivityPrincipal doJoao = entrarComo(joao, "joao1234");
        clicar(doJoao, R.id.saidaId);
        assertEquals("Usuário sem permissão para registrar a saída de veículos", ultimoToast());
        clicar(doJoao, R.id.entradaId);
        assertEquals(CadastroActivity.class.getName(), shadowOf(doJoao).getNextStartedActivity().getComponent().getClassName());

        // The employee limited to exit is refused at entry, and no screen starts.
        ActivityPrincipal daMaria = entrarComo(maria, "maria1234");
        clicar(daMaria, R.id.entradaId);
        assertEquals("Usuário sem permissão para registrar a entrada de veículos", ultimoToast());
        assertNull(shadowOf(daMaria).getNextStartedActivity());
    }

    @Test
    public void senhaDoFuncionarioPeloLoginERemocaoQueBloqueiaOAcesso() {
        ActivityPrincipal principal = negocio();
        String caio = unico("caio") + "@mail.example";
        principal = adicionarFuncionario(principal, "Caio", caio, "caio1234");

        GerenciarFuncionariosActivity tela = funcionarios(principal);
        escolher(tela, "Caio");
        // Changing an employee's password first needs a login as that employee. The login screen's
        // hint names them, and a wrong password is refused.
        clicar(tela, R.id.bt_alterar_senha_funcionario);
        LoginActivity reautenticar = seguir(tela, LoginActivity.class);
        assertEquals("Login do usuário Caio", reautenticar.emailField.getHint().toString());
        entrar(reautenticar, caio, "errada99");
        assertEquals("Nome de usuário/senha incorreto(s)", ultimoToast());
        entrar(reautenticar, caio, "caio1234");
        AlterarSenhaActivity alterar = seguir(reautenticar, AlterarSenhaActivity.class);
        digitar(alterar, R.id.et_nova_senha, "caioNova99");
        digitar(alterar, R.id.et_confirmar_nova_senha, "caioNova99");
        clicar(alterar, R.id.bt_salvar_senha);
        LoginActivity login = seguir(alterar, LoginActivity.class);
        entrar(login, caio, "caioNova99");
        assertEquals(ActivityPrincipal.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        principal = entrarComo(email, senha);
        tela = funcionarios(principal);
        escolher(tela, "Caio");
        clicar(tela, R.id.bt_excluir_funcionario);
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals("O funcionário Caio não tem mais acesso ao sistema", ultimoToast());
        assertFalse(usuario(caio).isHabilitado());
        assertEquals("Caio", ler("usuariosRemovidos/" + caio.replace("@", "-").replaceAll("\\.", "-") + "/nome").getValue());
        assertFalse(tela.nomesUsuarios.contains("Caio"));

        FirebaseAuth.getInstance().signOut();
        LoginActivity novamente = iniciar();
        // The login itself succeeds with the new password. After idle, the main screen sees the
        // disabled user, returns to the login screen and signs out.
        entrar(novamente, caio, "caioNova99");
        ActivityPrincipal bloqueado = seguir(novamente, ActivityPrincipal.class);
        idle();
        Intent volta = shadowOf(bloqueado).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), volta.getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void comissaoPercentualCalculadaSobreOsServicos() {
        ActivityPrincipal principal = negocio();
        String lia = unico("lia") + "@mail.example";
        principal = adicionarFuncionario(principal, "Lia", lia, "lia12345");

        ConfiguracoesActivity admin = administracao(principal);
        clicar(admin, R.id.bt_outras_configuracoes);
        OutrasConfiguracoesActivity outras = seguir(admin, OutrasConfiguracoesActivity.class);
        // The commission option depends on this switch being on. finish closes the other-settings
        // screen so the next flow starts from the admin area.
        clicar(outras, R.id.st_configuracao_informar_funcionario);
        outras.finish();

        GerenciarFuncionariosActivity tela = funcionarios(principal);
        escolher(tela, "Lia");
        clicar(tela, R.id.bt_definir_comissao);
        DefinirComissaoFuncionarioActivity comissao = seguir(tela, DefinirComissaoFuncionarioActivity.class);
        assertEquals("Lia", ((TextView) comissao.findViewById(R.id.tv_nome_funcionario_comissao)).getText().toString());
        // An empty value only shows a toast; nothing is stored.
        digitar(comissao, R.id.et_valor_calculo_comissao, "");
        clicar(comissao, R.id.bt_salvar_comissao_funcionario);
        assertEquals("Informe o valor/percentual da comissão", ultimoToast());
        clicar(comissao, R.id.rb_valor_percentual);
        digitar(comissao, R.id.et_valor_calculo_comissao, "12.5");
        clicar(comissao, R.id.bt_salvar_comissao_funcionario);
        assertEquals("Comissão do funcionário configurada", ultimoToast());
        Login gravado = usuario(lia);
        assertEquals(12.5, gravado.getComissao(), 0.0);
        assertEquals("valor percentual", gravado.getTipoComissao());

        ConfiguracoesActivity admin2 = administracao(principal);
        clicar(admin2, R.id.bt_relatorios);
        RelatorioActivity relatorio = seguir(admin2, RelatorioActivity.class);
        // carregarComissoes fills listaComissoes with one CommissionEmployee per employee; the
        // loop below picks the percentage employee out of it.
        relatorio.carregarComissoes();
        CommissionEmployee daLia = null;
        for (Object item : relatorio.listaComissoes) {
            if (((CommissionEmployee) item).name.equals("Lia")) {
                daLia = (CommissionEmployee) item;
            }
        }
        assertNotNull(daLia);
        // The accumulated value and count are set by hand and calcularComissoes is run. For a
        // percentage, amountToReceive is 240 × 12.5 / 100 = 30, and the service count plays no
        // part.
        daLia.accumulatedValue = 240.0;
        daLia.serviceCount = 3;
        RelatorioActivity.calcularComissoes(relatorio);
        assertEquals(240.0 * 12.5 / 100.0, daLia.amountToReceive, 1e-9);
    }

    @Test
    public void comissaoFixaAceitaPontoSozinhoEVirgulaDecimal() {
        ActivityPrincipal principal = negocio();
        String rui = unico("rui") + "@mail.example";
        principal = adicionarFuncionario(principal, "Rui", rui, "rui12345");

        ConfiguracoesActivity admin = administracao(principal);
        clicar(admin, R.id.bt_outras_configuracoes);
        OutrasConfiguracoesActivity outras = seguir(admin, OutrasConfiguracoesActivity.class);
        clicar(outras, R.id.st_configuracao_informar_funcionario);
        outras.finish();

        GerenciarFuncionariosActivity tela = funcionarios(principal);
        escolher(tela, "Rui");
        clicar(tela, R.id.bt_definir_comissao);
        DefinirComissaoFuncionarioActivity comissao = seguir(tela, DefinirComissaoFuncionarioActivity.class);
        clicar(comissao, R.id.rb_valor_fixo);
        // A lone "." is not a number and is rejected like an empty field. "12,5" with a decimal
        // comma is then stored as 12.5 with the fixed type.
        digitar(comissao, R.id.et_valor_calculo_comissao, ".");
        clicar(comissao, R.id.bt_salvar_comissao_funcionario);
        assertEquals("Informe o valor/percentual da comissão", ultimoToast());
        digitar(comissao, R.id.et_valor_calculo_comissao, "12,5");
        clicar(comissao, R.id.bt_salvar_comissao_funcionario);
        assertEquals("Comissão do funcionário configurada", ultimoToast());
        Login gravado = usuario(rui);
        assertEquals(12.5, gravado.getComissao(), 0.0);
        assertEquals("valor fixo", gravado.getTipoComissao());
    }
}

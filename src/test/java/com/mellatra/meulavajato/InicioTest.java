/*
 * Robolectric tests of the way into the app: the login screen, signing up and creating a business,
 * saved sessions, password reset, the license states on the main screen, and logging out. `setUp`
 * runs `limpar()` before each test. The tests use the shared `AppFlow` helpers to drive screens
 * and the Firebase Auth instance to sign users in and out. They check results in three places: the
 * records read with `ler`, the app's private preferences file, and the enabled state and text of
 * the main screen's widgets.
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
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.CriarEstacionamentoActivity;
import com.mellatra.meulavajato.activity.LoginActivity;
import com.mellatra.meulavajato.activity.SplashScreenActivity;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import app.carwash.HistoryKeys;
import app.parking.model.License;
import app.parking.model.Login;

/** J1-J7: start, log in, forgotten password, sign-up, new business with its trial, main screen, log out. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Before
    public void setUp() throws Exception {
        limpar();
    }

    /**
     * The app's private preferences file under this name; the tests read the stay-connected flag
     * and the saved login from it.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE);
    }

    @Test
    public void semLoginSalvoAbreALoginComONomeDoApp() {
        LoginActivity login = iniciar();
        assertEquals("Lava Jato", ((Toolbar) login.findViewById(R.id.toolbar_login)).getTitle().toString());
    }

    @Test
    public void criarNegocioGravaUsuarioCadastroELicencaDeTeste() {
        String email = unico("dono") + "@mail.example";
        ActivityPrincipal principal = criarNegocio(email, "segredo1", unico("Brilho"), "Ana Souza");

        // The user record is stored under the e-mail after `EmailKeyEncoder.encode`, so the test
        // encodes the e-mail the same way to find it.
        DataSnapshot usuario = ler("usuarios/" + app.settings.EmailKeyEncoder.encode(email));
        Login login = usuario.getValue(Login.class);
        assertEquals("Ana Souza", login.getNome());
        assertEquals("administrador", login.getNivelAcesso());
        assertTrue(login.isHabilitado());
        // The business key is the business name, a dash and the business id; this key names both
        // the "novosLavaJatos" entry and the root of the business's own data.
        String chave = login.getNomeEstacionamento() + "-" + login.getIdEstacionamento();
        assertTrue(ler("novosLavaJatos/" + chave).exists());

        License licenca = ler(chave + "/licenca").getValue(License.class);
        assertEquals("Em período de avaliação", licenca.getStatusAssinatura());
        // The time left in milliseconds is divided by one day (86400000 ms) and rounded down to
        // whole days.
        long dias = (licenca.getDataExpiracao().getTime() - new Date().getTime()) / 86400000L;
        assertEquals(15, dias);
        assertEquals(chave, HistoryKeys.pendingLabel);
        assertEquals("15 dia(s)", principal.qtdDiasTesteText.getText().toString());
        assertTrue(principal.entradaButton.isEnabled());
    }

    @Test
    public void nomeDeNegocioJaUsadoERecusado() {
        String nome = unico("Centro");
        criarNegocio(unico("a") + "@mail.example", "senha12", nome, "Bia");
        // Signs out the first owner so the second can sign up as a new user.
        FirebaseAuth.getInstance().signOut();
        CriarEstacionamentoActivity criar = cadastrarDono(unico("b") + "@mail.example", "senha34", "Caio");
        preencherNegocio(criar, nome);
        assertEquals("Lava jato já existe. Informe outro nome", ultimoToast());
        // A refused name must not move on to any other screen.
        assertNull(shadowOf(criar).getNextStartedActivity());
    }

    @Test
    public void senhaErradaERecusadaEFicarConectadoEntraDireto() {
        String email = unico("c") + "@mail.example";
        criarNegocio(email, "certa123", unico("Lavagem"), "Dora");
        FirebaseAuth.getInstance().signOut();

        LoginActivity login = iniciar();
        entrar(login, email, "errada");
        assertEquals("Nome de usuário/senha incorreto(s)", ultimoToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Ticks "stay connected" before the correct login, so the choice is saved with the
        // session.
        login.findViewById(R.id.cb_ficar_conectado).performClick();
        entrar(login, email, "certa123");
        seguir(login, ActivityPrincipal.class);
        // `getBoolean` defaults to false here, so the flag must really be stored as true; the
        // login is saved, and the "password" key is not.
        assertTrue(prefs().getBoolean("ficar conectado", false));
        assertEquals(email, prefs().getString("login", ""));
        assertFalse(prefs().contains("password"));

        // A new start resumes the saved session, and drops a password that an earlier version stored.
        prefs().edit().putString("password", "certa123").commit();
        SplashScreenActivity splash = abrir(SplashScreenActivity.class, null);
        idle(2);
        seguir(splash, ActivityPrincipal.class);
        assertFalse(prefs().contains("password"));

        // With no signed-in user, the same splash screen goes to the login screen instead.
        FirebaseAuth.getInstance().signOut();
        splash = abrir(SplashScreenActivity.class, null);
        idle(2);
        seguir(splash, LoginActivity.class);
    }

    @Test
    public void emailNaoVerificadoFicaNaPortaELoginNumericoViraEmailInterno() {
        // Two accounts are made straight in Firebase Auth; the test then expects only the numeric
        // login to reach the main screen.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("novo@mail.example", "abc123");
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("4455@contas.example", "def456");
        idle();
        FirebaseAuth.getInstance().signOut();

        LoginActivity login = iniciar();
        entrar(login, "novo@mail.example", "abc123");
        // The e-mail login stays on the login screen with a dialog showing, instead of opening the
        // main screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNotNull(ultimoDialogo());
        assertTrue(ultimoDialogo().isShowing());

        entrar(login, "4455", "def456");
        seguir(login, ActivityPrincipal.class);
        assertEquals("4455@contas.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void esqueciASenhaEnviaOEmailDeRedefinicao() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("esq@mail.example", "abc123");
        idle();
        LoginActivity login = iniciar();
        clicar(login, R.id.tv_esquecer_senha);
        android.app.Dialog dialogo = ultimoDialogo();
        TextView ok = dialogo.findViewById(R.id.tv_ok_email_esqueceu_senha);
        ((EditText) dialogo.findViewById(R.id.et_email_esqueceu_senha)).setText("nao é email");
        // The OK button stays disabled while the text is not an e-mail address.
        assertFalse(ok.isEnabled());
        ((EditText) dialogo.findViewById(R.id.et_email_esqueceu_senha)).setText("esq@mail.example");
        ok.performClick();
        idle();
        assertEquals("E-mail para redefinição de senha enviado", ultimoToast());
    }

    @Test
    public void licencaExpiradaBloqueiaAsOperacoes() {
        String email = unico("d") + "@mail.example";
        ActivityPrincipal principal = criarNegocio(email, "senha99", unico("Espuma"), "Edu");
        License licenca = ler(HistoryKeys.pendingLabel + "/licenca").getValue(License.class);
        // Sets the expiry to one day in the past and saves it through the main screen's helper, so
        // the screen reacts to the change.
        licenca.setDataExpiracao(new Date(System.currentTimeMillis() - 86400000L));
        principal.firebaseHelper.save(licenca);
        idle();
        assertEquals("Assine a licença", principal.qtdDiasTesteText.getText().toString());
        assertFalse(principal.entradaButton.isEnabled());
        assertFalse(principal.saidaButton.isEnabled());
        assertFalse(principal.vendasIcon.isEnabled());
    }

    /**
     * Rewrites the license status and expiry, saves them, then reads the license back. The caller
     * gets what is stored after the app has had a chance to react, which is how the "Mais 3 dias"
     * and "Processando assinatura" cases show the values the app rewrote.
     */
    private License gravarLicenca(ActivityPrincipal principal, String status, Date expiracao) {
        License licenca = ler(HistoryKeys.pendingLabel + "/licenca").getValue(License.class);
        licenca.setStatusAssinatura(status);
        licenca.setDataExpiracao(expiracao);
        principal.firebaseHelper.save(licenca);
        idle();
        return ler(HistoryKeys.pendingLabel + "/licenca").getValue(License.class);
    }

    @Test
    public void estadosDaLicencaHabilitamOuBloqueiamATelaPrincipal() {
        ActivityPrincipal principal = criarNegocio(unico("f") + "@mail.example", "senha55", unico("Cera"), "Gabi");
        Date daquiADezDias = new Date(System.currentTimeMillis() + 10 * 86400000L);

        // With "Assine a licença" the entry button is off but settings stay open, so the owner can
        // still reach the subscription.
        gravarLicenca(principal, "Assine a licença", daquiADezDias);
        assertFalse(principal.entradaButton.isEnabled());
        assertTrue(principal.configuracaoButton.isEnabled());

        gravarLicenca(principal, "Assinatura bloqueada", daquiADezDias);
        assertFalse(principal.patioButton.isEnabled());
        assertFalse(principal.configuracaoButton.isEnabled());

        gravarLicenca(principal, "Assinatura pendente", daquiADezDias);
        assertTrue(principal.entradaButton.isEnabled());
        assertEquals("Assinatura pendente", principal.qtdDiasTesteText.getText().toString());

        License mais3 = gravarLicenca(principal, "Mais 3 dias", daquiADezDias);
        assertEquals("Em período de avaliação", mais3.getStatusAssinatura());
        // "Mais 3 dias" becomes a trial again, with three days (3 x 86400000 ms) added to the
        // expiry given.
        assertEquals(daquiADezDias.getTime() + 3 * 86400000L, mais3.getDataExpiracao().getTime());

        License efetivada = gravarLicenca(principal, "Processando assinatura", daquiADezDias);
        assertEquals("Assinatura efetivada", efetivada.getStatusAssinatura());
        // "Processando assinatura" becomes "Assinatura efetivada", with 1095 days (3 x 365) added
        // to the expiry given.
        assertEquals(1095, (efetivada.getDataExpiracao().getTime() - daquiADezDias.getTime()) / 86400000L);
        assertTrue(principal.vendasIcon.isEnabled());
    }

    @Test
    public void sairApagaOLoginSalvoEVoltaAoLogin() {
        String email = unico("e") + "@mail.example";
        ActivityPrincipal principal = criarNegocio(email, "senha77", unico("Polimento"), "Fabi");
        // Stores a saved session first, so the test can check that logging out clears it.
        prefs().edit().putBoolean("ficar conectado", true).putString("login", email).commit();
        principal.onOptionsItemSelected(new RoboMenuItem(R.id.item_sair));
        idle();
        seguir(principal, LoginActivity.class);
        // The default here is true, so the test passes only if logging out writes the flag as
        // false, not if it just removes the key.
        assertFalse(prefs().getBoolean("ficar conectado", true));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}

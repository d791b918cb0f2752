/*
 * Tests the subscription and licence screens by creating a new business through the real sign-up
 * flow and opening the subscription screen from its main screen. Each test starts from limpar(),
 * so the database, the signed-in account and the app's static state look like a new install, and
 * negocio() sets the email that later assertions compare against. Licence states are changed
 * through licenca() and servidorGrava(), which read the whole stored License, change its status
 * and save it back, so an already open screen can be checked as it reacts.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.AssinaturaActivity;
import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.LicencaActivity;
import com.mellatra.meulavajato.activity.LoginActivity;
import com.mellatra.meulavajato.activity.PagarMenosActivity;
import com.mellatra.meulavajato.activity.SaibaMaisLicencaActivity;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import app.carwash.HistoryKeys;
import app.parking.model.License;
import app.parking.model.Login;
import app.settings.EmailKeyEncoder;
import app.settings.FirebaseHelper;

/**
 * J39: subscription and licence screens. Play Billing has no Play Store here: its setup answers
 * BILLING_UNAVAILABLE, so the unpaid path runs. Other licence states are written to <business>/licenca
 * with FirebaseHelper and License, as the server writes them; the prices are the server's, as on a new install.
 */
@RunWith(RobolectricTestRunner.class)
public class AssinaturaTest {

    /**
     * Set by negocio() in every test and compared with the screen's email, the WhatsApp text and
     * the records written on a failed purchase.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so records from an earlier test cannot change counts read here,
        // such as the single child expected under novosAindaNaoAssinantes.
        limpar();
    }

    /**
     * The email and business name both come from unico(), so a run never meets a user left in the
     * in-process store by another test.
     */
    private ActivityPrincipal negocio(String nomeAdmin) {
        email = unico("assina") + "@mail.example";
        return criarNegocio(email, "senha789", unico("Espuma"), nomeAdmin);
    }

    /**
     * seguir() also asserts that the intent started by the button targets AssinaturaActivity.
     */
    private AssinaturaActivity assinatura(ActivityPrincipal principal) {
        clicar(principal, R.id.bt_assinar_licenca);
        return seguir(principal, AssinaturaActivity.class);
    }

    /**
     * ler() idles the looper before returning, so the snapshot is filled; the licence lives under
     * the business key HistoryKeys.pendingLabel.
     */
    private static License licenca() {
        return ler(HistoryKeys.pendingLabel + "/licenca").getValue(License.class);
    }

    /** The server changes the licence state. */
    private static void servidorGrava(String status) {
        // Read, modify, write: only the status changes and every other stored field, such as the
        // expiry, is saved back as read; the idle afterwards lets the open screen's listeners
        // update its views before the test asserts.
        License licenca = licenca();
        licenca.setStatusAssinatura(status);
        new FirebaseHelper().save(licenca);
        idle();
    }

    /**
     * Checks that the intent views a URI with the fixed phone parameter and returns its decoded
     * text parameter for the caller to check.
     */
    private static String textoWhatsApp(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals("5500000000000", uri.getQueryParameter("phone"));
        return uri.getQueryParameter("text");
    }

    @Test
    public void assinaturaMostraOPrecoEDuvidasAbreOWhatsApp() {
        ActivityPrincipal principal = negocio("Marta");
        AssinaturaActivity tela = assinatura(principal);
        // A new business starts in its trial period, and the price shown is the one the server
        // holds on a new install.
        assertEquals("Em período de avaliação", tela.statusAssinatura.getText().toString());
        assertEquals("32", tela.valorAssinatura.getText().toString());
        assertTrue(tela.assinarButton.isEnabled());

        // No Play Store: the billing setup found no service, so buying starts nothing and writes nothing.
        clicar(tela, R.id.bt_assinar);
        // The click still records the signed-in email on the screen, even though no purchase flow
        // starts.
        assertEquals(email, tela.email);
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertFalse(ler("novosAssinantes/" + HistoryKeys.pendingLabel).exists());

        assertEquals(View.VISIBLE, tela.duvidas.getVisibility());
        assertEquals("Dúvidas?", tela.duvidas.getText().toString());
        clicar(tela, R.id.tv_duvidas);
        // The doubts link opens an AlertDialog, whose title view is found by the appcompat
        // alertTitle id.
        AlertDialog duvidas = (AlertDialog) ultimoDialogo();
        assertEquals("Dúvidas?", ((TextView) duvidas.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button opens WhatsApp, and the message must contain the admin name and
        // login lines with their exact line breaks.
        clicarBotaoDialogo(AlertDialog.BUTTON_NEGATIVE);
        String texto = textoWhatsApp(shadowOf(tela).getNextStartedActivity());
        assertTrue(texto.contains("*Nome de usuário:* Marta\n*Login:* " + email + "\n"));
        assertEquals("Preparando WhatsApp para envio da mensagem...", ultimoToast());
    }

    @Test
    public void botoesETextosDeCadaEstado() {
        // A single screen stays open while the server status changes, so each block checks that
        // the same views update live.
        AssinaturaActivity tela = assinatura(negocio("Iara"));
        assertEquals("Assine agora! Apenas", tela.textoAssinar.getText().toString());
        assertEquals(View.VISIBLE, tela.pagarMenosButton.getVisibility());

        servidorGrava("Assinatura expirada");
        assertEquals("Assinatura expirada", tela.statusAssinatura.getText().toString());
        assertEquals("Assine agora! Apenas", tela.textoAssinar.getText().toString());
        assertTrue(tela.assinarButton.isEnabled());
        assertTrue(tela.pagarMenosButton.isEnabled());
        assertEquals(View.VISIBLE, tela.valorAssinatura.getVisibility());

        // The stored status "Assine a licença" is shown as "Sem assinatura" and the price word
        // drops out of the call to action, so the label is not always the stored text.
        servidorGrava("Assine a licença");
        assertEquals("Sem assinatura", tela.statusAssinatura.getText().toString());
        assertEquals("Assine agora!", tela.textoAssinar.getText().toString());
        assertTrue(tela.assinarButton.isEnabled());

        // Once the subscription is paid, both purchase buttons are disabled, and the buy button
        // and price are made INVISIBLE, which keeps their layout space.
        servidorGrava("Assinatura efetivada");
        assertEquals("Assinatura efetivada", tela.statusAssinatura.getText().toString());
        assertEquals("Obrigado!", tela.textoAssinar.getText().toString());
        assertFalse(tela.assinarButton.isEnabled());
        assertEquals(View.INVISIBLE, tela.assinarButton.getVisibility());
        assertFalse(tela.pagarMenosButton.isEnabled());
        assertEquals(View.INVISIBLE, tela.valorAssinatura.getVisibility());
    }

    @Test
    public void compraNaoRealizadaGravaOMotivoEDeixaALicencaComoEstava() {
        AssinaturaActivity tela = assinatura(negocio("Caio"));
        // Taken before the purchase so the test can show that a failed purchase leaves status and
        // expiry as they were.
        License antes = licenca();
        clicar(tela, R.id.bt_assinar);

        // The Play Store's answer to a purchase: the user cancelled it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .putExtra("RESPONSE_CODE", 1));
        // Idling delivers the broadcast and lets its toast and database write finish before the
        // checks read them.
        idle();

        assertEquals("Assinatura não realizada!", ultimoToast());
        // Exactly one record is expected because limpar() emptied the database; its key is
        // repeated in its id field and the response code is stored by name.
        DataSnapshot pendentes = ler("novosAindaNaoAssinantes");
        assertEquals(1, mapa(pendentes).size());
        DataSnapshot pendente = pendentes.getChildren().iterator().next();
        Map<String, Object> gravado = mapa(pendente);
        assertEquals(pendente.getKey(), gravado.get("id"));
        assertEquals(HistoryKeys.pendingLabel, gravado.get("estacionamento"));
        assertEquals("USER_CANCELED", gravado.get("mensagem"));
        assertEquals(email, gravado.get("email"));

        License depois = licenca();
        assertEquals(antes.getStatusAssinatura(), depois.getStatusAssinatura());
        assertEquals(antes.getDataExpiracao(), depois.getDataExpiracao());
        // The subscribers node stays absent at the root, not only for this business.
        assertFalse(ler("novosAssinantes").exists());
    }

    @Test
    public void pagarMenosMostraOsDoisPrecosEEnviaPedidoPorWhatsApp() {
        // The accented name is expected in the message without accents, "Lucia Goncalves".
        String nome = "Lúcia Gonçalves";
        AssinaturaActivity tela = assinatura(negocio(nome));
        clicar(tela, R.id.bt_pagar_menos);
        PagarMenosActivity pagar = seguir(tela, PagarMenosActivity.class);
        // Both prices shown on the pay-less screen come from the server's data on a new install.
        assertEquals("330", pagar.valorAnualText.getText().toString());
        assertEquals("32", pagar.valorMensalText.getText().toString());

        clicar(pagar, R.id.bt_enviar_msg_whatsapp);
        // The message carries the login stored in the user record, whose key is the email passed
        // through EmailKeyEncoder.encode, not the email as typed.
        String login = ler("usuarios/" + EmailKeyEncoder.encode(email)).getValue(Login.class).getLogin();
        String texto = textoWhatsApp(shadowOf(pagar).getNextStartedActivity());
        assertTrue(texto.startsWith("Olá, tudo bem?\n\n"));
        assertTrue(texto.endsWith("*Nome de usuário:* Lucia Goncalves\n*Login:* " + login + "\n\nObrigado!"));
    }

    @Test
    public void licencaMostraAExpiracaoESaibaMaisAbreDaAdministracao() {
        ActivityPrincipal principal = negocio("Davi");
        // Follows the same route as AppFlow.administracao, using the password from sign-up.
        principal.onOptionsItemSelected(new RoboMenuItem(R.id.item_administracao));
        LoginActivity login = seguir(principal, LoginActivity.class);
        digitar(login, R.id.texto_senha, "senha789");
        clicar(login, R.id.botao_logar);
        ConfiguracoesActivity admin = seguir(login, ConfiguracoesActivity.class);

        clicar(admin, R.id.bt_licenca);
        LicencaActivity planos = seguir(admin, LicencaActivity.class);
        // The expected text is built from the stored expiry date in the screen's dd/MM/yyyy
        // pattern, so the check does not depend on the day the test runs.
        String expira = new SimpleDateFormat("dd/MM/yyyy").format(licenca().getDataExpiracao());
        assertEquals(expira, planos.expirationText.getText().toString());

        // Both licence buttons are pressed on the admin screen; each seguir() takes the next
        // intent that admin started.
        clicar(admin, R.id.bt_saiba_mais_licenca);
        SaibaMaisLicencaActivity saibaMais = seguir(admin, SaibaMaisLicencaActivity.class);
        assertEquals("Saiba mais", ((Toolbar) saibaMais.findViewById(R.id.toolbar_saiba_mais)).getTitle().toString());
    }
}

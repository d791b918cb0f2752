/*
 * Drives the administrator's settings screens end to end under Robolectric. Each test creates a
 * business through the shared flow helpers and enters the admin area with
 * AdminTest.abrirAdministracao, then opens the other-settings screen from there. It then checks
 * the database nodes under the business's configuracoes key as well as the static AppSettings
 * fields. The helpers config, imagem and escolher turn raw database reads, gallery pictures and
 * chooser results into one-line steps. setUp runs limpar before each test, ahead of any business
 * being created.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.mellatra.meulavajato.activity.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.carwash.HistoryKeys;
import app.settings.AppSettings;

/** J33: business settings (ConfiguracoesBinder), prisms, sequential numbering, logo upload. */
@RunWith(RobolectricTestRunner.class)
public class AdminConfigTest {

    @Before
    public void setUp() throws Exception {
        limpar();
    }

    /**
     * Reads one child of the business's configuracoes node, the same node SettingsManager writes,
     * and returns String.valueOf of its value. So a boolean reads as "true", a number as "4" and a
     * missing child as "null".
     */
    private static String config(String chave) {
        Object valor = ler(HistoryKeys.pendingLabel + "/configuracoes/" + chave).getValue();
        return String.valueOf(valor);
    }

    /**
     * Clicks the admin area's other-settings button and follows the started intent to the new
     * screen. Calling it twice on the same ConfiguracoesActivity gives a fresh screen that loads
     * the saved values again, which the first test relies on.
     */
    private static OutrasConfiguracoesActivity abrirConfiguracoes(ConfiguracoesActivity conf) {
        clicar(conf, R.id.bt_outras_configuracoes);
        return seguir(conf, OutrasConfiguracoesActivity.class);
    }

    @Test
    public void configuracoesSaoGravadasELidasDeVoltaPelasTelas() {
        String negocio = unico("Estrela");
        ActivityPrincipal principal = criarNegocio(unico("cfg") + "@mail.example", "segredo7", negocio, "Hugo");
        ConfiguracoesActivity conf = AdminTest.abrirAdministracao(principal, "segredo7");
        OutrasConfiguracoesActivity outras = abrirConfiguracoes(conf);
        assertEquals(negocio, outras.nomeLavaJatoEditText.getText().toString());

        // An empty name is refused with a toast. The next entry, padded with spaces, is stored
        // trimmed, e.g. "  Lava Rápido X " becomes "Lava Rápido X", and the main screen's toolbar
        // title follows it.
        digitar(outras, R.id.et_customizar_nome_lava_jato, "");
        clicar(outras, R.id.bt_atualizar_nome_lava_jato);
        assertEquals("Informe um nome válido", ultimoToast());
        digitar(outras, R.id.et_customizar_nome_lava_jato, "  Lava Rápido " + negocio + " ");
        clicar(outras, R.id.bt_atualizar_nome_lava_jato);
        assertEquals("Lava Rápido " + negocio, config("nomeFantasia"));
        assertEquals("Lava Rápido " + negocio, principal.toolbar.getTitle().toString());

        // Each switch click both writes its configuracoes flag and sets the matching AppSettings
        // static, which the next assertions read without reopening anything.
        clicar(outras, R.id.st_configuracao_habilitar_desconto);
        clicar(outras, R.id.st_configuracao_funcionario_comum_ver_caixa);
        assertEquals("true", config("habilitarDesconto"));
        assertTrue(AppSettings.habilitarDesconto);
        assertTrue(AppSettings.funcionarioComumVerCaixa);

        // The key is saved trimmed from the update button, and its type from the radio button,
        // "E-mail" here.
        digitar(outras, R.id.et_chave_pix, " hugo@pix.example ");
        clicar(outras, R.id.bt_atualizar_chave_pix);
        clicar(outras, R.id.rb_pix_email);
        assertEquals("hugo@pix.example", config("chavePIX"));
        assertEquals("E-mail", AppSettings.tipoChavePIX);

        // The phone is formatted from its digits: eleven digits 11987654321 give (11) 98765-4321,
        // and ten digits 1133334444 give (11) 3333-4444. Both turning the phone switch on and the
        // update button save it.
        digitar(outras, R.id.et_customizar_telefone, "11987654321");
        clicar(outras, R.id.st_configuracao_telefone);
        assertEquals("(11) 98765-4321", config("telefone"));
        digitar(outras, R.id.et_customizar_telefone, "1133334444");
        clicar(outras, R.id.bt_atualizar_telefone);
        assertEquals("(11) 3333-4444", config("telefone"));

        // Turning on sequential numbering stores the typed start, 250, under the business's
        // contador/numero node rather than under configuracoes.
        digitar(outras, R.id.et_numero_inicial_sequencia, "250");
        clicar(outras, R.id.st_configuracao_habilitar_numeracao_sequencial);
        assertEquals("250", String.valueOf(ler(HistoryKeys.pendingLabel + "/contador/numero").getValue()));

        // A new visit of the screen shows what was saved
        OutrasConfiguracoesActivity denovo = abrirConfiguracoes(conf);
        // The switch, the radio button and the fields are expected to be restored from the stored
        // values, not carried over from the earlier screen instance.
        assertTrue(((Switch) denovo.findViewById(R.id.st_configuracao_habilitar_desconto)).isChecked());
        assertTrue(((RadioButton) denovo.findViewById(R.id.rb_pix_email)).isChecked());
        assertEquals("hugo@pix.example", denovo.chavePixEditText.getText().toString());
        assertTrue(denovo.telefoneSwitch.isChecked());
        assertEquals("250", denovo.numeroInicialSequenciaEditText.getText().toString());
    }

    @Test
    public void quantidadeDePrismasCriaOsPrismasQueAEntradaOferece() {
        ActivityPrincipal principal = criarNegocio(unico("pri") + "@mail.example", "segredo8", unico("Prisma"), "Iris");
        ConfiguracoesActivity conf = AdminTest.abrirAdministracao(principal, "segredo8");
        OutrasConfiguracoesActivity outras = abrirConfiguracoes(conf);

        // An empty count is refused: the switch is turned back off and no prismas node is created.
        digitar(outras, R.id.et_quantidade_prismas, "");
        clicar(outras, R.id.st_configuracao_habilitar_prisma);
        assertEquals("Informe o número de prismas", ultimoToast());
        assertFalse(outras.prismaSwitch.isChecked());
        assertFalse(ler(HistoryKeys.pendingLabel + "/prismas").exists());

        // A count of 4 creates prismas/1 to prismas/4, numbered from one, each with disponivel
        // true, and nothing at 5. The count itself is kept in configuracoes and reads back as "4".
        digitar(outras, R.id.et_quantidade_prismas, "4");
        clicar(outras, R.id.st_configuracao_habilitar_prisma);
        assertEquals("Prismas cadastrados", ultimoToast());
        assertFalse(ler(HistoryKeys.pendingLabel + "/prismas/5").exists());
        for (int i = 1; i <= 4; i++) {
            assertEquals(Boolean.TRUE, ler(HistoryKeys.pendingLabel + "/prismas/" + i + "/disponivel").getValue());
        }
        assertEquals("4", config("quantidadePrismas"));

        // The entry screen's prism spinner offers a placeholder plus the four prisms, so 4 prisms
        // give 5 adapter items.
        clicar(principal, R.id.entradaId);
        CadastroActivity entrada = seguir(principal, CadastroActivity.class);
        Spinner spinner = entrada.findViewById(R.id.sp_prisma);
        assertEquals(Arrays.asList("Selecione o número", "1", "2", "3", "4"), entrada.itemNames);
        assertEquals(5, spinner.getAdapter().getCount());
    }

    /** A PNG picture of the given size, as the gallery hands it back. */
    private static android.net.Uri imagem(String nome, int largura, int altura) throws Exception {
        // Writes a real PNG of the given size so the content resolver has bytes to return. It then
        // registers a supplier that hands out a new stream over those bytes each time this uri is
        // opened.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(largura, altura, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] bytes = png.toByteArray();
        android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/" + nome);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(bytes));
        // Robolectric's BitmapFactory shadow reports the size hinted for this uri when the app
        // decodes it. That reported size is what the app's width checks and the 300-pixel
        // assertions below see.
        org.robolectric.shadows.ShadowBitmapFactory.provideWidthAndHeightHints(uri, largura, altura);
        return uri;
    }

    private static void escolher(UploadImageActivity upload, android.net.Uri uri) {
        clicar(upload, R.id.bt_escolher_arquivo);
        android.content.Intent escolha = shadowOf(upload).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, escolha.getAction());
        android.content.Intent galeria = escolha.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, galeria.getAction());
        assertEquals("image/*", galeria.getType());
        shadowOf(upload).receiveResult(escolha, android.app.Activity.RESULT_OK, new android.content.Intent().setData(uri));
        idle();
    }

    @Test
    public void logotipoEscolhidoNaGaleriaEEnviadoEMostradoNaTelaPrincipal() throws Exception {
        String email = unico("logo") + "@mail.example";
        ActivityPrincipal principal = criarNegocio(email, "segredo9", unico("Cometa"), "Julia");
        ConfiguracoesActivity conf = AdminTest.abrirAdministracao(principal, "segredo9");
        OutrasConfiguracoesActivity outras = abrirConfiguracoes(conf);
        clicar(outras, R.id.bt_definir_logotipo);
        UploadImageActivity upload = seguir(outras, UploadImageActivity.class);

        // A 400 by 300 picture is refused with a toast: no uri is kept and the print choice stays
        // hidden. A 300 by 200 picture is accepted and loaded into AppSettings.logotipoBitmap.
        escolher(upload, imagem("grande", 400, 300));
        assertEquals("Arquivo com largura e altura maiores do que o permitido. Escolha outro arquivo", ultimoToast());
        assertNull(upload.imageUri);
        assertEquals(android.view.View.INVISIBLE, upload.logotipoRadio.getVisibility());

        escolher(upload, imagem("certa", 300, 200));
        assertEquals(300, AppSettings.logotipoBitmap.getWidth());
        assertEquals(android.view.View.VISIBLE, upload.logotipoRadio.getVisibility());
        // Uploading sets temLogotipo to SIM. The test expects the stored file under the app's
        // files directory at firebase-storage/imagens/<business key>/logotipo, where it decodes
        // back to 300 pixels wide.
        clicar(upload, R.id.bt_upload_arquivo);
        assertEquals("Envio de arquivo concluído", ultimoToast());
        assertEquals("SIM", config("temLogotipo"));
        java.io.File guardado = new java.io.File(upload.getFilesDir(), "firebase-storage/imagens/" + HistoryKeys.pendingLabel + "/logotipo");
        assertEquals(300, android.graphics.BitmapFactory.decodeFile(guardado.getPath()).getWidth());

        // Choosing to print the logo writes imprimirMarca, using one of the values that
        // SettingsManager.setDescricaoImpressao documents, and mirrors it into AppSettings.
        clicar(upload, R.id.rb_logotipo_lavajato);
        assertEquals("Imprimir logotipo", config("imprimirMarca"));
        assertEquals("Imprimir logotipo", AppSettings.imprimirMarca);

        // The next start of the app (no logo in memory) loads it from storage onto the main screen
        AppSettings.logotipoBitmap = null;
        // Signing out and starting again from the login screen runs the start-up path, which has
        // to fetch the logo because the in-memory bitmap was just cleared.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        LoginActivity login = iniciar();
        entrar(login, email, "segredo9");
        ActivityPrincipal denovo = seguir(login, ActivityPrincipal.class);
        // The logo arrives asynchronously, so the loop waits up to 50 rounds of a 20 ms sleep plus
        // idle, about one second, and stops as soon as the bitmap appears.
        for (int i = 0; i < 50 && AppSettings.logotipoBitmap == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(AppSettings.logotipoBitmap);
        // The main screen's icon must show that very Bitmap object, hence assertSame rather than a
        // size comparison.
        android.graphics.drawable.Drawable mostrado = denovo.caixaLogoIcon.getDrawable();
        assertTrue(mostrado instanceof android.graphics.drawable.BitmapDrawable);
        assertSame(AppSettings.logotipoBitmap, ((android.graphics.drawable.BitmapDrawable) mostrado).getBitmap());
    }
}

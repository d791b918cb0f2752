package com.mellatra.meulavajato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.CadastrarUsuarioActivity;
import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.ProdutosActivity;
import com.mellatra.meulavajato.activity.CadastrarProdutoActivity;
import com.mellatra.meulavajato.activity.ConveniosActivity;
import com.mellatra.meulavajato.activity.CriarEstacionamentoActivity;
import com.mellatra.meulavajato.activity.GerenciarFuncionariosActivity;
import com.mellatra.meulavajato.activity.GerenciarUsuariosActivity;
import com.mellatra.meulavajato.activity.ImpressoraActivity;
import com.mellatra.meulavajato.activity.ListaDispositivosPareadosBluetooth;
import com.mellatra.meulavajato.activity.LoginActivity;
import com.mellatra.meulavajato.activity.SplashScreenActivity;
import com.mellatra.meulavajato.activity.VerificarEmailUsuarioActivity;

import app.carwash.AppState;
import app.carwash.BluetoothPrinter;
import app.carwash.CartHolder;
import app.carwash.SharedLists;
import app.settings.AppSettings;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user does, from SplashScreenActivity, under Robolectric. */
public final class AppFlow {
    /**
     * Counts every call to unico during the whole test run; limpar never resets it.
     */
    private static int contador;

    private AppFlow() {
    }

    /** A name no earlier test used: the replacements keep their data for the whole test run. */
    public static String unico(String prefixo) {
        // The counter makes each call within a run differ, and the nanoTime digits vary between
        // runs. Example: prefix "assina", third call, nanoTime ending in 04217 gives
        // "assina34217", because the leading zero is lost.
        return prefixo + (++contador) + Long.toString(System.nanoTime() % 100000);
    }

    /**
     * Puts the in-process database back as on a new install (the server's nodes alone), drops its
     * listeners and signs the account out between tests.
     */
    public static void limpar() throws Exception {
        // The database is the in-process class Repo, reached by reflection. Renaming any of these
        // static fields makes getDeclaredField throw NoSuchFieldException.
        Class<?> repo = Class.forName("com.google.firebase.database.Repo");
        Field registrations = repo.getDeclaredField("registrations");
        registrations.setAccessible(true);
        ((Collection<?>) registrations.get(null)).clear();
        Field root = repo.getDeclaredField("root"), server = repo.getDeclaredField("SERVER");
        root.setAccessible(true);
        server.setAccessible(true);
        // The root now holds the server's nodes alone, so nodes written by earlier tests are gone.
        root.set(null, server.get(null));
        FirebaseAuth.getInstance().signOut();
        // The previous test's controllers are dropped without being destroyed; this only empties
        // the lookup that seguir uses.
        telas.clear();
        novoProcesso();
        // commit finishes the write before returning, so nothing is still pending when the next
        // test starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE)
                .edit().clear().commit();
        idle();
    }

    /**
     * What the app keeps in static fields for the life of its process starts empty, as in a new
     * process: the lists the main screen loads once, the printer state, and androidx FileProvider's
     * cache of folder roots (each Robolectric test has its own folders).
     */
    public static void novoProcesso() throws Exception {
        // These static fields survive from one test to the next. Null lists make the main screen
        // start as on a first launch.
        AppState.services = null;
        AppState.products = null;
        AppState.agreements = null;
        AppState.lastUpdateTime = 0;
        AppState.pendingPermissions.clear();
        AppState.grantedPermissions.clear();
        AppState.modelos.clear();
        CartHolder.items.clear();
        SharedLists.serviceItems.clear();
        BluetoothPrinter.active = false;
        BluetoothPrinter.printerAddress = null;
        BluetoothPrinter.printerName = null;
        BluetoothPrinter.outputStream = null;
        BluetoothPrinter.socket = null;
        BluetoothPrinter.bluetoothAdapter = null;
        BluetoothPrinter.printerPreferences = null;
        BluetoothPrinter.printerDevice = null;
        AppSettings.configurouImpressora = false;
        // sCache is a private field of androidx FileProvider, so a library update that renames it
        // breaks this line. Roots cached by an earlier test point at that test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static void idle() {
        // Runs only the tasks already due. The clock does not move, so delayed tasks stay queued.
        ShadowLooper.idleMainLooper();
    }

    public static void idle(long segundos) {
        // Moves the main looper's clock forward by segundos, running each delayed task when its
        // time comes.
        ShadowLooper.idleMainLooper(segundos, TimeUnit.SECONDS);
    }

    /**
     * Maps each open screen to its controller, so seguir can destroy a screen that finished. Keys
     * compare by identity.
     */
    private static final Map<Activity, ActivityController<?>> telas = new java.util.IdentityHashMap<>();

    public static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        // setup takes the screen through create, start, postCreate, resume and visible.
        ActivityController<T> controle = Robolectric.buildActivity(tela, intent).setup();
        telas.put(controle.get(), controle);
        idle();
        return controle.get();
    }

    /** The screen that {@code de} started next, opened with the intent it was given. */
    public static <T extends Activity> T seguir(Activity de, Class<T> tela) {
        // Taking the intent removes it from the started list. A second seguir for the same start
        // finds nothing.
        Intent proxima = shadowOf(de).getNextStartedActivity();
        assertNotNull("no screen was started from " + de.getClass().getSimpleName(), proxima);
        // Only explicit intents can be followed: with no component, getComponent returns null and
        // this line throws.
        assertEquals(tela.getName(), proxima.getComponent().getClassName());
        T aberta = abrir(tela, proxima);
        // A screen that finished itself goes away, as Android destroys it.
        ActivityController<?> anterior = telas.get(de);
        // A screen that did not call finish stays open and stays in telas.
        if (anterior != null && de.isFinishing()) {
            telas.remove(de);
            anterior.pause().stop().destroy();
            idle();
        }
        return aberta;
    }

    /**
     * The view must be a TextView (an EditText is one), else ClassCastException. There is no idle
     * here, so posted work waits for the next clicar or idle.
     */
    public static void digitar(Activity activity, int id, String texto) {
        ((TextView) activity.findViewById(id)).setText(texto);
    }

    public static void clicar(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A wrong id fails here with an assertion rather than a NullPointerException on the click.
        assertNotNull(view);
        // performClick calls the listener whether or not the view is enabled, so a disabled button
        // still reacts here.
        view.performClick();
        idle();
    }

    public static String ultimoToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog ultimoDialogo() {
        return ShadowDialog.getLatestDialog();
    }

    public static void clicarBotaoDialogo(int qual) {
        ((AlertDialog) ultimoDialogo()).getButton(qual).performClick();
        idle();
    }

    /** Reads a value of the in-process database as the app's own listeners do. */
    public static DataSnapshot ler(String caminho) {
        // A one-element array lets the anonymous listener hand the snapshot back.
        final DataSnapshot[] lido = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(caminho).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                lido[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Lets a callback posted to the main looper arrive. If onCancelled runs or nothing
        // arrives, the result is null.
        idle();
        return lido[0];
    }

    /** Launcher with no saved login: the login screen. */
    public static LoginActivity iniciar() {
        SplashScreenActivity splash = abrir(SplashScreenActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Advancing two seconds lets any step the splash posts with a delay of up to two seconds
        // run before seguir looks for the next screen.
        idle(2);
        return seguir(splash, LoginActivity.class);
    }

    /** From the main screen's menu through the administrator's login to the admin area. */
    public static ConfiguracoesActivity administracao(ActivityPrincipal principal, String senha) {
        // The item goes straight to the screen's handler; no options menu is inflated.
        principal.onOptionsItemSelected(new RoboMenuItem(R.id.item_administracao));
        idle();
        LoginActivity login = seguir(principal, LoginActivity.class);
        digitar(login, R.id.texto_senha, senha);
        clicar(login, R.id.botao_logar);
        return seguir(login, ConfiguracoesActivity.class);
    }

    /** Main screen -> admin area -> Convênios: each agreement named is registered through the screen's form. */
    public static ConveniosActivity cadastrarConvenios(ActivityPrincipal principal, String senha, String... nomes) {
        ConfiguracoesActivity conf = administracao(principal, senha);
        clicar(conf, R.id.bt_convenios);
        ConveniosActivity tela = seguir(conf, ConveniosActivity.class);
        // The same form is filled again for each name, so after each press it must accept the next
        // entry. The phone number is the same for all.
        for (String nome : nomes) {
            digitar(tela, R.id.et_nome_convenio, nome);
            digitar(tela, R.id.et_nome_contato_convenio, "Contato " + nome);
            digitar(tela, R.id.et_telefone_contato_convenio, "11977776666");
            clicar(tela, R.id.bt_cadastrar_convenio);
        }
        return tela;
    }

    /** Admin area -> Produtos -> new product, through the product form. */
    public static void cadastrarProduto(ConfiguracoesActivity config, String nome, String valor, String custo, String quantidade) {
        clicar(config, R.id.bt_produtos);
        ProdutosActivity produtos = seguir(config, ProdutosActivity.class);
        clicar(produtos, R.id.bt_cadastrar_produto);
        CadastrarProdutoActivity tela = seguir(produtos, CadastrarProdutoActivity.class);
        digitar(tela, R.id.et_nome_produto, nome);
        digitar(tela, R.id.et_descricao_produto, nome + " 500 ml");
        digitar(tela, R.id.et_posicao_produto, "1");
        digitar(tela, R.id.et_valor_produto, valor);
        digitar(tela, R.id.et_custo_produto, custo);
        digitar(tela, R.id.et_quantidade_produto, quantidade);
        digitar(tela, R.id.et_quantidade_alerta_produto, "1");
        clicar(tela, R.id.bt_cadastrar_produto);
    }

    /**
     * Admin area -> users -> employees -> new user: the employee is signed up with a numeric login and the login
     * screen opens again (the sign-up signs the administrator out).
     */
    public static LoginActivity cadastrarFuncionario(ConfiguracoesActivity conf, String nome, String login, String senha) {
        clicar(conf, R.id.bt_usuarios);
        GerenciarUsuariosActivity usuarios = seguir(conf, GerenciarUsuariosActivity.class);
        clicar(usuarios, R.id.bt_gerenciar_usuarios_funcionarios);
        GerenciarFuncionariosActivity funcionarios = seguir(usuarios, GerenciarFuncionariosActivity.class);
        clicar(funcionarios, R.id.bt_cadastrar_funcionario);
        CadastrarUsuarioActivity cadastro = seguir(funcionarios, CadastrarUsuarioActivity.class);
        digitar(cadastro, R.id.et_nome_usuario, nome);
        digitar(cadastro, R.id.et_email_usuario, login);
        digitar(cadastro, R.id.et_senha_usuario, senha);
        clicar(cadastro, R.id.bt_cadastrar_usuario);
        VerificarEmailUsuarioActivity verificar = seguir(cadastro, VerificarEmailUsuarioActivity.class);
        clicar(verificar, R.id.bt_continuar_login);
        return seguir(verificar, LoginActivity.class);
    }

    /** Types the login and password on the login screen and presses the login button. */
    public static void entrar(LoginActivity login, String usuario, String senha) {
        digitar(login, R.id.et_email, usuario);
        digitar(login, R.id.texto_senha, senha);
        clicar(login, R.id.botao_logar);
    }

    /** From the start: signs up the owner and logs in past the e-mail verification, up to the new business form. */
    public static CriarEstacionamentoActivity cadastrarDono(String email, String senha, String nomeAdmin) {
        LoginActivity login = iniciar();
        clicar(login, R.id.tv_novo_estacionamento);
        CadastrarUsuarioActivity cadastro = seguir(login, CadastrarUsuarioActivity.class);
        digitar(cadastro, R.id.et_nome_usuario, nomeAdmin);
        digitar(cadastro, R.id.et_email_usuario, email);
        digitar(cadastro, R.id.et_senha_usuario, senha);
        clicar(cadastro, R.id.bt_cadastrar_usuario);
        VerificarEmailUsuarioActivity verificar = seguir(cadastro, VerificarEmailUsuarioActivity.class);
        clicar(verificar, R.id.bt_continuar_login);
        login = seguir(verificar, LoginActivity.class);
        entrar(login, email, senha);
        ActivityPrincipal principal = seguir(login, ActivityPrincipal.class);
        // For an account with no business, the main screen starts the business form; seguir
        // asserts that.
        return seguir(principal, CriarEstacionamentoActivity.class);
    }

    /** Fills the new business form and presses create. */
    public static void preencherNegocio(CriarEstacionamentoActivity criar, String nomeNegocio) {
        digitar(criar, R.id.et_nome_estacionamento, nomeNegocio);
        digitar(criar, R.id.et_endereco_estacionamento, "Rua das Flores, 10");
        digitar(criar, R.id.et_cep_estacionamento, "01000-000");
        digitar(criar, R.id.et_telefone_administrador, "(11) 98888-7777");
        clicar(criar, R.id.bt_criar_estacionamento);
    }

    /** The whole start of a new user: sign-up, business with its trial licence, and its main screen. */
    public static ActivityPrincipal criarNegocio(String email, String senha, String nomeNegocio, String nomeAdmin) {
        CriarEstacionamentoActivity criar = cadastrarDono(email, senha, nomeAdmin);
        preencherNegocio(criar, nomeNegocio);
        return seguir(criar, ActivityPrincipal.class);
    }

    /**
     * Main screen menu -> printer screen: a paired Bluetooth printer (Robolectric's bonded device) is
     * chosen and connected; returns what the printer receives on its SPP socket.
     */
    public static PipedInputStream impressora(ActivityPrincipal principal) throws Exception {
        // Granted before the printer screen opens, so its permission checks find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        BluetoothDevice device = adaptador.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(device).setName("Termica");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        // The buffer is 1 << 20 = 1,048,576 bytes. A pipe write blocks when the buffer is full and
        // nothing reads until impresso, so everything printed between two reads must fit.
        PipedInputStream papel = new PipedInputStream(1 << 20);
        // Bytes written to this socket's output stream land in papel.
        shadowOf(socket).setOutputStream(new PipedOutputStream(papel));
        // The only bonded device, so it is item 0 of the paired list.
        shadowOf(adaptador).setBondedDevices(Collections.singleton(device));

        principal.onOptionsItemSelected(new RoboMenuItem(R.id.item_impressora));
        ImpressoraActivity tela = seguir(principal, ImpressoraActivity.class);
        clicar(tela, R.id.bt_selecionar_impressora);
        // Kept for receiveResult, which matches the result to this request by its intent.
        ShadowActivity.IntentForResult pedido = shadowOf(tela).getNextStartedActivityForResult();
        // The list screen is built on its own, so its result does not reach tela by itself; the
        // receiveResult below hands it back.
        ListaDispositivosPareadosBluetooth lista = abrir(ListaDispositivosPareadosBluetooth.class, pedido.intent);
        ListView lv = lista.getListView();
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        idle();
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
        idle();
        assertEquals("Impressora conectada", ultimoToast());
        // Drops the bytes written while connecting, so impresso returns only what later steps
        // print.
        papel.skip(papel.available());
        return papel;
    }

    /** What the printer received since the last read, as the ISO-8859-1 text of its bytes. */
    public static String impresso(PipedInputStream papel) throws Exception {
        // Reads just what is buffered, without waiting. With nothing buffered the result is "".
        byte[] bytes = new byte[papel.available()];
        papel.read(bytes);
        // ISO-8859-1 maps each byte 0–255 to the char of the same value, so control bytes survive
        // and the length equals the byte count.
        return new String(bytes, "ISO-8859-1");
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> mapa(DataSnapshot snapshot) {
        // The node must hold children: a leaf value fails the Map cast here. The key and value
        // types are never checked.
        return (Map<String, Object>) snapshot.getValue();
    }
}

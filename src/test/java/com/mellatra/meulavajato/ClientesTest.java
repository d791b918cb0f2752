/*
 * Tests the client list, client form, client history and WhatsApp messages to clients by driving
 * the real screens through AppFlow on a newly created business. Clients are added through the form
 * and then checked both on screen and in the in-process database under HistoryKeys.pendingLabel,
 * where each car is keyed by its plate as the app reformats it. Screens started for a result are
 * opened by hand from the recorded intent, and their result is passed back with receiveResult.
 * WhatsApp is checked only through the VIEW intent that was started. Tests that need resume events
 * build the client list with their own ActivityController.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.CadastrarClienteActivity;
import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.ClientesActivity;
import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.DefinirMensagemActivity;
import com.mellatra.meulavajato.activity.EnviarMensagemClientesActivity;
import com.mellatra.meulavajato.activity.HistoricoClienteActivity;
import com.mellatra.meulavajato.activity.TextoPropagandaActivity;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.carwash.HistoryKeys;
import app.dto.CarDto;
import app.firebase.DatabaseRoot;
import app.parking.model.Car;

/** J25-J27: client list and form, client history, messages to clients by WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

    /**
     * Set by negocio() in every test; nomeNegocio is expected as the signature that closes
     * outgoing messages.
     */
    private String email;
    private String nomeNegocio;
    /**
     * The password used both to sign up and to enter the admin area in administracao().
     */
    private final String senha = "senha123";

    @Before
    public void setUp() throws Exception {
        // Runs before every test so clients and cars from an earlier test don't change the list
        // sizes checked here.
        limpar();
    }

    /**
     * unico() names keep each business apart from those earlier tests left in the in-process
     * store.
     */
    private ActivityPrincipal negocio() {
        email = unico("cli") + "@mail.example";
        nomeNegocio = unico("Lava");
        return criarNegocio(email, senha, nomeNegocio, "Gil");
    }

    private ClientesActivity clientes(ActivityPrincipal principal) {
        clicar(principal, R.id.iv_clientes);
        return seguir(principal, ClientesActivity.class);
    }

    /** Fills the client form as the user types it and presses save. */
    private void preencher(CadastrarClienteActivity form, String nome, String telefone, String placa, int cor, String modelo) {
        // digitar sets the text directly, and any formatting the field applies, such as to the
        // phone, stays in place when the form is saved.
        digitar(form, R.id.et_nome_cliente, nome);
        digitar(form, R.id.et_telefone_cliente, telefone);
        digitar(form, R.id.et_placa_cliente, placa);
        ((Spinner) form.findViewById(R.id.sp_opcoes_cores)).setSelection(cor);
        digitar(form, R.id.et_modelo_carro, modelo);
        // Idles after the spinner selection so its selection callback has run before save reads
        // the colour.
        idle();
        clicar(form, R.id.bt_salvar_cliente);
    }

    /**
     * Builds a new row view from the list's adapter each time, so it shows the adapter's current
     * data after searches and edits.
     */
    private View linha(ClientesActivity lista, int posicao) {
        ListView lv = lista.findViewById(R.id.lv_clientes);
        return lista.adapter.getView(posicao, null, lv);
    }

    /**
     * Cars are stored under carros/ by plate as the app reformats it: a plate typed as "abc1d23"
     * is read back as "ABC 1D23".
     */
    private Car carro(String placa) {
        return ler(HistoryKeys.pendingLabel + "/carros/" + placa).getValue(Car.class);
    }

    @Test
    public void cadastraEditaEPesquisaClientes() {
        ClientesActivity lista = clientes(negocio());
        clicar(lista, R.id.bt_cadastrar_cliente);
        CadastrarClienteActivity form = seguir(lista, CadastrarClienteActivity.class);

        // Colour positions 4 and 7 are expected to be stored as "Preto" and "Azul", as checked
        // below.
        preencher(form, "Rita Lopes", "11987654321", "abc1d23", 4, "Gol");
        assertEquals("Cliente cadastrado", ultimoToast());
        preencher(form, "Caio Reis", "21912345678", "XYZ-9876", 7, "Uno");
        assertEquals("Cliente cadastrado", ultimoToast());
        // The plate "12" is refused and the form stays open, so the next preencher() call reuses
        // the same form.
        preencher(form, "Sem Placa", "", "12", 0, "");
        assertEquals("Informe uma placa válida", ultimoToast());
        // The short phone is reformatted as typed, "(11) 9876", but refused when saved.
        preencher(form, "Tel Curto", "119876", "JKL1234", 0, "");
        assertEquals("(11) 9876", ((TextView) form.findViewById(R.id.et_telefone_cliente)).getText().toString());
        assertEquals("Informe um número de telefone válido", ultimoToast());

        // The stored car also has the phone in formatted form and has SMS sending on without the
        // form asking.
        Car rita = carro("ABC 1D23");
        assertEquals("Rita Lopes", rita.getNomeCliente());
        assertEquals("(11) 98765-4321", rita.getCelularCliente());
        assertEquals("Preto", rita.getCor());
        assertEquals("Gol", rita.getModelo());
        assertTrue(rita.isEnviarSMS());
        assertEquals("Azul", carro("XYZ 9876").getCor());

        // Only two saves succeeded; the search matches "caio" regardless of case and leaves one
        // row.
        assertEquals(2, lista.clientes.size());
        digitar(lista, R.id.et_pesquisar_cliente, "caio");
        assertEquals(1, lista.clientes.size());
        View row = linha(lista, 0);
        assertEquals("XYZ 9876", ((TextView) row.findViewById(R.id.tv_placa_cliente)).getText().toString());

        // The edit icon opens the same form filled with the client's data, spinner position
        // included.
        row.findViewById(R.id.iv_editar_cliente).performClick();
        CadastrarClienteActivity edicao = seguir(lista, CadastrarClienteActivity.class);
        assertEquals("Caio Reis", ((TextView) edicao.findViewById(R.id.et_nome_cliente)).getText().toString());
        assertEquals(7, ((Spinner) edicao.findViewById(R.id.sp_opcoes_cores)).getSelectedItemPosition());
        digitar(edicao, R.id.et_nome_cliente, "Caio R. Reis");
        clicar(edicao, R.id.bt_salvar_cliente);
        assertEquals("Cliente atualizado", ultimoToast());
        // After an update the form finishes itself, which a new client's save does not do.
        assertTrue(edicao.isFinishing());
        assertEquals("Caio R. Reis", carro("XYZ 9876").getNomeCliente());
        // The row shows the new name without the list being reopened.
        assertEquals("Caio R. Reis", ((TextView) linha(lista, 0).findViewById(R.id.tv_nome_cliente)).getText().toString());

        // Scheduling starts the record screen with a flag extra and the client's car as a
        // parcelable CarDto.
        linha(lista, 0).findViewById(R.id.iv_agendar_cliente).performClick();
        Intent agendar = shadowOf(lista).getNextStartedActivity();
        assertEquals(CadastroActivity.class.getName(), agendar.getComponent().getClassName());
        assertTrue(agendar.getBooleanExtra("agendarCliente", false));
        assertEquals("Caio R. Reis", ((CarDto) agendar.getParcelableExtra("carroAAgendar")).getNomeCliente());
    }

    /**
     * A separate controller is kept so the test can pause and resume the list, which abrir()
     * doesn't return.
     */
    private ActivityController<ClientesActivity> clientesComCiclo(ActivityPrincipal principal) {
        clicar(principal, R.id.iv_clientes);
        ActivityController<ClientesActivity> c = Robolectric.buildActivity(ClientesActivity.class,
                shadowOf(principal).getNextStartedActivity()).setup();
        idle();
        return c;
    }

    /**
     * Each client gets a new form with colour position 1 and model "Ka"; the form is closed by
     * hand because saving a new client leaves it open.
     */
    private void cadastrar(ClientesActivity lista, String nome, String telefone, String placa) {
        clicar(lista, R.id.bt_cadastrar_cliente);
        CadastrarClienteActivity form = seguir(lista, CadastrarClienteActivity.class);
        preencher(form, nome, telefone, placa, 1, "Ka");
        form.finish();
    }

    /** The screen started for a result, taken off the started list too. */
    private ShadowActivity.IntentForResult paraResultado(Activity de) {
        // The second call drains the same start from the plain started list, so a later whatsapp()
        // call gets the WhatsApp intent and not this one.
        ShadowActivity.IntentForResult pedido = shadowOf(de).getNextStartedActivityForResult();
        shadowOf(de).getNextStartedActivity();
        return pedido;
    }

    private Uri whatsapp(Activity de) {
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void enviaATextoDePropagandaAosClientesUmAUmAtePararem() {
        ActivityPrincipal principal = negocio();
        ActivityController<ClientesActivity> ciclo = clientesComCiclo(principal);
        ClientesActivity lista = ciclo.get();
        // Four clients, one of them, Beto, without a phone.
        cadastrar(lista, "Ana Lima", "11911112222", "AAA1111");
        cadastrar(lista, "Beto Sem", "", "BBB2222");
        cadastrar(lista, "Cris Dias", "31933334444", "CCC3333");
        cadastrar(lista, "Duda Melo", "41955556666", "DDD4444");

        clicar(lista, R.id.bt_enviar_propaganda);
        // The promotion screen is opened with the recorded request intent, and confirming with
        // empty text only shows a toast.
        TextoPropagandaActivity texto = abrir(TextoPropagandaActivity.class, paraResultado(lista).intent);
        clicar(texto, R.id.bt_confirmar_promocao);
        assertEquals("É preciso definir o texto da promoção", ultimoToast());
        digitar(texto, R.id.et_texto_promocao, "Lavagem completa com 20% off");
        clicar(texto, R.id.bt_confirmar_promocao);
        // Handing the result back makes the list show the confirmation dialog for its first
        // client.
        shadowOf(lista).receiveResult(new Intent(lista, TextoPropagandaActivity.class),
                shadowOf(texto).getResultCode(), shadowOf(texto).getResultIntent());
        idle();

        AlertDialog dialogo = (AlertDialog) ultimoDialogo();
        assertTrue(dialogo.isShowing());
        // The dialog shows the name and the formatted phone; its positive button sends that client
        // the message.
        assertEquals("Ana Lima\n(11) 91111-2222", ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        Uri uri = whatsapp(lista);
        // The phone parameter is the client's digits with a 55 prefix, and the text wraps the
        // promotion between a greeting and the business name.
        assertEquals("5511911112222", uri.getQueryParameter("phone"));
        assertEquals("Olá, *Ana Lima*! Tudo bem?\n\nLavagem completa com 20% off\n\nObrigado pela atenção!\n*"
                + nomeNegocio + "*", uri.getQueryParameter("text"));

        // back from WhatsApp: the client without a phone is skipped
        ciclo.pause().resume();
        // Each resume moves to the next client with a phone; Beto, who has none, is skipped.
        idle();
        dialogo = (AlertDialog) ultimoDialogo();
        assertEquals("Cris Dias\n(31) 93333-4444", ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
        // The negative button sets stopSending, so the next resume shows no dialog and starts
        // nothing.
        clicarBotaoDialogo(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(lista.stopSending);
        ciclo.pause().resume();
        idle();
        assertFalse(ultimoDialogo().isShowing());
        assertNull(shadowOf(lista).getNextStartedActivity());
    }

    @Test
    public void historicoDoClienteListaAsVisitasECorrigeOsAcessos() {
        ActivityPrincipal principal = negocio();
        ClientesActivity lista = clientes(principal);
        cadastrar(lista, "Eva Nunes", "11977778888", "EVA1234");
        // Three visits, one with no payment method; each visit's sort key is built from its index
        // and also names its history child.
        String[] formas = {"Dinheiro", "PIX", null};
        for (int i = 0; i < formas.length; i++) {
            Car visita = new Car();
            visita.setPlaca("EVA 1234");
            visita.setServicos("Lavagem " + i);
            visita.setValorRecebido(30 + i);
            visita.setFormaPagamento(formas[i]);
            visita.setDataOrdenacao("2025010" + (i + 1) + "120000");
            // Written straight to the history node under the stored plate, without going through
            // any screen.
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(HistoryKeys.carHistoryKey)
                    .child("EVA 1234").child(visita.getDataOrdenacao()).setValue(visita);
        }
        idle();

        linha(lista, 0).findViewById(R.id.iv_historico_cliente).performClick();
        // Given its own controller so it can be destroyed before the client is removed.
        ActivityController<HistoricoClienteActivity> tela = Robolectric.buildActivity(HistoricoClienteActivity.class,
                shadowOf(lista).getNextStartedActivity()).setup();
        idle();
        HistoricoClienteActivity historico = tela.get();
        assertEquals("Eva Nunes", ((TextView) historico.findViewById(R.id.tv_historico_cliente_nome)).getText().toString());
        // All three visits are listed, yet the screen and the stored car both report 2 accesses
        // after the screen opens.
        assertEquals(3, historico.historicoList.getAdapter().getCount());
        assertEquals("Acessos: 2", ((TextView) historico.findViewById(R.id.tv_historico_cliente_numero_acessos)).getText().toString());
        assertEquals(2, carro("EVA 1234").getTotalAcessos());
        // Row 1 is the second visit, and its value 31 is shown as "R$ 31,00".
        View visita = historico.historicoAdapter.getView(1, null, historico.historicoList);
        assertEquals("Serviço(s): Lavagem 1", ((TextView) visita.findViewById(R.id.tv_hc_servicos)).getText().toString());
        assertEquals("Valor: R$ 31,00", ((TextView) visita.findViewById(R.id.tv_hc_valor)).getText().toString());

        // removing the client takes its car and its history away
        tela.pause().stop().destroy();
        // Removing asks for confirmation; the positive button deletes both the car and its history
        // node.
        linha(lista, 0).findViewById(R.id.iv_excluir_cliente).performClick();
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Cliente removido com sucesso", ultimoToast());
        assertFalse(ler(HistoryKeys.pendingLabel + "/carros/EVA 1234").exists());
        assertFalse(ler(HistoryKeys.pendingLabel + "/" + HistoryKeys.carHistoryKey + "/EVA 1234").exists());
        assertEquals(0, lista.clientes.size());
    }

    /**
     * Uses the password the business was created with.
     */
    private ConfiguracoesActivity administracao(ActivityPrincipal principal) {
        return AppFlow.administracao(principal, senha);
    }

    /**
     * The message screen is started for a result with request code 200, and its result is handed
     * back with that same request intent.
     */
    private void definirMensagem(EnviarMensagemClientesActivity tela, String texto) {
        clicar(tela, R.id.bt_definir_mensagem);
        ShadowActivity.IntentForResult pedido = paraResultado(tela);
        assertEquals(200, pedido.requestCode);
        DefinirMensagemActivity definir = abrir(DefinirMensagemActivity.class, pedido.intent);
        digitar(definir, R.id.et_texto_mensagem, texto);
        clicar(definir, R.id.bt_confirmar_mensagem);
        shadowOf(tela).receiveResult(pedido.intent, shadowOf(definir).getResultCode(), shadowOf(definir).getResultIntent());
        idle();
    }

    @Test
    public void mensagemAosClientesPeloWhatsApp() {
        ActivityPrincipal principal = negocio();
        ClientesActivity lista = clientes(principal);
        cadastrar(lista, "Zeca Alves", "11955443322", "ZEC1A11");
        cadastrar(lista, "Bia Rocha", "", "BIA2B22");
        // Today's date in ddMMyyyy is typed as Lia's birthday, so the birthday option below keeps
        // only her.
        String hoje = new java.text.SimpleDateFormat("ddMMyyyy").format(new Date());
        clicar(lista, R.id.bt_cadastrar_cliente);
        CadastrarClienteActivity form = seguir(lista, CadastrarClienteActivity.class);
        digitar(form, R.id.et_aniversario_cliente, hoje);
        preencher(form, "Lia Prado", "21944443333", "LIA3C33", 2, "Fox");
        lista.finish();

        ConfiguracoesActivity admin = administracao(principal);
        clicar(admin, R.id.bt_mensagens_clientes);
        EnviarMensagemClientesActivity tela = seguir(admin, EnviarMensagemClientesActivity.class);
        // An empty message only shows a toast, and no client adapter is built.
        definirMensagem(tela, "");
        assertEquals("Defina a mensagem a ser enviada aos clientes", ultimoToast());
        assertNull(tela.clientesAdapter);

        definirMensagem(tela, "Promoção de polimento nesta semana");
        assertEquals(3, tela.clientesAdapter.getCount());
        // Sorting option 1 puts Bia first and Zeca last.
        tela.ordenacaoSpinner.setSelection(1);
        idle();
        assertEquals("Bia Rocha", tela.clientes.get(0).getNomeCliente());
        assertEquals("Zeca Alves", tela.clientes.get(2).getNomeCliente());
        View semTelefone = tela.clientesAdapter.getView(0, null, tela.clientesList);
        // The client without a phone has no visible send icon.
        assertTrue(semTelefone.findViewById(R.id.iv_enviar_mensagem).getVisibility() != View.VISIBLE);

        View zeca = tela.clientesAdapter.getView(2, null, tela.clientesList);
        zeca.findViewById(R.id.iv_enviar_mensagem).performClick();
        Uri uri = whatsapp(tela);
        assertEquals("5511955443322", uri.getQueryParameter("phone"));
        // This message differs from the promotional one: the greeting and "Tudo bem?" sit in
        // separate paragraphs and there is no thank-you line.
        assertEquals("Olá, *Zeca Alves*!\n\nTudo bem?\n\nPromoção de polimento nesta semana\n\n*"
                + nomeNegocio + "*", uri.getQueryParameter("text"));

        // Option 2 keeps only the client whose birthday is today.
        tela.ordenacaoSpinner.setSelection(2);
        idle();
        assertEquals(1, tela.clientes.size());
        assertEquals("Lia Prado", tela.clientes.get(0).getNomeCliente());
    }
}

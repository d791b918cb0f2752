/*
 * Tests the administrator area and the screens it opens under Robolectric. They drive real
 * activities through the shared flow helpers and check the results in the database, in started
 * intents, in toasts and in list adapters. The static helpers abrirAdministracao,
 * cadastrarServico, escolher, entrada, whatsapp and acharArquivo can be called from other tests,
 * and AdminConfigTest calls abrirAdministracao, so their steps and assertions become part of those
 * tests too. A typical test creates a business, enters the admin area with the owner's password
 * and then opens one screen from it. The promotion tests first add services through
 * cadastrarServico so the promotion pickers have catalogue entries to offer.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.mellatra.meulavajato.activity.*;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.carwash.HistoryKeys;
import app.settings.DateUtils;

/** J31, J32, J35 (notices), J37: admin login and area, support, notices, privacy policy, new sign-ups. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    @Before
    public void setUp() throws Exception {
        limpar();
    }

    /** From the main screen's menu through the admin login to the admin area. */
    static ConfiguracoesActivity abrirAdministracao(ActivityPrincipal principal, String senha) {
        return administracao(principal, senha);
    }

    /**
     * Takes the next intent the activity started and requires it to be an ACTION_VIEW, returning
     * its data uri so the caller can read the phone and text query parameters. Each call consumes
     * one started intent, so a second message needs a second call after its own click.
     */
    static Uri whatsapp(android.app.Activity de) {
        Intent intent = shadowOf(de).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void administradorEntraNaAdministracaoQueAbreCadaTelaEOSuporte() {
        String email = unico("adm") + "@mail.example";
        ActivityPrincipal principal = criarNegocio(email, "segredo1", unico("Brilho"), "Ana Souza");
        ConfiguracoesActivity conf = abrirAdministracao(principal, "segredo1");

        // The two arrays are parallel, 13 pairs: the button at index i must start the screen at
        // index i, so a new button needs its screen at the same index. The loop does not follow
        // into the screens; it checks only the started intent's class name.
        int[] botoes = {R.id.bt_outras_configuracoes, R.id.bt_servicos, R.id.bt_produtos, R.id.bt_relatorios,
                R.id.bt_usuarios, R.id.bt_promocao, R.id.bt_anuncios, R.id.bt_mensagens_clientes, R.id.bt_licenca,
                R.id.bt_saiba_mais_licenca, R.id.bt_politica_privacidade, R.id.bt_fornecedores, R.id.bt_leitor_placa};
        Class<?>[] telas = {OutrasConfiguracoesActivity.class, ServicosActivity.class, ProdutosActivity.class,
                RelatorioActivity.class, GerenciarUsuariosActivity.class, PromocaoActivity.class, AnunciosActivity.class,
                EnviarMensagemClientesActivity.class, LicencaActivity.class, SaibaMaisLicencaActivity.class,
                PoliticaPrivacidadeActivity.class, FornecedoresActivity.class, ReconhecedorDePlacaActivity.class};
        for (int i = 0; i < botoes.length; i++) {
            clicar(conf, botoes[i]);
            assertEquals(telas[i].getName(), shadowOf(conf).getNextStartedActivity().getComponent().getClassName());
        }

        // History first asks in a dialog. Its negative button is expected to open
        // HistoricoActivity for sales, carried as the servicosOuVendas extra.
        clicar(conf, R.id.bt_historico);
        clicarBotaoDialogo(AlertDialog.BUTTON_NEGATIVE);
        Intent historico = shadowOf(conf).getNextStartedActivity();
        assertEquals(HistoricoActivity.class.getName(), historico.getComponent().getClassName());
        assertEquals("vendas", historico.getStringExtra("servicosOuVendas"));

        // Support confirms in a dialog and then opens WhatsApp with the support phone and a text
        // that carries the owner's name and login as created above.
        clicar(conf, R.id.bt_suporte);
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        Uri wa = whatsapp(conf);
        assertEquals("5511999990000", wa.getQueryParameter("phone"));
        assertTrue(wa.getQueryParameter("text").contains("*Nome:* Ana Souza\n*Login:* " + email));
        assertEquals("Preparando WhatsApp para envio da mensagem...", ultimoToast());
    }

    @Test
    public void senhaErradaEFuncionarioSaoRecusadosNaAdministracao() {
        ActivityPrincipal principal = criarNegocio(unico("dono") + "@mail.example", "segredo2", unico("Gota"), "Bruno");
        // The admin menu item opens a login screen rather than the admin area itself, and idle
        // lets that started activity be followed.
        principal.onOptionsItemSelected(new RoboMenuItem(R.id.item_administracao));
        idle();
        LoginActivity login = seguir(principal, LoginActivity.class);
        // A wrong password gives a toast and starts nothing, which getNextStartedActivity
        // returning null confirms.
        digitar(login, R.id.texto_senha, "errada");
        clicar(login, R.id.botao_logar);
        assertEquals("Nome de usuário/senha incorreto(s)", ultimoToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The administrator adds an employee with a numeric login
        digitar(login, R.id.texto_senha, "segredo2");
        clicar(login, R.id.botao_logar);
        ConfiguracoesActivity conf = seguir(login, ConfiguracoesActivity.class);
        // A numeric login that differs between runs. For a non-negative nanoTime, the remainder
        // keeps it between 100000 and 899999, i.e. six digits.
        String numero = "" + (100000 + (System.nanoTime() % 800000));

        // The employee logs in and tries the admin area
        LoginActivity entrada = cadastrarFuncionario(conf, "Carla Lima", numero, "func123");
        entrar(entrada, numero, "func123");
        ActivityPrincipal dele = seguir(entrada, ActivityPrincipal.class);
        // The employee's admin login comes pre-filled with the employee's login, and the correct
        // employee password is still refused for lack of administrator rights.
        dele.onOptionsItemSelected(new RoboMenuItem(R.id.item_administracao));
        idle();
        LoginActivity admin = seguir(dele, LoginActivity.class);
        assertEquals(numero, admin.emailField.getText().toString());
        digitar(admin, R.id.texto_senha, "func123");
        clicar(admin, R.id.botao_logar);
        assertEquals("Usuário sem permissão de Administrador", ultimoToast());
        assertNull(shadowOf(admin).getNextStartedActivity());
    }

    @Test
    public void politicaDePrivacidadeMostraOArquivoDoApp() throws Exception {
        ActivityPrincipal principal = criarNegocio(unico("pp") + "@mail.example", "segredo3", unico("Onda"), "Caio");
        ConfiguracoesActivity conf = abrirAdministracao(principal, "segredo3");
        clicar(conf, R.id.bt_politica_privacidade);
        PoliticaPrivacidadeActivity politica = seguir(conf, PoliticaPrivacidadeActivity.class);
        String url = shadowOf((WebView) politica.findViewById(R.id.wv_politica_privacidade)).getLastLoadedUrl();
        assertEquals("file:///android_asset/politica_privacidade.html", url);
        String html = new String(politica.getAssets().open(url.substring("file:///android_asset/".length())).readAllBytes(), "UTF-8");
        assertTrue(html.contains("Política de Privacidade"));
    }

    @Test
    public void anunciosSaoGravadosListadosERemovidos() throws Exception {
        ActivityPrincipal principal = criarNegocio(unico("an") + "@mail.example", "segredo4", unico("Bolha"), "Davi");
        ConfiguracoesActivity conf = abrirAdministracao(principal, "segredo4");
        clicar(conf, R.id.bt_anuncios);
        AnunciosActivity anuncios = seguir(conf, AnunciosActivity.class);

        digitar(anuncios, R.id.et_texto_anuncio, "Troca de óleo com 10% off");
        digitar(anuncios, R.id.et_nome_empresa, "Auto Peças Sol");
        // A validity of 3112 is refused with the same toast used for missing text or company, and
        // nothing is written under anuncios.
        digitar(anuncios, R.id.et_data_validade, "3112");
        clicar(anuncios, R.id.bt_salvar_anuncio);
        assertEquals("Informe anúncio e empresa", ultimoToast());
        assertFalse(ler(HistoryKeys.pendingLabel + "/anuncios").exists());

        // Validities typed with slashes or with dots are both accepted; the dotted one is shown as
        // "Expira: 15-06-2031", with dashes.
        digitar(anuncios, R.id.et_data_validade, "31/12/2030");
        clicar(anuncios, R.id.bt_salvar_anuncio);
        assertEquals("Anúncio cadastrado", ultimoToast());
        digitar(anuncios, R.id.et_texto_anuncio, "Pneus em promoção");
        digitar(anuncios, R.id.et_nome_empresa, "Borracharia Lua");
        digitar(anuncios, R.id.et_data_validade, "15.06.2031");
        anuncios.findViewById(R.id.cb_nao_exibir_validade).performClick();
        Thread.sleep(1100); // a notice's id is its creation time to the second
        // Without the pause both notices would get the same id, and the day node would then hold
        // one child instead of two.
        clicar(anuncios, R.id.bt_salvar_anuncio);

        // Notices are grouped under today's date as dd-MM-yyyy, so the test builds the same key to
        // read them back.
        String hoje = DateUtils.formatDate("dd-MM-yyyy", new java.util.Date());
        DataSnapshot dia = ler(HistoryKeys.pendingLabel + "/anuncios/" + hoje);
        assertEquals(2, mapa(dia).size());
        ListView lista = anuncios.findViewById(R.id.lista_anuncios);
        assertEquals(2, lista.getAdapter().getCount());
        // Row 1 is expected to be the later notice, the one saved with the no-validity-on-ticket
        // box checked, so its marker view is visible.
        View linha = lista.getAdapter().getView(1, null, lista);
        assertEquals("Borracharia Lua", ((TextView) linha.findViewById(R.id.tv_empresa)).getText().toString());
        assertEquals("Expira: 15-06-2031", ((TextView) linha.findViewById(R.id.tv_data_validade)).getText().toString());
        assertEquals(View.VISIBLE, linha.findViewById(R.id.tv_nao_exibir_validade_no_ticket).getVisibility());

        // Deleting asks for confirmation; after the positive button, both the day node and the
        // list drop to one entry.
        linha.findViewById(R.id.bt_excluir_anuncio).performClick();
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, mapa(ler(HistoryKeys.pendingLabel + "/anuncios/" + hoje)).size());
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void superAdministradorAcompanhaOsNovosCadastros() throws Exception {
        String outro = unico("Cristal");
        ActivityPrincipal comum = criarNegocio(unico("eva") + "@mail.example", "segredo5", outro, "Eva Martins");
        assertEquals(View.GONE, comum.relatorioNovosClientesText.getVisibility());
        FirebaseAuth.getInstance().signOut();

        ActivityPrincipal principal = criarNegocio("admin@mail.example", "segredo6", unico("Matriz"), "Gil");
        assertEquals(View.VISIBLE, principal.relatorioNovosClientesText.getVisibility());
        clicar(principal, R.id.tv_relatorio_novos_clientes);
        ListaNovosEstacionamentosActivity lista = seguir(principal, ListaNovosEstacionamentosActivity.class);
        ListView lv = lista.findViewById(R.id.lv_novos_usuarios);
        assertEquals(2, lv.getAdapter().getCount());
        // The list order is not fixed, so the row for the first business is found by its name. The
        // test then uses pos to index both the adapter and the spreadsheet rows.
        int pos = lista.parkingList.get(0).getNomeEstacionamento().equals(outro) ? 0 : 1;
        app.parking.model.ParkingRegistration eva = lista.parkingList.get(pos);
        // The sign-up record lives at the database root under novosLavaJatos, keyed by business
        // name, a dash and the registration id, not under the business's own key.
        String chave = outro + "-" + eva.getIdEstacionamento();

        View linha = lv.getAdapter().getView(pos, null, lv);
        // The row shows enviouMensagem as text: "false" before the first button and "true" after
        // it. The click sets the node to true and opens a WhatsApp message that greets the owner
        // by first name; the row is rebuilt with getView to read the new text.
        assertEquals("false", ((TextView) linha.findViewById(R.id.tv_enviou_mensagem)).getText().toString());
        linha.findViewById(R.id.bt_enviar_mensagem).performClick();
        idle();
        assertEquals(Boolean.TRUE, ler("novosLavaJatos/" + chave + "/enviouMensagem").getValue());
        Uri wa = whatsapp(lista);
        assertEquals("5511988887777", wa.getQueryParameter("phone"));
        assertTrue(wa.getQueryParameter("text").startsWith("Olá, Eva!\n\nTudo bem?"));
        assertEquals("true", ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(R.id.tv_enviou_mensagem)).getText().toString());

        // The second button opens a greeting without the owner's name.
        linha.findViewById(R.id.bt_enviar_mensagem2).performClick();
        idle();
        assertTrue(whatsapp(lista).getQueryParameter("text").startsWith("Olá!\n\nTudo bem?"));

        // Sharing writes an Excel file named with today's date as dd-MM-yy and offers it through a
        // chooser. The test finds the file by name anywhere under external storage with
        // acharArquivo.
        clicar(lista, R.id.tv_novos_clientes);
        Intent compartilhar = shadowOf(lista).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, compartilhar.getAction());
        Intent envio = compartilhar.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.ms-excel", envio.getType());
        String nome = "Clientes Lava Jato " + DateUtils.formatDate("dd-MM-yy", new java.util.Date()) + ".xls";
        java.io.File xls = acharArquivo(android.os.Environment.getExternalStorageDirectory(), nome);
        jxl.Sheet folha = jxl.Workbook.getWorkbook(xls).getSheet("Clientes");
        // The Clientes sheet has one row per business and no header row, so 2 rows here. Column 0
        // holds the business name, column 2 the owner and column 4 the formatted phone.
        assertEquals(2, folha.getRows());
        assertEquals(outro, folha.getCell(0, pos).getContents());
        assertEquals("Eva Martins", folha.getCell(2, pos).getContents());
        assertEquals("(11) 98888-7777", folha.getCell(4, pos).getContents());
    }

    /**
     * Depth-first search by file name. If listFiles returns null for the path, the result is null.
     * Inside a folder, entries are checked in listing order, subfolders recursively, and the first
     * match is returned, or null if there is none.
     */
    static java.io.File acharArquivo(java.io.File pasta, String nome) {
        java.io.File[] itens = pasta.listFiles();
        if (itens != null) {
            for (java.io.File f : itens) {
                if (f.isDirectory()) {
                    java.io.File achado = acharArquivo(f, nome);
                    if (achado != null) {
                        return achado;
                    }
                } else if (f.getName().equals(nome)) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Adds a service through the admin area's service catalogue. */
    static void cadastrarServico(ConfiguracoesActivity conf, String nome, int posicao) {
        // Opens the catalogue and then the new-service form, and fills in the name, description
        // and position. It uses the same price for all six vehicle sizes: 20 + posicao × 10, so
        // position 1 gives 30 and position 2 gives 40.
        clicar(conf, R.id.bt_servicos);
        ServicosActivity servicos = seguir(conf, ServicosActivity.class);
        clicar(servicos, R.id.bt_salvar_servico);
        CadastrarServicoActivity cadastro = seguir(servicos, CadastrarServicoActivity.class);
        digitar(cadastro, R.id.et_nome_servico, nome);
        digitar(cadastro, R.id.et_descricao_servico, nome);
        digitar(cadastro, R.id.et_posicao_servico, "" + posicao);
        int[] valores = {R.id.et_valor_servico_moto, R.id.et_valor_servico_carro_pequeno, R.id.et_valor_servico_carro_intermediario,
                R.id.et_valor_servico_carro_grande, R.id.et_valor_servico_suv, R.id.et_valor_servico_pickup};
        for (int id : valores) {
            digitar(cadastro, id, "" + (20 + posicao * 10));
        }
        clicar(cadastro, R.id.bt_salvar_servico);
        // The service is stored under servicosLavaJato, the node ServicoRepository points at,
        // keyed by the lower-cased name with spaces removed: "Lavagem simples" becomes
        // "lavagemsimples".
        assertTrue(ler(HistoryKeys.pendingLabel + "/servicosLavaJato/" + nome.toLowerCase().replaceAll(" ", "")).exists());
    }

    /**
     * Selects a spinner item by its text and calls the listener directly, so the screen reacts
     * within this call. If no item matches, the test fails and names the missing item.
     */
    static void escolher(android.widget.Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(item)) {
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        fail(item + " not offered");
    }

    @Test
    public void promocaoDeFidelidadeEGravadaComOsServicosEscolhidos() {
        ActivityPrincipal principal = criarNegocio(unico("pro") + "@mail.example", "segredo10", unico("Fiel"), "Lia");
        ConfiguracoesActivity conf = abrirAdministracao(principal, "segredo10");
        cadastrarServico(conf, "Lavagem simples", 1);
        cadastrarServico(conf, "Cera", 2);

        clicar(conf, R.id.bt_promocao);
        PromocaoActivity promocao = seguir(conf, PromocaoActivity.class);
        // The visit-count field stays disabled until the toggle is on. The service list starts
        // with a placeholder and puts Cera before Lavagem simples, so it does not follow the
        // positions 1 and 2 given above.
        assertFalse(promocao.numeroAcessosField.isEnabled());
        assertEquals(java.util.Arrays.asList("Escolha o serviço", "Cera", "Lavagem simples"), promocao.servicos);
        clicar(promocao, R.id.tb_promocao);
        assertTrue(promocao.servicoSpinner.isEnabled());

        // Saving without a chosen service gives a toast and keeps the screen open. Once both
        // spinners are set, the description is built from the count and the service, e.g. 5 and
        // "Lavagem simples", and saving finishes the screen.
        digitar(promocao, R.id.et_numero_acessos, "5");
        clicar(promocao, R.id.bt_salvar_promocao);
        assertEquals("Selecione o serviço", ultimoToast());
        assertFalse(promocao.isFinishing());

        escolher(promocao.servicoSpinner, "Lavagem simples");
        escolher(promocao.brindeSpinner, "Cera");
        assertEquals("Após 5 Lavagem simples, o cliente ganhará:", promocao.descricaoPromocaoView.getText().toString());
        clicar(promocao, R.id.bt_salvar_promocao);
        assertEquals("Promoção iniciada", ultimoToast());
        assertTrue(promocao.isFinishing());

        // The promotion node is read back as a Promotion object, and its values are also mirrored
        // into the PromotionConfig statics. Its creation text starts with "Iniciada em: " followed
        // by today's dd-MM-yyyy date.
        app.parking.model.Promotion gravada = ler(HistoryKeys.pendingLabel + "/promocao").getValue(app.parking.model.Promotion.class);
        assertTrue(gravada.isAtivo());
        assertEquals(5, gravada.getNumeroAcessos());
        assertEquals("Lavagem simples", gravada.getServicoPromocao());
        assertEquals("Cera", gravada.getServicoBrinde());
        assertTrue(gravada.getDataCriacao().startsWith("Iniciada em: " + DateUtils.formatDate("dd-MM-yyyy", new java.util.Date())));
        assertTrue(app.settings.PromotionConfig.ativo);
        assertEquals(5, app.settings.PromotionConfig.numeroAcessos);

        // Reopening loads the saved promotion: the toggle is on, the service is selected and the
        // reward is shown as text.
        clicar(conf, R.id.bt_promocao);
        PromocaoActivity denovo = seguir(conf, PromocaoActivity.class);
        assertTrue(denovo.promocaoToggle.isChecked());
        assertEquals("Lavagem simples", denovo.servicoSpinner.getSelectedItem());
        assertEquals("Cera", denovo.servicoBrindeView.getText().toString());
    }

    /** A vehicle entry from the main screen with one service picked on the service picker. */
    static void entrada(ActivityPrincipal principal, String placa, String servico) {
        // Fills in the plate, then lets the entry screen start the service picker and opens the
        // picker from that exact intent. It clicks every row whose service name matches.
        clicar(principal, R.id.entradaId);
        CadastroActivity cadastro = seguir(principal, CadastroActivity.class);
        digitar(cadastro, R.id.et_placa, placa);
        clicar(cadastro, R.id.bt_selecionar_servicos);
        Intent pedido = shadowOf(cadastro).getNextStartedActivity();
        SelecionarServicosActivity selecionar = abrir(SelecionarServicosActivity.class, pedido);
        ListView lista = selecionar.findViewById(R.id.lv_selecionar_servicos);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((app.parking.model.Service) lista.getAdapter().getItem(i)).getNome().equals(servico)) {
                lista.performItemClick(null, i, i);
            }
        }
        idle();
        clicar(selecionar, R.id.bt_confirmar_servicos);
        // The picker's result intent is handed back to the entry screen by hand with
        // receiveResult, after which saving the entry records the visit.
        shadowOf(cadastro).receiveResult(pedido, android.app.Activity.RESULT_OK, shadowOf(selecionar).getResultIntent());
        idle();
        clicar(cadastro, R.id.botao_entrar);
        idle(2);
    }

    @Test
    public void visitasDaPromocaoSaoContadasPorCliente() {
        ActivityPrincipal principal = criarNegocio(unico("vis") + "@mail.example", "segredo11", unico("Conta"), "Mara");
        ConfiguracoesActivity conf = abrirAdministracao(principal, "segredo11");
        cadastrarServico(conf, "Lavagem simples", 1);
        cadastrarServico(conf, "Cera", 2);
        clicar(conf, R.id.bt_promocao);
        PromocaoActivity promocao = seguir(conf, PromocaoActivity.class);
        clicar(promocao, R.id.tb_promocao);
        digitar(promocao, R.id.et_numero_acessos, "3");
        escolher(promocao.servicoSpinner, "Lavagem simples");
        escolher(promocao.brindeSpinner, "Cera");
        clicar(promocao, R.id.bt_salvar_promocao);

        // Plate keys under carros get a space after the third character, so ABC1D23 is stored as
        // "ABC 1D23". With a 3-visit promotion on Lavagem simples, that visit counts 1 toward it.
        // The Cera visit counts 0 there but still 1 in totalAcessos.
        entrada(principal, "ABC1D23", "Lavagem simples");
        entrada(principal, "XYZ9K87", "Cera");
        // Only the client whose visit had the counted service gets a visit toward the reward
        assertEquals(1L, ler(HistoryKeys.pendingLabel + "/carros/ABC 1D23/numeroAcessos").getValue());
        assertEquals(0L, ler(HistoryKeys.pendingLabel + "/carros/XYZ 9K87/numeroAcessos").getValue());
        assertEquals(1L, ler(HistoryKeys.pendingLabel + "/carros/XYZ 9K87/totalAcessos").getValue());
    }
}

/*
 * Robolectric tests that drive the quote and scheduled-revision screens end to end through the
 * AppFlow helpers, then read the written records back from the database. Each test starts from a
 * fresh business with two services and one product. The helpers follow one route: main screen,
 * list screen, CadastroActivity form, service and product pickers, save. ultimoForm and
 * ultimaLista carry the last form or revision list from those helpers to the assertions. Records
 * are looked up by spaced plate, because a typed ABC1D23 is stored as ABC 1D23.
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.CadastrarProdutoActivity;
import com.mellatra.meulavajato.activity.CadastrarServicoActivity;
import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.OrcamentosActivity;
import com.mellatra.meulavajato.activity.PdfViewerActivity;
import com.mellatra.meulavajato.activity.RevisaoProgramadaActivity;
import com.mellatra.meulavajato.activity.SelecionarProdutosActivity;
import com.mellatra.meulavajato.activity.SelecionarServicosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.carwash.HistoryKeys;
import app.parking.model.Car;
import app.parking.model.Quote;
import app.parking.model.ScheduledService;
import app.settings.DateUtils;
import java.util.Date;

/** J12-J13: quotes and scheduled revisions. */
@RunWith(RobolectricTestRunner.class)
public class OrcamentoRevisaoTest {
    /**
     * The main screen returned when the business is created; every flow in this class starts from
     * it.
     */
    private ActivityPrincipal principal;

    @Before
    public void setUp() throws Exception {
        // Runs first so records from earlier tests stay out of the counts and lookups below.
        limpar();
        // unico keeps the e-mail and business name distinct; the same password is typed again
        // later to reach administration.
        principal = criarNegocio(unico("orc") + "@mail.example", "senha123", unico("Lava"), "Hugo");
        novoServico("Lavagem", 1, 40);
        novoServico("Cera", 2, 25);
        // Sold at 12.5 per unit, so two units give the 25 that the product totals below expect.
        novoProduto("Cheiro Novo", 1, "12.5", "4", 10);
    }

    private static void novoServico(String nome, int posicao, double base) {
        CadastrarServicoActivity tela = abrir(CadastrarServicoActivity.class, null);
        digitar(tela, R.id.et_nome_servico, nome);
        digitar(tela, R.id.et_descricao_servico, "Descrição de " + nome);
        digitar(tela, R.id.et_posicao_servico, "" + posicao);
        // Price fields in size order: moto, pequeno, intermediario, grande, suv, pickup. The loop
        // enters base plus 10 per step, so Lavagem costs 40, 50, 60, 70, 80, 90 and Cera costs 25,
        // 35, 45, 55, 65, 75.
        int[] valores = {R.id.et_valor_servico_moto, R.id.et_valor_servico_carro_pequeno, R.id.et_valor_servico_carro_intermediario,
                R.id.et_valor_servico_carro_grande, R.id.et_valor_servico_suv, R.id.et_valor_servico_pickup};
        for (int i = 0; i < 6; i++) {
            digitar(tela, valores[i], "" + (base + 10 * i));
        }
        clicar(tela, R.id.bt_salvar_servico);
    }

    private static void novoProduto(String nome, int posicao, String valor, String custo, int quantidade) {
        CadastrarProdutoActivity tela = abrir(CadastrarProdutoActivity.class, null);
        digitar(tela, R.id.et_nome_produto, nome);
        digitar(tela, R.id.et_descricao_produto, "Descrição de " + nome);
        digitar(tela, R.id.et_posicao_produto, "" + posicao);
        digitar(tela, R.id.et_valor_produto, valor);
        digitar(tela, R.id.et_custo_produto, custo);
        digitar(tela, R.id.et_quantidade_produto, "" + quantidade);
        digitar(tela, R.id.et_quantidade_alerta_produto, "1");
        clicar(tela, R.id.bt_cadastrar_produto);
    }

    private static View linha(ListView lista, int posicao) {
        // Builds a new row with no view to recycle, so clicks on its buttons reach the listeners
        // the adapter binds for that position.
        return lista.getAdapter().getView(posicao, null, lista);
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Picks the services at the given positions in the service picker and confirms. */
    private static void escolherServicos(CadastroActivity form, int... posicoes) {
        clicar(form, R.id.bt_selecionar_servicos);
        SelecionarServicosActivity seletor = seguir(form, SelecionarServicosActivity.class);
        ListView lista = seletor.findViewById(R.id.lv_selecionar_servicos);
        for (int p : posicoes) {
            // Each item click marks one service as chosen; position 0 is Lavagem and 1 is Cera,
            // matching the posicao values given in setUp.
            lista.performItemClick(linha(lista, p), p, p);
        }
        clicar(seletor, R.id.bt_confirmar_servicos);
        // The picker's result code and intent are handed to the form directly, because the screens
        // are driven one by one and the result would not reach the form otherwise.
        shadowOf(form).receiveResult(seletor.getIntent(), shadowOf(seletor).getResultCode(), shadowOf(seletor).getResultIntent());
        idle();
    }

    /** Adds one unit of the product at each given position in the product picker and confirms. */
    private static void escolherProdutos(CadastroActivity form, int... posicoes) {
        clicar(form, R.id.ib_selecionar_produtos);
        SelecionarProdutosActivity seletor = seguir(form, SelecionarProdutosActivity.class);
        ListView lista = seletor.findViewById(R.id.lv_selecionar_produtos);
        for (int p : posicoes) {
            // Each click adds one unit, so passing positions 0, 0 selects two units of Cheiro
            // Novo.
            linha(lista, p).findViewById(R.id.iv_adicionar_produto).performClick();
            idle();
        }
        clicar(seletor, R.id.bt_confirmar_produtos);
        shadowOf(form).receiveResult(seletor.getIntent(), shadowOf(seletor).getResultCode(), shadowOf(seletor).getResultIntent());
        idle();
    }

    /** From the main screen: quotes list, new quote form filled with plate, client, size, services and products, saved. */
    private OrcamentosActivity novoOrcamento(String placa, String cliente, int tamanho, int[] servicos, int... produtos) {
        clicar(principal, R.id.iv_orcamentos);
        OrcamentosActivity orcamentos = seguir(principal, OrcamentosActivity.class);
        clicar(orcamentos, R.id.bt_fazer_orcamento);
        CadastroActivity form = seguir(orcamentos, CadastroActivity.class);
        digitar(form, R.id.et_placa, placa);
        digitar(form, R.id.et_placa_cliente, cliente);
        // The client phone goes into et_cpf_cnpj; celular is read at call time, so a test can
        // change it between quotes.
        digitar(form, R.id.et_cpf_cnpj, celular);
        // tamanho is a radio-button id such as R.id.rb_grande, and clicking it picks the vehicle
        // size.
        clicar(form, tamanho);
        escolherServicos(form, servicos);
        // With no product positions passed, the picker is skipped and the quote has no products.
        if (produtos.length > 0) escolherProdutos(form, produtos);
        clicar(form, R.id.botao_entrar);
        // Kept so tests can inspect the intent the form started on save and check whether the form
        // is finishing.
        ultimoForm = form;
        return orcamentos;
    }

    private CadastroActivity ultimoForm;
    /**
     * An instance field, so blanking it in the last test cannot leak into others; JUnit makes a
     * new instance for each test method.
     */
    private String celular = "11912345678";

    private static Quote orcamento(String placa) {
        // Scans every quote under the pendingLabel node and returns the first one with this plate.
        // It returns null when none matches, which is how deletions are checked.
        for (DataSnapshot q : ler(HistoryKeys.pendingLabel + "/orcamentos").getChildren()) {
            Quote o = q.getValue(Quote.class);
            if (o.getPlaca().equals(placa)) return o;
        }
        return null;
    }

    @Test
    public void novoOrcamentoGravaServicosProdutosETotalEEnviaAoCliente() {
        OrcamentosActivity orcamentos = novoOrcamento("ABC1D23", "João Lima", R.id.rb_grande, new int[]{0, 1}, 0, 0);

        Quote q = orcamento("ABC 1D23");
        assertEquals("João Lima", q.getNomeCliente());
        assertEquals("Grande", q.getTamanho());
        assertEquals("Lavagem, Cera", q.getServicos());
        // Grande: 40 + 30 and 25 + 30; two units of 12.50
        assertEquals(125, q.getValorEmServicos(), 0.001);
        assertEquals("Cheiro Novo(2)", q.getProdutos());
        assertEquals(25, q.getValorEmProdutos(), 0.001);
        Intent envio = shadowOf(ultimoForm).getNextStartedActivity();
        String url = java.net.URLDecoder.decode(envio.getDataString(), java.nio.charset.StandardCharsets.UTF_8);
        // The 11 typed digits get a 55 prefix, so 11912345678 is sent as 5511912345678.
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511912345678&text="));
        // The message total adds services and products, 125 + 25 = 150, written with a decimal
        // comma; Lavagem alone at the grande price is 70.
        assertTrue(url, url.contains("Placa: ABC 1D23") && url.contains("Lavagem  --  70,00") && url.contains("_TOTAL: R$ 150,00_"));
        assertTrue(ultimoForm.isFinishing());

        ListView lista = orcamentos.findViewById(R.id.lv_orcamentos);
        assertEquals(1, lista.getAdapter().getCount());
        // The list row shows the same 150 total as the sent message.
        assertEquals("R$ 150,00", ((TextView) linha(lista, 0).findViewById(R.id.tv_valor_orcamento)).getText().toString());
    }

    @Test
    public void orcamentoAprovadoViraEntradaComSeusItensEESaiDaLista() {
        OrcamentosActivity orcamentos = novoOrcamento("DEF4567", "Rita", R.id.rb_suv, new int[]{1}, 0);
        ListView lista = orcamentos.findViewById(R.id.lv_orcamentos);
        linha(lista, 0).findViewById(R.id.bt_orcamento_aprovado).performClick();
        CadastroActivity entrada = seguir(orcamentos, CadastroActivity.class);
        assertEquals("DEF 4567", texto(entrada, R.id.et_placa));
        assertEquals("Cera", texto(entrada, R.id.tv_servicos_selecionados));
        // Saving the approved entry puts the car in the patio node and then asks whether to delete
        // the quote it came from.
        clicar(entrada, R.id.botao_entrar);

        Car carro = ler(HistoryKeys.pendingLabel + "/patio/DEF 4567").getValue(Car.class);
        assertNotNull(carro);
        assertEquals("SUV", carro.getTamanho());
        assertEquals("Cera", carro.getServicos());
        // SUV: 25 + 40
        assertEquals(65, carro.getValorEmServicos(), 0.001);
        assertEquals("Cheiro Novo(1)", carro.getProdutosSelecionados());
        assertEquals("orcamento", carro.getInfoAuxiliar());
        // The dialog title tells the quote branch apart from the revision branch, which shows
        // Excluir revisão.
        assertEquals("Excluir orçamento", ((TextView) ultimoDialogo().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertNull(orcamento("DEF 4567"));
    }

    @Test
    public void excluirOrcamentoPedeConfirmacaoERemoveSoEle() {
        novoOrcamento("GHI1234", "Ana", R.id.rb_pequeno, new int[]{0});
        OrcamentosActivity orcamentos = novoOrcamento("JKL5678", "Beto", R.id.rb_pequeno, new int[]{1});
        ListView lista = orcamentos.findViewById(R.id.lv_orcamentos);
        assertEquals(2, lista.getAdapter().getCount());
        // List order is not assumed, so the row holding JKL 5678 is found from the adapter item.
        int beto = ((Quote) lista.getAdapter().getItem(0)).getPlaca().equals("JKL 5678") ? 0 : 1;

        linha(lista, beto).findViewById(R.id.bt_excluir_orcamento).performClick();
        idle();
        // Cancelling must leave the quote in place; only the later positive button deletes it.
        clicarBotaoDialogo(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(orcamento("JKL 5678"));

        linha(lista, beto).findViewById(R.id.bt_excluir_orcamento).performClick();
        idle();
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertNull(orcamento("JKL 5678"));
        assertNotNull(orcamento("GHI 1234"));
        // The same list view drops to one row, so the adapter follows the deletion without the
        // screen being reopened.
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void orcamentoEmPdfPelaLista() {
        OrcamentosActivity orcamentos = novoOrcamento("MNO2B45", "Caio", R.id.rb_moto, new int[]{0, 1});
        ListView lista = orcamentos.findViewById(R.id.lv_orcamentos);
        linha(lista, 0).findViewById(R.id.bt_gerar_pdf).performClick();
        idle();
        PdfViewerActivity pdf = seguir(orcamentos, PdfViewerActivity.class);
        String arquivo = pdf.getIntent().getStringExtra("file");
        // The viewer gets the file path in the file extra; a nonzero length shows the PDF was
        // written.
        assertTrue(arquivo, new java.io.File(arquivo).length() > 0);
        // The file name joins client name and quote id, here Caio - <id> - Orçamento.pdf.
        assertTrue(arquivo, arquivo.endsWith("Caio - " + orcamento("MNO 2B45").getId() + " - Orçamento.pdf"));
    }

    /** From the main screen: revisions list, new revision form with plate, client, phone, services and period. */
    private CadastroActivity formRevisao(String placa, String cliente, String celular, int periodo, int... servicos) {
        clicar(principal, R.id.iv_revisao_programada);
        RevisaoProgramadaActivity revisoes = seguir(principal, RevisaoProgramadaActivity.class);
        ultimaLista = revisoes;
        clicar(revisoes, R.id.bt_cadastrar_revisao_programada);
        CadastroActivity form = seguir(revisoes, CadastroActivity.class);
        digitar(form, R.id.et_placa, placa);
        digitar(form, R.id.et_placa_cliente, cliente);
        // An empty celular is passed through as given, so a test can check the missing-phone
        // message.
        digitar(form, R.id.et_cpf_cnpj, celular);
        escolherServicos(form, servicos);
        ((android.widget.Spinner) form.findViewById(R.id.sp_revisao_programada)).setSelection(periodo);
        clicar(form, R.id.botao_entrar);
        // Returns the form rather than the list, so a test can retry on the same form after a
        // validation toast; the list is kept in ultimaLista.
        return form;
    }

    private RevisaoProgramadaActivity ultimaLista;

    private static ScheduledService revisao(String placa) {
        // The same lookup as orcamento, over the revisaoProgramada node; null means the revision
        // is gone.
        for (DataSnapshot r : ler(HistoryKeys.pendingLabel + "/revisaoProgramada").getChildren()) {
            ScheduledService o = r.getValue(ScheduledService.class);
            if (o.getPlaca().equals(placa)) return o;
        }
        return null;
    }

    @Test
    public void novaRevisaoTemADataDoPeriodoEOSeloContaAsDaSemana() {
        // Spinner index 1 with an empty phone, so the phone check fires first.
        CadastroActivity form = formRevisao("PQR1234", "Dora", "", 1, 0);
        assertEquals("É preciso informar o número de celular do cliente", ultimoToast());
        digitar(form, R.id.et_cpf_cnpj, "11987654321");
        ((android.widget.Spinner) form.findViewById(R.id.sp_revisao_programada)).setSelection(0);
        // Index 0 means no period chosen, so the period check fires once the phone is filled.
        clicar(form, R.id.botao_entrar);
        assertEquals("Escolha o período até a próxima revisão", ultimoToast());
        ((android.widget.Spinner) form.findViewById(R.id.sp_revisao_programada)).setSelection(1);
        // Index 1 is the 7-day period; saving starts the reminder link built for the typed phone.
        clicar(form, R.id.botao_entrar);
        String lembrete = java.net.URLDecoder.decode(shadowOf(form).getNextStartedActivity().getDataString(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(lembrete, lembrete.startsWith("https://api.whatsapp.com/send?phone=5511987654321&text="));
        assertTrue(lembrete, lembrete.contains("-- Revisão programada - " + revisao("PQR 1234").getDataAgendada()));
        // Index 5 is the 30-day period, which gives a second revision falling outside the week.
        formRevisao("STU5678", "Edu", "11987650000", 5, 1);

        ScheduledService r = revisao("PQR 1234");
        assertEquals("em 7 dias", r.getPeriodoAgendamento());
        assertEquals("Lavagem", r.getServicos());
        // 50 matches Lavagem at the pequeno price, although no size was clicked on the revision
        // form.
        assertEquals(50, r.getValorEmServicos(), 0.001);
        assertEquals(DateUtils.formatDate("dd/MM/yyyy", DateUtils.addDays(new Date(), 7)), r.getDataAgendada());
        assertEquals(DateUtils.formatDate("dd/MM/yyyy", DateUtils.addDays(new Date(), 30)), revisao("STU 5678").getDataAgendada());
        // Only PQR 1234, due in 7 days, falls within the week, so the badge reads 1; STU 5678 at
        // 30 days is not counted.
        assertEquals("1", texto(principal, R.id.tv_numero_revisoes_programadas));
        assertEquals(View.VISIBLE, principal.findViewById(R.id.tv_numero_revisoes_programadas).getVisibility());
    }

    @Test
    public void revisaoAprovadaViraEntradaRenovadaEExcluida() {
        // Fabi uses period index 5 with both services; Gui uses index 1 with Cera only.
        formRevisao("VWX1234", "Fabi", "11987651111", 5, 0, 1);
        formRevisao("YZA5678", "Gui", "11987652222", 1, 1);
        ListView lista = ultimaLista.findViewById(R.id.lv_revisoes_programadas);
        assertEquals(2, lista.getAdapter().getCount());
        int fabi = ((ScheduledService) lista.getAdapter().getItem(0)).getPlaca().equals("VWX 1234") ? 0 : 1;
        int gui = 1 - fabi;

        // The revision date read before renewing is the base for the expected new scheduled date.
        Date antes = revisao("YZA 5678").getDataRevisao();
        linha(lista, gui).findViewById(R.id.bt_renovar_revisao_programada).performClick();
        idle();
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        // Renewing adds the 7-day period to the stored revision date, not to today.
        assertEquals(DateUtils.formatDate("dd/MM/yyyy", DateUtils.addDays(antes, 7)), revisao("YZA 5678").getDataAgendada());

        linha(lista, gui).findViewById(R.id.bt_excluir_revisao_programada).performClick();
        idle();
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertNull(revisao("YZA 5678"));
        assertNotNull(revisao("VWX 1234"));

        // With Gui deleted only one row remains, so position 0 is Fabi's.
        linha(lista, 0).findViewById(R.id.bt_revisao_programada_aprovada).performClick();
        CadastroActivity entrada = seguir(ultimaLista, CadastroActivity.class);
        clicar(entrada, R.id.botao_entrar);
        Car carro = ler(HistoryKeys.pendingLabel + "/patio/VWX 1234").getValue(Car.class);
        assertEquals("Lavagem, Cera", carro.getServicos());
        // Pequeno: 40 + 10 and 25 + 10
        assertEquals(85, carro.getValorEmServicos(), 0.001);
        // The origin marker differs from the quote flow, which stores orcamento.
        assertEquals("revisao programada", carro.getInfoAuxiliar());
        assertEquals("Excluir revisão", ((TextView) ultimoDialogo().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertNull(revisao("VWX 1234"));
    }

    @Test
    public void agendarOrcamentoGravaDataHoraEEditarRegravaOOrcamento() {
        OrcamentosActivity orcamentos = novoOrcamento("BCD2E34", "Lia", R.id.rb_intermediario, new int[]{0, 1}, 0);
        ListView lista = orcamentos.findViewById(R.id.lv_orcamentos);
        linha(lista, 0).findViewById(R.id.bt_agendar_orcamento).performClick();
        CadastroActivity agenda = seguir(orcamentos, CadastroActivity.class);
        // Opened from the schedule button, the form labels its save button Agendar and carries
        // over the quote's services.
        assertEquals("Agendar", texto(agenda, R.id.botao_entrar));
        assertEquals("Lavagem, Cera", texto(agenda, R.id.tv_servicos_selecionados));
        clicar(agenda, R.id.botao_entrar);
        // Saving without a date and time is refused with this toast.
        assertEquals("Informe data e hora para agendar o serviço", ultimoToast());

        java.util.Calendar dia = java.util.Calendar.getInstance();
        dia.add(java.util.Calendar.DAY_OF_MONTH, 2);
        clicar(agenda, R.id.ib_definir_data);
        android.app.DatePickerDialog data = (android.app.DatePickerDialog) ultimoDialogo();
        // The day is set two days ahead, so the schedule lies in the future whatever day the test
        // runs.
        data.updateDate(dia.get(java.util.Calendar.YEAR), dia.get(java.util.Calendar.MONTH), dia.get(java.util.Calendar.DAY_OF_MONTH));
        data.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        clicar(agenda, R.id.ib_definir_horario);
        android.app.TimePickerDialog hora = (android.app.TimePickerDialog) ultimoDialogo();
        // Hour 9 and minute 5 become 090500 in dataOrdenacao: hours, minutes and seconds, each
        // padded to two digits.
        hora.updateTime(9, 5);
        hora.getButton(android.app.TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        clicar(agenda, R.id.botao_entrar);

        Car carro = ler(HistoryKeys.pendingLabel + "/patio/BCD 2E34").getValue(Car.class);
        assertTrue(carro.isAgendado());
        // dataOrdenacao is the picked day as yyyyMMdd followed by the padded time.
        assertEquals(DateUtils.formatDate("yyyyMMdd", dia.getTime()) + "090500", carro.getDataOrdenacao());
        assertEquals("Lavagem, Cera", carro.getServicos());
        // Intermediario: 40 + 20 and 25 + 20
        assertEquals(105, carro.getValorEmServicos(), 0.001);
        // The single unit of Cheiro Novo on the quote carries over to the car.
        assertEquals("Cheiro Novo(1)", carro.getProdutosSelecionados());
        assertEquals("orcamento", carro.getInfoAuxiliar());
        assertEquals("Excluir orçamento", ((TextView) ultimoDialogo().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertNull(orcamento("BCD 2E34"));

        orcamentos = novoOrcamento("EFG3H45", "Nina", R.id.rb_pequeno, new int[]{0});
        lista = orcamentos.findViewById(R.id.lv_orcamentos);
        // The id is kept to show that editing rewrites the same quote rather than creating a new
        // one.
        String id = orcamento("EFG 3H45").getId();
        linha(lista, 0).findViewById(R.id.bt_editar_orcamento).performClick();
        CadastroActivity edicao = seguir(orcamentos, CadastroActivity.class);
        assertEquals("EFG 3H45", texto(edicao, R.id.et_placa));
        escolherServicos(edicao, 0, 1);
        clicar(edicao, R.id.botao_entrar);
        Quote q = orcamento("EFG 3H45");
        assertEquals(id, q.getId());
        assertEquals("Lavagem, Cera", q.getServicos());
        // Pequeno: 40 + 10 and 25 + 10
        assertEquals(85, q.getValorEmServicos(), 0.001);
        // BCD 2E34 was deleted above, so a single child left means the edit added no second quote.
        assertEquals(1, mapa(ler(HistoryKeys.pendingLabel + "/orcamentos")).size());
    }

    @Test
    public void orcamentoERevisaoImpressosNaImpressoraBluetooth() throws Exception {
        // papel is the stream that impresso reads from. A read whose result is dropped, as right
        // after saving, keeps earlier output out of the receipt checked next.
        java.io.PipedInputStream papel = impressora(principal);
        OrcamentosActivity orcamentos = novoOrcamento("HIJ4K56", "Olga", R.id.rb_grande, new int[]{0, 1}, 0, 0);
        impresso(papel);
        ListView lista = orcamentos.findViewById(R.id.lv_orcamentos);
        linha(lista, 0).findViewById(R.id.bt_imprimir_orcamento).performClick();
        idle();
        String recibo = impresso(papel);
        Quote q = orcamento("HIJ 4K56");
        // Receipt lines pad item names to a fixed width before the value. Lavagem 70 and Cera 55
        // at the grande price, plus two Cheiro Novo at 12,50, make 150.
        for (String parte : new String[]{"-- Orcamento - " + DateUtils.formatDate("dd/MM/yyyy", q.getDataOrcamento()) + " --",
                "Nome: Olga", "Placa: HIJ 4K56", "Lavagem                    70,00", "Cera                       55,00",
                "Total em servicos      R$ 125,00", "Cheiro Novo                25,00", "Quantidade: 2  Unidade: RS 12,50",
                "Total                  R$ 150,00", "- Valido ate: " + q.getValidoAte() + " -"}) {
            assertTrue("missing <" + parte + "> in:\n" + recibo, recibo.contains(parte));
        }

        formRevisao("LMN5O67", "Pedro", "11987653333", 5, 1);
        impresso(papel);
        ListView revisoes = ultimaLista.findViewById(R.id.lv_revisoes_programadas);
        linha(revisoes, 0).findViewById(R.id.bt_imprimir_revisao_programada).performClick();
        idle();
        recibo = impresso(papel);
        ScheduledService r = revisao("LMN 5O67");
        // Cera alone at the pequeno price is 35, the revision's whole service total.
        for (String parte : new String[]{"-- Revisao programada -- ", "-- " + r.getDataAgendada() + " --", "Nome: Pedro",
                "Placa: LMN 5O67", "Cera                       35,00", "Total em servicos       R$ 35,00"}) {
            assertTrue("missing <" + parte + "> in:\n" + recibo, recibo.contains(parte));
        }
    }

    @Test
    public void orcamentoSemProdutosImpressoDepoisDeUmComProdutosNaoLevaOsProdutosDele() throws Exception {
        java.io.PipedInputStream papel = impressora(principal);
        novoOrcamento("HIJ4K56", "Olga", R.id.rb_grande, new int[]{0}, 0);
        OrcamentosActivity orcamentos = novoOrcamento("PQR7S89", "Davi", R.id.rb_grande, new int[]{1});
        impresso(papel);
        ListView lista = orcamentos.findViewById(R.id.lv_orcamentos);
        // Rows are located by plate, since list order is not assumed.
        int olga = ((Quote) lista.getAdapter().getItem(0)).getPlaca().equals("HIJ 4K56") ? 0 : 1;
        linha(lista, olga).findViewById(R.id.bt_imprimir_orcamento).performClick();
        idle();
        String recibo = impresso(papel);
        assertTrue(recibo, recibo.contains("Cheiro Novo"));

        linha(lista, 1 - olga).findViewById(R.id.bt_imprimir_orcamento).performClick();
        idle();
        recibo = impresso(papel);
        assertTrue(recibo, recibo.contains("Nome: Davi") && recibo.contains("Total em servicos       R$ 55,00"));
        // The second receipt must carry none of the product lines from Olga's receipt printed just
        // before it.
        assertFalse(recibo, recibo.contains("Cheiro Novo"));
    }

    @Test
    public void comExibirPdfOVisualizadorAvisaEAbreOWhatsAppDoOrcamento() {
        // The PDF display option sits behind the administration login, reached with the password
        // set in setUp.
        principal.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.item_administracao));
        com.mellatra.meulavajato.activity.LoginActivity login = seguir(principal, com.mellatra.meulavajato.activity.LoginActivity.class);
        digitar(login, R.id.texto_senha, "senha123");
        clicar(login, R.id.botao_logar);
        com.mellatra.meulavajato.activity.ConfiguracoesActivity config =
                seguir(login, com.mellatra.meulavajato.activity.ConfiguracoesActivity.class);
        clicar(config, R.id.bt_outras_configuracoes);
        // Clicking this switch turns on PDF display, which changes what the quote form opens after
        // saving.
        clicar(seguir(config, com.mellatra.meulavajato.activity.OutrasConfiguracoesActivity.class), R.id.st_configuracao_exibir_pdf);

        novoOrcamento("RST6U78", "Vera", R.id.rb_pequeno, new int[]{1});
        Intent aberto = shadowOf(ultimoForm).getNextStartedActivity();
        // With the option on, saving opens the PDF viewer instead of the send link, passing the
        // prefixed phone and the entry type as extras.
        assertEquals(PdfViewerActivity.class.getName(), aberto.getComponent().getClassName());
        assertEquals("5511912345678", aberto.getStringExtra("telefone"));
        assertEquals("Orcamento", aberto.getStringExtra("tipoEntrada"));
        PdfViewerActivity pdf = abrir(PdfViewerActivity.class, aberto);
        // The viewer itself shows this notice and then starts the send link for the quote.
        assertEquals("Preparando WhatsApp para envio do orçamento...", ultimoToast());
        String url = java.net.URLDecoder.decode(shadowOf(pdf).getNextStartedActivity().getDataString(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511912345678&text="));
        // Pequeno: 25 + 10
        assertTrue(url, url.contains("Placa: RST 6U78") && url.contains("_TOTAL: R$ 35,00_"));
        assertTrue(new java.io.File(pdf.filePath).length() > 0);

        // With no phone the viewer only shows the PDF.
        celular = "";
        novoOrcamento("UVW7X89", "Caio", R.id.rb_pequeno, new int[]{0});
        aberto = shadowOf(ultimoForm).getNextStartedActivity();
        // With the phone blanked, the viewer receives an empty telefone extra.
        assertEquals("", aberto.getStringExtra("telefone"));
        pdf = abrir(PdfViewerActivity.class, aberto);
        // Drains every intent the viewer started; none may carry a data link, so no send link was
        // opened.
        for (Intent i = shadowOf(pdf).getNextStartedActivity(); i != null; i = shadowOf(pdf).getNextStartedActivity()) {
            assertNull(i.getData());
        }
    }
}

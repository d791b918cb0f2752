/*
 * Drives the open-payments list and the agreement-billing screens end to end under Robolectric:
 * each test seeds the database as the check-out would, works the screens, then reads back nodes,
 * cash records, started intents and exported spreadsheets. setUp creates a new business and keeps
 * its main screen in principal, and every flow starts from there through clicar and seguir, or
 * from a captured intent through abrir. carro, pendente and cobranca build and write the records,
 * while ler, caixa and planilha check what the screens wrote. Each write is followed by idle() so
 * that listeners and screens opened afterwards already see it.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mellatra.meulavajato.activity.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.carwash.HistoryKeys;
import app.dto.CarDto;
import app.parking.model.Agreement;
import app.parking.model.CashRecord;
import app.settings.DateUtils;
import jxl.Sheet;
import jxl.Workbook;

/**
 * J17-J18: open payments and agreement billing. The open payments and the agreement charges are
 * written here the way the check-out (PagamentoActivity) writes them: the whole CarDto under
 * pagamentoPendente/<numero>-<placa> ("pagar depois") and cobrancaConvenios/<convenio>/<numero>-<placa>
 * (exit of an agreement car). The agreements themselves are registered on their screen (admin area ->
 * Convênios).
 */
@RunWith(RobolectricTestRunner.class)
public class PagamentosConveniosTest {

    /**
     * Used only by reais, so expected amounts carry the comma decimal separator the screens show;
     * reais(52.5 + 35) gives "87,50".
     */
    private static final Locale BR = new Locale("pt", "BR");
    /**
     * Main screen of the business made in setUp, rebuilt before every test; all flows start from
     * it.
     */
    private ActivityPrincipal principal;

    @Before
    public void setUp() throws Exception {
        // limpar runs before the business is created, so each test sees only its own business and
        // the exact list counts asserted below hold.
        limpar();
        // The password given here is the one the agreement tests later pass to cadastrarConvenios
        // to reach the admin area.
        principal = criarNegocio(unico("p") + "@mail.example", "senha34", unico("Lava"), "Bruno");
    }

    private DatabaseReference negocio() {
        // Every seeded and read path hangs under this label, so pendente and cobranca write where
        // the screens look and ler paths are built from the same HistoryKeys.pendingLabel prefix.
        return FirebaseDatabase.getInstance().getReference().child(HistoryKeys.pendingLabel);
    }

    private static String hoje(String formato) {
        // Locale.US keeps the digits plain; caixa uses this for today's year and month, so it
        // assumes the payment was recorded in the month the check runs.
        return new SimpleDateFormat(formato, Locale.US).format(new Date());
    }

    private static String reais(double valor) {
        // Two decimals with a comma, matching the "R$ x,xx" texts, e.g. reais(42) gives "42,00".
        return String.format(BR, "%.2f", valor);
    }

    /** A car as the check-out hands it on (CarListAdapter/PagamentoActivity fill these fields). */
    private static CarDto carro(String numero, String placa, double servicos, double produtos, double desconto, String convenio) {
        // valorTotal is services plus products before the discount, which is stored on its own;
        // carro(.., 50, 10, 5, ..) stores 60 and a discount of 5, so the agreement screen later
        // expects 55 for it.
        CarDto c = new CarDto();
        c.setNumero(numero);
        c.setPlaca(placa);
        c.setTamanho("Pequeno");
        // A service priced on the entry form is carried as "name<<price>>" (PagamentoActivity reads it so).
        c.setServicos(String.format(Locale.US, "Lavagem simples<<%.2f>>", servicos));
        c.setValorEmServicos(servicos);
        c.setValorEmProdutos(produtos);
        // A product text is set only when products are priced, so a car without products has an
        // empty selection.
        c.setProdutosSelecionados(produtos > 0 ? "Cera(1)" : "");
        c.setValorTotal(servicos + produtos);
        c.setDesconto(desconto);
        // Entry is one hour before now, which matches the fixed permanencia of 01:00:00 set below.
        Date entrada = new Date(System.currentTimeMillis() - 3600_000L);
        c.setDataEntrada(entrada.toString());
        c.setDataSaida(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", new Date()));
        // Sort key is the entry time as yyyyMMddHHmmss digits followed by the car number, so cars
        // built in the same second still get distinct keys.
        c.setDataOrdenacao(DateUtils.formatDate("yyyyMMddHHmmss", entrada) + numero);
        c.setPermanencia("01:00:00");
        c.setNomeCliente("Cliente " + placa);
        // The phone ends in the car number, so each car has its own; the reminder test expects it
        // prefixed with 55.
        c.setCelularCliente("1198888" + numero);
        c.setEnviarSMS(true);
        c.setFuncionarioEntrada("Bruno");
        c.setFuncionarioSaida("Bruno");
        c.setConvenio(convenio);
        c.setNoEstacionamento(1);   // as the yard copy has it
        return c;
    }

    private void pendente(CarDto c) {
        // Key is numero-placa, e.g. car 7 with plate ABC1D23 lands at pagamentoPendente/7-ABC1D23,
        // the path the first test reads back directly.
        negocio().child("pagamentoPendente").child(c.getNumero() + "-" + c.getPlaca()).setValue(c);
        idle();
    }

    private void cobranca(CarDto c) {
        // The agreement name is a path segment, so cars passed here must carry a non-null
        // convenio; the car key is numero-placa as in pendente.
        negocio().child("cobrancaConvenios").child(c.getConvenio()).child(c.getNumero() + "-" + c.getPlaca()).setValue(c);
        idle();
    }

    private static View linha(ListView lista, int pos) {
        // Builds a fresh row from the adapter instead of searching the screen, so the row's own
        // button listeners can be clicked even when no layout pass has run.
        return lista.getAdapter().getView(pos, null, lista);
    }

    /** The .xls the report wrote (ReportExporter: <external storage>/Download/Meu Lava Jato/Relatórios). */
    private static Sheet planilha(String comeco) throws Exception {
        // Files are matched by name prefix and the .xls extension, and exactly one must match, so
        // each test may export a given report only once.
        File pasta = new File(Environment.getExternalStorageDirectory(), "Download/Meu Lava Jato/Relatórios");
        File[] arquivos = pasta.listFiles((d, n) -> n.startsWith(comeco) && n.endsWith(".xls"));
        // listFiles gives null when the folder does not exist, so this fails first if no report
        // was ever written.
        assertNotNull(arquivos);
        assertEquals(1, arquivos.length);
        // Only the first sheet is read; the tests address cells as (column, row), both counted
        // from zero.
        return Workbook.getWorkbook(arquivos[0]).getSheet(0);
    }

    private CashRecord caixa(CarDto c) {
        // The cash key is placa-numero, the reverse of the pending and billing keys; getValue
        // gives null when nothing was recorded, which pagarUmCarro relies on for the unpaid car.
        return ler(HistoryKeys.pendingLabel + "/caixa/" + hoje("yyyy") + "/" + hoje("MM") + "/" + c.getPlaca() + "-" + c.getNumero())
                .getValue(CashRecord.class);
    }

    private PagamentosEmAbertoActivity abrirPagamentosEmAberto() {
        // Called again after a payment so the list is rebuilt from the database instead of reusing
        // the old screen.
        clicar(principal, R.id.iv_pagamentos_em_aberto);
        return seguir(principal, PagamentosEmAbertoActivity.class);
    }

    @Test
    public void pagamentoEmAbertoLembraPorWhatsAppERecebidoSaiDaLista() {
        // Car a owes 52.5 and car b 35, with no products and no discount, so the list total is
        // 87.5.
        CarDto a = carro("7", "ABC1D23", 52.5, 0, 0, null), b = carro("8", "XYZ9K87", 35, 0, 0, null);
        pendente(a);
        pendente(b);
        PagamentosEmAbertoActivity lista = abrirPagamentosEmAberto();
        ListView lv = lista.findViewById(R.id.lv_pagamentos_em_aberto);
        assertEquals("Pagamentos em aberto: 2", ((TextView) lista.findViewById(R.id.tv_qtd_pagamentos_em_aberto)).getText().toString());
        assertEquals("R$ " + reais(52.5 + 35), ((TextView) lista.findViewById(R.id.tv_valor_total_em_aberto)).getText().toString());
        // The test does not fix the list order, so it finds car a's row by plate.
        int pa = ((CarDto) lv.getAdapter().getItem(0)).getPlaca().equals(a.getPlaca()) ? 0 : 1;
        View la = linha(lv, pa);
        assertEquals("R$ " + reais(52.5), ((TextView) la.findViewById(R.id.tv_valor_pagamento_em_aberto)).getText().toString());

        // The reminder button starts an ACTION_VIEW intent whose phone parameter is 55 followed by
        // the client's phone and whose text names the plate and the amount due.
        la.findViewById(R.id.bt_enviar_whatsapp).performClick();
        idle();
        Intent whats = shadowOf(lista).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whats.getAction());
        Uri uri = whats.getData();
        assertEquals("55" + a.getCelularCliente(), uri.getQueryParameter("phone"));
        assertTrue(uri.getQueryParameter("text").contains("placa " + a.getPlaca()));
        assertTrue(uri.getQueryParameter("text").contains("Total em aberto: R$ " + reais(52.5)));

        la.findViewById(R.id.bt_pagamento_em_aberto).performClick();
        idle();
        Intent paga = shadowOf(lista).getNextStartedActivity();
        assertTrue(paga.getBooleanExtra("pagamentoEmAberto", false));
        // The pay button only starts PagamentoActivity with the pagamentoEmAberto flag; abrir
        // builds that screen from the captured intent.
        PagamentoActivity pagamento = abrir(PagamentoActivity.class, paga);
        // 50 is less than the 52.5 charged, so the exit is refused and the pending node must
        // survive.
        digitar(pagamento, R.id.et_valor_recebido, "50");
        clicar(pagamento, R.id.bt_saida);
        assertEquals("Valor recebido precisa ser maior ou igual ao valor cobrado", ultimoToast());
        assertTrue(ler(HistoryKeys.pendingLabel + "/pagamentoPendente/7-ABC1D23").exists());

        // 60 covers 52.5; the pending node goes away and the cash record holds the charged 52.5,
        // not the 60 handed over.
        digitar(pagamento, R.id.et_valor_recebido, "60");
        clicar(pagamento, R.id.bt_saida);
        assertFalse(ler(HistoryKeys.pendingLabel + "/pagamentoPendente/7-ABC1D23").exists());
        assertEquals(52.5, caixa(a).getValorRenda(), 0.001);

        // A fresh list shows only car b.
        lista = abrirPagamentosEmAberto();
        assertEquals("Pagamentos em aberto: 1", ((TextView) lista.findViewById(R.id.tv_qtd_pagamentos_em_aberto)).getText().toString());
        assertEquals(b.getPlaca(), ((CarDto) ((ListView) lista.findViewById(R.id.lv_pagamentos_em_aberto)).getAdapter().getItem(0)).getPlaca());
    }

    @Test
    public void relatorioDePagamentosEmAbertoTemUmaLinhaPorRegistro() throws Exception {
        // Totals 30 + 45 + 20 = 95, three data rows.
        CarDto[] carros = {carro("1", "AAA1A11", 30, 0, 0, null), carro("2", "BBB2B22", 45, 0, 0, null), carro("3", "CCC3C33", 20, 0, 0, null)};
        for (CarDto c : carros) {
            pendente(c);
        }
        PagamentosEmAbertoActivity lista = abrirPagamentosEmAberto();
        clicar(lista, R.id.bt_relatorio_pagamentos_em_aberto);
        // The report is shared through a chooser intent; the .xls on disk is what is checked
        // afterwards.
        Intent envio = shadowOf(lista).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, envio.getAction());

        Sheet folha = planilha("Relatório de pagamentos em aberto");
        java.util.Set<String> placas = new java.util.HashSet<>();
        // Data rows start at row 3 with the plate in column 1; a set is used because row order is
        // not fixed. With three cars these are rows 3 to 5.
        for (int linha = 3; linha < 3 + carros.length; linha++) {
            placas.add(folha.getCell(1, linha).getContents());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("AAA1A11", "BBB2B22", "CCC3C33")), placas);
        // The row right after the data is empty, separating it from the summary.
        assertEquals("", folha.getCell(1, 3 + carros.length).getContents());
        // With three cars the count sits in row 2 + 3 + 3 = 8 and the total, "95,00", in row 9,
        // both in column 1.
        assertEquals("" + carros.length, folha.getCell(1, 2 + carros.length + 3).getContents());
        assertEquals(reais(30 + 45 + 20), folha.getCell(1, 2 + carros.length + 4).getContents());
    }

    private ControleConveniosActivity abrirConvenio(String nome) {
        // Every call opens a new control screen from the main screen, so each returned screen
        // starts with no agreement selected.
        clicar(principal, R.id.iv_convenio);
        ControleConveniosActivity tela = seguir(principal, ControleConveniosActivity.class);
        ListView lv = tela.findViewById(R.id.lv_cobranca_convenios);
        // The list holds agreements, not cars; the row whose name matches is clicked, and if none
        // matches the screen comes back unselected.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Agreement) lv.getAdapter().getItem(i)).getNome().equals(nome)) {
                lv.performItemClick(linha(lv, i), i, i);
                idle();
            }
        }
        return tela;
    }

    @Test
    public void telaDeConveniosCadastraRecusaEApaga() {
        // The stored contact name and phone are the ones cadastrarConvenios types for each
        // agreement, with the contact name formed as "Contato " plus the agreement name.
        ConveniosActivity tela = cadastrarConvenios(principal, "senha34", "Frota Sul", "Taxi Norte");
        assertEquals("Convênio cadastrado", ultimoToast());
        Agreement gravado = ler(HistoryKeys.pendingLabel + "/convenios/Frota Sul").getValue(Agreement.class);
        assertEquals("Contato Frota Sul", gravado.getNomeContato());
        assertEquals("(11) 97777-6666", gravado.getTelefoneContato());
        assertNotNull(gravado.getDataInicio());
        ListView lv = tela.findViewById(R.id.lv_convenios);
        assertEquals(2, lv.getAdapter().getCount());

        // A name of only spaces counts as empty and is refused.
        digitar(tela, R.id.et_nome_convenio, "  ");
        clicar(tela, R.id.bt_cadastrar_convenio);
        assertEquals("Informe o nome do convênio", ultimoToast());
        // Re-using an existing name is refused and the stored record keeps its old contact, not
        // "Outro", while the list stays at two.
        digitar(tela, R.id.et_nome_convenio, "Frota Sul");
        digitar(tela, R.id.et_nome_contato_convenio, "Outro");
        clicar(tela, R.id.bt_cadastrar_convenio);
        assertEquals("Convênio já existe. Informe outro nome", ultimoToast());
        assertEquals("Contato Frota Sul", ler(HistoryKeys.pendingLabel + "/convenios/Frota Sul/nomeContato").getValue());
        assertEquals(2, lv.getAdapter().getCount());

        // Taxi Norte's row is found by name; its delete button asks first, and only the positive
        // button removes the node, leaving Frota Sul in place.
        int taxi = ((Agreement) lv.getAdapter().getItem(0)).getNome().equals("Taxi Norte") ? 0 : 1;
        linha(lv, taxi).findViewById(R.id.bt_apagar_convenio).performClick();
        idle();
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ler(HistoryKeys.pendingLabel + "/convenios/Taxi Norte").exists());
        assertTrue(ler(HistoryKeys.pendingLabel + "/convenios/Frota Sul").exists());
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void convenioMostraOTotalEmAbertoEPagaTodosOsCarros() {
        cadastrarConvenios(principal, "senha34", "Frota Sul", "Taxi Norte");
        // Car a owes 50 + 10 - 5 = 55 and car b owes 30, both billed to Frota Sul, so the
        // agreement owes 85.
        CarDto a = carro("11", "FRT1A11", 50, 10, 5, "Frota Sul"), b = carro("12", "FRT2B22", 30, 0, 0, "Frota Sul");
        cobranca(a);
        cobranca(b);

        // Taxi Norte has no charges: the list still shows both agreements, the total is zero and
        // paying is refused with a toast.
        ControleConveniosActivity vazio = abrirConvenio("Taxi Norte");
        assertEquals(2, ((ListView) vazio.findViewById(R.id.lv_cobranca_convenios)).getAdapter().getCount());
        assertEquals("R$ 0,00", vazio.valorText.getText().toString());
        clicar(vazio, R.id.bt_efetuar_pagamento_convenio);
        assertEquals("Não há veículos pendentes para pagamento", ultimoToast());

        ControleConveniosActivity tela = abrirConvenio("Frota Sul");
        double total = (50 + 10 - 5) + 30;
        assertEquals("R$ " + reais(total), tela.valorText.getText().toString());
        assertEquals("Contato Frota Sul", tela.contatoText.getText().toString());
        // PIX is chosen before paying; the first dialog asks about a file (negative means none),
        // then a dialog titled "Pagamento" confirms.
        clicar(tela, R.id.rb_pix_convenio);
        clicar(tela, R.id.bt_efetuar_pagamento_convenio);
        clicarBotaoDialogo(AlertDialog.BUTTON_NEGATIVE);   // no file
        assertEquals("Pagamento", ((TextView) ultimoDialogo().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);   // confirm the payment
        assertEquals("Pagamento efetuado", ultimoToast());

        // Once every car is paid the whole agreement node is gone, and each car's cash record
        // holds its own net amount, 55 and 30.
        assertFalse(ler(HistoryKeys.pendingLabel + "/cobrancaConvenios/Frota Sul").exists());
        assertEquals(50 + 10 - 5, caixa(a).getValorRenda(), 0.001);
        assertEquals(30, caixa(b).getValorRenda(), 0.001);
        // The first history entry under the plate records the PIX form chosen on the radio.
        assertEquals("PIX", ler(HistoryKeys.pendingLabel + "/" + HistoryKeys.carHistoryKey + "/" + a.getPlaca()).getChildren().iterator().next()
                .getValue(app.parking.model.Car.class).getFormaPagamento());
        assertEquals("R$ " + reais(0), tela.valorText.getText().toString());
        // carro() sets noEstacionamento to 1, so reading 0 shows the payment reset it.
        assertEquals(0L, ler(HistoryKeys.pendingLabel + "/carros/" + a.getPlaca() + "/noEstacionamento").getValue());
    }

    @Test
    public void pagarUmCarroTiraODaCobrancaEGravaOCaixa() {
        cadastrarConvenios(principal, "senha34", "Frota Sul");
        CarDto a = carro("21", "PCR1A11", 42, 0, 0, "Frota Sul"), b = carro("22", "PCR2B22", 38, 0, 0, "Frota Sul");
        cobranca(a);
        cobranca(b);
        ControleConveniosActivity tela = abrirConvenio("Frota Sul");
        clicar(tela, R.id.bt_efetuar_pagamento_convenio_por_carro);
        Intent porCarro = shadowOf(tela).getNextStartedActivity();
        // The per-car screen is told which agreement to list through the nomeConvenio extra.
        assertEquals("Frota Sul", porCarro.getStringExtra("nomeConvenio"));
        PagamentoConvenioPorCarroActivity lista = abrir(PagamentoConvenioPorCarroActivity.class, porCarro);
        ListView lv = lista.findViewById(R.id.lv_carro_convenio_pagamento);
        assertEquals(2, lv.getAdapter().getCount());
        // The row for car a is found by plate; it shows its 42.
        int pa = ((CarDto) lv.getAdapter().getItem(0)).getPlaca().equals(a.getPlaca()) ? 0 : 1;
        assertEquals("R$ " + reais(42), ((TextView) linha(lv, pa).findViewById(R.id.tv_valor_convenio_pagamento)).getText().toString());

        linha(lv, pa).findViewById(R.id.bt_pagamento_convenio_por_carro).performClick();
        idle();
        // The row's pay button asks first; after the positive button PagamentoActivity starts with
        // the carroConvenioParaPagamento flag.
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        Intent paga = shadowOf(lista).getNextStartedActivity();
        assertTrue(paga.getBooleanExtra("carroConvenioParaPagamento", false));
        PagamentoActivity pagamento = abrir(PagamentoActivity.class, paga);
        // 42 equals the amount charged, which the exit accepts.
        digitar(pagamento, R.id.et_valor_recebido, "42");
        clicar(pagamento, R.id.bt_saida);

        String cobrancas = HistoryKeys.pendingLabel + "/cobrancaConvenios/Frota Sul/";
        // Only car 21 leaves the billing node; car 22 stays and has no cash record, so caixa
        // returns null for it.
        assertFalse(ler(cobrancas + "21-PCR1A11").exists());
        assertTrue(ler(cobrancas + "22-PCR2B22").exists());
        assertEquals(42, caixa(a).getValorRenda(), 0.001);
        assertNull(caixa(b));
    }

    @Test
    public void outroConvenioSelecionadoPagaEmDinheiroComoORadioMostra() {
        cadastrarConvenios(principal, "senha34", "Frota Sul", "Taxi Norte");
        CarDto a = carro("41", "FRM1A11", 35, 0, 0, "Frota Sul");
        cobranca(a);
        ControleConveniosActivity tela = abrirConvenio("Taxi Norte");
        // PIX is chosen while Taxi Norte is selected; selecting Frota Sul afterwards switches the
        // radio back to cash, and the payment follows the radio as it then shows, recorded as
        // "Dinheiro".
        clicar(tela, R.id.rb_pix_convenio);
        ListView lv = tela.findViewById(R.id.lv_cobranca_convenios);
        int frota = ((Agreement) lv.getAdapter().getItem(0)).getNome().equals("Frota Sul") ? 0 : 1;
        lv.performItemClick(linha(lv, frota), frota, frota);
        idle();
        assertTrue(((android.widget.RadioButton) tela.findViewById(R.id.rb_em_especie_convenio)).isChecked());
        clicar(tela, R.id.bt_efetuar_pagamento_convenio);
        clicarBotaoDialogo(AlertDialog.BUTTON_NEGATIVE);   // no file
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);   // confirm the payment
        assertEquals("Pagamento efetuado", ultimoToast());
        assertEquals("Dinheiro", ler(HistoryKeys.pendingLabel + "/" + HistoryKeys.carHistoryKey + "/" + a.getPlaca()).getChildren().iterator().next()
                .getValue(app.parking.model.Car.class).getFormaPagamento());
    }

    @Test
    public void voltarDoPagamentoPorCarroMostraOTotalQueFalta() {
        cadastrarConvenios(principal, "senha34", "Frota Sul");
        CarDto a = carro("51", "VLT1A11", 42, 0, 0, "Frota Sul"), b = carro("52", "VLT2B22", 38, 0, 0, "Frota Sul");
        cobranca(a);
        cobranca(b);
        clicar(principal, R.id.iv_convenio);
        // The screen is built with an ActivityController instead of seguir so the test can pause,
        // stop and later resume it as leaving for the per-car screen would.
        org.robolectric.android.controller.ActivityController<ControleConveniosActivity> controle = org.robolectric.Robolectric
                .buildActivity(ControleConveniosActivity.class, shadowOf(principal).getNextStartedActivity()).setup();
        idle();
        ControleConveniosActivity tela = controle.get();
        ListView lv = tela.findViewById(R.id.lv_cobranca_convenios);
        // Only Frota Sul is registered here, so row 0 is that agreement; it owes 42 + 38 = 80.
        lv.performItemClick(linha(lv, 0), 0, 0);
        idle();
        assertEquals("R$ " + reais(42 + 38), tela.valorText.getText().toString());

        clicar(tela, R.id.bt_efetuar_pagamento_convenio_por_carro);
        controle.pause().stop();
        PagamentoConvenioPorCarroActivity lista = abrir(PagamentoConvenioPorCarroActivity.class, shadowOf(tela).getNextStartedActivity());
        ListView carros = lista.findViewById(R.id.lv_carro_convenio_pagamento);
        int pa = ((CarDto) carros.getAdapter().getItem(0)).getPlaca().equals(a.getPlaca()) ? 0 : 1;
        linha(carros, pa).findViewById(R.id.bt_pagamento_convenio_por_carro).performClick();
        idle();
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        PagamentoActivity pagamento = abrir(PagamentoActivity.class, shadowOf(lista).getNextStartedActivity());
        digitar(pagamento, R.id.et_valor_recebido, "42");
        clicar(pagamento, R.id.bt_saida);

        // Coming back to the screen must reload the charges, leaving only car b's 38.
        controle.restart().start().resume();
        idle();
        assertEquals("R$ " + reais(38), tela.valorText.getText().toString());
    }

    @Test
    public void relatorioDoConvenioEmXlsTemUmaLinhaPorCarro() throws Exception {
        cadastrarConvenios(principal, "senha34", "Frota Sul");
        // Car b owes 60 - 10 = 50, so the report total is 25 + 50 = 75.
        CarDto a = carro("31", "REL1A11", 25, 0, 0, "Frota Sul"), b = carro("32", "REL2B22", 60, 0, 10, "Frota Sul");
        cobranca(a);
        cobranca(b);
        ControleConveniosActivity tela = abrirConvenio("Frota Sul");
        clicar(tela, R.id.bt_relatorio_convenio_controle);
        // The positive button of the report dialog saves the report as a file.
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);   // save as file

        Intent pdf = shadowOf(tela).getNextStartedActivity();   // PDF receipts are on in a new business
        assertEquals("application/pdf", ((Intent) pdf.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // The report dialog's message shows the car count and the total, written as "Total: RS
        // 75,00" for these cars.
        String texto = ((TextView) ultimoDialogo().findViewById(android.R.id.message)).getText().toString();
        assertTrue(texto.contains("Qtd de carros: 2"));
        assertTrue(texto.contains("Total: RS " + reais(25 + 60 - 10)));
        Sheet folha = planilha("Relatório convênio Frota Sul");
        java.util.Set<String> placas = new java.util.HashSet<>();
        // Here plates sit in column 0 at rows 2 and 3, row 4 is empty and the car count is in
        // column 1 of row 5.
        placas.add(folha.getCell(0, 2).getContents());
        placas.add(folha.getCell(0, 3).getContents());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("REL1A11", "REL2B22")), placas);
        assertEquals("", folha.getCell(0, 4).getContents());
        assertEquals("2", folha.getCell(1, 5).getContents());
    }
}

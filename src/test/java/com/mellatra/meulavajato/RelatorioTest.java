/*
 * Drives the report screen end to end under Robolectric. Each test clears the shared test data and
 * builds a new business. It then writes exits, sales, expenses, employees or agreements straight
 * into the database in the shapes the app itself writes them, and opens the report screen from the
 * admin settings. A date is chosen by clicking its field and confirming the picker dialog that
 * opens. Generating a report shows an alert whose message is searched for pt-BR currency amounts.
 * With the spreadsheet switch on, the workbook at rel.planilha.filePath is reopened with JXL and
 * single cells are checked; with printing on, the text read from the piped printer stream is
 * checked.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.RelatorioActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.carwash.HistoryKeys;
import app.database.DatabaseRefs;
import app.dto.CarDto;
import app.parking.model.Expense;
import app.settings.DateUtils;

/**
 * J29 reports. Exits and sales are seeded as the check-out and the sales screen write them
 * (BancoDados.salvarSaida, SaleRepository.register, see HistoricoTest), expenses as DespesasActivity
 * writes them (despesas/yyyy-MM-dd/id).
 */
@RunWith(RobolectricTestRunner.class)
public class RelatorioTest {

    /**
     * Runs before every test method, so each test starts from what limpar leaves and totals never
     * include another test's seeded rows.
     */
    @Before
    public void setUp() throws Exception {
        limpar();
    }

    /**
     * The owner address and business name pass through unico, so repeated runs never share keys.
     * The owner name is reused later as the service employee for the owner's own services. The
     * password must match the one convenios passes to cadastrarConvenios.
     */
    private ActivityPrincipal negocio() {
        return criarNegocio(unico("dono") + "@mail.example", "segredo1", unico("Brilho"), "Ana Souza");
    }

    /**
     * Builds the exit through HistoricoTest.saida, which takes the day with slashes, then adds a
     * size and the service cost and saves it through BancoDados.salvarSaida. Callers such as
     * servicoDe and convenios change the returned object and save it again, so it must stay the
     * same instance they were given. The cost is what the reports subtract as service cost.
     */
    private static CarDto saida(String numero, String placa, String dia, String hora, double valor, double custo, String forma) {
        CarDto c = HistoricoTest.saida(numero, placa, dia, hora, valor, forma);
        c.setTamanho("Pequeno");
        c.setCustoEmServicos(custo);
        new app.database.BancoDados().salvarSaida(c, false);
        return c;
    }

    /**
     * Writes an expense the way the expense screen does, under mainReference/yyyy-MM-dd/id. Unlike
     * saida, the day comes in with hyphens (dd-MM-yyyy), and the time is needed because the id is
     * built from it.
     */
    private static void despesa(String dia, String hora, String descricao, double valor) {
        Expense despesa = new Expense();
        despesa.setDescricao(descricao);
        despesa.setValor(valor);
        java.util.Date data = DateUtils.parseDateWithPattern("dd-MM-yyyy HH:mm:ss", dia + " " + hora);
        despesa.setData(DateUtils.formatDate("dd-MM-yyyy", data));
        // The id is the timestamp formatted as yy-MM-dd-HH-mm-ss with the hyphens removed, which
        // gives a 12-digit number that fits a long and grows with time. Two expenses seeded in the
        // same second would share an id, and the second write would replace the first.
        String id = DateUtils.formatDate("yy-MM-dd-HH-mm-ss", data).replaceAll("-", "");
        despesa.setId(Long.parseLong(id));
        // The day node is yyyy-MM-dd, so node names sort in date order, while the stored Expense
        // keeps dd-MM-yyyy in its date field.
        new DatabaseRefs().mainReference.child(DateUtils.formatDate("yyyy-MM-dd", data)).child(id).setValue(despesa);
    }

    /**
     * Goes through HistoricoTest.admin to reach the settings screen, then clicks the reports
     * button and returns the RelatorioActivity that click started.
     */
    private static RelatorioActivity relatorios(ActivityPrincipal principal) {
        ConfiguracoesActivity config = HistoricoTest.admin(principal);
        clicar(config, R.id.bt_relatorios);
        return seguir(config, RelatorioActivity.class);
    }

    /**
     * The picker's month is zero-based, so callers pass the calendar month from 1 to 12 and the
     * helper subtracts one. Confirming with the positive button fires the screen's date listener,
     * and idle lets the main looper run it before the next click.
     */
    private static void escolherData(RelatorioActivity rel, int botao, int ano, int mes, int dia) {
        clicar(rel, botao);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(ano, mes - 1, dia);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Mirrors the screen's money format: "R$ " followed by two decimals with a pt-BR comma. For
     * example, r(40.0 + 55.5) gives "R$ 95,50".
     */
    private static String r(double v) {
        return "R$ " + String.format(new java.util.Locale("pt", "BR"), "%.2f", v);
    }

    /**
     * Checks each fragment on its own. The failure message carries the whole report, so a layout
     * change shows what was actually printed.
     */
    private static void contem(String texto, String... partes) {
        for (String p : partes) {
            assertTrue("missing <" + p + "> in:\n" + texto, texto.contains(p));
        }
    }

    /**
     * Assumes the most recent dialog is the report's AlertDialog. Call it right after generating a
     * report: if a date picker or any other dialog was shown last, the cast fails or the wrong
     * text is read.
     */
    private static String relatorioMostrado() {
        AlertDialog d = (AlertDialog) ultimoDialogo();
        return ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void relatorioDiario() {
        // Seeds, all on one day, two exits paid in cash and by credit, one product sale paid by
        // PIX, and one expense.
        ActivityPrincipal principal = negocio();
        saida("1", "ABC1D23", "03/02/2025", "09:10:00", 40.0, 8.0, "Dinheiro");
        saida("2", "XYZ9K87", "03/02/2025", "10:20:30", 55.5, 10.0, "Crédito");
        HistoricoTest.venda("03/02/2025", "14:00:00", "Cera(2)", 15.0, "PIX");
        despesa("03-02-2025", "16:00:00", "Sabão", 12.0);

        RelatorioActivity rel = relatorios(principal);
        // With no date chosen yet, generating a report only shows a toast and opens no dialog.
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        assertEquals("Informe a data", ultimoToast());

        escolherData(rel, R.id.bt_data_relatorio_diario, 2025, 2, 3);
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        String texto = relatorioMostrado();
        // Profit is worked out as 40 + 55.5 + 15 − 12 − 18 = 80.5, so it shows as "R$ 80,50". The
        // sale counts as PIX income, but the vehicle count is 2 because only exits are counted.
        contem(texto, "Data: 03-02-2025", "Placa: ABC1D23", "Placa: XYZ9K87",
                "Em espécie: " + r(40.0), "Cartão de crédito: " + r(55.5), "PIX: " + r(15.0),
                "Despesas: " + r(12.0), "Custo serviços: " + r(8.0 + 10.0),
                "Lucro: " + r(40.0 + 55.5 + 15.0 - 12.0 - 18.0), "Qtd total de veículos: 2");
    }

    @Test
    public void relatorioPorPeriodo() {
        // The exits spread over several days, and one exit of 99 falls after the period chosen
        // below; expenses fall on the first and third days.
        ActivityPrincipal principal = negocio();
        saida("1", "ABC1D23", "03/02/2025", "09:10:00", 40.0, 8.0, "Dinheiro");
        saida("2", "XYZ9K87", "04/02/2025", "10:20:30", 55.5, 10.0, "Débito");
        saida("3", "QWE4R56", "05/02/2025", "11:00:00", 20.0, 0.0, "PIX");
        saida("4", "RTY7U89", "07/02/2025", "11:00:00", 99.0, 0.0, "PIX");
        HistoricoTest.venda("04/02/2025", "14:00:00", "Cera(2)", 15.0, "PIX");
        despesa("03-02-2025", "16:00:00", "Sabão", 12.0);
        despesa("05-02-2025", "16:00:00", "Luz", 30.0);

        RelatorioActivity rel = relatorios(principal);
        escolherData(rel, R.id.tv_data_inicial, 2025, 2, 3);
        // Choosing an end day before the start day is rejected with a toast. The valid end day is
        // set afterwards.
        escolherData(rel, R.id.tv_data_final, 2025, 2, 2);
        assertEquals("A data final precisa ser maior que a data inicial", ultimoToast());
        escolherData(rel, R.id.tv_data_final, 2025, 2, 5);
        clicar(rel, R.id.bt_gerar_relatorio_semanal);
        String texto = relatorioMostrado();
        // Only exits inside the range are added: 40 + 55.5 + 20 = 115.5. The 15 sale is not in
        // that line. Total is 115.5 − 42 − 18 = 55.5. The padded labels must match the screen's
        // spacing exactly.
        contem(texto, "03-02-2025 a 05-02-2025", "Tot arrecad serv: " + r(40.0 + 55.5 + 20.0),
                "Total despesas: " + r(12.0 + 30.0), "Total acessos p servico(s): 3",
                "Em especie:        " + r(40.0), "Debito:            " + r(55.5), "PIX:               " + r(20.0),
                "Custo com servicos: " + r(18.0), "Total: " + r(40.0 + 55.5 + 20.0 - 42.0 - 18.0));
        // The 99 exit dated after the end day must be left out of every line.
        assertTrue(!texto.contains("99,00"));
    }

    /** A product sale's cost counts once in the period report, as in the daily report. */
    @Test
    public void relatorioPorPeriodoDeUmDiaIgualAoDiario() throws Exception {
        ActivityPrincipal principal = negocio();
        ConfiguracoesActivity config = HistoricoTest.admin(principal);
        // The sale amount 56.8 and its cost 14.2 below are twice 28.4 and 7.1, which matches the
        // two units written in its text.
        cadastrarProduto(config, "Cera", "28.4", "7.1", "10");
        assertEquals("Produto cadastrado", ultimoToast());
        saida("1", "ABC1D23", "03/02/2025", "09:10:00", 60.0, 18.0, "Dinheiro");
        saida("2", "XYZ9K87", "03/02/2025", "10:20:30", 80.0, 13.0, "PIX");
        // The cost is set after HistoricoTest.venda returns, so the sale is registered again
        // through SaleRepository.register to store it with the cost.
        app.parking.model.Sale venda = HistoricoTest.venda("03/02/2025", "14:00:00", "Cera(2)", 56.8, "PIX");
        venda.setCustoTotal(14.2);
        new repository.SaleRepository().register(venda);

        RelatorioActivity rel = relatorios(principal);
        escolherData(rel, R.id.bt_data_relatorio_diario, 2025, 2, 3);
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        // Profit is 60 + 80 + 56.8 = 196.8, minus service cost 18 + 13 = 31, minus product cost
        // 14.2, giving 151.6. Product cost is subtracted once.
        contem(relatorioMostrado(), "Custo serviços: " + r(31.0), "Custo produtos: " + r(14.2), "Lucro: " + r(151.6));
        escolherData(rel, R.id.tv_data_inicial, 2025, 2, 3);
        escolherData(rel, R.id.tv_data_final, 2025, 2, 3);
        // The spreadsheet switch has to be on before generating; otherwise rel.planilha is not
        // written for this report.
        clicar(rel, R.id.st_gerar_planilha_relatorio_por_periodo);
        clicar(rel, R.id.bt_gerar_relatorio_semanal);
        contem(relatorioMostrado(), "Custo com servicos: " + r(31.0), "Custo com produtos: " + r(14.2),
                "Lucro liquido *******\nTotal: " + r(151.6));
        // Cells are found by their label, and the value is read from column 1 of the same row, so
        // the check survives rows being added or moved.
        jxl.Sheet periodo = jxl.Workbook.getWorkbook(new File(rel.planilha.filePath)).getSheet(0);
        assertEquals("31,00", periodo.getCell(1, periodo.findCell("Custo em serviços").getRow()).getContents());
        assertEquals("151,60", periodo.getCell(1, periodo.findCell("Lucro líquido").getRow()).getContents());
    }

    @Test
    public void planilhaDiaria() throws Exception {
        ActivityPrincipal principal = negocio();
        saida("1", "ABC1D23", "03/02/2025", "09:10:00", 40.0, 8.0, "Dinheiro");
        saida("2", "XYZ9K87", "03/02/2025", "10:20:30", 55.5, 10.0, "Crédito");
        RelatorioActivity rel = relatorios(principal);
        escolherData(rel, R.id.bt_data_relatorio_diario, 2025, 2, 3);
        clicar(rel, R.id.st_gerar_planilha_relatorio_diario);
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        // The toast confirms the file was written. The share chooser started next wraps the intent
        // that sends it.
        assertEquals("Arquivo criado na pasta /Download/Meu Lava Jato", ultimoToast());
        Intent chooser = shadowOf(rel).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.ms-excel", envio.getType());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out through a FileProvider URI with the app's authority, and its path must
        // end with the name of the file at rel.planilha.filePath.
        assertEquals("com.mellatra.meulavajato.fileprovider", uri.getAuthority());
        File arquivo = new File(rel.planilha.filePath);
        assertTrue(uri.getPath().endsWith(arquivo.getName()));

        jxl.Workbook wb = jxl.Workbook.getWorkbook(arquivo);
        // The workbook must hold exactly these four sheets, in this order.
        assertEquals(java.util.Arrays.asList("Relatório diário", "Por categoria", "Serviços realizados", "Resumo"),
                java.util.Arrays.asList(wb.getSheetNames()));
        jxl.Sheet dia = wb.getSheet(0);
        // JXL's getCell takes column then row, both zero-based. The header sits on row 2 and the
        // exits on rows 3 and 4, so the sheet has 5 rows. TOTAL is column 10 and the payment
        // method is column 13.
        assertEquals("PLACA", dia.getCell(0, 2).getContents());
        assertEquals("TOTAL", dia.getCell(10, 2).getContents());
        assertEquals("ABC1D23", dia.getCell(0, 3).getContents());
        assertEquals("40,00", dia.getCell(10, 3).getContents());
        assertEquals("XYZ9K87", dia.getCell(0, 4).getContents());
        assertEquals("Crédito", dia.getCell(13, 4).getContents());
        assertEquals(5, dia.getRows());
        jxl.Sheet resumo = wb.getSheet("Resumo");
        // Row 12 of the summary holds the profit: 40 + 55.5 − 18 = 77.5, shown as "77,50". There
        // is no expense or sale on this day.
        assertEquals("Lucro (R$)", resumo.getCell(0, 12).getContents());
        assertEquals(String.format(new java.util.Locale("pt", "BR"), "%.2f", 40.0 + 55.5 - 18.0), resumo.getCell(1, 12).getContents());
        wb.close();
    }

    /** An employee as CadastrarUsuarioActivity builds it and VerificarEmailUsuarioActivity writes it, with the
     *  commission DefinirComissaoFuncionarioActivity writes. */
    private static void funcionario(String nome, String login, String tipo, double comissao) {
        // The employee is written with setValue on its whole node first and the commission fields
        // after. setValue replaces the node's children, so writing the commission first would
        // erase it. The business fields use the same HistoryKeys constants the admin's business
        // uses.
        app.parking.model.Login u = new app.parking.model.Login();
        u.setNome(nome);
        u.setLogin(login);
        u.setHabilitado(true);
        u.setNomeEstacionamento(HistoryKeys.pendingText);
        u.setIdEstacionamento(HistoryKeys.pendingCount);
        u.setNivelAcesso(app.parking.model.Login.FUNCIONARIO);
        u.setRestricaoNaEmpresa(app.parking.model.Login.REGISTRAR_ENTRADA_SAIDA);
        String chave = app.settings.EmailKeyEncoder.encode(login);
        com.google.firebase.database.DatabaseReference usuarios =
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("usuarios");
        usuarios.child(chave).setValue(u);
        usuarios.child(chave).child("comissao").setValue(comissao);
        usuarios.child(chave).child("tipoComissao").setValue(tipo);
    }

    /**
     * Marks who did the service and the discount, and stores received = total − discount; for
     * example, 80 − 20 = 60. Saving again makes the reports read these fields.
     */
    private static void servicoDe(CarDto c, String nome, String login, double desconto) {
        c.setFuncionarioServico(nome);
        c.setIdFuncionarioServico(login);
        c.setDesconto(desconto);
        c.setValorRecebido(c.getValorTotal() - desconto);
        new app.database.BancoDados().salvarSaida(c, false);
    }

    @Test
    public void comissaoPorFuncionarioFixaEPercentual() {
        ActivityPrincipal principal = negocio();
        // One employee earns a fixed 10 per service and the other earns 15 percent.
        funcionario("Bruno", "bruno@mail.example", app.parking.model.Login.VALOR_FIXO, 10.0);
        funcionario("Carla", "carla@mail.example", app.parking.model.Login.VALOR_PERCENTUAL, 15.0);
        servicoDe(saida("1", "ABC1D23", "03/02/2025", "09:10:00", 40.0, 0.0, "Dinheiro"), "Bruno", "bruno@mail.example", 0.0);
        servicoDe(saida("2", "XYZ9K87", "03/02/2025", "10:20:30", 55.5, 0.0, "Dinheiro"), "Bruno", "bruno@mail.example", 5.5);
        servicoDe(saida("3", "QWE4R56", "03/02/2025", "11:00:00", 80.0, 0.0, "PIX"), "Carla", "carla@mail.example", 20.0);

        ConfiguracoesActivity config = HistoricoTest.admin(principal);
        clicar(config, R.id.bt_outras_configuracoes);
        com.mellatra.meulavajato.activity.OutrasConfiguracoesActivity outras =
                seguir(config, com.mellatra.meulavajato.activity.OutrasConfiguracoesActivity.class);
        // This switch in the other-settings screen is turned on before the reports are opened.
        // After that the report lists employees and their commissions.
        clicar(outras, R.id.st_configuracao_informar_funcionario);
        // The settings screen is still below the other-settings screen, so the reports button is
        // clicked on it directly.
        clicar(config, R.id.bt_relatorios);
        RelatorioActivity rel = seguir(config, RelatorioActivity.class);
        escolherData(rel, R.id.bt_data_relatorio_diario, 2025, 2, 3);
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        // The fixed commission counts services, not money: 2 × 10 = 20, and the 5.5 discount makes
        // no difference. The percentage applies to the amount received: (80 − 20) × 15 / 100 = 9.
        // The total is 29.
        contem(relatorioMostrado(),
                ">> Bruno\n > Qtd serviço(s): 2\n > Comissão: " + r(2 * 10.0),
                ">> Carla\n > Qtd serviço(s): 1\n > Comissão: " + r((80.0 - 20.0) * 15 / 100),
                "Total em comissões: " + r(20.0 + 9.0));
    }

    @Test
    public void correcaoNoHistoricoMudaOsTotaisDoDia() {
        ActivityPrincipal principal = negocio();
        saida("1", "ABC1D23", "03/02/2025", "09:10:00", 40.0, 0.0, "Dinheiro");
        saida("2", "XYZ9K87", "03/02/2025", "10:20:30", 55.5, 0.0, "Dinheiro");
        RelatorioActivity rel = relatorios(principal);
        escolherData(rel, R.id.bt_data_relatorio_diario, 2025, 2, 3);
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        // Before the correction, both exits were paid in cash, so cash is 95.5 and PIX is 0.
        contem(relatorioMostrado(), "Em espécie: " + r(40.0 + 55.5), "PIX: " + r(0));

        ConfiguracoesActivity config = HistoricoTest.admin(principal);
        clicar(config, R.id.bt_historico);
        // Opening the history asks for confirmation first. The positive button lets the history
        // screen start.
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        com.mellatra.meulavajato.activity.HistoricoActivity hist =
                seguir(config, com.mellatra.meulavajato.activity.HistoricoActivity.class);
        digitar(hist, R.id.et_data_historico, "03-02-2025");
        clicar(hist, R.id.bt_consultar_historico);
        android.widget.ListView lista = hist.findViewById(R.id.lista_historico);
        // Robolectric does not lay out the list by itself; populateItems creates the row views so
        // getChildAt can return them.
        shadowOf(lista).populateItems();
        lista.getChildAt(1).findViewById(R.id.iv_editar_forma_pagamento).performClick();
        idle();
        android.widget.Spinner sp = ultimoDialogo().findViewById(R.id.sp_forma_pagamento);
        // Position 3 of the payment spinner must be PIX. The assertion right below catches a
        // change in the order of choices.
        sp.setSelection(3);
        assertEquals("PIX", sp.getSelectedItem());
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);

        clicar(config, R.id.bt_relatorios);
        rel = seguir(config, RelatorioActivity.class);
        escolherData(rel, R.id.bt_data_relatorio_diario, 2025, 2, 3);
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        // A report generated after the edit reads the stored data again. This shows the second row
        // was the 55.5 exit, which moved from cash to PIX.
        contem(relatorioMostrado(), "Em espécie: " + r(40.0), "PIX: " + r(55.5));
    }

    @Test
    public void relatorioPorFuncionarioEPlanilhaDetalhadaDoPeriodo() throws Exception {
        ActivityPrincipal principal = negocio();
        // impressora returns the reading end of a pipe; whatever the app sends to the printer can
        // be read back with impresso.
        java.io.PipedInputStream papel = impressora(principal);
        funcionario("Bruno", "bruno@mail.example", app.parking.model.Login.VALOR_FIXO, 10.0);
        servicoDe(saida("1", "ABC1D23", "03/02/2025", "09:10:00", 40.0, 0.0, "Dinheiro"), "Bruno", "bruno@mail.example", 0.0);
        // The owner's own service has no login and a discount of 20, so it adds 60 received and no
        // commission.
        servicoDe(saida("3", "QWE4R56", "04/02/2025", "11:00:00", 80.0, 0.0, "PIX"), "Ana Souza", null, 20.0);
        ConfiguracoesActivity config = HistoricoTest.admin(principal);
        clicar(config, R.id.bt_outras_configuracoes);
        clicar(seguir(config, com.mellatra.meulavajato.activity.OutrasConfiguracoesActivity.class),
                R.id.st_configuracao_informar_funcionario);
        clicar(config, R.id.bt_relatorios);
        RelatorioActivity rel = seguir(config, RelatorioActivity.class);

        // Daily report of one employee.
        escolherData(rel, R.id.bt_data_relatorio_diario, 2025, 2, 3);
        // Position 1 selects the fixed-commission employee. idle lets the spinner listener apply
        // the filter before generating.
        rel.spFuncionariosDiario.setSelection(1);
        assertEquals("Bruno", rel.spFuncionariosDiario.getSelectedItem());
        idle();
        // Printing is switched on before generating, so this report is both shown and printed.
        clicar(rel, R.id.st_imprimir_relatorio_diario);
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        contem(relatorioMostrado(), "Funcionario: Bruno", "Placa: ABC1D23", "Comissão para: Bruno\nValor: " + r(10.0),
                "Qtd total de veículos: 1");
        // The printed text differs from the screen text: "RS" instead of "R$", no accents, and
        // wider padding after labels.
        contem(impresso(papel), "** Funcionario: Bruno **", "Placa:       ABC1D23", "Func Servico: Bruno",
                " >> Bruno\n > Qtd servico(s): 1\n > Comissao: RS 10,00", "Em especie: RS 40,00", "Qtd total de veiculos: 1");
        // After printing, the print switch is off again, so the next report does not print unless
        // asked.
        assertTrue(!rel.swImprimirDiario.isChecked());

        // Detailed period: the spreadsheet gets the full history sheet.
        escolherData(rel, R.id.tv_data_inicial, 2025, 2, 3);
        escolherData(rel, R.id.tv_data_final, 2025, 2, 4);
        // Ticking the detailed option also turns on the period spreadsheet switch, and the extra
        // full-history sheet is added.
        clicar(rel, R.id.cb_relatorio_detalhado);
        assertTrue(rel.swPlanilhaPeriodo.isChecked());
        clicar(rel, R.id.bt_gerar_relatorio_semanal);
        // The period total is 40 + 60 = 100. Commission is 10, for the employee's single service.
        contem(relatorioMostrado(), "Tot arrecad serv: " + r(40.0 + 60.0), "Total em comissoes: " + r(10.0));
        jxl.Workbook wb = jxl.Workbook.getWorkbook(new File(rel.planilha.filePath));
        jxl.Sheet resumo = wb.getSheet(0);
        // On the first sheet, column 2 of rows 3 and 4 holds 40,00 and 60,00, the two exits'
        // received amounts.
        assertEquals("40,00", resumo.getCell(2, 3).getContents());
        assertEquals("60,00", resumo.getCell(2, 4).getContents());
        jxl.Sheet hist = wb.getSheet("Histórico completo");
        // In the full-history sheet, the header is on row 1. The owner's exit is on row 3 with its
        // exit time in column 7 and its discount of 20 in column 11.
        assertEquals("HORA SAÍDA", hist.getCell(7, 1).getContents());
        assertEquals("QWE4R56", hist.getCell(0, 3).getContents());
        assertEquals("11:00:00", hist.getCell(7, 3).getContents());
        assertEquals("20,00", hist.getCell(11, 3).getContents());
        wb.close();
    }

    @Test
    public void relatorioPorPeriodoDeFuncionarioSemAtendimentosTemTicketMedioZero() {
        ActivityPrincipal principal = negocio();
        funcionario("Bruno", "bruno@mail.example", app.parking.model.Login.VALOR_FIXO, 10.0);
        // The only exit belongs to the owner, so the employee chosen below has zero services in
        // the period.
        servicoDe(saida("1", "ABC1D23", "03/02/2025", "09:10:00", 40.0, 0.0, "Dinheiro"), "Ana Souza", null, 0.0);
        ConfiguracoesActivity config = HistoricoTest.admin(principal);
        clicar(config, R.id.bt_outras_configuracoes);
        clicar(seguir(config, com.mellatra.meulavajato.activity.OutrasConfiguracoesActivity.class),
                R.id.st_configuracao_informar_funcionario);
        clicar(config, R.id.bt_relatorios);
        RelatorioActivity rel = seguir(config, RelatorioActivity.class);

        escolherData(rel, R.id.tv_data_inicial, 2025, 2, 3);
        escolherData(rel, R.id.tv_data_final, 2025, 2, 4);
        rel.spFuncionariosSemanal.setSelection(1);
        assertEquals("Bruno", rel.spFuncionariosSemanal.getSelectedItem());
        idle();
        clicar(rel, R.id.bt_gerar_relatorio_semanal);
        // With no services, the average ticket must read 0,00. The count it would divide by is
        // zero.
        contem(relatorioMostrado(), "** Funcionario: Bruno **", "Ticket medio: R$ 0,00", "Total acessos: 0");
    }

    @Test
    public void relatorioPorConvenioMostraImprimeESoContaOConvenio() throws Exception {
        ActivityPrincipal principal = negocio();
        java.io.PipedInputStream papel = impressora(principal);
        convenios(principal, "03/02/2025", "03/02/2025");

        RelatorioActivity rel = relatorios(principal);
        // The daily agreement spinner holds three entries: one for each of the two registered
        // agreements plus one more.
        assertEquals(3, rel.spConveniosDiario.getCount());
        escolherData(rel, R.id.bt_data_relatorio_diario, 2025, 2, 3);
        rel.spConveniosDiario.setSelection(1);
        idle();
        // Selecting position 1 stores the first agreement's name in convenioDiario, the field the
        // report reads.
        assertEquals("Frota Sul", rel.convenioDiario);
        clicar(rel, R.id.st_imprimir_relatorio_diario);
        // This call's result is ignored, so the later read holds only this report's print.
        impresso(papel);
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        String texto = relatorioMostrado();
        contem(texto, "** Convenio: Frota Sul **", "Placa: ABC1D23", "Placa: XYZ9K87");
        // The exit without an agreement, seeded on the same day, must not appear in the agreement
        // report.
        assertTrue(!texto.contains("QWE4R56"));
        String impresso = impresso(papel);
        contem(impresso, "** Convenio: Frota Sul **", "Em especie: RS 40,00", "PIX: RS 55,50",
                "Total: RS " + String.format(new java.util.Locale("pt", "BR"), "%.2f", 40.0 + 55.5), "Qtd total de veiculos: 2");
        // Once the report is generated, convenioDiario is back to empty.
        assertEquals("", rel.convenioDiario);
    }

    /** Two agreements registered on their screen; two exits of "Frota Sul" (on dia1 and dia2) as the check-out writes them,
     *  with their charge under cobrancaConvenios/<convenio>/<numero>-<placa>, and one exit with no agreement on dia1. */
    private static void convenios(ActivityPrincipal principal, String dia1, String dia2) {
        // The business node is found under HistoryKeys.pendingLabel. The charges written below go
        // there too.
        com.google.firebase.database.DatabaseReference negocio =
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child(HistoryKeys.pendingLabel);
        // Both agreements are registered through their screen, which asks for the owner's
        // password.
        cadastrarConvenios(principal, "segredo1", "Frota Sul", "Taxi Azul");
        CarDto c1 = saida("1", "ABC1D23", dia1, "09:10:00", 40.0, 0.0, "Dinheiro");
        CarDto c2 = saida("2", "XYZ9K87", dia2, "10:20:30", 55.5, 0.0, "PIX");
        saida("3", "QWE4R56", dia1, "11:00:00", 99.0, 0.0, "Dinheiro");
        // Only the first two exits get the agreement. Each is saved again with it and also written
        // as a charge keyed number-plate, for example "1-ABC1D23". The third exit stays without an
        // agreement.
        for (CarDto c : new CarDto[]{c1, c2}) {
            c.setConvenio("Frota Sul");
            new app.database.BancoDados().salvarSaida(c, false);
            negocio.child("cobrancaConvenios").child("Frota Sul").child(c.getNumero() + "-" + c.getPlaca()).setValue(c);
        }
        // Lets listeners on the written nodes run before a report screen reads them.
        idle();
    }

    @Test
    public void relatorioPorPeriodoEConvenioComPlanilha() throws Exception {
        ActivityPrincipal principal = negocio();
        // The agreement's two exits fall on two days in a row, both inside the period chosen
        // below.
        convenios(principal, "03/02/2025", "04/02/2025");
        RelatorioActivity rel = relatorios(principal);
        escolherData(rel, R.id.tv_data_inicial, 2025, 2, 3);
        escolherData(rel, R.id.tv_data_final, 2025, 2, 4);
        rel.spConveniosSemanal.setSelection(1);
        idle();
        clicar(rel, R.id.st_gerar_planilha_relatorio_por_periodo);
        clicar(rel, R.id.bt_gerar_relatorio_semanal);
        String texto = relatorioMostrado();
        contem(texto, "** Convenio: Frota Sul **", "Em especie:        " + r(40.0), "PIX:               " + r(55.5),
                "Total acessos: 2", "Total: " + r(40.0 + 55.5));
        // The 99 exit has no agreement, so it must not appear.
        assertTrue(!texto.contains("99,00"));
        jxl.Workbook wb = jxl.Workbook.getWorkbook(new File(rel.planilha.filePath));
        jxl.Sheet periodo = wb.getSheet(0);
        // Row 1 of the first sheet names the chosen agreement next to the title.
        assertEquals("e convênio: Frota Sul", periodo.getCell(1, 1).getContents());
        assertEquals("40,00", periodo.getCell(2, 3).getContents());
        assertEquals("55,50", periodo.getCell(2, 4).getContents());
        jxl.Sheet convenio = wb.getSheet("Convênio");
        assertEquals("ABC1D23", convenio.getCell(0, 2).getContents());
        assertEquals("XYZ9K87", convenio.getCell(0, 3).getContents());
        assertEquals("55,50", convenio.getCell(8, 3).getContents());
        // The agreement sheet's total on row 5, column 1 is 40 + 55.5 = 95.5, written as "95,50".
        assertEquals(String.format(new java.util.Locale("pt", "BR"), "%.2f", 40.0 + 55.5), convenio.getCell(1, 5).getContents());
        wb.close();
    }

    @Test
    public void relatorioDiarioComConveniosEPagamentosEmAbertoNaPlanilha() throws Exception {
        ActivityPrincipal principal = negocio();
        convenios(principal, "03/02/2025", "03/02/2025");
        com.google.firebase.database.DatabaseReference negocio =
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child(HistoryKeys.pendingLabel);
        // Deferred payment is switched on in the business settings before a pending payment is
        // written.
        negocio.child("configuracoes").child("habilitarPagamentoPosterior").setValue(true);
        CarDto devendo = saida("4", "JKL1M23", "03/02/2025", "12:00:00", 35.0, 0.0, "Dinheiro");
        devendo.setNomeCliente("Rui Paz");
        // The same exit is saved by saida and also written under pagamentoPendente, keyed
        // number-plate, with a client name added.
        negocio.child("pagamentoPendente").child("4-JKL1M23").setValue(devendo);
        idle();
        RelatorioActivity rel = relatorios(principal);
        escolherData(rel, R.id.bt_data_relatorio_diario, 2025, 2, 3);
        clicar(rel, R.id.st_gerar_planilha_relatorio_diario);
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        String texto = relatorioMostrado();
        jxl.Workbook wb = jxl.Workbook.getWorkbook(new File(rel.planilha.filePath));
        // The daily text has three blocks: agreement totals, exits with open payment (one vehicle,
        // 35), and agreements with an exit that day (two vehicles, 95.5).
        contem(texto, "> Frota Sul\nQtd veículo(s): 2\nTotal: " + r(40.0 + 55.5),
                "Saídas com pagamento em aberto\n--------------------\nNúmero de veículos: 1\nTotal: " + r(35.0),
                "Convênios com saída registrada\n--------------------\nNúmero de veículos: 2\nTotal: " + r(40.0 + 55.5));
        jxl.Sheet convenios = wb.getSheet("Convênios em aberto");
        assertEquals("Frota Sul", convenios.getCell(0, 2).getContents());
        assertEquals("ABC1D23", convenios.getCell(0, 3).getContents());
        assertEquals("XYZ9K87", convenios.getCell(0, 4).getContents());
        // The open-agreements sheet lists the agreement on row 2 and its exits on rows 3 and 4;
        // the sum is in row 7, column 1.
        assertEquals(String.format(new java.util.Locale("pt", "BR"), "%.2f", 40.0 + 55.5), convenios.getCell(1, 7).getContents());
        jxl.Sheet abertos = wb.getSheet("Pagamentos em aberto");
        assertEquals("JKL1M23", abertos.getCell(0, 2).getContents());
        assertEquals("35,00", abertos.getCell(1, 3).getContents());
        wb.close();
    }

    @Test
    public void relatorioPorPeriodoSemConvenioComPlanilhaListaOsConvenios() throws Exception {
        ActivityPrincipal principal = negocio();
        convenios(principal, "03/02/2025", "04/02/2025");
        // The new exit falls after the period, so it must not count.
        saida("5", "MNB5V43", "06/02/2025", "09:00:00", 70.0, 0.0, "PIX");
        RelatorioActivity rel = relatorios(principal);
        escolherData(rel, R.id.tv_data_inicial, 2025, 2, 3);
        escolherData(rel, R.id.tv_data_final, 2025, 2, 5);
        clicar(rel, R.id.st_gerar_planilha_relatorio_por_periodo);
        clicar(rel, R.id.bt_gerar_relatorio_semanal);
        // With no agreement filter, revenue includes the day's exit without agreement: 40 + 55.5 +
        // 99 = 194.5.
        contem(relatorioMostrado(), "Tot arrecad serv: " + r(40.0 + 55.5 + 99.0));
        jxl.Workbook wb = jxl.Workbook.getWorkbook(new File(rel.planilha.filePath));
        jxl.Sheet convenios = wb.getSheet("Convênios");
        assertEquals("Frota Sul", convenios.getCell(0, 2).getContents());
        assertEquals("ABC1D23", convenios.getCell(0, 3).getContents());
        assertEquals("XYZ9K87", convenios.getCell(0, 4).getContents());
        String soma = String.format(new java.util.Locale("pt", "BR"), "%.2f", 40.0 + 55.5);
        // Only one agreement has exits, so its subtotal on row 5 and the overall total on row 7
        // are both 95,50.
        assertEquals(soma, convenios.getCell(1, 5).getContents());
        assertEquals(soma, convenios.getCell(1, 7).getContents());
        wb.close();
    }

    @Test
    public void planilhaDiariaDoConvenio() throws Exception {
        ActivityPrincipal principal = negocio();
        convenios(principal, "03/02/2025", "04/02/2025");
        RelatorioActivity rel = relatorios(principal);
        escolherData(rel, R.id.bt_data_relatorio_diario, 2025, 2, 3);
        rel.spConveniosDiario.setSelection(1);
        idle();
        clicar(rel, R.id.st_gerar_planilha_relatorio_diario);
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        // The text report covers only the chosen day, so it shows the first day's exit.
        contem(relatorioMostrado(), "** Convenio: Frota Sul **", "Placa: ABC1D23");
        jxl.Workbook wb = jxl.Workbook.getWorkbook(new File(rel.planilha.filePath));
        jxl.Sheet convenio = wb.getSheet("Convênio");
        assertEquals("ABC1D23", convenio.getCell(0, 2).getContents());
        assertEquals("XYZ9K87", convenio.getCell(0, 3).getContents());
        // The sheet name stops at 31 characters, the most an Excel sheet name may have.
        assertEquals("Relatório diário-Convênio Frota", wb.getSheetNames()[0]);
        // The agreement sheet lists both charges, including the one dated the next day, so it is
        // not limited to the chosen day.
        assertEquals("04/02/2025", convenio.getCell(4, 3).getContents());
        assertEquals(String.format(new java.util.Locale("pt", "BR"), "%.2f", 40.0 + 55.5), convenio.getCell(1, 5).getContents());
        wb.close();
    }

    /** The cost of the products sold goes into the period spreadsheet when that spreadsheet is asked for. */
    @Test
    public void custoDosProdutosNaPlanilhaDoPeriodo() throws Exception {
        ActivityPrincipal principal = negocio();
        cadastrarProduto(HistoricoTest.admin(principal), "Cera", "28.4", "7.1", "10");
        app.parking.model.Sale venda = HistoricoTest.venda("03/02/2025", "14:00:00", "Cera(2)", 56.8, "PIX");
        venda.setCustoTotal(14.2);
        new repository.SaleRepository().register(venda);
        RelatorioActivity rel = relatorios(principal);
        escolherData(rel, R.id.tv_data_inicial, 2025, 2, 3);
        escolherData(rel, R.id.tv_data_final, 2025, 2, 3);
        clicar(rel, R.id.st_gerar_planilha_relatorio_por_periodo);
        clicar(rel, R.id.bt_gerar_relatorio_semanal);
        jxl.Sheet periodo = jxl.Workbook.getWorkbook(new File(rel.planilha.filePath)).getSheet(0);
        // Row 5 on: the label is found wherever it lands on the first sheet; the cell beside it
        // carries the "R$ " prefix, so it is compared with r(14.2).
        jxl.Cell custo = periodo.findCell("Custo produtos");
        assertNotNull(custo);
        assertEquals(r(14.2), periodo.getCell(1, custo.getRow()).getContents());
    }

    /** With no vehicle to count, the average ticket reads 0,00: a day with only a sale, an agreement's period with no exit. */
    @Test
    public void ticketMedioSemVeiculos() {
        ActivityPrincipal principal = negocio();
        // The agreement's exits are on an earlier day than both ranges below, and the sale is
        // alone on its day.
        convenios(principal, "03/02/2025", "03/02/2025");
        HistoricoTest.venda("05/02/2025", "14:00:00", "Cera(2)", 15.0, "PIX");
        RelatorioActivity rel = relatorios(principal);
        escolherData(rel, R.id.bt_data_relatorio_diario, 2025, 2, 5);
        clicar(rel, R.id.bt_gerar_relatorio_diario);
        // The chosen day has a sale but no exit, so no vehicle is counted and the service average
        // must be 0,00.
        contem(relatorioMostrado(), "Ticket médio serviços: " + r(0.0));
        escolherData(rel, R.id.tv_data_inicial, 2025, 2, 4);
        escolherData(rel, R.id.tv_data_final, 2025, 2, 5);
        // The period starts after the agreement's exits, so it has no exit for the agreement and
        // the average again has nothing to divide by.
        rel.spConveniosSemanal.setSelection(1);
        idle();
        clicar(rel, R.id.bt_gerar_relatorio_semanal);
        contem(relatorioMostrado(), "Ticket medio: " + r(0.0));
    }
}

/*
 * Tests the sales, expense, cash and supplier screens end to end under Robolectric. Each test
 * creates a new business in setUp and then clicks through real activities, reading back what each
 * action wrote to the Firebase database. The helpers chain the navigation: admin() reaches the
 * admin area, cadastrarProdutos() registers two products with known price, cost and stock,
 * escolherProdutos() walks the product picker and hands its result back to the sale screen, and
 * vender() completes a sale. Database paths are built from today's date in several formats, so the
 * assertions depend on the clock, and idle() calls sit between each change and the reads that
 * follow it.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.mellatra.meulavajato.activity.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.carwash.HistoryKeys;
import app.parking.model.CashRecord;
import app.parking.model.Sale;

/** J21-J24: sell products, sales history and its cancel, expenses, the cash screen, suppliers. */
@RunWith(RobolectricTestRunner.class)
public class VendasCaixaTest {

    /**
     * Passed both to criarNegocio and to administracao, so the admin login reuses the password
     * given when the business was created.
     */
    private static final String SENHA = "senha12";
    /**
     * The Brazilian locale uses a comma as the decimal separator, which matches the screens; for
     * example 12.5 is shown as "12,50".
     */
    private static final Locale BR = new Locale("pt", "BR");
    // Two products of our own: name, price, cost, stock.
    private static final double CERA_VALOR = 12.5, CERA_CUSTO = 4, AROMA_VALOR = 8, AROMA_CUSTO = 3;
    /**
     * The stock assertions subtract picks from these values; for example, picking Cera three times
     * should leave 10 - 3 = 7.
     */
    private static final int CERA_QTD = 10, AROMA_QTD = 5;

    /**
     * The main screen of the business created in setUp, where every test starts.
     */
    private ActivityPrincipal principal;

    @Before
    public void setUp() throws Exception {
        // Runs before the business is created, so each test starts from a newly registered account
        // whose seller name is later checked on recorded sales.
        limpar();
        principal = criarNegocio(unico("v") + "@mail.example", SENHA, unico("Loja"), "Ana");
    }

    /**
     * Locale.US keeps the month and day digits in the plain form that the database path segments
     * use; for example, hoje("dd-MM-yyyy") gives the day key under vendas.
     */
    private String hoje(String formato) {
        return new SimpleDateFormat(formato, Locale.US).format(new Date());
    }

    /**
     * Example: reais(8 + 2 * 12.5) formats 33.0 as "33,00", the same text the sale screen shows
     * for that total.
     */
    private String reais(double valor) {
        return String.format(BR, "%.2f", valor);
    }

    /** Main screen menu -> admin login -> admin area. */
    private ConfiguracoesActivity admin() {
        return administracao(principal, SENHA);
    }

    /** Admin area -> products -> new product form, twice. */
    private void cadastrarProdutos() {
        // Both products are saved from the same form instance, so the form stays usable after a
        // successful save.
        ConfiguracoesActivity conf = admin();
        clicar(conf, R.id.bt_produtos);
        ProdutosActivity prods = seguir(conf, ProdutosActivity.class);
        clicar(prods, R.id.bt_cadastrar_produto);
        CadastrarProdutoActivity cad = seguir(prods, CadastrarProdutoActivity.class);
        produto(cad, "Cera", CERA_VALOR, CERA_CUSTO, CERA_QTD);
        produto(cad, "Aromatizante", AROMA_VALOR, AROMA_CUSTO, AROMA_QTD);
    }

    /**
     * Only name, price, cost and stock vary between products; description, position and alert
     * quantity are filled with fixed values so the form accepts the entry.
     */
    private void produto(CadastrarProdutoActivity cad, String nome, double valor, double custo, int qtd) {
        digitar(cad, R.id.et_nome_produto, nome);
        digitar(cad, R.id.et_descricao_produto, "Produto " + nome);
        digitar(cad, R.id.et_posicao_produto, "1");
        // Concatenating a double gives Java's own text with a dot, such as "12.5" or "4.0". This
        // differs from the comma input tried in despesaComVirgulaDecimalEGravada.
        digitar(cad, R.id.et_valor_produto, "" + valor);
        digitar(cad, R.id.et_custo_produto, "" + custo);
        digitar(cad, R.id.et_quantidade_produto, "" + qtd);
        digitar(cad, R.id.et_quantidade_alerta_produto, "1");
        clicar(cad, R.id.bt_cadastrar_produto);
        // Each save is checked before the next product is typed into the same form.
        assertEquals("Produto cadastrado", ultimoToast());
    }

    /** The settings screen writes each option as configuracoes/<name>; MainScreenLoader reads it back. */
    private void opcao(String nome, boolean valor) {
        // Writes directly under the business node, skipping the settings screen; the idle() call
        // follows so that the next click sees the new value.
        FirebaseDatabase.getInstance().getReference().child(HistoryKeys.pendingLabel).child("configuracoes").child(nome).setValue(valor);
        idle();
    }

    private int estoque(String chave) {
        // A whole number read through the Firebase SDK comes back as a boxed Long, so it is cast
        // to Number and narrowed. The key is the product name as stored by the app, lowercase
        // without spaces; for example, "Super Cera" is read at produtos/supercera. A missing node
        // gives null and the cast fails.
        return ((Number) ler(HistoryKeys.pendingLabel + "/produtos/" + chave + "/quantidade").getValue()).intValue();
    }

    /** Main screen -> sales -> product picker (request 200): adds each product name as often as given, confirms. */
    private VendaActivity escolherProdutos(String... nomes) {
        clicar(principal, R.id.iv_vendas);
        VendaActivity venda = seguir(principal, VendaActivity.class);
        clicar(venda, R.id.bt_selecionar_produtos_venda);
        // The picker is started for a result, so Robolectric records the request instead of
        // launching it; the test takes both the intent and the request code from that record.
        org.robolectric.shadows.ShadowActivity.IntentForResult pedido = shadowOf(venda).getNextStartedActivityForResult();
        assertEquals(200, pedido.requestCode);
        SelecionarProdutosActivity sel = abrir(SelecionarProdutosActivity.class, pedido.intent);
        ListView lista = sel.findViewById(R.id.lv_selecionar_produtos);
        // Each given name triggers one full scan, so a name passed twice adds its product twice.
        // The exact equals check means "Cera" does not match the "Super Cera" row.
        for (String nome : nomes) {
            for (int i = 0; i < lista.getAdapter().getCount(); i++) {
                // A null convertView inflates a fresh row for position i, so its add button is
                // bound to that product.
                View linha = lista.getAdapter().getView(i, null, lista);
                if (((TextView) linha.findViewById(R.id.tv_list_nome_produto)).getText().toString().equals(nome)) {
                    linha.findViewById(R.id.iv_adicionar_produto).performClick();
                    // Stock is taken from the database at the moment of each add;
                    // estoqueSaiAoEscolherEVoltaAoCancelarAVenda asserts this before any sale is
                    // registered.
                    idle();
                }
            }
        }
        clicar(sel, R.id.bt_confirmar_produtos);
        // Robolectric does not return the picker's result on its own. This passes the picker's
        // result code and intent back to the sale screen under the original request.
        shadowOf(venda).receiveResult(pedido.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        idle();
        return venda;
    }

    /**
     * Leaves the discount empty, so the amount charged is the full total. The sale is read from
     * the activity's public field after registering.
     */
    private Sale vender(String recebido, String... nomes) {
        VendaActivity venda = escolherProdutos(nomes);
        digitar(venda, R.id.et_valor_recebido_venda, recebido);
        clicar(venda, R.id.bt_registrar_venda);
        return venda.venda;
    }

    @Test
    public void vendaGravaVendaCaixaEstoqueEOfereceOPdf() {
        cadastrarProdutos();
        VendaActivity venda = escolherProdutos("Aromatizante", "Cera", "Cera");
        // Worked numbers: total = 8 + 2 * 12.5 = 33, cost = 3 + 2 * 4 = 11, charged = 33 - 3 = 30,
        // change = 50 - 30 = 20.
        double total = AROMA_VALOR + 2 * CERA_VALOR, custo = AROMA_CUSTO + 2 * CERA_CUSTO, desconto = 3, recebido = 50;
        // Repeated picks of a product appear once in the summary, with a count in parentheses.
        assertEquals("Aromatizante(1), Cera(2)", ((TextView) venda.findViewById(R.id.tv_produtos_selecionados_venda)).getText().toString());
        assertEquals(reais(total), ((TextView) venda.findViewById(R.id.tv_total_produtos_venda)).getText().toString());

        // Registering with no received amount fails validation and writes no vendas node at all.
        clicar(venda, R.id.bt_registrar_venda);
        assertEquals("Valor recebido precisa ser maior ou igual ao valor cobrado", ultimoToast());
        assertFalse(ler(HistoryKeys.pendingLabel + "/vendas").exists());

        digitar(venda, R.id.et_valor_desconto_venda, "" + desconto);
        digitar(venda, R.id.et_valor_recebido_venda, "" + recebido);
        // The change field updates while the values are typed: 50 - (33 - 3) gives "20,00".
        assertEquals(reais(recebido - (total - desconto)), ((TextView) venda.findViewById(R.id.tv_troco)).getText().toString());
        clicar(venda, R.id.rb_pix_saida);
        clicar(venda, R.id.bt_registrar_venda);
        assertEquals("Venda efetuada", ultimoToast());
        assertTrue(venda.isFinishing());

        // The sale's ordering number is its key under both vendas/<dd-MM-yyyy> and
        // caixa/<yyyy>/<MM>.
        String n = "" + venda.venda.getOrdenacaoDataNumero();
        Sale gravada = ler(HistoryKeys.pendingLabel + "/vendas/" + hoje("dd-MM-yyyy") + "/" + n).getValue(Sale.class);
        assertEquals("Aromatizante(1), Cera(2)", gravada.getProdutos());
        assertEquals(total, gravada.getValorTotal(), 0.001);
        // The stored received value is the charged amount after the discount (30), not the 50 that
        // was typed.
        assertEquals(total - desconto, gravada.getValorRecebido(), 0.001);
        assertEquals(custo, gravada.getCustoTotal(), 0.001);
        assertEquals("PIX", gravada.getFormaPagamento());
        assertEquals("Ana", gravada.getVendedor());
        // The cash entry for a sale records the charged amount as income and the product cost as
        // expense, here 30 and 11.
        CashRecord caixa = ler(HistoryKeys.pendingLabel + "/caixa/" + hoje("yyyy") + "/" + hoje("MM") + "/" + n).getValue(CashRecord.class);
        assertEquals("Receita", caixa.getTipo());
        assertEquals(total - desconto, caixa.getValorRenda(), 0.001);
        assertEquals(custo, caixa.getValorDespesa(), 0.001);
        // Stock after the sale: 10 - 2 = 8 for Cera and 5 - 1 = 4 for Aromatizante.
        assertEquals(CERA_QTD - 2, estoque("cera"));
        assertEquals(AROMA_QTD - 1, estoque("aromatizante"));

        // A new business has PDF receipts on (CompanySetup): the receipt is offered for sharing.
        Intent pdf = shadowOf(venda).getNextStartedActivity();
        // The PDF is offered through a chooser that wraps the actual send intent, which carries
        // the file as its stream extra.
        assertEquals(Intent.ACTION_CHOOSER, pdf.getAction());
        Intent envio = pdf.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", envio.getType());
        assertTrue(envio.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".pdf"));
    }

    @Test
    public void estoqueSaiAoEscolherEVoltaAoCancelarAVenda() {
        cadastrarProdutos();
        VendaActivity venda = escolherProdutos("Cera", "Cera", "Cera", "Aromatizante");
        // Stock drops as soon as products are picked, before the sale is registered.
        assertEquals(CERA_QTD - 3, estoque("cera"));
        assertEquals(AROMA_QTD - 1, estoque("aromatizante"));
        clicar(venda, R.id.bt_cancelar_venda);
        assertTrue(venda.isFinishing());
        // Cancelling restores every unit that was picked and records no sale.
        assertEquals(CERA_QTD, estoque("cera"));
        assertEquals(AROMA_QTD, estoque("aromatizante"));
        assertFalse(ler(HistoryKeys.pendingLabel + "/vendas").exists());

        // A sale screen opened without using the picker refuses to register.
        VendaActivity vazia = seguirVendaSemProdutos();
        clicar(vazia, R.id.bt_registrar_venda);
        assertEquals("Selecione o(s) produto(s) para registrar a venda", ultimoToast());
    }

    @Test
    public void produtoCujoNomeTerminaOutroVoltaAoEstoqueAoCancelarAVenda() {
        cadastrarProdutos();
        ConfiguracoesActivity conf = admin();
        clicar(conf, R.id.bt_produtos);
        ProdutosActivity prods = seguir(conf, ProdutosActivity.class);
        clicar(prods, R.id.bt_cadastrar_produto);
        produto(seguir(prods, CadastrarProdutoActivity.class), "Super Cera", CERA_VALOR, CERA_CUSTO, CERA_QTD);
        VendaActivity venda = escolherProdutos("Cera", "Super Cera");
        assertEquals("Cera(1), Super Cera(1)", ((TextView) venda.findViewById(R.id.tv_produtos_selecionados_venda)).getText().toString());
        clicar(venda, R.id.bt_cancelar_venda);
        assertEquals(CERA_QTD, estoque("cera"));
        assertEquals(CERA_QTD, estoque("supercera"));
    }

    private VendaActivity seguirVendaSemProdutos() {
        clicar(principal, R.id.iv_vendas);
        return seguir(principal, VendaActivity.class);
    }

    @Test
    public void historicoDeVendasRemoveAVendaSoComOCodigoCerto() {
        cadastrarProdutos();
        Sale primeira = vender("100", "Cera");
        // Waits for the next second so that the two sales get distinct keys.
        proximoSegundo();
        Sale segunda = vender("100", "Aromatizante", "Aromatizante");
        String dia = HistoryKeys.pendingLabel + "/vendas/" + hoje("dd-MM-yyyy") + "/";
        String mes = HistoryKeys.pendingLabel + "/caixa/" + hoje("yyyy") + "/" + hoje("MM") + "/";

        ConfiguracoesActivity conf = admin();
        clicar(conf, R.id.bt_historico);
        // A dialog asks which history to open; the negative button selects sales, as the "vendas"
        // extra confirms.
        clicarBotaoDialogo(AlertDialog.BUTTON_NEGATIVE);
        Intent aberto = shadowOf(conf).getNextStartedActivity();
        assertEquals("vendas", aberto.getStringExtra("servicosOuVendas"));
        HistoricoActivity historico = abrir(HistoricoActivity.class, aberto);
        clicar(historico, R.id.bt_consultar_historico);
        ListView lista = historico.findViewById(R.id.lista_historico);
        // Removal shows for the owner: a new business lets the owner administrator delete (CompanySetup).
        assertEquals(2, lista.getAdapter().getCount());

        // The test does not assume the list order; it finds the row of the second sale by its
        // ordering number.
        int pos = ((Sale) lista.getAdapter().getItem(0)).getOrdenacaoDataNumero() == segunda.getOrdenacaoDataNumero() ? 0 : 1;
        View linha = lista.getAdapter().getView(pos, null, lista);
        // The second sale has two units of Aromatizante: 2 * 8 shows as "Valor: 16,00".
        assertEquals("Valor: " + reais(2 * AROMA_VALOR), ((TextView) linha.findViewById(R.id.tv_valor_recebido_venda_historico)).getText().toString());
        assertEquals(View.VISIBLE, linha.findViewById(R.id.iv_remover_venda).getVisibility());

        linha.findViewById(R.id.iv_remover_venda).performClick();
        idle();
        AlertDialog dialogo = (AlertDialog) ultimoDialogo();
        // The confirmation code comes from the adapter's saleCode field and must appear in the
        // dialog's message.
        String codigo = ((app.budget.SalesHistoryAdapter) lista.getAdapter()).saleCode;
        assertTrue(((TextView) dialogo.findViewById(android.R.id.message)).getText().toString().contains(codigo));
        // Appending a digit makes the code wrong, so nothing is removed and the sale stays in the
        // database.
        campoDoDialogo(dialogo).setText(codigo + "9");
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Código incorreto", ultimoToast());
        assertTrue(ler(dia + segunda.getOrdenacaoDataNumero()).exists());

        // A fresh row is requested so that the second attempt goes through a newly bound remove
        // button.
        lista.getAdapter().getView(pos, null, lista).findViewById(R.id.iv_remover_venda).performClick();
        idle();
        dialogo = (AlertDialog) ultimoDialogo();
        campoDoDialogo(dialogo).setText(((app.budget.SalesHistoryAdapter) lista.getAdapter()).saleCode);
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Venda removida", ultimoToast());
        // A correct code removes the sale from both the day node and the month cash node, leaves
        // the first sale intact, and shrinks the list to one item.
        assertFalse(ler(dia + segunda.getOrdenacaoDataNumero()).exists());
        assertFalse(ler(mes + segunda.getOrdenacaoDataNumero()).exists());
        assertTrue(ler(dia + primeira.getOrdenacaoDataNumero()).exists());
        assertTrue(ler(mes + primeira.getOrdenacaoDataNumero()).exists());
        assertEquals(1, lista.getAdapter().getCount());
    }

    private void despesa(DespesasActivity despesas, String descricao, String valor) {
        digitar(despesas, R.id.et_descricao_despesa, descricao);
        digitar(despesas, R.id.et_valor_despesa, valor);
        clicar(despesas, R.id.bt_salvar_despesa);
    }

    /** The one child under a path (expenses are keyed by their second). */
    private static DataSnapshot unicoFilho(String caminho) {
        java.util.Iterator<DataSnapshot> filhos = ler(caminho).getChildren().iterator();
        DataSnapshot filho = filhos.next();
        assertFalse(filhos.hasNext());
        return filho;
    }

    @Test
    public void despesaGravaDiaCaixaEApagaUma() {
        clicar(principal, R.id.iv_acessar_despesas);
        DespesasActivity despesas = seguir(principal, DespesasActivity.class);
        // An empty description is rejected, and no despesas node is written.
        despesa(despesas, "", "30");
        assertEquals("Informe descrição e valor", ultimoToast());
        assertFalse(ler(HistoryKeys.pendingLabel + "/despesas").exists());

        despesa(despesas, "Sabão", "25.5");
        assertEquals("Despesa cadastrada", ultimoToast());
        // Picks a date ten days back through the optional date dialog, so the second expense is
        // filed under that earlier day.
        java.util.Calendar antes = java.util.Calendar.getInstance();
        antes.add(java.util.Calendar.DAY_OF_MONTH, -10);
        clicar(despesas, R.id.ib_data_despesa_opcional);
        android.app.DatePickerDialog data = (android.app.DatePickerDialog) ultimoDialogo();
        data.updateDate(antes.get(java.util.Calendar.YEAR), antes.get(java.util.Calendar.MONTH), antes.get(java.util.Calendar.DAY_OF_MONTH));
        data.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String diaAntes = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(antes.getTime());
        assertEquals(diaAntes, ((TextView) despesas.findViewById(R.id.tv_data_despesa_opcional)).getText().toString());
        despesa(despesas, "Conta de luz", "100");
        // The date label goes back to "Data" after saving, so the next expense defaults to today
        // again.
        assertEquals("Data", ((TextView) despesas.findViewById(R.id.tv_data_despesa_opcional)).getText().toString());

        String lj = HistoryKeys.pendingLabel;
        // Each expense is written to three places: despesas/<yyyy-MM-dd>/<key>,
        // despesasPrincipal/<yyMMdd>/<key> and caixa/<yyyy>/<MM>/<key>. The record's own date uses
        // dd-MM-yyyy.
        DataSnapshot sabao = unicoFilho(lj + "/despesas/" + hoje("yyyy-MM-dd"));
        app.parking.model.Expense gravada = sabao.getValue(app.parking.model.Expense.class);
        assertEquals("Sabão", gravada.getDescricao());
        assertEquals(25.5, gravada.getValor(), 0.001);
        assertEquals(hoje("dd-MM-yyyy"), gravada.getData());
        assertTrue(ler(lj + "/despesasPrincipal/" + hoje("yyMMdd") + "/" + sabao.getKey()).exists());
        CashRecord caixaSabao = ler(lj + "/caixa/" + hoje("yyyy") + "/" + hoje("MM") + "/" + sabao.getKey()).getValue(CashRecord.class);
        assertEquals("Despesa", caixaSabao.getTipo());
        assertEquals(25.5, caixaSabao.getValorDespesa(), 0.001);
        assertEquals(0, caixaSabao.getValorRenda(), 0.001);

        // Cuts the dd-MM-yyyy text apart: from index 6 the year, indexes 3 to 5 the month, indexes
        // 0 to 2 the day.
        String anoAntes = diaAntes.substring(6), mesAntes = diaAntes.substring(3, 5);
        DataSnapshot luz = unicoFilho(lj + "/despesas/" + anoAntes + "-" + mesAntes + "-" + diaAntes.substring(0, 2));
        assertEquals(diaAntes, luz.getValue(app.parking.model.Expense.class).getData());
        assertEquals(100, ler(lj + "/caixa/" + anoAntes + "/" + mesAntes + "/" + luz.getKey()).getValue(CashRecord.class).getValorDespesa(), 0.001);

        ListView lista = despesas.findViewById(R.id.lista_despesas);
        assertEquals(2, lista.getAdapter().getCount());
        int pos = ((app.parking.model.Expense) lista.getAdapter().getItem(0)).getDescricao().equals("Sabão") ? 0 : 1;
        View linha = lista.getAdapter().getView(pos, null, lista);
        // Values in the list are shown as reais with a comma decimal.
        assertEquals("R$ 25,50", ((TextView) linha.findViewById(R.id.tv_valor)).getText().toString());
        linha.findViewById(R.id.bt_apagar_despesa).performClick();
        idle();
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        // Deleting the only expense of a day removes all three of its entries; the day nodes then
        // no longer exist.
        assertFalse(ler(lj + "/despesas/" + hoje("yyyy-MM-dd")).exists());
        assertFalse(ler(lj + "/despesasPrincipal/" + hoje("yyMMdd")).exists());
        assertFalse(ler(lj + "/caixa/" + hoje("yyyy") + "/" + hoje("MM") + "/" + sabao.getKey()).exists());
        // The other expense keeps its index entry; the first six characters of its key name the
        // despesasPrincipal group it sits under.
        assertTrue(ler(lj + "/despesasPrincipal/" + luz.getKey().substring(0, 6) + "/" + luz.getKey()).exists());
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void despesaComVirgulaDecimalEGravada() {
        clicar(principal, R.id.iv_acessar_despesas);
        DespesasActivity despesas = seguir(principal, DespesasActivity.class);
        // A comma decimal is also accepted and is stored as 12.5.
        despesa(despesas, "Estopa", "12,50");
        assertEquals("Despesa cadastrada", ultimoToast());
        assertEquals(12.5, unicoFilho(HistoryKeys.pendingLabel + "/despesas/" + hoje("yyyy-MM-dd"))
                .getValue(app.parking.model.Expense.class).getValor(), 0.001);
    }

    @Test
    public void caixaAbreSoParaAdministradorComAOpcaoEMostraOsRegistrosDoMes() {
        cadastrarProdutos();
        Sale venda = vender("40", "Cera", "Aromatizante");
        clicar(principal, R.id.iv_acessar_despesas);
        DespesasActivity despesas = seguir(principal, DespesasActivity.class);
        despesa(despesas, "Panos", "7.5");

        // A new business has the option on (CompanySetup).
        clicar(principal, R.id.iv_caixa);
        CaixaActivity caixa = seguir(principal, CaixaActivity.class);
        // Worked numbers: income = 12.5 + 8 = 20.5, outgoings = product cost (4 + 3) + 7.5 = 14.5,
        // balance = 6.
        double receitas = venda.getValorRecebido(), saidas = venda.getCustoTotal() + 7.5;
        assertEquals(CERA_VALOR + AROMA_VALOR, receitas, 0.001);
        assertEquals(String.format(BR, "Receitas: R$ %.2f\nDespesas: R$ %.2f\nSaldo: R$ %.2f", receitas, saidas, receitas - saidas),
                ((TextView) caixa.findViewById(R.id.tv_totais_caixa)).getText().toString());
        // One cash record for the sale and one for the expense.
        assertEquals(2, ((ListView) caixa.findViewById(R.id.lv_registros_caixa)).getAdapter().getCount());

        opcao("adicionarOpcaoCaixaTelaPrincipal", false);
        // Clears the earlier recorded start so that only a start triggered by the next click could
        // make the assertNull fail.
        shadowOf(principal).clearNextStartedActivities();
        clicar(principal, R.id.iv_caixa);
        assertNull(shadowOf(principal).getNextStartedActivity());
        opcao("adicionarOpcaoCaixaTelaPrincipal", true);
        // The user's node is keyed by the encoded email of the signed-in account.
        String usuario = "usuarios/" + app.settings.EmailKeyEncoder.encode(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // With the option back on, lowering the user to "funcionario" still keeps the cash screen
        // closed.
        FirebaseDatabase.getInstance().getReference().child(usuario).child("nivelAcesso").setValue("funcionario");
        idle();
        clicar(principal, R.id.iv_caixa);
        assertNull(shadowOf(principal).getNextStartedActivity());
    }

    @Test
    public void fornecedoresAbreDaAdministracao() {
        ConfiguracoesActivity conf = admin();
        clicar(conf, R.id.bt_fornecedores);
        FornecedoresActivity fornecedores = seguir(conf, FornecedoresActivity.class);
        // The supplier screen only has to open and stay open; its content is not checked further.
        assertFalse(fornecedores.isFinishing());
        assertNotNull(fornecedores.findViewById(android.R.id.content));
    }

    /** Sales and expenses are keyed by their second (yyyyMMddHHmmss): two in one second share a key. */
    private static void proximoSegundo() {
        // Polls every 20 ms until the whole-second count changes. An interrupt is rethrown as an
        // unchecked exception so that the test fails.
        long s = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == s) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static EditText campoDoDialogo(AlertDialog dialogo) {
        // The code field is searched for in the dialog's view tree instead of being looked up by
        // an id.
        return procurarEditText(dialogo.getWindow().getDecorView());
    }

    /**
     * A depth-first search that returns the first EditText found, or null when the tree has none.
     */
    private static EditText procurarEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = procurarEditText(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}

/*
 * Covers the check-out from the yard: a car entered through the shared entry helpers is reached by
 * QR scan or from the yard list, shown on its exit sheet and charged on PagamentoActivity. The
 * tests then read the history, cash, car, yard, prism, pending and agreement-billing nodes the
 * payment writes. Business settings are switched on by writing them straight under configuracoes
 * with configurar before the screens that read them open. negocio, entrada, historico, num and
 * mapa come from the statically imported AppFlow and PatioSaidaTest. Plates are typed without a
 * space and read back with one, so BRA2E19 is stored as BRA 2E19.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static com.mellatra.meulavajato.PatioSaidaTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.ControleConveniosActivity;
import com.mellatra.meulavajato.activity.PagamentoActivity;
import com.mellatra.meulavajato.activity.PatioActivity;
import com.mellatra.meulavajato.activity.SaidaActivity;
import com.mellatra.meulavajato.activity.ServicosActivity;

import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.Prism;
import app.parking.model.Service;
import app.settings.DateUtils;

/** J16: check-out and charge in PagamentoActivity, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PatioPagamentoTest {

    @Before
    public void setUp() throws Exception {
        // Only clearing is shared; each test creates its own business with negocio and its own
        // service prices.
        limpar();
    }

    /** A value of the business settings, under the name the settings screens write it. */
    private static void configurar(String chave, Object valor) {
        // Stored under configuracoes/<chave>; it must be written before the entry or payment
        // screen that reads it opens, which is why the tests call it right after negocio.
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("configuracoes").child(chave).setValue(valor);
        idle();
    }

    /** QR scan of the car's ticket, its exit sheet on screen, and the payment screen. */
    private static PagamentoActivity pagamento(ActivityPrincipal principal, Map<String, Object> carro) {
        // The scanned text is the car id and its stored plate, with the space, joined by a slash.
        lerQr(principal, carro.get("id") + "/" + carro.get("placa"));
        SaidaActivity saida = seguir(principal, SaidaActivity.class);
        mostrar(saida);
        clicar(saida, R.id.botaoPagamento);
        return seguir(saida, PagamentoActivity.class);
    }

    private static String caminho(String no) {
        // Prefixes a node name with the business label, e.g. caminho("patio/BRA 2E19").
        return HistoryKeys.pendingLabel + "/" + no;
    }

    @Test
    public void pagamentoRegistraASaidaETiraOCarroDoPatio() throws Exception {
        // From the prices used below, a small car is charged 40 and a large one 60.
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        Map<String, Object> carro = entrada(principal, "BRA2E19", R.id.rb_pequeno, "Lavagem", 40, 60);
        clicar(principal, R.id.patioId);
        PatioActivity patio = seguir(principal, PatioActivity.class);
        // This test reaches the exit sheet from the yard list instead of a QR scan.
        patio.carList.performItemClick(null, 0, 0);
        SaidaActivity saida = seguir(patio, SaidaActivity.class);
        mostrar(saida);
        clicar(saida, R.id.botaoPagamento);
        PagamentoActivity pagamento = seguir(saida, PagamentoActivity.class);

        // 50 received for a 40 charge gives R$ 10,00 of change.
        digitar(pagamento, R.id.et_valor_recebido, "50");
        assertEquals("R$ 10,00", pagamento.troco.getText().toString());
        clicar(pagamento, R.id.bt_saida);

        assertFalse(ler(caminho("patio/BRA 2E19")).exists());
        Map<String, Object> registro = historico("BRA 2E19");
        // The history keeps the charged 40 as valorRecebido, not the 50 handed over.
        assertEquals(40.0, num(registro.get("valorRecebido")), 0.001);
        assertEquals("Dinheiro", registro.get("formaPagamento"));
        assertEquals("Gil", registro.get("funcionarioSaida"));
        assertEquals(permanencia(registro), registro.get("permanencia"));
        String saidaEm = (String) registro.get("dataSaida");
        // dataSaida is dd/MM/yyyy..., so characters 6 to 10 are the year and 3 to 5 the month; the
        // cash key is plate, a dash, then the car id.
        Map<String, Object> caixa = mapa(ler(caminho("caixa/" + saidaEm.substring(6, 10) + "/" + saidaEm.substring(3, 5) + "/BRA 2E19-" + carro.get("id"))));
        assertEquals(40.0, num(caixa.get("valorRenda")), 0.001);
        assertEquals("Lavagem (1)", mapa(ler(caminho("carros/BRA 2E19"))).get("historicoServicos"));
        // History is grouped by exit year, then plate, then the car's sort key.
        assertTrue(ler(caminho("historicoCarros" + saidaEm.substring(6, 10) + "/BRA 2E19/" + carro.get("dataOrdenacao"))).exists());
        // Both the payment screen and the yard list finish after a completed exit.
        assertTrue(pagamento.isFinishing());
        assertTrue(patio.isFinishing());
    }

    @Test
    public void descontoTrocoEValorRecebidoMenorQueOCobrado() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        configurar("habilitarDesconto", true);
        Map<String, Object> carro = entrada(principal, "CDE3F45", R.id.rb_grande, "Lavagem", 40, 60);
        PagamentoActivity pagamento = pagamento(principal, carro);
        // A large car is charged 60 before any discount.
        assertEquals("R$ 60,00", pagamento.totalCalculado.getText().toString());

        // 50 is below 60, so the exit is refused and the car stays in the yard.
        digitar(pagamento, R.id.et_valor_recebido, "50");
        clicar(pagamento, R.id.bt_saida);
        assertEquals("Valor recebido precisa ser maior ou igual ao valor cobrado", ultimoToast());
        assertTrue(ler(caminho("patio/CDE 3F45")).exists());

        // A 70 discount exceeds the 60 charged and is refused as it is typed; 15 brings the charge
        // to 45, and the 50 already received gives 5 of change.
        digitar(pagamento, R.id.et_valor_desconto, "70");
        assertEquals("O desconto não pode ser maior do que o valor cobrado", ultimoToast());
        digitar(pagamento, R.id.et_valor_desconto, "15");
        assertEquals("R$ 45,00", pagamento.totalCalculado.getText().toString());
        assertEquals("R$ 5,00", pagamento.troco.getText().toString());
        clicar(pagamento, R.id.bt_saida);

        Map<String, Object> registro = historico("CDE 3F45");
        // The history keeps the net 45 received and the 15 discount apart.
        assertEquals(45.0, num(registro.get("valorRecebido")), 0.001);
        assertEquals(15.0, num(registro.get("desconto")), 0.001);
        assertFalse(ler(caminho("patio/CDE 3F45")).exists());
    }

    @Test
    public void descontoRecusadoNaoValeNaSaida() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        configurar("habilitarDesconto", true);
        Map<String, Object> carro = entrada(principal, "FGH4I56", R.id.rb_grande, "Lavagem", 40, 60);
        PagamentoActivity pagamento = pagamento(principal, carro);
        // The refused discount is not applied and nothing was received, so the exit is still
        // refused and the car stays.
        digitar(pagamento, R.id.et_valor_desconto, "70");
        assertEquals("O desconto não pode ser maior do que o valor cobrado", ultimoToast());
        clicar(pagamento, R.id.bt_saida);
        assertEquals("Valor recebido precisa ser maior ou igual ao valor cobrado", ultimoToast());
        assertTrue(ler(caminho("patio/FGH 4I56")).exists());
    }

    @Test
    public void servicoSemPrecoNoComprovanteEmPdf() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        configurar("habilitarPDF", true);
        cadastrarServico("Polimento", 40);
        // Removed from the catalogue while the yard is empty, as a quote that named it stays.
        removerServico(principal, "Polimento");
        // The car is entered with the removed service at 40, so the check-out must finish with PDF
        // receipts on even though the catalogue no longer prices that service.
        Map<String, Object> carro = entrada(principal, "GHI5J67", R.id.rb_pequeno, "Polimento", 40, 60);
        PagamentoActivity pagamento = pagamento(principal, carro);
        digitar(pagamento, R.id.et_valor_recebido, "40");
        clicar(pagamento, R.id.bt_saida);
        assertEquals(40.0, num(historico("GHI 5J67").get("valorRecebido")), 0.001);
        assertTrue(pagamento.isFinishing());
    }

    @Test
    public void valorRecebidoComVirgulaDecimalNaSaida() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        // The received value is typed with a comma decimal and is still read as 40.
        pagar(principal, entrada(principal, "JKL7M89", R.id.rb_pequeno, "Lavagem", 40, 60), "40,00");
        assertEquals(40.0, num(historico("JKL 7M89").get("valorRecebido")), 0.001);
    }

    @Test
    public void historicoComNomeQueComecaOutroServico() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        cadastrarServico("Lavagem completa", 30);
        cadastrarServico("Cera", 10);
        // The same plate is checked out twice; the second visit has two services, one whose name
        // starts with the first visit's service.
        pagar(principal, entrada(principal, "HIJ6K78", R.id.rb_pequeno, "Lavagem", 40, 60), "40");
        pagar(principal, entrada(principal, "HIJ6K78", R.id.rb_pequeno, "Lavagem completa, Cera", 40, 60), "40");
        // Each service keeps its own count, one per line in order of first appearance, so
        // "Lavagem" is not counted again by "Lavagem completa".
        assertEquals("Lavagem (1)\nLavagem completa (1)\nCera (1)", mapa(ler(caminho("carros/HIJ 6K78"))).get("historicoServicos"));
    }

    private static void cadastrarServico(String nome, double valor) {
        Service s = new Service();
        s.setNome(nome);
        s.setValorCarroPequeno(valor);
        // The key is the name in lower case with spaces removed, e.g. "Lavagem completa" becomes
        // lavagemcompleta; only the small-car price is set.
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato").child(nome.toLowerCase().replaceAll(" ", "")).setValue(s);
        idle();
    }

    /** Main screen -> admin area -> Serviços: the service's own remove button and its dialog. */
    private static void removerServico(ActivityPrincipal principal, String nome) {
        // The admin password is the one this file's businesses are created with.
        ConfiguracoesActivity config = administracao(principal, "senha12");
        clicar(config, R.id.bt_servicos);
        ListView lista = seguir(config, ServicosActivity.class).findViewById(R.id.lista_servicos);
        // All rows are scanned; the matching row's remove button opens a dialog that must be
        // confirmed.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View linha = lista.getAdapter().getView(i, null, lista);
            if (nome.equals(((TextView) linha.findViewById(R.id.tv_list_nome_servico)).getText().toString())) {
                linha.findViewById(R.id.bt_list_remover_servico).performClick();
                idle();
                clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
            }
        }
        // For a one-word name such as Polimento this is the same key cadastrarServico wrote.
        assertFalse(ler(HistoryKeys.pendingLabel + "/servicosLavaJato/" + nome.toLowerCase()).exists());
    }

    private static void pagar(ActivityPrincipal principal, Map<String, Object> carro, String recebido) {
        PagamentoActivity pagamento = pagamento(principal, carro);
        digitar(pagamento, R.id.et_valor_recebido, recebido);
        clicar(pagamento, R.id.bt_saida);
    }

    @Test
    public void cadaFormaDePagamentoEntraNoSeuTotalDoDia() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        // Each row holds the plate, the size radio, the payment radio and the payment form
        // expected in the history.
        Object[][] carros = {{"FGH4I56", R.id.rb_pequeno, R.id.rb_em_especie_saida, "Dinheiro"},
                {"IJK5L67", R.id.rb_grande, R.id.rb_cartao_debito_saida, "Débito"},
                {"LMN6O78", R.id.rb_pequeno, R.id.rb_pix_saida, "PIX"}};
        for (Object[] c : carros) {
            PagamentoActivity pagamento = pagamento(principal, entrada(principal, (String) c[0], (Integer) c[1], "Lavagem", 40, 60));
            clicar(pagamento, (Integer) c[2]);
            digitar(pagamento, R.id.et_valor_recebido, "100");
            clicar(pagamento, R.id.bt_saida);
        }
        for (Object[] c : carros) {
            // Inserts the space after the third character, e.g. FGH4I56 becomes FGH 4I56.
            String placa = ((String) c[0]).substring(0, 3) + " " + ((String) c[0]).substring(3);
            Map<String, Object> registro = historico(placa);
            assertEquals(c[3], registro.get("formaPagamento"));
            assertEquals((Integer) c[1] == R.id.rb_grande ? 60.0 : 40.0, num(registro.get("valorTotal")), 0.001);
        }
        // Cash holds only the 40 car; debit at 60 and PIX at 40 together give the 100 shown as
        // card, and the day totals 140.
        assertEquals("40,00", principal.valorDinheiroText.getText().toString());
        assertEquals("100,00", principal.valorCartaoText.getText().toString());
        assertEquals("140,00", principal.valorDiarioText.getText().toString());
    }

    @Test
    public void pagarDepoisGravaOPagamentoPendente() {
        ActivityPrincipal principal = negocio("Cera", 30, 45);
        configurar("habilitarPagamentoPosterior", true);
        Map<String, Object> carro = entrada(principal, "OPQ7R89", R.id.rb_grande, "Cera", 30, 45);
        PagamentoActivity pagamento = pagamento(principal, carro);
        // The pay-later button shows only because habilitarPagamentoPosterior was set before the
        // screen opened.
        assertEquals(View.VISIBLE, pagamento.botaoPagarDepois.getVisibility());

        clicar(pagamento, R.id.bt_pagar_depois);
        // The pending record is keyed by car id, a dash and the plate, and keeps the large-car
        // total of 45.
        Map<String, Object> pendente = mapa(ler(caminho("pagamentoPendente/" + carro.get("id") + "-OPQ 7R89")));
        assertEquals(45.0, num(pendente.get("valorTotal")), 0.001);
        assertEquals("Gil", pendente.get("funcionarioSaida"));
        assertFalse(ler(caminho("patio/OPQ 7R89")).exists());
        // The car leaves the yard and its noEstacionamento is reset to 0 though nothing was paid.
        assertEquals(0L, ler(caminho("carros/OPQ 7R89/noEstacionamento")).getValue());
    }

    @Test
    public void convenioCadastradoEOferecidoNaEntradaECobradoNoControle() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        // The agreement icon on the main screen stays hidden until an agreement is registered.
        assertEquals(android.view.View.INVISIBLE, principal.findViewById(R.id.iv_convenio).getVisibility());
        cadastrarConvenios(principal, "senha12", "Frota Sul");
        assertEquals(android.view.View.VISIBLE, principal.findViewById(R.id.iv_convenio).getVisibility());
        Map<String, Object> carro = entrada(principal, "VWX1Y23", R.id.rb_pequeno, "Lavagem", 40, 60, 1);
        // The entered car carries the agreement and its contact as the client name.
        assertEquals("Frota Sul", carro.get("convenio"));
        assertEquals("Contato Frota Sul", carro.get("nomeCliente"));
        // For an agreement car the exit button needs no received value; it writes the charge under
        // cobrancaConvenios instead.
        clicar(pagamento(principal, carro), R.id.bt_saida);
        assertTrue(ler(caminho("cobrancaConvenios/Frota Sul/" + carro.get("id") + "-VWX 1Y23")).exists());

        clicar(principal, R.id.iv_convenio);
        ControleConveniosActivity controle = seguir(principal, ControleConveniosActivity.class);
        android.widget.ListView lista = controle.findViewById(R.id.lv_cobranca_convenios);
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        idle();
        // Only one agreement exists, so row 0 is Frota Sul, owing the small-car 40.
        assertEquals("R$ 40,00", controle.valorText.getText().toString());
        clicar(controle, R.id.bt_efetuar_pagamento_convenio);
        clicarBotaoDialogo(DialogInterface.BUTTON_NEGATIVE);   // no file
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);   // confirm the payment
        assertEquals("Pagamento efetuado", ultimoToast());
        assertFalse(ler(caminho("cobrancaConvenios/Frota Sul")).exists());
    }

    @Test
    public void carroDeConvenioFicaEmCobrancaConvenios() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        cadastrarConvenios(principal, "senha12", "Frota Sul");
        Map<String, Object> carro = entrada(principal, "STU8V90", R.id.rb_pequeno, "Lavagem", 40, 60);
        lerQr(principal, carro.get("id") + "/STU 8V90");
        SaidaActivity saida = seguir(principal, SaidaActivity.class);
        mostrar(saida);
        // Menu item 500 opens a dialog whose payment-form spinner at position 1, once confirmed,
        // turns the car into an agreement car, as the payment screen then shows the agreement name
        // in the change field.
        saida.onOptionsItemSelected(new RoboMenuItem(500));
        ((Spinner) ultimoDialogo().findViewById(R.id.sp_forma_pagamento)).setSelection(1);
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        clicar(saida, R.id.botaoPagamento);
        PagamentoActivity pagamento = seguir(saida, PagamentoActivity.class);
        assertEquals("Frota Sul", pagamento.troco.getText().toString());

        clicar(pagamento, R.id.bt_saida);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Convênio: Carro registrado para pagamento posterior"));
        // The billing record keeps the small-car total of 40 and the car leaves the yard.
        Map<String, Object> cobranca = mapa(ler(caminho("cobrancaConvenios/Frota Sul/" + carro.get("id") + "-STU 8V90")));
        assertEquals(40.0, num(cobranca.get("valorTotal")), 0.001);
        assertFalse(ler(caminho("patio/STU 8V90")).exists());
    }

    @Test
    public void prismaVoltaASerLivreNaSaida() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        // The prism count and the prism nodes are written before prisms are switched on, so the
        // entry screen lists them.
        configurar("quantidadePrismas", 3);
        for (int i = 1; i <= 3; i++)
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas").child("" + i).setValue(new Prism("" + i));
        configurar("habilitarPrisma", true);

        Map<String, Object> carro = entradaComPrisma(principal, "WXY9Z01", "2");
        assertEquals("2", carro.get("prisma"));
        // Taking prism 2 at entry marks it unavailable until the exit frees it.
        assertEquals(false, ler(caminho("prismas/2/disponivel")).getValue());

        PagamentoActivity pagamento = pagamento(principal, carro);
        digitar(pagamento, R.id.et_valor_recebido, "40");
        clicar(pagamento, R.id.bt_saida);
        assertEquals(true, ler(caminho("prismas/2/disponivel")).getValue());
    }

    private static Map<String, Object> entradaComPrisma(ActivityPrincipal principal, String placa, String prisma) {
        clicar(principal, R.id.entradaId);
        com.mellatra.meulavajato.activity.CadastroActivity cadastro = seguir(principal, com.mellatra.meulavajato.activity.CadastroActivity.class);
        Spinner prismas = cadastro.findViewById(R.id.sp_prisma);
        // Selects the spinner entry equal to the prism text; if none matches, the spinner keeps
        // its default.
        for (int i = 0; i < prismas.getCount(); i++)
            if (prisma.equals(prismas.getItemAtPosition(i)))
                prismas.setSelection(i);
        idle();
        digitar(cadastro, R.id.et_placa, placa);
        clicar(cadastro, R.id.rb_pequeno);
        clicar(cadastro, R.id.bt_selecionar_servicos);
        android.content.Intent seletor = shadowOf(cadastro).getNextStartedActivity();
        // The service picker is not run; its result is faked with the extras the entry screen
        // reads, one service at a small-car price of 40.
        shadowOf(cadastro).receiveResult(seletor, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("servicosSelecionados", "Lavagem").putExtra("valorPequeno", 40.0));
        idle();
        clicar(cadastro, R.id.botao_entrar);
        // Returns the yard record, keyed by the plate with the space.
        return mapa(ler(caminho("patio/" + placa.substring(0, 3) + " " + placa.substring(3))));
    }

    @Test
    public void pixMostraOQrCodeDaConfiguracaoEAChave() throws Exception {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        // The current time is appended so the configured payload differs on each run and the
        // decoded QR has to come from it.
        String payload = "00020126360014BR.GOV.BCB.PIX0114+5511987654321" + DateUtils.formatDate("HHmmss", new Date());
        configurar("qrCodePagamento", payload);
        configurar("chavePIX", "+5511987654321");
        configurar("tipoChavePIX", "Telefone");
        PagamentoActivity pagamento = pagamento(principal, entrada(principal, "ZAB1C23", R.id.rb_pequeno, "Lavagem", 40, 60));

        pagamento.onOptionsItemSelected(new RoboMenuItem(R.id.item_qr_code));
        // The dialog labels the key with its configured type.
        assertEquals("Telefone: +5511987654321", ((TextView) ultimoDialogo().findViewById(R.id.tv2)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) ultimoDialogo().findViewById(R.id.iv)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR bitmap shown is decoded with ZXing and must give back exactly the configured
        // payload.
        String lido = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(payload, lido);
        assertNotEquals(View.GONE, ultimoDialogo().findViewById(R.id.tv).getVisibility());
    }
}

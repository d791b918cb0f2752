package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.HistoricoActivity;
import com.mellatra.meulavajato.activity.HistoricoDeHojeActivity;
import com.mellatra.meulavajato.activity.OutrasConfiguracoesActivity;
import com.mellatra.meulavajato.activity.PdfViewerActivity;

import java.io.File;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.carwash.HistoryKeys;
import app.database.BancoDados;
import app.dto.CarDto;
import app.parking.model.Sale;
import app.settings.DateUtils;
import repository.SaleRepository;

/**
 * J28 today's history and history by date (services, sales) with corrections; J30 the PDF viewer.
 * The history records are seeded the way the check-out writes them: a CarDto through
 * BancoDados.salvarSaida (historico[YYYY]/dd-MM-yyyy/numero-placa) and a Sale through
 * SaleRepository.register (vendas/dd-MM-yyyy/yyyyMMddHHmmss).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoricoTest {
    private static final String SENHA = "segredo1";

    @Before
    public void setUp() throws Exception {
        limpar();
    }

    private ActivityPrincipal negocio() {
        return criarNegocio(unico("dono") + "@mail.example", SENHA, unico("Brilho"), "Ana Souza");
    }

    /** As PagamentoActivity leaves it: exit "dd/MM/yyyy - HH:mm:ss", entry Date.toString(), amounts. */
    static CarDto saida(String numero, String placa, String dia, String hora, double valor, String forma) {
        Date entrada = DateUtils.parseDateWithPattern("dd/MM/yyyy HH:mm:ss", dia + " " + hora);
        CarDto c = new CarDto();
        c.setNumero(numero);
        c.setPlaca(placa);
        c.setDataEntrada(entrada.toString());
        c.setDataSaida(dia + " - " + hora);
        c.setDataOrdenacao(DateUtils.formatDate("yyyyMMddHHmmss", entrada));
        c.setPermanencia("00:40:00");
        c.setServicos("Lavagem simples");
        c.setValorEmServicos(valor);
        c.setValorTotal(valor);
        c.setValorRecebido(valor);
        c.setFormaPagamento(forma);
        new BancoDados().salvarSaida(c, false);
        return c;
    }

    static Sale venda(String dia, String hora, String produtos, double valor, String forma) {
        Sale s = new Sale();
        s.setDataVenda(dia);
        s.setHoraVenda(hora);
        s.setProdutos(produtos);
        s.setValorTotal(valor);
        s.setValorRecebido(valor);
        s.setVendedor("Ana Souza");
        s.setFormaPagamento(forma);
        new SaleRepository().register(s);
        return s;
    }

    static ConfiguracoesActivity admin(ActivityPrincipal principal) {
        return administracao(principal, SENHA);
    }

    private static View linha(ListView lista, int i) {
        shadowOf(lista).populateItems();
        return lista.getChildAt(i);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row's edit icon -> dialog spinner -> Ok. */
    private static void trocarForma(View linha, int icone, String forma) {
        linha.findViewById(icone).performClick();
        idle();
        AlertDialog d = (AlertDialog) ultimoDialogo();
        Spinner sp = d.findViewById(R.id.sp_forma_pagamento);
        for (int i = 0; i < sp.getCount(); i++) {
            if (sp.getItemAtPosition(i).equals(forma)) {
                sp.setSelection(i);
            }
        }
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void historicoDeHojeListaAsSaidasETrocaAFormaDePagamento() {
        ActivityPrincipal principal = negocio();
        String hoje = DateUtils.formatDate("dd/MM/yyyy", new Date());
        saida("1", "ABC1D23", hoje, "09:10:00", 40.0, "Dinheiro");
        saida("2", "XYZ9K87", hoje, "10:20:30", 55.5, "Crédito");

        clicar(principal, R.id.tv_total_acessos);
        HistoricoDeHojeActivity hist = seguir(principal, HistoricoDeHojeActivity.class);
        ListView lista = hist.findViewById(R.id.lista_historico_de_hoje);
        assertEquals(2, lista.getAdapter().getCount());
        View l2 = linha(lista, 1);
        assertEquals("XYZ9K87", texto(l2, R.id.tv_placa_historico));
        assertEquals("R$ 55,50", texto(l2, R.id.tv_valor_historico));
        assertEquals("Saída: 10:20:30", texto(l2, R.id.tv_hora_saida_historico));
        assertEquals("Entrada: 10:20:30", texto(l2, R.id.tv_hora_entrada_historico));
        assertEquals(View.VISIBLE, l2.findViewById(R.id.iv_editar_forma_pagamento).getVisibility());

        trocarForma(l2, R.id.iv_editar_forma_pagamento, "PIX");
        assertEquals("Forma de pagamento atualizada!", ultimoToast());
        String dia = hoje.replace("/", "-");
        assertEquals("PIX", ler(HistoryKeys.pendingLabel + "/" + HistoryKeys.historyKey + "/" + dia
                + "/2-XYZ9K87/formaPagamento").getValue());
        assertEquals("PIX", ler(HistoryKeys.pendingLabel + "/" + HistoryKeys.carHistoryKey + "/XYZ9K87/"
                + DateUtils.formatDate("yyyyMMddHHmmss", DateUtils.parseDateWithPattern("dd/MM/yyyy HH:mm:ss", hoje + " 10:20:30"))
                + "/formaPagamento").getValue());
    }

    @Test
    public void historicoPorDataDeServicosEscolheODiaERecusaDataIncompleta() {
        ActivityPrincipal principal = negocio();
        saida("7", "DEF4G56", "03/02/2025", "08:00:00", 30.0, "Débito");
        saida("8", "GHI7J89", "03/02/2025", "11:00:00", 25.0, "Dinheiro");
        saida("9", "JKL1M23", "04/02/2025", "11:00:00", 99.0, "Dinheiro");

        ConfiguracoesActivity config = admin(principal);
        clicar(config, R.id.bt_historico);
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        HistoricoActivity hist = seguir(config, HistoricoActivity.class);

        digitar(hist, R.id.et_data_historico, "03-02-25");
        clicar(hist, R.id.bt_consultar_historico);
        assertEquals("Informe uma data válida para consulta", ultimoToast());

        digitar(hist, R.id.et_data_historico, "03-02-2025");
        clicar(hist, R.id.bt_consultar_historico);
        ListView lista = hist.findViewById(R.id.lista_historico);
        assertEquals(2, lista.getAdapter().getCount());
        View l1 = linha(lista, 0);
        assertEquals("DEF4G56", texto(l1, R.id.tv_placa_historico));
        trocarForma(l1, R.id.iv_editar_forma_pagamento, "Em espécie");
        assertEquals("Dinheiro", ler(HistoryKeys.pendingLabel + "/historico2025/03-02-2025/7-DEF4G56/formaPagamento").getValue());
    }

    @Test
    public void historicoPorDataDeVendasTrocaAFormaDePagamento() {
        ActivityPrincipal principal = negocio();
        venda("05/03/2025", "14:00:00", "Cera(2), Cheirinho(1)", 48.0, "Dinheiro");
        Sale s = venda("05/03/2025", "15:30:00", "Flanela(3)", 15.0, "Débito");

        ConfiguracoesActivity config = admin(principal);
        clicar(config, R.id.bt_historico);
        clicarBotaoDialogo(AlertDialog.BUTTON_NEGATIVE);
        HistoricoActivity hist = seguir(config, HistoricoActivity.class);
        digitar(hist, R.id.et_data_historico, "05-03-2025");
        clicar(hist, R.id.bt_consultar_historico);

        ListView lista = hist.findViewById(R.id.lista_historico);
        assertEquals(2, lista.getAdapter().getCount());
        View l2 = linha(lista, 1);
        assertEquals("Valor: 15,00", texto(l2, R.id.tv_valor_recebido_venda_historico));
        assertEquals("Flanela(3)", texto(l2, R.id.tv_produtos_venda_historico));
        trocarForma(l2, R.id.ib_editar_forma_pagamento, "PIX");
        assertEquals("PIX", ler(HistoryKeys.pendingLabel + "/vendas/05-03-2025/" + s.getOrdenacaoDataNumero()
                + "/formaPagamento").getValue());
    }

    @Test
    public void pdfDoHistoricoAbreNoVisualizadorECompartilha() throws Exception {
        ActivityPrincipal principal = negocio();
        String hoje = DateUtils.formatDate("dd/MM/yyyy", new Date());
        saida("3", "MNO2P34", hoje, "12:00:00", 70.0, "PIX");
        clicar(principal, R.id.tv_total_acessos);
        HistoricoDeHojeActivity hist = seguir(principal, HistoricoDeHojeActivity.class);
        View l1 = linha((ListView) hist.findViewById(R.id.lista_historico_de_hoje), 0);
        l1.findViewById(R.id.iv_compartilhar_pdf).performClick();
        idle();
        Intent aberto = shadowOf(hist).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), aberto.getComponent().getClassName());
        File pdf = new File(aberto.getStringExtra("file"));
        assertTrue(pdf.getName().contains("MNO2P34"));
        assertTrue(pdf.length() > 0);

        PdfViewerActivity viewer = abrir(PdfViewerActivity.class, aberto);
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.compartilhar_pdf)));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("application/pdf", envio.getType());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mellatra.meulavajato.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(pdf.getName()));

        // PDF turned off in the settings: the icon only explains where to turn it on.
        ConfiguracoesActivity config = admin(principal);
        clicar(config, R.id.bt_outras_configuracoes);
        OutrasConfiguracoesActivity outras = seguir(config, OutrasConfiguracoesActivity.class);
        clicar(outras, R.id.st_configuracao_habilitar_pdf);
        assertEquals(Boolean.FALSE, ler(HistoryKeys.pendingLabel + "/configuracoes/habilitarPDF").getValue());
        l1.findViewById(R.id.iv_compartilhar_pdf).performClick();
        idle();
        assertEquals("Habilite a opção que permite gerar PDF em 'Outras configurações'", ultimoToast());
        assertEquals(null, shadowOf(hist).getNextStartedActivity());
    }
}

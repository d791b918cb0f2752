/*
 * Robolectric tests of the main screen, driven through the AppFlow helpers, that check its yard
 * counts, amount to receive, badges, data-driven icons and cash widgets. Before each test, setUp
 * runs limpar, creates a business and stores one "Lavagem" service with a price for each vehicle
 * size. The helpers fill entry or scheduling forms through the service picker, set dates and times
 * in the picker dialogs, and flip switches in the admin settings. Each test then reads views of
 * the current main screen, held in principal, through texto and visivel.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static com.mellatra.meulavajato.PatioSaidaTest.lerQr;
import static com.mellatra.meulavajato.PatioSaidaTest.mostrar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.DespesasActivity;
import com.mellatra.meulavajato.activity.LoginActivity;
import com.mellatra.meulavajato.activity.OutrasConfiguracoesActivity;
import com.mellatra.meulavajato.activity.PagamentoActivity;
import com.mellatra.meulavajato.activity.SaidaActivity;
import com.mellatra.meulavajato.activity.SelecionarServicosActivity;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.Service;

/** J6: the main screen's yard counts, pending value, badges, icons shown by the data, and the cash widgets. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {
    /**
     * The same password creates the business, opens the admin area in ligar and vinculoDeConvenios
     * calls, and logs in again in sairEEntrar, so all of these must agree.
     */
    private static final String SENHA = "segredo7";
    /**
     * Brazilian formatting uses a comma as the decimal separator, so reais(25) gives "25,00",
     * which is how the screen shows money.
     */
    private static final Locale BR = new Locale("pt", "BR");
    /** Price of the one service by size: moto, small, intermediate, large, SUV, pickup. */
    private static final double[] PRECOS = {12, 25, 31, 40, 52, 63};
    /**
     * Reassigned in the logout test, so texto and visivel always read the most recent main screen.
     */
    private ActivityPrincipal principal;
    /**
     * Kept so sairEEntrar can log in again with the same account.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        limpar();
        email = unico("dono") + "@mail.example";
        principal = criarNegocio(email, SENHA, unico("Central"), "Rui Prado");
        // The service's name matches its database key, and formulario picks the picker's first
        // row, which depends on this being the service listed there.
        Service s = new Service();
        s.setNome("Lavagem");
        s.setValorMoto(PRECOS[0]);
        s.setValorCarroPequeno(PRECOS[1]);
        s.setValorCarroIntermediario(PRECOS[2]);
        s.setValorCarroGrande(PRECOS[3]);
        s.setValorSUV(PRECOS[4]);
        s.setValorPickup(PRECOS[5]);
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato").child("Lavagem").setValue(s);
        // Lets the write and the screen's listeners settle before any test reads the views.
        idle();
    }

    private static String texto(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Two decimals in the pt-BR locale, e.g. 144.0 becomes "144,00", compared against the screen
     * text.
     */
    private static String reais(double valor) {
        return String.format(BR, "%.2f", valor);
    }

    /** Entry (or schedule) form from the main screen, with the size chosen and "Lavagem" picked in the service picker. */
    private CadastroActivity formulario(int icone, String placa, int tamanho) {
        clicar(principal, icone);
        CadastroActivity cadastro = seguir(principal, CadastroActivity.class);
        digitar(cadastro, R.id.et_placa, placa);
        idle();
        clicar(cadastro, tamanho);
        clicar(cadastro, R.id.bt_selecionar_servicos);
        // The request is peeked before seguir moves to the picker, because receiveResult later
        // needs this same intent to route the picker's answer back to the form.
        android.content.Intent pedido = shadowOf(cadastro).peekNextStartedActivityForResult().intent;
        SelecionarServicosActivity sel = seguir(cadastro, SelecionarServicosActivity.class);
        ListView lista = sel.findViewById(R.id.lv_selecionar_servicos);
        // Row 0 is the single stored service, so this selects "Lavagem".
        lista.performItemClick(null, 0, 0);
        idle();
        clicar(sel, R.id.bt_confirmar_servicos);
        // Robolectric does not return results between activities by itself, so the picker's result
        // code and intent are handed to the form by hand.
        shadowOf(cadastro).receiveResult(pedido, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        idle();
        return cadastro;
    }

    /** The form's date and time pickers set to {@code dia} at {@code hora}:{@code minuto}. */
    private static void dataHora(CadastroActivity cadastro, Calendar dia, int hora, int minuto) {
        clicar(cadastro, R.id.ib_definir_data);
        // The cast relies on the date button having just opened a DatePickerDialog as the latest
        // dialog.
        DatePickerDialog data = (DatePickerDialog) ultimoDialogo();
        // Calendar.MONTH is zero-based, the same convention updateDate expects, so the value
        // passes through unchanged.
        data.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        data.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        clicar(cadastro, R.id.ib_definir_horario);
        TimePickerDialog tempo = (TimePickerDialog) ultimoDialogo();
        tempo.updateTime(hora, minuto);
        tempo.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Same time of day, shifted by whole days: daquiA(0) is today, daquiA(2) is two days ahead.
     */
    private static Calendar daquiA(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c;
    }

    /** Admin area -> settings: taps the given switches. */
    private void ligar(int... switches) {
        ConfiguracoesActivity config = administracao(principal, SENHA);
        clicar(config, R.id.bt_outras_configuracoes);
        OutrasConfiguracoesActivity outras = seguir(config, OutrasConfiguracoesActivity.class);
        // Each id is clicked once, so a switch flips from its current state rather than being
        // forced on.
        for (int id : switches) {
            clicar(outras, id);
        }
    }

    /**
     * Returns a View visibility constant, compared with VISIBLE or INVISIBLE in the tests.
     */
    private int visivel(int id) {
        return principal.findViewById(id).getVisibility();
    }

    // ---------------------------------------------------------------- yard counts and pending value

    @Test
    public void patioContaOsVeiculosPorTamanhoEOValorAReceber() {
        int[] tamanhos = {R.id.rb_moto, R.id.rb_pequeno, R.id.rb_intermediario, R.id.rb_grande, R.id.rb_suv, R.id.rb_pickup};
        int[] contagens = {R.id.tv_qtd_moto, R.id.tv_qtd_carro_pequeno, R.id.tv_qtd_carro_intermediario,
                R.id.tv_qtd_carro_grande, R.id.tv_qtd_suv, R.id.tv_qtd_pickup};
        // One moto, two large, one SUV: aReceber = 12 + 40 + 40 + 52 = 144, and placa ends at 4.
        int[] quantos = {1, 0, 0, 2, 1, 0};
        double aReceber = 0;
        int placa = 0;
        for (int t = 0; t < tamanhos.length; t++) {
            for (int n = 0; n < quantos[t]; n++) {
                // The pre-increment numbers the plates ABC1001 to ABC1004, one per entry.
                clicar(formulario(R.id.entradaId, "ABC" + (1000 + ++placa), tamanhos[t]), R.id.botao_entrar);
                aReceber += PRECOS[t];
            }
        }
        for (int t = 0; t < contagens.length; t++) {
            assertEquals("" + quantos[t], texto(principal, contagens[t]));
        }
        assertEquals("" + placa, texto(principal, R.id.tv_numero_estacionados));
        assertEquals(reais(aReceber), texto(principal, R.id.tv_valor_a_receber));
        // The daily value equals the amount to receive because no car has been paid yet.
        assertEquals(reais(aReceber), texto(principal, R.id.tv_valor_diario));

        // A plate typed wrong is refused and counts nothing
        CadastroActivity errada = formulario(R.id.entradaId, "AB1", R.id.rb_pequeno);
        clicar(errada, R.id.botao_entrar);
        assertEquals("Informe uma placa válida", ultimoToast());
        assertEquals("0", texto(principal, R.id.tv_qtd_carro_pequeno));
        assertEquals("" + placa, texto(principal, R.id.tv_numero_estacionados));
    }

    /** Logs out from the main screen and logs in again: the new main screen. */
    private ActivityPrincipal sairEEntrar(ActivityPrincipal tela) {
        // Logout goes through the options menu handler directly, with a fake menu item.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.item_sair));
        idle();
        LoginActivity login = seguir(tela, LoginActivity.class);
        entrar(login, email, SENHA);
        return seguir(login, ActivityPrincipal.class);
    }

    @Test
    public void telaFechadaAoSairNaoSegueMaisAsDespesasNemOPatio() {
        // The second main screen of the process, opened with the business already known.
        ActivityPrincipal antiga = sairEEntrar(principal);
        principal = sairEEntrar(antiga);
        clicar(formulario(R.id.entradaId, "ABC1234", R.id.rb_pequeno), R.id.botao_entrar);
        clicar(principal, R.id.iv_acessar_despesas);
        DespesasActivity despesas = seguir(principal, DespesasActivity.class);
        digitar(despesas, R.id.et_descricao_despesa, "Sabão");
        digitar(despesas, R.id.et_valor_despesa, "25");
        clicar(despesas, R.id.bt_salvar_despesa);
        // The new screen reflects both the car entered and the expense saved.
        assertEquals("1", texto(principal, R.id.tv_numero_estacionados));
        assertEquals("25,00", principal.valorDespesasText.getText().toString());
        // The closed screen still shows zero, so it stopped listening when the user logged out.
        assertEquals("0", texto(antiga, R.id.tv_numero_estacionados));
        assertEquals("0,00", antiga.valorDespesasText.getText().toString());
    }

    // ---------------------------------------------------------------- badges

    @Test
    public void seloDeAgendadosContaSoOsDeHojeQueNaoEntraram() {
        assertEquals(View.INVISIBLE, visivel(R.id.iv_numero_veiculos_agendados));
        // Two schedules for today and one two days ahead, so the badge should read 2.
        int[] dias = {0, 0, 2};
        for (int i = 0; i < dias.length; i++) {
            CadastroActivity agenda = formulario(R.id.iv_agendar_cliente, "AGD" + (2000 + i), R.id.rb_pequeno);
            // Minute 50 + i gives each schedule its own time: 23:50, 23:51 and 23:52.
            dataHora(agenda, daquiA(dias[i]), 23, 50 + i);
            clicar(agenda, R.id.botao_entrar);
            // Saving a schedule closes the form.
            assertTrue(agenda.isFinishing());
        }
        assertEquals(View.VISIBLE, visivel(R.id.iv_numero_veiculos_agendados));
        assertEquals(View.VISIBLE, visivel(R.id.tv_numero_veiculos_agendados));
        assertEquals("2", texto(principal, R.id.tv_numero_veiculos_agendados));
        // Scheduled cars are not in the yard yet
        assertEquals("0", texto(principal, R.id.tv_numero_estacionados));
        assertEquals(reais(0), texto(principal, R.id.tv_valor_a_receber));
    }

    @Test
    public void seloDeAtrasadosContaAsEntregasPrevistasParaAteUmaHora() {
        // Delivery forecast is switched on first, so the form's date and time act as the expected
        // delivery.
        ligar(R.id.st_habilitar_previsao_entrega);
        Calendar agora = Calendar.getInstance();
        CadastroActivity atrasada = formulario(R.id.entradaId, "LAT3001", R.id.rb_grande);
        // The forecast is set to the current minute, so this car counts as late on the badge.
        dataHora(atrasada, agora, agora.get(Calendar.HOUR_OF_DAY), agora.get(Calendar.MINUTE));
        clicar(atrasada, R.id.botao_entrar);
        assertEquals(View.VISIBLE, visivel(R.id.iv_numero_veiculo_patio_funcionario));
        assertEquals("1", texto(principal, R.id.tv_numero_veiculo_patio_funcionario));

        CadastroActivity amanha = formulario(R.id.entradaId, "LAT3002", R.id.rb_pequeno);
        // The same time tomorrow is not late: the badge stays at 1 while the yard holds 2 cars.
        dataHora(amanha, daquiA(1), agora.get(Calendar.HOUR_OF_DAY), agora.get(Calendar.MINUTE));
        clicar(amanha, R.id.botao_entrar);
        assertEquals("1", texto(principal, R.id.tv_numero_veiculo_patio_funcionario));
        assertEquals("2", texto(principal, R.id.tv_numero_estacionados));
    }

    // ---------------------------------------------------------------- icons shown by the data

    @Test
    public void iconeDePagamentosEmAbertoSegueOPendenteComAOpcaoLigada() {
        // Pay-later is switched on; with no pending payments its icon stays hidden.
        ligar(R.id.st_configuracao_habilitar_pagamento_posterior);
        assertEquals(View.INVISIBLE, visivel(R.id.iv_pagamentos_em_aberto));

        clicar(formulario(R.id.entradaId, "PEN4001", R.id.rb_suv), R.id.botao_entrar);
        // The yard record is keyed by the plate with a space, "PEN 4001", and its id forms the QR
        // content.
        String id = (String) mapa(ler(HistoryKeys.pendingLabel + "/patio/PEN 4001")).get("id");
        // The QR text is the record id and the plate joined by a slash.
        lerQr(principal, id + "/PEN 4001");
        SaidaActivity saida = seguir(principal, SaidaActivity.class);
        mostrar(saida);
        clicar(saida, R.id.botaoPagamento);
        PagamentoActivity pagamento = seguir(saida, PagamentoActivity.class);
        // Paying later writes a pagamentoPendente entry keyed by id and plate, shows the icon and
        // takes the car out of the yard.
        clicar(pagamento, R.id.bt_pagar_depois);
        assertTrue(ler(HistoryKeys.pendingLabel + "/pagamentoPendente/" + id + "-PEN 4001").exists());
        assertEquals(View.VISIBLE, visivel(R.id.iv_pagamentos_em_aberto));
        assertEquals("0", texto(principal, R.id.tv_numero_estacionados));
    }

    @Test
    public void vendasEConveniosAparecemQuandoHaProdutosEConvenios() {
        assertEquals(View.INVISIBLE, visivel(R.id.iv_vendas));
        assertEquals(View.INVISIBLE, visivel(R.id.iv_convenio));
        // configuracaoId2 is shown while there are neither products nor agreements.
        assertEquals(View.VISIBLE, visivel(R.id.configuracaoId2));

        ConfiguracoesActivity config = administracao(principal, SENHA);
        cadastrarProduto(config, "Cheirinho", "8", "3", "6");
        // One product is enough to show the sales icon, while the agreements icon stays hidden.
        assertEquals(View.VISIBLE, visivel(R.id.iv_vendas));
        assertEquals(View.INVISIBLE, visivel(R.id.iv_convenio));
        assertEquals(View.VISIBLE, visivel(R.id.configuracaoId2));

        cadastrarConvenios(principal, SENHA, "Frota Leste");
        assertEquals(View.VISIBLE, visivel(R.id.iv_vendas));
        assertEquals(View.VISIBLE, visivel(R.id.iv_convenio));
        // Once an agreement exists, configuracaoId takes the place of configuracaoId2, and
        // configuracaoId3 stays hidden.
        assertEquals(View.VISIBLE, visivel(R.id.configuracaoId));
        assertEquals(View.INVISIBLE, visivel(R.id.configuracaoId2));
        assertEquals(View.INVISIBLE, visivel(R.id.configuracaoId3));
    }

    // ---------------------------------------------------------------- cash widgets

    @Test
    public void olhoEscondeEMostraOCaixaEInfoExplicaAsFormasDePagamento() {
        // All eight cash widgets that the eye icon hides and shows together.
        int[] caixa = {R.id.tv_valor_diario, R.id.tv_valor_dinheiro, R.id.tv_valor_cartao, R.id.tv_valor_a_receber,
                R.id.tv_valor_despesas, R.id.tv_total_caixa, R.id.iv_acessar_despesas, R.id.iv_info_formas_pagamento};
        for (int id : caixa) {
            assertEquals(View.VISIBLE, visivel(id));
        }
        clicar(principal, R.id.iv_info_formas_pagamento);
        AlertDialog info = (AlertDialog) ultimoDialogo();
        assertTrue(info.isShowing());
        assertEquals("O valor recebido por todas as formas de pagamento (exceto em espécie) estão reunidas nesta opção.",
                ((TextView) info.findViewById(android.R.id.message)).getText().toString());
        // The positive button closes the info dialog.
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertFalse(info.isShowing());

        // The first tap hides every cash widget and swaps the eye to its crossed-out drawable; the
        // second tap restores both.
        clicar(principal, R.id.iv_visibilidade_caixa);
        for (int id : caixa) {
            assertEquals(View.INVISIBLE, visivel(id));
        }
        assertEquals(R.drawable.ic_visibility_off_black_24dp,
                shadowOf(((android.widget.ImageView) principal.findViewById(R.id.iv_visibilidade_caixa)).getDrawable()).getCreatedFromResId());
        clicar(principal, R.id.iv_visibilidade_caixa);
        for (int id : caixa) {
            assertEquals(View.VISIBLE, visivel(id));
        }
        assertEquals(R.drawable.ic_visibility_black_24dp,
                shadowOf(((android.widget.ImageView) principal.findViewById(R.id.iv_visibilidade_caixa)).getDrawable()).getCreatedFromResId());
    }
}

/*
 * Tests actions on cars already in the yard, using Robolectric: cancelling an entry from the yard
 * list with or without a received amount, deleting an exit from today's history behind a
 * confirmation number, rescheduling a booked car, and reprinting the entry ticket with its message
 * and PDF. Each test builds a new business through the static helpers of AppFlow and
 * PatioSaidaTest. It then drives the real activities by clicks and dialog buttons, calling idle
 * after each step. Finally it reads the stored nodes under pendingLabel to check what was written,
 * and reads what was printed from the stream returned by impressora.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static com.mellatra.meulavajato.PatioSaidaTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.HistoricoDeHojeActivity;
import com.mellatra.meulavajato.activity.PagamentoActivity;
import com.mellatra.meulavajato.activity.PatioActivity;
import com.mellatra.meulavajato.activity.PdfViewerActivity;
import com.mellatra.meulavajato.activity.SaidaActivity;

import java.io.File;
import java.io.PipedInputStream;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.carwash.HistoryKeys;
import app.dto.CarDto;
import app.firebase.DatabaseRoot;
import app.parking.model.Car;
import app.settings.DateUtils;

/** J14/J15 remainder: the yard list's cancel action, removal from today's history, rescheduling, the entry ticket's copies. */
@RunWith(RobolectricTestRunner.class)
public class PatioAcoesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from whatever limpar leaves behind.
        limpar();
    }

    /**
     * Writes one business setting under configuracoes of the current root, then lets pending work
     * run so the activities opened afterwards see it. The tests use it to turn on second copies,
     * PDF, messages and deletion rights.
     */
    private static void configurar(String chave, Object valor) {
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("configuracoes").child(chave).setValue(valor);
        idle();
    }

    /**
     * Prefixes a node path with the business root: "patio/CAN 1A23" becomes pendingLabel +
     * "/patio/CAN 1A23", the form that ler is given.
     */
    private static String caminho(String no) {
        return HistoryKeys.pendingLabel + "/" + no;
    }

    /**
     * Text of the last dialog's message view; if that dialog has no android.R.id.message view,
     * findViewById returns null and getText throws.
     */
    private static String mensagem() {
        return ((TextView) ultimoDialogo().findViewById(android.R.id.message)).getText().toString();
    }

    /** The yard list row of a plate: its cancel button (shown to the administrator), then "Sim". */
    private static void cancelarNaLista(PatioActivity patio, String placa) {
        // Finds the plate's index in the activity's car list. The plate must be there, otherwise i
        // runs past the end and get fails.
        int i = 0;
        while (!patio.cars.get(i).getPlaca().equals(placa))
            i++;
        // Builds a fresh row view for that index straight from the adapter, instead of relying on
        // children of a laid-out ListView.
        View linha = patio.carList.getAdapter().getView(i, null, patio.carList);
        View cancelar = linha.findViewById(R.id.bt_excluir_carro_lista_patio);
        // Fails here if the row hides the cancel button.
        assertEquals(View.VISIBLE, cancelar.getVisibility());
        cancelar.performClick();
        idle();
        assertEquals("Deseja cancelar a entrada deste carro?", mensagem());
        // The first "Sim" leads to a second dialog that asks for the received value; the callers
        // answer that one.
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Caso positivo, informe o valor e clique em Ok.\nCaso negativo, clique em Cancelar.", mensagem());
    }

    /**
     * Cancels two entries. The first has 12,50 received, which records the exit, a cash entry and
     * a printed receipt with a second copy. The second has nothing received, which records the
     * exit only.
     */
    @Test
    public void cancelarEntradaNaListaComValorRecebidoOuSemEImprimeOComprovante() throws Exception {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        // papel collects what the app prints; impresso reads it back between steps.
        PipedInputStream papel = impressora(principal);
        // Turns on the second-copy prompt that is checked after the first cancellation receipt.
        configurar("segundaViaReciboSaida", true);
        Map<String, Object> a = entrada(principal, "CAN1A23", R.id.rb_grande, "Lavagem", 40, 60);
        entrada(principal, "CAN4B56", R.id.rb_pequeno, "Lavagem", 40, 60);
        // Drains the entry tickets of both cars, so later reads see only the cancellation
        // receipts.
        impresso(papel);
        clicar(principal, R.id.patioId);
        PatioActivity patio = seguir(principal, PatioActivity.class);

        // Plates are typed without a space but stored with one after the third character, so the
        // list is searched for "CAN 1A23".
        cancelarNaLista(patio, "CAN 1A23");
        // Comma decimal as typed in the dialog; it is stored as 12.5.
        campoDoDialogo().setText("12,50");
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ler(caminho("patio/CAN 1A23")).exists());
        Map<String, Object> r = historico("CAN 1A23");
        assertEquals(12.5, num(r.get("valorRecebido")), 0.001);
        // valorTotal keeps the large-size price, 60, although only 12.5 was received.
        assertEquals(60.0, num(r.get("valorTotal")), 0.001);
        assertEquals("Dinheiro", r.get("formaPagamento"));
        assertEquals("00:00:00", r.get("permanencia"));
        String saidaEm = (String) r.get("dataSaida");
        // dataSaida reads dd/MM/yyyy - HH:mm:ss, so characters 6 to 10 are the year and 3 to 5 the
        // month. The cash record sits under caixa/<year>/<month>/<plate>-<yard id>.
        assertEquals(12.5, num(mapa(ler(caminho("caixa/" + saidaEm.substring(6, 10) + "/" + saidaEm.substring(3, 5) + "/CAN 1A23-" + a.get("id")))).get("valorRenda")), 0.001);
        // Compared with 0L because the database returns whole numbers as Long.
        assertEquals(0L, ler(caminho("carros/CAN 1A23/noEstacionamento")).getValue());

        assertEquals("Deseja imprimir o comprovante de cancelamento?", mensagem());
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        String via1 = impresso(papel);
        assertTrue(via1, via1.contains("- Comprovante de cancelamento -"));
        assertTrue(via1, via1.contains("Placa:       CAN 1A23"));
        // The receipt prints the exit time with its spaces removed, so "dd/MM/yyyy - HH:mm:ss"
        // appears as "dd/MM/yyyy-HH:mm:ss".
        assertTrue(via1, via1.contains("Saida:       " + saidaEm.replaceAll(" ", "")));
        assertEquals("Deseja imprimir a 2ª via do comprovante de cancelamento?", mensagem());
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        // The second copy must print exactly the same text as the first.
        assertEquals(via1, impresso(papel));

        // Nothing received: Cancelar registers the exit with no value and no payment method, and no cash record
        cancelarNaLista(patio, "CAN 4B56");
        // The negative button on the value dialog means nothing was received.
        clicarBotaoDialogo(DialogInterface.BUTTON_NEGATIVE);
        Map<String, Object> b = historico("CAN 4B56");
        assertEquals(0.0, num(b.get("valorRecebido")), 0.001);
        assertNull(b.get("formaPagamento"));
        assertFalse(ler(caminho("patio/CAN 4B56")).exists());
        // The month node still holds a single cash record, so the zero-value cancellation added
        // none. The path reuses the first car's exit month.
        assertEquals(1, mapa(ler(caminho("caixa/" + saidaEm.substring(6, 10) + "/" + saidaEm.substring(3, 5)))).size());
        // The print prompt appears even when no value was received.
        assertEquals("Deseja imprimir o comprovante de cancelamento?", mensagem());
    }

    /** The exit sheet of a car just entered, opened by its ticket's QR code, paid in full. */
    private static Map<String, Object> pago(ActivityPrincipal principal, String placa, int tamanho, String valor) {
        Map<String, Object> carro = entrada(principal, placa, tamanho, "Lavagem", 40, 60);
        // The QR content is the yard id and the formatted plate joined by a slash, the same form
        // the scan tests use.
        lerQr(principal, carro.get("id") + "/" + carro.get("placa"));
        SaidaActivity saida = seguir(principal, SaidaActivity.class);
        // Starts the exit clock before going to payment.
        mostrar(saida);
        clicar(saida, R.id.botaoPagamento);
        PagamentoActivity pagamento = seguir(saida, PagamentoActivity.class);
        digitar(pagamento, R.id.et_valor_recebido, valor);
        clicar(pagamento, R.id.bt_saida);
        return historico((String) carro.get("placa"));
    }

    /**
     * Two paid exits, then the first is deleted from today's history. A wrong number changes
     * nothing. The right number removes its history record, cash record and per-plate history,
     * while the other car keeps both.
     */
    @Test
    public void exclusaoDeUmaSaidaNoHistoricoDeHojePedeONumeroDeConfirmacao() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        // The remove icon is checked below to be visible with this setting on.
        configurar("administradorProprietarioPodeExcluir", true);
        Map<String, Object> a = pago(principal, "EXC1A23", R.id.rb_pequeno, "40");
        Map<String, Object> b = pago(principal, "EXC4B56", R.id.rb_grande, "60");
        String saidaEm = (String) a.get("dataSaida");
        String caixa = caminho("caixa/" + saidaEm.substring(6, 10) + "/" + saidaEm.substring(3, 5) + "/");
        // Cash keys here use the exit record's numero, where the cancellation test used the yard
        // id.
        assertTrue(ler(caixa + "EXC 1A23-" + a.get("numero")).exists());

        // tv_total_acessos opens today's history.
        clicar(principal, R.id.tv_total_acessos);
        HistoricoDeHojeActivity hist = seguir(principal, HistoricoDeHojeActivity.class);
        ListView lista = hist.findViewById(R.id.lista_historico_de_hoje);
        // Robolectric does not lay out the ListView; populateItems creates its child views so that
        // getChildAt returns rows.
        shadowOf(lista).populateItems();
        // The order of the two rows is not fixed, so the row of EXC 1A23 is found from the
        // adapter; with only two rows, the other index is 1.
        int i = ((CarDto) lista.getAdapter().getItem(0)).getPlaca().equals("EXC 1A23") ? 0 : 1;
        View remover = lista.getChildAt(i).findViewById(R.id.iv_remover_veiculo);
        assertEquals(View.VISIBLE, remover.getVisibility());

        // A harmless mistake: a wrong confirmation number removes nothing
        remover.performClick();
        idle();
        // Pulls the digits after "informe o número" out of the dialog text; (?s) lets .* cross
        // line breaks. A leading zero makes the typed text differ from the shown number.
        String codigo = mensagem().replaceAll("(?s).*informe o número (\\d+) no espaço.*", "$1");
        campoDoDialogo().setText("0" + codigo);
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Número incorreto", ultimoToast());
        // The cash record survives the rejected attempt.
        assertTrue(ler(caixa + "EXC 1A23-" + a.get("numero")).exists());

        remover.performClick();
        idle();
        assertTrue(mensagem().startsWith("Confirma a exclusão do veículo de placa EXC 1A23?"));
        // Reads the number again from the second dialog's own text.
        campoDoDialogo().setText(mensagem().replaceAll("(?s).*informe o número (\\d+) no espaço.*", "$1"));
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Dados removidos", ultimoToast());
        assertNull(historico("EXC 1A23"));
        assertFalse(ler(caixa + "EXC 1A23-" + a.get("numero")).exists());
        // The per-plate history under carHistoryKey goes with the deleted exit.
        assertFalse(ler(caminho(HistoryKeys.carHistoryKey + "/EXC 1A23")).exists());
        // The other car's record keeps its numero, so the deletion does not renumber the remaining
        // exits.
        assertEquals(b.get("numero"), historico("EXC 4B56").get("numero"));
        assertTrue(ler(caixa + "EXC 4B56-" + b.get("numero")).exists());
    }

    /** A client booked from the main screen for a day and time; returns the yard record. */
    private static Car agendar(ActivityPrincipal principal, String placa, Calendar quando) {
        // The booking button opens CadastroActivity; the car is small and only the small-size
        // price is injected.
        clicar(principal, R.id.iv_agendar_cliente);
        CadastroActivity agenda = seguir(principal, CadastroActivity.class);
        digitar(agenda, R.id.et_placa, placa);
        clicar(agenda, R.id.rb_pequeno);
        clicar(agenda, R.id.bt_selecionar_servicos);
        // The service picker is not run; its started intent is answered directly with RESULT_OK
        // and the chosen service.
        Intent seletor = shadowOf(agenda).getNextStartedActivity();
        shadowOf(agenda).receiveResult(seletor, Activity.RESULT_OK, new Intent()
                .putExtra("servicosSelecionados", "Lavagem").putExtra("valorPequeno", 40.0));
        idle();
        // Date first, then time; the reschedule test shows that a time picked without a date is
        // refused.
        escolherData(agenda, quando);
        escolherHora(agenda, quando);
        clicar(agenda, R.id.botao_entrar);
        // Reads the yard node under the formatted plate and maps it onto Car.
        return ler(caminho("patio/" + placa.substring(0, 3) + " " + placa.substring(3))).getValue(Car.class);
    }

    private static void escolherData(Activity tela, Calendar quando) {
        // Opens the form's date picker, sets the day of quando and presses its positive button;
        // Calendar.MONTH is 0-based, the same as updateDate takes it.
        clicar(tela, R.id.ib_definir_data);
        DatePickerDialog data = (DatePickerDialog) ultimoDialogo();
        data.updateDate(quando.get(Calendar.YEAR), quando.get(Calendar.MONTH), quando.get(Calendar.DAY_OF_MONTH));
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void escolherHora(Activity tela, Calendar quando) {
        // The same for the time picker, using the 24-hour hour and the minute of quando.
        clicar(tela, R.id.ib_definir_horario);
        TimePickerDialog hora = (TimePickerDialog) ultimoDialogo();
        hora.updateTime(quando.get(Calendar.HOUR_OF_DAY), quando.get(Calendar.MINUTE));
        hora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Books a car two days ahead at 10:00, opens it from the yard list of that day, and moves it
     * to five days ahead at 16:45. A time picked before the date is refused, and the stored
     * booking stays as it was.
     */
    @Test
    public void reagendarUmVeiculoAgendadoQueAindaNaoEntrou() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        Calendar antes = Calendar.getInstance();
        antes.add(Calendar.DAY_OF_MONTH, 2);
        antes.set(Calendar.HOUR_OF_DAY, 10);
        antes.set(Calendar.MINUTE, 0);
        Car agendado = agendar(principal, "REA1A23", antes);
        assertTrue(agendado.isAgendado());
        clicar(principal, R.id.patioId);
        PatioActivity patio = seguir(principal, PatioActivity.class);
        // After one press of the next-date button, the label must show the booking day.
        clicar(patio, R.id.iv_botao_data_seguinte);
        assertEquals(DateUtils.formatDate("dd/MM/yyyy", antes.getTime()), patio.dateLabel.getText().toString());
        // Clicks row 0 with a null view and id 0; this opens the exit sheet for the booked car.
        patio.carList.performItemClick(null, 0, 0);
        SaidaActivity saida = seguir(patio, SaidaActivity.class);
        assertEquals(View.VISIBLE, saida.btReagendarEntrada.getVisibility());

        clicar(saida, R.id.bt_reagendar_entrada);
        assertEquals("Informas as novas data e hora do agendamento", ultimoToast());
        // Confirming the entry stays disabled until a new date and time are given.
        assertFalse(saida.btConfirmarEntrada.isEnabled());
        Calendar depois = Calendar.getInstance();
        depois.add(Calendar.DAY_OF_MONTH, 5);
        depois.set(Calendar.HOUR_OF_DAY, 16);
        depois.set(Calendar.MINUTE, 45);

        // A harmless mistake: the time before the date
        escolherHora(saida, depois);
        assertEquals("Informe a data do novo agendamento", ultimoToast());
        // The stored sort key is unchanged after the refused time.
        assertEquals(agendado.getDataOrdenacao(), ler(caminho("patio/REA 1A23/dataOrdenacao")).getValue());

        escolherData(saida, depois);
        assertEquals("Veículo reagendado", ultimoToast());
        String dia = DateUtils.formatDate("dd/MM/yyyy", depois.getTime());
        Car reagendado = ler(caminho("patio/REA 1A23")).getValue(Car.class);
        // dataOrdenacao is yyyyMMdd followed by HHmmss, so 16:45 adds "164500" after the date.
        assertEquals(DateUtils.formatDate("yyyyMMdd", depois.getTime()) + "164500", reagendado.getDataOrdenacao());
        assertEquals(dia, reagendado.getDiaEntrada());
        // horaEntrada holds the full new date and time, not only the hour.
        assertEquals(dia + " 16:45", DateUtils.formatDate("dd/MM/yyyy HH:mm", reagendado.getHoraEntrada()));
        assertEquals(dia, saida.tvDataEntrada.getText().toString());
        assertEquals("16:45:00", saida.tvHoraEntrada.getText().toString());
        assertTrue(saida.btConfirmarEntrada.isEnabled());
    }

    @Test
    public void segundaViaDoTicketDeEntradaImpressaEEnviadaEPdfCompartilhado() throws Exception {
        // Turns on PDF and message sending, adds a client name and phone on the exit sheet, then
        // reprints the entry ticket. It checks the printed text, the message intent and the PDF
        // file.
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        PipedInputStream papel = impressora(principal);
        configurar("habilitarPDF", true);
        configurar("habilitarMensagemWhatsApp", true);
        Map<String, Object> carro = entrada(principal, "VIA2B34", R.id.rb_grande, "Lavagem", 40, 60);
        lerQr(principal, carro.get("id") + "/VIA 2B34");
        SaidaActivity saida = seguir(principal, SaidaActivity.class);
        mostrar(saida);
        // Selects menu item 100 before the client fields below are filled.
        saida.onOptionsItemSelected(new RoboMenuItem(100));
        saida.etEditarNomeCliente.setText("Caio Reis");
        saida.etEditarCelularCliente.setText("48977776666");
        clicar(saida, R.id.bt_atualizar_dados_cliente_saida);
        // Updating the client prints and starts activities of its own; both are drained so that
        // the asserts below see only the reprint.
        impresso(papel);
        while (shadowOf(saida).getNextStartedActivity() != null) ;

        assertTrue(saida.btSegundaViaRecibo.isEnabled());
        clicar(saida, R.id.bt_segunda_via_recibo_entrada);
        String ticket = impresso(papel);
        assertTrue(ticket, ticket.contains("VIA 2B34"));
        assertTrue(ticket, ticket.contains("" + carro.get("id")));
        Intent whats = shadowOf(saida).getNextStartedActivity();
        // The phone is sent with 55 placed before the typed number: "48977776666" becomes
        // "5548977776666".
        assertEquals("5548977776666", whats.getData().getQueryParameter("phone"));
        assertTrue(whats.getData().getQueryParameter("text").startsWith("Olá, *Caio Reis*! Tudo bem?\n\nAtendimento ao veículo de placa VIA 2B34 registrado com sucesso."));

        clicar(saida, R.id.ib_compartilhar_pdf);
        PdfViewerActivity visor = seguir(saida, PdfViewerActivity.class);
        File pdf = new File(visor.filePath);
        // The file name joins the client name, the ticket id and the second-copy label.
        assertEquals("Caio Reis - " + carro.get("id") + " - Ticket de entrada-Segunda via.pdf", pdf.getName());
        // A PDF file starts with the bytes "%PDF"; ISO-8859-1 maps each of those bytes to one
        // character.
        byte[] inicio = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(pdf)) {
            in.read(inicio);
        }
        assertEquals("%PDF", new String(inicio, "ISO-8859-1"));
    }
}

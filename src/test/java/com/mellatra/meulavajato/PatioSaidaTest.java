/*
 * Holds the yard and exit tests, plus the static helpers that PatioAcoesTest imports. The helpers
 * create a business with one priced service, enter a car through the entry form and answer a QR
 * scan on the main screen. They also find an exit record in the yearly history nodes, compute the
 * expected stay and find a dialog's text field. Entry and scan inject the results of the service
 * picker and the scanner as activity results, so neither of them is run. The tests cover the yard
 * list rows and their exit button, the exit of every car behind a code, the yard spreadsheet
 * export, the exit sheet opened from a scanned ticket, and the refusal of tickets that match no
 * yard car.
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
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.PagamentoActivity;
import com.mellatra.meulavajato.activity.PatioActivity;
import com.mellatra.meulavajato.activity.SaidaActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.carwash.HistoryKeys;
import app.dto.CarDto;
import app.firebase.DatabaseRoot;
import app.parking.model.Service;

/** J14 yard list, exit of all cars, yard spreadsheet; J15 exit by QR scan and the exit sheet. */
@RunWith(RobolectricTestRunner.class)
public class PatioSaidaTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from whatever limpar leaves behind.
        limpar();
    }

    /**
     * The exit sheet on screen: its exit clock (tv_hora_saida, a TextClock) ticks once the window shows it. Robolectric
     * leaves the window's visibility GONE, so the shown state is handed to the clock as the window system does.
     */
    static void mostrar(SaidaActivity saida) {
        saida.tvHoraSaida.onVisibilityAggregated(true);
        idle();
    }

    /** No exit sheet was opened from the main screen. */
    static void semFichaDeSaida(ActivityPrincipal principal) {
        // Drains every started intent. Any intent whose component is SaidaActivity fails the test,
        // with the intent as the message. Intents without a component, such as the scanner's
        // action intent, pass.
        for (Intent i = shadowOf(principal).getNextStartedActivity(); i != null; i = shadowOf(principal).getNextStartedActivity())
            assertFalse(i.toString(), i.getComponent() != null && i.getComponent().getClassName().equals(SaidaActivity.class.getName()));
    }

    /** A business with one service in its catalogue, priced by vehicle size. */
    static ActivityPrincipal negocio(String servico, double valorPequeno, double valorGrande) {
        // The e-mail and business name come from unico with the given prefixes. The service is
        // then written straight under servicosLavaJato, keyed by its name.
        ActivityPrincipal principal = criarNegocio(unico("p") + "@mail.example", "senha12", unico("Patio"), "Gil");
        Service s = new Service();
        s.setNome(servico);
        s.setValorCarroPequeno(valorPequeno);
        s.setValorCarroGrande(valorGrande);
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato").child(servico).setValue(s);
        idle();
        return principal;
    }

    /** Entry form from the main screen; the service picker answers as it does on confirm. Returns the yard record. */
    static Map<String, Object> entrada(ActivityPrincipal principal, String placa, int tamanho, String servicos, double valorPequeno, double valorGrande) {
        // Delegates with agreement position 0, which leaves the spinner untouched.
        return entrada(principal, placa, tamanho, servicos, valorPequeno, valorGrande, 0);
    }

    /** The same, with the agreement at position {@code convenio} of the form's agreement choice (0: none). */
    static Map<String, Object> entrada(ActivityPrincipal principal, String placa, int tamanho, String servicos, double valorPequeno, double valorGrande, int convenio) {
        clicar(principal, R.id.entradaId);
        CadastroActivity cadastro = seguir(principal, CadastroActivity.class);
        digitar(cadastro, R.id.et_placa, placa);
        // tamanho is the id of the size radio button to click, for example R.id.rb_pequeno.
        clicar(cadastro, tamanho);
        clicar(cadastro, R.id.bt_selecionar_servicos);
        // Takes the picker intent the form started, then answers it with RESULT_OK, the chosen
        // services and both size prices.
        Intent seletor = shadowOf(cadastro).getNextStartedActivity();
        Intent escolha = new Intent()
                .putExtra("servicosSelecionados", servicos)
                .putExtra("valorPequeno", valorPequeno)
                .putExtra("valorGrande", valorGrande);
        shadowOf(cadastro).receiveResult(seletor, Activity.RESULT_OK, escolha);
        idle();
        // Any position above 0 selects that agreement before the car is entered.
        if (convenio > 0) {
            ((android.widget.Spinner) cadastro.findViewById(R.id.sp_opcoes_cobranca)).setSelection(convenio);
            idle();
        }
        clicar(cadastro, R.id.botao_entrar);
        // Stored plates have a space after the third character: "ABC1D23" becomes "ABC 1D23".
        // placa must have at least three characters.
        String formatada = placa.substring(0, 3) + " " + placa.substring(3);
        return mapa(ler(HistoryKeys.pendingLabel + "/patio/" + formatada));
    }

    /** The main screen's exit button, and the scanner's answer as zxing returns it. */
    static void lerQr(ActivityPrincipal principal, String conteudo) {
        clicar(principal, R.id.saidaId);
        Intent scanner = shadowOf(principal).getNextStartedActivity();
        // The exit button must start the scanner by this action; the test then answers that
        // intent.
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        Intent lido = new Intent();
        // A null conteudo stands for a cancelled scan, answered with no SCAN_RESULT extra and
        // RESULT_CANCELED.
        if (conteudo != null)
            lido.putExtra("SCAN_RESULT", conteudo);
        shadowOf(principal).receiveResult(scanner, conteudo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, lido);
        idle();
    }

    /** The exit record of a plate in historico[YYYY]/<dd-MM-yyyy>, checked to sit under the date of its own exit. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> historico(String placaFormatada) {
        // Walks each child of the business root whose key starts with historico but not
        // historicoCarros, then each day node under it, then each record.
        for (Map.Entry<String, Object> no : mapa(ler(HistoryKeys.pendingLabel)).entrySet()) {
            if (!no.getKey().startsWith("historico") || no.getKey().startsWith("historicoCarros"))
                continue;
            for (Map.Entry<String, Object> dia : ((Map<String, Object>) no.getValue()).entrySet())
                for (Map.Entry<String, Object> registro : ((Map<String, Object>) dia.getValue()).entrySet())
                    if (registro.getKey().endsWith("-" + placaFormatada)) {
                        Map<String, Object> r = (Map<String, Object>) registro.getValue();
                        String saida = (String) r.get("dataSaida");
                        // Checks that the record was filed under its own exit. The year node is
                        // historico plus characters 6 to 10 of dataSaida. The day node is the
                        // first ten characters with the slashes turned into dashes.
                        assertEquals("historico" + saida.substring(6, 10), no.getKey());
                        assertEquals(saida.substring(0, 10).replace('/', '-'), dia.getKey());
                        assertEquals(r.get("numero") + "-" + placaFormatada, registro.getKey());
                        return r;
                    }
        }
        // null when no exit of that plate exists, as after a deletion.
        return null;
    }

    /** Stay as the code formats it, from the record's own entry (Date.toString) and exit texts. */
    static String permanencia(Map<String, Object> registro) throws Exception {
        // dataEntrada holds Date.toString text and is parsed with its English pattern; dataSaida
        // uses dd/MM/yyyy - HH:mm:ss.
        long entrada = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH).parse((String) registro.get("dataEntrada")).getTime();
        long saida = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.ENGLISH).parse((String) registro.get("dataSaida")).getTime();
        long ms = saida - entrada;
        // Hours do not wrap at 24: a stay of 3,725,000 ms gives 01:02:05.
        return String.format("%02d:%02d:%02d", ms / 3600000, ms % 3600000 / 60000, ms % 60000 / 1000);
    }

    /** The text field a dialog was given with setView. */
    static android.widget.EditText campoDoDialogo() {
        // Breadth-first search from the dialog's decor view; it returns the first EditText in that
        // order and throws if there is none.
        java.util.ArrayDeque<View> fila = new java.util.ArrayDeque<>();
        fila.add(ultimoDialogo().getWindow().getDecorView());
        while (!fila.isEmpty()) {
            View v = fila.poll();
            if (v instanceof android.widget.EditText)
                return (android.widget.EditText) v;
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                    fila.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no text field in the dialog");
    }

    /**
     * Database numbers come back as Long or Double; this reads either as a double and fails the
     * cast for anything else.
     */
    static double num(Object valor) {
        return ((Number) valor).doubleValue();
    }

    /**
     * Enters a small and a large car and checks that the yard list shows both. The exit button on
     * the large car's row must start PagamentoActivity with a CarDto priced at 60, and must finish
     * the yard screen.
     */
    @Test
    public void patioListaOsCarrosEASaidaDaLinhaAbreOPagamento() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        entrada(principal, "ABC1D23", R.id.rb_pequeno, "Lavagem", 40, 60);
        entrada(principal, "XYZ9K88", R.id.rb_grande, "Lavagem", 40, 60);

        clicar(principal, R.id.patioId);
        PatioActivity patio = seguir(principal, PatioActivity.class);
        assertEquals(2, patio.carList.getAdapter().getCount());
        // The list order is not fixed, so the large car's index is found by its plate.
        int grande = patio.cars.get(0).getPlaca().equals("XYZ 9K88") ? 0 : 1;
        View linha = patio.carList.getAdapter().getView(grande, null, patio.carList);
        assertEquals("XYZ 9K88", ((TextView) linha.findViewById(R.id.tv_placa)).getText().toString());
        assertEquals("Lavagem", ((TextView) linha.findViewById(R.id.tv_servico)).getText().toString());

        linha.findViewById(R.id.bt_carro_saida).performClick();
        idle();
        // The payment screen is only checked as a started intent; it is never created.
        Intent pagamento = shadowOf(patio).getNextStartedActivity();
        assertEquals(PagamentoActivity.class.getName(), pagamento.getComponent().getClassName());
        CarDto carro = pagamento.getParcelableExtra("carroRegistro");
        assertEquals("XYZ 9K88", carro.getPlaca());
        assertEquals(60.0, carro.getValorTotal(), 0.001);
        assertTrue(patio.isFinishing());
    }

    /**
     * Menu item 1 asks for patio.exitCode. A wrong code leaves both cars in the yard. The right
     * code registers each exit at its size price, paid in cash, and updates the client's counters.
     */
    @Test
    public void saidaDeTodosPedeOCodigoERegistraCadaCarro() throws Exception {
        ActivityPrincipal principal = negocio("Lavagem", 35, 55);
        entrada(principal, "DEF2G34", R.id.rb_pequeno, "Lavagem", 35, 55);
        entrada(principal, "GHI5J67", R.id.rb_grande, "Lavagem", 35, 55);
        clicar(principal, R.id.patioId);
        PatioActivity patio = seguir(principal, PatioActivity.class);

        patio.onOptionsItemSelected(new RoboMenuItem(1));
        // Prefixing "x" makes the text differ from exitCode whatever its value.
        campoDoDialogo().setText("x" + patio.exitCode);
        clicarBotaoDialogo(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("Número incorreto", ultimoToast());
        assertEquals(2, mapa(ler(HistoryKeys.pendingLabel + "/patio")).size());

        patio.onOptionsItemSelected(new RoboMenuItem(1));
        campoDoDialogo().setText(patio.exitCode);
        clicarBotaoDialogo(android.content.DialogInterface.BUTTON_POSITIVE);
        // The whole yard node is gone once every car has left.
        assertFalse(ler(HistoryKeys.pendingLabel + "/patio").exists());
        Map<String, Object> pequeno = historico("DEF 2G34");
        Map<String, Object> grande = historico("GHI 5J67");
        assertEquals(35.0, num(pequeno.get("valorRecebido")), 0.001);
        assertEquals(55.0, num(grande.get("valorRecebido")), 0.001);
        assertEquals("Dinheiro", grande.get("formaPagamento"));
        // The stay must equal what permanencia computes from the record's own entry and exit
        // texts.
        assertEquals(permanencia(grande), grande.get("permanencia"));
        Map<String, Object> cliente = mapa(ler(HistoryKeys.pendingLabel + "/carros/GHI 5J67"));
        // The client's service history counts each service: "Lavagem (1)" after one visit.
        assertEquals("Lavagem (1)", cliente.get("historicoServicos"));
        assertEquals(0L, cliente.get("noEstacionamento"));
        assertEquals(1L, cliente.get("totalAcessos"));
    }

    /**
     * Menu item 200 writes the yard spreadsheet and opens a share chooser for it. The file found
     * on storage is then read back with jxl.
     */
    @Test
    public void relatorioDoPatioGeraAPlanilhaECompartilha() throws Exception {
        ActivityPrincipal principal = negocio("Polimento", 80, 120);
        entrada(principal, "JKL3M45", R.id.rb_pequeno, "Polimento", 80, 120);
        entrada(principal, "MNO6P78", R.id.rb_grande, "Polimento", 80, 120);
        clicar(principal, R.id.patioId);
        PatioActivity patio = seguir(principal, PatioActivity.class);

        patio.onOptionsItemSelected(new RoboMenuItem(200));
        idle();
        Intent compartilhar = shadowOf(patio).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, compartilhar.getAction());
        Intent envio = compartilhar.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.ms-excel", envio.getType());

        File arquivo = new File(findXls());
        // getCell takes the column, then the row. Row 1 is the header, rows 2 and 3 hold the two
        // cars in either order, and column 7 holds the service.
        Sheet planilha = Workbook.getWorkbook(arquivo).getSheet("Pátio");
        assertEquals("PLACA", planilha.getCell(0, 1).getContents());
        String placas = planilha.getCell(0, 2).getContents() + "," + planilha.getCell(0, 3).getContents();
        assertTrue(placas, placas.contains("JKL 3M45") && placas.contains("MNO 6P78"));
        assertEquals("Polimento", planilha.getCell(7, 2).getContents());
    }

    private static String findXls() {
        // Looks in the folder under Download first, then in the one at the storage root.
        File pasta = new File(android.os.Environment.getExternalStorageDirectory(), "Download/Meu Lava Jato/Relatórios");
        if (!pasta.exists())
            pasta = new File(android.os.Environment.getExternalStorageDirectory(), "Meu Lava Jato/Relatórios");
        // listFiles returns null if the folder is missing, which assertNotNull catches. Exactly
        // one report must match the name.
        File[] arquivos = pasta.listFiles((d, n) -> n.startsWith("Relatório do pátio"));
        assertNotNull(arquivos);
        assertEquals(1, arquivos.length);
        return arquivos[0].getPath();
    }

    /**
     * A scan opens the exit sheet with the plate and the small-size price. Changing the services
     * updates the shown total and the yard node. The payment screen then shows the new total and
     * the same stay.
     */
    @Test
    public void qrLidoAbreAFichaDeSaidaQueMudaOsServicosEVaiAoPagamento() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        Map<String, Object> carro = entrada(principal, "QRS4T56", R.id.rb_pequeno, "Lavagem", 40, 60);

        lerQr(principal, carro.get("id") + "/QRS 4T56");
        SaidaActivity saida = seguir(principal, SaidaActivity.class);
        assertEquals("QRS 4T56", saida.placaText.getText().toString());
        assertEquals("R$ 40,00", saida.tvTotal.getText().toString());
        mostrar(saida);
        // Just after entry the stay is under ten seconds, so only its last digit may vary.
        assertTrue(saida.tvDuracao.getText().toString(), saida.tvDuracao.getText().toString().matches("00:00:0\\d"));

        clicar(saida, R.id.ib_adicionar_remover_servicos);
        Intent seletor = shadowOf(saida).getNextStartedActivity();
        // Injected picker result with a new service list and a small-size price of 65.
        shadowOf(saida).receiveResult(seletor, Activity.RESULT_OK, new Intent()
                .putExtra("servicosSelecionados", "Lavagem, Cera").putExtra("valorPequeno", 65.0));
        idle();
        assertEquals("R$ 65,00", saida.tvTotal.getText().toString());
        Map<String, Object> noPatio = mapa(ler(HistoryKeys.pendingLabel + "/patio/QRS 4T56"));
        assertEquals("Lavagem, Cera", noPatio.get("servicos"));
        assertEquals(65.0, num(noPatio.get("valorEmServicos")), 0.001);

        clicar(saida, R.id.botaoPagamento);
        PagamentoActivity pagamento = seguir(saida, PagamentoActivity.class);
        assertEquals("R$ 65,00", pagamento.totalCalculado.getText().toString());
        // Payment carries the stay shown on the exit sheet.
        assertEquals(saida.tvDuracao.getText().toString(), pagamento.carro.getPermanencia());
    }

    @Test
    public void qrDeCarroForaDoPatioOuDeOutraVisitaERecusado() {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        Map<String, Object> carro = entrada(principal, "UVW7X89", R.id.rb_pequeno, "Lavagem", 40, 60);

        lerQr(principal, carro.get("id") + "/AAA 1111");
        assertEquals("Este carro não está no lava jato", ultimoToast());
        semFichaDeSaida(principal);

        lerQr(principal, "9" + carro.get("id") + "/UVW 7X89");
        assertEquals("Este carro não está no lava jato", ultimoToast());
        semFichaDeSaida(principal);

        lerQr(principal, null);
        assertEquals("Leitura de QR Code cancelada", ultimoToast());
    }
}

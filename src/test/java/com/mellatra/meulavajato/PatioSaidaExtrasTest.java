/*
 * Robolectric tests that drive the app's exit sheet, payment screen, crop screen and PDF viewer
 * from start to finish. Each test builds a business with negocio and turns features on with
 * configurar before it enters a car, so the settings are already in place when the sheet opens. It
 * then checks what ends up in the database tree under HistoryKeys.pendingLabel, in the
 * stored-files folder, in the printer stream and in started intents. Plates are typed without a
 * space (SRV1A23) and read back under keys with a space after the third character (SRV 1A23).
 * WhatsApp messages are compared as one "phone|text" string.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static com.mellatra.meulavajato.PatioSaidaTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.CortarImagemActivity;
import com.mellatra.meulavajato.activity.PagamentoActivity;
import com.mellatra.meulavajato.activity.PdfViewerActivity;
import com.mellatra.meulavajato.activity.SaidaActivity;

import java.io.File;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.Login;
import app.settings.AppSettings;
import app.settings.DateUtils;

/** J15/J16 remainder: the exit sheet's service workflow, photos, edits, exit date and client message; receipts. */
@RunWith(RobolectricTestRunner.class)
public class PatioSaidaExtrasTest {

    @Before
    public void setUp() throws Exception {
        // Every test writes cars and settings under the same database paths, so each one starts
        // from the shared limpar step instead of the previous test's leftovers.
        limpar();
    }

    /**
     * Settings live at <pendingLabel>/configuracoes/<chave>, next to the patio and carros nodes
     * that caminho addresses.
     */
    private static void configurar(String chave, Object valor) {
        // setValue only queues the write; the idle() that follows lets it and its listeners run
        // before the test opens any screen that reads the setting.
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("configuracoes").child(chave).setValue(valor);
        idle();
    }

    private static String caminho(String no) {
        // Only prefixes the business node. For example, caminho("patio/SRV 1A23/inicioServico")
        // becomes pendingLabel + "/patio/SRV 1A23/inicioServico".
        return HistoryKeys.pendingLabel + "/" + no;
    }

    /** The exit sheet of a car just entered, opened by its ticket's QR code. */
    private static SaidaActivity ficha(ActivityPrincipal principal, String placa, int tamanho, String servico, double p, double g) {
        // entrada returns the stored car as a map, and its id and placa fields are joined below
        // into the same "id/placa" text a ticket's QR code carries.
        Map<String, Object> carro = entrada(principal, placa, tamanho, servico, p, g);
        lerQr(principal, carro.get("id") + "/" + carro.get("placa"));
        SaidaActivity saida = seguir(principal, SaidaActivity.class);
        mostrar(saida);
        return saida;
    }

    /** Menu "Atualizar dados do cliente": name and mobile typed, then the form's button. */
    private static void cliente(SaidaActivity saida, String nome, String celular) {
        // Menu item id 100 opens the client-data form on the sheet; the fields only exist on
        // screen after this call.
        saida.onOptionsItemSelected(new RoboMenuItem(100));
        saida.etEditarNomeCliente.setText(nome);
        saida.etEditarCelularCliente.setText(celular);
        clicar(saida, R.id.bt_atualizar_dados_cliente_saida);
    }

    /** The WhatsApp message last started from {@code de}: "phone|text". */
    private static String whatsapp(Activity de) throws Exception {
        // The first assert fails when nothing at all was started. The loop then skips other
        // started intents, such as a dialer or a chooser, until it reaches a send link.
        Intent i = shadowOf(de).getNextStartedActivity();
        assertNotNull("no WhatsApp intent", i);
        while (i != null && (i.getData() == null || !i.getData().toString().startsWith("https://api.whatsapp.com/send")))
            i = shadowOf(de).getNextStartedActivity();
        // Checked again because the loop can run out of intents without finding a send link.
        assertNotNull("no WhatsApp intent", i);
        Uri u = i.getData();
        // Both query values are joined with a bar, so a caller compares phone and text in one
        // assert, e.g. "5511987654321|Olá, ...".
        return u.getQueryParameter("phone") + "|" + u.getQueryParameter("text");
    }

    // ---------------------------------------------------------------- exit sheet

    @Test
    public void inicioEFimDoServicoComFuncionarioEAvisoAoCliente() throws Exception {
        // Entry prices are 40 for small and 60 for large, so the expected totals below depend on
        // the size each car is entered with.
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        Login func = new Login();
        func.setNome("Davi");
        func.setLogin("davi01");
        func.setHabilitado(true);
        func.setNivelAcesso("funcionario");
        func.setNomeEstacionamento(HistoryKeys.pendingText);
        func.setIdEstacionamento(HistoryKeys.pendingCount);
        // The employee is written under usuarios with this business's name and id, which is what
        // lets them appear in the sheet's employee spinner.
        DatabaseRoot.getReference().child("usuarios").child("davi01").setValue(func);
        configurar("inicioFimServico", true);
        configurar("informarFuncionario", true);
        configurar("habilitarMensagemWhatsApp", true);
        SaidaActivity saida = ficha(principal, "SRV1A23", R.id.rb_grande, "Lavagem", 40, 60);
        cliente(saida, "Ana Souza", "11987654321");

        // A harmless mistake: finishing before starting
        saida.btHoraFimServico.performClick();
        // With inicioFimServico on, the finish button checks for a start time first; this toast is
        // the only effect expected.
        assertEquals("É necessário iniciar o serviço primeiro", ultimoToast());

        Spinner funcionarios = saida.spinnerFuncionarios;
        // The position is looked up in AppState.pendingPermissions rather than hard-coded, so the
        // spinner index always matches the employee list the sheet built.
        funcionarios.setSelection(AppState.pendingPermissions.indexOf("Davi"));
        idle();
        // Choosing an employee saves both the display name and the login id on the patio record
        // straight away, without a separate save button.
        assertEquals("Davi", ler(caminho("patio/SRV 1A23/funcionarioServico")).getValue());
        assertEquals("davi01", ler(caminho("patio/SRV 1A23/idFuncionarioServico")).getValue());

        saida.btHoraInicioServico.performClick();
        // The first positive button confirms the start time; its text on screen must equal the
        // saved inicioServico value.
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        String inicio = saida.tvHoraInicioServico.getText().toString();
        assertEquals(inicio, ler(caminho("patio/SRV 1A23/inicioServico")).getValue());
        // The second dialog asks whether to message the client, which habilitarMensagemWhatsApp
        // enables. The phone gets the country prefix 55, so 11987654321 becomes 5511987654321.
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals("5511987654321|Olá, *Ana Souza*! Tudo bem?\n\nIniciamos a execução do(s) serviço(s) no seu veículo.",
                whatsapp(saida));

        saida.btHoraFimServico.performClick();
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals(saida.tvHoraFimServico.getText().toString(), ler(caminho("patio/SRV 1A23/fimServico")).getValue());
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        String msg = whatsapp(saida);
        assertTrue(msg, msg.contains("*Ana Souza*, seu veículo já está pronto e esperando por você."));
        // The car was entered large, so the total is the large price of 60 and not 40.
        assertTrue(msg, msg.contains("Serviço(s) realizado(s): Lavagem.\nValor: R$ 60,00"));
    }

    /** A camera app answering ACTION_IMAGE_CAPTURE. */
    private static void instalarCamera() {
        // The camera permission is granted up front so no permission prompt interrupts the capture
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capturar";
        // Without a resolver for ACTION_IMAGE_CAPTURE the app would find no camera app to start,
        // so this registration must come before the photo buttons are clicked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera writes a photo to the requested Uri; then the crop screen cuts it (or is cancelled). */
    private static void fotografar(SaidaActivity saida, int pedidoEsperado, int cor, boolean cortar) throws Exception {
        // pedidoEsperado tells the requests apart: the tests expect 200 for the car photo and 401
        // for damage slot 1, while the crop screen always answers request 300.
        org.robolectric.shadows.ShadowActivity.IntentForResult pedido = shadowOf(saida).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.intent.getAction());
        assertEquals(pedidoEsperado, pedido.requestCode);
        Uri destino = pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap foto = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        foto.eraseColor(cor);
        // The output Uri has a path such as /external_files/<name>; dropping that prefix maps it
        // onto the app's external files folder, where the app expects the camera to have written
        // the file.
        File arquivo = new File(saida.getExternalFilesDir(null), destino.getPath().replaceFirst("^/external_files/", ""));
        try (OutputStream out = new java.io.FileOutputStream(arquivo)) {
            // A solid 400x300 JPEG, coloured differently per call, is enough for the crop and
            // upload steps to have a non-empty file to work with.
            foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An empty OK result stands for the camera app returning; the photo itself is only in the
        // file written above.
        shadowOf(saida).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent());
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult corte = shadowOf(saida).getNextStartedActivityForResult();
        assertEquals(300, corte.requestCode);
        CortarImagemActivity tela = abrir(CortarImagemActivity.class, corte.intent);
        clicar(tela, cortar ? R.id.bt_cortar_imagem : R.id.bt_cancelar_corte);
        // The crop screen's own result code and intent are passed back, so a cancel reaches the
        // sheet exactly as the crop screen reported it.
        shadowOf(saida).receiveResult(corte.intent, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        idle();
    }

    private static File guardado(String caminho) {
        // Uploads are checked as files under filesDir/firebase-storage/<path>, so a file's length
        // shows whether anything was stored.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/" + caminho);
    }

    @Test
    public void fotoDoCarroEFotoDeAvariaTiradasNaSaida() throws Exception {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        configurar("habilitarFotoEntrada", true);
        configurar("habilitarTirarFotoAvarias", true);
        instalarCamera();
        SaidaActivity saida = ficha(principal, "FOT2B34", R.id.rb_pequeno, "Lavagem", 40, 60);
        // Stored photo names are the car's number, a dash and the spaced plate; damage photos add
        // their slot number, so slot 1 ends in "1".
        String nome = saida.carro.getNumero() + "-FOT 2B34";

        clicar(saida, R.id.ib_tirar_foto_carro);
        fotografar(saida, 200, 0xff3366cc, true);
        assertEquals(true, ler(caminho("patio/FOT 2B34/fotoEntrada")).getValue());
        assertTrue(guardado("lavajatos/" + HistoryKeys.pendingLabel + "/patio/" + nome).length() > 0);

        // A harmless mistake: the crop of the damage photo is cancelled, nothing is kept
        saida.fotoAvaria1.performClick();
        fotografar(saida, 401, 0xffcc3333, false);
        // After a cancelled crop the fotosAvarias list stays empty and no damage file exists.
        assertEquals("", ler(caminho("patio/FOT 2B34/fotosAvarias")).getValue());
        assertFalse(guardado("lavajatos/" + HistoryKeys.pendingLabel + "/patio/avarias/" + nome + "1").exists());

        saida.fotoAvaria1.performClick();
        fotografar(saida, 401, 0xff33cc33, true);
        // Each kept damage slot is added to fotosAvarias as "<slot>;", so one photo in slot 1
        // gives "1;".
        assertEquals("1;", ler(caminho("patio/FOT 2B34/fotosAvarias")).getValue());
        assertTrue(guardado("lavajatos/" + HistoryKeys.pendingLabel + "/patio/avarias/" + nome + "1").length() > 0);
        saida.fotoAvaria1.performClick();
        // Once slot 1 holds a photo, tapping it opens a dialog titled with the slot and plate
        // instead of starting the camera again.
        assertEquals("Imagem 1 - FOT 2B34", ((android.widget.TextView) ultimoDialogo().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    /** Entry with a model typed in the form, so the exit sheet shows the colour part. */
    private static SaidaActivity fichaComModelo(ActivityPrincipal principal, String placa, String modelo) {
        // Unlike ficha, this path goes through the entry form so a model can be typed; the sheet
        // only shows the colour part for cars entered this way.
        clicar(principal, R.id.entradaId);
        com.mellatra.meulavajato.activity.CadastroActivity cadastro = seguir(principal, com.mellatra.meulavajato.activity.CadastroActivity.class);
        digitar(cadastro, R.id.et_placa, placa);
        digitar(cadastro, R.id.et_modelo_carro, modelo);
        clicar(cadastro, R.id.rb_pequeno);
        clicar(cadastro, R.id.bt_selecionar_servicos);
        Intent seletor = shadowOf(cadastro).getNextStartedActivity();
        // The service picker is not run. Its OK result is faked with Lavagem at a small price of
        // 40.0, which the total at the end depends on.
        shadowOf(cadastro).receiveResult(seletor, Activity.RESULT_OK, new Intent()
                .putExtra("servicosSelecionados", "Lavagem").putExtra("valorPequeno", 40.0));
        idle();
        clicar(cadastro, R.id.botao_entrar);
        // The car is read back from the patio by its spaced plate, e.g. EDT3C45 becomes "patio/EDT
        // 3C45", to get the id for the QR text.
        Map<String, Object> carro = mapa(ler(caminho("patio/" + placa.substring(0, 3) + " " + placa.substring(3))));
        lerQr(principal, carro.get("id") + "/" + carro.get("placa"));
        SaidaActivity saida = seguir(principal, SaidaActivity.class);
        mostrar(saida);
        return saida;
    }

    @Test
    public void dadosDoClienteECorEditadosEMensagemDeFimDoServico() throws Exception {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        configurar("modeloCorVeiculo", true);
        configurar("habilitarMensagemWhatsApp", true);
        SaidaActivity saida = fichaComModelo(principal, "EDT3C45", "Onix");
        // The notify button starts disabled because the car has no client data yet.
        assertFalse(saida.btAvisarCliente.isEnabled());

        // A harmless mistake: an incomplete mobile number
        cliente(saida, "Rita Lima", "1198765");
        // A seven-digit mobile is rejected with this toast, and the name typed with it is not
        // saved either.
        assertEquals("Verifique os dados informados", ultimoToast());
        assertFalse("Rita Lima".equals(ler(caminho("patio/EDT 3C45/nomeCliente")).getValue()));
        saida.etEditarCelularCliente.setText("21912345678");
        clicar(saida, R.id.bt_atualizar_dados_cliente_saida);
        assertEquals("Dados atualizados", ultimoToast());
        // A valid update is written to both the patio and carros nodes, and it also sets enviarSMS
        // to true.
        for (String no : new String[] {"patio", "carros"}) {
            assertEquals("Rita Lima", ler(caminho(no + "/EDT 3C45/nomeCliente")).getValue());
            // The mobile is compared with the car object's value instead of the typed text, so
            // whatever form the app stores it in is accepted.
            assertEquals(saida.carro.getCelularCliente(), ler(caminho(no + "/EDT 3C45/celularCliente")).getValue());
            assertEquals(true, ler(caminho(no + "/EDT 3C45/enviarSMS")).getValue());
        }

        // The first click opens colour editing and the second saves the spinner choice; the test
        // expects position 7 to be saved as "Azul".
        clicar(saida, R.id.ib_atualizar_cor);
        saida.spinnerCores.setSelection(7);
        idle();
        clicar(saida, R.id.ib_atualizar_cor);
        assertEquals("Azul", ler(caminho("patio/EDT 3C45/cor")).getValue());

        // The button becomes enabled only after the client data has been saved.
        assertTrue(saida.btAvisarCliente.isEnabled());
        clicar(saida, R.id.bt_avisar_cliente);
        assertEquals("5521912345678|Olá, *Rita Lima*! Tudo bem?\n\nO seu veículo já está pronto e esperando por você."
                + "\n\nServiço(s) realizado(s): Lavagem.\nValor: R$ 40,00\n\nObrigado pela preferência!\n*" + AppSettings.nomeFantasia + "*",
                whatsapp(saida));
    }

    @Test
    public void dataEHoraDeSaidaDefinidasPeloAdministrador() throws Exception {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        SaidaActivity saida = ficha(principal, "AGD4D56", R.id.rb_pequeno, "Lavagem", 40, 60);
        // Menu item 1 puts the sheet into admin-set exit mode, which makes payment wait for a date
        // and a time.
        saida.onOptionsItemSelected(new RoboMenuItem(1));

        // A harmless mistake: payment before the date and time are set
        clicar(saida, R.id.botaoPagamento);
        assertEquals("É preciso definir a data e a hora de saída", ultimoToast());

        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DAY_OF_MONTH, 1);
        clicar(saida, R.id.ib_definir_data);
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Tomorrow is used so the chosen exit is always after the entry, whatever time the test
        // runs.
        data.updateDate(amanha.get(Calendar.YEAR), amanha.get(Calendar.MONTH), amanha.get(Calendar.DAY_OF_MONTH));
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        clicar(saida, R.id.ib_definir_horario);
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hora.updateTime(9, 5);
        hora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String dia = DateUtils.formatDate("dd/MM/yyyy", amanha.getTime());
        assertEquals(dia, saida.tvDataAgendamento.getText().toString());
        // The picked 9:05 is shown with seconds added, "09:05:00".
        assertEquals("09:05:00", saida.tvHoraAgendamento.getText().toString());

        clicar(saida, R.id.botaoPagamento);
        PagamentoActivity pagamento = seguir(saida, PagamentoActivity.class);
        // The payment screen joins the two as "dd/MM/yyyy - HH:mm:ss" and uses that string as the
        // exit date.
        assertEquals(dia + " - 09:05:00", pagamento.carro.getDataSaida());
        java.util.Map<String, Object> reg = new java.util.HashMap<>();
        reg.put("dataEntrada", pagamento.carro.getDataEntrada());
        reg.put("dataSaida", pagamento.carro.getDataSaida());
        // Stay length is computed again from the same entry and exit strings with the shared
        // permanencia helper, so the test holds for any run date.
        assertEquals(permanencia(reg), pagamento.carro.getPermanencia());
        digitar(pagamento, R.id.et_valor_recebido, "40");
        clicar(pagamento, R.id.bt_saida);
        // The history record keeps the admin-set exit and not the moment of payment.
        assertEquals(dia + " - 09:05:00", historico("AGD 4D56").get("dataSaida"));
    }

    // ---------------------------------------------------------------- receipts

    @Test
    public void reciboDeSaidaImpressoESegundaVia() throws Exception {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        // impressora hands back the stream of what is printed; each impresso call reads what has
        // been printed since the last one.
        PipedInputStream papel = impressora(principal);
        configurar("segundaViaReciboSaida", true);
        SaidaActivity saida = ficha(principal, "IMP5E67", R.id.rb_grande, "Lavagem", 40, 60);
        // Just opening the sheet prints the car's ticket, which must be read off the stream before
        // the receipt is printed.
        assertTrue(impresso(papel).contains("Placa: IMP 5E67"));
        clicar(saida, R.id.botaoPagamento);
        PagamentoActivity pagamento = seguir(saida, PagamentoActivity.class);
        assertTrue(pagamento.imprimirRecibo.isEnabled());
        clicar(pagamento, R.id.st_imprimir_recibo);
        // 100 is paid against the large price of 60, and the receipt must show the 60,00 due.
        digitar(pagamento, R.id.et_valor_recebido, "100");
        clicar(pagamento, R.id.bt_saida);

        String via1 = impresso(papel);
        assertTrue(via1, via1.contains("IMP 5E67"));
        assertTrue(via1, via1.contains("60,00"));
        assertEquals("Imprimir 2ª via do recibo de saída?", ((android.widget.TextView) ultimoDialogo().findViewById(android.R.id.message)).getText().toString());
        clicarBotaoDialogo(DialogInterface.BUTTON_POSITIVE);
        String via2 = impresso(papel);
        // The two copies are printed at different moments, so any hh:mm:ss times are removed
        // before the rest is compared.
        assertEquals(via1.replaceAll("\\d\\d:\\d\\d:\\d\\d", ""), via2.replaceAll("\\d\\d:\\d\\d:\\d\\d", ""));
        // After the second copy the payment screen is already finishing.
        assertTrue(pagamento.isFinishing());
    }

    @Test
    public void comprovanteEmPdfAbertoNoVisualizadorEEnviadoPorWhatsApp() throws Exception {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        configurar("habilitarPDF", true);
        configurar("exibirPDF", true);
        configurar("habilitarMensagemWhatsApp", true);
        SaidaActivity saida = ficha(principal, "PDF6F78", R.id.rb_pequeno, "Lavagem", 40, 60);
        cliente(saida, "Leo Dias", "31955554444");
        clicar(saida, R.id.botaoPagamento);
        PagamentoActivity pagamento = seguir(saida, PagamentoActivity.class);
        clicar(pagamento, R.id.rb_pix_saida);
        digitar(pagamento, R.id.et_valor_recebido, "40");
        clicar(pagamento, R.id.bt_saida);

        PdfViewerActivity visor = seguir(pagamento, PdfViewerActivity.class);
        // The viewer keeps the generated file's path in filePath; the file is read directly to
        // check it.
        File pdf = new File(visor.filePath);
        byte[] inicio = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(pdf)) {
            in.read(inicio);
        }
        // Every PDF file begins with the four bytes "%PDF", so this shows a real PDF was written
        // and not just an empty file.
        assertEquals("%PDF", new String(inicio, "ISO-8859-1"));
        // The viewer receives the phone with the country prefix 55 already added, ready to use in
        // the WhatsApp send link.
        assertEquals("55" + pagamento.carro.getCelularCliente(), visor.phone);
        String msg = whatsapp(visor);
        assertTrue(msg, msg.startsWith("5531955554444|*- Comprovante de pagamento -*\n"));
        assertTrue(msg, msg.contains("\nPlaca: PDF 6F78\nNúmero: " + pagamento.carro.getNumero()));
        // The payment method chosen with rb_pix_saida appears in the receipt text as PIX.
        assertTrue(msg, msg.contains("\nForma de pagamento: PIX"));
        assertTrue(msg, msg.contains("\nTotal: R$ 40,00"));
    }

    @Test
    public void segundaViaDoTicketEmPdfSemImpressoraECompartilhada() throws Exception {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        configurar("habilitarPDF", true);
        SaidaActivity saida = ficha(principal, "SEG8H90", R.id.rb_pequeno, "Lavagem", 40, 60);
        // No impressora stream is set up in this test; with PDF on, the second copy of the entry
        // ticket is shared instead of printed.
        clicar(saida, R.id.bt_segunda_via_recibo_entrada);

        Intent compartilhar = shadowOf(saida).getNextStartedActivity();
        assertNotNull(compartilhar);
        assertEquals(Intent.ACTION_CHOOSER, compartilhar.getAction());
        // The chooser wraps the real share intent, whose type must be a PDF.
        assertEquals("application/pdf", ((Intent) compartilhar.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void chavePixEnviadaAoClientePorWhatsApp() throws Exception {
        ActivityPrincipal principal = negocio("Lavagem", 40, 60);
        // The PIX key and its type are both settings; the type chooses the wording of the message
        // ("o e-mail").
        configurar("chavePIX", "caixa@lava.example");
        configurar("tipoChavePIX", "E-mail");
        SaidaActivity saida = ficha(principal, "PIX7G89", R.id.rb_pequeno, "Lavagem", 40, 60);
        cliente(saida, "Bia Rocha", "41933332222");
        clicar(saida, R.id.botaoPagamento);
        PagamentoActivity pagamento = seguir(saida, PagamentoActivity.class);

        pagamento.onOptionsItemSelected(new RoboMenuItem(R.id.item_qr_code));
        ((androidx.appcompat.app.AlertDialog) ultimoDialogo()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("5541933332222|Olá, *Bia Rocha*!\n\nTudo bem?\n\nA nossa chave PIX é o e-mail: caixa@lava.example ."
                + "\n\nObrigado!\n*" + AppSettings.nomeFantasia + "*", whatsapp(pagamento));
    }
}

package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Menu;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.mellatra.meulavajato.activity.PdfViewerActivity;
import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.AvariasActivity;
import com.mellatra.meulavajato.activity.CadastrarServicoActivity;
import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.ClientesActivity;
import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.CortarImagemActivity;
import com.mellatra.meulavajato.activity.HistoricoClienteActivity;
import com.mellatra.meulavajato.activity.LoginActivity;
import com.mellatra.meulavajato.activity.OutrasConfiguracoesActivity;
import com.mellatra.meulavajato.activity.PagamentoActivity;
import com.mellatra.meulavajato.activity.PatioActivity;
import com.mellatra.meulavajato.activity.PromocaoActivity;
import com.mellatra.meulavajato.activity.GerenciarUsuariosActivity;
import com.mellatra.meulavajato.activity.GerenciarFuncionariosActivity;
import com.mellatra.meulavajato.activity.ReconhecedorDePlacaActivity;
import com.mellatra.meulavajato.activity.SaidaActivity;
import com.mellatra.meulavajato.activity.SelecionarProdutosActivity;
import com.mellatra.meulavajato.activity.SelecionarServicosActivity;
import com.mellatra.meulavajato.activity.ServicosActivity;

import java.io.File;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.parking.model.Car;
import app.parking.model.Service;
import app.settings.DateUtils;

/** J8-J11: vehicle entry, plate reading from the photo, damages and their photos, schedule a client. */
@RunWith(RobolectricTestRunner.class)
public class EntradaTest {
    private static final String SENHA = "segredo1";
    private ActivityPrincipal principal;
    private String email;

    @Before
    public void setUp() throws Exception {
        limpar();
        email = unico("dono") + "@mail.example";
        principal = criarNegocio(email, SENHA, unico("Brilho"), "Ana Souza");
    }

    // ---------------------------------------------------------------- the user's steps

    /** Main screen menu -> admin login -> admin area. */
    private ConfiguracoesActivity admin() {
        return administracao(principal, SENHA);
    }

    /** Admin area -> settings: turns the given switches on (prism count 3). */
    private void ativarOpcoes(ConfiguracoesActivity config, int... switches) {
        clicar(config, R.id.bt_outras_configuracoes);
        OutrasConfiguracoesActivity outras = seguir(config, OutrasConfiguracoesActivity.class);
        for (int id : switches) {
            digitar(outras, R.id.et_quantidade_prismas, "3");
            clicar(outras, id);
        }
    }

    /** Admin area -> services: "Lavagem simples" (small 25, large 40) and "Cera" (small 15, large 20). */
    private void cadastrarServicos(ConfiguracoesActivity config) {
        clicar(config, R.id.bt_servicos);
        ServicosActivity servicos = seguir(config, ServicosActivity.class);
        clicar(servicos, R.id.bt_salvar_servico);
        CadastrarServicoActivity tela = seguir(servicos, CadastrarServicoActivity.class);
        cadastrarServico(tela, "Lavagem simples", 1, "25", "40", "5", "8");
        cadastrarServico(tela, "Cera", 2, "15", "20", "3", "4");
    }

    private void cadastrarServico(CadastrarServicoActivity tela, String nome, int posicao, String pequeno, String grande,
            String custoPequeno, String custoGrande) {
        digitar(tela, R.id.et_nome_servico, nome);
        digitar(tela, R.id.et_descricao_servico, nome + " completa");
        digitar(tela, R.id.et_posicao_servico, "" + posicao);
        digitar(tela, R.id.et_valor_servico_moto, "10");
        digitar(tela, R.id.et_valor_servico_carro_pequeno, pequeno);
        digitar(tela, R.id.et_valor_servico_carro_intermediario, "30");
        digitar(tela, R.id.et_valor_servico_carro_grande, grande);
        digitar(tela, R.id.et_valor_servico_suv, "50");
        digitar(tela, R.id.et_valor_servico_pickup, "60");
        digitar(tela, R.id.et_custo_servico_carro_pequeno, custoPequeno);
        digitar(tela, R.id.et_custo_servico_carro_grande, custoGrande);
        clicar(tela, R.id.bt_salvar_servico);
    }

    private CadastroActivity abrirEntrada() {
        clicar(principal, R.id.entradaId);
        return seguir(principal, CadastroActivity.class);
    }

    /** Opens the screen {@code de} started for a result, lets {@code passos} act on it and hands its result back. */
    private <T extends Activity> T comResultado(Activity de, Class<T> tela, java.util.function.Consumer<T> passos) {
        Intent pedido = shadowOf(de).peekNextStartedActivityForResult().intent;
        T aberta = seguir(de, tela);
        passos.accept(aberta);
        shadowOf(de).receiveResult(pedido, shadowOf(aberta).getResultCode(), shadowOf(aberta).getResultIntent());
        idle();
        return aberta;
    }

    /** The service picker from the entry form: taps the services by name and confirms. */
    private void escolherServicos(CadastroActivity entrada, String... nomes) {
        clicar(entrada, R.id.bt_selecionar_servicos);
        comResultado(entrada, SelecionarServicosActivity.class, sel -> {
            ListView lista = sel.findViewById(R.id.lv_selecionar_servicos);
            for (String nome : nomes) {
                for (int i = 0; i < lista.getCount(); i++) {
                    if (((Service) lista.getItemAtPosition(i)).getNome().equals(nome)) {
                        lista.performItemClick(null, i, i);
                        idle();
                    }
                }
            }
            clicar(sel, R.id.bt_confirmar_servicos);
        });
    }

    /** The product picker: adds the first product {@code vezes} times and confirms. */
    private void escolherProduto(CadastroActivity entrada, int vezes) {
        clicar(entrada, R.id.ib_selecionar_produtos);
        comResultado(entrada, SelecionarProdutosActivity.class, sel -> {
            ListView lista = sel.findViewById(R.id.lv_selecionar_produtos);
            View linha = lista.getAdapter().getView(0, null, lista);
            for (int i = 0; i < vezes; i++) {
                linha.findViewById(R.id.iv_adicionar_produto).performClick();
                idle();
            }
            clicar(sel, R.id.bt_confirmar_produtos);
        });
    }

    /** A camera app that answers ACTION_IMAGE_CAPTURE by writing a photo to the EXTRA_OUTPUT Uri. */
    private void instalarCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capturar";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera returns a 400x300 photo for the request {@code de} made; then the crop screen cuts it. */
    private void fotografarECortar(CadastroActivity entrada, int cor) throws Exception {
        Intent pedido = shadowOf(entrada).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.getAction());
        Uri destino = pedido.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap foto = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        foto.eraseColor(cor);
        // The file the Uri names under the provider's external_files root
        File arquivo = new File(entrada.getExternalFilesDir(null), destino.getPath().replaceFirst("^/external_files/", ""));
        try (OutputStream saida = new java.io.FileOutputStream(arquivo)) {
            foto.compress(Bitmap.CompressFormat.JPEG, 90, saida);
        }
        shadowOf(entrada).receiveResult(pedido, Activity.RESULT_OK, new Intent());
        idle();
        comResultado(entrada, CortarImagemActivity.class, corte -> clicar(corte, R.id.bt_cortar_imagem));
    }

    private static void selecionar(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String chave() {
        return HistoryKeys.pendingLabel;
    }

    private static File arquivoGuardado(String caminho) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage/" + caminho);
    }

    // ---------------------------------------------------------------- J8

    @Test
    public void entradaGravaVeiculoComServicosProdutoPrismaEMensagemAoCliente() throws Exception {
        ConfiguracoesActivity config = admin();
        ativarOpcoes(config, R.id.st_configuracao_habilitar_prisma, R.id.st_configuracao_habilitar_numeracao_sequencial,
                R.id.st_configuracao_habilitar_observacoes, R.id.st_configuracao_habilitar_quilometragem,
                R.id.st_configuracao_habilitar_nome_condutor);
        cadastrarServicos(config);
        cadastrarProduto(config, "Aromatizante", "12.5", "4", "10");

        CadastroActivity entrada = abrirEntrada();
        assertEquals("00001", texto(entrada, R.id.tv_numero_controle));
        // Without a Bluetooth printer the ticket switch is off and locked
        assertFalse(((Switch) entrada.findViewById(R.id.st_imprimir_recibo_entrada)).isChecked());
        assertFalse(entrada.findViewById(R.id.st_imprimir_recibo_entrada).isEnabled());

        // A harmless mistake: no service chosen
        digitar(entrada, R.id.et_placa, "abc1d23");
        idle();
        assertEquals("Cliente novo", ultimoToast());
        clicar(entrada, R.id.botao_entrar);
        assertEquals("É preciso selecionar pelo menos um serviço", ultimoToast());

        clicar(entrada, R.id.rb_grande);
        escolherServicos(entrada, "Lavagem simples", "Cera");
        assertEquals("60,00", texto(entrada, R.id.tv_valor_servicos_selecionados));
        escolherProduto(entrada, 2);
        assertEquals("Aromatizante(2)", texto(entrada, R.id.tv_produtos_selecionados));
        ((Spinner) entrada.findViewById(R.id.sp_prisma)).setSelection(2);
        digitar(entrada, R.id.et_modelo_carro, "Gol");
        digitar(entrada, R.id.et_observacoes, "Risco na porta");
        digitar(entrada, R.id.et_quilometragem, "45000");
        digitar(entrada, R.id.et_nome_condutor, "Carlos");
        clicar(entrada, R.id.cb_enviar_sms);
        digitar(entrada, R.id.et_placa_cliente, "Bruno Reis");
        digitar(entrada, R.id.et_cpf_cnpj, "11987654321");
        clicar(entrada, R.id.botao_entrar);

        Car car = ler(chave() + "/patio/ABC 1D23").getValue(Car.class);
        assertEquals("00001", car.getId());
        assertEquals("Grande", car.getTamanho());
        assertEquals("Lavagem simples, Cera", car.getServicos());
        assertEquals(60.0, car.getValorEmServicos(), 0.001);
        assertEquals(12.0, car.getCustoEmServicos(), 0.001);
        assertEquals("Aromatizante(2)", car.getProdutosSelecionados());
        assertEquals(25.0, car.getValorEmProdutos(), 0.001);
        assertEquals(8.0, car.getCustoEmProdutos(), 0.001);
        assertEquals("2", car.getPrisma());
        assertEquals("Gol", car.getModelo());
        assertEquals("Risco na porta", car.getObservacoes());
        assertEquals("45000", car.getQuilometragem());
        assertEquals("Carlos", car.getNomeCondutor());
        assertEquals("Bruno Reis", car.getNomeCliente());
        assertEquals("11987654321", car.getCelularCliente());
        assertEquals(1, car.getNoEstacionamento());
        assertEquals("Ana Souza", car.getFuncionarioEntrada());
        assertEquals(DateUtils.formatDate("dd/MM/yyyy", new Date()), car.getDiaEntrada());
        Car cliente = ler(chave() + "/carros/ABC 1D23").getValue(Car.class);
        assertEquals("Bruno Reis", cliente.getNomeCliente());
        assertEquals(1, cliente.getTotalAcessos());

        // The entry message goes to the client's WhatsApp with the plate, services and number
        Intent whats = shadowOf(entrada).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whats.getAction());
        String url = URLDecoder.decode(whats.getDataString(), "UTF-8");
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5511987654321&text="));
        assertTrue(url, url.contains("Atendimento ao veículo de placa ABC 1D23 registrado com sucesso."));
        assertTrue(url, url.contains("Serviço(s) solicitado(s): Lavagem simples, Cera.\nValor em serviços: R$ 60,00"));
        assertTrue(url, url.contains("Total: R$ 85,00"));
        assertTrue(url, url.contains("Número: 00001\nPrisma: 2"));
        assertTrue(entrada.isFinishing());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void numeroSequencialPrismaEEstoqueSaoTomadosNaEntrada() {
        ConfiguracoesActivity config = admin();
        ativarOpcoes(config, R.id.st_configuracao_habilitar_prisma, R.id.st_configuracao_habilitar_numeracao_sequencial);
        cadastrarServicos(config);
        cadastrarProduto(config, "Cheirinho", "9", "2", "5");

        CadastroActivity primeira = abrirEntrada();
        assertEquals("00001", texto(primeira, R.id.tv_numero_controle));
        digitar(primeira, R.id.et_placa, "DEF-4321");
        escolherServicos(primeira, "Cera");
        escolherProduto(primeira, 3);
        // Stock is reserved as soon as the products are picked
        assertEquals(2L, ler(chave() + "/produtos/cheirinho/quantidade").getValue());
        Spinner prismas = primeira.findViewById(R.id.sp_prisma);
        assertEquals(4, prismas.getCount());
        prismas.setSelection(1);
        clicar(primeira, R.id.botao_entrar);
        assertEquals(15.0, ler(chave() + "/patio/DEF 4321").getValue(Car.class).getValorEmServicos(), 0.001);
        assertEquals(Boolean.FALSE, ler(chave() + "/prismas/1/disponivel").getValue());
        assertEquals(2L, ler(chave() + "/contador/numero").getValue());

        // The next entry gets the next number and is not offered the prism taken
        CadastroActivity segunda = abrirEntrada();
        assertEquals("00002", texto(segunda, R.id.tv_numero_controle));
        Spinner restantes = segunda.findViewById(R.id.sp_prisma);
        assertEquals(3, restantes.getCount());
        for (int i = 0; i < restantes.getCount(); i++) {
            assertFalse("1".equals(restantes.getItemAtPosition(i)));
        }
        assertEquals(3L, ler(chave() + "/contador/numero").getValue());
    }

    /** Pátio -> the car's line -> exit sheet -> payment of {@code valor}. */
    private void pagar(String valor) {
        clicar(principal, R.id.patioId);
        PatioActivity patio = seguir(principal, PatioActivity.class);
        patio.carList.performItemClick(null, 0, 0);
        SaidaActivity saida = seguir(patio, SaidaActivity.class);
        PatioSaidaTest.mostrar(saida);
        clicar(saida, R.id.botaoPagamento);
        PagamentoActivity pagamento = seguir(saida, PagamentoActivity.class);
        digitar(pagamento, R.id.et_valor_recebido, valor);
        clicar(pagamento, R.id.bt_saida);
    }

    @Test
    public void visitasPagasContamParaAPromocaoEOBrindeSaiDeGraca() throws Exception {
        ConfiguracoesActivity config = admin();
        cadastrarServicos(config);
        // Loyalty promotion: after 2 "Lavagem simples" the client earns a "Cera"
        clicar(config, R.id.bt_promocao);
        PromocaoActivity promocao = seguir(config, PromocaoActivity.class);
        clicar(promocao, R.id.tb_promocao);
        selecionar(promocao.findViewById(R.id.sp_selecionar_servico), "Lavagem simples");
        selecionar(promocao.findViewById(R.id.sp_selecionar_brinde), "Cera");
        idle();
        digitar(promocao, R.id.et_numero_acessos, "2");
        clicar(promocao, R.id.bt_salvar_promocao);
        assertEquals("Promoção iniciada", ultimoToast());

        String[] avisos = {"Cliente novo. Informe a ele sobre a promoção", "Falta 01 serviço Lavagem simples para ganhar o(a) Cera"};
        for (int visita = 1; visita <= 2; visita++) {
            CadastroActivity entrada = abrirEntrada();
            digitar(entrada, R.id.et_placa, "JKL2345");
            idle();
            assertEquals(avisos[visita - 1], ultimoToast());
            escolherServicos(entrada, "Lavagem simples");
            assertEquals("25,00", texto(entrada, R.id.tv_valor_servicos_selecionados));
            clicar(entrada, R.id.botao_entrar);
            if (visita == 1) {
                // The same plate while the car is in the yard is refused, and the visit is not counted twice
                CadastroActivity outra = abrirEntrada();
                digitar(outra, R.id.et_placa, "JKL2345");
                idle();
                escolherServicos(outra, "Lavagem simples");
                clicar(outra, R.id.botao_entrar);
                assertEquals("Este veículo já está no pátio.\nVerifique a placa informada.", ultimoToast());
                assertFalse(outra.isFinishing());
            }
            pagar("25");
            Car cliente = ler(chave() + "/carros/JKL 2345").getValue(Car.class);
            assertEquals(0, cliente.getNoEstacionamento());
            assertEquals(visita, cliente.getNumeroAcessos());
            assertEquals(visita, cliente.getTotalAcessos());
            Thread.sleep(1100); // a visit's history key is its entry time to the second
        }

        // The client list and the client history show the two visits
        clicar(principal, R.id.iv_clientes);
        ClientesActivity clientes = seguir(principal, ClientesActivity.class);
        View linha = clientes.adapter.getView(0, null, clientes.findViewById(R.id.lv_clientes));
        assertEquals("Acessos: 2", ((TextView) linha.findViewById(R.id.tv_numero_total_acessos)).getText().toString());
        linha.findViewById(R.id.iv_historico_cliente).performClick();
        HistoricoClienteActivity historico = seguir(clientes, HistoricoClienteActivity.class);
        assertEquals(2, historico.historicoList.getAdapter().getCount());
        assertEquals("Acessos: 2", texto(historico, R.id.tv_historico_cliente_numero_acessos));

        // Third visit: the promotion is reached and the earned "Cera" costs nothing
        CadastroActivity terceira = abrirEntrada();
        digitar(terceira, R.id.et_placa, "JKL2345");
        idle();
        assertTrue(ShadowToast.showedToast("Promoção alcançada!"));
        assertEquals("O serviço Cera será gratuito quando selecionado", ultimoToast());
        escolherServicos(terceira, "Lavagem simples", "Cera");
        assertEquals("25,00", texto(terceira, R.id.tv_valor_servicos_selecionados));
        clicar(terceira, R.id.botao_entrar);
        assertEquals(0, ler(chave() + "/carros/JKL 2345").getValue(Car.class).getNumeroAcessos());
    }

    @Test
    public void funcionarioApenasSaidaNaoRegistraEntrada() {
        ConfiguracoesActivity config = admin();
        String numero = "" + (100000 + (System.nanoTime() % 800000));

        // The owner logs back in and restricts the employee to exits
        LoginActivity login = cadastrarFuncionario(config, "Carla Lima", numero, "func123");
        entrar(login, email, SENHA);
        principal = seguir(login, ActivityPrincipal.class);
        config = admin();
        clicar(config, R.id.bt_usuarios);
        GerenciarUsuariosActivity usuarios = seguir(config, GerenciarUsuariosActivity.class);
        clicar(usuarios, R.id.bt_gerenciar_usuarios_funcionarios);
        GerenciarFuncionariosActivity funcionarios = seguir(usuarios, GerenciarFuncionariosActivity.class);
        selecionar(funcionarios.findViewById(R.id.sp_usuarios), "Carla Lima");
        clicar(funcionarios, R.id.rb_apenas_saida);
        clicar(funcionarios, R.id.bt_salvar_edicao_funcionario);

        principal.onOptionsItemSelected(new RoboMenuItem(R.id.item_sair));
        login = seguir(principal, LoginActivity.class);
        entrar(login, numero, "func123");
        ActivityPrincipal dela = seguir(login, ActivityPrincipal.class);
        clicar(dela, R.id.entradaId);
        assertEquals("Usuário sem permissão para registrar a entrada de veículos", ultimoToast());
        assertNull(shadowOf(dela).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- J9

    @Test
    public void fotoDaEntradaSemPlacaLidaDeixaDigitarEGuardaAFoto() throws Exception {
        ConfiguracoesActivity config = admin();
        // The plate reader screen asks for the camera; denied, it explains why
        clicar(config, R.id.bt_leitor_placa);
        ReconhecedorDePlacaActivity leitor = seguir(config, ReconhecedorDePlacaActivity.class);
        assertEquals(Manifest.permission.CAMERA, shadowOf(leitor).getLastRequestedPermission().requestedPermissions[0]);
        leitor.onRequestPermissionsResult(shadowOf(leitor).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertNotNull(ultimoDialogo());
        assertTrue(ultimoDialogo().isShowing());
        cadastrarServicos(config);
        instalarCamera();

        CadastroActivity entrada = abrirEntrada();
        clicar(entrada, R.id.ib_tirar_foto_carro);
        fotografarECortar(entrada, 0xFF3366AA);
        // The text recogniser found no plate in the photo: the field stays for the user to type
        assertEquals("", texto(entrada, R.id.et_placa));
        assertNotNull(((android.widget.ImageView) entrada.findViewById(R.id.iv_foto_carro)).getDrawable());

        digitar(entrada, R.id.et_placa, "GH5");
        escolherServicos(entrada, "Lavagem simples");
        clicar(entrada, R.id.botao_entrar);
        assertEquals("Informe uma placa válida", ultimoToast());
        digitar(entrada, R.id.et_placa, "ghi-5678");
        idle();
        clicar(entrada, R.id.botao_entrar);

        Car car = ler(chave() + "/patio/GHI 5678").getValue(Car.class);
        assertTrue(car.isFotoEntrada());
        File foto = arquivoGuardado("lavajatos/" + chave() + "/patio/" + car.getId() + "-GHI 5678");
        assertTrue(foto.getPath(), foto.isFile());
        Bitmap guardada = android.graphics.BitmapFactory.decodeFile(foto.getPath());
        assertEquals(300, guardada.getWidth());
        assertEquals(300, guardada.getHeight());
    }

    // ---------------------------------------------------------------- J10

    @Test
    public void avariasEFotosDeAvariaVaoParaAEntrada() throws Exception {
        ConfiguracoesActivity config = admin();
        ativarOpcoes(config, R.id.st_configuracao_habilitar_avarias, R.id.st_configuracao_habilitar_tirar_foto_avarias);
        cadastrarServicos(config);
        instalarCamera();

        CadastroActivity entrada = abrirEntrada();
        digitar(entrada, R.id.et_placa, "MNO3456");
        idle();
        clicar(entrada, R.id.bt_definir_avarias);
        comResultado(entrada, AvariasActivity.class, avarias -> {
            clicar(avarias, R.id.frentecapoa);
            clicar(avarias, R.id.frentetetoa);
            clicar(avarias, R.id.ladesqretroa);
            clicar(avarias, R.id.frentetetoa);
            clicar(avarias, R.id.bt_confirmar_avarias);
        });
        assertEquals("Capô (A), Retrovisor lado esq (A)", texto(entrada, R.id.tv_descricao_avarias));
        // Reopened and cancelled, the list stays as it was
        clicar(entrada, R.id.bt_definir_avarias);
        comResultado(entrada, AvariasActivity.class, avarias -> {
            assertTrue(((android.widget.CheckBox) avarias.findViewById(R.id.ladesqretroa)).isChecked());
            assertFalse(((android.widget.CheckBox) avarias.findViewById(R.id.frentetetoa)).isChecked());
            clicar(avarias, R.id.bt_limpar_avarias);
            clicar(avarias, R.id.bt_cancelar_avarias);
        });
        assertEquals("Capô (A), Retrovisor lado esq (A)", texto(entrada, R.id.tv_descricao_avarias));

        clicar(entrada, R.id.iv_foto_avaria1);
        fotografarECortar(entrada, 0xFFAA0000);
        clicar(entrada, R.id.iv_foto_avaria3);
        fotografarECortar(entrada, 0xFF00AA00);
        assertEquals(View.VISIBLE, entrada.findViewById(R.id.iv_remover_foto3).getVisibility());
        escolherServicos(entrada, "Cera");
        clicar(entrada, R.id.botao_entrar);

        Car car = ler(chave() + "/patio/MNO 3456").getValue(Car.class);
        assertEquals("Capô (A), Retrovisor lado esq (A)", car.getAvarias());
        assertEquals("1;2;", car.getFotosAvarias());
        for (int i = 1; i <= 2; i++) {
            File foto = arquivoGuardado("lavajatos/" + chave() + "/patio/avarias/" + car.getId() + "-MNO 3456" + i);
            assertTrue(foto.getPath(), foto.isFile());
        }
    }

    // ---------------------------------------------------------------- J11

    @Test
    public void agendarClienteGravaDataHoraEAvisaPorWhatsApp() throws Exception {
        cadastrarServicos(admin());
        clicar(principal, R.id.iv_agendar_cliente);
        CadastroActivity agenda = seguir(principal, CadastroActivity.class);
        assertEquals("Agendar", texto(agenda, R.id.botao_entrar));
        digitar(agenda, R.id.et_placa, "PQR7890");
        idle();
        escolherServicos(agenda, "Lavagem simples", "Cera");
        clicar(agenda, R.id.botao_entrar);
        assertEquals("Informe data e hora para agendar o serviço", ultimoToast());

        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, 3);
        clicar(agenda, R.id.ib_definir_data);
        DatePickerDialog data = (DatePickerDialog) ultimoDialogo();
        data.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        data.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        clicar(agenda, R.id.ib_definir_horario);
        TimePickerDialog hora = (TimePickerDialog) ultimoDialogo();
        hora.updateTime(14, 30);
        hora.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        String diaTexto = DateUtils.formatDate("dd/MM/yyyy", dia.getTime());
        assertEquals(diaTexto, texto(agenda, R.id.tv_data_agendamento));
        assertEquals("14:30:00", texto(agenda, R.id.tv_hora_agendamento));
        clicar(agenda, R.id.cb_enviar_sms);
        digitar(agenda, R.id.et_placa_cliente, "Paula Nunes");
        digitar(agenda, R.id.et_cpf_cnpj, "21912345678");
        clicar(agenda, R.id.botao_entrar);

        Car car = ler(chave() + "/patio/PQR 7890").getValue(Car.class);
        assertTrue(car.isAgendado());
        assertEquals(0, car.getNoEstacionamento());
        assertEquals(diaTexto, car.getDiaEntrada());
        assertEquals(DateUtils.formatDate("yyyyMMdd", dia.getTime()) + "143000", car.getDataOrdenacao());
        assertEquals(DateUtils.formatDate("dd/MM/yyyy HH:mm", dia.getTime()).substring(0, 10) + " 14:30",
                DateUtils.formatDate("dd/MM/yyyy HH:mm", car.getHoraEntrada()));
        assertEquals(0, ler(chave() + "/carros/PQR 7890").getValue(Car.class).getNoEstacionamento());
        Intent whats = shadowOf(agenda).getNextStartedActivity();
        String url = URLDecoder.decode(whats.getDataString(), "UTF-8");
        assertTrue(url, url.startsWith("https://api.whatsapp.com/send?phone=5521912345678&text="));
        assertTrue(url, url.contains("O atendimento ao seu veículo de placa PQR 7890 está agendado para o dia "
                + diaTexto.substring(0, 5) + " às 14:30hs."));
        assertTrue(agenda.isFinishing());
    }

    // ---------------------------------------------------------------- J8: ticket, PDF, entry-time menu

    private PipedInputStream papel;

    /** Main screen menu -> printer screen: a paired Bluetooth printer is chosen; its output is {@link #papel}. */
    private void configurarImpressora() throws Exception {
        papel = impressora(principal);
    }

    private byte[] impresso() throws Exception {
        byte[] bytes = new byte[papel.available()];
        papel.read(bytes);
        return bytes;
    }

    /** The text of the QR code image (ESC/POS GS v 0 raster) in the printed bytes. */
    private static String qrCodeImpresso(byte[] bytes) throws Exception {
        int gs = new String(bytes, "ISO-8859-1").indexOf("\u001dv0\u0000");
        assertTrue(gs > 0);
        int larguraBytes = (bytes[gs + 4] & 0xff) | (bytes[gs + 5] & 0xff) << 8;
        int altura = (bytes[gs + 6] & 0xff) | (bytes[gs + 7] & 0xff) << 8;
        BitMatrix matriz = new BitMatrix(larguraBytes * 8 + 20, altura + 20);
        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < larguraBytes * 8; x++) {
                if ((bytes[gs + 8 + y * larguraBytes + x / 8] >> (7 - x % 8) & 1) == 1) {
                    matriz.set(x + 10, y + 10);
                }
            }
        }
        final BitMatrix m = matriz;
        com.google.zxing.LuminanceSource fonte = new com.google.zxing.LuminanceSource(m.getWidth(), m.getHeight()) {
            @Override
            public byte[] getRow(int y, byte[] linha) {
                byte[] r = new byte[getWidth()];
                for (int x = 0; x < getWidth(); x++) {
                    r[x] = (byte) (m.get(x, y) ? 0 : 255);
                }
                return r;
            }

            @Override
            public byte[] getMatrix() {
                byte[] todo = new byte[getWidth() * getHeight()];
                for (int y = 0; y < getHeight(); y++) {
                    System.arraycopy(getRow(y, null), 0, todo, y * getWidth(), getWidth());
                }
                return todo;
            }
        };
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(fonte))).getText();
    }

    @Test
    public void ticketDeEntradaSaiNaImpressoraComQrCode() throws Exception {
        cadastrarServicos(admin());
        configurarImpressora();

        CadastroActivity entrada = abrirEntrada();
        Switch imprimir = entrada.findViewById(R.id.st_imprimir_recibo_entrada);
        assertTrue(imprimir.isEnabled());
        assertTrue(imprimir.isChecked());
        digitar(entrada, R.id.et_placa, "stu4e56");
        idle();
        escolherServicos(entrada, "Lavagem simples");
        clicar(entrada, R.id.botao_entrar);

        Car car = ler(chave() + "/patio/STU 4E56").getValue(Car.class);
        byte[] bytes = impresso();
        String texto = new String(bytes, "ISO-8859-1");
        assertTrue(texto.startsWith("\u001b@"));
        assertTrue(texto, texto.contains("Placa: STU 4E56\n"));
        assertTrue(texto, texto.contains("Servico(s): Lavagem simples."));
        assertFalse(texto, texto.contains("ç") || texto.contains("é"));
        assertEquals(car.getId() + "/STU 4E56", qrCodeImpresso(bytes));
        assertTrue(entrada.isFinishing());

        // With the switch turned off, nothing goes to the printer
        CadastroActivity outra = abrirEntrada();
        digitar(outra, R.id.et_placa, "VWX9876");
        idle();
        escolherServicos(outra, "Cera");
        clicar(outra, R.id.st_imprimir_recibo_entrada);
        clicar(outra, R.id.botao_entrar);
        assertNotNull(ler(chave() + "/patio/VWX 9876").getValue(Car.class));
        assertEquals(0, impresso().length);
    }

    @Test
    public void mensagemEnviadaPerguntaSeImprimeOTicket() throws Exception {
        cadastrarServicos(admin());
        configurarImpressora();

        CadastroActivity entrada = abrirEntrada();
        digitar(entrada, R.id.et_placa, "YZA1B23");
        idle();
        escolherServicos(entrada, "Cera");
        clicar(entrada, R.id.cb_enviar_sms);
        digitar(entrada, R.id.et_placa_cliente, "Rita Melo");
        digitar(entrada, R.id.et_cpf_cnpj, "31988887777");
        clicar(entrada, R.id.botao_entrar);
        assertTrue(shadowOf(entrada).getNextStartedActivity().getDataString().startsWith("https://api.whatsapp.com/send?phone=5531988887777"));
        androidx.appcompat.app.AlertDialog pergunta = (androidx.appcompat.app.AlertDialog) ultimoDialogo();
        assertTrue(pergunta.isShowing());
        assertEquals("Imprimir ticket de entrada?",
                ((TextView) pergunta.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, impresso().length);
        clicarBotaoDialogo(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
        Car car = ler(chave() + "/patio/YZA 1B23").getValue(Car.class);
        byte[] bytes = impresso();
        assertTrue(new String(bytes, "ISO-8859-1").contains("Placa: YZA 1B23\n"));
        assertEquals(car.getId() + "/YZA 1B23", qrCodeImpresso(bytes));
        assertTrue(entrada.isFinishing());
    }

    @Test
    public void comPdfLigadoAEntradaAbreOPdfDoTicket() throws Exception {
        ConfiguracoesActivity config = admin();
        // A new business makes PDFs already; the user turns on showing them
        assertEquals(Boolean.TRUE, ler(chave() + "/configuracoes/habilitarPDF").getValue());
        ativarOpcoes(config, R.id.st_configuracao_exibir_pdf);
        cadastrarServicos(config);

        CadastroActivity entrada = abrirEntrada();
        digitar(entrada, R.id.et_placa, "BCD2E34");
        idle();
        escolherServicos(entrada, "Lavagem simples", "Cera");
        clicar(entrada, R.id.botao_entrar);

        Car car = ler(chave() + "/patio/BCD 2E34").getValue(Car.class);
        PdfViewerActivity visor = seguir(entrada, PdfViewerActivity.class);
        File pdf = new File(visor.getIntent().getStringExtra("file"));
        assertTrue(pdf.getPath(), pdf.isFile());
        assertTrue(pdf.getName(), pdf.getName().contains("BCD 2E34"));
        PdfReader leitor = new PdfReader(pdf.getPath());
        String conteudo = new PdfTextExtractor(leitor).getTextFromPage(1);
        leitor.close();
        assertTrue(conteudo, conteudo.contains("Ticket de entrada"));
        assertTrue(conteudo, conteudo.contains("Lavagem simples"));
        assertTrue(conteudo, conteudo.contains("R$ 40,00"));
        assertTrue(conteudo, conteudo.contains(car.getId()));
    }

    @Test
    public void noPeriodoDeAvaliacaoNaoSeDefineAHoraDeEntrada() {
        assertEquals("Em período de avaliação", AppState.authToken);
        assertEquals("administrador", AppState.userName);
        CadastroActivity entrada = abrirEntrada();
        Menu menu = new RoboMenu(entrada);
        entrada.onPrepareOptionsMenu(menu);
        assertEquals(0, menu.size());
    }
}

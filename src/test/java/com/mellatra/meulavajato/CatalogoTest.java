/*
 * Robolectric tests that drive the service and product catalogue screens as the admin would, then
 * check both the records read back with `ler` under the business's `HistoryKeys.pendingLabel` node
 * and what the lists, pickers and toasts show. Each test starts from a fresh business created in
 * `setUp`. Most tests open the admin area through `admin()` and fill forms with `preencherServico`
 * or `preencherProduto`. When one screen returns a result to another, the test hands the result
 * over itself with `receiveResult` and then runs `idle()`, because Robolectric does not pass
 * activity results between activities on its own.
 */
package com.mellatra.meulavajato;

import static com.mellatra.meulavajato.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.meulavajato.activity.ActivityPrincipal;
import com.mellatra.meulavajato.activity.CadastrarProdutoActivity;
import com.mellatra.meulavajato.activity.CadastrarServicoActivity;
import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.CortarImagemActivity;
import com.mellatra.meulavajato.activity.ProdutosActivity;
import com.mellatra.meulavajato.activity.SelecionarProdutosActivity;
import com.mellatra.meulavajato.activity.SelecionarServicosActivity;
import com.mellatra.meulavajato.activity.ConfiguracoesActivity;
import com.mellatra.meulavajato.activity.ServicosActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.budget.ProductListAdapter;
import app.carwash.HistoryKeys;
import app.parking.model.Product;
import app.parking.model.Service;

/** J19-J20: service and product catalogues and their pickers. */
@RunWith(RobolectricTestRunner.class)
public class CatalogoTest {
    /**
     * Password given to `criarNegocio` in `setUp`; `admin()` must send the same value to pass the
     * admin login.
     */
    private static final String SENHA = "senha123";
    private ActivityPrincipal principal;

    @Before
    public void setUp() throws Exception {
        limpar();
        // `unico` makes the e-mail and the business name unique for each test, since
        // `nomeDeNegocioJaUsadoERecusado` shows that a business name already in use is refused.
        principal = criarNegocio(unico("cat") + "@mail.example", SENHA, unico("Lava"), "Gil");
    }

    /** Main screen menu -> admin login with the owner's password -> admin area. */
    private ConfiguracoesActivity admin() {
        return administracao(principal, SENHA);
    }

    /**
     * Types every field of the service form: the six prices go from `base` in steps of 10 and the
     * six costs from `base / 10` in steps of 1. With `base` 40, moto to pickup get prices 40, 50,
     * 60, 70, 80, 90 and costs 4 through 9, so "carro grande" (index 3) is 70 and 7.
     */
    private void preencherServico(CadastrarServicoActivity tela, String nome, String descricao, int posicao, double base) {
        digitar(tela, R.id.et_nome_servico, nome);
        digitar(tela, R.id.et_descricao_servico, descricao);
        // The concatenation turns the number into the text typed into the field; a `double` gives
        // text such as "40.0".
        digitar(tela, R.id.et_posicao_servico, "" + posicao);
        int[] valores = {R.id.et_valor_servico_moto, R.id.et_valor_servico_carro_pequeno, R.id.et_valor_servico_carro_intermediario,
                R.id.et_valor_servico_carro_grande, R.id.et_valor_servico_suv, R.id.et_valor_servico_pickup};
        int[] custos = {R.id.et_custo_servico_moto, R.id.et_custo_servico_carro_pequeno, R.id.et_custo_servico_carro_intermediario,
                R.id.et_custo_servico_carro_grande, R.id.et_custo_servico_suv, R.id.et_custo_servico_pickup};
        // `valores` and `custos` are parallel arrays in the same size order, so index `i` fills
        // the price and the cost of the same vehicle size.
        for (int i = 0; i < 6; i++) {
            digitar(tela, valores[i], "" + (base + 10 * i));
            digitar(tela, custos[i], "" + (base / 10 + i));
        }
    }

    /** Adds a service through the admin's form, as the admin does: name, description, position, six prices and six costs. */
    private CadastrarServicoActivity novoServico(String nome, int posicao, double base) {
        // Opens the form directly, with no extra intent, so the screen is in add mode rather than
        // edit mode.
        CadastrarServicoActivity tela = abrir(CadastrarServicoActivity.class, null);
        preencherServico(tela, nome, "Descrição de " + nome, posicao, base);
        clicar(tela, R.id.bt_salvar_servico);
        return tela;
    }

    /**
     * Builds the row fresh from the adapter at `posicao`, with no recycled view. Each call gives a
     * new view, so clicks on it run the adapter's handlers for that position as it stands now.
     */
    private static View linha(ListView lista, int posicao) {
        return lista.getAdapter().getView(posicao, null, lista);
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void cadastrarServicosGravaValoresECustosPorTamanhoEListaPorPosicao() {
        ConfiguracoesActivity config = admin();
        clicar(config, R.id.bt_servicos);
        ServicosActivity servicos = seguir(config, ServicosActivity.class);
        clicar(servicos, R.id.bt_salvar_servico);
        CadastrarServicoActivity cadastro = seguir(servicos, CadastrarServicoActivity.class);
        preencherServico(cadastro, "Lavagem Completa", "Por dentro e por fora", 2, 40);
        clicar(cadastro, R.id.bt_salvar_servico);
        assertEquals("Serviço cadastrado", ultimoToast());
        preencherServico(cadastro, "Cera", "Cera líquida", 1, 25);
        clicar(cadastro, R.id.bt_salvar_servico);

        // The record key is the name in lower case with the space removed; the duplicate-name test
        // relies on the same key.
        Service lavagem = ler(HistoryKeys.pendingLabel + "/servicosLavaJato/lavagemcompleta").getValue(Service.class);
        assertEquals("Lavagem Completa", lavagem.getNome());
        assertEquals(2, lavagem.getPosicao());
        double[] valores = {lavagem.getValorMoto(), lavagem.getValorCarroPequeno(), lavagem.getValorCarroIntermediario(),
                lavagem.getValorCarroGrande(), lavagem.getValorSUV(), lavagem.getValorPickup()};
        double[] custos = {lavagem.getCustoMoto(), lavagem.getCustoCarroPequeno(), lavagem.getCustoCarroIntermediario(),
                lavagem.getCustoCarroGrande(), lavagem.getCustoSUV(), lavagem.getCustoPickup()};
        for (int i = 0; i < 6; i++) {
            // Checks index by index against the rule in `preencherServico`: with `base` 40, index
            // 3 gives 70 and 7.
            assertEquals(40 + 10 * i, valores[i], 0.001);
            assertEquals(4 + i, custos[i], 0.001);
        }

        ListView lista = servicos.findViewById(R.id.lista_servicos);
        // The list is ordered by position, not by the order of saving: "Cera" (position 1) was
        // saved second but shows first.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Cera", texto(linha(lista, 0), R.id.tv_list_nome_servico));
        assertEquals("Lavagem Completa", texto(linha(lista, 1), R.id.tv_list_nome_servico));
        // 70 and 7 are the "carro grande" values for `base` 40, shown in reais with a comma as the
        // decimal mark.
        assertEquals("R$ 70,00", texto(linha(lista, 1), R.id.tv_list_valor_servico_carro_grande));
        assertEquals("R$ 7,00", texto(linha(lista, 1), R.id.tv_list_custo_servico_carro_grande));
    }

    @Test
    public void nomesComMaisOuBarraInvertidaECamposFaltandoSaoRecusados() {
        // One screen serves all cases; each pass retypes every field, so no value left over from
        // an earlier case decides the result.
        CadastrarServicoActivity tela = abrir(CadastrarServicoActivity.class, null);
        String[][] casos = {
                {"Lavagem+Cera", "x", "Não é possível cadastrar serviços com o sinal '+' no nome"},
                {"Lavagem\\Cera", "x", "Não é possível cadastrar serviços com o caractere '\\' no nome"},
                {"", "x", "Informe o nome do serviço"},
                {"Polimento", "", "Informe a descrição do serviço"}};
        for (String[] caso : casos) {
            preencherServico(tela, caso[0], caso[1], 1, 30);
            clicar(tela, R.id.bt_salvar_servico);
            assertEquals(caso[2], ultimoToast());
        }
        // After all four refusals the services node must not exist at all, so no rejected case
        // wrote even a partial record.
        assertFalse(ler(HistoryKeys.pendingLabel + "/servicosLavaJato").exists());

        CadastrarProdutoActivity produto = abrir(CadastrarProdutoActivity.class, null);
        String[][] produtos = {
                {"Cera+Brilho", "5", "Não é possível cadastrar produtos com o sinal '+' no nome"},
                {"Cera\\Brilho", "5", "Não é possível cadastrar produtos com o caractere '\\' no nome"},
                {"Cera", "0", "Informe nome, descrição, posição, valor, quantidade e o número para alerta da quantidade do produto"}};
        for (String[] caso : produtos) {
            // Only the name and the quantity vary; price "10", cost "3", position 1 and alert 1
            // are the same in every case.
            preencherProduto(produto, caso[0], 1, "10", "3", Integer.parseInt(caso[1]), 1);
            clicar(produto, R.id.bt_cadastrar_produto);
            assertEquals(caso[2], ultimoToast());
        }
        assertFalse(ler(HistoryKeys.pendingLabel + "/produtos").exists());
    }

    @Test
    public void nomeQueSoMudaEmMaiusculasOuEspacosNaoSobrescreveOCadastrado() {
        // "lavagem simples" maps to the same key as "Lavagem Simples", so the second save must be
        // refused.
        novoServico("Lavagem Simples", 1, 30);
        novoServico("lavagem simples", 2, 90);
        assertEquals("Serviço já existe. Informe outro nome", ultimoToast());
        Service servico = ler(HistoryKeys.pendingLabel + "/servicosLavaJato/lavagemsimples").getValue(Service.class);
        assertEquals("Lavagem Simples", servico.getNome());
        // 40 is `base` 30 + 10 for "carro pequeno" (index 1). The refused second save with `base`
        // 90 would have written 100, so this proves the first record was kept.
        assertEquals(40, servico.getValorCarroPequeno(), 0.001);

        novoProduto("Cera Azul", 1, "10", "3", 5, 1);
        // "CeraAzul" has no space but still collides with the key `ceraazul`; the kept price of 10
        // instead of 99 proves there was no overwrite.
        novoProduto("CeraAzul", 2, "99", "3", 5, 1);
        assertEquals("Produto já existe. Informe outro nome", ultimoToast());
        Product produto = ler(HistoryKeys.pendingLabel + "/produtos/ceraazul").getValue(Product.class);
        assertEquals("Cera Azul", produto.getNome());
        assertEquals(10, produto.getValor(), 0.001);
    }

    @Test
    public void editarEExcluirServicoPelaLista() {
        novoServico("Aspirar", 1, 20);
        novoServico("Motor", 2, 50);
        ConfiguracoesActivity config = admin();
        clicar(config, R.id.bt_servicos);
        ServicosActivity servicos = seguir(config, ServicosActivity.class);
        ListView lista = servicos.findViewById(R.id.lista_servicos);

        // Row 0 is "Aspirar" because it has the lower position.
        linha(lista, 0).findViewById(R.id.bt_list_editar_servico).performClick();
        CadastrarServicoActivity edicao = seguir(servicos, CadastrarServicoActivity.class);
        assertEquals("Aspirar", ((TextView) edicao.findViewById(R.id.et_nome_servico)).getText().toString());
        // In edit mode the name field is disabled, because the name decides the record key.
        assertFalse(edicao.findViewById(R.id.et_nome_servico).isEnabled());
        // The SUV price is index 4 of the form; only that field changes, so only the SUV value is
        // checked afterwards.
        digitar(edicao, R.id.et_valor_servico_suv, "33.5");
        clicar(edicao, R.id.bt_salvar_servico);
        assertEquals("Serviço atualizado", ultimoToast());
        assertTrue(edicao.isFinishing());
        assertEquals(33.5, ler(HistoryKeys.pendingLabel + "/servicosLavaJato/aspirar").getValue(Service.class).getValorSUV(), 0.001);

        linha(lista, 1).findViewById(R.id.bt_list_remover_servico).performClick();
        // Lets the confirmation dialog opened by the remove button appear before its positive
        // button is pressed.
        idle();
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ler(HistoryKeys.pendingLabel + "/servicosLavaJato/motor").exists());
        assertTrue(ler(HistoryKeys.pendingLabel + "/servicosLavaJato/aspirar").exists());
        // The open list shrinks to one row with no reopening, so the removal reaches the adapter.
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void selecionarServicosNaEntradaSomaValorECustoDoTamanho() {
        novoServico("Lavagem", 1, 40);
        novoServico("Cera", 2, 25);
        clicar(principal, R.id.entradaId);
        CadastroActivity entrada = seguir(principal, CadastroActivity.class);
        // The size has to be chosen before the picker opens, because the picker sums the price and
        // cost of that size.
        clicar(entrada, R.id.rb_grande);
        clicar(entrada, R.id.bt_selecionar_servicos);
        SelecionarServicosActivity seletor = seguir(entrada, SelecionarServicosActivity.class);
        ListView lista = seletor.findViewById(R.id.lv_selecionar_servicos);
        assertEquals(2, lista.getAdapter().getCount());
        // Tapping a row selects that service; the two taps select "Lavagem" then "Cera".
        lista.performItemClick(linha(lista, 0), 0, 0);
        lista.performItemClick(linha(lista, 1), 1, 1);
        // Grande: 40 + 30 and 25 + 30; costs 4 + 3 and 2.5 + 3
        assertEquals("125,00", texto(seletor.getWindow().getDecorView(), R.id.tv_valor_servicos));
        assertEquals("12,50", texto(seletor.getWindow().getDecorView(), R.id.tv_custo_servicos));
        // A second tap on a service already chosen adds nothing and only shows a toast.
        lista.performItemClick(linha(lista, 0), 0, 0);
        assertEquals("Serviço já selecionado", ultimoToast());
        // A long press removes "Cera" from the selection: the total falls from 125 to 70, the
        // "Lavagem" grande price.
        lista.getOnItemLongClickListener().onItemLongClick(lista, linha(lista, 1), 1, 1);
        assertEquals("Serviço cancelado", ultimoToast());
        assertEquals("70,00", texto(seletor.getWindow().getDecorView(), R.id.tv_valor_servicos));
        assertEquals("Lavagem", texto(seletor.getWindow().getDecorView(), R.id.tv_servicos_selecionados));
        // "Cera" is added again, so the selection order is "Lavagem, Cera" again for the entry
        // screen.
        lista.performItemClick(linha(lista, 1), 1, 1);
        assertTrue(((androidx.appcompat.widget.Toolbar) seletor.findViewById(R.id.toolbar_selecionar_servicos)).getMenu().findItem(R.id.item_novo_servico).isVisible());
        clicar(seletor, R.id.bt_confirmar_servicos);

        // Hands the picker's result code and data to the entry screen, which then shows the names
        // and the total of 125.
        shadowOf(entrada).receiveResult(seletor.getIntent(), shadowOf(seletor).getResultCode(), shadowOf(seletor).getResultIntent());
        idle();
        assertEquals("Lavagem, Cera", texto(entrada.getWindow().getDecorView(), R.id.tv_servicos_selecionados));
        assertEquals("125,00", texto(entrada.getWindow().getDecorView(), R.id.tv_valor_servicos_selecionados));
    }

    /** Adds a product through the admin's form. */
    private CadastrarProdutoActivity novoProduto(String nome, int posicao, String valor, String custo, int quantidade, int alerta) {
        // Opens the product form directly, with no extra intent, like `novoServico`.
        CadastrarProdutoActivity tela = abrir(CadastrarProdutoActivity.class, null);
        preencherProduto(tela, nome, posicao, valor, custo, quantidade, alerta);
        clicar(tela, R.id.bt_cadastrar_produto);
        return tela;
    }

    private void preencherProduto(CadastrarProdutoActivity tela, String nome, int posicao, String valor, String custo, int quantidade, int alerta) {
        digitar(tela, R.id.et_nome_produto, nome);
        digitar(tela, R.id.et_descricao_produto, "Descrição de " + nome);
        digitar(tela, R.id.et_posicao_produto, "" + posicao);
        digitar(tela, R.id.et_valor_produto, valor);
        digitar(tela, R.id.et_custo_produto, custo);
        digitar(tela, R.id.et_quantidade_produto, "" + quantidade);
        digitar(tela, R.id.et_quantidade_alerta_produto, "" + alerta);
        // The barcode is "78900000" plus the position, so position 2 gives "789000002", the code
        // that the product picker test scans to find "Flanela".
        digitar(tela, R.id.et_codigo_barra_produto, "78900000" + posicao);
    }

    /** The zxing scanner answering the screen that started it with the code read. */
    private static void leituraDeCodigo(android.app.Activity tela, int botao, String codigo) {
        // The button must start exactly one activity, the scanner, whose intent is taken so the
        // reply can be addressed to it.
        clicar(tela, botao);
        Intent scanner = shadowOf(tela).getNextStartedActivity();
        assertNotNull(scanner);
        // The scanned code goes back in the "SCAN_RESULT" extra with `RESULT_OK`, the reply format
        // of the zxing scanner.
        shadowOf(tela).receiveResult(scanner, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", codigo));
        idle();
    }

    private static Product produto(String chave) {
        return ler(HistoryKeys.pendingLabel + "/produtos/" + chave).getValue(Product.class);
    }

    @Test
    public void cadastrarProdutoComCodigoLidoEFotoDaGaleria() throws Exception {
        ConfiguracoesActivity config = admin();
        clicar(config, R.id.bt_produtos);
        ProdutosActivity produtos = seguir(config, ProdutosActivity.class);
        clicar(produtos, R.id.bt_cadastrar_produto);
        CadastrarProdutoActivity cadastro = seguir(produtos, CadastrarProdutoActivity.class);
        // Position 2 types the barcode "789000002", which the scan below replaces; the test then
        // checks for the scanned code.
        preencherProduto(cadastro, "Cheiro Novo", 2, "12.5", "4", 10, 3);
        leituraDeCodigo(cadastro, R.id.ib_codigo_barra_produto, "7891000100103");

        // Writes a real 40x30 PNG into the cache so the image picked from the gallery is a
        // readable file.
        File imagem = new File(cadastro.getCacheDir(), "galeria.png");
        try (FileOutputStream out = new FileOutputStream(imagem)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        clicar(cadastro, R.id.ib_imagem_memoria);
        Intent galeria = shadowOf(cadastro).getNextStartedActivity();
        // Answers the gallery request with the file URI; the form then opens the crop screen,
        // which `seguir` picks up.
        shadowOf(cadastro).receiveResult(galeria, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imagem)));
        idle();
        CortarImagemActivity corte = seguir(cadastro, CortarImagemActivity.class);
        clicar(corte, R.id.bt_cortar_imagem);
        // The crop screen's result goes back to the form by hand, like every other activity result
        // in these tests.
        shadowOf(cadastro).receiveResult(corte.getIntent(), shadowOf(corte).getResultCode(), shadowOf(corte).getResultIntent());
        idle();
        clicar(cadastro, R.id.bt_cadastrar_produto);
        assertEquals("Produto cadastrado", ultimoToast());
        // An empty cost field is allowed and stored as 0, as checked below.
        novoProduto("Flanela", 1, "8", "", 5, 5);

        Product cheiro = produto("cheironovo");
        assertEquals("Cheiro Novo", cheiro.getNome());
        assertEquals("7891000100103", cheiro.getCodigoDeBarra());
        assertEquals(12.5, cheiro.getValor(), 0.001);
        assertEquals(4, cheiro.getCusto(), 0.001);
        assertEquals(10, cheiro.getQuantidade());
        assertTrue(cheiro.isFoto());
        // The cropped image must be a non-empty file under the store's local folder for this
        // business, named by the product id.
        assertTrue(new File(cadastro.getFilesDir(), "firebase-storage/lavajatos/" + HistoryKeys.pendingLabel
                + "/fotosProdutos/" + cheiro.getId()).length() > 0);
        assertEquals(0, produto("flanela").getCusto(), 0.001);

        // The product screen reuses the `lista_servicos` id for its list. "Flanela" (position 1)
        // comes first, and "Cheiro Novo" shows its 12.5 as "R$ 12,50".
        ListView lista = produtos.findViewById(R.id.lista_servicos);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Flanela", texto(linha(lista, 0), R.id.tv_list_nome_produto));
        assertEquals("R$ 12,50", texto(linha(lista, 1), R.id.tv_list_valor_produto));
    }

    /** The text field a dialog shows (the confirmation code, the typed price). */
    private static EditText campoDoDialogo(android.app.Dialog dialogo) {
        // Breadth-first search from the dialog's root view; the first `EditText` found is
        // returned, and the result is null when the dialog has none.
        java.util.ArrayDeque<View> fila = new java.util.ArrayDeque<>();
        fila.add(dialogo.getWindow().getDecorView());
        while (!fila.isEmpty()) {
            View v = fila.poll();
            if (v instanceof EditText) return (EditText) v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) fila.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Walks `pasta` and its subfolders for files whose names start with `prefixo` and end in
     * ".xls", and returns the one with the latest modification time. On a tie the file seen later
     * wins, because of `>=`. The result is null if nothing matches or if `pasta` cannot be listed.
     */
    private static File xlsMaisNovo(File pasta, String prefixo) {
        File achado = null;
        File[] itens = pasta.listFiles();
        if (itens == null) return null;
        for (File f : itens) {
            File c = f.isDirectory() ? xlsMaisNovo(f, prefixo) : f.getName().startsWith(prefixo) && f.getName().endsWith(".xls") ? f : null;
            if (c != null && (achado == null || c.lastModified() >= achado.lastModified())) achado = c;
        }
        return achado;
    }

    @Test
    public void pesquisarProdutoPorNomeEExportarEstoqueEmXls() throws Exception {
        novoProduto("Cheiro Novo", 2, "12.5", "4", 10, 3);
        novoProduto("Flanela", 1, "8", "2.5", 6, 2);
        ConfiguracoesActivity config = admin();
        clicar(config, R.id.bt_produtos);
        ProdutosActivity produtos = seguir(config, ProdutosActivity.class);
        ListView lista = produtos.findViewById(R.id.lista_servicos);
        // Ticking the checkbox switches the search to names, so "Che" narrows the list to "Cheiro
        // Novo".
        clicar(produtos, R.id.cb_pesquisar_nome_produto);
        digitar(produtos, R.id.et_nome_produto, "Che");
        idle();
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Cheiro Novo", texto(linha(lista, 0), R.id.tv_list_nome_produto));

        // The menu item with id 200 is expected to build the spreadsheet and share it through a
        // chooser with a send intent of the Excel type.
        produtos.onOptionsItemSelected(new RoboMenuItem(200));
        idle();
        Intent escolha = shadowOf(produtos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("application/vnd.ms-excel", envio.getType());
        File xls = xlsMaisNovo(android.os.Environment.getExternalStorageDirectory(), "Estoque - ");
        // In jxl, `getCell` takes the column first and the row second; product rows start at row
        // 2.
        jxl.Sheet folha = jxl.Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("Cheiro Novo", folha.getCell(0, 2).getContents());
        assertEquals("10", folha.getCell(1, 2).getContents());
        assertEquals("Flanela", folha.getCell(0, 3).getContents());
        assertEquals("8,00", folha.getCell(3, 3).getContents());
        assertEquals("2", folha.getCell(1, 5).getContents());
        // 16 is the sum of the quantities, 10 + 6. The rows are checked for both products although
        // the list was filtered to one.
        assertEquals("16", folha.getCell(1, 6).getContents());
        // stock value: 10 x 4.00 + 6 x 2.50
        assertEquals("55,00", folha.getCell(1, 7).getContents());
    }

    @Test
    public void estoqueEmXlsSemComoGravarOArquivoAvisaENaoCompartilha() throws Exception {
        novoProduto("Flanela", 1, "8", "2.5", 6, 2);
        // A file stands where the reports folder goes, so the .xls cannot be opened.
        for (String pasta : new String[]{"Download/Meu Lava Jato", "Meu Lava Jato"}) {
            File dentro = new File(android.os.Environment.getExternalStorageDirectory(), pasta);
            dentro.mkdirs();
            assertTrue(new File(dentro, "Relatórios").createNewFile());
        }
        ConfiguracoesActivity config = admin();
        clicar(config, R.id.bt_produtos);
        ProdutosActivity produtos = seguir(config, ProdutosActivity.class);
        produtos.onOptionsItemSelected(new RoboMenuItem(200));
        idle();
        assertEquals("Erro ao gerar planilha", ultimoToast());
        // No chooser may start when writing the sheet fails.
        assertNull(shadowOf(produtos).getNextStartedActivity());
    }

    @Test
    public void excluirProdutoSoComOCodigoCerto() {
        novoProduto("Pretinho", 1, "15", "6", 4, 1);
        novoProduto("Silicone", 2, "20", "9", 4, 1);
        ConfiguracoesActivity config = admin();
        clicar(config, R.id.bt_produtos);
        ProdutosActivity produtos = seguir(config, ProdutosActivity.class);
        ListView lista = produtos.findViewById(R.id.lista_servicos);
        ProductListAdapter adaptador = (ProductListAdapter) lista.getAdapter();

        linha(lista, 0).findViewById(R.id.bt_list_remover_produto).performClick();
        AlertDialog dialogo = (AlertDialog) ultimoDialogo();
        // Appending "9" to the expected code makes the typed text different from it, so the
        // wrong-code branch runs.
        campoDoDialogo(dialogo).setText(adaptador.codConfirma + "9");
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Número incorreto", ultimoToast());
        assertTrue(ler(HistoryKeys.pendingLabel + "/produtos/pretinho").exists());

        linha(lista, 0).findViewById(R.id.bt_list_remover_produto).performClick();
        dialogo = (AlertDialog) ultimoDialogo();
        // The exact code held by the adapter is the only text that lets removal go ahead.
        campoDoDialogo(dialogo).setText(adaptador.codConfirma);
        clicarBotaoDialogo(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Produto removido", ultimoToast());
        assertFalse(ler(HistoryKeys.pendingLabel + "/produtos/pretinho").exists());
        assertTrue(ler(HistoryKeys.pendingLabel + "/produtos/silicone").exists());
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void selecionarProdutosNaEntradaReservaEDevolveOEstoque() {
        novoProduto("Cheiro Novo", 1, "12.5", "4", 10, 3);
        novoProduto("Flanela", 2, "8", "2.5", 6, 2);
        clicar(principal, R.id.entradaId);
        CadastroActivity entrada = seguir(principal, CadastroActivity.class);
        clicar(entrada, R.id.ib_selecionar_produtos);
        SelecionarProdutosActivity seletor = seguir(entrada, SelecionarProdutosActivity.class);
        ListView lista = seletor.findViewById(R.id.lv_selecionar_produtos);
        assertEquals(2, lista.getAdapter().getCount());
        // Each add takes one unit from stock at once: two adds leave "Cheiro Novo" at 8 of 10.
        linha(lista, 0).findViewById(R.id.iv_adicionar_produto).performClick();
        idle();
        linha(lista, 0).findViewById(R.id.iv_adicionar_produto).performClick();
        idle();
        // "789000002" is the "Flanela" barcode (position 2), so the list narrows to that single
        // row.
        leituraDeCodigo(seletor, R.id.ib_selecionar_produto_codigo_barra, "789000002");
        assertEquals(1, lista.getAdapter().getCount());
        linha(lista, 0).findViewById(R.id.iv_adicionar_produto).performClick();
        idle();
        // Clearing the search text brings both rows back before the totals are read.
        digitar(seletor, R.id.et_busca_produto, "");
        idle();
        View tela = seletor.getWindow().getDecorView();
        assertEquals("Cheiro Novo(2), Flanela(1)", texto(tela, R.id.tv_produtos_selecionados));
        // 33 is 2 x 12.50 + 1 x 8.00.
        assertEquals("33,00", texto(tela, R.id.tv_valor_produtos));
        assertEquals(8, produto("cheironovo").getQuantidade());
        assertEquals(5, produto("flanela").getQuantidade());

        // A remove returns the unit to stock (8 back to 9), and the total becomes 12.50 + 8.00 =
        // 20.50.
        linha(lista, 0).findViewById(R.id.iv_remover_produto).performClick();
        idle();
        assertEquals("Cheiro Novo(1), Flanela(1)", texto(tela, R.id.tv_produtos_selecionados));
        assertEquals(9, produto("cheironovo").getQuantidade());
        clicar(seletor, R.id.bt_confirmar_produtos);

        shadowOf(entrada).receiveResult(seletor.getIntent(), shadowOf(seletor).getResultCode(), shadowOf(seletor).getResultIntent());
        idle();
        assertEquals("Cheiro Novo(1), Flanela(1)", texto(entrada.getWindow().getDecorView(), R.id.tv_produtos_selecionados));
        assertEquals("20,50", texto(entrada.getWindow().getDecorView(), R.id.tv_valor_produtos_selecionados));
    }

    @Test
    public void cancelarASelecaoDeProdutosDevolveOEstoqueReservado() {
        novoProduto("Cheiro Novo", 1, "12.5", "4", 10, 3);
        clicar(principal, R.id.entradaId);
        CadastroActivity entrada = seguir(principal, CadastroActivity.class);
        clicar(entrada, R.id.ib_selecionar_produtos);
        SelecionarProdutosActivity seletor = seguir(entrada, SelecionarProdutosActivity.class);
        ListView lista = seletor.findViewById(R.id.lv_selecionar_produtos);
        // Three adds reserve three units, so the stock goes from 10 to 7.
        for (int i = 0; i < 3; i++) {
            linha(lista, 0).findViewById(R.id.iv_adicionar_produto).performClick();
            idle();
        }
        assertEquals(7, produto("cheironovo").getQuantidade());
        clicar(seletor, R.id.bt_cancelar_produtos);
        // Cancelling gives back every reserved unit and ends the picker with `RESULT_CANCELED`.
        assertEquals(10, produto("cheironovo").getQuantidade());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(seletor).getResultCode());
    }
}

/*
 * Registers a product sale. The user picks products in SelecionarProdutosActivity and enters a
 * discount and the amount received. The sale is then saved, logged as a cash entry, and optionally
 * exported as a PDF and printed. The selection travels as one text, such as "Cera(2),
 * Polimento(1)", plus its total price and total cost; it is sent with request code 200 and read
 * back in onActivityResult. The product result and the two amount watchers update the shared
 * amount fields and call atualizarTroco to refresh the change. Cancelling adds the listed
 * quantities back to the product stock before closing.
 */
package com.mellatra.meulavajato.activity;

import app.settings.AppSettings;
import app.settings.DateUtils;

import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.carwash.PdfReport;
import app.carwash.ReceiptPrinter;

import app.dto.PrintedProduct;

import app.listeners.ImprimirSegundaViaListener;
import app.listeners.TextComparator;
import app.listeners.VendaFecharListener;
import app.listeners.VendaPrecoListener;

import app.parking.model.CashRecord;
import app.parking.model.Product;
import app.parking.model.Sale;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import app.util.EditTextHelper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.firebase.DatabaseRoot;

import repository.SaleRepository;

import com.google.firebase.database.DatabaseReference;

public class VendaActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView tvProdutosSelecionados;
    public Button btSelecionarProdutos;
    public Button btRegistrarVenda;
    public TextView totalProdutos;
    public EditText descontoInput;
    public EditText valorRecebidoInput;
    public EditText nomeClienteInput;
    public Button btCancelar;
    public TextView descontoDescricao;
    public Spinner opcoesPagamento;
    public ArrayList<String> formasPagamento;
    public RadioGroup formaPagamentoGroup;
    public Switch imprimirComprovante;
    public TextView troco;

    /**
     * Comma-separated selection with each item written as name(quantity); an empty string means
     * nothing is selected.
     */
    public String produtosSelecionados = "";
    /**
     * Total price of the selected products, as returned by the selection screen.
     */
    public double valorEmProdutos = 0;
    public double valorDesconto = 0;
    public double valorRecebido = 0;
    public double custoEmProdutos = 0;
    /**
     * Change owed to the customer, never below zero; recomputed by atualizarTroco.
     */
    public double valorTroco = 0;

    public SaleRepository repository = new SaleRepository();
    public Sale venda;
    /**
     * Defaults to Dinheiro. definirFormaPagamento changes it from the radios, or the spinner
     * choice replaces it at registration when other methods are enabled.
     */
    public String formaPagamento = "Dinheiro";
    public Date dataHora;
    /**
     * Holds the listener registered on the products node when AppState.products is empty at
     * registration.
     */
    public VendaPrecoListener produtosListener;
    /**
     * Items parsed from the sale text for the PDF and printed receipt; rebuilt on each
     * registration that has product text.
     */
    public ArrayList<PrintedProduct> produtosVenda;

    public AlertDialog.Builder dialogBuilder;

    /**
     * pt-BR formatting writes amounts with a decimal comma, for example 12.5 as "12,50".
     */
    public Locale locale = new Locale("pt", "BR");

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the selection screen started with code 200. The three extras replace the
        // previous selection entirely, and a missing amount extra becomes 0.
        if(requestCode == 200 && resultCode == RESULT_OK) {
            produtosSelecionados = data.getStringExtra("produtosSelecionados");
            valorEmProdutos = data.getDoubleExtra("valorEmProdutos", 0);
            custoEmProdutos = data.getDoubleExtra("custoEmProdutos", 0);
            // An empty selection shows a placeholder and 0,00 instead of empty text; the cancel
            // button checks for this same placeholder.
            if(produtosSelecionados.equals("")) {
                tvProdutosSelecionados.setText("Nenhum produto selecionado");
                totalProdutos.setText("0,00");
            } else {
                tvProdutosSelecionados.setText(produtosSelecionados);
                totalProdutos.setText(String.format(locale, "%.2f", valorEmProdutos));
            }
            // The change depends on the product total, so it is recomputed here as well as from
            // the two watchers.
            atualizarTroco();
        }

    }

    /**
     * The change is the amount received minus (products minus discount), floored at zero. Received
     * 50 with products 42.50 and discount 2.50 gives 10,00; received 30 for the same sale gives
     * 0,00 rather than -10,00.
     */
    public final void atualizarTroco() {
        valorTroco = valorRecebido - (valorEmProdutos - valorDesconto);
        if(valorTroco < 0.0) {
            valorTroco = 0.0;
        }
        troco.setText(String.format(locale, "%.2f", valorTroco));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venda);

        toolbar = findViewById(R.id.toolbar_venda);
        tvProdutosSelecionados = findViewById(R.id.tv_produtos_selecionados_venda);
        btSelecionarProdutos = findViewById(R.id.bt_selecionar_produtos_venda);
        btRegistrarVenda = findViewById(R.id.bt_registrar_venda);
        totalProdutos = findViewById(R.id.tv_total_produtos_venda);
        descontoInput = findViewById(R.id.et_valor_desconto_venda);
        valorRecebidoInput = findViewById(R.id.et_valor_recebido_venda);
        descontoDescricao = findViewById(R.id.tv_descricao_valor_desconto_venda);
        nomeClienteInput = findViewById(R.id.et_nome_cliente_venda);
        btCancelar = findViewById(R.id.bt_cancelar_venda);
        opcoesPagamento = findViewById(R.id.sp_opcoes_pagamento);
        formaPagamentoGroup = findViewById(R.id.rg_forma_pgto_saida);
        imprimirComprovante = findViewById(R.id.st_imprimir_comprovante);
        troco = findViewById(R.id.tv_troco);

        toolbar.setTitle("Vendas");
        setSupportActionBar(toolbar);

        ImageUtils.loadEstablishmentId(getApplicationContext());

        // Receipt printing is offered only when a printer is configured; otherwise the switch is
        // forced off and disabled.
        if(!AppSettings.configurouImpressora) {
            imprimirComprovante.setChecked(false);
            imprimirComprovante.setEnabled(false);
        } else {
            imprimirComprovante.setEnabled(true);
            imprimirComprovante.setChecked(true);
        }

        // The discount field is hidden only for users other than administrador when discounts are
        // disabled in settings.
        if(!AppState.userName.equals("administrador") && !AppSettings.habilitarDesconto) {
            descontoInput.setVisibility(View.INVISIBLE);
            descontoDescricao.setVisibility(View.INVISIBLE);
        } else {
            descontoInput.setVisibility(View.VISIBLE);
            descontoDescricao.setVisibility(View.VISIBLE);
        }

        // When other payment methods are enabled, the spinner replaces the radio group. The list
        // is filled after the adapter is built, which works because the adapter wraps the same
        // list object.
        if(AppSettings.habilitarOutrasFormasPagamento) {
            opcoesPagamento.setVisibility(View.VISIBLE);
            formaPagamentoGroup.setVisibility(View.INVISIBLE);
            formasPagamento = new ArrayList<>();
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, formasPagamento);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // Em espécie is stored as Dinheiro at registration, so cash sales get the same label
            // from the spinner and from the radios.
            formasPagamento.add("Em espécie");
            formasPagamento.add("Débito");
            formasPagamento.add("Crédito");
            formasPagamento.add("Em espécie + Crédito");
            formasPagamento.add("Em espécie + Débito");
            formasPagamento.add("Transferência");
            formasPagamento.add("PIX");
            formasPagamento.add("Boleto");
            formasPagamento.add("Cheque");
            formasPagamento.add("PicPay");
            formasPagamento.add("Mercado Pago");
            formasPagamento.add("Ticket Log");
            formasPagamento.add("Outras opções de pagamento");

            opcoesPagamento.setAdapter(adapter);
        } else {
            opcoesPagamento.setVisibility(View.INVISIBLE);
            formaPagamentoGroup.setVisibility(View.VISIBLE);
        }

        btSelecionarProdutos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection and totals are sent along so the selection screen starts
                // from them; code 200 matches onActivityResult.
                Intent it = new Intent(VendaActivity.this, SelecionarProdutosActivity.class);
                it.putExtra("produtosSelecionados", produtosSelecionados);
                it.putExtra("valorEmProdutos", valorEmProdutos);
                it.putExtra("custoEmProdutos", custoEmProdutos);
                startActivityForResult(it, 200);
            }
        });

        btRegistrarVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is refused only when the total is zero and there is also no product
                // text.
                if(valorEmProdutos == 0 && produtosSelecionados.isEmpty()) {
                    Toast.makeText(VendaActivity.this, "Selecione o(s) produto(s) para registrar a venda", Toast.LENGTH_LONG).show();
                } else {

                    // The amount received must cover products minus discount. For example,
                    // products 40 with discount 5 and 34.99 received is refused.
                    if(valorRecebido < valorEmProdutos - valorDesconto) {
                        Toast.makeText(VendaActivity.this, "Valor recebido precisa ser maior ou igual ao valor cobrado", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(VendaActivity.this, "Venda efetuada", Toast.LENGTH_SHORT).show();
                        dataHora = new Date();
                        venda = new Sale();
                        venda.setProdutos(produtosSelecionados);
                        venda.setValorDesconto(valorDesconto);
                        // The stored amount received is the net charge (total minus discount), not
                        // the typed amount, so the change is not saved with the sale.
                        venda.setValorRecebido(valorEmProdutos - valorDesconto);
                        venda.setValorTotal(valorEmProdutos);
                        venda.setCustoTotal(custoEmProdutos);
                        // Date and time come from the same Date, so both fields describe the same
                        // moment.
                        venda.setDataVenda(DateUtils.formatDate("dd/MM/yyyy", dataHora));
                        venda.setHoraVenda(DateUtils.formatDate("HH:mm:ss", dataHora));
                        venda.setVendedor(AppState.userEmail);
                        venda.setNomeCliente(nomeClienteInput.getText().toString().trim());
                        if(AppSettings.habilitarOutrasFormasPagamento) {
                            formaPagamento = opcoesPagamento.getSelectedItem().toString();
                            if(formaPagamento.equals("Em espécie")) {
                                formaPagamento = "Dinheiro";
                            }
                        }
                        venda.setFormaPagamento(formaPagamento);
                        repository.register(venda);

                        // A cash entry built from the sale is written under
                        // HistoryKeys.pendingLabel/caixa/year/month/id, using the values
                        // CashRecord takes from the sale, next to the sale saved by the
                        // repository.
                        CashRecord ganho = new CashRecord(venda);
                        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("caixa").child(ganho.getAno()).child(ganho.getMes()).child(ganho.getId()).setValue(ganho);

                        String produtosVendidos = venda.getProdutos();
                        if(produtosVendidos != null && !produtosVendidos.isEmpty()) {

                            String nomeProduto;
                            String quantidade = "";
                            int indiceVirgula;

                            produtosVenda = new ArrayList<>();

                            // Splits the product text into name and quantity pairs. Each pass
                            // takes the text before the first comma, reads the text between the
                            // parentheses as the quantity and the text before "(" as the name,
                            // then drops that part. For "Cera(2), Polimento(1)" this gives Cera/2
                            // and then Polimento/1; the last item has no comma and ends the loop.
                            while (!produtosVendidos.equals("")) {

                                if(produtosVendidos.contains(",")) {

                                    indiceVirgula = produtosVendidos.indexOf(",");
                                    nomeProduto = produtosVendidos.substring(0, produtosVendidos.indexOf(","));
                                    String quantidadeProduto = nomeProduto.substring(nomeProduto.indexOf("("));
                                    quantidade = quantidadeProduto.substring(quantidadeProduto.indexOf("(") + 1, quantidadeProduto.indexOf(")"));
                                    nomeProduto = nomeProduto.substring(0, nomeProduto.indexOf("("));

                                    produtosVenda.add(new PrintedProduct(nomeProduto, quantidade));

                                    // Cuts at the comma itself, so the rest starts with ", ",
                                    // which the next step removes.
                                    produtosVendidos = produtosVendidos.substring(indiceVirgula);
                                    if(produtosVendidos.startsWith(", ")) {
                                        produtosVendidos = produtosVendidos.replaceFirst(", ", "");
                                    }

                                } else {
                                    String quantidadeProduto = produtosVendidos.substring(produtosVendidos.indexOf("("));
                                    quantidade = quantidadeProduto.substring(quantidadeProduto.indexOf("(") + 1, quantidadeProduto.indexOf(")"));
                                    nomeProduto = produtosVendidos.substring(0, produtosVendidos.indexOf("("));

                                    produtosVenda.add(new PrintedProduct(nomeProduto, quantidade));

                                    produtosVendidos = "";
                                }

                            }
                            String nome;

                            // When the product list is not loaded, prices are not filled here; a
                            // listener on the products node is registered instead.
                            if(AppState.products.isEmpty()) {
                                DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos").addValueEventListener(produtosListener = new VendaPrecoListener(VendaActivity.this));
                            } else {

                                // Matches list products to items by exact name and sets the unit
                                // price and the line total. For example, price 15 with quantity
                                // "2" gives "15,00" and "30,00". The quantity text must parse as
                                // an integer.
                                for(Product produto: AppState.products) {
                                    nome = produto.getNome();
                                    for(PrintedProduct printedProduct: produtosVenda) {
                                        if(printedProduct.getNome().equals(nome)) {
                                            printedProduct.setValor(String.format(locale, "%.2f", produto.getValor()));
                                            printedProduct.setTotal(String.format(locale, "%.2f", produto.getValor() * Integer.parseInt(printedProduct.getQuantidade())));
                                        }
                                    }
                                }
                            }
                        }

                        // The PDF uses produtosVenda as it stands at this point.
                        if(AppSettings.habilitarPDF) {
                            new PdfReport(VendaActivity.this).generateSaleReceipt(venda, produtosVenda);
                        }

                        if(!AppSettings.configurouImpressora || !imprimirComprovante.isChecked()) { //  verifica se a impressora está ativa nas configs e se o switch está com o valor false
                            finish();
                        } else {
                            // The second-copy prompt is offered only after the first receipt has
                            // printed. On that path finish is not called here, so the screen stays
                            // open while the dialog is shown.
                            ReceiptPrinter.printSalesReceipt(venda, produtosVenda);
                            if(AppSettings.segundaViaReciboSaida) {
                                //  cria o que vai aparecer no alert diálogo
                                dialogBuilder = new AlertDialog.Builder(VendaActivity.this);
                                dialogBuilder.setTitle("Imprimir 2ª via");
                                dialogBuilder.setMessage("Imprimir 2ª via do comprovante de pagamento?");
                                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                                dialogBuilder.setPositiveButton("Sim", new ImprimirSegundaViaListener(VendaActivity.this));
                                dialogBuilder.setNegativeButton("Não", new VendaFecharListener(VendaActivity.this));

                                //  cria o alert diálogo
                                dialogBuilder.show();
                            } else {
                                finish();
                            }
                        }

                    }
                }
            }
        });

        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restocking runs only when the label holds real items, not empty text or the
                // placeholder.
                if(!tvProdutosSelecionados.getText().toString().isEmpty() && !TextComparator.textMatches(tvProdutosSelecionados, "Nenhum produto selecionado")) {
                    String selecionados = tvProdutosSelecionados.getText().toString();
                    while (!selecionados.isEmpty()) {

                        // Each pass cuts the text up to the first ")". For example, "Cera(1),
                        // Lavagem(2)" yields "Cera(1)" and then "Lavagem(2)". Only the leading item is
                        // cut, so a name that ends another's is restocked on its own.
                        String teste = selecionados.substring(0, selecionados.indexOf(")") + 1);
                        String teste2 = teste.substring(teste.indexOf("(") + 1, teste.indexOf(")"));
                        String nome = teste.substring(0, teste.indexOf("("));
                        // Drops the item just parsed; when the rest starts with a comma, the ", "
                        // separators are then removed.
                        selecionados = selecionados.substring(teste.length());
                        if (selecionados.indexOf(",") == 0) {
                            selecionados = selecionados.replace(", ", "");
                        }
                        Product produto;
                        int indiceProduto = 0;
                        int quantidade = Integer.parseInt(teste2);
                        // Finds the product by exact name with a linear scan of AppState.products;
                        // the name must be present in that list.
                        while (!AppState.products.get(indiceProduto).getNome().equals(nome)) {
                            indiceProduto++;
                        }
                        produto = AppState.products.get(indiceProduto);
                        DatabaseReference ref = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
                        // The database key is the lowercased name with its spaces removed, for
                        // example "Cera Liquida" becomes "ceraliquida".
                        String key = produto.getNome().toLowerCase().replaceAll(" ", "");
                        // The in-memory quantity is raised first and the new value is then
                        // written, so the local list and the database hold the same number.
                        produto.setQuantidade(produto.getQuantidade() + quantidade);
                        ref.child(key).child("quantidade").setValue(produto.getQuantidade());
                    }

                    // The selection is cleared after restocking; finish runs whether or not
                    // anything was restocked.
                    produtosSelecionados = "";
                    totalProdutos.setText("");
                    valorEmProdutos = 0;
                    custoEmProdutos = 0;
                    tvProdutosSelecionados.setText(produtosSelecionados);

                }

                finish();
            }
        });

        descontoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A lone "." is cleared before parsing. Clearing fires this watcher again with
                // empty text, which sets the discount to 0. Commas become points, so "2,5" parses
                // as 2.5.
                if(TextComparator.textMatches(descontoInput, ".")) {
                    descontoInput.setText("");
                } else if(EditTextHelper.isEmpty(descontoInput)) {
                    valorDesconto = 0;
                } else {
                    valorDesconto = Double.parseDouble(descontoInput.getText().toString().replace(",", "."));
                }

                atualizarTroco();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        valorRecebidoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same handling as the discount watcher, but it sets valorRecebido.
                if(TextComparator.textMatches(valorRecebidoInput, ".")) {
                    valorRecebidoInput.setText("");
                }else if(EditTextHelper.isEmpty(valorRecebidoInput)) {
                    valorRecebido = 0;
                } else {
                    valorRecebido = Double.parseDouble(valorRecebidoInput.getText().toString().replace(",", "."));
                }

                atualizarTroco();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Receives the clicked radio button. Its id selects the stored label, and only a checked
     * button changes formaPagamento; any other id leaves it unchanged. The cash radio stores
     * Dinheiro, the same label the spinner path produces.
     */
    public void definirFormaPagamento(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_em_especie_saida:
                if(checked) {
                    formaPagamento = "Dinheiro";
                }
                break;
            case R.id.rb_cartao_debito_saida:
                if(checked) {
                    formaPagamento = "Débito";
                }
                break;
            case R.id.rb_cartao_credito_saida:
                if(checked) {
                    formaPagamento = "Crédito";
                }
                break;

            case R.id.rb_pix_saida:
                if(checked) {
                    formaPagamento = "PIX";
                }
                break;
        }
    }

}

/*
 * Runs the payment step of a vehicle's exit. It receives the vehicle record through the Intent,
 * splits its comma-separated service and product strings into line items, prices them from
 * in-memory caches or from Firebase listeners, and keeps the total, discount and change fields in
 * step as the user types. The exit button either files the vehicle for convenio billing or records
 * a normal payment, writing the yard removal, exit record, cash entry and plate history to the
 * Realtime Database. The pay-later button instead parks the vehicle under a pending-payment node.
 * Every path shares the mutable carro, servicos, produtos, desconto and formaPagamento fields,
 * then builds the WhatsApp text or PDF receipt, optionally asks about a signature and prints over
 * Bluetooth, and finally sends the local 'meuFiltro' broadcast and finishes.
 */
package com.mellatra.meulavajato.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lowagie.text.DocumentException;
import com.mellatra.meulavajato.R;

import app.format.CurrencyFormatter;
import app.database.BancoDados;
import app.dto.CarDto;
import app.dto.PrintedProduct;
import app.dto.ServiceItem;
import app.firebase.DatabaseRoot;
import app.carwash.AppState;
import app.carwash.BluetoothPrinter;
import app.carwash.CartHolder;
import app.carwash.HistoryEntry;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.carwash.PdfReport;
import app.carwash.PermissionHelper;
import app.carwash.ReceiptPrinter;
import app.util.EditTextHelper;
import app.listeners.CancelarDialogListener;
import app.listeners.TextComparator;
import app.listeners.IgnoreClickListener;
import app.listeners.PagamentoConfirmarListener;
import app.listeners.PagamentoDialogListener;
import app.listeners.PagamentoPrecosListener;
import app.listeners.PagamentoVendasPrecosListener;
import app.listeners.PixShareListener;
import app.listeners.VehiclePathHelper;
import app.parking.model.Car;
import app.parking.model.CashRecord;
import app.parking.model.Login;
import app.parking.model.Product;
import app.parking.model.Service;
import app.storage.ReferencePaths;
import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.EmailKeyEncoder;
import app.settings.PromotionConfig;
import com.google.zxing.qrcode.QRCodeWriter;
import app.settings.WhatsAppSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class PagamentoActivity extends AppCompatActivity {
    public static final int ZERO_CODE = 0;
    public Toolbar barraFerramentas;
    public BancoDados repositorio;
    /**
     * Vehicle record received through the 'carroRegistro' extra; its values are edited on this
     * screen and written by every exit path.
     */
    public CarDto carro;
    /**
     * Line items parsed from carro's service string. Prices and descriptions are filled in
     * onCreate or by PagamentoPrecosListener, and the receipt text later rewrites names that carry
     * a price suffix.
     */
    public ArrayList<ServiceItem> servicos;
    public Button botaoSaida;
    public Switch imprimirRecibo;
    public TextView numero;
    public TextView placa;
    public TextView totalCalculado;
    public TextView troco;
    public TextView simboloDesconto;
    public TextView descricaoDesconto;
    public TextView textoPix;
    public TextView detalhesPix;
    public EditText valorRecebido;
    public EditText valorDesconto;
    public EditText placaCliente;
    public RadioGroup grupoFormaPagamento;
    public Button botaoPagarDepois;
    public Spinner opcoesPagamento;
    public LinearLayout layoutPai;
    public ArrayList<String> opcoesPagamentoLista;
    public TextView descricaoTroco;
    public TextView descricaoValorRecebido;
    public TextView simboloValorRecebido;
    /**
     * Product line items; stays null when carro has no products, and the receipt printer receives
     * it as it is.
     */
    public ArrayList<PrintedProduct> produtos;
    /**
     * True when this screen settles a payment deferred earlier; the exit then deletes the
     * pagamentoPendente entry instead of removing the vehicle from the yard.
     */
    public Boolean pagamentoEmAberto;
    /**
     * True when a vehicle with a convenio pays now; the payment branch then clears its
     * cobrancaConvenios entry instead of filing a new one.
     */
    public Boolean convenioParaPagamento;
    /**
     * Passed unchanged to salvarSaida and to the receipt printer.
     */
    public boolean definirDataHoraSaida;
    /**
     * Current discount; the discount watcher and the smaller-payment rule keep it equal to carro's
     * discount.
     */
    public double desconto = 0.0;
    public Locale locale = new Locale("pt", "BR");
    /**
     * Defaults to cash; the radio handler or the spinner replaces it before it is saved on carro.
     */
    public String formaPagamento = "Dinheiro";
    public AlertDialog.Builder dialogBuilder;
    public ImageView imagemQrCode;
    /**
     * References and listeners are kept in fields so onStop can detach them.
     */
    public DatabaseReference refServicos;
    public DatabaseReference refProdutos;
    public PagamentoPrecosListener listenerServicos;
    public PagamentoVendasPrecosListener listenerProdutos;
    public DatabaseReference refUsuario;
    public ValueEventListener listenerUsuario;
    public Login estacionamento;
    /**
     * Created anew for each receipt in permitirEnviarSMS when PDF output is on.
     */
    public PdfReport comprovantePdf;
    public String[] permissoes;

    public PagamentoActivity() {
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(HistoryKeys.carHistoryKey);
        // Only the external-storage write permission is listed; onCreate requests it on API levels
        // 23 through 32.
        permissoes = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Wires the views, reads the Intent flags and builds the line items. servicos and produtos are
     * filled before their price listeners are registered, so the listeners have items to update.
     * The convenio flags must be read before the pay-later button and convenio branches run,
     * because both decide which payment inputs are visible.
     */
    @Override
    public final void onCreate(Bundle estadoSalvo) {
        super.onCreate(estadoSalvo);
        setContentView(R.layout.activity_pagamento);
        barraFerramentas = findViewById(R.id.toolbar_pagamento);
        repositorio = new BancoDados();
        botaoSaida = findViewById(R.id.bt_saida);
        imprimirRecibo = findViewById(R.id.st_imprimir_recibo);
        numero = findViewById(R.id.tv_numero);
        placa = findViewById(R.id.tv_placa);
        totalCalculado = findViewById(R.id.tv_total_calculado);
        troco = findViewById(R.id.tv_troco);
        simboloDesconto = findViewById(R.id.tv_sifrao_desconto);
        descricaoDesconto = findViewById(R.id.tv_descricao_desconto);
        valorRecebido = findViewById(R.id.et_valor_recebido);
        valorDesconto = findViewById(R.id.et_valor_desconto);
        grupoFormaPagamento = findViewById(R.id.rg_forma_pgto_saida);
        RadioButton aVista = findViewById(R.id.rb_em_especie_saida);
        RadioButton debito = findViewById(R.id.rb_cartao_debito_saida);
        RadioButton credito = findViewById(R.id.rb_cartao_credito_saida);
        RadioButton pix = findViewById(R.id.rb_pix_saida);
        opcoesPagamento = findViewById(R.id.sp_opcoes_pagamento);
        layoutPai = findViewById(R.id.parent_linear_layout);
        botaoPagarDepois = findViewById(R.id.bt_pagar_depois);
        descricaoTroco = findViewById(R.id.tv_descricao_troco);
        descricaoValorRecebido = findViewById(R.id.tv_descricao_valor_recebido);
        simboloValorRecebido = findViewById(R.id.tv_sifrao_valor_recebido);
        barraFerramentas.setTitle("Pagamento");
        barraFerramentas.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(barraFerramentas);
        int versaoSdk = Build.VERSION.SDK_INT;
        // Runtime permissions exist from API 23, and the request is skipped from API 33 on, so
        // only levels 23 to 32 ask for storage write access.
        if (versaoSdk >= Build.VERSION_CODES.M && versaoSdk < Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestMissingPermissions(permissoes, this);
        }
        // When the establishment label is not yet known, loadEstablishmentId is asked to load it,
        // because the database paths below are built under it.
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            ImageUtils.loadEstablishmentId(getApplicationContext());
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(HistoryKeys.carHistoryKey);
        }
        // With extra payment methods enabled, the spinner replaces the radio group. Its 'Em
        // espécie' entry is mapped to 'Dinheiro' at exit time, so both inputs store the same cash
        // label.
        if (AppSettings.habilitarOutrasFormasPagamento) {
            opcoesPagamento.setVisibility(View.VISIBLE);
            grupoFormaPagamento.setVisibility(View.INVISIBLE);
            opcoesPagamentoLista = new ArrayList<>();
            ArrayAdapter<String> adaptadorOpcoesPagamento = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, opcoesPagamentoLista);
            adaptadorOpcoesPagamento.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            opcoesPagamentoLista.add("Em espécie");
            opcoesPagamentoLista.add("Débito");
            opcoesPagamentoLista.add("Crédito");
            opcoesPagamentoLista.add("Em espécie + Crédito");
            opcoesPagamentoLista.add("Em espécie + Débito");
            opcoesPagamentoLista.add("Transferência");
            opcoesPagamentoLista.add("PIX");
            opcoesPagamentoLista.add("Boleto");
            opcoesPagamentoLista.add("Cheque");
            opcoesPagamentoLista.add("PicPay");
            opcoesPagamentoLista.add("Mercado Pago");
            opcoesPagamentoLista.add("Ticket Log");
            opcoesPagamentoLista.add("Outras opções de pagamento");
            opcoesPagamento.setAdapter(adaptadorOpcoesPagamento);
        } else {
            opcoesPagamento.setVisibility(View.INVISIBLE);
            grupoFormaPagamento.setVisibility(View.VISIBLE);
        }
        // Bundle.getBoolean returns false for an absent key, so each flag defaults to false when
        // the caller omits it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            carro = extras.getParcelable("carroRegistro");
            extras.getBoolean("gratuito");
            definirDataHoraSaida = extras.getBoolean("definirDataHoraSaida");
            pagamentoEmAberto = extras.getBoolean("pagamentoEmAberto");
            convenioParaPagamento = extras.getBoolean("carroConvenioParaPagamento");
        }
        // Paying later is offered only when the setting is on and the vehicle has no convenio. The
        // next check hides it again when this screen is already settling a deferred payment or a
        // convenio charge.
        if (AppSettings.habilitarPagamentoPosterior && (carro.getConvenio() == null || carro.getConvenio().isEmpty())) {
            botaoPagarDepois.setVisibility(View.VISIBLE);
        }
        if (pagamentoEmAberto || convenioParaPagamento) {
            botaoPagarDepois.setVisibility(View.INVISIBLE);
        }
        // Splits the ', '-separated service string into ServiceItem entries. Example: 'Lavagem,
        // Cera' takes 'Lavagem', cuts the string after that name to ', Cera', and strips the
        // leading ', ' to get 'Cera'. The next pass finds no comma, adds 'Cera' whole and ends the
        // loop. An empty string yields an empty list, and names may still carry a '<<price>>'
        // suffix at this point.
        String listaServicos = carro.getServicos();
        servicos = new ArrayList<>();
        while (!listaServicos.equals("")) {
            if (listaServicos.contains(",")) {
                String servico = listaServicos.substring(0, listaServicos.indexOf(","));
                ServiceItem servicoAdicionado = new ServiceItem(servico);

                servicos.add(servicoAdicionado);
                listaServicos = listaServicos.substring(servico.length());
                if (listaServicos.startsWith(", ")) {
                    listaServicos = listaServicos.replaceFirst(", ", "");
                }
                continue;
            }
            ServiceItem servicoAdicionado = new ServiceItem(listaServicos);
            servicos.add(servicoAdicionado);
            listaServicos = "";
        }
        // With no cached service catalogue, prices arrive through PagamentoPrecosListener, which
        // holds this activity. Otherwise each cached service whose name equals an item's name sets
        // the price for the vehicle's size.
        if (CartHolder.items.isEmpty()) {
            refServicos = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato");
            listenerServicos = new PagamentoPrecosListener(this);
            refServicos.addValueEventListener(listenerServicos);
        } else {
            for (Service precoServico : CartHolder.items) {
                for (ServiceItem servicoImpresso : servicos) {
                    if (servicoImpresso.getNome().equals(precoServico.getNome())) {
                        // The size string chooses the price column, and a size outside these six
                        // leaves the value unset. The pt-BR locale gives a comma decimal, so 35.5
                        // becomes '35,50'.
                        if (carro.getTamanho().equals("Pequeno")) {
                            servicoImpresso.setValor(String.format(locale, "%.2f", precoServico.getValorCarroPequeno()));
                        } else if (carro.getTamanho().equals("Intermediario")) {
                            servicoImpresso.setValor(String.format(locale, "%.2f", precoServico.getValorCarroIntermediario()));
                        } else if (carro.getTamanho().equals("Grande")) {
                            servicoImpresso.setValor(String.format(locale, "%.2f", precoServico.getValorCarroGrande()));
                        } else if (carro.getTamanho().equals("SUV")) {
                            servicoImpresso.setValor(String.format(locale, "%.2f", precoServico.getValorSUV()));
                        } else if (carro.getTamanho().equals("Pickup")) {
                            servicoImpresso.setValor(String.format(locale, "%.2f", precoServico.getValorPickup()));
                        } else if (carro.getTamanho().equals("Moto")) {
                            servicoImpresso.setValor(String.format(locale, "%.2f", precoServico.getValorMoto()));
                        }
                        servicoImpresso.setDescricao(precoServico.getDescricao());
                    } else if (servicoImpresso.getNome().contains("<<")) {
                        String nomeReal = servicoImpresso.getNome().substring(0, servicoImpresso.getNome().indexOf("<<"));
                        if (precoServico.getNome().equals(nomeReal)) {
                            servicoImpresso.setDescricao(precoServico.getDescricao());
                        }
                    }
                }
            }
        }
        // Product entries have the form 'name(quantity)' joined by ', '. Example: 'Cheiro(2),
        // Flanela(1)' yields name 'Cheiro' and quantity '2' from the text between '(' and ')',
        // then cuts to ', Flanela(1)', strips ', ' and parses the last entry whole. Each entry
        // needs both parentheses, since the substrings are taken at their positions.
        String listaProdutos = carro.getProdutosSelecionados();
        if (listaProdutos != null && !listaProdutos.isEmpty()) {
            ArrayList<PrintedProduct> listaProdutosSelecionados = new ArrayList<>();
            while (!listaProdutos.equals("")) {
                if (listaProdutos.contains(",")) {
                    int PonteiroListaProdutos = listaProdutos.indexOf(",");
                    String produto = listaProdutos.substring(0, listaProdutos.indexOf(","));
                    String inicio_quantidade = produto.substring(produto.indexOf("("));
                    String quantidade = inicio_quantidade.substring(1, inicio_quantidade.indexOf(")"));
                    String nomeProduto = produto.substring(0, produto.indexOf("("));
                    PrintedProduct produtoImpresso = new PrintedProduct(nomeProduto, quantidade);
                    listaProdutosSelecionados.add(produtoImpresso);
                    // Cutting at the comma position keeps the ', ' prefix, which the check below
                    // then strips.
                    listaProdutos = listaProdutos.substring(PonteiroListaProdutos);
                    if (listaProdutos.startsWith(", ")) {
                        listaProdutos = listaProdutos.replaceFirst(", ", "");
                    }
                    continue;
                }
                String inicio_quantidade = listaProdutos.substring(listaProdutos.indexOf("("));
                String quantidade = inicio_quantidade.substring(1, inicio_quantidade.indexOf(")"));
                String nomeProduto = listaProdutos.substring(0, listaProdutos.indexOf("("));
                PrintedProduct produtoImpresso = new PrintedProduct(nomeProduto, quantidade);
                listaProdutosSelecionados.add(produtoImpresso);
                listaProdutos = "";
            }
            produtos = listaProdutosSelecionados;
            // Without cached products, the prices come from PagamentoVendasPrecosListener. With
            // them, the unit price and the unit price times quantity are stored as text, so 4.5 ×
            // 2 gives valor '4,50' and total '9,00'. The quantity must parse as an int.
            if (AppState.products.isEmpty()) {
                refProdutos = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
                listenerProdutos = new PagamentoVendasPrecosListener(this);
                refProdutos.addValueEventListener(listenerProdutos);
            } else {
                for (Product precoProduto : AppState.products) {
                    for (PrintedProduct produtoImpresso : produtos) {
                        if (produtoImpresso.getNome().equals(precoProduto.getNome())) {
                            produtoImpresso.setValor(String.format(locale, "%.2f", precoProduto.getValor()));
                            double total = precoProduto.getValor() * (double) Integer.parseInt(produtoImpresso.getQuantidade());
                            produtoImpresso.setTotal(String.format(locale, "%.2f", total));
                        }
                    }
                }
            }
        }
        // The birthday is compared as a whole string with today's date in dd-MM-yyyy form, so the
        // toast shows only when the stored value uses that exact layout.
        if (carro.getDataAniversario() != null && !carro.getDataAniversario().isEmpty()) {
            String hoje = DateUtils.formatDate("dd-MM-yyyy", new Date());
            if (carro.getDataAniversario().equals(hoje)) {
                if (carro.getNomeCliente() == null) {
                    Toast.makeText(PagamentoActivity.this, "Aniversário do cliente! Que tal dar um desconto?", Toast.LENGTH_LONG).show();
                } else if (carro.getNomeCliente().isEmpty()) {
                    Toast.makeText(PagamentoActivity.this, "Aniversário do cliente! Que tal dar um desconto?", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(PagamentoActivity.this, "Aniversário de " + carro.getNomeCliente() + " hoje! Que tal dar um desconto?", Toast.LENGTH_LONG).show();
                }
            }
        }
        // The CPF/CNPJ field is inserted just before the last child of layoutPai, then looked up
        // by id and prefilled. Both exit paths read its trimmed text back into carro.
        if (AppSettings.imprimirCPFCNPJRPS) {
            getApplicationContext();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_cpf_cnpj, null);
            layoutPai.addView(view, layoutPai.getChildCount() - 1);
            placaCliente = findViewById(R.id.et_placa_cliente);
            placaCliente.setText(carro.getCpfCnpj());
        }

        // Without a configured printer, the receipt switch is forced off and locked, which sends
        // every path straight to finishing instead of printing.
        if (!AppSettings.configurouImpressora) {
            imprimirRecibo.setChecked(false);
            imprimirRecibo.setEnabled(false);
        } else {
            imprimirRecibo.setEnabled(true);
        }

        if (AppSettings.habilitarDesconto) {
            simboloDesconto.setVisibility(View.VISIBLE);
            descricaoDesconto.setVisibility(View.VISIBLE);
            valorDesconto.setVisibility(View.VISIBLE);
        }

        // A vehicle with a convenio that is not being paid now hides every payment input and
        // reuses the change line to show the convenio name. When the convenio is being paid, its
        // stored discount is prefilled and locked if non-zero. desconto mirrors it, so the
        // received-amount check includes it.
        if (AppState.paymentEnabled && carro.getConvenio() != null) {
            if (!carro.getConvenio().isEmpty() && !convenioParaPagamento) {
                grupoFormaPagamento.setVisibility(View.INVISIBLE);
                opcoesPagamento.setVisibility(View.INVISIBLE);
                troco.setText(carro.getConvenio());
                valorRecebido.setVisibility(View.INVISIBLE);
                simboloValorRecebido.setVisibility(View.INVISIBLE);
                descricaoTroco.setText("Convênio");
                descricaoValorRecebido.setVisibility(View.INVISIBLE);
            } else if (!carro.getConvenio().isEmpty() && convenioParaPagamento) {
                descricaoTroco.setText("Troco - Convênio " + carro.getConvenio());
                valorDesconto.setText("" + carro.getDesconto());
                desconto = carro.getDesconto();
                if (carro.getDesconto() != 0.0) {
                    valorDesconto.setEnabled(false);
                }
            }
        }
        valorRecebido.requestFocus();
        numero.setText("" + carro.getNumero());
        placa.setText(carro.getPlaca());
        // The amount due shown on screen is services plus products minus the stored discount,
        // prefixed with 'R$ '.
        CurrencyFormatter.formatInto(locale, "%.2f", new Object[]{carro.getValorEmServicos() + carro.getValorEmProdutos() - carro.getDesconto()}, new StringBuilder().append("R$ "), totalCalculado);
        botaoSaida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 'administrador', or 'funcionario' whose userPhone is null, empty, 'apenas
                // saida' or 'entrada e saida', may continue. The clauses short-circuit, so
                // userPhone is read only for 'funcionario', and a null userPhone is caught by the
                // second clause before isEmpty is reached.
                if (!AppState.userName.equals("administrador") && !(AppState.userName.equals("funcionario") && AppState.userPhone == null)
                        && !(AppState.userName.equals("funcionario") && AppState.userPhone.isEmpty()) && !(AppState.userName.equals("funcionario") && AppState.userPhone.equals("apenas saida"))
                        && !(AppState.userName.equals("funcionario") && AppState.userPhone.equals("entrada e saida"))) {
                    Toast.makeText(PagamentoActivity.this, "Usuário sem permissão para registrar a saída de veículos", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without the establishment label, every database path would be built under an
                // unset key, so the label is loaded and the user is told to press the button
                // again.
                if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
                    carregarEstacionamento(true);
                    return;
                }
                // Convenio branch: the vehicle leaves without paying and is filed for later
                // billing. Any other case, including a convenio being paid now, takes the payment
                // branch below.
                if ((carro.getConvenio() != null && !convenioParaPagamento) && !carro.getConvenio().isEmpty()) {
                    carro.setFuncionarioSaida(AppState.userEmail);
                    // History must be merged before criarRegistroSaida runs, because it copies
                    // carro's historicoServicos into the exit record.
                    atualizarHistoricoServicos(PagamentoActivity.this);
                    if (AppSettings.imprimirCPFCNPJRPS) {
                        carro.setCpfCnpj(placaCliente.getText().toString().trim());
                    }
                    // These calls delete this vehicle's stored entry photo and damage photos from
                    // Firebase Storage.
                    if (carro.isFotoEntrada()) {
                        salvarFotoEntrada(PagamentoActivity.this, carro.getNumero(), carro.getPlaca());
                    }
                    if (carro.getFotosAvarias() != null) {
                        salvarFotosAvarias(PagamentoActivity.this, carro.getNumero(), carro.getPlaca(), carro.getFotosAvarias());
                    }
                    // Frees the vehicle's prisma by marking it available under the establishment's
                    // prismas node.
                    if (AppSettings.habilitarPrisma) {
                        if (!pagamentoEmAberto && !convenioParaPagamento) {
                            if (carro.getPrisma() != null && !carro.getPrisma().isEmpty()) {
                                DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas").child(carro.getPrisma()).child("disponivel").setValue(true);
                            }
                        }
                    }
                    DatabaseReference referenciaConvenios = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("convenios");
                    referenciaConvenios = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("cobrancaConvenios");
                    String infoCobrar = carro.getNumero() + "-" + carro.getPlaca();
                    // The pending charge is stored under
                    // cobrancaConvenios/<convenio>/<numero-placa>, for example '7-XYZ0000'. The
                    // payment branch clears this same key when the convenio is later paid.
                    referenciaConvenios.child(carro.getConvenio()).child(infoCobrar).setValue(carro);
                    repositorio.removerDoPatio(carro.getPlaca());
                    Car carroSaida = criarRegistroSaida(PagamentoActivity.this);
                    // The exit copy is saved without the infoAuxiliar that criarRegistroSaida
                    // carries over.
                    carroSaida.setInfoAuxiliar(null);
                    repositorio.salvarSaida(carroSaida);
                    Toast.makeText(PagamentoActivity.this, "Convênio: Carro registrado para pagamento posterior", Toast.LENGTH_LONG).show();
                    // permitirEnviarSMS runs before the print step. When it builds a receipt it
                    // also rewrites suffixed service names and values in servicos, so the printed
                    // receipt sees the cleaned items.
                    permitirEnviarSMS(true);
                    // ------------------------ Perguntar ao cliente: assinatura  ------------------------
                    if (AppSettings.habilitarAssinaturaCliente) {
                        perguntarAssinatura(PagamentoActivity.this, true, true);
                    } else {
                        imprimir_recibo(PagamentoActivity.this, true, true, false);
                    }
                } else {
                    // The received text accepts a comma decimal, so '50,00' becomes 50.0. Text
                    // that does not parse leaves 0.0.
                    final double total = carro.getValorTotal();
                    String valorRecebidoFraccionado = valorRecebido.getText().toString();
                    double valorRecebidoTotal = 0.0;
                    try {
                        valorRecebidoTotal = Double.parseDouble(valorRecebidoFraccionado.replace(",", "."));
                    } catch (Exception e) {
                    }
                    // When smaller payments are allowed, an empty received field counts as full
                    // payment. Any amount from 0 up to just below the total turns the shortfall
                    // into the discount: total 80 and received 60 give desconto 20, written back
                    // to both fields and to carro. This replaces a discount typed earlier.
                    if (AppSettings.receberValorMenor) {
                        if (EditTextHelper.isEmpty(valorRecebido)) {
                            valorRecebidoTotal = total;
                        }
                    }
                    if (AppSettings.receberValorMenor && (valorRecebidoTotal >= 0.0 && valorRecebidoTotal < total)) {
                        valorRecebido.setText(valorRecebidoTotal + "");
                        desconto = total - valorRecebidoTotal;
                        valorDesconto.setText("" + desconto);
                        carro.setDesconto(desconto);
                    }
                    // Otherwise the received amount must cover the total less the discount. With
                    // total 80 and discount 10, receiving 65 is refused and nothing is saved.
                    if (!AppSettings.receberValorMenor) {
                        if (valorRecebidoTotal < total - desconto) {
                            Toast.makeText(PagamentoActivity.this, "Valor recebido precisa ser maior ou igual ao valor cobrado", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    atualizarHistoricoServicos(PagamentoActivity.this);
                    carro.setFuncionarioSaida(AppState.userEmail);
                    // The spinner choice is read at click time and overrides whatever the radio
                    // handler stored.
                    if (AppSettings.habilitarOutrasFormasPagamento) {
                        formaPagamento = opcoesPagamento.getSelectedItem().toString();
                        if (formaPagamento.equals("Em espécie")) {
                            formaPagamento = "Dinheiro";
                        }
                    }
                    carro.setFormaPagamento(formaPagamento);
                    if (AppSettings.imprimirCPFCNPJRPS) {
                        carro.setCpfCnpj(placaCliente.getText().toString().trim());
                    }
                    // The stored received value is capped at the amount due, so receiving 100 for
                    // 70 due stores 70. The change is not stored.
                    if (valorRecebidoTotal >= (total - desconto)) {
                        carro.setValorRecebido(total - desconto);
                    } else {
                        carro.setValorRecebido(valorRecebidoTotal);
                    }
                    if (AppSettings.habilitarPrisma) {
                        if (!pagamentoEmAberto && !convenioParaPagamento) {
                            if (carro.getPrisma() != null && !carro.getPrisma().isEmpty()) {
                                DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas").child(carro.getPrisma()).child("disponivel").setValue(true);
                            }
                        }
                    }
                    // A normal exit removes the vehicle from the yard. Settling a deferred payment
                    // instead deletes its pagamentoPendente entry, because the pay-later path
                    // already removed that vehicle. It also drops the history, so the exit copy
                    // built next carries none.
                    repositorio.salvarSaida(carro, definirDataHoraSaida);
                    if (!pagamentoEmAberto) {
                        repositorio.removerDoPatio(carro.getPlaca());
                    } else {
                        carro.setHistoricoServicos(null);
                        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("pagamentoPendente").child(carro.getNumero() + "-" + carro.getPlaca()).setValue(null);
                    }
                    // ------------------------ criar CarroRegistroSaida ------------------------
                    Car carroRegistroSaida = criarRegistroSaida(PagamentoActivity.this);
                    // criarRegistroSaida copies the number into id, so getId() here names the same
                    // storage object as getNumero() in the convenio branch.
                    if (carroRegistroSaida.isFotoEntrada()) {
                        salvarFotoEntrada(PagamentoActivity.this, carroRegistroSaida.getId(), carroRegistroSaida.getPlaca());
                    }
                    if (carro.getFotosAvarias() != null) {
                        salvarFotosAvarias(PagamentoActivity.this, carro.getNumero(), carro.getPlaca(), carro.getFotosAvarias());
                    }
                    repositorio.salvarSaida(carroRegistroSaida);
                    Toast.makeText(PagamentoActivity.this, "Pagamento efetuado", Toast.LENGTH_SHORT).show();
                    // Cash entries are keyed caixa/<year>/<month>/<id>. For an ordinary exit, year
                    // and month come from characters 6–9 and 3–4 of the exit date, which assumes a
                    // dd/MM/yyyy prefix. Deferred and convenio payments use the current date
                    // instead.
                    DatabaseReference refCaixa = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("caixa");
                    CashRecord entradaCaixa;
                    if (!pagamentoEmAberto && !convenioParaPagamento) {
                        final String ano = carroRegistroSaida.getDataSaida().substring(6, 10);
                        final String mes = carroRegistroSaida.getDataSaida().substring(3, 5);
                        entradaCaixa = new CashRecord(carroRegistroSaida, ano, mes);
                    }
                    else {
                        final Date hoje = new Date();
                        String ano = DateUtils.formatDate("yyyy", hoje);
                        String mes = DateUtils.formatDate("MM", hoje);
                        entradaCaixa = new CashRecord(carroRegistroSaida, ano, mes);
                    }
                    refCaixa.child(entradaCaixa.getAno()).child(entradaCaixa.getMes()).child(entradaCaixa.getId()).setValue(entradaCaixa);
                    // Plate history is keyed by plate and then dataOrdenacao, and is written
                    // without the service-history text.
                    DatabaseReference referenciaHistorico = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(HistoryKeys.carHistoryKey);
                    carroRegistroSaida.setHistoricoServicos(null);
                    referenciaHistorico.child(carroRegistroSaida.getPlaca()).child(carroRegistroSaida.getDataOrdenacao()).setValue(carroRegistroSaida);

                    // Paying a convenio now clears the charge that the convenio branch filed under
                    // the same numero-placa key.
                    if (convenioParaPagamento) {
                        DatabaseReference referenciaConvenios = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("convenios");
                        referenciaConvenios = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("cobrancaConvenios");
                        String infoCobrar = carro.getNumero() + "-" + carro.getPlaca();
                        referenciaConvenios.child(carro.getConvenio()).child(infoCobrar).setValue(null);
                    }
                    // Passing true gives the receipt text a payment, service or cancellation
                    // heading rather than the open-payment one.
                    permitirEnviarSMS(true);
                    // ------------------------ Perguntar ao cliente: assinatura  ------------------------
                    if (AppSettings.habilitarAssinaturaCliente) {
                        perguntarAssinatura(PagamentoActivity.this, true, false);
                    } else {
                        imprimir_recibo(PagamentoActivity.this, true, false, false);
                    }
                }
            }
        });
        // Keeps desconto, carro's discount, the shown total and the change in step with the
        // discount field on every edit.
        valorDesconto.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                final String valorRecebidoFraccionado = valorRecebido.getText().toString();
                double valorRecebidoTotal = 0.0;
                try {
                    valorRecebidoTotal = Double.parseDouble(valorRecebidoFraccionado.replace(",", "."));
                } catch (Exception e) {
                }
                // Empty text resets the discount to zero and redraws the undiscounted total. A
                // lone '.' is still waiting for digits and changes nothing.
                if (TextComparator.textMatches(valorDesconto, "") || TextComparator.textMatches(valorDesconto, ".")) {
                    if (TextComparator.textMatches(valorDesconto, "")) {
                        desconto = 0;
                        carro.setDesconto(0.0);
                        CurrencyFormatter.formatInto(locale, "%.2f", new Object[]{carro.getValorEmServicos() + carro.getValorEmProdutos()}, new StringBuilder().append("R$ "), totalCalculado);
                        if (valorRecebidoTotal > 0) {
                            final double troco = desconto + valorRecebidoTotal - carro.getValorEmServicos() - carro.getValorEmProdutos();
                            if (troco >= 0) {
                                CurrencyFormatter.formatInto(locale, "%.2f", new Object[]{troco}, new StringBuilder().append("R$ "), PagamentoActivity.this.troco);
                            } else {
                                PagamentoActivity.this.troco.setText("R$ 0,00");
                            }
                        }
                    }
                    return;
                }
                // A comma decimal is accepted. A discount above carro's total is refused with a
                // toast, and the previous value stays. Otherwise change is received plus discount
                // minus total: total 100, discount 10 and received 95 give 5. A negative result
                // shows 'R$ 0,00', and with nothing received the change line is left as it is.
                double novoDesconto = Double.parseDouble(valorDesconto.getText().toString().replace(",", "."));
                if (novoDesconto > carro.getValorTotal()) {
                    Toast.makeText(PagamentoActivity.this, "O desconto não pode ser maior do que o valor cobrado", Toast.LENGTH_LONG).show();
                } else {
                    desconto = novoDesconto;
                    carro.setDesconto(desconto);
                    CurrencyFormatter.formatInto(locale, "%.2f", new Object[]{carro.getValorEmServicos() + carro.getValorEmProdutos() - desconto}, new StringBuilder().append("R$ "), totalCalculado);
                    if (valorRecebidoTotal > 0) {
                        final double troco = desconto + valorRecebidoTotal - carro.getValorTotal();
                        if (troco >= 0) {
                            CurrencyFormatter.formatInto(locale, "%.2f", new Object[]{troco}, new StringBuilder().append("R$ "), PagamentoActivity.this.troco);
                        } else {
                            PagamentoActivity.this.troco.setText("R$ 0,00");
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Redraws the change on every edit of the received amount. The line is first reset to
        // 'R$', so empty or '.' text leaves no stale value.
        valorRecebido.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                troco.setText("R$");
                if (TextComparator.textMatches(valorRecebido, "") || TextComparator.textMatches(valorRecebido, ".")) {
                    return;
                }
                // Change is received minus (services plus products minus carro's discount).
                // Services 60, products 15, discount 5 and received 100 give 30. A shortfall shows
                // 'R$ 0,00' rather than a negative value.
                final double valorRec = Double.parseDouble(valorRecebido.getText().toString().replace(",", "."));
                final double qtd = carro.getValorEmServicos();
                final double valorRecebidoTotal = valorRec - (qtd + carro.getValorEmProdutos() - carro.getDesconto());
                if (valorRecebidoTotal >= 0) {
                    CurrencyFormatter.formatInto(locale, "%.2f", new Object[]{valorRecebidoTotal}, new StringBuilder().append("R$ "), troco);
                } else {
                    troco.setText("R$ 0,00");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Pay-later path: it applies the same permission rule as the exit button. The vehicle is
        // then filed under pagamentoPendente/<numero-placa>, the key the payment branch deletes
        // when this screen is later opened with pagamentoEmAberto set.
        botaoPagarDepois.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppState.userName.equals("administrador") && !(AppState.userName.equals("funcionario") && AppState.userPhone == null)
                        && !(AppState.userName.equals("funcionario") && AppState.userPhone.isEmpty()) && !(AppState.userName.equals("funcionario") && AppState.userPhone.equals("apenas saida"))
                        && !(AppState.userName.equals("funcionario") && AppState.userPhone.equals("entrada e saida"))) {
                    Toast.makeText(PagamentoActivity.this, "Usuário sem permissão para registrar a saída de veículos", Toast.LENGTH_SHORT).show();
                } else {
                    if (AppSettings.habilitarPrisma) {
                        if (carro.getPrisma() != null && !carro.getPrisma().isEmpty()) {
                            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas").child(carro.getPrisma()).child("disponivel").setValue(true);
                        }
                    }

                    carro.setFuncionarioSaida(AppState.userEmail);
                    DatabaseReference pagamentoPendente = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("pagamentoPendente");
                    String infoEntrada = carro.getNumero() + "-" + carro.getPlaca();
                    pagamentoPendente.child(infoEntrada).setValue(carro);

                    // Leaving the yard also refreshes the vehicle's record under carros through
                    // VehiclePathHelper: plate, access counts, noEstacionamento set to 0, and the
                    // client and vehicle details.
                    repositorio.removerDoPatio(carro.getPlaca());
                    VehiclePathHelper.vehiclePath(carro, repositorio.referencia.child("carros"), "placa").setValue(carro.getPlaca());
                    VehiclePathHelper.vehiclePath(carro, repositorio.referencia.child("carros"), "totalAcessos").setValue(carro.getTotalAcessos());
                    VehiclePathHelper.vehiclePath(carro, repositorio.referencia.child("carros"), "numeroAcessos").setValue(carro.getNumeroAcessos());
                    VehiclePathHelper.vehiclePath(carro, repositorio.referencia.child("carros"), "noEstacionamento").setValue(0);
                    // enviarSMS is stored true only when both a client name and a phone are
                    // present. The colour is written only alongside a model.
                    if (carro.getNomeCliente() != null && !carro.getNomeCliente().isEmpty()) {
                        VehiclePathHelper.vehiclePath(carro, repositorio.referencia.child("carros"), "nomeCliente").setValue(carro.getNomeCliente());
                        if (carro.getCelularCliente() != null && !carro.getCelularCliente().isEmpty()) {
                            VehiclePathHelper.vehiclePath(carro, repositorio.referencia.child("carros"), "celularCliente").setValue(carro.getCelularCliente());
                            VehiclePathHelper.vehiclePath(carro, repositorio.referencia.child("carros"), "enviarSMS").setValue(true);
                        } else {
                            VehiclePathHelper.vehiclePath(carro, repositorio.referencia.child("carros"), "enviarSMS").setValue(false);
                        }
                    } else {
                        VehiclePathHelper.vehiclePath(carro, repositorio.referencia.child("carros"), "enviarSMS").setValue(false);
                    }
                    if (carro.getModelo() != null && !carro.getModelo().isEmpty()) {
                        VehiclePathHelper.vehiclePath(carro, repositorio.referencia.child("carros"), "modelo").setValue(carro.getModelo());
                        if (carro.getCor() != null && !carro.getCor().isEmpty()) {
                            VehiclePathHelper.vehiclePath(carro, repositorio.referencia.child("carros"), "cor").setValue(carro.getCor());
                        }
                    }
                    Toast.makeText(PagamentoActivity.this, "Pagamento em aberto", Toast.LENGTH_SHORT).show();
                    // Passing false selects the 'Pagamento em aberto' heading and leaves out the
                    // payment method line.
                    permitirEnviarSMS(false);
                    // ------------------------ Perguntar ao cliente: assinatura  ------------------------
                    if (AppSettings.habilitarAssinaturaCliente) {
                        perguntarAssinatura(PagamentoActivity.this, false, false);
                    } else {
                        imprimir_recibo(PagamentoActivity.this, false, false, false);
                    }
                }
            }
        });
    }

    /**
     * With the receipt switch on, asks in a non-cancelable dialog whether to print a signature
     * space, handing both flags to the Sim and Não listeners. With the switch off, it broadcasts
     * 'meuFiltro' and finishes, so nothing is printed.
     */
    public static void perguntarAssinatura(PagamentoActivity activity, boolean reciboSaida, boolean pgParcial) {
        if (activity.imprimirRecibo.isChecked()) {
            activity.dialogBuilder = new AlertDialog.Builder(activity);
            activity.dialogBuilder.setTitle("Assinatura do cliente");
            activity.dialogBuilder.setMessage("Imprimir espaço para assinatura do cliente?");
            activity.dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            activity.dialogBuilder.setPositiveButton("Sim", new PagamentoConfirmarListener(activity, reciboSaida, pgParcial));
            activity.dialogBuilder.setNegativeButton("Não", new PagamentoDialogListener(activity, reciboSaida, pgParcial));
            activity.dialogBuilder.setCancelable(false);
            activity.dialogBuilder.show();
        } else {
            activity.notificarFiltro();
            activity.finish();
        }
    }

    /**
     * Prints the exit receipt over Bluetooth when the switch is on, connecting first if needed. If
     * a second copy or CPF/CNPJ printing is enabled, the second-copy dialog finishes the screen.
     * With neither enabled, the check at the end broadcasts and finishes straight away. An
     * exception is logged with printStackTrace, and the second-copy dialog is skipped.
     */
    public static void imprimir_recibo(PagamentoActivity activity, boolean pagamentoIntegral, boolean pgParcial, boolean reciboSaida) {
        if (activity.imprimirRecibo.isChecked()) {
            try {
                if (!BluetoothPrinter.isConnected()) {
                    BluetoothPrinter.connectPrinter();
                }
                Toast.makeText(activity, "Imprimindo recibo...", Toast.LENGTH_SHORT).show();
                String modelo;
                // A null model is passed to the printer as an empty string.
                if (activity.carro.getModelo() == null) {
                    modelo = "";
                } else {
                    modelo = activity.carro.getModelo();
                }
                ReceiptPrinter.printExitReceipt(activity.carro, modelo, "", activity.servicos, activity.produtos, activity.definirDataHoraSaida, pagamentoIntegral, pgParcial, reciboSaida);
                if (AppSettings.segundaViaReciboSaida || AppSettings.imprimirCPFCNPJRPS) {
                    activity.perguntarSegundaVia(pagamentoIntegral, pgParcial, reciboSaida);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.notificarFiltro();
            activity.finish();
        }
        if (!AppSettings.segundaViaReciboSaida && !AppSettings.imprimirCPFCNPJRPS) {
            activity.notificarFiltro();
            activity.finish();
        }
    }

    /**
     * Both buttons end the screen with the broadcast and finish. Sim first reprints the same
     * receipt with the same flags and line items.
     */
    public final void perguntarSegundaVia(final boolean pagamentoIntegral, final boolean pgParcial, final boolean reciboSaida) {
        dialogBuilder = new AlertDialog.Builder(PagamentoActivity.this);
        dialogBuilder.setTitle("Imprimir 2ª via");
        dialogBuilder.setMessage("Imprimir 2ª via do recibo de saída?");
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(PagamentoActivity.this, "Imprimindo 2ª via...", Toast.LENGTH_SHORT).show();
                String modelo;
                if (carro.getModelo() == null) {
                    modelo = "";
                } else {
                    modelo = carro.getModelo();
                }
                ReceiptPrinter.printExitReceipt(carro, modelo, "", servicos, produtos, definirDataHoraSaida, pagamentoIntegral, pgParcial, reciboSaida);
                notificarFiltro();
                finish();
            }
        });
        dialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notificarFiltro();
                finish();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Builds the customer receipt as WhatsApp text in sb and, when PDF output is on, the same
     * content in a PdfReport. The guard reduces to: PDF enabled, or a phone present, enviarSMS
     * set, WhatsApp messages enabled and the phone non-empty. Only DocumentException and
     * IOException are caught; they are logged and nothing further is sent.
     */
    public final void permitirEnviarSMS(boolean pagamentoIntegral) {
        try {
            if ((carro.getCelularCliente() != null && carro.isEnviarSMS() || AppSettings.habilitarPDF)
                    && (AppSettings.habilitarMensagemWhatsApp && carro.getCelularCliente() != null && !carro.getCelularCliente().isEmpty() || AppSettings.habilitarPDF)) {
                Locale locale = new Locale("pt", "BR");
                // The PDF file and its header are set up here. Every later PDF call is likewise
                // gated on habilitarPDF, so comprovantePdf is touched only after this block has
                // created it.
                if (AppSettings.habilitarPDF) {
                    comprovantePdf = new PdfReport(PagamentoActivity.this);
                    comprovantePdf.setFileName(carro.getNomeCliente(), carro.getPlaca(), carro.getNumero(), "Comprovante");
                    comprovantePdf.createPdfFile("Comprovantes", true);
                    comprovantePdf.addHeader(true);
                }
                // The number gets country code 55. An empty phone leaves just '55', which the
                // viewer extras later turn into an empty string.
                String phoneNumber = "55" + carro.getCelularCliente();
                String comprovante = "";
                StringBuilder sb = new StringBuilder();
                String convenio = "";
                if (carro.getConvenio() != null) {
                    convenio = carro.getConvenio();
                }
                // Heading rules: a settled payment with no method and a stay of '00:00:00' is a
                // cancellation. A convenio not being paid now gets a service receipt, other
                // settled payments get a payment receipt, and a deferred one is marked 'Pagamento
                // em aberto'. Asterisks mark bold text in WhatsApp.
                if (pagamentoIntegral) {
                    if (carro.getFormaPagamento() == null && carro.getPermanencia().equals("00:00:00")) {
                        comprovante = "Comprovante de cancelamento";
                        sb.append("*- " + comprovante + " -*\n");
                        if (AppSettings.habilitarPDF) {
                            comprovantePdf.addSeparator();
                            comprovantePdf.addParagraph(comprovante, 1, comprovantePdf.headingFont);
                            comprovantePdf.addSeparator();
                        }
                    } else if (!convenio.isEmpty() && !convenioParaPagamento) {
                        comprovante = "Comprovante de serviço";
                        sb.append("*- " + comprovante + " -*\n");
                        if (AppSettings.habilitarPDF) {
                            comprovantePdf.addSeparator();
                            comprovantePdf.addParagraph(comprovante, 1, comprovantePdf.headingFont);
                            comprovantePdf.addSeparator();
                        }
                    } else {
                        comprovante = "Comprovante de pagamento";
                        sb.append("*- " + comprovante + " -*\n");
                        if (AppSettings.habilitarPDF) {
                            comprovantePdf.addSeparator();
                            comprovantePdf.addParagraph(comprovante, 1, comprovantePdf.headingFont);
                            comprovantePdf.addSeparator();
                        }
                    }
                } else {
                    comprovante = "Pagamento em aberto";
                    sb.append("*-> " + comprovante + " <-*\n");
                    if (AppSettings.habilitarPDF) {
                        comprovantePdf.addSeparator();
                        comprovantePdf.addParagraph(comprovante, 1, comprovantePdf.headingFont);
                        comprovantePdf.addSeparator();
                    }
                }
                // The entry date is parsed leniently and reprinted as dd/MM/yyyy - HH:mm:ss, while
                // the exit date and stay are printed as stored.
                String data = carro.getDataEntrada();
                Date d = DateUtils.parseDateLoose(data);
                if (AppSettings.imprimirNomeCliente || AppSettings.imprimirCPFCNPJRPS) {
                    if (carro.getNomeCliente() != null && !carro.getNomeCliente().isEmpty()) {
                        sb.append("\nNome: ");
                        sb.append(carro.getNomeCliente());

                    }
                }
                if (AppSettings.imprimirCPFCNPJRPS) {
                    if (carro.getCpfCnpj() != null && !carro.getCpfCnpj().isEmpty()) {
                        sb.append("\nCPF/CNPJ: ");
                        sb.append(carro.getCpfCnpj());

                    }
                }
                sb.append("\nPlaca: ");
                sb.append(carro.getPlaca());
                if (AppSettings.modeloCorVeiculo) {
                    if (carro.getModelo() != null && !carro.getModelo().isEmpty()) {
                        sb.append("\nModelo: ");
                        sb.append(carro.getModelo());
                    }
                }
                sb.append("\nNúmero: ");
                sb.append(carro.getNumero());
                sb.append("\nData entrada: ");
                sb.append(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", d));
                sb.append("\nData saída: ");
                sb.append(carro.getDataSaida());
                sb.append("\nPermanência: ");
                sb.append(carro.getPermanencia());
                if (AppSettings.habilitarNomeCondutor) {
                    if (carro.getNomeCondutor() != null && !carro.getNomeCondutor().isEmpty()) {
                        sb.append("\nCondutor: ");
                        sb.append(carro.getNomeCondutor());

                    }
                }
                if (AppSettings.habilitarQuilometragem) {
                    if (carro.getQuilometragem() != null && !carro.getQuilometragem().isEmpty()) {
                        sb.append("\nQuilometragem: ");
                        sb.append(carro.getQuilometragem());

                    }
                }
                // The PDF section prints name, driver and mileage whenever they are present,
                // without the settings that gate them in the text. Only CPF/CNPJ and model follow
                // their settings here.
                if (AppSettings.habilitarPDF) {

                    if (carro.getNomeCliente() != null && !carro.getNomeCliente().isEmpty()) {
                        comprovantePdf.addLabelValue("Nome:", comprovantePdf.highlightFont, carro.getNomeCliente(), comprovantePdf.bodyFont);
                    }
                    if (AppSettings.habilitarPDF && AppSettings.imprimirCPFCNPJRPS) {
                        if (carro.getCpfCnpj() != null && !carro.getCpfCnpj().isEmpty()) {
                            comprovantePdf.addLabelValue("CPF/CNPJ:", comprovantePdf.highlightFont, carro.getCpfCnpj(), comprovantePdf.bodyFont);
                        }
                    }
                    comprovantePdf.addLabelValue("Placa:", comprovantePdf.highlightFont, carro.getPlaca(), comprovantePdf.bodyFont);
                    if (AppSettings.modeloCorVeiculo) {
                        if (carro.getModelo() != null && !carro.getModelo().isEmpty()) {
                            comprovantePdf.addLabelValue("Modelo:", comprovantePdf.highlightFont, carro.getModelo(), comprovantePdf.bodyFont);
                        }
                    }
                    comprovantePdf.addLabelValue("Data entrada:", comprovantePdf.highlightFont, DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", d), comprovantePdf.bodyFont);
                    comprovantePdf.addLabelValue("Data saída:", comprovantePdf.highlightFont, carro.getDataSaida(), comprovantePdf.bodyFont);
                    comprovantePdf.addLabelValue("Permanência:", comprovantePdf.highlightFont, carro.getPermanencia(), comprovantePdf.bodyFont);
                    if (carro.getNomeCondutor() != null && !carro.getNomeCondutor().isEmpty()) {
                        comprovantePdf.addLabelValue("Condutor:", comprovantePdf.highlightFont, carro.getNomeCondutor(), comprovantePdf.bodyFont);
                    }
                    if (carro.getQuilometragem() != null && !carro.getQuilometragem().isEmpty()) {
                        comprovantePdf.addLabelValue("Quilometragem:", comprovantePdf.highlightFont, carro.getQuilometragem(), comprovantePdf.bodyFont);
                    }
                }
                // The payment method appears only on settled, non-convenio receipts that have one.
                if (convenio.isEmpty() && pagamentoIntegral && carro.getFormaPagamento() != null) {
                    sb.append("\nForma de pagamento: ");
                    sb.append(carro.getFormaPagamento());
                    if (AppSettings.habilitarPDF) {
                        comprovantePdf.addLabelValue("Forma de pagamento:", comprovantePdf.highlightFont, carro.getFormaPagamento(), comprovantePdf.bodyFont);
                    }
                }
                // Observations go into the PDF only; the text message leaves them out.
                if (carro.getObservacoes() != null && !carro.getObservacoes().isEmpty()) {
                    if (AppSettings.habilitarPDF) {
                        comprovantePdf.addSeparator();
                        comprovantePdf.addParagraph("Observações", 0, comprovantePdf.labelFont);
                        comprovantePdf.addParagraph(carro.getObservacoes(), 0, comprovantePdf.valueFont);
                        comprovantePdf.addSeparator();
                    }
                }
                sb.append("\n========================");
                sb.append("\nServiço(s) realizado(s): ");
                if (AppSettings.habilitarPDF) {
                    comprovantePdf.addSeparator();
                    comprovantePdf.addLabelValue("Serviço(s) realizado(s)", comprovantePdf.highlightFont,
                            "Valor R$", comprovantePdf.highlightFont);
                    comprovantePdf.addSeparator();
                }
                // Each service is listed with its value. This loop also updates the shared
                // ServiceItem objects, so the later printed receipt reuses the extracted value and
                // cleaned name. Example: 'Polimento<<45.5>>' with no value gives '45.5>>' after
                // dropping '<<', 45.5 before '>>', value '45,50' and name 'Polimento'. The cleanup
                // pattern needs digits on both sides of a dot.
                for (ServiceItem servicoImpresso : servicos) {
                    if (servicoImpresso.getValor() == null && servicoImpresso.getNome().contains("<<")) {
                        // valor embutido no nome no formato "nome<<12.34>>"
                        final String valor = servicoImpresso.getNome().substring(servicoImpresso.getNome().indexOf("<<")).replace("<<", "");
                        servicoImpresso.setValor(String.format(locale, "%.2f", Double.parseDouble(valor.substring(0, valor.indexOf(">>")))));
                        servicoImpresso.setNome(servicoImpresso.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                    }
                    // A service with neither a price nor the suffix is listed without a value.
                    final String valorServico = servicoImpresso.getValor() == null ? "" : servicoImpresso.getValor();
                    sb.append("\n> ");
                    sb.append(servicoImpresso.getNome());
                    sb.append(" - R$ ");
                    sb.append(valorServico);
                    if (AppSettings.habilitarPDF) {
                        comprovantePdf.addLabelValue(servicoImpresso.getNome(), comprovantePdf.labelFont,
                                valorServico, comprovantePdf.valueFont);
                        if (servicoImpresso.getDescricao() != null && !servicoImpresso.getDescricao().isEmpty())
                            comprovantePdf.addParagraph(servicoImpresso.getDescricao(), 0, comprovantePdf.noteFont);
                    }
                }
                // The product section appears only when carro has a product string. Each line
                // reads 'name(quantity * unit) - R$ total', using the strings priced in onCreate
                // or by the listener.
                if (carro.getProdutosSelecionados() != null && !carro.getProdutosSelecionados().isEmpty()) {
                    sb.append("\n------------------------");
                    sb.append("\nTotal em serviços: R$ ");
                    sb.append(String.format(locale, "%.2f", carro.getValorEmServicos()));
                    sb.append("\n========================");
                    sb.append("\nProduto(s) comprado(s): ");
                    if (AppSettings.habilitarPDF) {
                        comprovantePdf.addSeparator();
                        comprovantePdf.addLabelValue("Total em serviços", comprovantePdf.highlightFont,
                                String.format(locale, "%.2f", carro.getValorEmServicos()), comprovantePdf.bodyFont);
                        comprovantePdf.addSeparator();
                        comprovantePdf.addLabelValue("Produto(s) comprado(s)", comprovantePdf.highlightFont,
                                "Valor R$", comprovantePdf.highlightFont);
                        comprovantePdf.addSeparator();
                    }
                    if (produtos != null && !produtos.isEmpty()) {
                        for (PrintedProduct produtoImpresso : produtos) {
                            sb.append("\n> ");
                            sb.append(produtoImpresso.getNome());
                            sb.append("(");
                            sb.append(produtoImpresso.getQuantidade());
                            sb.append(" * ");
                            sb.append(produtoImpresso.getValor());
                            sb.append(")");
                            sb.append(" - R$ ");
                            sb.append(produtoImpresso.getTotal());
                            if (AppSettings.habilitarPDF) {
                                comprovantePdf.addLabelValue(produtoImpresso.getNome(), comprovantePdf.labelFont,
                                        produtoImpresso.getTotal(), comprovantePdf.valueFont);
                                comprovantePdf.addParagraph("Quantidade: " + produtoImpresso.getQuantidade() + " -- Valor unitário: R$ " + produtoImpresso.getValor(), 0, comprovantePdf.noteFont);

                            }
                        }
                    }
                    sb.append("\n------------------------");
                    sb.append("\nTotal em produtos: R$ ");
                    sb.append(String.format(locale, "%.2f", carro.getValorEmProdutos()));
                    if (AppSettings.habilitarPDF) {
                        comprovantePdf.addSeparator();
                        comprovantePdf.addLabelValue("Total em produtos", comprovantePdf.highlightFont, String.format(locale, "%.2f", carro.getValorEmProdutos()), comprovantePdf.bodyFont);
                    }
                }
                // The total is services plus products before discount. When a discount exists, the
                // final value is carro's total minus the discount, so 100 and 15 give 85.
                sb.append("\n========================");
                sb.append("\nTotal: R$ ");
                sb.append(String.format(locale, "%.2f", carro.getValorEmServicos() + carro.getValorEmProdutos()));
                if (AppSettings.habilitarPDF) {
                    comprovantePdf.addSeparator();
                    comprovantePdf.addLabelValue("Total", comprovantePdf.totalFont, "R$ " + String.format(locale, "%.2f", carro.getValorEmServicos() + carro.getValorEmProdutos()), comprovantePdf.finalFont);
                }
                if (carro.getDesconto() > 0) {
                    sb.append("\nDesconto: R$ -");
                    sb.append(String.format(locale, "%.2f", carro.getDesconto()));
                    sb.append("\nValor final: R$ ");
                    sb.append(String.format(locale, "%.2f", carro.getValorTotal() - carro.getDesconto()));
                    if (AppSettings.habilitarPDF) {
                        comprovantePdf.addLabelValue("Desconto", comprovantePdf.labelFont, "R$ -" + String.format(locale, "%.2f", carro.getDesconto()), comprovantePdf.valueFont);
                        comprovantePdf.addSeparator();
                        comprovantePdf.addLabelValue("Valor final", comprovantePdf.totalFont, "R$ " + String.format(locale, "%.2f", carro.getValorTotal() - carro.getDesconto()), comprovantePdf.finalFont);
                    }
                }
                if (AppSettings.msgComprovantePagamento != null && !AppSettings.msgComprovantePagamento.isEmpty()) {
                    sb.append("\n\n");
                    sb.append(AppSettings.msgComprovantePagamento);
                    if (AppSettings.habilitarPDF) {
                        comprovantePdf.addSeparator();
                        comprovantePdf.addParagraph(AppSettings.msgComprovantePagamento, 3, comprovantePdf.valueFont);
                    }
                }
                // The signature line is drawn in the PDF only when customer signatures are
                // enabled.
                if (AppSettings.habilitarPDF) {
                        if (AppSettings.habilitarAssinaturaCliente) {
                            comprovantePdf.addSeparator();
                            comprovantePdf.addSpacer();
                            comprovantePdf.addParagraph("________________________________________", 1, comprovantePdf.smallFont);
                            comprovantePdf.addParagraph("Assinatura do cliente", 1, comprovantePdf.smallFont);
                        }
                    comprovantePdf.addSeparator();
                }
                // The text ends with the trade name in bold, followed by the address and CNPJ when
                // each is enabled and set.
                sb.append("\n\nVolte sempre!\n");
                if (AppSettings.nomeFantasia != null) {
                    sb.append("*");
                    sb.append(AppSettings.nomeFantasia);
                    sb.append("*");
                }
                if (AppSettings.imprimirEndereco) {
                    if (AppSettings.endereco != null) {
                        sb.append("\n");
                        sb.append(AppSettings.endereco);
                    }
                }
                if (AppSettings.adicionarCNPJ) {
                    if (AppSettings.cnpj != null) {
                        sb.append("\nCNPJ: ");
                        sb.append(AppSettings.cnpj);
                    }
                }
                // With WhatsApp enabled and a phone present, any PDF is finished and opened in
                // PdfViewerActivity with the file path, message and phone as extras. With
                // exibirPDF off, the text alone is sent through WhatsAppSender, and its boolean
                // result picks the toast. Without WhatsApp, a PDF is finished and shown only when
                // exibirPDF is on.
                if (AppSettings.habilitarMensagemWhatsApp && carro.getCelularCliente() != null && !carro.getCelularCliente().isEmpty()) {
                    if (AppSettings.habilitarPDF) {
                        comprovantePdf.finish(true);
                        if (AppSettings.exibirPDF) {
                            Intent pdfActivity = new Intent(PagamentoActivity.this, PdfViewerActivity.class);
                            pdfActivity.putExtra("file", comprovantePdf.getFilePath());
                            pdfActivity.putExtra("mensagem", sb.toString());
                            pdfActivity.putExtra("telefone", phoneNumber.equals("55") ? "" : phoneNumber);
                            startActivity(pdfActivity);
                        } else {
                            if (WhatsAppSender.send(phoneNumber, sb.toString(), PagamentoActivity.this)) {
                                Toast.makeText(PagamentoActivity.this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PagamentoActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (WhatsAppSender.send(phoneNumber, sb.toString(), PagamentoActivity.this)) {
                            Toast.makeText(PagamentoActivity.this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PagamentoActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (AppSettings.habilitarPDF) {
                    comprovantePdf.finish(true);
                    if (AppSettings.exibirPDF) {
                        Intent pdfActivity = new Intent(PagamentoActivity.this, PdfViewerActivity.class);
                        pdfActivity.putExtra("file", comprovantePdf.getFilePath());
                        pdfActivity.putExtra("mensagem", sb.toString());
                        pdfActivity.putExtra("telefone", phoneNumber.equals("55") ? "" : phoneNumber);
                        startActivity(pdfActivity);
                    }
                }
            }
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }

    // ------------------------ Junta os serviços atuais ao histórico "nome (quantidade)" ------------------------
    public static void atualizarHistoricoServicos(PagamentoActivity context) {

        // Merges the current services into carro's history, a newline-separated list of 'name
        // (count)' lines, and stores the result on carro. Example: history 'Lavagem (2)\nCera (1)'
        // with services 'Lavagem, Aspiração' becomes 'Lavagem (3)\nCera (1)\nAspiração (1)'.
        String listaServicos = context.carro.getServicos();
        String historicoServicos = context.carro.getHistoricoServicos();
        if (historicoServicos == null) {
            historicoServicos = "";
        }
        // Drops '<<digits.digits>>' price suffixes, so history lines hold plain names.
        if (listaServicos.contains("<<"))
            listaServicos = listaServicos.replaceAll("<<[0-9]+[.][0-9]+>>", "");

        // The full merge runs when several services are present, or when the history already
        // contains the service text as a substring. Otherwise the else branch appends the single
        // service with count 1.
        if (listaServicos.contains(",") || historicoServicos.contains(listaServicos)) {
            ArrayList<HistoryEntry> listaServicosAdicionados = new ArrayList<>();
            int quantidade = 0;
            while (!historicoServicos.equals("")) {
                if (historicoServicos.contains("\n")) {
                    final String servico = historicoServicos.substring(0, historicoServicos.indexOf("\n"));
                    String nomeServico = "";
                    try {
                        // A history line without '(' throws here. The history is then cleared and
                        // the method returns, telling the user to re-register services without
                        // parentheses.
                        nomeServico = servico.substring(0, historicoServicos.indexOf("("));
                    } catch (Exception e) {
                        context.carro.setHistoricoServicos(null);
                        Toast.makeText(context, "Cadastre um novo o serviço sem utilizar parênteses '()' no nome e remova o que possui '()' no nome", Toast.LENGTH_LONG).show();
                        return;
                    }
                    nomeServico = nomeServico.trim();
                    // Positions come from the whole remaining history. Since the first line is its
                    // prefix and passed the check above, the '(' found belongs to that line.
                    final String inicioQuantidade = historicoServicos.substring(historicoServicos.indexOf("(") + 1, historicoServicos.indexOf(")"));
                    try {
                        quantidade = Integer.parseInt(inicioQuantidade);
                    } catch (Exception e) {
                    }
                    // Removes a matched name from the service list so it is not added again later
                    // as a new entry with count 1. The separator goes with the name.
                    if (contemServico(listaServicos, nomeServico)) {
                        quantidade++;
                        listaServicos = removerServico(listaServicos, nomeServico);
                    }
                    listaServicosAdicionados.add(new HistoryEntry(nomeServico, quantidade));
                    historicoServicos = historicoServicos.substring(servico.length());
                    if (historicoServicos.startsWith("\n")) {
                        historicoServicos = historicoServicos.replaceFirst("\n", "");
                    }
                } else {
                    String nomeServico = "";
                    try {
                        nomeServico = historicoServicos.substring(0, historicoServicos.indexOf("("));
                    } catch (Exception e) {
                        context.carro.setHistoricoServicos(null);
                        Toast.makeText(context, "Cadastre um novo serviço sem utilizar parênteses '()' no nome e remova o que possui '()' no nome", Toast.LENGTH_LONG).show();
                        return;
                    }
                    nomeServico = nomeServico.trim();
                    final String inicioQuantidade = historicoServicos.substring(historicoServicos.indexOf("(") + 1, historicoServicos.indexOf(")"));
                    try {
                        quantidade = Integer.parseInt(inicioQuantidade);
                    } catch (Exception e) {
                    }
                    if (contemServico(listaServicos, nomeServico)) {
                        quantidade++;
                        listaServicos = removerServico(listaServicos, nomeServico);
                    }
                    listaServicosAdicionados.add(new HistoryEntry(nomeServico, quantidade));
                    // A lone comma left over after the last removal is discarded.
                    listaServicos = listaServicos.trim();
                    if (listaServicos.equals(",")) {
                        listaServicos = "";
                        historicoServicos = "";
                    } else {
                        historicoServicos = "";
                    }
                }
            }
            // Services not matched in the history are appended with count 1, and each is cut from
            // the list before the next pass. Names with '+' use a literal replace. Names with one
            // to three '*' quote them, because replaceFirst takes a regex and '*' is a quantifier.
            // Then the first comma is dropped and the rest trimmed: 'Aspiração, Cera' adds
            // 'Aspiração', leaves ', Cera', then 'Cera', which is added whole.
            while (!listaServicos.isEmpty()) {
                if (listaServicos.contains(",")) {
                    final String servico = listaServicos.substring(0, listaServicos.indexOf(","));
                    listaServicosAdicionados.add(new HistoryEntry(servico, 1));
                    if (servico.contains("+"))
                        listaServicos = listaServicos.replace(servico, "");
                    else {
                        if (servico.contains("*")) {
                            if (servico.contains("***")) {
                                final String char1 = servico.substring(0, servico.indexOf("***"));
                                final String char3 = servico.substring(servico.indexOf("***") + 3);
                                listaServicos = listaServicos.replaceFirst(char1 + Pattern.quote("*") + Pattern.quote("*") + Pattern.quote("*") + char3, "");
                            } else if (servico.contains("**")) {
                                final String char2 = servico.substring(0, servico.indexOf("**"));
                                final String char3 = servico.substring(servico.indexOf("**") + 2);
                                listaServicos = listaServicos.replaceFirst(char2 + Pattern.quote("*") + Pattern.quote("*") + char3, "");
                            } else if (servico.contains("*")) {
                                final String char3 = servico.substring(0, servico.indexOf("*"));
                                final String char4 = servico.substring(servico.indexOf("*") + 1);
                                listaServicos = listaServicos.replaceFirst(char3 + Pattern.quote("*") + char4, "");
                            }
                        } else {
                            listaServicos = listaServicos.replaceFirst(servico, "");
                        }
                    }
                    listaServicos = listaServicos.replaceFirst(",", "");
                    listaServicos = listaServicos.trim();
                } else {
                    listaServicosAdicionados.add(new HistoryEntry(listaServicos, 1));
                    listaServicos = "";
                }
            }
            // The history is rebuilt in order, former lines first and new services after, joined
            // by newlines.
            historicoServicos = "";
            for (HistoryEntry servicoImpresso : listaServicosAdicionados) {
                if (!historicoServicos.isEmpty()) {
                    historicoServicos += "\n";
                }
                historicoServicos += servicoImpresso.serviceName;
                historicoServicos += " (";
                historicoServicos += servicoImpresso.quantity;
                historicoServicos += ")";

            }
        } else {
            if (!historicoServicos.isEmpty()) {
                historicoServicos += "\n";
            }
            historicoServicos += listaServicos;
            historicoServicos += " (1)";
        }

        context.carro.setHistoricoServicos(historicoServicos);
    }

    /**
     * Checks for an exact, trimmed match against the comma-split list: 'Lavagem, Cera' contains
     * 'Cera' but not 'Cer'.
     */
    public static boolean contemServico(String lista, String nome) {
        for (String item : lista.split(",")) {
            if (item.trim().equals(nome)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the first item equal to nome and every empty item, and rejoins the rest with ', '.
     * Removing 'A' from 'A, B, , A' gives 'B, A'. The removido flag stays false on empty items, so
     * only a real match uses up the single removal.
     */
    public static String removerServico(String lista, String nome) {
        StringBuilder resto = new StringBuilder();
        boolean removido = false;
        for (String item : lista.split(",")) {
            String atual = item.trim();
            if (atual.isEmpty() || (!removido && atual.equals(nome))) {
                removido = removido || !atual.isEmpty();
                continue;
            }
            if (resto.length() > 0) {
                resto.append(", ");
            }
            resto.append(atual);
        }
        return resto.toString();
    }

    /**
     * Deletes the vehicle's entry photo from Firebase Storage under
     * lavajatos/<label>/patio/<id-placa>.
     */
    public static void salvarFotoEntrada(PagamentoActivity context, String idCarro, String placaCarro) {
        DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child(idCarro + "-" + placaCarro).delete();
    }

    /**
     * Deletes each damage photo marked in fotos, where 'n;' for n from 1 to 6 marks photo n. For
     * example, fotos '1;3;' deletes <id-placa>1 and <id-placa>3 under patio/avarias.
     */
    public static void salvarFotosAvarias(PagamentoActivity context, String idCarro, String placaCarro, String fotos) {
        final String infoEntrada = idCarro + "-" + placaCarro;
        if (fotos.contains("1;")) ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", "avarias").child(infoEntrada + "1").delete();
        if (fotos.contains("2;")) ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", "avarias").child(infoEntrada + "2").delete();
        if (fotos.contains("3;")) ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", "avarias").child(infoEntrada + "3").delete();
        if (fotos.contains("4;")) ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", "avarias").child(infoEntrada + "4").delete();
        if (fotos.contains("5;")) ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", "avarias").child(infoEntrada + "5").delete();
        if (fotos.contains("6;")) ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", "avarias").child(infoEntrada + "6").delete();
    }

    /**
     * Builds a fresh Car for the exit record from carro. Identity, client, payment and service
     * fields are always copied. Optional fields follow their feature settings, and products are
     * copied only when present. The entry time is parsed from dataEntrada, and id takes the
     * vehicle number.
     */
    public static Car criarRegistroSaida(PagamentoActivity context) {
        final Car carroRegistroSaida = new Car();
        carroRegistroSaida.setPlaca(context.carro.getPlaca());
        carroRegistroSaida.setNoEstacionamento(context.carro.getNoEstacionamento());
        carroRegistroSaida.setNumeroAcessos(context.carro.getNumeroAcessos());
        carroRegistroSaida.setTotalAcessos(context.carro.getTotalAcessos());
        carroRegistroSaida.setTamanho(context.carro.getTamanho());
        carroRegistroSaida.setFuncionarioEntrada(context.carro.getFuncionarioEntrada());
        carroRegistroSaida.setFuncionarioSaida(context.carro.getFuncionarioSaida());
        carroRegistroSaida.setDataOrdenacao(context.carro.getDataOrdenacao());
        carroRegistroSaida.setAgendado(context.carro.isAgendado());
        carroRegistroSaida.setHistoricoServicos(context.carro.getHistoricoServicos());
        carroRegistroSaida.setEmail(context.carro.getEmail());
        carroRegistroSaida.setEndereco(context.carro.getEndereco());
        carroRegistroSaida.setDelivery(context.carro.isDelivery());
        carroRegistroSaida.setPontoReferencia(context.carro.getPontoReferencia());
        carroRegistroSaida.setFotoEntrada(context.carro.isFotoEntrada());
        carroRegistroSaida.setFotosAvarias(context.carro.getFotosAvarias());
        if (context.carro.getInfoAuxiliar() != null) {
            carroRegistroSaida.setInfoAuxiliar(context.carro.getInfoAuxiliar());
        }
        if (context.carro.getProdutosSelecionados() != null) {
            carroRegistroSaida.setProdutosSelecionados(context.carro.getProdutosSelecionados());
            carroRegistroSaida.setValorEmProdutos(context.carro.getValorEmProdutos());
            carroRegistroSaida.setCustoEmProdutos(context.carro.getCustoEmProdutos());
        }
        if (AppSettings.informarFuncionario) {
            carroRegistroSaida.setFuncionarioServico(context.carro.getFuncionarioServico());
            carroRegistroSaida.setIdFuncionarioServico(context.carro.getIdFuncionarioServico());
        }
        if (AppSettings.habilitarAvarias) {
            carroRegistroSaida.setAvarias(context.carro.getAvarias());
        }
        if (AppSettings.habilitarObservacoes) {
            carroRegistroSaida.setObservacoes(context.carro.getObservacoes());
        }
        if (AppSettings.habilitarPrisma) {
            carroRegistroSaida.setPrisma(context.carro.getPrisma());
        }
        if (AppSettings.habilitarQuilometragem) {
            carroRegistroSaida.setQuilometragem(context.carro.getQuilometragem());
        }
        if (AppSettings.habilitarNomeCondutor) {
            carroRegistroSaida.setNomeCondutor(context.carro.getNomeCondutor());
        }
        if (AppSettings.imprimirCPFCNPJRPS) {
            carroRegistroSaida.setCpfCnpj(context.carro.getCpfCnpj());
        }
        if (AppState.paymentEnabled) {
            carroRegistroSaida.setConvenio(context.carro.getConvenio());
        }
        if (AppSettings.habilitarPrevisaoEntrega) {
            carroRegistroSaida.setDataPrevisaoEntrega(context.carro.getDataPrevisaoEntrega());
            carroRegistroSaida.setHoraPrevisaoEntrega(context.carro.getHoraPrevisaoEntrega());
            carroRegistroSaida.setPrevisaoEntrega(context.carro.getPrevisaoEntrega());
        }
        carroRegistroSaida.setId(context.carro.getNumero());
        carroRegistroSaida.setNomeCliente(context.carro.getNomeCliente());
        carroRegistroSaida.setCelularCliente(context.carro.getCelularCliente());
        carroRegistroSaida.setEnviarSMS(context.carro.isEnviarSMS());
        carroRegistroSaida.setHoraEntrada(DateUtils.parseDateLoose(context.carro.getDataEntrada()));
        carroRegistroSaida.setFormaPagamento(context.carro.getFormaPagamento());
        carroRegistroSaida.setValorEmServicos(context.carro.getValorEmServicos());
        carroRegistroSaida.setCustoEmServicos(context.carro.getCustoEmServicos());
        carroRegistroSaida.setValorRecebido(context.carro.getValorRecebido());
        carroRegistroSaida.setServicos(context.carro.getServicos());
        carroRegistroSaida.setDataAniversario(context.carro.getDataAniversario());
        carroRegistroSaida.setTotalAcessos(context.carro.getTotalAcessos());
        carroRegistroSaida.setDataSaida(context.carro.getDataSaida());
        // When the access count exceeds the configured threshold and the services include the
        // configured free service, the count drops by the threshold plus one. A threshold of 10
        // and a count of 12 give 1.
        if (carroRegistroSaida.getNumeroAcessos() > PromotionConfig.numeroAcessos && context.carro.getServicos().contains(PromotionConfig.servicoBrinde)) {
            carroRegistroSaida.setNumeroAcessos(carroRegistroSaida.getNumeroAcessos() - (PromotionConfig.numeroAcessos + 1));
        }
        if (AppSettings.modeloCorVeiculo) {
            carroRegistroSaida.setModelo(context.carro.getModelo());
            carroRegistroSaida.setCor(context.carro.getCor());
        }
        if (AppSettings.inicioFimServico) {
            carroRegistroSaida.setInicioServico(context.carro.getInicioServico());
            carroRegistroSaida.setFimServico(context.carro.getFimServico());
        }
        return carroRegistroSaida;
    }

    /**
     * Reads the current user's record once from usuarios/<encoded e-mail>. The listener is kept in
     * a field so onStop can detach it.
     */
    public final void carregarEstacionamento(final boolean mostrarMsg) {
        listenerUsuario = new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                estacionamento = snapshot.getValue(Login.class);
                HistoryKeys.pendingText = estacionamento.getNomeEstacionamento();
                HistoryKeys.pendingCount = estacionamento.getIdEstacionamento();
                // Every database path in this screen starts at this label, name plus '-' plus id,
                // so the exit button can proceed only after it is set.
                HistoryKeys.pendingLabel = HistoryKeys.pendingText + "-" + HistoryKeys.pendingCount;
                AppState.userName = estacionamento.getNivelAcesso();
                AppState.userEmail = estacionamento.getNome();
                if (mostrarMsg) {
                    Toast.makeText(PagamentoActivity.this, "Clique novamente em: Saída", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public final void onCancelled(DatabaseError databaseError) {

            }
        };
        final String emailUsuario = EmailKeyEncoder.encode(DatabaseRoot.getAuth());
        refUsuario = DatabaseRoot.getReference().child("usuarios").child(emailUsuario);
        refUsuario.addListenerForSingleValueEvent(listenerUsuario);
    }

    /**
     * Sends the app-local 'meuFiltro' broadcast before each finish, so receivers registered for
     * that action learn that the payment step has ended.
     */
    public final void notificarFiltro() {
        final Intent intento = new Intent("meuFiltro");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intento);
    }

    /**
     * Radio-button click handler: it records the chosen method only when the view is checked, and
     * formaPagamento is read when the exit button is pressed. The view must be a RadioButton for
     * the cast to hold.
     */
    public void definirFormaPagamento(View view) {
        boolean marcado = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_em_especie_saida:
                if (marcado)
                    formaPagamento = "Dinheiro";
                break;
            case R.id.rb_cartao_debito_saida:
                if (marcado)
                    formaPagamento = "Débito";
                break;
            case R.id.rb_cartao_credito_saida:
                if (marcado)
                    formaPagamento = "Crédito";
                break;
            case R.id.rb_pix_saida:
                if (marcado)
                    formaPagamento = "PIX";
                break;
            default:
                break;
        }
    }

    /**
     * The QR item is made visible when either a QR payload or a PIX key is configured; otherwise
     * it keeps the visibility set in menu_pagamento. Both branches return true, so the menu is
     * shown.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pagamento, menu);
        if ((AppSettings.qrCodePagamento == null || AppSettings.qrCodePagamento.isEmpty()) && (AppSettings.chavePIX == null || AppSettings.chavePIX.isEmpty())) {
            return true;
        } else {
            menu.findItem(R.id.item_qr_code).setVisible(true);
            return true;
        }
    }

    /**
     * Shows the PIX dialog for the QR item and returns true; other items return false after the
     * superclass call.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == R.id.item_qr_code) {
            LayoutInflater inflater = getLayoutInflater();
            Bitmap bitmap = null;
            View view = inflater.inflate(R.layout.layout_exibir_qr_code, null);
            imagemQrCode = view.findViewById(R.id.iv);
            textoPix = view.findViewById(R.id.tv);
            detalhesPix = view.findViewById(R.id.tv2);
            if (AppSettings.qrCodePagamento != null && !AppSettings.qrCodePagamento.isEmpty()) {
                try {
                    // ZXing encodes the payload into a 600 by 600 matrix. Each set module becomes
                    // a black pixel in a row-major array, where index y*width+x is pixel (x, y). A
                    // WriterException leaves bitmap null, so the image view is cleared.
                    BitMatrix matriz = new QRCodeWriter().encode(AppSettings.qrCodePagamento, BarcodeFormat.QR_CODE, 600, 600);
                    int largura = matriz.getWidth();
                    int altura = matriz.getHeight();
                    int[] pixels = new int[largura * altura];
                    for (int y = 0; y < altura; y++) {
                        int inicioLinha = y * largura;
                        for (int x = 0; x < largura; x++) {
                            pixels[inicioLinha + x] = matriz.get(x, y) ? Color.BLACK : Color.WHITE;
                        }
                    }
                    Bitmap imagem = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
                    imagem.setPixels(pixels, 0, largura, 0, 0, largura, altura);
                    bitmap = imagem;
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                imagemQrCode.setImageBitmap(bitmap);
            } else {
                // Without a QR payload, this label instead heads the PIX key text.
                textoPix.setText("\nChave PIX");
            }
            if (AppSettings.chavePIX != null && !AppSettings.chavePIX.isEmpty()) {
                textoPix.setVisibility(View.VISIBLE);
                detalhesPix.setVisibility(View.VISIBLE);
                String tipoChave;
                final String tipoDaChave = AppSettings.tipoChavePIX;
                // Known key types are shown as they are; any other value is labelled 'Telefone'.
                switch (tipoDaChave) {
                    case "Chave aleatória":
                        tipoChave = "Chave aleatória";
                        break;
                    case "CPF/CNPJ":
                        tipoChave = "CPF/CNPJ";
                        break;
                    case "E-mail":
                        tipoChave = "E-mail";
                        break;
                    default:
                        tipoChave = "Telefone";
                        break;
                }
                final String info = tipoChave + ": " + AppSettings.chavePIX;
                detalhesPix.setText(info);
            }
            // The WhatsApp share button is offered only when both a client phone and a PIX key
            // exist. Either dialog can be closed only through its buttons.
            if (carro.getCelularCliente() != null && !carro.getCelularCliente().isEmpty() && AppSettings.chavePIX != null && !AppSettings.chavePIX.isEmpty()) {
                dialogBuilder = new AlertDialog.Builder(PagamentoActivity.this);
                dialogBuilder.setTitle("Pagamento via PIX");
                dialogBuilder.setView(view);
                dialogBuilder.setNeutralButton("Enviar por WhatsApp", new PixShareListener(PagamentoActivity.this));
                dialogBuilder.setPositiveButton("Ok", new IgnoreClickListener());
                dialogBuilder.setCancelable(false);
                dialogBuilder.show();
            } else {
                dialogBuilder = new AlertDialog.Builder(PagamentoActivity.this);
                dialogBuilder.setTitle("Pagamento via PIX");
                dialogBuilder.setView(view);
                dialogBuilder.setPositiveButton("Ok", new CancelarDialogListener());
                dialogBuilder.setCancelable(false);
                dialogBuilder.show();
            }
            return true;
        }
        return false;
    }

    /**
     * Reloads the establishment label silently when the screen starts without it.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty())
            carregarEstacionamento(false);
    }

    /**
     * Detaches the value listeners registered in onCreate and carregarEstacionamento. Each field
     * stays null when its listener was never registered, hence the checks.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (listenerServicos != null)
            refServicos.removeEventListener(listenerServicos);
        if (listenerProdutos != null)
            refProdutos.removeEventListener(listenerProdutos);
        if (listenerUsuario != null)
            refUsuario.removeEventListener(listenerUsuario);
    }
}

/*
 * Runs the home screen of a car wash app: it binds the dashboard views and their taps, and keeps
 * vehicle counts and cash totals current from Firebase Realtime Database listeners. onCreate finds
 * the views, reads the printer flag, attaches the user listener and builds the day-sales,
 * agreement and product listeners. onStart attaches day sales, onResume reattaches the patio
 * listener through observePatio, and onStop and onDestroy detach what the fields hold. Each patio
 * snapshot recounts vehicles from zero and then points the day-sales, history-key and
 * scheduled-review listeners at today's paths again. Totals live in public fields so the helper
 * listeners built with this activity and the static add methods can reach them, while role and
 * feature checks read AppState and AppSettings. A QR code scanned from the exit button is matched
 * in onActivityResult to a patio record, copied into a CarDto and passed to SaidaActivity.
 */
package com.mellatra.meulavajato.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mellatra.meulavajato.R;

import app.firebase.DatabaseRoot;

import app.dto.CarDto;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.EmailKeyEncoder;
import app.settings.FirebaseHelper;
import app.settings.PatioListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.listeners.NeutroDialogListener;
import app.listeners.PaymentTotalsUpdater;
import app.listeners.PrincipalLoginCallback;
import app.listeners.PrincipalRevisionCallback;
import app.listeners.UserNumberListener;

import app.parking.model.Agreement;
import app.parking.model.Car;
import app.parking.model.Counter;
import app.parking.model.Product;
import app.parking.model.Promotion;
import app.parking.model.Sale;
import app.parking.model.ScheduledService;
import app.parking.model.License;
import app.parking.model.Login;

import app.carwash.AppState;
import app.carwash.BluetoothPrinter;
import app.carwash.HistoryKeys;
import app.carwash.LoginPrefs;
import app.carwash.PermissionHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class ActivityPrincipal extends AppCompatActivity {

    public static final int CODIGO_PADRAO = 0;
    /**
     * Request code for the system prompt that turns Bluetooth on; onActivityResult tells this
     * result apart from the QR scan by comparing it with IntentIntegrator.REQUEST_CODE, so the two
     * values must stay different.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 2;

    public Toolbar toolbar;
    /**
     * Views looked up once in onCreate; the click handlers and listeners below reach them through
     * these fields, so they are null until setContentView and findViewById have run.
     */
    public ImageView entradaButton, saidaButton, patioButton, configuracaoButton2, configuracaoButton,
            configuracaoButton3, clientesIcon, convenioIcon, agendarClienteIcon, vendasIcon, revisaoIcon,
            barraResumoCaixaIcon, atualizarCaixaIcon, orcamentosIcon, acessarDespesasIcon,
            pagamentosEmAbertoIcon, infoFormasPagamentoIcon, caixaIcon, numeroRevisoesProgramadasIcon,
            numeroVeiculoPatioFuncionarioIcon, numeroVeiculosServicosEmAtrasoIcon,
            numeroVeiculosAgendadosIcon, visibilidadeCaixaIcon, caixaLogoIcon, brancoTransparenteIcon;
    /**
     * Text views that the listeners overwrite on each snapshot, with money formatted through
     * localeBr.
     */
    public TextView alertaConfiguracaoText, qtdMotoText, qtdCarroPequenoText,
            qtdCarroIntermediarioText, qtdCarroGrandeText, qtdSuvText, numeroEstacionadosText,
            totalAcessosText, qtdPickupText, valorDiarioText, valorDespesasText, simboloSifraoText,
            qtdDiasTesteText, nomeUsuarioLogadoText, valorAReceberText, valorDinheiroText, valorCartaoText,
            descricaoDinheiroText, descricaoCartaoText, descricaoValorAReceberText, descricaoDespesasText,
            sifraoDinheiroText, sifraoCartaoText, sifraoValorAReceberText, sifraoDespesasText,
            totalCaixaText, numeroRevisoesProgramadasText, numeroVeiculoPatioFuncionarioText,
            numeroVeiculosServicosEmAtrasoText, numeroVeiculosAgendadosText, relatorioNovosClientesText;
    public Button assinarLicencaButton;
    /**
     * True while the cash summary views are shown; each tap on visibilidadeCaixaIcon flips it, so
     * the first tap hides them.
     */
    public boolean caixaVisivel = true;

    /**
     * Each reference is kept beside its listener so onStop, onDestroy and observePatio can remove
     * the listener from the same path it was added to.
     */
    public DatabaseReference usuarioRef, patioListenerRef, patioRef, vendasRef, vendasDiaRef, pagamentoPendenteRef, revisaoRef, configuracoesRef, promocaoRef, despesasRef;
    public FirebaseAuth firebaseAuth;
    public PatioListener patioListener;
    public ValueEventListener convenioListener;
    /**
     * Replaced by a new PaymentTotalsUpdater on each patio snapshot, after the one before has been
     * removed from vendasRef.
     */
    public PaymentTotalsUpdater vendasListener;
    public ValueEventListener servicosListener;
    public ConvenioLoadListener convenioLoadListener;
    public ValueEventListener vendasDiaListener;
    public ValueEventListener patioDataListener;
    public ValueEventListener pagamentoPendenteListener;
    /**
     * Replaced on each patio snapshot in the same way, on the revisaoProgramada node.
     */
    public PrincipalRevisionCallback revisaoListener;
    public UserNumberListener userNumberListener;
    /**
     * Added to usuarioRef in onCreate and removed in onStop.
     */
    public PrincipalLoginCallback usuarioListener;
    public ValueEventListener configuracoesListener, promocaoListener, despesasListener;
    public LoginPrefs loginPreferences;
    public ScheduledService convenioService;
    /**
     * Plate taken from the last scanned QR code: the text after its first slash.
     */
    public String placaLida;
    /**
     * Read by updateAdminVisibility, which shows the cash icon only when this is non-null; nothing
     * in this class sets it.
     */
    public License contaEmTeste;
    public Login usuarioLogado;
    /**
     * Keeps onCreate from starting the printer twice; onResume sets it back to false once the
     * printer socket reports connected.
     */
    public boolean bluetoothInicializado = false;

    /**
     * Per-size counts of parked vehicles, rebuilt from zero on every patio snapshot and summed
     * into totalEstacionados.
     */
    public int totalMoto, totalCarroPequeno, totalCarroIntermediario, totalCarroGrande, totalSuv, totalPickup;
    public int totalEstacionados;
    /**
     * This class only displays it; nothing here changes it from 0.
     */
    public int totalAcessos = 0;
    /**
     * Value of services and products of the vehicles counted in the patio, recomputed on each
     * patio snapshot.
     */
    public double valorServicosDia = 0.0;
    /**
     * valorEmCartao and valorEmDinheiro grow through the static add methods, and valorOutrasFormas
     * and valorDespesas are only read here; none of the four is reset in this class.
     */
    public double valorEmCartao = 0.0;
    public double valorEmDinheiro = 0.0;
    public double valorOutrasFormas = 0.0;
    public double valorDespesas = 0.0;
    /**
     * Day totals per payment method from the sales node, zeroed and summed again on each day-sales
     * snapshot.
     */
    public double valorCartaoRecebido = 0.0;
    public double valorDebitoRecebido = 0.0;
    public double valorDinheiroRecebido = 0.0;
    public double valorPixRecebido = 0.0;
    public Promotion promocao;
    public int contadorRevisoes;
    /**
     * Badge counters recomputed on each patio snapshot; a badge stays hidden while its counter is
     * 0.
     */
    public int contadorServicos;
    public int contadorAtrasados;
    public int contadorAgendados;
    public Counter contador;
    /**
     * Brazilian Portuguese locale, so String.format writes a comma for decimals, e.g. 1234.5 with
     * %.2f prints 1234,50.
     */
    public Locale localeBr = new Locale("pt", "BR");
    /**
     * Shared builder; each dialog replaces it with a new one before showing.
     */
    public AlertDialog.Builder dialogo;
    public FirebaseHelper firebaseHelper;
    /**
     * Subscription read by the license button, the trial-days text and the administration menu
     * item; it is set outside this class.
     */
    public License assinaturaUsuario;
    /**
     * Requested when the printer is configured but Bluetooth is off: the location set on Android 6
     * to 11, the connect set from Android 12 on.
     */
    public final String[] permissoesLocalizacao = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION};
    public final String[] permissoesConexao = {Manifest.permission.INTERNET, Manifest.permission.BLUETOOTH_CONNECT};

    // remove do pátio o registro do veículo, pela placa ou, sem ela, pela chave do registro
    public static void removePatioVehicle(ActivityPrincipal activity, Car veiculo, DataSnapshot data) {
        DatabaseReference patioRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
        // setValue(null) deletes the child in Firebase; the plate names the child when known,
        // otherwise the snapshot's own key is used, and with neither nothing is removed.
        if (veiculo.getPlaca() != null) {
            patioRef.child(veiculo.getPlaca()).setValue(null);
        } else if (data != null) {
            patioRef.child(data.getKey()).setValue(null);
        }
    }

    /**
     * Adds to the running cash total and returns the new sum, e.g. 10.0 then 5.5 leaves 15.5; the
     * screen is not redrawn here, only on the next day-sales or patio snapshot.
     */
    public static double addValorEmDinheiro(ActivityPrincipal activity, double valor) {
        return activity.valorEmDinheiro += valor;
    }

    /**
     * Same as addValorEmDinheiro for the card total, which the day-sales listener folds into the
     * non-cash figure.
     */
    public static double addValorEmCartao(ActivityPrincipal activity, double valor) {
        return activity.valorEmCartao += valor;
    }

    /**
     * Order matters: views first, then the user listener, then the listeners and click handlers
     * that use the views; the day-sales listener is only built here and is attached in onStart,
     * which runs after onCreate.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or each of them would return
        // null.
        setContentView(R.layout.activity_principal);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        entradaButton = (ImageView) findViewById(R.id.entradaId);
        saidaButton = (ImageView) findViewById(R.id.saidaId);
        patioButton = (ImageView) findViewById(R.id.patioId);
        clientesIcon = (ImageView) findViewById(R.id.iv_clientes);
        convenioIcon = (ImageView) findViewById(R.id.iv_convenio);
        agendarClienteIcon = (ImageView) findViewById(R.id.iv_agendar_cliente);

        configuracaoButton2 = (ImageView) findViewById(R.id.configuracaoId2);
        configuracaoButton = (ImageView) findViewById(R.id.configuracaoId);
        configuracaoButton3 = (ImageView) findViewById(R.id.configuracaoId3);

        vendasIcon = (ImageView) findViewById(R.id.iv_vendas);
        revisaoIcon = (ImageView) findViewById(R.id.iv_revisao_programada);
        assinarLicencaButton = (Button) findViewById(R.id.bt_assinar_licenca);
        pagamentosEmAbertoIcon = (ImageView) findViewById(R.id.iv_pagamentos_em_aberto);
        caixaIcon = (ImageView) findViewById(R.id.iv_caixa);

        alertaConfiguracaoText = (TextView) findViewById(R.id.tv_alerta_configuracao);

        qtdMotoText = (TextView) findViewById(R.id.tv_qtd_moto);
        qtdCarroPequenoText = (TextView) findViewById(R.id.tv_qtd_carro_pequeno);
        qtdCarroIntermediarioText = (TextView) findViewById(R.id.tv_qtd_carro_intermediario);
        qtdCarroGrandeText = (TextView) findViewById(R.id.tv_qtd_carro_grande);
        qtdSuvText = (TextView) findViewById(R.id.tv_qtd_suv);
        qtdPickupText = (TextView) findViewById(R.id.tv_qtd_pickup);
        numeroEstacionadosText = (TextView) findViewById(R.id.tv_numero_estacionados);

        valorAReceberText = (TextView) findViewById(R.id.tv_valor_a_receber);

        //resumo
        totalAcessosText = (TextView) findViewById(R.id.tv_total_acessos);
        valorDinheiroText = (TextView) findViewById(R.id.tv_valor_dinheiro);
        valorCartaoText = (TextView) findViewById(R.id.tv_valor_cartao);
        descricaoDinheiroText = (TextView) findViewById(R.id.tv_descricao_dinheiro);
        descricaoCartaoText = (TextView) findViewById(R.id.tv_descricao_cartao);
        descricaoValorAReceberText = (TextView) findViewById(R.id.tv_descricao_valor_a_receber);
        descricaoDespesasText = (TextView) findViewById(R.id.tv_descricao_despesas);
        sifraoDinheiroText = (TextView) findViewById(R.id.tv_sifrao_dinheiro);
        sifraoCartaoText = (TextView) findViewById(R.id.tv_sifrao_cartao);
        sifraoValorAReceberText = (TextView) findViewById(R.id.tv_sifrao_valor_a_receber);
        sifraoDespesasText = (TextView) findViewById(R.id.tv_sifrao_despesas);
        totalCaixaText = (TextView) findViewById(R.id.tv_total_caixa);
        barraResumoCaixaIcon = (ImageView) findViewById(R.id.iv_barra_resumo_caixa);
        atualizarCaixaIcon = (ImageView) findViewById(R.id.iv_atualizar_caixa);
        orcamentosIcon = (ImageView) findViewById(R.id.iv_orcamentos);

        acessarDespesasIcon = (ImageView) findViewById(R.id.iv_acessar_despesas);
        valorDiarioText = (TextView) findViewById(R.id.tv_valor_diario);
        valorDespesasText = (TextView) findViewById(R.id.tv_valor_despesas);
        simboloSifraoText = (TextView) findViewById(R.id.tv_simbolo_sifrao);
        qtdDiasTesteText = (TextView) findViewById(R.id.tv_qtd_dias_teste);
        nomeUsuarioLogadoText = (TextView) findViewById(R.id.tv_nome_usuario_logado);
        relatorioNovosClientesText = (TextView) findViewById(R.id.tv_relatorio_novos_clientes);
        visibilidadeCaixaIcon = (ImageView) findViewById(R.id.iv_visibilidade_caixa);
        infoFormasPagamentoIcon = (ImageView) findViewById(R.id.iv_info_formas_pagamento);
        caixaLogoIcon = (ImageView) findViewById(R.id.iv_caixa_logo);
        brancoTransparenteIcon = (ImageView) findViewById(R.id.iv_branco_transparente);

        numeroRevisoesProgramadasText = (TextView) findViewById(R.id.tv_numero_revisoes_programadas);
        numeroRevisoesProgramadasIcon = (ImageView) findViewById(R.id.iv_numero_revisoes_programadas);
        numeroVeiculoPatioFuncionarioText = (TextView) findViewById(R.id.tv_numero_veiculo_patio_funcionario);
        numeroVeiculoPatioFuncionarioIcon = (ImageView) findViewById(R.id.iv_numero_veiculo_patio_funcionario);
        numeroVeiculosServicosEmAtrasoText = (TextView) findViewById(R.id.tv_numero_veiculos_servicos_em_atraso);
        numeroVeiculosServicosEmAtrasoIcon = (ImageView) findViewById(R.id.iv_numero_veiculos_servicos_em_atraso);
        numeroVeiculosAgendadosText = (TextView) findViewById(R.id.tv_numero_veiculos_agendados);
        numeroVeiculosAgendadosIcon = (ImageView) findViewById(R.id.iv_numero_veiculos_agendados);

        // The printer flag is read before the Bluetooth block below, which runs only when it is
        // true; it is false when it was never saved.
        loginPreferences = new LoginPrefs(getApplicationContext());
        AppSettings.configurouImpressora = loginPreferences.prefs.getBoolean("IMPRESSORA_CONFIGURADA", false);

        //este método verifica se a data final está em branco
        if (AppState.endDate == null) {
            // Builds today's date at 23:59:59, whatever the current time, so the patio count takes
            // in every entry up to the end of the day.
            AppState.endDate = DateUtils.parseDateTime(DateUtils.formatDate("yyyyMMdd", new Date()), "235959");
        }

        // The assignment inside the call stores the auth instance for sign-out, and its user is
        // turned into the key of the node under usuarios.
        String emailUsuarioAux = EmailKeyEncoder.encode(firebaseAuth = DatabaseRoot.getAuth());
        // An empty key sends the user back to LoginActivity with controleLogin 0 and finishes this
        // screen.
        if (emailUsuarioAux.isEmpty()) {
            Toast.makeText(this, "Erro ao realizar o login", Toast.LENGTH_LONG).show();
            Intent it = new Intent(this, LoginActivity.class);
            it.putExtra("controleLogin", 0);
            startActivity(it);
            finish();
        }
        usuarioRef = DatabaseRoot.getReference().child("usuarios").child(emailUsuarioAux);
        // The callback gets this activity so it can fill the public fields; it stays attached
        // until onStop.
        usuarioListener = new PrincipalLoginCallback(this);
        usuarioRef.addValueEventListener(usuarioListener);

        // Recomputes the day's received amounts from every sale under vendas for today; attached
        // in onStart and attached again on each patio snapshot.
        vendasDiaListener = new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                // Zeroed first because each snapshot holds the whole day, so summing onto the old
                // values would count sales twice.
                valorCartaoRecebido = 0.0;
                valorDebitoRecebido = 0.0;
                valorDinheiroRecebido = 0.0;
                valorPixRecebido = 0.0;
                for (DataSnapshot data : snapshot.getChildren()) {
                    Sale venda = data.getValue(Sale.class);
                    // A sale with no payment method counts as cash; Débito and PIX have their own
                    // totals, and any other text goes to the card total, e.g. sales of 20
                    // Dinheiro, 30 PIX and 15 Crédito give 20, 30 and 15.
                    if (venda.getFormaPagamento() == null) {
                        valorDinheiroRecebido += venda.getValorRecebido();
                    } else if (venda.getFormaPagamento().equals("Dinheiro")) {
                        valorDinheiroRecebido += venda.getValorRecebido();
                    } else if (venda.getFormaPagamento().equals("Débito")) {
                        valorDebitoRecebido += venda.getValorRecebido();
                    } else if (venda.getFormaPagamento().equals("PIX")) {
                        valorPixRecebido += venda.getValorRecebido();
                    } else {
                        valorCartaoRecebido += venda.getValorRecebido();
                    }
                }

                // Redrawn here too so the access count is refreshed with each sales update.
                totalAcessosText.setText("" + totalAcessos);

                //valores recebidos em espécie
                valorDinheiroText.setText(String.format(localeBr, "%.2f", valorEmDinheiro + valorDinheiroRecebido));

                //valores recebidos pelas demais formas de pagamento
                valorCartaoText.setText(String.format(localeBr, "%.2f", valorEmCartao + valorCartaoRecebido + valorDebitoRecebido + valorOutrasFormas + valorPixRecebido));

                // The cash text shows valorEmDinheiro plus received cash, the card text every
                // non-cash amount, and the daily total all amounts plus valorServicosDia minus
                // valorDespesas, e.g. 20 cash, 30 PIX and 15 card received with 40 in services and
                // 10 in expenses gives 95,00. The patio listener writes valorDiarioText with a
                // shorter sum, so the shown total comes from whichever listener ran last.
                valorDiarioText.setText(String.format(localeBr, "%.2f", (valorEmDinheiro + valorEmCartao + valorServicosDia + valorOutrasFormas + valorDinheiroRecebido + valorCartaoRecebido + valorDebitoRecebido + valorPixRecebido - valorDespesas)));
            }

            // Errors are ignored, leaving the last totals on screen.
            @Override
            public final void onCancelled(DatabaseError databaseError) {

            }
        };

        // Runs only when a printer was configured.
        if (AppSettings.configurouImpressora) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Android 12 and later need BLUETOOTH_CONNECT, Android 6 to 11 need coarse
                // location; when the needed one is missing, permissions are requested instead of
                // the enable prompt, and the answer arrives in onRequestPermissionsResult.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
                    PermissionHelper.requestMissingPermissions(permissoesConexao, this);
                } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    PermissionHelper.requestMissingPermissions(permissoesLocalizacao, this);
                } else {
                    // The user's answer returns to onActivityResult under
                    // REQUEST_ENABLE_BLUETOOTH, which starts the printer on RESULT_OK.
                    startActivityForResult(btIntent, REQUEST_ENABLE_BLUETOOTH);
                }

            } else {
                // An adapter that is already on lets the printer start right away in the block
                // below.
                BluetoothPrinter.active = true;
            }

            // When the prompt or the permission request was shown, this runs only if active was
            // already true from earlier; otherwise the printer starts from onActivityResult.
            if (BluetoothPrinter.active && !bluetoothInicializado) {
                BluetoothPrinter.init(this, this);
                BluetoothPrinter.connectPrinter();
                bluetoothInicializado = true;
            }
        }
        entradaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // administrador may always register an entry; funcionario may when
                // AppState.userPhone is null, empty, apenas entrada or entrada e saida, and any
                // other value gets the toast. The null clause comes first, so isEmpty and equals
                // only run on a non-null value.
                if ((AppState.userName.equals("administrador"))
                        || (AppState.userName.equals("funcionario") && (AppState.userPhone == null))
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.isEmpty())
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.equals("apenas entrada"))
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.equals("entrada e saida"))) {
                    Intent it = new Intent(ActivityPrincipal.this, CadastroActivity.class);
                    // false here, while agendarClienteIcon opens the same screen with true.
                    it.putExtra("agendarCliente", false);
                    startActivity(it);
                } else {
                    Toast.makeText(ActivityPrincipal.this, "Usuário sem permissão para registrar a entrada de veículos", Toast.LENGTH_SHORT).show();
                }
            }
        });
        saidaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same roles as for entry, with apenas saida in place of apenas entrada.
                if ((AppState.userName.equals("administrador"))
                        || (AppState.userName.equals("funcionario") && (AppState.userPhone == null))
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.isEmpty())
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.equals("apenas saida"))
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.equals("entrada e saida"))) {
                    // Starts the QR scan. Its result arrives in onActivityResult under
                    // IntentIntegrator's request code.
                    IntentIntegrator it = new IntentIntegrator(ActivityPrincipal.this);
                    // Only QR codes are decoded, with camera 0.
                    it.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                    it.setPrompt("Posicione o QR Code para leitura\n(Caso não possua o QR Code, efetue a saída através da opção Pátio)");
                    it.setCameraId(0);
                    it.initiateScan();
                } else {
                    Toast.makeText(ActivityPrincipal.this, "Usuário sem permissão para registrar a saída de veículos", Toast.LENGTH_SHORT).show();
                }
            }
        });
        patioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The patio screen has no role check.
                Intent it = new Intent(ActivityPrincipal.this, PatioActivity.class);
                startActivity(it);
            }
        });

        configuracaoButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The three settings buttons do the same thing; updateAccessVisibility shows one
                // of them at a time, depending on agreements and products.
                Intent it = new Intent(ActivityPrincipal.this, LoginActivity.class);
                it.putExtra("controleLogin", 1);
                startActivity(it);
            }
        });
        configuracaoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent it = new Intent(ActivityPrincipal.this, LoginActivity.class);
                it.putExtra("controleLogin", 1);
                startActivity(it);
            }
        });
        configuracaoButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent it = new Intent(ActivityPrincipal.this, LoginActivity.class);
                it.putExtra("controleLogin", 1);
                startActivity(it);
            }
        });

        clientesIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent it = new Intent(ActivityPrincipal.this, ClientesActivity.class);
                startActivity(it);
            }
        });

        convenioIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent it = new Intent(ActivityPrincipal.this, ControleConveniosActivity.class);
                startActivity(it);
            }
        });

        orcamentosIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent it = new Intent(ActivityPrincipal.this, OrcamentosActivity.class);
                startActivity(it);
            }
        });

        revisaoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent it = new Intent(ActivityPrincipal.this, RevisaoProgramadaActivity.class);
                startActivity(it);
            }
        });

        vendasIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent it = new Intent(ActivityPrincipal.this, VendaActivity.class);
                startActivity(it);
            }
        });

        agendarClienteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent it = new Intent(ActivityPrincipal.this, CadastroActivity.class);
                it.putExtra("agendarCliente", true);
                startActivity(it);
            }
        });

        pagamentosEmAbertoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent it = new Intent(ActivityPrincipal.this, PagamentosEmAbertoActivity.class);
                startActivity(it);
            }
        });

        caixaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The cash screen opens only for the administrator, and only with
                // adicionarOpcaoCaixaTelaPrincipal on. Otherwise the tap is ignored without a message.
                if ((AppState.userName.equals("administrador")) && AppSettings.adicionarOpcaoCaixaTelaPrincipal) {
                    Intent it = new Intent(ActivityPrincipal.this, CaixaActivity.class);
                    startActivity(it);
                }
            }
        });

        assinarLicencaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A blocked subscription shows the contact dialog instead of the subscription
                // screen.
                if (assinaturaUsuario.getStatusAssinatura().equals("Assinatura bloqueada")) {
                    showAssinaturaDialog();
                } else {
                    startActivity(new Intent(ActivityPrincipal.this, AssinaturaActivity.class));
                }
            }
        });

        qtdDiasTesteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The dialog appears only when the text reads Assine a licença and the
                // subscription is blocked; any other text opens AssinaturaActivity, even when
                // blocked.
                if (qtdDiasTesteText.getText().toString().equals("Assine a licença") && assinaturaUsuario.getStatusAssinatura().equals("Assinatura bloqueada")) {
                    showAssinaturaDialog();
                } else {
                    startActivity(new Intent(ActivityPrincipal.this, AssinaturaActivity.class));
                }
            }
        });

        acessarDespesasIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The expenses icon has no role check, unlike the expenses description text below.
                Intent it = new Intent(ActivityPrincipal.this, DespesasActivity.class);
                startActivity(it);
            }
        });

        descricaoDespesasText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Only administrador opens expenses from the description text; other users' taps
                // do nothing.
                if (AppState.userName.equals("administrador")) {
                    Intent it = new Intent(ActivityPrincipal.this, DespesasActivity.class);
                    startActivity(it);
                }
            }
        });

        relatorioNovosClientesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent it = new Intent(ActivityPrincipal.this, ListaNovosEstacionamentosActivity.class);
                startActivity(it);
            }
        });

        totalAcessosText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // History opens for administrador or when funcionarioComumHistoricoDiario is on;
                // otherwise the tap does nothing.
                if (AppState.userName.equals("administrador") || AppSettings.funcionarioComumHistoricoDiario || AppSettings.funcionarioComumHistoricoDiario) {
                    Intent it = new Intent(ActivityPrincipal.this, HistoricoDeHojeActivity.class);
                    startActivity(it);
                }
            }
        });

        infoFormasPagamentoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Explains that the card figure gathers every method except cash, matching the sum
                // the day-sales listener writes.
                dialogo = new AlertDialog.Builder(ActivityPrincipal.this);
                dialogo.setTitle("Formas de pagamento");
                dialogo.setMessage("O valor recebido por todas as formas de pagamento (exceto em espécie) estão reunidas nesta opção.");
                dialogo.setIcon(android.R.drawable.ic_dialog_alert);
                dialogo.setPositiveButton("OK", new NeutroDialogListener());
                dialogo.setCancelable(true);
                dialogo.show();
            }
        });

        visibilidadeCaixaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Both branches touch the same nineteen views; INVISIBLE keeps their space, so the
                // layout does not shift when the values hide.
                if (caixaVisivel == false) {
                    caixaVisivel = true;
                    visibilidadeCaixaIcon.setImageResource(R.drawable.ic_visibility_black_24dp);
                    simboloSifraoText.setVisibility(View.VISIBLE);
                    valorDiarioText.setVisibility(View.VISIBLE);
                    valorDinheiroText.setVisibility(View.VISIBLE);
                    valorCartaoText.setVisibility(View.VISIBLE);
                    valorAReceberText.setVisibility(View.VISIBLE);
                    valorDespesasText.setVisibility(View.VISIBLE);
                    descricaoDinheiroText.setVisibility(View.VISIBLE);
                    descricaoCartaoText.setVisibility(View.VISIBLE);
                    descricaoValorAReceberText.setVisibility(View.VISIBLE);
                    descricaoDespesasText.setVisibility(View.VISIBLE);
                    sifraoDinheiroText.setVisibility(View.VISIBLE);
                    sifraoCartaoText.setVisibility(View.VISIBLE);
                    sifraoValorAReceberText.setVisibility(View.VISIBLE);
                    sifraoDespesasText.setVisibility(View.VISIBLE);
                    barraResumoCaixaIcon.setVisibility(View.VISIBLE);
                    totalCaixaText.setVisibility(View.VISIBLE);
                    acessarDespesasIcon.setVisibility(View.VISIBLE);
                    brancoTransparenteIcon.setVisibility(View.VISIBLE);
                    infoFormasPagamentoIcon.setVisibility(View.VISIBLE);
                } else {
                    caixaVisivel = false;
                    visibilidadeCaixaIcon.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                    simboloSifraoText.setVisibility(View.INVISIBLE);
                    valorDiarioText.setVisibility(View.INVISIBLE);
                    valorDinheiroText.setVisibility(View.INVISIBLE);
                    valorCartaoText.setVisibility(View.INVISIBLE);
                    valorAReceberText.setVisibility(View.INVISIBLE);
                    valorDespesasText.setVisibility(View.INVISIBLE);
                    descricaoDinheiroText.setVisibility(View.INVISIBLE);
                    descricaoCartaoText.setVisibility(View.INVISIBLE);
                    descricaoValorAReceberText.setVisibility(View.INVISIBLE);
                    descricaoDespesasText.setVisibility(View.INVISIBLE);
                    sifraoDinheiroText.setVisibility(View.INVISIBLE);
                    sifraoCartaoText.setVisibility(View.INVISIBLE);
                    sifraoValorAReceberText.setVisibility(View.INVISIBLE);
                    sifraoDespesasText.setVisibility(View.INVISIBLE);
                    barraResumoCaixaIcon.setVisibility(View.INVISIBLE);
                    totalCaixaText.setVisibility(View.INVISIBLE);
                    acessarDespesasIcon.setVisibility(View.INVISIBLE);
                    infoFormasPagamentoIcon.setVisibility(View.INVISIBLE);
                    brancoTransparenteIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        convenioListener = new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                // Clears before refilling, so an empty snapshot leaves no agreements and turns
                // paymentEnabled off.
                AppState.agreements.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    Agreement service = data.getValue(Agreement.class);
                    AppState.agreements.add(service);
                }
                // paymentEnabled is on with at least one agreement, e.g. 0 agreements gives false
                // and hides convenioIcon through updateAccessVisibility.
                if (AppState.agreements.size() > 0) {
                    AppState.paymentEnabled = true;
                } else {
                    AppState.paymentEnabled = false;
                }
                updateAccessVisibility();
            }

            @Override
            public final void onCancelled(DatabaseError databaseError) {

            }
        };

        // Kept in a field; it replaces AppState.services with each snapshot it receives.
        convenioLoadListener = new ConvenioLoadListener();

        servicosListener = new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                // Same pattern for products: an empty snapshot leaves the list empty and
                // dataLoaded false.
                AppState.products.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    Product service = data.getValue(Product.class);
                    AppState.products.add(service);
                }
                if (AppState.products.size() > 0) {
                    AppState.dataLoaded = true;
                } else {
                    AppState.dataLoaded = false;
                }
                updateAccessVisibility();
            }

            @Override
            public final void onCancelled(DatabaseError databaseError) {

            }
        };

    }

    /**
     * convenioIcon follows paymentEnabled and vendasIcon follows dataLoaded, and exactly one
     * settings button is visible: button 2 without agreements, button 3 with agreements but no
     * products, and button 1 with both. It is called from both load listeners and from onResume,
     * and it reads only the two flags.
     */
    public final void updateAccessVisibility() {
        if (!AppState.paymentEnabled && !AppState.dataLoaded) {
            convenioIcon.setVisibility(View.INVISIBLE);
            vendasIcon.setVisibility(View.INVISIBLE);
            configuracaoButton2.setVisibility(View.VISIBLE);
            configuracaoButton.setVisibility(View.INVISIBLE);
            configuracaoButton3.setVisibility(View.INVISIBLE);
        } else if (!AppState.paymentEnabled && AppState.dataLoaded) {
            convenioIcon.setVisibility(View.INVISIBLE);
            vendasIcon.setVisibility(View.VISIBLE);
            configuracaoButton2.setVisibility(View.VISIBLE);
            configuracaoButton.setVisibility(View.INVISIBLE);
            configuracaoButton3.setVisibility(View.INVISIBLE);
        } else if (AppState.paymentEnabled && !AppState.dataLoaded) {
            convenioIcon.setVisibility(View.VISIBLE);
            vendasIcon.setVisibility(View.INVISIBLE);
            configuracaoButton2.setVisibility(View.INVISIBLE);
            configuracaoButton.setVisibility(View.INVISIBLE);
            configuracaoButton3.setVisibility(View.VISIBLE);
        } else {
            convenioIcon.setVisibility(View.VISIBLE);
            vendasIcon.setVisibility(View.VISIBLE);
            configuracaoButton2.setVisibility(View.INVISIBLE);
            configuracaoButton.setVisibility(View.VISIBLE);
            configuracaoButton3.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code of IntentIntegrator's scanner, matching the scan started from the exit
        // button.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // A null result is ignored without a message.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String conteudo = result.getContents();
                // Null contents means the scan was cancelled and gets the toast at the end;
                // contents without a slash are rejected as invalid.
                if (conteudo != null && conteudo.indexOf("/") < 0) {
                    Toast.makeText(this, "QR Code inválido", Toast.LENGTH_LONG).show();
                } else if (conteudo != null) {
                    // o conteúdo do QR Code tem o formato id/placa
                    placaLida = conteudo.substring(conteudo.indexOf("/") + 1, conteudo.length());
                    // The id is the text before the first slash and the plate the rest, e.g.
                    // 17/ABC1234 gives id 17 and plate ABC1234; a second slash stays in the plate.
                    String idLido = conteudo.substring(0, conteudo.indexOf("/"));
                    if (placaLida != null) {
                        // One-time query on the patio children whose placa field equals the
                        // scanned plate.
                        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio").orderByChild("/placa").equalTo(placaLida).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public final void onDataChange(DataSnapshot snapshot) {
                                Car car = null;
                                // With several matches the last child wins.
                                for (DataSnapshot data : snapshot.getChildren()) {
                                    car = data.getValue(Car.class);
                                }
                                if (car != null) {
                                    // The id must match too, so a code with the right plate but
                                    // another id gets the not-here message.
                                    if (car.getId().equals(idLido)) {
                                        // Copies the patio record into a CarDto for SaidaActivity;
                                        // optional fields are copied only when their setting or
                                        // paymentEnabled is on, so disabled features arrive unset.
                                        CarDto item = new CarDto();
                                        item.setNumero(car.getId());
                                        item.setPlaca(placaLida);
                                        item.setTamanho(car.getTamanho());
                                        item.setFuncionarioEntrada(car.getFuncionarioEntrada());
                                        item.setDataOrdenacao(car.getDataOrdenacao());
                                        item.setAgendado(car.isAgendado());
                                        item.setHistoricoServicos(car.getHistoricoServicos());
                                        item.setEmail(car.getEmail());
                                        item.setEndereco(car.getEndereco());
                                        item.setPontoReferencia(car.getPontoReferencia());
                                        item.setFotoEntrada(car.isFotoEntrada());
                                        item.setFotosAvarias(car.getFotosAvarias());
                                        if (car.getInfoAuxiliar() != null) {
                                            item.setInfoAuxiliar(car.getInfoAuxiliar());
                                        }
                                        if (AppSettings.informarFuncionario) {
                                            item.setFuncionarioServico(car.getFuncionarioServico());
                                            item.setIdFuncionarioServico(car.getIdFuncionarioServico());
                                        }
                                        if (AppSettings.habilitarAvarias) {
                                            item.setAvarias(car.getAvarias());
                                        }
                                        if (AppSettings.habilitarObservacoes) {
                                            item.setObservacoes(car.getObservacoes());
                                        }
                                        if (AppSettings.habilitarPrisma) {
                                            item.setPrisma(car.getPrisma());
                                        }
                                        if (AppState.paymentEnabled) {
                                            item.setConvenio(car.getConvenio());
                                        }
                                        if (AppSettings.habilitarQuilometragem) {
                                            item.setQuilometragem(car.getQuilometragem());
                                        }
                                        if (AppSettings.habilitarNomeCondutor) {
                                            item.setNomeCondutor(car.getNomeCondutor());
                                        }
                                        if (AppSettings.imprimirCPFCNPJRPS) {
                                            item.setCpfCnpj(car.getCpfCnpj());
                                        }
                                        if (AppSettings.habilitarPrevisaoEntrega) {
                                            item.setDataPrevisaoEntrega(car.getDataPrevisaoEntrega());
                                            item.setHoraPrevisaoEntrega(car.getHoraPrevisaoEntrega());
                                            item.setPrevisaoEntrega(car.getPrevisaoEntrega());
                                        }
                                        // The entry time is passed as its toString text.
                                        item.setDataEntrada(car.getHoraEntrada().toString());
                                        item.setNoEstacionamento(car.getNoEstacionamento());
                                        item.setNumeroAcessos(car.getNumeroAcessos());
                                        item.setTotalAcessos(car.getTotalAcessos());
                                        item.setServicos(car.getServicos());
                                        // This first total is replaced below by services plus
                                        // products, e.g. 50 and 12 give 62.
                                        item.setValorTotal(car.getValorEmServicos());
                                        item.setCelularCliente(car.getCelularCliente());
                                        item.setNomeCliente(car.getNomeCliente());
                                        item.setEnviarSMS(car.isEnviarSMS());
                                        item.setDataAniversario(car.getDataAniversario());
                                        item.setValorEmServicos(car.getValorEmServicos());
                                        item.setCustoEmServicos(car.getCustoEmServicos());
                                        item.setValorTotal(car.getValorEmServicos() + car.getValorEmProdutos());
                                        // Product fields are copied only when a product list
                                        // exists; otherwise they keep the DTO's defaults.
                                        if (car.getProdutosSelecionados() != null) {
                                            item.setProdutosSelecionados(car.getProdutosSelecionados());
                                            item.setValorEmProdutos(car.getValorEmProdutos());
                                            item.setCustoEmProdutos(car.getCustoEmProdutos());
                                        }
                                        if (AppSettings.modeloCorVeiculo) {
                                            item.setModelo(car.getModelo());
                                            item.setCor(car.getCor());
                                        }
                                        if (AppSettings.inicioFimServico) {
                                            item.setInicioServico(car.getInicioServico());
                                            item.setFimServico(car.getFimServico());
                                        }
                                        Intent it = new Intent(ActivityPrincipal.this, SaidaActivity.class);
                                        // The record travels under the extra key carroRegistro.
                                        it.putExtra("carroRegistro", item);
                                        startActivity(it);
                                    } else {
                                        Toast.makeText(ActivityPrincipal.this, "Este carro não está no lava jato", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(ActivityPrincipal.this, "Este carro não está no lava jato", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public final void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                } else {
                    Toast.makeText(this, "Leitura de QR Code cancelada", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            // On RESULT_OK the printer is marked active and started; a refusal leaves it inactive
            // and shows a toast.
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Bluetooth ativado", Toast.LENGTH_SHORT).show();
                BluetoothPrinter.active = true;
                BluetoothPrinter.init(this, this);
                BluetoothPrinter.connectPrinter();
            } else {
                Toast.makeText(this, "Ative o bluetooth para conexão com a impressora", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 1) {
            startActivity(new Intent(this, ControleConveniosActivity.class));
            return true;
        } else if (itemId == R.id.item_administracao) {
            // Administration is refused for a blocked subscription, with the contact dialog shown
            // instead.
            if (assinaturaUsuario.getStatusAssinatura().equals("Assinatura bloqueada")) {
                showAssinaturaDialog();
                return true;
            }
            Intent it = new Intent(ActivityPrincipal.this, LoginActivity.class);
            it.putExtra("controleLogin", 1);
            startActivity(it);
            return true;
        } else if (itemId == R.id.item_impressora) {
            startActivity(new Intent(this, ImpressoraActivity.class));
            return true;
        } else if (itemId == R.id.item_sair) {
            // Sign-out clears the saved login, drops the cached service and product lists, and
            // empties or creates the permission lists so later code finds them non-null.
            firebaseAuth.signOut();
            loginPreferences.saveLogin("", false);
            AppState.services = null;
            AppState.products = null;
            if (AppState.pendingPermissions != null) {
                AppState.pendingPermissions.clear();
            } else {
                AppState.pendingPermissions = new ArrayList<>();
            }
            if (AppState.grantedPermissions != null) {
                AppState.grantedPermissions.clear();
            } else {
                AppState.grantedPermissions = new ArrayList<>();
            }
            Intent it2 = new Intent(ActivityPrincipal.this, LoginActivity.class);
            it2.putExtra("controleLogin", 0);
            startActivity(it2);
            // finish removes this screen, so back does not return to it after logging out.
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denial dialog per denied entry, e.g. two denied permissions show it twice.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                PermissionHelper.showPermissionDeniedDialog(this, false);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Recomputed on every resume, so a screen left open across midnight counts entries against
        // the new day's end.
        AppState.endDate = DateUtils.parseDateTime(DateUtils.formatDate("yyyyMMdd", new Date()), "235959");

        // The status line reports no printer configured, no socket, a socket not connected, or
        // stays empty when connected.
        if (!AppSettings.configurouImpressora) {
            alertaConfiguracaoText.setText("Impressora Bluetooth não configurada");
        } else {
            BluetoothSocket socket = BluetoothPrinter.socket;
            if (socket == null) {
                alertaConfiguracaoText.setText("Bluetooth desligado");
            } else if (!socket.isConnected()) {
                alertaConfiguracaoText.setText("Impressora desligada ou fora de alcance");
            } else {
                alertaConfiguracaoText.setText("");
                // Reset once connected, so the guard in onCreate no longer blocks a new init.
                bluetoothInicializado = false;
            }
        }

        // Attaches a new patio listener on each resume; observePatio releases the one before.
        observePatio();
        updateAccessVisibility();
        // Pending payments are watched only when later payment is enabled.
        if (AppSettings.habilitarPagamentoPosterior) {
            observePagamentoPendente();
        }
        updateAdminVisibility();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Day sales are attached only when pendingLabel is non-empty; the path is
        // pendingLabel/vendas/day-month-year with dashes.
        if (!HistoryKeys.pendingLabel.isEmpty()) {
            Date hoje = new Date();
            String path = "vendas";
            vendasDiaRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(path).child(DateUtils.formatDate("dd-MM-yyyy", hoje));
            vendasDiaRef.addValueEventListener(vendasDiaListener);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Each listener is removed from the reference it was added to; onStart and onResume attach
        // the day-sales and patio ones again.
        if (patioListener != null && patioListenerRef != null) {
            patioListenerRef.removeEventListener(patioListener);
        }
        if (vendasListener != null && vendasRef != null) {
            vendasRef.removeEventListener(vendasListener);
        }
        if (vendasDiaListener != null && vendasDiaRef != null) {
            vendasDiaRef.removeEventListener(vendasDiaListener);
        }
        // pagamentoPendenteListener and revisaoListener are set only in the same method or block
        // that sets their references, so a non-null listener here comes with its reference.
        if (pagamentoPendenteListener != null) {
            pagamentoPendenteRef.removeEventListener(pagamentoPendenteListener);
        }
        if (revisaoListener != null) {
            revisaoRef.removeEventListener(revisaoListener);
        }
        if (usuarioListener != null) {
            usuarioRef.removeEventListener(usuarioListener);
        }
        if (patioDataListener != null && patioRef != null) {
            patioRef.removeEventListener(patioDataListener);
        }

    }

    /**
     * Removes the earlier patio listener, then listens to pendingLabel/patio; each snapshot
     * recounts vehicles, badges and totals and points the day's listeners at today's paths.
     */
    public final void observePatio() {
        // The listener of the call before (onResume, or the login setup) is released first.
        if (patioDataListener != null && patioRef != null) {
            patioRef.removeEventListener(patioDataListener);
        }
        patioDataListener = new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                // Every counter is reset because each snapshot carries the whole patio.
                totalMoto = 0;
                totalCarroPequeno = 0;
                totalCarroIntermediario = 0;
                totalCarroGrande = 0;
                totalSuv = 0;
                totalPickup = 0;
                valorServicosDia = 0.0;

                contadorServicos = 0;
                contadorAtrasados = 0;
                contadorAgendados = 0;

                // Start values, so the outer catch has objects to test even when the failure comes
                // before the first child.
                Car veiculo = new Car();
                Date dataAtual = new Date();
                DataSnapshot data = null;

                try {
                    for (DataSnapshot child : snapshot.getChildren()) {
                        data = child;
                        veiculo = child.getValue(Car.class);
                        // registros incompletos são removidos do pátio
                        if (veiculo.getHoraEntrada() == null || veiculo.getTamanho() == null || veiculo.getPlaca() == null || veiculo.getId() == null) {
                            removePatioVehicle(ActivityPrincipal.this, veiculo, data);
                        }
                        //este bloco mostra a quantidade de veículos agendados
                        try {
                            // A vehicle counts as scheduled when marked agendado, not yet in the
                            // lot (noEstacionamento 0) and with an entry day equal to today in
                            // dd/MM/yyyy; an exception here only skips this count.
                            if (veiculo.isAgendado() && (veiculo.getNoEstacionamento() == 0) && veiculo.getDiaEntrada() != null && (veiculo.getDiaEntrada().equals(DateUtils.formatDate("dd/MM/yyyy", dataAtual)))) {
                                contadorAgendados++;
                            }
                        } catch (Exception e) {

                        }

                        // considera apenas os veículos que entraram até o fim do dia e estão no estacionamento
                        if ((AppState.endDate.getTime() - veiculo.getHoraEntrada().getTime() >= 0) && veiculo.getNoEstacionamento() == 1) {
                            // Sizes other than these six are left out of the per-size counts and
                            // totalEstacionados, but their value still goes into valorServicosDia
                            // below.
                            switch (veiculo.getTamanho()) {
                                case "Moto":
                                    totalMoto++;
                                    break;
                                case "Pequeno":
                                    totalCarroPequeno++;
                                    break;
                                case "Intermediario":
                                    totalCarroIntermediario++;
                                    break;
                                case "Grande":
                                    totalCarroGrande++;
                                    break;
                                case "SUV":
                                    totalSuv++;
                                    break;
                                case "Pickup":
                                    totalPickup++;
                                    break;
                            }
                            try {
                                // Counts parked vehicles whose service worker id equals
                                // AppState.userAddress, only when worker assignment is on.
                                if (AppSettings.informarFuncionario && veiculo.getIdFuncionarioServico() != null && (veiculo.getIdFuncionarioServico().equals(AppState.userAddress))) {
                                    contadorServicos++;
                                }
                                if (AppSettings.habilitarPrevisaoEntrega && veiculo.getPrevisaoEntrega() != null && !veiculo.getPrevisaoEntrega().isEmpty()) {
                                    Date previsaoConclusao = DateUtils.parseDateWithPattern("yyyyMMddHHmmss", veiculo.getPrevisaoEntrega());
                                    // Whole hours until the promised delivery, truncated toward
                                    // zero: 90 minutes left gives 1 and is not late, while 59
                                    // minutes gives 0 and a time already past is negative, so both
                                    // count as late.
                                    long v = (previsaoConclusao.getTime() - dataAtual.getTime()) / (1000 * 60 * 60);
                                    if ((int) v < 1) {
                                        // With start/end tracking on, a vehicle whose end is
                                        // filled in is not counted late.
                                        if (AppSettings.inicioFimServico) {
                                            if (veiculo.getFimServico() == null || veiculo.getFimServico().isEmpty()) {
                                                contadorAtrasados++;
                                            }
                                        } else {
                                            contadorAtrasados++;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A bad date or null field here only skips these two counts for
                                // this vehicle.
                                e.printStackTrace();
                            }
                            // Only parked vehicles that entered by endDate add their services and
                            // products.
                            valorServicosDia = valorServicosDia + veiculo.getValorEmServicos() + veiculo.getValorEmProdutos();
                        }

                    }

                    qtdMotoText.setText("" + totalMoto);
                    qtdCarroPequenoText.setText("" + totalCarroPequeno);
                    qtdCarroIntermediarioText.setText("" + totalCarroIntermediario);
                    qtdCarroGrandeText.setText("" + totalCarroGrande);
                    qtdSuvText.setText("" + totalSuv);
                    qtdPickupText.setText("" + totalPickup);
                    totalEstacionados = totalMoto + totalCarroPequeno + totalCarroIntermediario + totalCarroGrande + totalSuv + totalPickup;
                    valorAReceberText.setText(String.format(localeBr, "%.2f", valorServicosDia));
                    numeroEstacionadosText.setText("" + totalEstacionados);
                    totalAcessosText.setText("" + totalAcessos);
                    // Shorter than the day-sales sum: it leaves out the received cash, card, debit
                    // and PIX amounts.
                    valorDiarioText.setText(String.format(localeBr, "%.2f", (valorEmDinheiro + valorEmCartao + valorOutrasFormas + valorServicosDia - valorDespesas)));

                    // offlineMode is true while at least one counted vehicle is parked.
                    if (totalEstacionados > 0) {
                        AppState.offlineMode = true;
                    } else {
                        AppState.offlineMode = false;
                    }

                    // Each badge shows only when its count is above 0.
                    if (contadorAgendados > 0) {
                        numeroVeiculosAgendadosIcon.setVisibility(View.VISIBLE);
                        numeroVeiculosAgendadosText.setVisibility(View.VISIBLE);
                        numeroVeiculosAgendadosText.setText("" + contadorAgendados);
                    } else {
                        numeroVeiculosAgendadosIcon.setVisibility(View.INVISIBLE);
                        numeroVeiculosAgendadosText.setVisibility(View.INVISIBLE);
                    }

                    // The late count is shown in the numeroVeiculoPatioFuncionario views, and the
                    // current user's count in the numeroVeiculosServicosEmAtraso views.
                    if (contadorAtrasados > 0) {
                        numeroVeiculoPatioFuncionarioIcon.setVisibility(View.VISIBLE);
                        numeroVeiculoPatioFuncionarioText.setVisibility(View.VISIBLE);
                        numeroVeiculoPatioFuncionarioText.setText("" + contadorAtrasados);
                    } else {
                        numeroVeiculoPatioFuncionarioIcon.setVisibility(View.INVISIBLE);
                        numeroVeiculoPatioFuncionarioText.setVisibility(View.INVISIBLE);
                    }

                    if (contadorServicos > 0) {
                        numeroVeiculosServicosEmAtrasoText.setVisibility(View.VISIBLE);
                        numeroVeiculosServicosEmAtrasoIcon.setVisibility(View.VISIBLE);
                        numeroVeiculosServicosEmAtrasoText.setText("" + contadorServicos);
                    } else {
                        numeroVeiculosServicosEmAtrasoText.setVisibility(View.INVISIBLE);
                        numeroVeiculosServicosEmAtrasoIcon.setVisibility(View.INVISIBLE);
                    }

                    // Each patio change removes and adds again the day-sales, history and review
                    // listeners on today's paths, so a day change while the screen is open moves
                    // them to the new day and none is attached twice.
                    Date hoje = new Date();
                    if (vendasDiaRef != null) {
                        vendasDiaRef.removeEventListener(vendasDiaListener);
                    }
                    vendasDiaRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("vendas").child(DateUtils.formatDate("dd-MM-yyyy", hoje));
                    vendasDiaRef.addValueEventListener(vendasDiaListener);
                    if (vendasRef != null && vendasListener != null) {
                        vendasRef.removeEventListener(vendasListener);
                    }
                    vendasRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(HistoryKeys.historyKey).child(DateUtils.formatDate("dd-MM-yyyy", hoje));
                    // A new PaymentTotalsUpdater is made each time; the field keeps it so the next
                    // pass and onStop can remove it.
                    vendasRef.addValueEventListener(vendasListener = new PaymentTotalsUpdater(ActivityPrincipal.this));

                    if (revisaoRef != null && revisaoListener != null) {
                        revisaoRef.removeEventListener(revisaoListener);
                    }
                    revisaoRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("revisaoProgramada");
                    revisaoListener = new PrincipalRevisionCallback(ActivityPrincipal.this);
                    revisaoRef.addValueEventListener(revisaoListener);

                } catch (Exception e) {
                    // registros incompletos são removidos do pátio
                    if (veiculo.getHoraEntrada() == null || veiculo.getTamanho() == null || veiculo.getPlaca() == null || veiculo.getId() == null) {
                        // A failure on an incomplete record still asks for its removal; the labels
                        // then keep their earlier values for this snapshot.
                        removePatioVehicle(ActivityPrincipal.this, veiculo, data);
                    }
                }
            }

            @Override
            public final void onCancelled(DatabaseError databaseError) {

            }
        };
        // The reference is kept so the next call and onStop can remove this listener.
        patioRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
        patioRef.addValueEventListener(patioDataListener);
    }

    /**
     * Listens to pendingLabel/pagamentoPendente and shows or hides pagamentosEmAbertoIcon; onStop
     * removes it through the field.
     */
    public final void observePagamentoPendente() {
        pagamentoPendenteListener = new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                // The icon shows while pagamentoPendente holds any data.
                if (snapshot.exists()) {
                    pagamentosEmAbertoIcon.setVisibility(View.VISIBLE);
                } else {
                    pagamentosEmAbertoIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public final void onCancelled(DatabaseError databaseError) {

            }
        };
        pagamentoPendenteRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("pagamentoPendente");
        pagamentoPendenteRef.addValueEventListener(pagamentoPendenteListener);
    }


    public final void showAssinaturaDialog() {
        dialogo = new AlertDialog.Builder(this);
        dialogo.setTitle("Assinatura do app");
        dialogo.setMessage("Olá, tudo bem?\n\n" +
                "Identificamos um problema quando você tentou realizar a assinatura do app.\n\n" +
                "Por favor, entre em contato conosco para que possamos efetivar a sua assinatura.\n\n" +
                "E-mail: contato@suporte.example\n" +
                "WhatsApp: (00) 00000-0000.\n\n" +
                "Obrigado!");
        dialogo.setIcon(android.R.drawable.ic_dialog_alert);
        dialogo.setPositiveButton("OK", new DismissDialogListener());
        // Not cancelable, so only OK closes it; DismissDialogListener does nothing beyond the
        // dialog's own closing when the button is pressed.
        dialogo.setCancelable(false);
        dialogo.show();
    }

    public final void updateAdminVisibility() {
        // The cash icon shows only when contaEmTeste has been set, the user is the administrator and
        // adicionarOpcaoCaixaTelaPrincipal is on, the same condition the caixaIcon tap checks in part.
        if ((contaEmTeste != null && AppState.userName.equals("administrador") && AppSettings.adicionarOpcaoCaixaTelaPrincipal)) {
            caixaIcon.setVisibility(View.VISIBLE);
        } else {
            caixaIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The settings, promotion and expenses listeners that PrincipalLoginCallback added go with the screen.
        if (configuracoesListener != null) {
            configuracoesRef.removeEventListener(configuracoesListener);
        }
        if (promocaoListener != null) {
            promocaoRef.removeEventListener(promocaoListener);
        }
        if (despesasListener != null) {
            despesasRef.removeEventListener(despesasListener);
        }
    }

}

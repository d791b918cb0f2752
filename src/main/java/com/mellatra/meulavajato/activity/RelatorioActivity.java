/*
 * Builds daily and period reports from Firebase data on vehicle service records (plate, services,
 * products, entry and exit times, payment), expenses and sales, with switches to print them or
 * export them as a spreadsheet. The user picks one date or a date range and, optionally, one
 * agreement or one employee; picking dates turns on offline sync for the matching database nodes,
 * and the generate buttons turn it off again. Each generate click zeroes the shared totals and
 * sheet cursors, then attaches database listeners that are handed this activity and fill its lists
 * and totals, directly or through the static accessors at the bottom. The static sheet helpers
 * write through the shared cursors linhaAtual, colunaAtual, linhaDetalhe, colunaDetalhe and
 * numeroAba, so sheets must be created and filled in order: main sheet at index 0, detailed
 * history at index 1, later sheets at the next free index. Commission helpers build one entry per
 * employee and compute what each is owed.
 */
package com.mellatra.meulavajato.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import app.carwash.AgreementReportData;
import app.carwash.AppState;
import app.carwash.BluetoothPrinter;
import app.carwash.CommissionEmployee;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.carwash.PermissionHelper;
import app.carwash.ProductCounter;
import app.carwash.ReceiptPrinter;
import app.carwash.ReportExporter;
import app.carwash.ServiceCounter;

import app.firebase.DatabaseRoot;

import app.dto.CarDto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.listeners.FecharDialogListener;
import app.listeners.RelatorioFilter;
import app.listeners.RelatorioFiltroListener;
import app.listeners.RelatorioFuncionariosListener;
import app.listeners.RelatorioListaPrincipalCallback;
import app.listeners.RelatorioListaSecundariaCallback;
import app.listeners.RelatorioPagamentosListener;
import app.listeners.RelatorioRecordsCallback;
import app.listeners.RelatorioReportBuilder;
import app.listeners.RelatorioServicosListener;
import app.listeners.RelatorioVeiculosListener;
import app.listeners.ReportBuilder;
import app.listeners.ReportBuilderListener;
import app.listeners.ReportGenerator;
import app.listeners.AgreementDailyReportGenerator;
import app.listeners.ReportTask;
import app.listeners.ReportWriter;
import app.listeners.SalesReportListener;

import app.parking.model.Car;
import app.parking.model.Expense;
import app.parking.model.Login;
import app.parking.model.Sale;
import app.parking.model.Service;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import repository.ServicoRepository;

import app.settings.AppSettings;
import app.settings.DateUtils;

/**
 * Every field is public so the report listener classes, which are constructed with this activity,
 * can read and change it. Firebase delivers value events on the main thread, so those callbacks
 * and the click handlers here run one at a time and do not interleave on these fields.
 */
public class RelatorioActivity extends AppCompatActivity {
    /**
     * Date-picker callbacks. They are assigned near the end of onCreate, after the click handlers
     * that pass them to DatePickerDialog are installed, which works because a click can only
     * arrive once onCreate has returned.
     */
    public DatePickerDialog.OnDateSetListener dataInicialListener;
    /**
     * Entries shared by both agreement spinners: a placeholder first, then one name per agreement
     * in AppState.agreements. It stays null when payments are off.
     */
    public ArrayList<String> opcoesConvenio;
    public DatePickerDialog.OnDateSetListener dataFinalListener;
    public String nomeFiltro;
    public Button btDataRelatorioDiario;
    /**
     * Created on the first daily report and cleared, not replaced, on later ones, so any holder of
     * the old reference sees the cleared list.
     */
    public ArrayList<AgreementReportData> listaOrdens;
    public Button btDataInicial;
    public Button btDataFinal;
    public Switch swImprimirDiario;
    public Switch swImprimirSemanal;
    public Switch swPlanilhaDiario;
    /**
     * Built only when AppSettings.informarFuncionario is on and otherwise null; every method here
     * that iterates funcionarios is called only behind that same setting.
     */
    public ArrayList<String> nomesFuncionarios;
    public Switch swPlanilhaPeriodo;
    public ArrayList<Login> funcionarios;
    public Spinner spConveniosDiario;
    /**
     * Records for the agreement sheets. A report that asks for agreement billing replaces it with
     * a fresh list first, and gerarPlanilhaConvenio and gerarPlanilhaConvenios do nothing while it
     * is null or empty.
     */
    public ArrayList<CarDto> listaConvenio;
    public Spinner spFuncionariosDiario;
    public ArrayList<CarDto> listaVendas;
    public Spinner spConveniosSemanal;
    public Spinner spFuncionariosSemanal;
    public CheckBox cbSimplificado;
    public CheckBox cbDetalhado;
    /**
     * Holds the services reference in its referencia field; posicaoListener is attached to that
     * reference in onCreate and detached from it in onStop.
     */
    public ServicoRepository posicaoHolder;
    /**
     * One ServiceCounter per service name, rebuilt in service position order on every change of
     * the services node.
     */
    public ArrayList<ServiceCounter> nomesPosicoes;
    /**
     * Product tallies of type ProductCounter, the type contarItens accumulates; cleared at the
     * start of every report.
     */
    public ArrayList<ProductCounter> cacheRelatorio;
    public ValueEventListener posicaoListener;
    /**
     * Per-payment-method totals for the report in progress. somarFormaPagamento and the add
     * accessors sum into them, and each generate branch zeroes them first so a second report does
     * not add onto the first one's figures.
     */
    public double totalDinheiro;
    public double totalDebito;
    public double totalCartao;
    public double totalCreditoEspecie;
    public double totalTransferencia;
    public double totalPix;
    public RelatorioFuncionariosListener listenerNomeEstacionamento;
    public double totalDebitoEspecie;
    public ValueEventListener listenerConvenio;
    public double totalCustoProdutos;
    public RelatorioListaSecundariaCallback listenerPagamentoPendente;
    public double totalServicos;
    /**
     * Text for the printed period report; each period run replaces it with a new builder and
     * appends a header before any listener is attached.
     */
    public StringBuilder relatorioTexto;
    public double totalCustoServicos;
    public double totalPeriodo;
    public double totalBoleto;
    public double valorExtra;
    public double totalCheque;
    public double totalExtra;
    public double totalPicPay;
    public ArrayList<Sale> listaControleOperacoes;
    public double totalMercadoPago;
    public ArrayList<Expense> listaRegistros;
    public double totalTicketLog;
    public String textoFiltro;
    public double totalOutros;
    public int indiceSelecionado;
    public double totalGeral;
    public double somaPermanencia;
    public ArrayList<CommissionEmployee> listaComissoes;
    public double somaDespesas;
    public CommissionEmployee comissaoAtual;
    public double somaVendasProdutos;
    /**
     * Spreadsheet being built. The period branches create it when swPlanilhaPeriodo is on, and the
     * sheet helpers write to it only under that same switch.
     */
    public ReportExporter planilha;
    public double saldoFinal;
    /**
     * Counters moved only through the reset, increment and set accessors at the bottom.
     */
    public int contadorDias;
    public int contadorLinhasDetalhe;
    public int contadorDespesas;
    public int contadorVendas;
    /**
     * Search positions left behind by contemItem for the last comparison whose strings were not
     * equal.
     */
    public int posicaoInicialBusca;
    public String dataEntradaCurta;
    public int posicaoFimBusca;
    public String horaEntradaTexto;
    public Toolbar toolbar;
    public String dataSaidaTexto;
    /**
     * Dates of the period whose nodes were last set to keep synced, used to switch sync off for
     * them when a different period is chosen.
     */
    public ArrayList<String> periodoAnterior;
    public Button btGerarDiario;
    public String horaSaidaTexto;
    public ArrayList<Car> listaMovimentos;
    public Button btGerarSemanal;
    public Date dataEntradaAtual;
    /**
     * Shared by both employee spinners, so both list the same names.
     */
    public ArrayAdapter adaptadorFuncionarios;
    public DatePickerDialog.OnDateSetListener dataDiarioListener;
    /**
     * Column cursor for the history sheet, reset to 0 at each new row; linhaDetalhe is its row
     * cursor and every period run zeroes it.
     */
    public int colunaDetalhe;
    public ProgressDialog progresso;
    /**
     * History folder name: the year is appended only after 2023, so 2023 data lives in historico
     * and 2024 data in historico2024. atualizarPastaHistorico applies the same rule to a given
     * year and must run before each path is built, because a period can span two years.
     */
    public String pastaHistorico = "historico"
            + (Calendar.getInstance().get(Calendar.YEAR) > 2023
                    ? Integer.valueOf(Calendar.getInstance().get(Calendar.YEAR)) : "");
    /**
     * The three root references are one shared object, and refDespesas and refDespesasPorData both
     * point at despesas; the names only separate their uses. Expense nodes are keyed by yyyy-MM-dd
     * (see inverterData), while history and sales nodes are keyed by dd-MM-yyyy.
     */
    public DatabaseReference refRaiz;
    public DatabaseReference refRaizSemanal;
    public DatabaseReference refRaizAlt;
    public DatabaseReference refVendas;
    public DatabaseReference refDespesas;
    public DatabaseReference refDespesasPorData;
    public DatabaseReference refPatio;
    public DatabaseReference refVendasOrdenacao;
    public DatabaseReference refUsuarios;
    public DatabaseReference refCobrancaConvenios;
    public DatabaseReference refPagamentoPendente;
    /**
     * Portuguese (Brazil) formatting, so "%.2f" writes a decimal comma: 45.5 becomes "45,50".
     */
    public Locale locale;
    /**
     * Row and column cursors for the main and agreement sheets, and the index of the last sheet
     * created. Every helper shares them, so each leaves them where the next write should start.
     */
    public int linhaAtual;
    public int colunaAtual;
    public int numeroAba;
    /**
     * Row cursor of the history sheet, kept apart from linhaAtual so history rows and main-sheet
     * rows can be written in any interleaving.
     */
    public int linhaDetalhe;
    public int contadorTotais;
    /**
     * Active filters; an empty string means no filter. The spinner listeners turn the placeholder
     * entries into an empty string, and the generate buttons choose their mode by testing these
     * for emptiness.
     */
    public String convenioDiario;
    public String convenioSemanal;
    public String funcionarioDiario;
    public String funcionarioSemanal;
    public double totalAcumulado;
    public double valorPeriodo;
    public int contadorEntradas;
    public int contadorSaidas;
    public int contadorRegistros;
    /**
     * Date in dd-MM-yyyy whose nodes the daily date picker last set to keep synced; empty until a
     * date is picked.
     */
    public String ultimaDataSincronizada;
    /**
     * Requested at start-up and whenever a spreadsheet option is switched on, only on API 23 to
     * 32.
     */
    public String[] permissoesNecessarias;

    /**
     * Builds every database reference from HistoryKeys.pendingLabel as it stands when the activity
     * object is created, before onCreate runs; onCreate rebuilds them if that key was still empty.
     */
    public RelatorioActivity() {
        DatabaseReference raiz = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
        refRaiz = raiz;
        refRaizSemanal = raiz;
        refRaizAlt = raiz;
        refVendas = raiz.child("vendas");
        // The expense, patio, sales and billing references are built from the root again instead
        // of from raiz, reaching the same paths under the establishment key.
        refDespesas = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("despesas");
        refDespesasPorData = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("despesas");
        refPatio = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
        refVendasOrdenacao = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("vendas");
        // Users live at the database root, outside the establishment node, so this reference does
        // not depend on the establishment key.
        refUsuarios = DatabaseRoot.getReference().child("usuarios");
        refCobrancaConvenios = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                .child("cobrancaConvenios");
        refPagamentoPendente = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                .child("pagamentoPendente");
        locale = new Locale("pt", "BR");
        // Cursors, counters and filters start at zero or empty, so the first report and the
        // emptiness tests on the filter strings never meet an unset value.
        linhaAtual = 0;
        colunaAtual = 0;
        numeroAba = 0;
        linhaDetalhe = 0;
        contadorTotais = 0;
        convenioDiario = "";
        convenioSemanal = "";
        funcionarioDiario = "";
        funcionarioSemanal = "";
        totalAcumulado = 0.0;
        valorPeriodo = 0.0;
        contadorEntradas = 0;
        contadorSaidas = 0;
        contadorRegistros = 0;
        ultimaDataSincronizada = "";
        permissoesNecessarias = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * Writes one agreement sheet from listaConvenio: a title row, a header row, one row per record
     * and footer totals. Each data row writes the same optional columns, under the same settings,
     * as the header row, so a column added to one block must be added to the other in the same
     * place or every later column shifts under the wrong header.
     */
    public static void gerarPlanilhaConvenio(RelatorioActivity activity) {
        ArrayList<CarDto> lista = activity.listaConvenio;
        // Nothing is written when the list is null or empty or when the period spreadsheet switch
        // is off, so planilha is touched only when that switch made a period run create it.
        if (lista != null && lista.size() > 0 && activity.swPlanilhaPeriodo.isChecked()) {
            activity.linhaAtual = 0;
            activity.colunaAtual = 0;
            // The new sheet takes the next index after the last one created, and both cursors
            // restart at 0 for it.
            activity.planilha.createSheet("Conv\u00eanio", ++activity.numeroAba);
            // Row 0 holds a four-part title in columns 0 to 3, written with fixed column numbers
            // so colunaAtual stays at 0 for the header row.
            activity.planilha.addStyledCell(0, activity.linhaAtual, "CONV\u00caNIO");
            activity.planilha.addStyledCell(1, activity.linhaAtual, "COM");
            activity.planilha.addStyledCell(2, activity.linhaAtual, "PAGAMENTO");
            activity.planilha.addStyledCell(3, activity.linhaAtual, "EM ABERTO");
            // The header row is row 1: the pre-increment moves linhaAtual there, and colunaAtual
            // then advances by one per header cell.
            activity.planilha.addStyledCell(activity.colunaAtual++, ++activity.linhaAtual, "PLACA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "SERVI\u00c7O(S)");
            // The products and product-cost columns appear only when AppState.dataLoaded is set;
            // the same flag guards the matching data cells and the product-cost footer line.
            if (AppState.dataLoaded) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "PRODUTOS");
            }
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "DATA ENTRADA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "HORA ENTRADA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "DATA SA\u00cdDA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "HORA SA\u00cdDA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "PERMAN\u00caNCIA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "CANCELADO");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "TOTAL");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "DESCONTO");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "CUSTO SERVI\u00c7OS");
            if (AppState.dataLoaded) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "CUSTO PRODUTOS");
            }
            if (AppSettings.habilitarObservacoes) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "OBSERVA\u00c7\u00d5ES");
            }
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "AGENDADO");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FUNC ENTRADA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FUNC SA\u00cdDA");
            // Trailing columns depend on three settings: employee-for-service first, then model,
            // color and size, then service start and end. The nested branches give that order for
            // every combination, e.g. with only inicioFimServico on the row ends AGENDADO, FUNC
            // ENTRADA, FUNC SAÍDA, INÍCIO SERVIÇO, FIM SERVIÇO.
            if (AppSettings.informarFuncionario) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FUNC SERVI\u00c7O");
                if (AppSettings.modeloCorVeiculo) {
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "MODELO");
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "COR");
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "TAMANHO");
                    if (AppSettings.inicioFimServico) {
                        activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "IN\u00cdCIO SERVI\u00c7O");
                        activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FIM SERVI\u00c7O");
                    }
                } else if (AppSettings.inicioFimServico) {
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "IN\u00cdCIO SERVI\u00c7O");
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FIM SERVI\u00c7O");
                }
            } else if (AppSettings.modeloCorVeiculo) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "MODELO");
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "COR");
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "TAMANHO");
                if (AppSettings.inicioFimServico) {
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "IN\u00cdCIO SERVI\u00c7O");
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FIM SERVI\u00c7O");
                }
            } else if (AppSettings.inicioFimServico) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "IN\u00cdCIO SERVI\u00c7O");
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FIM SERVI\u00c7O");
            }
            // Running amount due for the whole sheet, summed as value minus discount per record.
            double totalReceber = 0.0;
            for (CarDto registro : activity.listaConvenio) {
                activity.linhaAtual++;
                activity.colunaAtual = 0;
                // E.g. records of 50.00 with a 5.00 discount and 30.00 with none give 45.00 +
                // 30.00 = 75.00.
                totalReceber = registro.getValorTotal() + totalReceber - registro.getDesconto();
                // Entry time and date both come from one loosely parsed date, while the exit parts
                // are sliced from text below.
                Date dataEntrada = DateUtils.parseDateLoose(registro.getDataEntrada());
                String horaEntrada = DateUtils.formatDate("HH:mm:ss", dataEntrada);
                String dataEntradaTexto = DateUtils.formatDate("dd/MM/yyyy", dataEntrada);
                // The exit string holds the date in its first ten characters and the time from
                // index 13 on, with the three characters between them skipped; a string shorter
                // than 13 characters throws StringIndexOutOfBoundsException.
                String horaSaida = registro.getDataSaida().substring(13);
                String dataSaida = registro.getDataSaida().substring(0, 10);
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getPlaca());
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getServicos());
                if (AppState.dataLoaded) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                            registro.getProdutosSelecionados());
                }
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, dataEntradaTexto);
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, horaEntrada);
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, dataSaida);
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, horaSaida);
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getPermanencia());
                // A zero stay marks a cancelled record: with nothing received the cell says SIM,
                // with money received it says the record was closed by an administrator, and any
                // other stay leaves the cell blank.
                if (registro.getPermanencia().equals("00:00:00") && registro.getValorRecebido() == 0.0) {
                    activity.planilha.addTextCell(activity.colunaAtual, activity.linhaAtual, "SIM");
                } else if (registro.getPermanencia().equals("00:00:00") && registro.getValorRecebido() != 0.0) {
                    activity.planilha.addTextCell(activity.colunaAtual, activity.linhaAtual, "Baixa por administrador");
                }
                // The cursor advances even when the cell above was left blank, keeping later
                // columns under their headers.
                activity.colunaAtual++;
                // TOTAL is the net value, e.g. 50.00 with a 5.00 discount is written as "45,00".
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                        String.format(activity.locale, "%.2f", registro.getValorTotal() - registro.getDesconto()));
                // The discount cell is written only when positive; a zero discount leaves it
                // blank, and the increment below still moves past it.
                if (registro.getDesconto() > 0.0) {
                    activity.planilha.addTextCell(activity.colunaAtual, activity.linhaAtual,
                            String.format(activity.locale, "%.2f", registro.getDesconto()));
                }
                activity.colunaAtual++;
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                        String.format(activity.locale, "%.2f", registro.getCustoEmServicos()));
                // The product cost cell sits right after the service cost, matching the CUSTO
                // PRODUTOS header position.
                if (AppState.dataLoaded) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                            String.format(activity.locale, "%.2f", registro.getCustoEmProdutos()));
                }
                if (AppSettings.habilitarObservacoes) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getObservacoes());
                }
                // AGENDADO gets SIM or NÃO on every row, never a blank.
                if (registro.isAgendado()) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, "SIM");
                } else {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, "N\u00c3O");
                }
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                        registro.getFuncionarioEntrada());
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                        registro.getFuncionarioSaida());
                if (AppSettings.informarFuncionario) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                            registro.getFuncionarioServico());
                    if (AppSettings.modeloCorVeiculo) {
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getModelo());
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getCor());
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getTamanho());
                        if (AppSettings.inicioFimServico) {
                            activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                    registro.getInicioServico());
                            activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                    registro.getFimServico());
                        }
                    } else if (AppSettings.inicioFimServico) {
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                registro.getInicioServico());
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                registro.getFimServico());
                    }
                } else if (AppSettings.modeloCorVeiculo) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getModelo());
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getCor());
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getTamanho());
                    if (AppSettings.inicioFimServico) {
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                registro.getInicioServico());
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                registro.getFimServico());
                    }
                } else if (AppSettings.inicioFimServico) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                            registro.getInicioServico());
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                            registro.getFimServico());
                }
            }
            // Moving two rows down leaves one blank row between the last record and the footer.
            activity.linhaAtual += 2;
            activity.colunaAtual = 0;
            // The product-cost footer shows the field totalCustoProdutos, accumulated for the
            // whole report, not a sum over this list; writing its value with linhaAtual++ puts the
            // next footer line on the following row.
            if (AppState.dataLoaded) {
                activity.planilha.addStyledCell(0, activity.linhaAtual, "Custo produtos: R$ ");
                activity.planilha.addStyledCell(++activity.colunaAtual, activity.linhaAtual++,
                        String.format(activity.locale, "%.2f", activity.totalCustoProdutos));
            }
            activity.colunaAtual = 0;
            // E.g. with three records on rows 2 to 4 the footer starts at row 6, so with
            // dataLoaded off the amount due lands on row 6 and linhaAtual ends at 7.
            activity.planilha.addStyledCell(0, activity.linhaAtual, "Total a receber: R$ ");
            activity.planilha.addStyledCell(++activity.colunaAtual, activity.linhaAtual++,
                    String.format(activity.locale, "%.2f", totalReceber));
        }
    }

    /**
     * Shows an information dialog titled Relatório with a single OK button.
     */
    public static void exibirDialogo(RelatorioActivity activity, String mensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Relat\u00f3rio");
        builder.setMessage(mensagem);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("OK", new FecharDialogListener());
        builder.setCancelable(true);
        // The dialog is skipped when the activity is finishing, since showing a window for an
        // activity that is going away can throw.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Appends one record to the detailed history sheet at index 1, the sheet criarAbaHistorico
     * creates. Its cells must match the headers criarAbaHistorico writes, in the same order and
     * under the same settings.
     */
    public static void adicionarLinhaHistorico(RelatorioActivity activity, CarDto registro) {
        // Rows are written only when both the period spreadsheet switch and the detailed check box
        // are on, the condition under which the history sheet exists.
        if (activity.swPlanilhaPeriodo.isChecked() && activity.cbDetalhado.isChecked()) {
            activity.colunaDetalhe = 0;
            // The row cursor moves before writing, so the first record lands just below the header
            // row that criarAbaHistorico left linhaDetalhe on.
            activity.linhaDetalhe++;
            // Selects the history sheet on every call, since other sheets may have been written
            // between two records.
            activity.planilha.selectSheet(1);
            // The entry and exit parts are kept in fields rather than locals, so they stay
            // readable after the call; the entry date uses a two-digit year.
            activity.dataEntradaAtual = DateUtils.parseDateLoose(registro.getDataEntrada());
            activity.horaEntradaTexto = DateUtils.formatDate("HH:mm:ss", activity.dataEntradaAtual);
            activity.dataEntradaCurta = DateUtils.formatDate("dd/MM/yy", activity.dataEntradaAtual);
            activity.horaSaidaTexto = registro.getDataSaida().substring(13);
            // Sliced by position as in gerarPlanilhaConvenio: date in the first ten characters,
            // time from index 13.
            activity.dataSaidaTexto = registro.getDataSaida().substring(0, 10);
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, registro.getPlaca());
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, registro.getNomeCliente());
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                    "" + registro.getTotalAcessos());
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, registro.getServicos());
            if (AppState.dataLoaded) {
                activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                        registro.getProdutosSelecionados());
            }
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, activity.dataEntradaCurta);
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, activity.horaEntradaTexto);
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, activity.dataSaidaTexto);
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, activity.horaSaidaTexto);
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, registro.getPermanencia());
            // Same cancelled-record rule as the agreement sheets: zero stay with nothing received
            // is SIM, zero stay with money received is an administrator close.
            if (registro.getPermanencia().equals("00:00:00") && registro.getValorRecebido() == 0.0) {
                activity.planilha.addTextCell(activity.colunaDetalhe, activity.linhaDetalhe, "SIM");
            } else if (registro.getPermanencia().equals("00:00:00") && registro.getValorRecebido() != 0.0) {
                activity.planilha.addTextCell(activity.colunaDetalhe, activity.linhaDetalhe, "Baixa por administrador");
            }
            activity.colunaDetalhe++;
            // Unlike the agreement sheets, TOTAL here is the amount actually received, not value
            // minus discount.
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                    String.format(activity.locale, "%.2f", registro.getValorRecebido()));
            if (registro.getDesconto() > 0.0) {
                activity.planilha.addTextCell(activity.colunaDetalhe, activity.linhaDetalhe,
                        String.format(activity.locale, "%.2f", registro.getDesconto()));
            }
            activity.colunaDetalhe++;
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                    String.format(activity.locale, "%.2f", registro.getCustoEmServicos()));
            if (AppState.dataLoaded) {
                activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                        String.format(activity.locale, "%.2f", registro.getCustoEmProdutos()));
            }
            // The payment method text is written as stored; this column exists only on the history
            // sheet, right after the cost columns.
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                    registro.getFormaPagamento());
            if (AppSettings.habilitarObservacoes) {
                activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                        registro.getObservacoes());
            }
            // AGENDADO gets SIM or NÃO on every row, never a blank.
            if (registro.isAgendado()) {
                activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, "SIM");
            } else {
                activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, "N\u00c3O");
            }
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                    registro.getFuncionarioEntrada());
            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                    registro.getFuncionarioSaida());
            // CONVÊNIO is appended only inside the branches that also add model/color/size or
            // service start/end; with both of those settings off, paymentEnabled adds no column,
            // and criarAbaHistorico follows the same rule.
            if (AppSettings.informarFuncionario) {
                activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                        registro.getFuncionarioServico());
                if (AppSettings.modeloCorVeiculo) {
                    activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, registro.getModelo());
                    activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, registro.getCor());
                    activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, registro.getTamanho());
                    if (AppSettings.inicioFimServico) {
                        activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                                registro.getInicioServico());
                        activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                                registro.getFimServico());
                        if (AppState.paymentEnabled) {
                            activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                                    registro.getConvenio());
                        }
                    } else if (AppState.paymentEnabled) {
                        activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                                registro.getConvenio());
                    }
                } else if (AppSettings.inicioFimServico) {
                    activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                            registro.getInicioServico());
                    activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                            registro.getFimServico());
                    if (AppState.paymentEnabled) {
                        activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                                registro.getConvenio());
                    }
                }
            } else if (AppSettings.modeloCorVeiculo) {
                activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, registro.getModelo());
                activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, registro.getCor());
                activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe, registro.getTamanho());
                if (AppSettings.inicioFimServico) {
                    activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                            registro.getInicioServico());
                    activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                            registro.getFimServico());
                    if (AppState.paymentEnabled) {
                        activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                                registro.getConvenio());
                    }
                } else if (AppState.paymentEnabled) {
                    activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                            registro.getConvenio());
                }
            } else if (AppSettings.inicioFimServico) {
                activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                        registro.getInicioServico());
                activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                        registro.getFimServico());
                if (AppState.paymentEnabled) {
                    activity.planilha.addTextCell(activity.colunaDetalhe++, activity.linhaDetalhe,
                            registro.getConvenio());
                }
            }
        }
    }

    /**
     * Adds the record's received value to one payment-method total chosen by exact text match. A
     * null method, or Dinheiro, counts as cash; Cartão and Crédito both go to totalCartao; every
     * other known name has its own total, and a name matching none of them adds nothing, e.g. a
     * method written pix in lower case is not counted anywhere.
     */
    public static void somarFormaPagamento(RelatorioActivity activity, CarDto registro) {
        // Null is tested first so the equals calls below never run on a null method.
        if (registro.getFormaPagamento() == null) {
            activity.totalDinheiro += registro.getValorRecebido();
        } else if (!registro.getFormaPagamento().equals("Dinheiro") && !registro.getFormaPagamento().equals("Dinheiro")) {
            // Combined methods such as "Em espécie + Crédito" are separate exact names with their
            // own totals, not split between cash and card.
            if (!registro.getFormaPagamento().equals("Cart\u00e3o") && !registro.getFormaPagamento().equals("Cr\u00e9dito")) {
                if (registro.getFormaPagamento().equals("D\u00e9bito")) {
                    activity.totalDebito += registro.getValorRecebido();
                } else if (registro.getFormaPagamento().equals("Em esp\u00e9cie + Cr\u00e9dito")) {
                    activity.totalCreditoEspecie += registro.getValorRecebido();
                } else if (registro.getFormaPagamento().equals("Em esp\u00e9cie + D\u00e9bito")) {
                    activity.totalDebitoEspecie += registro.getValorRecebido();
                } else if (registro.getFormaPagamento().equals("Transfer\u00eancia")) {
                    activity.totalTransferencia += registro.getValorRecebido();
                } else if (registro.getFormaPagamento().equals("PIX")) {
                    activity.totalPix += registro.getValorRecebido();
                } else if (registro.getFormaPagamento().equals("Boleto")) {
                    activity.totalBoleto += registro.getValorRecebido();
                } else if (registro.getFormaPagamento().equals("Cheque")) {
                    activity.totalCheque += registro.getValorRecebido();
                } else if (registro.getFormaPagamento().equals("PicPay")) {
                    activity.totalPicPay += registro.getValorRecebido();
                } else if (registro.getFormaPagamento().equals("Mercado Pago")) {
                    activity.totalMercadoPago += registro.getValorRecebido();
                } else if (registro.getFormaPagamento().equals("Ticket Log")) {
                    activity.totalTicketLog += registro.getValorRecebido();
                } else if (registro.getFormaPagamento().equals("Outras op\u00e7\u00f5es de pagamento")) {
                    activity.totalOutros += registro.getValorRecebido();
                }
            } else {
                activity.totalCartao += registro.getValorRecebido();
            }
        } else {
            activity.totalDinheiro += registro.getValorRecebido();
        }
    }

    /**
     * Writes a sheet grouping listaConvenio by agreement: each group opens with the agreement name
     * as a title row and closes with its own total, followed by a product-cost line and the amount
     * due across all groups. Header and data blocks follow the same column rules as
     * gerarPlanilhaConvenio, so they must change together.
     */
    public static void gerarPlanilhaConvenios(RelatorioActivity activity) {
        ArrayList<CarDto> lista = activity.listaConvenio;
        if (lista != null && lista.size() > 0 && activity.swPlanilhaPeriodo.isChecked()) {
            activity.linhaAtual = 0;
            activity.colunaAtual = 0;
            activity.planilha.createSheet("Conv\u00eanios", ++activity.numeroAba);
            activity.planilha.addStyledCell(0, activity.linhaAtual, "CONV\u00caNIOS");
            activity.planilha.addStyledCell(1, activity.linhaAtual, "COM");
            activity.planilha.addStyledCell(2, activity.linhaAtual, "PAGAMENTO");
            activity.planilha.addStyledCell(3, activity.linhaAtual, "EM ABERTO");
            // Row 0 holds the title and row 1 the headers, laid out exactly as in
            // gerarPlanilhaConvenio.
            activity.planilha.addStyledCell(activity.colunaAtual++, ++activity.linhaAtual, "PLACA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "SERVI\u00c7O(S)");
            if (AppState.dataLoaded) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "PRODUTOS");
            }
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "DATA ENTRADA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "HORA ENTRADA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "DATA SA\u00cdDA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "HORA SA\u00cdDA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "PERMAN\u00caNCIA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "CANCELADO");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "TOTAL");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "DESCONTO");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "CUSTO SERVI\u00c7OS");
            if (AppState.dataLoaded) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "CUSTO PRODUTOS");
            }
            if (AppSettings.habilitarObservacoes) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "OBSERVA\u00c7\u00d5ES");
            }
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "AGENDADO");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FUNC ENTRADA");
            activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FUNC SA\u00cdDA");
            if (AppSettings.informarFuncionario) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FUNC SERVI\u00c7O");
                if (AppSettings.modeloCorVeiculo) {
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "MODELO");
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "COR");
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "TAMANHO");
                    if (AppSettings.inicioFimServico) {
                        activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "IN\u00cdCIO SERVI\u00c7O");
                        activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FIM SERVI\u00c7O");
                    }
                } else if (AppSettings.inicioFimServico) {
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "IN\u00cdCIO SERVI\u00c7O");
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FIM SERVI\u00c7O");
                }
            } else if (AppSettings.modeloCorVeiculo) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "MODELO");
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "COR");
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "TAMANHO");
                if (AppSettings.inicioFimServico) {
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "IN\u00cdCIO SERVI\u00c7O");
                    activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FIM SERVI\u00c7O");
                }
            } else if (AppSettings.inicioFimServico) {
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "IN\u00cdCIO SERVI\u00c7O");
                activity.planilha.addStyledCell(activity.colunaAtual++, activity.linhaAtual, "FIM SERVI\u00c7O");
            }
            // Groups are detected by comparing each record's agreement to the previous one, so
            // records of one agreement form a single group only when they arrive next to each
            // other.
            String convenioAtual = "";
            double totalConvenio = 0.0;
            double totalReceber = 0.0;
            for (CarDto registro : activity.listaConvenio) {
                activity.linhaAtual++;
                activity.colunaAtual = 0;
                // Cada convênio ganha um título e, ao mudar, o total do anterior
                if (convenioAtual.isEmpty()) {
                    activity.planilha.addStyledCell(activity.colunaAtual, activity.linhaAtual++, registro.getConvenio());
                    convenioAtual = registro.getConvenio();
                } else if (!convenioAtual.equals(registro.getConvenio())) {
                    // E.g. with agreements A, A, B and headers on row 1: A's title is on row 2 and
                    // its records on rows 3 and 4; B's arrival writes A's total on row 5, leaves
                    // row 6 blank, puts B's title on row 7 and B's record on row 8.
                    activity.planilha.addStyledCell(activity.colunaAtual, activity.linhaAtual, "Total: R$ ");
                    activity.planilha.addStyledCell(++activity.colunaAtual, activity.linhaAtual++,
                            String.format(activity.locale, "%.2f", totalConvenio));
                    activity.linhaAtual++;
                    activity.colunaAtual = 0;
                    convenioAtual = registro.getConvenio();
                    activity.planilha.addStyledCell(activity.colunaAtual, activity.linhaAtual++, registro.getConvenio());
                    // The group total restarts for the new agreement only after the old one has
                    // been written.
                    totalConvenio = 0.0;
                }
                // Both totals grow by value minus discount; totalConvenio restarts per group,
                // totalReceber runs over the whole sheet.
                totalConvenio = registro.getValorTotal() + totalConvenio - registro.getDesconto();
                totalReceber = registro.getValorTotal() + totalReceber - registro.getDesconto();
                Date dataEntrada = DateUtils.parseDateLoose(registro.getDataEntrada());
                String horaEntrada = DateUtils.formatDate("HH:mm:ss", dataEntrada);
                String dataEntradaTexto = DateUtils.formatDate("dd/MM/yyyy", dataEntrada);
                String horaSaida = registro.getDataSaida().substring(13);
                String dataSaida = registro.getDataSaida().substring(0, 10);
                // From here the row is written exactly as in gerarPlanilhaConvenio, starting at
                // column 0 on the record's own row.
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getPlaca());
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getServicos());
                if (AppState.dataLoaded) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                            registro.getProdutosSelecionados());
                }
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, dataEntradaTexto);
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, horaEntrada);
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, dataSaida);
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, horaSaida);
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getPermanencia());
                if (registro.getPermanencia().equals("00:00:00") && registro.getValorRecebido() == 0.0) {
                    activity.planilha.addTextCell(activity.colunaAtual, activity.linhaAtual, "SIM");
                } else if (registro.getPermanencia().equals("00:00:00") && registro.getValorRecebido() != 0.0) {
                    activity.planilha.addTextCell(activity.colunaAtual, activity.linhaAtual, "Baixa por administrador");
                }
                activity.colunaAtual++;
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                        String.format(activity.locale, "%.2f", registro.getValorTotal() - registro.getDesconto()));
                if (registro.getDesconto() > 0.0) {
                    activity.planilha.addTextCell(activity.colunaAtual, activity.linhaAtual,
                            String.format(activity.locale, "%.2f", registro.getDesconto()));
                }
                activity.colunaAtual++;
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                        String.format(activity.locale, "%.2f", registro.getCustoEmServicos()));
                if (AppState.dataLoaded) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                            String.format(activity.locale, "%.2f", registro.getCustoEmProdutos()));
                }
                if (AppSettings.habilitarObservacoes) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getObservacoes());
                }
                if (registro.isAgendado()) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, "SIM");
                } else {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, "N\u00c3O");
                }
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                        registro.getFuncionarioEntrada());
                activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                        registro.getFuncionarioSaida());
                if (AppSettings.informarFuncionario) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                            registro.getFuncionarioServico());
                    if (AppSettings.modeloCorVeiculo) {
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getModelo());
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getCor());
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getTamanho());
                        if (AppSettings.inicioFimServico) {
                            activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                    registro.getInicioServico());
                            activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                    registro.getFimServico());
                        }
                    } else if (AppSettings.inicioFimServico) {
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                registro.getInicioServico());
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                registro.getFimServico());
                    }
                } else if (AppSettings.modeloCorVeiculo) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getModelo());
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getCor());
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual, registro.getTamanho());
                    if (AppSettings.inicioFimServico) {
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                registro.getInicioServico());
                        activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                                registro.getFimServico());
                    }
                } else if (AppSettings.inicioFimServico) {
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                            registro.getInicioServico());
                    activity.planilha.addTextCell(activity.colunaAtual++, activity.linhaAtual,
                            registro.getFimServico());
                }
            }
            // The last group never meets a change of agreement, so its total is written here.
            // Continuing the example, B's total goes on row 9, row 10 stays blank, the
            // product-cost line takes row 11 when dataLoaded is on, and the amount due follows on
            // row 12 (row 11 otherwise).
            activity.colunaAtual = 0;
            activity.planilha.addStyledCell(0, ++activity.linhaAtual, "Total: R$ ");
            activity.planilha.addStyledCell(++activity.colunaAtual, activity.linhaAtual++,
                    String.format(activity.locale, "%.2f", totalConvenio));
            activity.linhaAtual++;
            if (AppState.dataLoaded) {
                activity.colunaAtual = 0;
                activity.planilha.addStyledCell(0, activity.linhaAtual, "Custo em produtos: R$ ");
                activity.planilha.addStyledCell(++activity.colunaAtual, activity.linhaAtual++,
                        String.format(activity.locale, "%.2f", activity.totalCustoProdutos));
            }
            activity.colunaAtual = 0;
            activity.planilha.addStyledCell(0, activity.linhaAtual, "Total a receber: R$ ");
            activity.planilha.addStyledCell(++activity.colunaAtual, activity.linhaAtual++,
                    String.format(activity.locale, "%.2f", totalReceber));
        }
    }

    /**
     * Lê itens no formato "nome(quantidade), ..." e soma as quantidades por nome na lista.
     */
    public static List contarItens(RelatorioActivity activity, String texto, List lista) {
        // Consumes the text one item at a time until it is empty; every item must end with ")" and
        // hold a whole number in parentheses, otherwise substring or parseInt throws.
        while (!texto.isEmpty()) {
            // fimItem is one past the first closing parenthesis, so item is everything up to and
            // including it.
            int fimItem = texto.indexOf(")") + 1;
            int indice = 0;
            String item = texto.substring(0, fimItem);
            // E.g. for "Cera(2), Shampoo(1)" the item is "Cera(2)" and the quantity 2.
            int quantidade = Integer.parseInt(item.substring(item.indexOf("(") + 1, item.indexOf(")")));
            // When the item occurs more than once, replace would remove every copy at once;
            // instead only the leading copy and the character after it are dropped, so later
            // copies are still counted. E.g. "Cera(1), Cera(1)" becomes " Cera(1)" here and
            // "Cera(1)" after the trim below. A single copy is removed wherever it is.
            if (texto.replace(item, "").length() < texto.length() - item.length()) {
                if (texto.startsWith(item)) {
                    texto = texto.substring(item.length() + 1);
                }
            } else {
                texto = texto.replace(item, "");
            }
            // The name is the text before the opening parenthesis, kept exactly, spaces included.
            String nome = item.substring(0, item.indexOf("("));
            // Removes the comma that separated the item from the next one and the surrounding
            // spaces, e.g. ", Shampoo(1)" becomes "Shampoo(1)".
            texto = texto.replaceFirst(",", "").trim();
            // The first item on an empty list starts a new counter without any search.
            if (lista.isEmpty()) {
                lista.add(new ProductCounter(nome, quantidade));
                continue;
            }
            // The text form of the list is a pre-check; the loop then looks for a counter with
            // exactly this name and adds the quantity to it, e.g. Cera(2) then Cera(3) leaves one
            // Cera counter holding 5. When the pre-check passes but no counter has exactly this
            // name, a new counter is added after the loop.
            if (lista.toString().contains(nome)) {
                for (; indice < lista.size() && !((ProductCounter) lista.get(indice)).name.equals(nome); indice++) {}
                if (indice < lista.size()) {
                    ((ProductCounter) lista.get(indice)).quantity = ((ProductCounter) lista.get(indice)).quantity + quantidade;
                    continue;
                }
                lista.add(new ProductCounter(nome, quantidade));
                continue;
            }
            lista.add(new ProductCounter(nome, quantidade));
        }
        // The list passed in is changed in place and also returned.
        return lista;
    }

    /**
     * Returns the index of the first commission entry named nome, but only when login is null or
     * equals that entry's serviceId; otherwise -1. Only the first same-named entry is examined,
     * because the loop breaks after it.
     */
    public static int buscarIndiceComissao(RelatorioActivity activity, String nome, String login) {
        // The text form of the list must mention the name before the exact search runs; when it
        // does not, -1 is returned at once.
        if (activity.listaComissoes.toString().contains(nome)) {
            int indice = 0;
            do {
                if (nome.equals(((CommissionEmployee) activity.listaComissoes.get(indice)).name)) {
                    // A null login matches on name alone; the null test comes first so equals is
                    // never called on a null login.
                    if (nome.equals(((CommissionEmployee) activity.listaComissoes.get(indice)).name) && login == null
                            || nome.equals(((CommissionEmployee) activity.listaComissoes.get(indice)).name)
                            && login.equals(((CommissionEmployee) activity.listaComissoes.get(indice)).serviceId)) {
                        return indice;
                    }
                    break;
                }
                indice++;
            } while (indice != activity.listaComissoes.size());
        }
        return -1;
    }

    /**
     * Tells whether item appears in texto as a whole list entry, with ", " between entries and "<"
     * also accepted after an entry. It returns true when the strings are equal, when item starts
     * texto and item+"," or item+"<" occurs in it, when ", "+item occurs together with item+"," or
     * item+"<", or when the last occurrence of item ends texto.
     */
    public static boolean contemItem(RelatorioActivity activity, String item, String texto) {
        boolean iguais = item.equals(texto);
        boolean contem = true;
        if (!iguais) {
            // Stored in fields as a side effect: the first occurrence, and the index just past the
            // last occurrence.
            activity.posicaoInicialBusca = texto.indexOf(item);
            activity.posicaoFimBusca = item.length() + texto.lastIndexOf(item);
            // E.g. item "Lavagem": "Lavagem, Cera" passes because it starts the text and
            // "Lavagem," occurs; "Cera, Lavagem" passes because the last occurrence ends at index
            // 13, the text length; "Lavagem simples" fails all three tests and gives false.
            if ((activity.posicaoInicialBusca != 0 || !texto.contains(item + ",") && !texto.contains(item + "<"))
                    && (!texto.contains(", " + item) || !texto.contains(item + ",") && !texto.contains(item + "<"))
                    && activity.posicaoFimBusca != texto.length()) {
                contem = false;
            }
        }
        return contem;
    }

    /**
     * Sets amountToReceive on each commission entry from the rate and the counts gathered for the
     * report, so the entries must already hold serviceCount and accumulatedValue.
     */
    public static void calcularComissoes(RelatorioActivity activity) {
        for (CommissionEmployee item : (ArrayList<CommissionEmployee>) activity.listaComissoes) {
            // A fixed-value type pays the rate per service; commissionType is not null for entries
            // built by carregarComissoes, which stores an empty string instead, and an empty type
            // takes the percentage branch.
            if (item.commissionType.equals("valor fixo")) {
                double comissao = item.commissionRate;
                // E.g. 5.00 per service times 4 services gives 20.00.
                double quantidade = item.serviceCount;
                item.amountToReceive = comissao * quantidade;
                continue;
            }
            // Any other type treats the rate as a percentage of accumulatedValue, e.g. 10 on
            // 350.00 gives 35.00.
            double valorBase = item.accumulatedValue;
            item.amountToReceive = item.commissionRate / 100.0 * valorBase;
        }
    }

    /**
     * Total commission owed across all entries; it reflects the report only after
     * calcularComissoes has filled amountToReceive.
     */
    public static double somarComissoes(RelatorioActivity activity) {
        double total = 0.0;
        for (CommissionEmployee item : (ArrayList<CommissionEmployee>) activity.listaComissoes) {
            total += item.amountToReceive;
        }
        return total;
    }

    /**
     * Rebuilds pastaHistorico for the given year with the same rule as its initializer; callers
     * run it right before each child(pastaHistorico), since the field is shared by every path
     * built.
     */
    public final void atualizarPastaHistorico(int ano) {
        pastaHistorico = "historico" + (ano > 2023 ? Integer.valueOf(ano) : "");
    }

    /**
     * Compares two dd-MM-yyyy dates field by field and returns whether the final one is not before
     * the initial one; equal dates are accepted.
     */
    public final boolean dataFinalValida(String dataInicial, String dataFinal) {
        // The fields are cut by position, so both strings must be exactly in dd-MM-yyyy form or
        // parseInt throws.
        int diaInicial = Integer.parseInt(dataInicial.substring(0, 2));
        int mesInicial = Integer.parseInt(dataInicial.substring(3, 5));
        int anoInicial = Integer.parseInt(dataInicial.substring(6, 10));
        int diaFinal = Integer.parseInt(dataFinal.substring(0, 2));
        int mesFinal = Integer.parseInt(dataFinal.substring(3, 5));
        int anoFinal = Integer.parseInt(dataFinal.substring(6, 10));
        // A later start year rejects at once; a later start month rejects only within the same
        // year.
        if (anoInicial > anoFinal) {
            return false;
        }
        if (mesInicial > mesFinal && anoInicial == anoFinal) {
            return false;
        }
        // Day order is checked only when the month numbers are equal. E.g. 15-03-2024 to
        // 10-04-2024 passes because the months differ, while 20-05-2024 to 10-05-2024 fails since
        // 20 > 10 in the same month.
        return diaInicial <= diaFinal || mesInicial != mesFinal;
    }

    /**
     * Creates the detailed history sheet at the next sheet index and writes its title and header
     * row, only when the detailed check box is on. The period branches zero numeroAba and
     * linhaDetalhe and create the main sheet at index 0 first, so this sheet lands at index 1, the
     * index adicionarLinhaHistorico selects.
     */
    public final void criarAbaHistorico(String nomeAba) {
        if (cbDetalhado.isChecked()) {
            colunaDetalhe = 0;
            planilha.createSheet(nomeAba, ++numeroAba);
            // Title on linhaDetalhe, which is 0 after the reset; headers go on the next row.
            planilha.addStyledCell(0, linhaDetalhe, "Hist\u00f3rico");
            // linhaDetalhe stays on the header row, so the pre-increment in
            // adicionarLinhaHistorico places the first record just below it.
            planilha.addStyledCell(colunaDetalhe++, ++linhaDetalhe, "PLACA");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "CLIENTE");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "N\u00daMERO ACESSOS");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "SERVI\u00c7O(S)");
            if (AppState.dataLoaded) {
                planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "PRODUTO(S)");
            }
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "DATA ENTRADA");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "HORA ENTRADA");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "DATA SA\u00cdDA");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "HORA SA\u00cdDA");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "PERMAN\u00caNCIA");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "CANCELADO");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "TOTAL");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "DESCONTO");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "CUSTO SERVI\u00c7O(S)");
            // Product cost follows service cost, the order adicionarLinhaHistorico writes these
            // two values in.
            if (AppState.dataLoaded) {
                planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "CUSTO PRODUTO(S)");
            }
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "FORMA PGTO");
            if (AppSettings.habilitarObservacoes) {
                planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "OBSERVA\u00c7\u00d5ES");
            }
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "AGENDADO");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "FUNC ENTRADA");
            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "FUNC SA\u00cdDA");
            // Same trailing-column rules, in the same order, as the cells adicionarLinhaHistorico
            // writes.
            if (AppSettings.informarFuncionario) {
                planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "FUNC SERVI\u00c7O");
                if (AppSettings.modeloCorVeiculo) {
                    planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "MODELO");
                    planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "COR");
                    planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "TAMANHO");
                    if (AppSettings.inicioFimServico) {
                        planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "IN\u00cdCIO SERVI\u00c7O");
                        planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "FIM SERVI\u00c7O");
                        if (AppState.paymentEnabled) {
                            planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "CONV\u00caNIO");
                        }
                    } else if (AppState.paymentEnabled) {
                        planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "CONV\u00caNIO");
                    }
                } else if (AppSettings.inicioFimServico) {
                    planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "IN\u00cdCIO SERVI\u00c7O");
                    planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "FIM SERVI\u00c7O");
                    if (AppState.paymentEnabled) {
                        planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "CONV\u00caNIO");
                    }
                }
            } else if (AppSettings.modeloCorVeiculo) {
                planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "MODELO");
                planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "COR");
                planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "TAMANHO");
                if (AppSettings.inicioFimServico) {
                    planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "IN\u00cdCIO SERVI\u00c7O");
                    planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "FIM SERVI\u00c7O");
                    if (AppState.paymentEnabled) {
                        planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "CONV\u00caNIO");
                    }
                } else if (AppState.paymentEnabled) {
                    planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "CONV\u00caNIO");
                }
            } else if (AppSettings.inicioFimServico) {
                planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "IN\u00cdCIO SERVI\u00c7O");
                planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "FIM SERVI\u00c7O");
                if (AppState.paymentEnabled) {
                    planilha.addStyledCell(colunaDetalhe++, linhaDetalhe, "CONV\u00caNIO");
                }
            }
        }
    }

    /**
     * Lista as datas (dd-MM-yyyy) do período; retorna null se o período passar de 4 meses.
     */
    public final ArrayList<String> listarDatasPeriodo(String dataInicial, String dataFinal) {
        // indiceMes counts the months walked from the start month.
        ArrayList<String> datas = new ArrayList<>();
        int indiceMes = 0;
        int diaInicial = Integer.parseInt(dataInicial.substring(0, 2));
        int mesInicial = Integer.parseInt(dataInicial.substring(3, 5));
        int anoInicial = Integer.parseInt(dataInicial.substring(6, 10));
        int diaFinal = Integer.parseInt(dataFinal.substring(0, 2));
        int mesFinal = Integer.parseInt(dataFinal.substring(3, 5));
        int anoFinal = Integer.parseInt(dataFinal.substring(6, 10));
        // quantidadeMeses becomes the number of month boundaries between the two dates, not the
        // number of months touched.
        int diferencaAnos = anoFinal - anoInicial;
        int quantidadeMeses;
        // A final month numerically before the start month means the range wraps past December,
        // e.g. 28-11-2024 to 02-02-2025 gives 12 - 11 + 2 = 3; each year beyond the first adds 12.
        if (mesFinal < mesInicial) {
            quantidadeMeses = 12 - mesInicial + mesFinal;
            if (diferencaAnos > 1) {
                diferencaAnos--;
                quantidadeMeses += diferencaAnos * 12;
            }
        } else {
            // Otherwise every whole year adds 12, e.g. 01-01-2024 to 01-01-2025 gives 0 + 12 = 12.
            quantidadeMeses = mesFinal - mesInicial;
            quantidadeMeses += diferencaAnos * 12;
        }
        // More than three boundaries returns null, which the date listener turns into the
        // four-month warning; e.g. 01-01-2024 to 15-05-2024 gives 4 and is refused, while
        // 01-01-2024 to 30-04-2024 gives 3 and is accepted.
        if (quantidadeMeses > 3) {
            return null;
        }
        int ano = anoInicial;
        // Walks month by month from the start month; the start month begins at the initial day,
        // the final month ends at the final day, and every other month runs from 1 to 31 whatever
        // its calendar length.
        for (; indiceMes <= quantidadeMeses; indiceMes++) {
            int mes = mesInicial + indiceMes;
            // Month numbers past 12 wrap; with at most three steps from the start month, a wrap
            // passes January exactly once, and that is when the year moves on.
            if (mes > 12) {
                mes -= 12;
                // Passou de dezembro para janeiro
                if (mes == 1) {
                    ano++;
                }
            }
            int dia;
            // Only the month and year of the start begin at the initial day; every later month
            // begins at day 1.
            if (mes == mesInicial && ano == anoInicial) {
                dia = diaInicial;
            } else {
                dia = 1;
            }
            // Tracing 28-11-2024 to 02-02-2025: November gives 28 to 31, December 1 to 31, January
            // 2025 1 to 31, and February 2025 stops at day 2, each written as dd-MM-yyyy with zero
            // padding.
            int ultimoDia = mes == mesFinal && ano == anoFinal ? diaFinal : 31;
            for (; dia <= ultimoDia; dia++) {
                datas.add((dia < 10 ? "0" + dia : "" + dia) + "-"
                        + (mes < 10 ? "0" + mes : "" + mes) + "-" + ano);
            }
        }
        return datas;
    }

    /**
     * Copies name, login, commission type and rate of the matching employee into comissaoAtual,
     * which must already exist. A null login matches by name alone; otherwise name and login must
     * both match. The loop does not stop at a match, so when several employees match, the last one
     * wins.
     */
    public final void carregarComissaoFuncionario(String nome, String login) {
        for (Login funcionario : funcionarios) {
            if (funcionario.getNome().equals(nome) && login == null
                    || funcionario.getNome().equals(nome) && funcionario.getLogin().equals(login)) {
                comissaoAtual.name = funcionario.getNome();
                comissaoAtual.serviceId = funcionario.getLogin();
                // A null commission type becomes an empty string, the same rule carregarComissoes
                // uses.
                if (funcionario.getTipoComissao() == null) {
                    comissaoAtual.commissionType = "";
                } else {
                    comissaoAtual.commissionType = funcionario.getTipoComissao();
                }
                comissaoAtual.commissionRate = funcionario.getComissao();
            }
        }
    }

    /**
     * Rebuilds the commission list with one entry per loaded employee, discarding counts from any
     * previous report; funcionarios is non-null only when AppSettings.informarFuncionario is on,
     * the only setting under which this is called.
     */
    public final void carregarComissoes() {
        listaComissoes.clear();
        for (Login funcionario : funcionarios) {
            CommissionEmployee item = new CommissionEmployee();
            item.name = funcionario.getNome();
            item.serviceId = funcionario.getLogin();
            // Storing an empty string for a null type lets calcularComissoes call equals on it.
            if (funcionario.getTipoComissao() == null) {
                item.commissionType = "";
            } else {
                item.commissionType = funcionario.getTipoComissao();
            }
            item.commissionRate = funcionario.getComissao();
            listaComissoes.add(item);
        }
    }

    /**
     * The loop stops at the first equal name, so the name is expected to be in
     * AppState.pendingPermissions.
     */
    public final String buscarLogin(String nome) {
        int indice;
        for (indice = 0; !AppState.pendingPermissions.get(indice).equals(nome); indice++) {}
        if (indice < AppState.pendingPermissions.size()) {
            // The login is read from AppState.grantedPermissions at the position just below the
            // index where the name matched in AppState.pendingPermissions.
            ArrayList<String> logins = AppState.grantedPermissions;
            indice--;
            return logins.get(indice);
        }
        return null;
    }

    /**
     * Binds the views, prepares the spinners, the printer and the service names, then installs
     * every click, date and selection handler; no report is generated until a generate button is
     * clicked.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_relatorio);
        toolbar = (Toolbar) findViewById(R.id.toolbar_relatorio);
        btGerarDiario = (Button) findViewById(R.id.bt_gerar_relatorio_diario);
        btGerarSemanal = (Button) findViewById(R.id.bt_gerar_relatorio_semanal);
        btDataRelatorioDiario = (Button) findViewById(R.id.bt_data_relatorio_diario);
        btDataInicial = (Button) findViewById(R.id.tv_data_inicial);
        btDataFinal = (Button) findViewById(R.id.tv_data_final);
        swImprimirDiario = (Switch) findViewById(R.id.st_imprimir_relatorio_diario);
        swImprimirSemanal = (Switch) findViewById(R.id.st_imprimir_relatorio_semanal);
        swPlanilhaDiario = (Switch) findViewById(R.id.st_gerar_planilha_relatorio_diario);
        swPlanilhaPeriodo = (Switch) findViewById(R.id.st_gerar_planilha_relatorio_por_periodo);
        cbSimplificado = (CheckBox) findViewById(R.id.cb_relatorio_simplificado);
        cbDetalhado = (CheckBox) findViewById(R.id.cb_relatorio_detalhado);
        spFuncionariosDiario = (Spinner) findViewById(R.id.sp_funcionarios_relatorio_diario);
        spConveniosDiario = (Spinner) findViewById(R.id.sp_convenios_relatorio_diario);
        spFuncionariosSemanal = (Spinner) findViewById(R.id.sp_funcionarios_relatorio_semanal);
        spConveniosSemanal = (Spinner) findViewById(R.id.sp_convenios_relatorio_semanal);
        // The toolbar is set up before setSupportActionBar so the title and back arrow are in
        // place when it becomes the action bar.
        toolbar.setTitle("Relat\u00f3rios");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);
        // Runtime permission prompts exist from API 23; the request is skipped from API 33 on.
        int versaoSdk = Build.VERSION.SDK_INT;
        if (versaoSdk >= 23 && versaoSdk < 33) {
            PermissionHelper.requestMissingPermissions(permissoesNecessarias, this);
        }
        // When the establishment key was still empty at construction, the references built then
        // lack it; the key is loaded and every reference is rebuilt with the same paths as in the
        // constructor.
        String chaveEstabelecimento = HistoryKeys.pendingLabel;
        if (chaveEstabelecimento == null || chaveEstabelecimento.isEmpty()) {
            ImageUtils.loadEstablishmentId(getApplicationContext());
            DatabaseReference raiz = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
            refRaiz = raiz;
            refRaizSemanal = raiz;
            refRaizAlt = raiz;
            refVendas = raiz.child("vendas");
            refDespesas = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("despesas");
            refDespesasPorData = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                    .child("despesas");
            refPatio = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
            refVendasOrdenacao = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                    .child("vendas");
            refUsuarios = DatabaseRoot.getReference().child("usuarios");
            refCobrancaConvenios = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                    .child("cobrancaConvenios");
            refPagamentoPendente = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                    .child("pagamentoPendente");
        }
        // The employee spinners are shown and fed only when an employee is recorded per service.
        // The query selects users whose nomeEstacionamento equals HistoryKeys.pendingText, and its
        // listener keeps running until onStop removes it.
        if (AppSettings.informarFuncionario) {
            spFuncionariosDiario.setVisibility(View.VISIBLE);
            spFuncionariosSemanal.setVisibility(View.VISIBLE);
            nomesFuncionarios = new ArrayList<>();
            funcionarios = new ArrayList<>();
            // The adapter wraps nomesFuncionarios, so names added to that list later show up in
            // both spinners.
            adaptadorFuncionarios = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nomesFuncionarios);
            adaptadorFuncionarios.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spFuncionariosDiario.setAdapter(adaptadorFuncionarios);
            spFuncionariosSemanal.setAdapter(adaptadorFuncionarios);
            listenerNomeEstacionamento = new RelatorioFuncionariosListener(this);
            refUsuarios.orderByChild("nomeEstacionamento").equalTo(HistoryKeys.pendingText)
                    .addValueEventListener(listenerNomeEstacionamento);
        } else {
            spFuncionariosDiario.setVisibility(View.INVISIBLE);
            spFuncionariosSemanal.setVisibility(View.INVISIBLE);
        }
        // Agreement spinners get a placeholder followed by every agreement name; the placeholder
        // is the text the selection listeners treat as no filter.
        if (AppState.paymentEnabled) {
            spConveniosDiario.setVisibility(View.VISIBLE);
            spConveniosSemanal.setVisibility(View.VISIBLE);
            opcoesConvenio = new ArrayList<>();
            ArrayAdapter adaptador = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, opcoesConvenio);
            adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            opcoesConvenio.add("Relat\u00f3rio por conv\u00eanio");
            for (int indice = 0; indice < AppState.agreements.size(); indice++) {
                opcoesConvenio.add(AppState.agreements.get(indice).getNome());
            }
            spConveniosDiario.setAdapter(adaptador);
            spConveniosSemanal.setAdapter(adaptador);
        } else {
            spConveniosDiario.setVisibility(View.INVISIBLE);
            spConveniosSemanal.setVisibility(View.INVISIBLE);
        }
        // These three lists are created here, before any handler can run.
        listaControleOperacoes = new ArrayList<>();
        listaRegistros = new ArrayList<>();
        listaComissoes = new ArrayList<>();
        // Without a configured printer both print switches are forced off and disabled; with one,
        // the printer helper is set up with this activity and a connection is started right away.
        if (!AppSettings.configurouImpressora) {
            swImprimirDiario.setChecked(false);
            swImprimirDiario.setEnabled(false);
            swImprimirSemanal.setChecked(false);
            swImprimirSemanal.setEnabled(false);
        } else {
            swImprimirDiario.setEnabled(true);
            swImprimirSemanal.setEnabled(true);
            // The activity is passed twice, once per parameter the printer helper takes.
            BluetoothPrinter.init(this, this);
            BluetoothPrinter.connectPrinter();
        }
        // Service names are loaded once and kept current: each change clears nomesPosicoes and
        // adds one ServiceCounter per service, in the order of the posicao field.
        posicaoHolder = new ServicoRepository();
        nomesPosicoes = new ArrayList<>();
        cacheRelatorio = new ArrayList<>();
        posicaoListener = new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                // Clearing first keeps each update from appending a second copy of every name.
                RelatorioActivity.this.nomesPosicoes.clear();
                for (DataSnapshot filho : snapshot.getChildren()) {
                    Service posicao = filho.getValue(Service.class);
                    RelatorioActivity.this.nomesPosicoes.add(new ServiceCounter(posicao.getNome()));
                }
            }

            // Read errors are ignored, leaving the last loaded names in place.
            @Override
            public final void onCancelled(DatabaseError erro) {}
        };
        ((DatabaseReference) posicaoHolder.referencia).orderByChild("posicao").addValueEventListener(posicaoListener);
        // Both start-date pickers open on today's date; DatePickerDialog takes a zero-based month,
        // which Calendar.MONTH already is.
        btDataRelatorioDiario.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Calendar calendario = Calendar.getInstance();
                int ano = calendario.get(Calendar.YEAR);
                int mes = calendario.get(Calendar.MONTH);
                int dia = calendario.get(Calendar.DAY_OF_MONTH);
                // The listener field is read at click time, after onCreate has assigned it.
                new DatePickerDialog(RelatorioActivity.this, RelatorioActivity.this.dataDiarioListener, ano, mes, dia)
                        .show();
            }
        });
        btDataInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Calendar calendario = Calendar.getInstance();
                int ano = calendario.get(Calendar.YEAR);
                int mes = calendario.get(Calendar.MONTH);
                int dia = calendario.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(RelatorioActivity.this, RelatorioActivity.this.dataInicialListener, ano, mes, dia)
                        .show();
            }
        });
        btDataFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The final date can be chosen only after an initial date, detected by the initial
                // button still showing its default "Data inicial" label.
                if (RelatorioActivity.this.btDataInicial.getText().toString().equals("Data inicial")) {
                    Toast.makeText(RelatorioActivity.this, "Selecione primeiro a data inicial", Toast.LENGTH_SHORT).show();
                } else {
                    Calendar calendario = Calendar.getInstance();
                    int ano = calendario.get(Calendar.YEAR);
                    int mes = calendario.get(Calendar.MONTH);
                    int dia = calendario.get(Calendar.DAY_OF_MONTH);
                    new DatePickerDialog(RelatorioActivity.this, RelatorioActivity.this.dataFinalListener, ano, mes, dia)
                            .show();
                }
            }
        });
        // Picking the daily date sets it on the button, then moves offline sync from the
        // previously picked date to this one for the history, expense and, when dataLoaded is on,
        // sales nodes.
        dataDiarioListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker picker, int ano, int mes, int dia) {
                // DatePicker reports a zero-based month, which goes to DateUtils.monthTwoDigit;
                // the result is the dd-MM-yyyy key of history and sales nodes.
                String data = DateUtils.twoDigit(dia) + "-" + DateUtils.monthTwoDigit(mes) + "-" + ano;
                RelatorioActivity.this.btDataRelatorioDiario.setText(data);
                // Expense nodes use the yyyy-MM-dd form of the same date.
                String dataInvertida = RelatorioActivity.this.inverterData(data);
                // Sets the history folder for the picked year before any path below uses it.
                RelatorioActivity.this.atualizarPastaHistorico(ano);
                // Mantém sincronizada só a data escolhida
                if (RelatorioActivity.this.ultimaDataSincronizada.isEmpty()) {
                    RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico).child(data)
                            .keepSynced(true);
                    RelatorioActivity.this.refDespesasPorData.child(dataInvertida).keepSynced(true);
                    if (AppState.dataLoaded) {
                        RelatorioActivity.this.refVendas.child(data).keepSynced(true);
                    }
                } else if (!RelatorioActivity.this.ultimaDataSincronizada.equals(data)) {
                    RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico).child(data)
                            .keepSynced(true);
                    RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico)
                            .child(RelatorioActivity.this.ultimaDataSincronizada).keepSynced(false);
                    RelatorioActivity.this.refDespesasPorData.child(dataInvertida).keepSynced(true);
                    String dataAnteriorInvertida = RelatorioActivity.this
                            .inverterData(RelatorioActivity.this.ultimaDataSincronizada);
                    // The expense key of the previous date is rebuilt from its dd-MM-yyyy text,
                    // since only that form is stored.
                    RelatorioActivity.this.refDespesasPorData.child(dataAnteriorInvertida).keepSynced(false);
                    if (AppState.dataLoaded) {
                        RelatorioActivity.this.refVendas.child(data).keepSynced(true);
                        RelatorioActivity.this.refVendas.child(RelatorioActivity.this.ultimaDataSincronizada)
                                .keepSynced(false);
                    }
                }
                Toast.makeText(RelatorioActivity.this, "Sincronizando dados...", Toast.LENGTH_SHORT).show();
                // Remembered so the next pick can stop syncing this date.
                RelatorioActivity.this.ultimaDataSincronizada = data;
            }
        };
        // The initial date is only shown on its button; the range is checked and synced when the
        // final date is chosen.
        dataInicialListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker picker, int ano, int mes, int dia) {
                String data = DateUtils.twoDigit(dia) + "-" + DateUtils.monthTwoDigit(mes) + "-" + ano;
                RelatorioActivity.this.btDataInicial.setText(data);
            }
        };
        // Choosing the final date validates the range, lists its dates and swaps offline sync from
        // the previous period to the new one; an invalid or too long range leaves the earlier sync
        // as it was.
        dataFinalListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker picker, int ano, int mes, int dia) {
                String data = DateUtils.twoDigit(dia) + "-" + DateUtils.monthTwoDigit(mes) + "-" + ano;
                RelatorioActivity.this.btDataFinal.setText(data);
                // Both strings are button texts in dd-MM-yyyy, the layout both date helpers parse
                // by position.
                if (RelatorioActivity.this.dataFinalValida(RelatorioActivity.this.btDataInicial.getText().toString(),
                        RelatorioActivity.this.btDataFinal.getText().toString())) {
                    ArrayList<String> datas = RelatorioActivity.this.listarDatasPeriodo(RelatorioActivity.this.btDataInicial.getText().toString(),
                            RelatorioActivity.this.btDataFinal.getText().toString());
                    // A null list means the range crosses more than three month boundaries,
                    // reported as longer than four months.
                    if (datas == null) {
                        Toast.makeText(RelatorioActivity.this, "Per\u00edodo selecionado n\u00e3o pode ser maior do que 4 meses",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(RelatorioActivity.this, "Sincronizando dados...", Toast.LENGTH_LONG).show();
                    // A null or empty previous period means nothing is syncing yet, so only the
                    // new dates are turned on.
                    ArrayList<String> periodoAnterior = RelatorioActivity.this.periodoAnterior;
                    if (periodoAnterior != null && !periodoAnterior.isEmpty()) {
                        // Periods are compared through their text forms; an identical list leaves
                        // every node syncing as before.
                        if (!RelatorioActivity.this.periodoAnterior.toString().equals(datas.toString())) {
                            for (String dataAnterior : RelatorioActivity.this.periodoAnterior) {
                                // The year is taken from the last four characters of each date, so
                                // a period crossing into a new year switches to that year's
                                // history folder date by date.
                                RelatorioActivity.this.atualizarPastaHistorico(
                                        Integer.parseInt(dataAnterior.substring(dataAnterior.length() - 4)));
                                String dataInvertida = RelatorioActivity.this.inverterData(dataAnterior);
                                RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico).child(dataAnterior).keepSynced(false);
                                RelatorioActivity.this.refDespesasPorData.child(dataInvertida).keepSynced(false);
                                if (AppState.dataLoaded) {
                                    RelatorioActivity.this.refVendas.child(dataAnterior).keepSynced(false);
                                }
                            }
                            // Once every old node is off, each date of the new period is turned on
                            // for history, expenses and, when dataLoaded is on, sales.
                            for (String dataNova : datas) {
                                RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(dataNova.substring(dataNova.length() - 4)));
                                String dataInvertida = RelatorioActivity.this.inverterData(dataNova);
                                RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico).child(dataNova).keepSynced(true);
                                RelatorioActivity.this.refDespesasPorData.child(dataInvertida).keepSynced(true);
                                if (AppState.dataLoaded) {
                                    RelatorioActivity.this.refVendas.child(dataNova).keepSynced(true);
                                }
                            }
                        }
                    } else {
                        // First period chosen: each of its dates is turned on the same way.
                        for (String dataNova : datas) {
                            RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(dataNova.substring(dataNova.length() - 4)));
                            RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico).child(dataNova).keepSynced(true);
                            String dataInvertida = RelatorioActivity.this.inverterData(dataNova);
                            RelatorioActivity.this.refDespesasPorData.child(dataInvertida).keepSynced(true);
                            if (AppState.dataLoaded) {
                                RelatorioActivity.this.refVendas.child(dataNova).keepSynced(true);
                            }
                        }
                    }
                    // Stored even when unchanged, so the next choice compares against the latest
                    // period.
                    RelatorioActivity.this.periodoAnterior = datas;
                } else {
                    Toast.makeText(RelatorioActivity.this, "A data final precisa ser maior que a data inicial", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
        // Generates the daily report in one of three modes: no filter, agreement only, or
        // employee. Choosing one filter disables the other spinner, so normally at most one filter
        // is set; the last branch also covers both being set.
        btGerarDiario.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The date button shows "Definir data" until a date is picked.
                if (!RelatorioActivity.this.btDataRelatorioDiario.getText().toString().equals("Definir data")) {
                    // Unfiltered mode zeroes every total, clears caches and reloads commissions
                    // before attaching listeners, since those listeners add to the fields as data
                    // arrives.
                    if (RelatorioActivity.this.convenioDiario.isEmpty() && RelatorioActivity.this.funcionarioDiario.isEmpty()) {
                        RelatorioActivity.this.linhaAtual = 0;
                        RelatorioActivity.this.numeroAba = 0;
                        RelatorioActivity.this.colunaAtual = 0;
                        String data = RelatorioActivity.this.btDataRelatorioDiario.getText().toString();
                        RelatorioActivity.this.cacheRelatorio.clear();
                        if (AppSettings.informarFuncionario) {
                            // Commission entries are rebuilt only when employees are recorded per
                            // service, the only case in which funcionarios exists.
                            RelatorioActivity.this.carregarComissoes();
                        }
                        RelatorioActivity.this.totalCustoProdutos = 0.0;
                        RelatorioActivity.this.totalServicos = 0.0;
                        RelatorioActivity.this.totalCustoServicos = 0.0;
                        RelatorioActivity.this.totalDinheiro = 0.0;
                        RelatorioActivity.this.totalDebito = 0.0;
                        RelatorioActivity.this.totalCartao = 0.0;
                        RelatorioActivity.this.totalCreditoEspecie = 0.0;
                        RelatorioActivity.this.totalDebitoEspecie = 0.0;
                        RelatorioActivity.this.totalTransferencia = 0.0;
                        RelatorioActivity.this.totalPix = 0.0;
                        RelatorioActivity.this.totalBoleto = 0.0;
                        RelatorioActivity.this.totalCheque = 0.0;
                        RelatorioActivity.this.totalPicPay = 0.0;
                        RelatorioActivity.this.totalMercadoPago = 0.0;
                        RelatorioActivity.this.totalTicketLog = 0.0;
                        RelatorioActivity.this.totalOutros = 0.0;
                        RelatorioActivity.this.valorPeriodo = 0.0;
                        RelatorioActivity.this.totalGeral = 0.0;
                        // A new progress dialog is created per report; the listener classes reach
                        // it through getProgresso.
                        RelatorioActivity.this.progresso = null;
                        RelatorioActivity.this.progresso = new ProgressDialog(RelatorioActivity.this);
                        RelatorioActivity.this.progresso.setTitle("Gerando relat\u00f3rio...");
                        RelatorioActivity.this.progresso.show();
                        // listaOrdens is created once and cleared afterwards, while listaVendas
                        // and listaConvenio are replaced by fresh lists.
                        ArrayList<AgreementReportData> ordens = RelatorioActivity.this.listaOrdens;
                        if (ordens == null) {
                            RelatorioActivity.this.listaOrdens = new ArrayList<>();
                        } else {
                            ordens.clear();
                        }
                        RelatorioActivity.this.listaVendas = new ArrayList<>();
                        RelatorioActivity.this.listaConvenio = new ArrayList<>();
                        if (AppState.paymentEnabled) {
                            // Agreement billing, ordered by agreement, is read once; its listener
                            // is kept in a field so onStop can detach it.
                            RelatorioActivity.this.listenerConvenio = new RelatorioListaPrincipalCallback(RelatorioActivity.this);
                            RelatorioActivity.this.refCobrancaConvenios.orderByChild("convenio").addListenerForSingleValueEvent(RelatorioActivity.this.listenerConvenio);
                        }
                        // Pending payments are read once, only when later payment is enabled; the
                        // listener is kept in a field for onStop.
                        if (AppSettings.habilitarPagamentoPosterior) {
                            RelatorioActivity.this.listenerPagamentoPendente = new RelatorioListaSecundariaCallback(RelatorioActivity.this);
                            RelatorioActivity.this.refPagamentoPendente.addListenerForSingleValueEvent(RelatorioActivity.this.listenerPagamentoPendente);
                        }
                        // Despesas ficam gravadas com a data no formato ano-mês-dia
                        String ano = data.substring(data.length() - 4);
                        // E.g. 05-03-2024: cutting out the year leaves "05-03-", replacing the
                        // first "05" with the year gives "2024-03-", and appending the day gives
                        // "2024-03-05". Only the first match is replaced, so a day equal to the
                        // month, as in 03-03-2024, still works.
                        String semAno = data.replace(ano, "");
                        String dia = semAno.substring(0, 2);
                        String chaveDespesas = semAno.replaceFirst(dia, ano).concat(dia);
                        // Expenses of that day, the whole patio node and that day's sales each get
                        // their own continuous listener, each handed this activity.
                        RelatorioActivity.this.refDespesas.child(chaveDespesas).addValueEventListener(new RelatorioServicosListener(RelatorioActivity.this));
                        RelatorioActivity.this.refPatio.addValueEventListener(new RelatorioVeiculosListener(RelatorioActivity.this));
                        // Sales are read ordered by ordenacaoDataNumero under the dd-MM-yyyy key.
                        RelatorioActivity.this.refVendasOrdenacao.child(data).orderByChild("ordenacaoDataNumero")
                                .addValueEventListener(new RelatorioPagamentosListener(RelatorioActivity.this));
                        // History for the day, ordered by dataEntrada, goes to ReportGenerator;
                        // the folder must match the date's year before the path is built.
                        RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                        RelatorioActivity.this.refRaiz.child(RelatorioActivity.this.pastaHistorico).child(data).orderByChild("dataEntrada")
                                .addValueEventListener(new ReportGenerator(RelatorioActivity.this));
                        RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                        // The sync turned on when the date was picked is turned off here for
                        // history, expenses and, when dataLoaded is on, sales.
                        RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico).child(data).keepSynced(false);
                        String dataInvertida = RelatorioActivity.this.inverterData(data);
                        RelatorioActivity.this.refDespesasPorData.child(dataInvertida).keepSynced(false);
                        if (AppState.dataLoaded) {
                            RelatorioActivity.this.refVendas.child(data).keepSynced(false);
                        }
                    } else if (!RelatorioActivity.this.convenioDiario.isEmpty() && RelatorioActivity.this.funcionarioDiario.isEmpty()) {
                        // Agreement mode reads the day's history through
                        // AgreementDailyReportGenerator after clearing caches and reloading
                        // commissions.
                        RelatorioActivity.this.numeroAba = 0;
                        RelatorioActivity.this.linhaAtual = 0;
                        RelatorioActivity.this.colunaAtual = 0;
                        String data = RelatorioActivity.this.btDataRelatorioDiario.getText().toString();
                        String dataInvertida = RelatorioActivity.this.inverterData(data);
                        RelatorioActivity.this.refDespesasPorData.child(dataInvertida).keepSynced(false);
                        if (AppState.dataLoaded) {
                            RelatorioActivity.this.refVendas.child(data).keepSynced(false);
                        }
                        RelatorioActivity.this.progresso = null;
                        RelatorioActivity.this.progresso = new ProgressDialog(RelatorioActivity.this);
                        RelatorioActivity.this.progresso.setTitle("Gerando relat\u00f3rio...");
                        RelatorioActivity.this.progresso.show();
                        RelatorioActivity.this.cacheRelatorio.clear();
                        if (AppSettings.informarFuncionario) {
                            RelatorioActivity.this.carregarComissoes();
                        }
                        ArrayList<AgreementReportData> ordens = RelatorioActivity.this.listaOrdens;
                        if (ordens == null) {
                            RelatorioActivity.this.listaOrdens = new ArrayList<>();
                        } else {
                            ordens.clear();
                        }
                        // Agreement billing is fetched only for the daily spreadsheet, read once
                        // from the node named after the chosen agreement; the listener is kept for
                        // onStop.
                        if (RelatorioActivity.this.swPlanilhaDiario.isChecked()) {
                            RelatorioActivity.this.listaConvenio = new ArrayList<>();
                            RelatorioActivity.this.listenerConvenio = new RelatorioRecordsCallback(RelatorioActivity.this);
                            RelatorioActivity.this.refCobrancaConvenios.child(RelatorioActivity.this.convenioDiario)
                                    .addListenerForSingleValueEvent(RelatorioActivity.this.listenerConvenio);
                        }
                        RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                        // History for the day goes to the agreement generator, again ordered by
                        // dataEntrada under the year's folder.
                        RelatorioActivity.this.refRaiz.child(RelatorioActivity.this.pastaHistorico).child(data).orderByChild("dataEntrada")
                                .addValueEventListener(new AgreementDailyReportGenerator(RelatorioActivity.this));
                        RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                        RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico).child(data).keepSynced(false);
                    } else {
                        // Employee mode loads a fresh commission entry for the chosen employee,
                        // found by name and the login buscarLogin returns, before ReportTask reads
                        // the day's history.
                        RelatorioActivity.this.numeroAba = 0;
                        RelatorioActivity.this.linhaAtual = 0;
                        String data = RelatorioActivity.this.btDataRelatorioDiario.getText().toString();
                        RelatorioActivity.this.progresso = null;
                        String dataInvertida = RelatorioActivity.this.inverterData(data);
                        RelatorioActivity.this.refDespesasPorData.child(dataInvertida).keepSynced(false);
                        if (AppState.dataLoaded) {
                            RelatorioActivity.this.refVendas.child(data).keepSynced(false);
                        }
                        RelatorioActivity.this.progresso = new ProgressDialog(RelatorioActivity.this);
                        RelatorioActivity.this.progresso.setTitle("Gerando relat\u00f3rio...");
                        RelatorioActivity.this.progresso.show();
                        RelatorioActivity.this.cacheRelatorio.clear();
                        if (AppSettings.informarFuncionario) {
                            // comissaoAtual is replaced before carregarComissaoFuncionario fills
                            // it, so values from an earlier employee never carry over.
                            RelatorioActivity.this.comissaoAtual = new CommissionEmployee();
                            RelatorioActivity.this.carregarComissoes();
                            String login = RelatorioActivity.this.buscarLogin(RelatorioActivity.this.funcionarioDiario);
                            RelatorioActivity.this.carregarComissaoFuncionario(RelatorioActivity.this.funcionarioDiario, login);
                        }
                        RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                        RelatorioActivity.this.refRaiz.child(RelatorioActivity.this.pastaHistorico).child(data).orderByChild("dataEntrada")
                                .addValueEventListener(new ReportTask(RelatorioActivity.this));
                        RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                        RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico).child(data).keepSynced(false);
                    }
                } else {
                    Toast.makeText(RelatorioActivity.this, "Informe a data", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Generates the period report, again in unfiltered, agreement or employee mode. Each mode
        // resets totals and cursors, validates the range, then attaches one history listener per
        // date; the period spreadsheet, when enabled, is created before any listener so the
        // callbacks can write into it.
        btGerarSemanal.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Both date buttons must have left their default labels.
                if (!RelatorioActivity.this.btDataInicial.getText().toString().equals("Data inicial")
                        && !RelatorioActivity.this.btDataFinal.getText().toString().equals("Data final")) {
                    // Unfiltered period mode: besides history, sales and expense listeners are
                    // attached per date.
                    if (RelatorioActivity.this.convenioSemanal.isEmpty() && RelatorioActivity.this.funcionarioSemanal.isEmpty()) {
                        String dataInicial = RelatorioActivity.this.btDataInicial.getText().toString();
                        String dataFinal = RelatorioActivity.this.btDataFinal.getText().toString();
                        RelatorioActivity.this.linhaAtual = 0;
                        RelatorioActivity.this.numeroAba = 0;
                        RelatorioActivity.this.totalDinheiro = 0.0;
                        RelatorioActivity.this.totalDebito = 0.0;
                        RelatorioActivity.this.totalCartao = 0.0;
                        RelatorioActivity.this.totalCreditoEspecie = 0.0;
                        RelatorioActivity.this.totalDebitoEspecie = 0.0;
                        RelatorioActivity.this.totalTransferencia = 0.0;
                        RelatorioActivity.this.totalPix = 0.0;
                        RelatorioActivity.this.totalBoleto = 0.0;
                        RelatorioActivity.this.totalCheque = 0.0;
                        RelatorioActivity.this.totalPicPay = 0.0;
                        RelatorioActivity.this.totalMercadoPago = 0.0;
                        RelatorioActivity.this.totalTicketLog = 0.0;
                        RelatorioActivity.this.totalOutros = 0.0;
                        // The printed text restarts empty for each run.
                        RelatorioActivity.this.relatorioTexto = new StringBuilder();
                        RelatorioActivity.this.totalPeriodo = 0.0;
                        RelatorioActivity.this.contadorEntradas = 0;
                        RelatorioActivity.this.contadorSaidas = 0;
                        RelatorioActivity.this.contadorRegistros = 0;
                        RelatorioActivity.this.totalAcumulado = 0.0;
                        RelatorioActivity.this.linhaDetalhe = 0;
                        RelatorioActivity.this.totalCustoProdutos = 0.0;
                        RelatorioActivity.this.totalServicos = 0.0;
                        RelatorioActivity.this.totalCustoServicos = 0.0;
                        // Totals are reset above even when validation fails, so a refused range
                        // also clears the previous report's figures.
                        if (!RelatorioActivity.this.dataFinalValida(dataInicial, dataFinal)) {
                            Toast.makeText(RelatorioActivity.this, "A data final precisa ser maior que a data inicial",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // A null list means the range crosses more than three month
                            // boundaries; this branch then does nothing more.
                            ArrayList<String> datas = RelatorioActivity.this.listarDatasPeriodo(dataInicial, dataFinal);
                            if (datas != null) {
                                RelatorioActivity.this.progresso = null;
                                RelatorioActivity.this.progresso = new ProgressDialog(RelatorioActivity.this);
                                RelatorioActivity.this.progresso.setTitle("Gerando relat\u00f3rio...");
                                RelatorioActivity.this.progresso.show();
                                RelatorioActivity.this.cacheRelatorio.clear();
                                if (AppSettings.informarFuncionario) {
                                    RelatorioActivity.this.carregarComissoes();
                                }
                                String numeroInicial = DateUtils.reformatDate(dataInicial);
                                String numeroFinal = DateUtils.reformatDate(dataFinal);
                                Long.parseLong(numeroInicial);
                                Long.parseLong(numeroFinal);
                                RelatorioActivity.this.progresso.setMessage("Processando...");
                                // Agreement billing for all agreements is loaded once for the
                                // whole period, only when payments are on and a spreadsheet is
                                // being made; RelatorioFilter receives the date list.
                                if (AppState.paymentEnabled && RelatorioActivity.this.swPlanilhaPeriodo.isChecked()) {
                                    RelatorioActivity.this.listaConvenio = new ArrayList<>();
                                    RelatorioActivity.this.listenerConvenio = new RelatorioFilter(RelatorioActivity.this, datas);
                                    RelatorioActivity.this.refCobrancaConvenios.orderByChild("convenio")
                                            .addListenerForSingleValueEvent(RelatorioActivity.this.listenerConvenio);
                                }
                                // The time, with dashes instead of colons, goes into both the
                                // printed header and the file name.
                                String hora = DateUtils.formatDate("HH-mm-ss", new Date());
                                StringBuilder relatorio = RelatorioActivity.this.relatorioTexto;
                                // The printed header starts the text that the report callbacks can
                                // append to.
                                relatorio.append("\n*****************************").append("\n****  Relatorio Semanal  ****")
                                        .append("\n** ").append(dataInicial);
                                relatorio.append(" a ").append(dataFinal).append(" **").append("\n******* Hora: ");
                                relatorio.append(hora).append(" ******").append("\n-----------------------------");
                                // Spreadsheet layout: main sheet at index 0 with the trade name on
                                // row 0, title and range on row 1, and DATA, DIA DA SEMANA, VALOR
                                // headers on row 2, where linhaAtual is left.
                                if (RelatorioActivity.this.swPlanilhaPeriodo.isChecked()) {
                                    String nomeArquivo = "Relat\u00f3rio por per\u00edodo- " + dataInicial + " a "
                                            + dataFinal + " - " + hora;
                                    RelatorioActivity.this.planilha = new ReportExporter(RelatorioActivity.this, nomeArquivo);
                                    RelatorioActivity.this.planilha.createWorkbook();
                                    RelatorioActivity.this.planilha.createSheet("Relat\u00f3rio por per\u00edodo", RelatorioActivity.this.numeroAba);
                                    RelatorioActivity.this.planilha.addStyledCell(0, RelatorioActivity.this.linhaAtual, AppSettings.nomeFantasia);
                                    RelatorioActivity.this.planilha.addStyledCell(0, ++RelatorioActivity.this.linhaAtual, "Relat\u00f3rio");
                                    RelatorioActivity.this.planilha.addStyledCell(1, RelatorioActivity.this.linhaAtual, "por per\u00edodo");
                                    RelatorioActivity.this.planilha.addStyledCell(2, RelatorioActivity.this.linhaAtual, dataInicial + " a " + dataFinal);
                                    RelatorioActivity.this.planilha.addStyledCell(0, ++RelatorioActivity.this.linhaAtual, "DATA");
                                    RelatorioActivity.this.planilha.addStyledCell(1, RelatorioActivity.this.linhaAtual, "DIA DA SEMANA");
                                    RelatorioActivity.this.planilha.addStyledCell(2, RelatorioActivity.this.linhaAtual, "VALOR (R$)");
                                    // The history sheet takes index 1 here, after the main sheet.
                                    RelatorioActivity.this.criarAbaHistorico("Hist\u00f3rico completo");
                                }
                                // One continuous history listener per date, each given its date
                                // and the final date of the range.
                                for (String data : datas) {
                                    RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                                    RelatorioActivity.this.refRaizSemanal.child(RelatorioActivity.this.pastaHistorico).child(data)
                                            .orderByChild("dataEntrada")
                                            .addValueEventListener(new RelatorioReportBuilder(RelatorioActivity.this, data, dataFinal));
                                }
                                // Sales listeners get the date plus both ends of the range, only
                                // when dataLoaded is on.
                                if (AppState.dataLoaded) {
                                    for (String data : datas) {
                                        RelatorioActivity.this.refVendasOrdenacao.child(data).orderByChild("ordenacaoDataNumero")
                                                .addValueEventListener(new SalesReportListener(RelatorioActivity.this, data, dataInicial, dataFinal));
                                    }
                                }
                                // Expense listeners use the yyyy-MM-dd key ordered by id, and also
                                // get both ends of the range.
                                for (String data : datas) {
                                    String dataInvertida = RelatorioActivity.this.inverterData(data);
                                    RelatorioActivity.this.refDespesas.child(dataInvertida).orderByChild("id")
                                            .addValueEventListener(new ReportBuilderListener(RelatorioActivity.this, data, dataInicial, dataFinal));
                                }
                                // The offline sync that the date picker enabled is switched off
                                // for every date of the range.
                                for (String data : datas) {
                                    RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                                    RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico).child(data).keepSynced(false);
                                    String dataInvertida = RelatorioActivity.this.inverterData(data);
                                    RelatorioActivity.this.refDespesasPorData.child(dataInvertida).keepSynced(false);
                                    if (AppState.dataLoaded) {
                                        RelatorioActivity.this.refVendas.child(data).keepSynced(false);
                                    }
                                }
                            }
                        }
                    } else if (!RelatorioActivity.this.convenioSemanal.isEmpty() && RelatorioActivity.this.funcionarioSemanal.isEmpty()) {
                        // Agreement period mode: only this agreement's billing node is read and
                        // history goes to ReportWriter per date.
                        String dataInicial = RelatorioActivity.this.btDataInicial.getText().toString();
                        String dataFinal = RelatorioActivity.this.btDataFinal.getText().toString();
                        RelatorioActivity.this.linhaAtual = 0;
                        RelatorioActivity.this.numeroAba = 0;
                        RelatorioActivity.this.contadorEntradas = 0;
                        RelatorioActivity.this.totalAcumulado = 0.0;
                        RelatorioActivity.this.cacheRelatorio.clear();
                        RelatorioActivity.this.valorPeriodo = 0.0;
                        RelatorioActivity.this.totalDinheiro = 0.0;
                        RelatorioActivity.this.totalDebito = 0.0;
                        RelatorioActivity.this.totalCartao = 0.0;
                        RelatorioActivity.this.totalCreditoEspecie = 0.0;
                        RelatorioActivity.this.totalDebitoEspecie = 0.0;
                        RelatorioActivity.this.totalTransferencia = 0.0;
                        RelatorioActivity.this.totalPix = 0.0;
                        RelatorioActivity.this.totalBoleto = 0.0;
                        RelatorioActivity.this.totalCheque = 0.0;
                        RelatorioActivity.this.totalPicPay = 0.0;
                        RelatorioActivity.this.totalMercadoPago = 0.0;
                        RelatorioActivity.this.totalTicketLog = 0.0;
                        RelatorioActivity.this.totalOutros = 0.0;
                        RelatorioActivity.this.relatorioTexto = new StringBuilder();
                        RelatorioActivity.this.contadorRegistros = 0;
                        RelatorioActivity.this.linhaDetalhe = 0;
                        RelatorioActivity.this.totalPeriodo = 0.0;
                        RelatorioActivity.this.totalCustoProdutos = 0.0;
                        RelatorioActivity.this.totalCustoServicos = 0.0;
                        if (!RelatorioActivity.this.dataFinalValida(dataInicial, dataFinal)) {
                            Toast.makeText(RelatorioActivity.this, "A data final precisa ser maior que a data inicial",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            ArrayList<String> datas = RelatorioActivity.this.listarDatasPeriodo(dataInicial, dataFinal);
                            if (datas != null) {
                                // Expense and sales sync is switched off before the listeners
                                // start; no expense or sales listeners are attached in this mode.
                                for (String data : datas) {
                                    String dataInvertida = RelatorioActivity.this.inverterData(data);
                                    RelatorioActivity.this.refDespesasPorData.child(dataInvertida).keepSynced(false);
                                    if (AppState.dataLoaded) {
                                        RelatorioActivity.this.refVendas.child(data).keepSynced(false);
                                    }
                                }
                                RelatorioActivity.this.progresso = null;
                                if (AppSettings.informarFuncionario) {
                                    RelatorioActivity.this.carregarComissoes();
                                }
                                RelatorioActivity.this.progresso = new ProgressDialog(RelatorioActivity.this);
                                RelatorioActivity.this.progresso.setTitle("Gerando relat\u00f3rio...");
                                RelatorioActivity.this.progresso.show();
                                RelatorioActivity.this.progresso.setMessage("Processando...");
                                if (AppState.paymentEnabled && RelatorioActivity.this.swPlanilhaPeriodo.isChecked()) {
                                    RelatorioActivity.this.listaConvenio = new ArrayList<>();
                                    // RelatorioFiltroListener reads the chosen agreement's billing
                                    // once, with the date list.
                                    RelatorioActivity.this.listenerConvenio = new RelatorioFiltroListener(RelatorioActivity.this, datas);
                                    RelatorioActivity.this.refCobrancaConvenios.child(RelatorioActivity.this.convenioSemanal)
                                            .addListenerForSingleValueEvent(RelatorioActivity.this.listenerConvenio);
                                }
                                // The agreement name is written without accents into the printed
                                // header.
                                StringBuilder relatorio = RelatorioActivity.this.relatorioTexto;
                                relatorio.append("\n*******************************")
                                        .append("\n**** Relatorio por periodo ****").append("\n*** ").append(dataInicial);
                                relatorio.append(" a ").append(dataFinal).append(" ***").append("\n******** Hora: ")
                                        .append(DateUtils.formatDate("HH:mm:ss", new Date())).append(" *******")
                                        .append("\n** Convenio: ")
                                        .append(ReceiptPrinter.removeAccents(RelatorioActivity.this.convenioSemanal)).append(" **")
                                        .append("\n-----------------------------");
                                // Same sheet layout as the unfiltered mode, with the agreement in
                                // the title and the file name; the history sheet is named
                                // Histórico.
                                if (RelatorioActivity.this.swPlanilhaPeriodo.isChecked()) {
                                    String hora = DateUtils.formatDate("HH-mm-ss", new Date());
                                    String nomeArquivo = "Relat\u00f3rio por per\u00edodo e conv\u00eanio- "
                                            + RelatorioActivity.this.convenioSemanal + " - " + dataInicial.replaceAll("/", "-")
                                            + " a " + dataFinal.replaceAll("/", "-") + " - " + hora;
                                    RelatorioActivity.this.planilha = new ReportExporter(RelatorioActivity.this, nomeArquivo);
                                    RelatorioActivity.this.planilha.createWorkbook();
                                    RelatorioActivity.this.planilha.createSheet("Relat\u00f3rio por per\u00edodo- " + RelatorioActivity.this.convenioSemanal,
                                            RelatorioActivity.this.numeroAba);
                                    RelatorioActivity.this.planilha.addStyledCell(0, RelatorioActivity.this.linhaAtual, AppSettings.nomeFantasia);
                                    RelatorioActivity.this.planilha.addStyledCell(0, ++RelatorioActivity.this.linhaAtual, "Relat\u00f3rio por per\u00edodo");
                                    RelatorioActivity.this.planilha.addStyledCell(1, RelatorioActivity.this.linhaAtual,
                                            "e conv\u00eanio: " + RelatorioActivity.this.convenioSemanal);
                                    RelatorioActivity.this.planilha.addStyledCell(2, RelatorioActivity.this.linhaAtual, dataInicial + " a " + dataFinal);
                                    RelatorioActivity.this.planilha.addStyledCell(0, ++RelatorioActivity.this.linhaAtual, "DATA");
                                    RelatorioActivity.this.planilha.addStyledCell(1, RelatorioActivity.this.linhaAtual, "DIA DA SEMANA");
                                    RelatorioActivity.this.planilha.addStyledCell(2, RelatorioActivity.this.linhaAtual, "VALOR (R$)");
                                    RelatorioActivity.this.criarAbaHistorico("Hist\u00f3rico");
                                }
                                String numeroInicial = DateUtils.reformatDate(dataInicial);
                                String numeroFinal = DateUtils.reformatDate(dataFinal);
                                Long.parseLong(numeroInicial);
                                Long.parseLong(numeroFinal);
                                // One ReportWriter per date, each given its date and the final
                                // date of the range.
                                for (String data : datas) {
                                    RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                                    RelatorioActivity.this.refRaizSemanal.child(RelatorioActivity.this.pastaHistorico).child(data)
                                            .orderByChild("dataEntrada")
                                            .addValueEventListener(new ReportWriter(RelatorioActivity.this, data, dataFinal));
                                }
                                for (String data : datas) {
                                    RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                                    RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico).child(data).keepSynced(false);
                                }
                            }
                        }
                    } else {
                        // Employee period mode: the employee's commission entry is loaded before
                        // ReportBuilder listeners are attached for each date.
                        String dataInicial = RelatorioActivity.this.btDataInicial.getText().toString();
                        String dataFinal = RelatorioActivity.this.btDataFinal.getText().toString();
                        RelatorioActivity.this.linhaAtual = 0;
                        RelatorioActivity.this.numeroAba = 0;
                        RelatorioActivity.this.contadorEntradas = 0;
                        RelatorioActivity.this.totalAcumulado = 0.0;
                        RelatorioActivity.this.totalDinheiro = 0.0;
                        RelatorioActivity.this.totalDebito = 0.0;
                        RelatorioActivity.this.totalCartao = 0.0;
                        RelatorioActivity.this.totalCreditoEspecie = 0.0;
                        RelatorioActivity.this.totalDebitoEspecie = 0.0;
                        RelatorioActivity.this.totalTransferencia = 0.0;
                        RelatorioActivity.this.totalPix = 0.0;
                        RelatorioActivity.this.totalBoleto = 0.0;
                        RelatorioActivity.this.totalCheque = 0.0;
                        RelatorioActivity.this.totalPicPay = 0.0;
                        RelatorioActivity.this.totalMercadoPago = 0.0;
                        RelatorioActivity.this.totalTicketLog = 0.0;
                        RelatorioActivity.this.totalOutros = 0.0;
                        RelatorioActivity.this.cacheRelatorio.clear();
                        RelatorioActivity.this.contadorRegistros = 0;
                        RelatorioActivity.this.linhaDetalhe = 0;
                        RelatorioActivity.this.totalPeriodo = 0.0;
                        RelatorioActivity.this.relatorioTexto = new StringBuilder();
                        RelatorioActivity.this.totalCustoProdutos = 0.0;
                        RelatorioActivity.this.totalCustoServicos = 0.0;
                        if (!RelatorioActivity.this.dataFinalValida(dataInicial, dataFinal)) {
                            Toast.makeText(RelatorioActivity.this, "A data final precisa ser maior que a data inicial",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            ArrayList<String> datas = RelatorioActivity.this.listarDatasPeriodo(dataInicial, dataFinal);
                            if (datas != null) {
                                // Expense and sales sync is switched off first; this mode attaches
                                // no expense or sales listeners.
                                for (String data : datas) {
                                    String dataInvertida = RelatorioActivity.this.inverterData(data);
                                    RelatorioActivity.this.refDespesasPorData.child(dataInvertida).keepSynced(false);
                                    if (AppState.dataLoaded) {
                                        RelatorioActivity.this.refVendas.child(data).keepSynced(false);
                                    }
                                }
                                // comissaoAtual is replaced before the chosen employee's name,
                                // login, type and rate are copied into it.
                                if (AppSettings.informarFuncionario) {
                                    RelatorioActivity.this.comissaoAtual = new CommissionEmployee();
                                    RelatorioActivity.this.carregarComissoes();
                                    String login = RelatorioActivity.this.buscarLogin(RelatorioActivity.this.funcionarioSemanal);
                                    RelatorioActivity.this.carregarComissaoFuncionario(RelatorioActivity.this.funcionarioSemanal, login);
                                }
                                RelatorioActivity.this.progresso = null;
                                RelatorioActivity.this.progresso = new ProgressDialog(RelatorioActivity.this);
                                RelatorioActivity.this.progresso.setTitle("Gerando relat\u00f3rio...");
                                RelatorioActivity.this.progresso.show();
                                RelatorioActivity.this.progresso.setMessage("Processando...");
                                StringBuilder relatorio = RelatorioActivity.this.relatorioTexto;
                                // The employee name is written without accents into the printed
                                // header.
                                relatorio.append("\n*******************************")
                                        .append("\n**** Relatorio por periodo ****").append("\n*** ").append(dataInicial);
                                relatorio.append(" a ").append(dataFinal).append(" ***").append("\n******** Hora: ")
                                        .append(DateUtils.formatDate("HH:mm:ss", new Date())).append(" *******")
                                        .append("\n** Funcionario: ")
                                        .append(ReceiptPrinter.removeAccents(RelatorioActivity.this.funcionarioSemanal)).append(" **")
                                        .append("\n-----------------------------");
                                // Same sheet layout as the other modes, with the employee in the
                                // title and the file name.
                                if (RelatorioActivity.this.swPlanilhaPeriodo.isChecked()) {
                                    String hora = DateUtils.formatDate("HH-mm-ss", new Date());
                                    String nomeArquivo = "Relat\u00f3rio por per\u00edodo e funcionario- "
                                            + RelatorioActivity.this.funcionarioSemanal + " - " + dataInicial.replaceAll("/", "-")
                                            + " a " + dataFinal.replaceAll("/", "-") + " - " + hora;
                                    RelatorioActivity.this.planilha = new ReportExporter(RelatorioActivity.this, nomeArquivo);
                                    RelatorioActivity.this.planilha.createWorkbook();
                                    RelatorioActivity.this.planilha.createSheet(
                                            "Relat\u00f3rio por per\u00edodo- " + RelatorioActivity.this.funcionarioSemanal,
                                            RelatorioActivity.this.numeroAba);
                                    RelatorioActivity.this.planilha.addStyledCell(0, RelatorioActivity.this.linhaAtual, AppSettings.nomeFantasia);
                                    RelatorioActivity.this.planilha.addStyledCell(0, ++RelatorioActivity.this.linhaAtual, "Relat\u00f3rio por per\u00edodo");
                                    RelatorioActivity.this.planilha.addStyledCell(1, RelatorioActivity.this.linhaAtual,
                                            "e funcion\u00e1rio: " + RelatorioActivity.this.funcionarioSemanal);
                                    RelatorioActivity.this.planilha.addStyledCell(2, RelatorioActivity.this.linhaAtual, dataInicial + " a " + dataFinal);
                                    RelatorioActivity.this.planilha.addStyledCell(0, ++RelatorioActivity.this.linhaAtual, "DATA");
                                    RelatorioActivity.this.planilha.addStyledCell(1, RelatorioActivity.this.linhaAtual, "DIA DA SEMANA");
                                    RelatorioActivity.this.planilha.addStyledCell(2, RelatorioActivity.this.linhaAtual, "VALOR (R$)");
                                    RelatorioActivity.this.criarAbaHistorico("Hist\u00f3rico");
                                }
                                String numeroInicial = DateUtils.reformatDate(dataInicial);
                                String numeroFinal = DateUtils.reformatDate(dataFinal);
                                Long.parseLong(numeroInicial);
                                Long.parseLong(numeroFinal);
                                // One ReportBuilder per date, each given its date and the final
                                // date of the range.
                                for (String data : datas) {
                                    RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                                    RelatorioActivity.this.refRaizSemanal.child(RelatorioActivity.this.pastaHistorico).child(data)
                                            .orderByChild("dataEntrada")
                                            .addValueEventListener(new ReportBuilder(RelatorioActivity.this, data, dataFinal));
                                }
                                for (String data : datas) {
                                    RelatorioActivity.this.atualizarPastaHistorico(Integer.parseInt(data.substring(data.length() - 4)));
                                    RelatorioActivity.this.refRaizAlt.child(RelatorioActivity.this.pastaHistorico).child(data).keepSynced(false);
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(RelatorioActivity.this, "Informe as datas inicial e final", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Choosing a real agreement disables the daily employee spinner; the placeholder or an
        // empty entry clears the filter and re-enables it.
        spConveniosDiario.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
                RelatorioActivity.this.convenioDiario = RelatorioActivity.this.spConveniosDiario.getSelectedItem().toString();
                if (!RelatorioActivity.this.convenioDiario.equals("Relat\u00f3rio por conv\u00eanio")
                        && !RelatorioActivity.this.convenioDiario.equals("")) {
                    RelatorioActivity.this.spFuncionariosDiario.setEnabled(false);
                } else {
                    RelatorioActivity.this.convenioDiario = "";
                    RelatorioActivity.this.spFuncionariosDiario.setEnabled(true);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {}
        });
        // Same rule for the period spinners: a real agreement disables the period employee
        // spinner.
        spConveniosSemanal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
                RelatorioActivity.this.convenioSemanal = RelatorioActivity.this.spConveniosSemanal.getSelectedItem().toString();
                if (!RelatorioActivity.this.convenioSemanal.equals("Relat\u00f3rio por conv\u00eanio")
                        && !RelatorioActivity.this.convenioSemanal.equals("")) {
                    RelatorioActivity.this.spFuncionariosSemanal.setEnabled(false);
                } else {
                    RelatorioActivity.this.convenioSemanal = "";
                    RelatorioActivity.this.spFuncionariosSemanal.setEnabled(true);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {}
        });
        // Turning a spreadsheet switch on asks again for storage permission on API 23 to 32 and
        // turns the switch back off when requestMissingPermissions returns false.
        swPlanilhaDiario.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int versao = Build.VERSION.SDK_INT;
                if (versao >= 23 && versao < 33 && RelatorioActivity.this.swPlanilhaDiario.isChecked()) {
                    if (!PermissionHelper.requestMissingPermissions(RelatorioActivity.this.permissoesNecessarias, RelatorioActivity.this)) {
                        RelatorioActivity.this.swPlanilhaDiario.setChecked(false);
                    }
                }
            }
        });
        // Same permission rule for the period spreadsheet switch.
        swPlanilhaPeriodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int versao = Build.VERSION.SDK_INT;
                if (versao >= 23 && versao < 33 && RelatorioActivity.this.swPlanilhaPeriodo.isChecked()) {
                    if (!PermissionHelper.requestMissingPermissions(RelatorioActivity.this.permissoesNecessarias, RelatorioActivity.this)) {
                        RelatorioActivity.this.swPlanilhaPeriodo.setChecked(false);
                    }
                }
            }
        });
        // A spinner holds a single item-selected listener, so this registration replaces the one
        // set earlier on spConveniosDiario, with the same behaviour.
        spConveniosDiario.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
                RelatorioActivity.this.convenioDiario = RelatorioActivity.this.spConveniosDiario.getSelectedItem().toString();
                if (!RelatorioActivity.this.convenioDiario.equals("Relat\u00f3rio por conv\u00eanio")
                        && !RelatorioActivity.this.convenioDiario.equals("")) {
                    RelatorioActivity.this.spFuncionariosDiario.setEnabled(false);
                } else {
                    RelatorioActivity.this.convenioDiario = "";
                    RelatorioActivity.this.spFuncionariosDiario.setEnabled(true);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {}
        });
        // Choosing an employee disables the daily agreement spinner; the placeholder "Relatório
        // por funcionário" or an empty entry clears the filter and re-enables it.
        spFuncionariosDiario.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
                RelatorioActivity.this.funcionarioDiario = RelatorioActivity.this.spFuncionariosDiario.getSelectedItem().toString();
                if (!RelatorioActivity.this.funcionarioDiario.equals("Relat\u00f3rio por funcion\u00e1rio")
                        && !RelatorioActivity.this.funcionarioDiario.equals("")) {
                    RelatorioActivity.this.spConveniosDiario.setEnabled(false);
                } else {
                    RelatorioActivity.this.funcionarioDiario = "";
                    RelatorioActivity.this.spConveniosDiario.setEnabled(true);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {}
        });
        // Replaces the listener set earlier on spConveniosSemanal, with the same behaviour.
        spConveniosSemanal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
                RelatorioActivity.this.convenioSemanal = RelatorioActivity.this.spConveniosSemanal.getSelectedItem().toString();
                if (!RelatorioActivity.this.convenioSemanal.equals("Relat\u00f3rio por conv\u00eanio")
                        && !RelatorioActivity.this.convenioSemanal.equals("")) {
                    RelatorioActivity.this.spFuncionariosSemanal.setEnabled(false);
                } else {
                    RelatorioActivity.this.convenioSemanal = "";
                    RelatorioActivity.this.spFuncionariosSemanal.setEnabled(true);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {}
        });
        // Choosing an employee for the period disables the period agreement spinner; the
        // placeholder clears the filter.
        spFuncionariosSemanal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int posicao, long id) {
                RelatorioActivity.this.funcionarioSemanal = RelatorioActivity.this.spFuncionariosSemanal.getSelectedItem().toString();
                if (!RelatorioActivity.this.funcionarioSemanal.equals("Relat\u00f3rio por funcion\u00e1rio")
                        && !RelatorioActivity.this.funcionarioSemanal.equals("")) {
                    RelatorioActivity.this.spConveniosSemanal.setEnabled(false);
                } else {
                    RelatorioActivity.this.funcionarioSemanal = "";
                    RelatorioActivity.this.spConveniosSemanal.setEnabled(true);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {}
        });
        // Checking the detailed option also turns on the period spreadsheet, because history rows
        // are written only when both are on; if requestMissingPermissions returns false on API 23
        // to 32, the box is unchecked instead.
        cbDetalhado.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (RelatorioActivity.this.cbDetalhado.isChecked()) {
                    int versao = Build.VERSION.SDK_INT;
                    if (versao >= 23 && versao < 33) {
                        if (PermissionHelper.requestMissingPermissions(RelatorioActivity.this.permissoesNecessarias, RelatorioActivity.this)) {
                            RelatorioActivity.this.swPlanilhaPeriodo.setChecked(true);
                            RelatorioActivity.this.cbDetalhado.setChecked(true);
                        } else {
                            RelatorioActivity.this.cbDetalhado.setChecked(false);
                        }
                    } else {
                        RelatorioActivity.this.swPlanilhaPeriodo.setChecked(true);
                        RelatorioActivity.this.cbDetalhado.setChecked(true);
                    }
                }
            }
        });
    }

    /**
     * Every denied result opens the denied-permission dialog; this activity requests a single
     * permission, so one request yields at most one dialog.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int resultado : grantResults) {
            if (resultado == PackageManager.PERMISSION_DENIED) {
                PermissionHelper.showPermissionDeniedDialog(this, false);
            }
        }
    }

    /**
     * Detaches the listeners kept in fields: employees, service names, agreement billing and
     * pending payments; each may be null when its feature was never used.
     */
    @Override
    public final void onStop() {
        super.onStop();
        // This listener was attached to a query on refUsuarios and is removed through refUsuarios.
        RelatorioFuncionariosListener listenerFuncionarios = this.listenerNomeEstacionamento;
        if (listenerFuncionarios != null) {
            refUsuarios.removeEventListener(listenerFuncionarios);
        }
        ValueEventListener listenerPosicao = posicaoListener;
        if (listenerPosicao != null) {
            ((DatabaseReference) posicaoHolder.referencia).removeEventListener(listenerPosicao);
        }
        // listenerConvenio holds whichever billing listener the last report stored, all of them
        // attached under refCobrancaConvenios.
        ValueEventListener listenerCobranca = this.listenerConvenio;
        if (listenerCobranca != null) {
            refCobrancaConvenios.removeEventListener(listenerCobranca);
        }
        RelatorioListaSecundariaCallback listenerPendente = this.listenerPagamentoPendente;
        if (listenerPendente != null) {
            refPagamentoPendente.removeEventListener(listenerPendente);
        }
    }

    /**
     * Static accessors for the report listener classes. The add methods return the new total, e.g.
     * totalTicketLog 10.00 plus 2.50 returns 12.50.
     */
    public static double addTotalTicketLog(RelatorioActivity activity, double valor) {
        return activity.totalTicketLog += valor;
    }

    public static double getSaldoFinal(RelatorioActivity activity) {
        return activity.saldoFinal;
    }

    public static ArrayList<ServiceCounter> getNomesPosicoes(RelatorioActivity activity) {
        return activity.nomesPosicoes;
    }

    public static double getTotalOutros(RelatorioActivity activity) {
        return activity.totalOutros;
    }

    /**
     * The set methods store the given value and return it.
     */
    public static double setSaldoFinal(RelatorioActivity activity, double valor) {
        activity.saldoFinal = valor;
        return valor;
    }

    public static double addTotalOutros(RelatorioActivity activity, double valor) {
        return activity.totalOutros += valor;
    }

    public static String getConvenioDiario(RelatorioActivity activity) {
        return activity.convenioDiario;
    }

    public static double getTotalServicos(RelatorioActivity activity) {
        return activity.totalServicos;
    }

    public static Switch getSwImprimirDiario(RelatorioActivity activity) {
        return activity.swImprimirDiario;
    }

    public static void limparConvenioDiario(RelatorioActivity activity) {
        activity.convenioDiario = "";
    }

    public static double getTotalPeriodo(RelatorioActivity activity) {
        return activity.totalPeriodo;
    }

    public static CommissionEmployee getComissaoAtual(RelatorioActivity activity) {
        return activity.comissaoAtual;
    }

    /**
     * Returns the same field as getComissaoAtual.
     */
    public static CommissionEmployee getCommissionEmployee(RelatorioActivity activity) {
        return activity.comissaoAtual;
    }

    public static String getFuncionarioDiario(RelatorioActivity activity) {
        return activity.funcionarioDiario;
    }

    public static double setTotalPeriodo(RelatorioActivity activity, double valor) {
        activity.totalPeriodo = valor;
        return valor;
    }

    public static int getContadorEntradas(RelatorioActivity activity) {
        return activity.contadorEntradas;
    }

    public static void limparFuncionarioDiario(RelatorioActivity activity) {
        activity.funcionarioDiario = "";
    }

    public static double addTotalPeriodo(RelatorioActivity activity, double valor) {
        return activity.totalPeriodo += valor;
    }

    /**
     * Post-increment: returns the count before adding one, e.g. 3 is returned and the field
     * becomes 4.
     */
    public static int incrementContadorEntradas(RelatorioActivity activity) {
        return activity.contadorEntradas++;
    }

    public static String getConvenioSemanal(RelatorioActivity activity) {
        return activity.convenioSemanal;
    }

    public static ProgressDialog getProgresso(RelatorioActivity activity) {
        return activity.progresso;
    }

    public static int getContadorRegistros(RelatorioActivity activity) {
        return activity.contadorRegistros;
    }

    public static void limparConvenioSemanal(RelatorioActivity activity) {
        activity.convenioSemanal = "";
    }

    public static ReportExporter getPlanilha(RelatorioActivity activity) {
        return activity.planilha;
    }

    public static int incrementContadorRegistros(RelatorioActivity activity) {
        return activity.contadorRegistros++;
    }

    public static String getFuncionarioSemanal(RelatorioActivity activity) {
        return activity.funcionarioSemanal;
    }

    public static ReportExporter setPlanilha(RelatorioActivity activity, ReportExporter planilha) {
        activity.planilha = planilha;
        return planilha;
    }

    public static void limparFuncionarioSemanal(RelatorioActivity activity) {
        activity.funcionarioSemanal = "";
    }

    public static int getNumeroAba(RelatorioActivity activity) {
        return activity.numeroAba;
    }

    public static Spinner getSpConveniosDiario(RelatorioActivity activity) {
        return activity.spConveniosDiario;
    }

    /**
     * Returns the sheet index before incrementing, unlike the pre-increment the sheet helpers use
     * when they create a sheet.
     */
    public static int incrementNumeroAba(RelatorioActivity activity) {
        return activity.numeroAba++;
    }

    public static double getTotalAcumulado(RelatorioActivity activity) {
        return activity.totalAcumulado;
    }

    public static Spinner getSpFuncionariosDiario(RelatorioActivity activity) {
        return activity.spFuncionariosDiario;
    }

    public static int getLinhaAtual(RelatorioActivity activity) {
        return activity.linhaAtual;
    }

    public static double addTotalAcumulado(RelatorioActivity activity, double valor) {
        return activity.totalAcumulado += valor;
    }

    public static Spinner getSpConveniosSemanal(RelatorioActivity activity) {
        return activity.spConveniosSemanal;
    }

    /**
     * Moves the shared row cursor, so later sheet helpers write from the row set here.
     */
    public static int setLinhaAtual(RelatorioActivity activity, int linha) {
        activity.linhaAtual = linha;
        return linha;
    }

    public static int getContadorTotais(RelatorioActivity activity) {
        return activity.contadorTotais;
    }

    public static Spinner getSpFuncionariosSemanal(RelatorioActivity activity) {
        return activity.spFuncionariosSemanal;
    }

    /**
     * Returns the row to write now and moves the cursor to the next one.
     */
    public static int incrementLinhaAtual(RelatorioActivity activity) {
        return activity.linhaAtual++;
    }

    public static int setContadorTotais(RelatorioActivity activity, int valor) {
        activity.contadorTotais = valor;
        return valor;
    }

    public static Switch getSwPlanilhaDiario(RelatorioActivity activity) {
        return activity.swPlanilhaDiario;
    }

    public static int getColunaAtual(RelatorioActivity activity) {
        return activity.colunaAtual;
    }

    public static int incrementContadorTotais(RelatorioActivity activity) {
        return activity.contadorTotais++;
    }

    public static Switch getSwPlanilhaPeriodo(RelatorioActivity activity) {
        return activity.swPlanilhaPeriodo;
    }

    /**
     * Starts a new row at column 0, as the helpers do at each record.
     */
    public static void resetColunaAtual(RelatorioActivity activity) {
        activity.colunaAtual = 0;
    }

    public static double getTotalExtra(RelatorioActivity activity) {
        return activity.totalExtra;
    }

    public static CheckBox getCbDetalhado(RelatorioActivity activity) {
        return activity.cbDetalhado;
    }

    public static int incrementColunaAtual(RelatorioActivity activity) {
        return activity.colunaAtual++;
    }

    /**
     * Same as incrementColunaAtual: returns the column before advancing.
     */
    public static int proximaColuna(RelatorioActivity activity) {
        return activity.colunaAtual++;
    }

    public static int proximoLinhaAtual(RelatorioActivity activity) {
        return activity.linhaAtual++;
    }

    /**
     * Same as incrementLinhaAtual and proximoLinhaAtual.
     */
    public static int nextRow(RelatorioActivity activity) {
        return activity.linhaAtual++;
    }

    public static void limparColunaAtual(RelatorioActivity activity) {
        activity.colunaAtual = 0;
    }

    public static ReportExporter getReportExporter(RelatorioActivity activity) {
        return activity.planilha;
    }

    /**
     * Returns numeroAba, the sheet index, not contadorDias.
     */
    public static int getContadorDiasAba(RelatorioActivity activity) {
        return activity.numeroAba;
    }

    /**
     * Same as incrementNumeroAba.
     */
    public static int proximoNumeroAba(RelatorioActivity activity) {
        return activity.numeroAba++;
    }

    public static Button getBtDataDiario(RelatorioActivity activity) {
        return activity.btDataRelatorioDiario;
    }

    public static int getContadorSaidas(RelatorioActivity activity) {
        return activity.contadorSaidas;
    }

    public static ArrayList<CarDto> getListaConvenio(RelatorioActivity activity) {
        return activity.listaConvenio;
    }

    public static CheckBox getCbSimplificado(RelatorioActivity activity) {
        return activity.cbSimplificado;
    }

    public static double getValorExtra(RelatorioActivity activity) {
        return activity.valorExtra;
    }

    public static ArrayList<CarDto> getListaVendas(RelatorioActivity activity) {
        return activity.listaVendas;
    }

    public static Locale getLocale(RelatorioActivity activity) {
        return activity.locale;
    }

    public static ArrayList<Sale> getListaControleOperacoes(RelatorioActivity activity) {
        return activity.listaControleOperacoes;
    }

    public static String getNomeFiltro(RelatorioActivity activity) {
        return activity.nomeFiltro;
    }

    public static Switch getSwImprimirSemanal(RelatorioActivity activity) {
        return activity.swImprimirSemanal;
    }

    public static ArrayList<Car> getListaMovimentos(RelatorioActivity activity) {
        return activity.listaMovimentos;
    }

    public static String setNomeFiltro(RelatorioActivity activity, String nome) {
        activity.nomeFiltro = nome;
        return nome;
    }

    public static String getTextoFiltro(RelatorioActivity activity) {
        return activity.textoFiltro;
    }

    public static ArrayList<AgreementReportData> getListaOrdens(RelatorioActivity activity) {
        return activity.listaOrdens;
    }

    public static int getIndiceSelecionado(RelatorioActivity activity) {
        return activity.indiceSelecionado;
    }

    public static double getTotalCustoProdutos(RelatorioActivity activity) {
        return activity.totalCustoProdutos;
    }

    public static double getTotalGeral(RelatorioActivity activity) {
        return activity.totalGeral;
    }

    /**
     * Zeroes the product cost total that the footers of the agreement sheets print.
     */
    public static void resetTotalCustoProdutos(RelatorioActivity activity) {
        activity.totalCustoProdutos = 0.0;
    }

    public static ArrayList<Expense> getListaRegistros(RelatorioActivity activity) {
        return activity.listaRegistros;
    }

    /**
     * Product cost accumulates here and appears in the agreement sheet footers.
     */
    public static double addTotalCustoProdutos(RelatorioActivity activity, double valor) {
        return activity.totalCustoProdutos += valor;
    }

    public static ArrayList<ProductCounter> getCacheRelatorio(RelatorioActivity activity) {
        return activity.cacheRelatorio;
    }

    public static double getTotalCustoServicos(RelatorioActivity activity) {
        return activity.totalCustoServicos;
    }

    public static void resetTotalCustoServicos(RelatorioActivity activity) {
        activity.totalCustoServicos = 0.0;
    }

    public static double getTotalDinheiro(RelatorioActivity activity) {
        return activity.totalDinheiro;
    }

    public static double addTotalCustoServicos(RelatorioActivity activity, double valor) {
        return activity.totalCustoServicos += valor;
    }

    public static double addTotalDinheiro(RelatorioActivity activity, double valor) {
        return activity.totalDinheiro += valor;
    }

    public static double getTotalCartao(RelatorioActivity activity) {
        return activity.totalCartao;
    }

    public static ArrayList<CommissionEmployee> getListaComissoes(RelatorioActivity activity) {
        return activity.listaComissoes;
    }

    public static double addTotalCartao(RelatorioActivity activity, double valor) {
        return activity.totalCartao += valor;
    }

    public static double getTotalDebito(RelatorioActivity activity) {
        return activity.totalDebito;
    }

    public static double addTotalDebito(RelatorioActivity activity, double valor) {
        return activity.totalDebito += valor;
    }

    public static double getValorPeriodo(RelatorioActivity activity) {
        return activity.valorPeriodo;
    }

    public static double getTotalCreditoEspecie(RelatorioActivity activity) {
        return activity.totalCreditoEspecie;
    }

    public static double setValorPeriodo(RelatorioActivity activity, double valor) {
        activity.valorPeriodo = valor;
        return valor;
    }

    public static double addTotalCreditoEspecie(RelatorioActivity activity, double valor) {
        return activity.totalCreditoEspecie += valor;
    }

    public static double getTotalDebitoEspecie(RelatorioActivity activity) {
        return activity.totalDebitoEspecie;
    }

    public static double getSomaPermanencia(RelatorioActivity activity) {
        return activity.somaPermanencia;
    }

    public static double addTotalDebitoEspecie(RelatorioActivity activity, double valor) {
        return activity.totalDebitoEspecie += valor;
    }

    public static double setSomaPermanencia(RelatorioActivity activity, double valor) {
        activity.somaPermanencia = valor;
        return valor;
    }

    public static Button getBtDataRelatorioDiario(RelatorioActivity activity) {
        return activity.btDataRelatorioDiario;
    }

    public static void resetContadorDias(RelatorioActivity activity) {
        activity.contadorDias = 0;
    }

    public static double getTotalTransferencia(RelatorioActivity activity) {
        return activity.totalTransferencia;
    }

    public static int incrementContadorDias(RelatorioActivity activity) {
        return activity.contadorDias++;
    }

    public static double addTotalTransferencia(RelatorioActivity activity, double valor) {
        return activity.totalTransferencia += valor;
    }

    public static int getContadorLinhasDetalhe(RelatorioActivity activity) {
        return activity.contadorLinhasDetalhe;
    }

    public static double getTotalPix(RelatorioActivity activity) {
        return activity.totalPix;
    }

    public static void resetContadorLinhasDetalhe(RelatorioActivity activity) {
        activity.contadorLinhasDetalhe = 0;
    }

    public static double addTotalPix(RelatorioActivity activity, double valor) {
        return activity.totalPix += valor;
    }

    public static int incrementContadorLinhasDetalhe(RelatorioActivity activity) {
        return activity.contadorLinhasDetalhe++;
    }

    public static double getTotalBoleto(RelatorioActivity activity) {
        return activity.totalBoleto;
    }

    public static double getSomaDespesas(RelatorioActivity activity) {
        return activity.somaDespesas;
    }

    public static double addTotalBoleto(RelatorioActivity activity, double valor) {
        return activity.totalBoleto += valor;
    }

    public static double setSomaDespesas(RelatorioActivity activity, double valor) {
        activity.somaDespesas = valor;
        return valor;
    }

    public static double getTotalCheque(RelatorioActivity activity) {
        return activity.totalCheque;
    }

    public static double getSomaVendasProdutos(RelatorioActivity activity) {
        return activity.somaVendasProdutos;
    }

    public static double addTotalCheque(RelatorioActivity activity, double valor) {
        return activity.totalCheque += valor;
    }

    public static double setSomaVendasProdutos(RelatorioActivity activity, double valor) {
        activity.somaVendasProdutos = valor;
        return valor;
    }

    public static double getTotalPicPay(RelatorioActivity activity) {
        return activity.totalPicPay;
    }

    public static void resetContadorDespesas(RelatorioActivity activity) {
        activity.contadorDespesas = 0;
    }

    public static double addTotalPicPay(RelatorioActivity activity, double valor) {
        return activity.totalPicPay += valor;
    }

    public static int incrementContadorDespesas(RelatorioActivity activity) {
        return activity.contadorDespesas++;
    }

    public static double getTotalMercadoPago(RelatorioActivity activity) {
        return activity.totalMercadoPago;
    }

    public static int getContadorVendas(RelatorioActivity activity) {
        return activity.contadorVendas;
    }

    public static double addTotalMercadoPago(RelatorioActivity activity, double valor) {
        return activity.totalMercadoPago += valor;
    }

    public static void resetContadorVendas(RelatorioActivity activity) {
        activity.contadorVendas = 0;
    }

    public static double getTotalTicketLog(RelatorioActivity activity) {
        return activity.totalTicketLog;
    }

    public static int incrementContadorVendas(RelatorioActivity activity) {
        return activity.contadorVendas++;
    }

    public static double addTotalServicos(RelatorioActivity activity, double valor) {
        return activity.totalServicos += valor;
    }

    public static double setValorExtra(RelatorioActivity activity, double valor) {
        activity.valorExtra = valor;
        return valor;
    }

    public static int getContadorDias(RelatorioActivity activity) {
        return activity.contadorDias;
    }

    public static int setContadorDias(RelatorioActivity activity, int valor) {
        activity.contadorDias = valor;
        return valor;
    }

    /**
     * Converte "dd-MM-yyyy" em "yyyy-MM-dd".
     */
    public final String inverterData(String data) {
        // Slices by position, so the input must be exactly dd-MM-yyyy; e.g. 05-03-2024 becomes
        // 2024-03-05, the key of expense nodes.
        return data.substring(6) + "-" + data.substring(3, 5) + "-" + data.substring(0, 2);
    }

    /**
     * Only delegates; the listeners kept in fields are detached in onStop.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}

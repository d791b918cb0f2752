/*
 * Lists the open payments stored under the current pending label in Firebase Realtime Database,
 * keeps a count and money total of them, and exports them as a spreadsheet report. onCreate wires
 * the views and builds one shared ValueEventListener. onStart attaches that listener with ordering
 * by "dataOrdenacao", onStop detaches it, and the plate search swaps it onto a prefix-filtered
 * query. Each snapshot rebuilds the shared pagamentos list that both the adapter and
 * gerarRelatorio read, so the report always exports whatever the list currently holds, filtered or
 * not.
 */
package com.mellatra.meulavajato.activity;

import app.budget.PendingPaymentAdapter;
import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.carwash.PermissionHelper;
import app.carwash.ReportExporter;
import app.dto.CarDto;
import app.settings.AppSettings;
import app.settings.DateUtils;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.format.CurrencyFormatter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.firebase.DatabaseRoot;

public class PagamentosEmAbertoActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView quantidadeText, valorTotalText;
    public Button relatorioButton;
    public ListView listView;
    public ProgressDialog progressDialog;
    public EditText placaEditText;
    public ImageButton searchPlacaButton;
    /**
     * Built once at field initialisation from HistoryKeys.pendingLabel; onCreate may replace it
     * when the label is still blank at that point.
     */
    public DatabaseReference pagamentosQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("pagamentoPendente");
    public PendingPaymentAdapter adapter;
    public ArrayList<CarDto> pagamentos;

    public int quantidade;
    public double valorTotal;

    public ValueEventListener pagamentosListener;

    public Locale locale = new Locale("pt", "BR");

    /*Início Permissão*/
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /*Fim Permissão*/

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pagamentos_em_aberto);
        toolbar = findViewById(R.id.toolbar_pagamentos_em_aberto);
        quantidadeText = findViewById(R.id.tv_qtd_pagamentos_em_aberto);
        valorTotalText = findViewById(R.id.tv_valor_total_em_aberto);
        relatorioButton = findViewById(R.id.bt_relatorio_pagamentos_em_aberto);
        listView = findViewById(R.id.lv_pagamentos_em_aberto);
        placaEditText = findViewById(R.id.et_placa_procurar);
        searchPlacaButton = findViewById(R.id.ib_procurar_placa);

        toolbar.setTitle("Pagamentos em aberto");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        /*Permissão*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            PermissionHelper.requestMissingPermissions(permissions, this);
        }

        /*Verifica se pendingLabel está em branco, recarrega os dados e recria a referência*/
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            // Called before the reference is rebuilt, so the new path below uses whatever
            // pendingLabel holds after this call.
            ImageUtils.loadEstablishmentId(getApplicationContext());
            pagamentosQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("pagamentoPendente");
        }
        pagamentos = new ArrayList<>();

        // One listener instance is shared by the unfiltered query in onStart and the filtered
        // query in the search watcher, which is what lets removeEventListener detach it by
        // identity.
        pagamentosListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A value listener receives the whole matching set on every change, so the list
                // and both totals are reset first; without this each update would append
                // duplicates and inflate the sums.
                pagamentos.clear();
                quantidade = 0;
                valorTotal = 0;

                // Children arrive in the query's order. Example: two cars with 30+10 and 20+0 give
                // quantidade 2 and valorTotal 60.
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    CarDto car = data.getValue(CarDto.class);
                    pagamentos.add(car);
                    quantidade = quantidade + 1;
                    valorTotal = valorTotal + car.getValorEmServicos() + car.getValorEmProdutos();
                }

                quantidadeText.setText("Pagamentos em aberto: " + quantidade);
                CurrencyFormatter.formatInto(locale, "%.2f", new Object[]{valorTotal}, new StringBuilder("R$ "), valorTotalText);
                // The adapter holds the same list object, so a refresh is enough and no new list
                // is passed.
                adapter.notifyDataSetChanged();
            }
        };

        // Created after the listener that calls adapter.notifyDataSetChanged(); this is fine
        // because the listener is only attached in onStart, which Android runs after onCreate
        // returns.
        adapter = new PendingPaymentAdapter(this, pagamentos, this);
        listView.setAdapter(adapter);

        relatorioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Permissão*/
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                    // The report is generated only when the permission helper returns true;
                    // otherwise the click does nothing beyond that call.
                    if (PermissionHelper.requestMissingPermissions(permissions, PagamentosEmAbertoActivity.this)){
                        gerarRelatorio(PagamentosEmAbertoActivity.this);
                    }
                }else{
                    gerarRelatorio(PagamentosEmAbertoActivity.this);
                }
            }
        });

        searchPlacaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plate field stays hidden until the search button is pressed; filtering then
                // runs on every edit through the watcher below.
                placaEditText.setVisibility(View.VISIBLE);
                placaEditText.requestFocus();
            }
        });

        placaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String placa = placaEditText.getText().toString();
                // Detaches the listener before re-attaching it so that only one query feeds the
                // list at a time.
                pagamentosQuery.removeEventListener(pagamentosListener);
                // Prefix match on "placa": the range runs from the typed text to the text followed
                // by U+F8FF, a high private-use character, so typing "ABC" matches stored plates
                // that begin with "ABC". This filtered query replaces the "dataOrdenacao"
                // ordering, so results come back ordered by plate.
                pagamentosQuery.orderByChild("placa").startAt(placa).endAt(placa + "\uf8ff").addValueEventListener(pagamentosListener);
            }
        });
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Re-attached on every start, so returning to the screen restores the unfiltered list
        // ordered by "dataOrdenacao", even if search text is still present.
        pagamentosQuery.orderByChild("dataOrdenacao").addValueEventListener(pagamentosListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stopping detaches the listener, so the list and totals do not change while the screen is
        // not visible.
        pagamentosQuery.removeEventListener(pagamentosListener);
    }

    /**
     * Builds the sheet synchronously on the calling thread from activity.pagamentos, so the export
     * matches the rows currently loaded, including any plate filter.
     */
    public static void gerarRelatorio(final PagamentosEmAbertoActivity activity) {
        activity.progressDialog = null;
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("Gerando relatório...");
        activity.progressDialog.show();

        Date dataRelatorio = AppState.endDate;
        String f = "dd-MM-yyyy";
        // The formatted date (e.g. "05-03-2024") goes into both the file name and the title row.
        String dt = DateUtils.formatDate(f, dataRelatorio);

        String reportHeader = AppSettings.nomeFantasia;

        String dynamicFileName = "Relatório de pagamentos em aberto- " + dt;

        ReportExporter report = new ReportExporter(activity, dynamicFileName);
        report.createWorkbook();
        //Criando planilha
        report.createSheet("Pagamentos em aberto", 0);

        // Cells are addressed as (column, row): row 0 holds the header name, row 1 spreads the
        // title and date across columns 0 to 3, and row 2 holds the column headers.
        report.addStyledCell(0, 0, reportHeader);
        report.addStyledCell(0, 1, "Relatório");
        report.addStyledCell(1, 1, "de pagamentos");
        report.addStyledCell(2, 1, "em aberto");
        report.addStyledCell(3, 1, dt);
        report.addStyledCell(0, 2, "NÚMERO");
        report.addStyledCell(1, 2, "PLACA");
        report.addStyledCell(2, 2, "CLIENTE");
        report.addStyledCell(3, 2, "NÚMERO ACESSOS");
        report.addStyledCell(4, 2, "SERVIÇO(S)");
        // row1 is the next free header column. Columns 0 to 4 are fixed, and PRODUTOS takes column
        // 5 only when AppState.dataLoaded is true.
        int row1 = 5;
        if (AppState.dataLoaded) {
            report.addStyledCell(5, 2, "PRODUTOS");
            row1 = 6;
        }
        report.addStyledCell(row1, 2, "DATA ENTRADA");
        row1++;
        report.addStyledCell(row1, 2, "HORA ENTRADA");
        row1++;
        report.addStyledCell(row1, 2, "DATA SAÍDA");
        row1++;
        report.addStyledCell(row1, 2, "HORA SAÍDA");
        row1++;
        report.addStyledCell(row1, 2, "PERMANÊNCIA");
        row1++;
        report.addStyledCell(row1, 2, "TOTAL");
        row1++;
        report.addStyledCell(row1, 2, "AGENDADO");
        row1++;
        report.addStyledCell(row1, 2, "FUNC ENTRADA");
        row1++;
        report.addStyledCell(row1, 2, "FUNC SAÍDA");
        // Without PRODUTOS, DATA ENTRADA lands in column 5 and FUNC SAÍDA in column 13, leaving
        // row1 at 14. With all optional flags set, the last header, CONVÊNIO, lands in column 20.
        row1++;
        // This nested header branching must mirror the data-row branching inside the loop exactly,
        // or values end up under the wrong headers. Where MODELO/COR is off, CONVÊNIO is written
        // only together with the service start and end columns.
        if (AppSettings.informarFuncionario) {
            report.addStyledCell(row1, 2, "FUNC SERVIÇO");
            row1++;
            if (AppSettings.modeloCorVeiculo) {
                report.addStyledCell(row1, 2, "MODELO");
                row1++;
                report.addStyledCell(row1, 2, "COR");
                row1++;
                report.addStyledCell(row1, 2, "TAMANHO");
                row1++;
                if (AppSettings.inicioFimServico) {
                    report.addStyledCell(row1, 2, "INÍCIO SERVIÇO");
                    row1++;
                    report.addStyledCell(row1, 2, "FIM SERVIÇO");
                    row1++;
                    if (AppState.paymentEnabled) {
                        report.addStyledCell(row1, 2, "CONVÊNIO");
                    }
                } else {
                    if (AppState.paymentEnabled) {
                        report.addStyledCell(row1, 2, "CONVÊNIO");
                    }
                }
            } else {
                if (AppSettings.inicioFimServico) {
                    report.addStyledCell(row1, 2, "INÍCIO SERVIÇO");
                    row1++;
                    report.addStyledCell(row1, 2, "FIM SERVIÇO");
                    row1++;
                    if (AppState.paymentEnabled) {
                        report.addStyledCell(row1, 2, "CONVÊNIO");
                    }
                }
            }
        } else {
            if (AppSettings.modeloCorVeiculo) {
                report.addStyledCell(row1, 2, "MODELO");
                row1++;
                report.addStyledCell(row1, 2, "COR");
                row1++;
                report.addStyledCell(row1, 2, "TAMANHO");
                row1++;
                if (AppSettings.inicioFimServico) {
                    report.addStyledCell(row1, 2, "INÍCIO SERVIÇO");
                    row1++;
                    report.addStyledCell(row1, 2, "FIM SERVIÇO");
                    row1++;
                    if (AppState.paymentEnabled) {
                        report.addStyledCell(row1, 2, "CONVÊNIO");
                    }
                } else {
                    if (AppState.paymentEnabled) {
                        report.addStyledCell(row1, 2, "CONVÊNIO");
                    }
                }
            } else {
                if (AppSettings.inicioFimServico) {
                    report.addStyledCell(row1, 2, "INÍCIO SERVIÇO");
                    row1++;
                    report.addStyledCell(row1, 2, "FIM SERVIÇO");
                    row1++;
                    if (AppState.paymentEnabled) {
                        report.addStyledCell(row1, 2, "CONVÊNIO");
                    }
                }
            }
        }
        // Data rows start at row 3 because rows is incremented before each car is written.
        int rows = 2;
        double valorFinal = 0;
        int numeroAbertos = 0;

        activity.progressDialog.setMessage("Processando...");

        for (CarDto car : activity.pagamentos) {
            Date dataEntrada = DateUtils.parseDateLoose(car.getDataEntrada());
            String horaEntrada = DateUtils.formatDate("HH:mm:ss", dataEntrada);
            String dataEntradaRelato = DateUtils.formatDate("dd/MM/yyyy", dataEntrada);
            // The exit string is split by position: characters 0 to 9 become the date, and
            // everything from index 13 becomes the time. A value shorter than 13 characters throws
            // StringIndexOutOfBoundsException.
            String horaSaida = car.getDataSaida().substring(13);
            String dataSaida = car.getDataSaida().substring(0, 10);
            numeroAbertos = numeroAbertos + 1;
            valorFinal = valorFinal + car.getValorEmServicos() + car.getValorEmProdutos();
            rows++;
            // columns follows the same layout as row1 in the header section, starting at 5, or at
            // 6 when products are shown.
            int columns = 5;
            report.addTextCell(0, rows, car.getNumero());
            report.addTextCell(1, rows, car.getPlaca());
            report.addTextCell(2, rows, car.getNomeCliente());
            report.addTextCell(3, rows, car.getTotalAcessos() + "");
            report.addTextCell(4, rows, car.getServicos());
            if (AppState.dataLoaded) {
                report.addTextCell(5, rows, car.getProdutosSelecionados());
                columns = 6;
            }
            report.addTextCell(columns, rows, dataEntradaRelato);
            columns++;
            report.addTextCell(columns, rows, horaEntrada);
            columns++;
            report.addTextCell(columns, rows, dataSaida);
            columns++;
            report.addTextCell(columns, rows, horaSaida);
            columns++;
            report.addTextCell(columns, rows, car.getPermanencia());
            columns++;
            // The pt-BR locale gives a decimal comma, so 30 + 5.5 is written as "35,50".
            report.addTextCell(columns, rows, String.format(activity.locale, "%.2f", car.getValorEmServicos() + car.getValorEmProdutos()));
            columns++;
            if (car.isAgendado()){
                report.addTextCell(columns, rows, "SIM");
            }else {
                report.addTextCell(columns, rows, "NÃO");
            }
            columns++;
            report.addTextCell(columns, rows, car.getFuncionarioEntrada());
            columns++;
            report.addTextCell(columns, rows, car.getFuncionarioSaida());
            columns++;
            if (AppSettings.informarFuncionario) {
                report.addTextCell(columns, rows, car.getFuncionarioServico());
                columns++;
                if (AppSettings.modeloCorVeiculo) {
                    report.addTextCell(columns, rows, car.getModelo());
                    columns++;
                    report.addTextCell(columns, rows, car.getCor());
                    columns++;
                    report.addTextCell(columns, rows, car.getTamanho());
                    columns++;
                    if (AppSettings.inicioFimServico) {
                        report.addTextCell(columns, rows, car.getInicioServico());
                        columns++;
                        report.addTextCell(columns, rows, car.getFimServico());
                        columns++;
                        if (AppState.paymentEnabled) {
                            report.addTextCell(columns, rows, car.getConvenio());
                        }
                    } else {
                        if (AppState.paymentEnabled) {
                            report.addTextCell(columns, rows, car.getConvenio());
                        }
                    }
                } else {
                    if (AppSettings.inicioFimServico) {
                        report.addTextCell(columns, rows, car.getInicioServico());
                        columns++;
                        report.addTextCell(columns, rows, car.getFimServico());
                        columns++;
                        if (AppState.paymentEnabled) {
                            report.addTextCell(columns, rows, car.getConvenio());
                        }
                    }
                }
            } else {
                if (AppSettings.modeloCorVeiculo) {
                    report.addTextCell(columns, rows, car.getModelo());
                    columns++;
                    report.addTextCell(columns, rows, car.getCor());
                    columns++;
                    report.addTextCell(columns, rows, car.getTamanho());
                    columns++;
                    if (AppSettings.inicioFimServico) {
                        report.addTextCell(columns, rows, car.getInicioServico());
                        columns++;
                        report.addTextCell(columns, rows, car.getFimServico());
                        columns++;
                        if (AppState.paymentEnabled) {
                            report.addTextCell(columns, rows, car.getConvenio());
                        }
                    } else {
                        if (AppState.paymentEnabled) {
                            report.addTextCell(columns, rows, car.getConvenio());
                        }
                    }
                } else {
                    if (AppSettings.inicioFimServico) {
                        report.addTextCell(columns, rows, car.getInicioServico());
                        columns++;
                        report.addTextCell(columns, rows, car.getFimServico());
                        columns++;
                        if (AppState.paymentEnabled) {
                            report.addTextCell(columns, rows, car.getConvenio());
                        }
                    }
                }
            }
        }

        // Totals sit two blank rows below the last car. Example: two cars fill rows 3 and 4, so
        // the vehicle count goes in row 7 and the sum in row 8. With no cars, rows stays 2 and the
        // totals land in rows 5 and 6 with a count of 0.
        report.addStyledCell(0, rows + 3, "Veículos em aberto");
        report.addTextCell(1, rows + 3, numeroAbertos + "");
        report.addStyledCell(0, rows + 4, "Total R$");
        report.addTextCell(1, rows + 4, String.format(activity.locale, "%.2f", valorFinal));

        // The dialog is dismissed before saving and sharing, and all of this runs on the same
        // thread as the work above.
        activity.progressDialog.dismiss();
        report.selectSheet(0);
        report.save();
        report.shareFile();
    }
}

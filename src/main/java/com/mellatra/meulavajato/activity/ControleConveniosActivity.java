/*
 * Screen for settling amounts under the cobrancaConvenios node: it lists Agreement records from
 * the convenios node of the Firebase Realtime Database, lets the user pick one and a payment
 * method, then pay, pay per car, or export and print a report. onCreate builds the references and
 * listeners. onStart attaches the list listener and, once an item has been picked, the total
 * listener; onStop detaches every listener it tracks. Picking an item points cobrancaQuery at that
 * record's child node. The static accessors at the end expose the shared state (valorText,
 * quantidadePendentes, valorTotal, acessos, relatorio) to objects that receive the activity.
 */
package com.mellatra.meulavajato.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import app.budget.ConvenioListAdapter;

import androidx.appcompat.app.AppCompatActivity;

import app.database.BancoDados;

import app.firebase.DatabaseRoot;

import app.dto.CarDto;

import java.util.ArrayList;
import java.util.Locale;

import app.listeners.AgreementReport;
import app.listeners.ConvenioPaymentClickListener;
import app.listeners.ConveniosConfirmListener;
import app.listeners.ConveniosRelatorioCallback;
import app.listeners.ConveniosTotalCallback;
import app.listeners.ConvenioConfirmListener;
import app.listeners.NoOpDialogListener;

import app.parking.model.Agreement;
import app.parking.model.Car;

import app.convenio.ConvenioService;

import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.PromotionConfig;

import app.listeners.TextComparator;

import app.carwash.AppState;
import app.carwash.BluetoothPrinter;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.carwash.PermissionHelper;
import app.carwash.ReceiptPrinter;
import app.carwash.ReportExporter;

public class ControleConveniosActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView nomeConvenioText;
    public TextView contatoText;
    public TextView telefoneText;
    public TextView valorText;
    public TextView dataCriacaoText;
    public Button pagamentoButton;
    public Button pagamentoPorCarroButton;
    public Button limparPagamentoButton;
    public Button relatorioButton;
    public ListView cobrancaListView;
    public RadioGroup formaPgtoGroup;
    public RadioButton emEspecieRadio;
    public RadioButton debitoRadio;
    public RadioButton creditoRadio;
    public RadioButton pixRadio;
    public Spinner opcoesPagamentoSpinner;
    public EditText procurarEditText;
    /**
     * Set on item click. The per-car button and carregarCobrancas read its getNome() to build
     * paths, so those paths need an item to have been clicked first.
     */
    public Agreement convenioSelecionado;
    public ConvenioService conveniosSessao;
    /**
     * Built when the activity object is created, from whatever HistoryKeys.pendingLabel holds at
     * that moment; onCreate rebuilds both references if that label was null or empty.
     */
    public DatabaseReference convenioQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("convenios");
    public DatabaseReference cobrancaConveniosQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("cobrancaConvenios");
    public ValueEventListener convenioListListener;
    public AgreementReport pagamentoListener;
    /**
     * Assigned together with pagamentoListener in carregarCobrancas. onStop uses this query to
     * remove that listener, so the two must stay paired.
     */
    public DatabaseReference pagamentoQuery;
    /**
     * Created on the first item click and reused for later picks. In the shown code it is non-null
     * only after cobrancaQuery has been set, which onStart and onStop rely on.
     */
    public ConveniosTotalCallback totalCallback;
    public DatabaseReference cobrancaQuery;
    public ConveniosRelatorioCallback relatorioDataListener;
    /**
     * Payment method sent to the per-car screen. It starts as "Dinheiro", is reset to it on each
     * pick, and is changed by the radio buttons or, when other methods are enabled, read from the
     * spinner.
     */
    public String formaPagamento = "Dinheiro";

    /**
     * Together with the text in valorText, decides whether there is anything to pay or report: the
     * buttons treat "R$ 0,00" with zero pending as empty.
     */
    public int quantidadePendentes;
    /**
     * Amount printed on the second-copy receipt; written through setValorTotal.
     */
    public double valorTotal;

    public ArrayList<Agreement> convenioList;
    /**
     * Only assigned through setAcessos in the shown code, so it is null until then.
     */
    public ArrayList<CarDto> acessos;
    public ConvenioListAdapter cobrancaAdapter;

    public BancoDados cobrancaDataService;

    /**
     * Starts true and is refreshed in onOptionsItemSelected from the permission requester each
     * time the report item is chosen on the API levels where the permission applies.
     */
    public boolean permissaoConcedida = true;
    /**
     * Only assigned through setRelatorio in the shown code, so it is null until then.
     */
    public StringBuilder relatorio;
    public AlertDialog.Builder dialogBuilder;
    public ArrayList<String> opcoesPagamento;
    public Locale locale = new Locale("pt", "BR");
    public String[] permissoes = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controle_convenios);

        toolbar = findViewById(R.id.toolbar_controle_convenios);
        nomeConvenioText = findViewById(R.id.tv_nome_convenio_controle);
        contatoText = findViewById(R.id.tv_nome_contato_convenio_controle);
        telefoneText = findViewById(R.id.tv_telefone_convenio_controle);
        valorText = findViewById(R.id.tv_valor_convenio_controle);
        dataCriacaoText = findViewById(R.id.tv_data_criacao_convenio_controle);
        pagamentoButton = findViewById(R.id.bt_efetuar_pagamento_convenio);
        pagamentoPorCarroButton = findViewById(R.id.bt_efetuar_pagamento_convenio_por_carro);
        limparPagamentoButton = findViewById(R.id.bt_limpar_pagamento_convenio);
        relatorioButton = findViewById(R.id.bt_relatorio_convenio_controle);
        cobrancaListView = findViewById(R.id.lv_cobranca_convenios);
        formaPgtoGroup = findViewById(R.id.rg_forma_pgto_convenio);
        emEspecieRadio = findViewById(R.id.rb_em_especie_convenio);
        debitoRadio = findViewById(R.id.rb_cartao_debito_convenio);
        creditoRadio = findViewById(R.id.rb_cartao_credito_convenio);
        pixRadio = findViewById(R.id.rb_pix_convenio);
        opcoesPagamentoSpinner = findViewById(R.id.sp_opcoes_pagamento);
        procurarEditText = findViewById(R.id.et_procurar_convenio);

        ControleConveniosActivity.this.toolbar.setTitle("Controle de convênios");
        ControleConveniosActivity.this.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(ControleConveniosActivity.this.toolbar);

        // The request is made only from API 23 (M) up to but excluding API 33 (TIRAMISU); on other
        // levels nothing is asked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestMissingPermissions(permissoes, ControleConveniosActivity.this);
        }

        // The field initializers built both references from this empty label. After
        // ImageUtils.loadEstablishmentId runs, they are rebuilt from HistoryKeys.pendingLabel as
        // it then stands. This must happen before onStart attaches convenioListListener to
        // convenioQuery.
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            ImageUtils.loadEstablishmentId(getApplicationContext());
            convenioQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("convenios");
            cobrancaConveniosQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("cobrancaConvenios");
        }

        conveniosSessao = new ConvenioService();
        convenioList = new ArrayList<>();

        // Replaces the whole list on every snapshot, so one listener serves both the full list
        // attached in onStart and the prefix query from the search box. Errors are ignored and
        // leave the list as it was.
        convenioListListener = new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                convenioList.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    convenioList.add(child.getValue(Agreement.class));
                }

                // cobrancaAdapter is only assigned further down, but this callback fires only
                // after the listener is attached in onStart or by the search box, when the adapter
                // already exists.
                cobrancaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(final DatabaseError error) {}
        };

        cobrancaAdapter = new ConvenioListAdapter(ControleConveniosActivity.this, convenioList);
        cobrancaListView.setAdapter(cobrancaAdapter);
        cobrancaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                convenioSelecionado = (Agreement) cobrancaListView.getItemAtPosition(position);

                // The callback must be detached from the previous record's query before
                // cobrancaQuery is replaced. Otherwise the old path would keep feeding the totals
                // alongside the new one.
                if (totalCallback != null) {
                    cobrancaQuery.removeEventListener(totalCallback);
                }

                // One callback instance serves every pick; only the query it listens to changes.
                // Example: picking X and then Y leaves it attached to cobrancaConvenios/Y only.
                if (totalCallback == null) {
                    totalCallback = new ConveniosTotalCallback(ControleConveniosActivity.this);
                }
                cobrancaQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("cobrancaConvenios").child(convenioSelecionado.getNome());
                cobrancaQuery.addValueEventListener(totalCallback);

                // Each pick resets the method to cash, keeping the checked radio button and
                // formaPagamento in step.
                emEspecieRadio.setChecked(true);
                formaPagamento = "Dinheiro";

                nomeConvenioText.setText(convenioSelecionado.getNome());
                contatoText.setText(convenioSelecionado.getNomeContato());
                dataCriacaoText.setText(DateUtils.formatDate("dd/MM/yyyy", convenioSelecionado.getDataInicio()));
                telefoneText.setText(convenioSelecionado.getTelefoneContato());

                pagamentoButton.setEnabled(true);
                pagamentoPorCarroButton.setEnabled(true);
                limparPagamentoButton.setEnabled(true);
                relatorioButton.setEnabled(true);

                // When other methods are enabled, the spinner takes the radio group's place. Its
                // list is rebuilt on every pick, and setting a fresh adapter returns the selection
                // to the first entry, "Em espécie".
                if (AppSettings.habilitarOutrasFormasPagamento) {
                    opcoesPagamentoSpinner.setVisibility(View.VISIBLE);
                    formaPgtoGroup.setVisibility(View.INVISIBLE);

                    opcoesPagamento = new ArrayList<String>();
                    // The items are added after the adapter is built; the adapter wraps this same
                    // list, so they still appear.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter(ControleConveniosActivity.this, android.R.layout.simple_spinner_item, opcoesPagamento);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    opcoesPagamento.add("Em espécie");
                    opcoesPagamento.add("Débito");
                    opcoesPagamento.add("Crédito");
                    opcoesPagamento.add("Em espécie + Crédito");
                    opcoesPagamento.add("Em espécie + Débito");
                    opcoesPagamento.add("Transferência");
                    opcoesPagamento.add("PIX");
                    opcoesPagamento.add("Boleto");
                    opcoesPagamento.add("Cheque");
                    opcoesPagamento.add("PicPay");
                    opcoesPagamento.add("Mercado Pago");
                    opcoesPagamento.add("Ticket Log");
                    opcoesPagamento.add("Outras opções de pagamento");
                    opcoesPagamentoSpinner.setAdapter(dataAdapter);
                } else {
                    opcoesPagamentoSpinner.setVisibility(View.INVISIBLE);
                    formaPgtoGroup.setVisibility(View.VISIBLE);
                }
            }
        });

        relatorioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is nothing to report when the amount reads "R$ 0,00" with no pending
                // vehicles, or when it reads just "R$", the placeholder written by the clear
                // button. Example: "R$ 0,00" with 2 pending still opens the dialog.
                if ((TextComparator.textMatches(valorText, "R$ 0,00") && quantidadePendentes == 0) || TextComparator.textMatches(valorText, "R$")) {
                    Toast.makeText(ControleConveniosActivity.this, "Não há dados para gerar relatório", Toast.LENGTH_LONG).show();
                } else {
                    // false selects the report-only wording of the save dialog rather than the
                    // payment flow.
                    mostrarDialogoSalvarRelatorio(ControleConveniosActivity.this, false);
                }
            }
        });

        pagamentoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the report check, this one does not treat the bare "R$" placeholder as
                // empty.
                if (TextComparator.textMatches(valorText, "R$ 0,00") && quantidadePendentes == 0) {
                    Toast.makeText(ControleConveniosActivity.this, "Não há veículos pendentes para pagamento", Toast.LENGTH_LONG).show();
                } else {
                    mostrarDialogoSalvarRelatorio(ControleConveniosActivity.this, true);
                }
            }
        });

        pagamentoPorCarroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextComparator.textMatches(valorText, "R$ 0,00") && quantidadePendentes == 0) {
                    Toast.makeText(ControleConveniosActivity.this, "Não há veículos pendentes para pagamento", Toast.LENGTH_LONG).show();
                } else {
                    Intent it = new Intent(ControleConveniosActivity.this, PagamentoConvenioPorCarroActivity.class);
                    it.putExtra("nomeConvenio", convenioSelecionado.getNome());

                    if (AppSettings.habilitarOutrasFormasPagamento) {
                        // The spinner text becomes the method. Only the exact text "Em espécie" is
                        // renamed to "Dinheiro", matching what the cash radio button sets.
                        // Example: "Em espécie + Débito" passes unchanged.
                        formaPagamento = opcoesPagamentoSpinner.getSelectedItem().toString();

                        if (formaPagamento.equals("Em espécie")) {
                            formaPagamento = "Dinheiro";
                        }
                    }

                    // Without the spinner, this sends the value last set by a radio click or by
                    // the item pick.
                    it.putExtra("formaPagamento", formaPagamento);
                    startActivity(it);
                }
            }
        });

        limparPagamentoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the placeholder texts, disables the action buttons and hides both
                // method selectors. The "R$" written here is what the report button recognises as
                // no data.
                nomeConvenioText.setText("Nome convênio");
                contatoText.setText("Contato");
                telefoneText.setText("Celular");
                valorText.setText("R$");
                dataCriacaoText.setText("");

                pagamentoButton.setEnabled(false);
                pagamentoPorCarroButton.setEnabled(false);
                limparPagamentoButton.setEnabled(false);
                relatorioButton.setEnabled(false);
                formaPgtoGroup.setVisibility(View.INVISIBLE);
                opcoesPagamentoSpinner.setVisibility(View.INVISIBLE);
            }
        });

        // Each radio button writes the method on click rather than on group check change. Only
        // user taps change formaPagamento; the setChecked call in the item click does not fire
        // these.
        emEspecieRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                formaPagamento = "Dinheiro";
            }
        });

        debitoRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                formaPagamento = "Débito";
            }
        });

        creditoRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                formaPagamento = "Crédito";
            }

        });

        pixRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                formaPagamento = "PIX";
            }

        });

        procurarEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String nomeConvenio = procurarEditText.getText().toString();

                // Prefix search: matches every name that starts with the typed text
                convenioQuery.removeEventListener(convenioListListener);
                convenioQuery.orderByChild("nome").startAt(nomeConvenio).endAt(nomeConvenio + "\uf8ff").addValueEventListener(convenioListListener);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
        });
    }

    /**
     * Shows the report text with a print button. Printing happens only when a printer has been
     * configured, and connects first if not connected. Exceptions are only written to the stack
     * trace, so the user sees the printing toast but no error.
     */
    public final void imprimirRelatorio(final String relat) {
        final AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setTitle("Relatório do convênio");
        d.setMessage(relat);
        d.setIcon(android.R.drawable.ic_dialog_info);
        d.setPositiveButton("Imprimir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AppSettings.configurouImpressora) {
                    try {
                        if (!BluetoothPrinter.isConnected()) {
                            BluetoothPrinter.connectPrinter();
                        }

                        Toast.makeText(ControleConveniosActivity.this, "Imprimindo relatório...", Toast.LENGTH_SHORT).show();
                        ReceiptPrinter.printText(relat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        d.setNegativeButton("Cancelar", new CancelClickListener());
        d.setCancelable(true);
        d.show();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each prepare, so item 200 appears only while AppState.userName
        // equals "administrador".
        menu.clear();

        if (AppState.userName.equals("administrador")) {
            menu.add(0, 200, 0, "Relatório de pagamentos em aberto");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The superclass result is discarded; this switch alone decides the return value.
        super.onOptionsItemSelected(menuItem);

        switch (menuItem.getItemId()) {
            // Returns true for item 200 even when permission is not granted, so the selection is
            // consumed without loading a report.
            case 200:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    // The requester's return value is used as "already granted" and is read again
                    // each time the item is chosen.
                    permissaoConcedida = PermissionHelper.requestMissingPermissions(permissoes, ControleConveniosActivity.this);
                }

                if (permissaoConcedida) {
                    if (relatorioDataListener != null) {
                        cobrancaConveniosQuery.removeEventListener(relatorioDataListener);
                    }
                    relatorioDataListener = new ConveniosRelatorioCallback(ControleConveniosActivity.this);
                    // Registers a persistent listener each time the item is chosen, after removing
                    // the previous one. The latest is kept in relatorioDataListener and removed in onStop.
                    cobrancaConveniosQuery.orderByChild("convenio").addValueEventListener(relatorioDataListener);
                }

                return true;

            default:
                return false;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Attached here and removed in onStop, so the list only updates while the screen is
        // visible.
        convenioQuery.addValueEventListener(convenioListListener);

        // Reattaches the total listener to the last picked record's query, matching its removal in
        // onStop.
        if (totalCallback != null) {
            cobrancaQuery.addValueEventListener(totalCallback);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        convenioQuery.removeEventListener(convenioListListener);

        if (totalCallback != null) {
            cobrancaQuery.removeEventListener(totalCallback);
        }

        // pagamentoListener is only set once carregarCobrancas has run; the null check covers a
        // stop before any payment or report was loaded.
        if (pagamentoListener != null) {
            pagamentoQuery.removeEventListener(pagamentoListener);
        }

        if (relatorioDataListener != null) {
            cobrancaConveniosQuery.removeEventListener(relatorioDataListener);
        }
    }

    /**
     * aoEfetuarPagamento picks the wording. true asks about saving while paying; false asks about
     * a report-only export, naming PDF as well when AppSettings.habilitarPDF is set. Both buttons
     * receive the same flag, so it carries over whichever answer is given. Cancelling the dialog
     * without a button reaches neither listener.
     */
    public static void mostrarDialogoSalvarRelatorio(final ControleConveniosActivity activity, final boolean aoEfetuarPagamento) {
        final AlertDialog.Builder d = new AlertDialog.Builder(activity);

        if (aoEfetuarPagamento) {
            d.setTitle("Salvar o relatório");
            d.setMessage("Salvar o relatório em um arquivo ao efetuar o pagamento?");
        } else {
            d.setTitle("Relatório em arquivo");

            if (AppSettings.habilitarPDF) {
                d.setMessage("Salvar o relatório em arquivos XLS e PDF?");
            } else {
                d.setMessage("Salvar o relatório em um arquivo XLS?");
            }
        }

        d.setIcon(android.R.drawable.ic_dialog_info);
        d.setPositiveButton("Sim", new ConvenioConfirmListener(activity, aoEfetuarPagamento));
        d.setNegativeButton("Não", new ConveniosConfirmListener(activity, aoEfetuarPagamento));
        d.setCancelable(true);
        d.show();
    }

    /**
     * Only Sim hands off, to ConvenioPaymentClickListener with the activity; cancelling the dialog
     * reaches no listener.
     */
    public static void mostrarDialogoConfirmarPagamento(final ControleConveniosActivity activity) {
        final AlertDialog.Builder d = new AlertDialog.Builder(activity);
        d.setTitle("Pagamento");
        d.setMessage("Confirma a realização do pagamento?");
        d.setIcon(android.R.drawable.ic_dialog_info);
        d.setPositiveButton("Sim", new ConvenioPaymentClickListener(activity));
        d.setNegativeButton("Não", new NoOpDialogListener());
        d.setCancelable(true);
        d.show();
    }

    /**
     * Stores the listener and its query on the activity before reading, so onStop can detach them.
     * The read happens once, ordered by dataOrdenacao, under the selected record's node, so
     * convenioSelecionado must be set. The flag order differs: this method takes salvarRelatorio
     * first, while AgreementReport receives aoEfetuarPagamento first.
     */
    public static void carregarCobrancas(final ControleConveniosActivity activity, final boolean salvarRelatorio, final boolean aoEfetuarPagamento) {
        activity.pagamentoListener = new AgreementReport(activity, aoEfetuarPagamento, salvarRelatorio);
        activity.pagamentoQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("cobrancaConvenios").child(activity.convenioSelecionado.getNome());
        activity.pagamentoQuery.orderByChild("dataOrdenacao").addListenerForSingleValueEvent(activity.pagamentoListener);
    }

    /**
     * Writes row 0 from left to right, advancing col by one per heading, so each optional flag
     * shifts every later column. Example: with all flags off there are 13 headings in columns 0 to
     * 12; with all on there are 22. Data rows must test the same flags in the same order to line
     * up with these headings.
     */
    public static void escreverCabecalho(final ControleConveniosActivity activity, final ReportExporter excel) {
        int col = 0;

        excel.addStyledCell(col++, 0, "PLACA");
        excel.addStyledCell(col++, 0, "SERVIÇO(S)");

        if (AppState.dataLoaded) {
            excel.addStyledCell(col++, 0, "PRODUTOS");
        }

        excel.addStyledCell(col++, 0, "DATA ENTRADA");
        excel.addStyledCell(col++, 0, "HORA ENTRADA");
        excel.addStyledCell(col++, 0, "DATA SAÍDA");
        excel.addStyledCell(col++, 0, "HORA SAÍDA");
        excel.addStyledCell(col++, 0, "PERMANÊNCIA");
        excel.addStyledCell(col++, 0, "CANCELADO");
        excel.addStyledCell(col++, 0, "TOTAL");
        excel.addStyledCell(col++, 0, "DESCONTO");

        if (AppSettings.habilitarObservacoes) {
            excel.addStyledCell(col++, 0, "OBSERVAÇÕES");
        }

        excel.addStyledCell(col++, 0, "AGENDADO");
        excel.addStyledCell(col++, 0, "FUNC ENTRADA");
        excel.addStyledCell(col++, 0, "FUNC SAÍDA");

        if (AppSettings.informarFuncionario) {
            excel.addStyledCell(col++, 0, "FUNC SERVIÇO");
        }

        if (AppSettings.habilitarQuilometragem) {
            excel.addStyledCell(col++, 0, "KM");
        }

        if (AppSettings.modeloCorVeiculo) {
            excel.addStyledCell(col++, 0, "MODELO");
            excel.addStyledCell(col++, 0, "COR");
            excel.addStyledCell(col++, 0, "TAMANHO");
        }

        if (AppSettings.inicioFimServico) {
            excel.addStyledCell(col++, 0, "INÍCIO SERVIÇO");
            excel.addStyledCell(col++, 0, "FIM SERVIÇO");
        }
    }

    /**
     * Sim prints the receipt for the selected record, using valorTotal and the given method, date
     * and time; either button then finishes the activity. The formaPagamento parameter hides the
     * field of the same name.
     */
    public final void mostrarDialogoSegundaVia(final String formaPagamento, final String data, final String hora) {
        dialogBuilder = new AlertDialog.Builder(ControleConveniosActivity.this);
        dialogBuilder.setTitle("Imprimir 2ª via");
        dialogBuilder.setMessage("Deseja imprimir a 2ª do comprovante de pagamento?");
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        dialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(ControleConveniosActivity.this, "Imprimindo 2ª via...", Toast.LENGTH_SHORT).show();

                ReceiptPrinter.printPaymentReceipt(convenioSelecionado, valorTotal,
                        formaPagamento, data, hora);

                finish();
            }
        });
        dialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Copies a CarDto into a new Car. Optional fields are carried only when their setting is on,
     * so with a flag off those Car fields keep their defaults.
     */
    public final Car converterCobranca(final CarDto cobranca) {
        Car c = new Car();
        c.setPlaca(cobranca.getPlaca());
        c.setNoEstacionamento(cobranca.getNoEstacionamento());
        c.setTotalAcessos(cobranca.getTotalAcessos());
        c.setNumeroAcessos(cobranca.getNumeroAcessos());
        c.setTamanho(cobranca.getTamanho());
        c.setFuncionarioEntrada(cobranca.getFuncionarioEntrada());
        c.setFuncionarioSaida(cobranca.getFuncionarioSaida());

        if (AppSettings.informarFuncionario) {
            c.setFuncionarioServico(cobranca.getFuncionarioServico());
        }

        if (AppSettings.habilitarObservacoes) {
            c.setObservacoes(cobranca.getObservacoes());
        }

        if (AppState.paymentEnabled) {
            c.setConvenio(cobranca.getConvenio());
        }

        c.setId(cobranca.getNumero());
        c.setNomeCliente(cobranca.getNomeCliente());
        c.setCelularCliente(cobranca.getCelularCliente());
        c.setEnviarSMS(cobranca.isEnviarSMS());
        c.setHoraEntrada(DateUtils.parseDateLoose(cobranca.getDataEntrada()));
        c.setFormaPagamento(cobranca.getFormaPagamento());
        c.setValorEmServicos(cobranca.getValorEmServicos());
        c.setCustoEmServicos(cobranca.getCustoEmServicos());
        c.setServicos(cobranca.getServicos());
        c.setDataAniversario(cobranca.getDataAniversario());
        c.setDataOrdenacao(cobranca.getDataOrdenacao());
        c.setDataSaida(cobranca.getDataSaida());
        c.setEmail(cobranca.getEmail());
        c.setEndereco(cobranca.getEndereco());
        c.setDelivery(cobranca.isDelivery());
        c.setPontoReferencia(cobranca.getPontoReferencia());

        // Resets the visit count when it exceeds the promotion threshold and the services include
        // the gift service. Example: with threshold 10, a count of 11 and servicoBrinde among the
        // services gives 0; a count of 10 is kept because the test is strict.
        if (c.getNumeroAcessos() > PromotionConfig.numeroAcessos && cobranca.getServicos().contains(PromotionConfig.servicoBrinde)) {
            c.setNumeroAcessos(0);
        }

        // Products and their value are copied together, and only when a product list exists.
        if (cobranca.getProdutosSelecionados() != null) {
            c.setProdutosSelecionados(cobranca.getProdutosSelecionados());
            c.setValorEmProdutos(cobranca.getValorEmProdutos());
        }

        c.setValorRecebido(cobranca.getValorRecebido());

        if (AppSettings.modeloCorVeiculo) {
            c.setModelo(cobranca.getModelo());
            c.setCor(cobranca.getCor());
        }

        if (AppSettings.inicioFimServico) {
            c.setInicioServico(cobranca.getInicioServico());
            c.setFimServico(cobranca.getFimServico());
        }

        return c;
    }

    /**
     * These static accessors let objects that receive the activity read and change the shared
     * screen state.
     */
    public static TextView getValorText(ControleConveniosActivity activity) {
        return activity.valorText;
    }

    public static int getQuantidadePendentes(ControleConveniosActivity activity) {
        return activity.quantidadePendentes;
    }

    public static void zerarQuantidadePendentes(ControleConveniosActivity activity) {
        activity.quantidadePendentes = 0;
    }

    // Returns the count before it is incremented
    public static int incrementarQuantidadePendentes(ControleConveniosActivity activity) {
        // Example: with 3 pending, returns 3 and leaves the field at 4.
        return activity.quantidadePendentes++;
    }

    public static Agreement getConvenioSelecionado(ControleConveniosActivity activity) {
        return activity.convenioSelecionado;
    }

    public static double getValorTotal(ControleConveniosActivity activity) {
        return activity.valorTotal;
    }

    /**
     * Returns the value it stored, so a call can be used like an assignment expression.
     */
    public static double setValorTotal(ControleConveniosActivity activity, double valorTotal) {
        activity.valorTotal = valorTotal;
        return valorTotal;
    }

    public static Locale getLocale(ControleConveniosActivity activity) {
        return activity.locale;
    }

    public static ArrayList getAcessos(ControleConveniosActivity activity) {
        return activity.acessos;
    }

    public static ArrayList setAcessos(ControleConveniosActivity activity, ArrayList acessos) {
        activity.acessos = acessos;
        return acessos;
    }

    public static StringBuilder getRelatorio(ControleConveniosActivity activity) {
        return activity.relatorio;
    }

    public static StringBuilder setRelatorio(ControleConveniosActivity activity, StringBuilder relatorio) {
        activity.relatorio = relatorio;
        return relatorio;
    }

    /**
     * Delegates to imprimirRelatorio, which shows the print dialog for the given text.
     */
    public static void exibirRelatorio(ControleConveniosActivity activity, String relat) {
        activity.imprimirRelatorio(relat);
    }

}

/*
 * Shows the cars stored under the "patio" child of a Firebase Realtime Database path, and lets the
 * user search them, sort them, step through entry dates and open one car's exit screen. One
 * ValueEventListener, dataListener, refills the shared cars list that CarListAdapter displays.
 * Every search, sort and date handler detaches it from searchQuery and attaches it to a new
 * ordered query, and onStart and onStop attach and detach it. The dates list, dateIndex,
 * dateOffset and dateNavigated are shared between that listener and the arrow buttons, and they
 * decide which day's cars are listed. Tapping a car copies it into a CarDto for SaidaActivity, and
 * a menu shown only to the "administrador" user offers a code-confirmed exit of every car and a
 * report.
 */
package com.mellatra.meulavajato.activity;

import app.settings.AppSettings;
import app.settings.DateUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.carwash.PermissionHelper;

import app.budget.CarListAdapter;
import app.dto.CarDto;
import app.parking.model.Car;

import app.listeners.NoOpDialogClickListener;
import app.listeners.PatioPasswordDialogListener;
import app.listeners.PatioRefreshCallback;
import app.listeners.PatioReportCallback;
import app.listeners.ProdutoRowMapper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Date;

import app.firebase.DatabaseRoot;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class PatioActivity extends AppCompatActivity {
    /**
     * Starting value for dateIndex and dateOffset each time the rebuild path of dataListener
     * recomputes them.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * All three hold the same path: searchQuery feeds the list, pendingQuery is detached in
     * onStop, and exitQuery feeds the report from the menu.
     */
    public DatabaseReference searchQuery, pendingQuery, exitQuery;
    public ValueEventListener dataListener;
    /**
     * Only detached in onStop, and only when it is not null.
     */
    public PatioRefreshCallback pendingListener;
    public PatioReportCallback saidaListener;

    /**
     * The list given to CarListAdapter; dataListener clears and refills this same instance so the
     * adapter sees each change after notifyDataSetChanged.
     */
    public ArrayList<Car> cars;
    public ArrayList<Car> allCars;
    public CarListAdapter carAdapter;

    public EditText searchField;

    public RadioButton plateRadio;
    public TextView dateLabel;
    public ImageView previousDateButton, nextDateButton;

    public ListView carList;
    public Toolbar toolbar;
    public Spinner sortSpinner;

    public ArrayList<String> sortOptions;

    /**
     * dateIndex is the position in dates of the day being shown; dateOffset is the position of the
     * current day, so dateIndex == dateOffset means the user is on today.
     */
    public int dateIndex = 0, dateOffset = 0;
    /**
     * Distinct day labels in insertion order, not sorted; nothing shown clears it, so it keeps
     * growing across data deliveries.
     */
    public ArrayList<String> dates = new ArrayList<>();

    /**
     * dateNavigated makes the next data delivery filter by dates.get(dateIndex) and is reset right
     * after; sortChanged becomes true the first time a non-date sort is chosen and is never set
     * back to false.
     */
    public boolean dateNavigated, permissionGranted = true, sortChanged;

    public String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * exitCode holds the confirmation code shown in the exit-all dialog, kept on the activity that
     * is handed to PatioPasswordDialogListener.
     */
    public String lastValue, exitCode;

    /**
     * Any local broadcast with action "meuFiltro" closes this screen; it is registered at the end
     * of onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * The references are built from HistoryKeys.pendingLabel as it is at construction time, before
     * onCreate; onCreate rebuilds them when that label turns out to be null or empty.
     */
    public PatioActivity() {
        this.searchQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
        // One more reference is built here and not kept
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
        this.pendingQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
        this.exitQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patio);

        this.toolbar = findViewById(R.id.toolbar_patio);
        this.carList = findViewById(R.id.listaCarrosId);
        this.searchField = findViewById(R.id.et_Busca);
        final RadioButton opcaoNumero = findViewById(R.id.rbOpcaoNumero);
        this.plateRadio = findViewById(R.id.rbOpcaoPlaca);
        this.dateLabel = findViewById(R.id.tv_patio_data_atual);
        this.previousDateButton = findViewById(R.id.iv_botao_data_anterior);
        this.nextDateButton = findViewById(R.id.iv_botao_data_seguinte);
        this.sortSpinner = findViewById(R.id.sp_opcoes_para_ordenacao);

        this.toolbar.setTitle("Pátio");
        this.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        this.setSupportActionBar(this.toolbar);

        // ImageUtils.loadEstablishmentId must run before the references are rebuilt, because the
        // new paths read HistoryKeys.pendingLabel again.
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            ImageUtils.loadEstablishmentId(this.getApplicationContext());

            this.searchQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
            this.pendingQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
            this.exitQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
        }

        this.sortOptions = new ArrayList<>();
        // ArrayAdapter keeps the list it is given, so options added after this line still appear
        // in the spinner.
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.sortOptions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.sortOptions.add("Data/Hora de entrada");
        this.sortOptions.add("Nome do cliente");
        this.sortOptions.add("Tamanho do veículo");

        // The optional options depend on settings flags; the spinner listener matches on these
        // exact label strings, so a label changed here must be changed there too.
        if (AppSettings.modeloCorVeiculo)
            this.sortOptions.add("Modelo do veículo");

        if (AppState.paymentEnabled)
            this.sortOptions.add("Convênio");

        if (AppSettings.habilitarPrevisaoEntrega)
            this.sortOptions.add("Previsão de entrega");

        if (AppSettings.informarFuncionario)
            this.sortOptions.add("Meus atendimentos");

        this.sortSpinner.setAdapter(dataAdapter);
        // The first label shows AppState.endDate in dd/MM/yyyy, the same form the listener uses
        // for foundDate and for the dates entries.
        ImageUtils.setDefaultEndDate();
        final String date = DateUtils.formatDate("dd/MM/yyyy", AppState.endDate);
        this.dateLabel.setText(date);

        // Typed letters are upper-cased, so the plate prefix query is run with upper-case text.
        this.searchField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        this.cars = new ArrayList<>();

        // Has two paths: after an arrow tap (dateNavigated) it only filters cars for the chosen
        // day; otherwise it rebuilds dates, recomputes dateIndex and dateOffset, sets arrow
        // visibility, and lists the cars.
        this.dataListener = new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first, so each delivery replaces the list rather than adding to it.
                cars.clear();

                // Filter the cars according to the date set on the pátio
                if (dateNavigated) {
                    // All comparisons are plain string equality, so a diaEntrada only matches when
                    // it is written in the same dd/MM/yyyy form as the dates entries.
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        final Car dmp = child.getValue(Car.class);

                        // On today's position the list also keeps cars without diaEntrada and cars
                        // with noEstacionamento equal to 1, whatever day they entered.
                        if (dateIndex == dateOffset) {
                            if (dmp.getDiaEntrada() == null || dmp.getDiaEntrada().equals(dates.get(dateIndex)) || dmp.getNoEstacionamento() == 1)
                                cars.add(dmp);
                        } else {
                            if (dmp.getDiaEntrada() != null) {
                                if (dmp.getDiaEntrada().equals(dates.get(dateIndex)))
                                    cars.add(dmp);
                            } else {
                                // For past or future days, a car without diaEntrada is placed by
                                // formatting its horaEntrada as dd/MM/yyyy.
                                if (DateUtils.formatDate("dd/MM/yyyy", dmp.getHoraEntrada()).equals(dates.get(dateIndex)))
                                    cars.add(dmp);
                            }
                        }
                    }

                    // Back to the full reload on the next update
                    dateNavigated = false;
                    carAdapter.notifyDataSetChanged();
                } else {
                    // The end date is reset on every full rebuild, so foundDate tracks the current
                    // day each time data arrives.
                    ImageUtils.setDefaultEndDate();

                    final String foundDate = DateUtils.formatDate("dd/MM/yyyy", AppState.endDate);

                    Date entryDate;

                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        final Car dmp = child.getValue(Car.class);
                        entryDate = dmp.getHoraEntrada();

                        // Adds today's label when a car entered at or after AppState.endDate, i.e.
                        // when endDate minus entry time is zero or negative.
                        if (AppState.endDate.getTime() - entryDate.getTime() <= 0 && !dates.contains(foundDate))
                            dates.add(foundDate);

                        // Also add the car's entry day, when it has one
                        if (dmp.getDiaEntrada() != null) {
                            // Tests the list's toString text for a substring, not the list itself,
                            // so an entry day already inside that text is not added a second time.
                            if (!dates.toString().contains(dmp.getDiaEntrada()))
                                dates.add(dmp.getDiaEntrada());
                        }
                    }

                    // Make sure the current day is among the dates
                    if (!dates.contains(foundDate))
                        dates.add(foundDate);

                    // Remember a date the user moved to. dates only grows, so its index still holds.
                    final boolean onOtherDate = dateIndex != dateOffset;
                    final int shownIndex = dateIndex;

                    // Start from the first date
                    dateIndex = DEFAULT_VALUE;
                    // The walk leaves both indices on foundDate's position: with dates = [day A,
                    // today], both end at 1. With a single date the walk is skipped, both stay 0,
                    // and both arrows are hidden.
                    dateOffset = DEFAULT_VALUE;

                    // Move the index to the current day
                    if (dates.size() != 1)
                        while (!dates.get(dateIndex).equals(foundDate)) {
                            dateIndex++;
                            dateOffset++;
                        }
                    else {
                        // There is only one date, so hide the navigation buttons
                        previousDateButton.setVisibility(View.INVISIBLE);
                        nextDateButton.setVisibility(View.INVISIBLE);
                    }

                    // Stay on the date the user moved to
                    if (onOtherDate)
                        dateIndex = shownIndex;

                    // This path only hides arrows; they become visible again from the arrow
                    // handlers or the date sort option.
                    if (dateIndex == 0)
                        previousDateButton.setVisibility(View.INVISIBLE);

                    if (dateIndex == dates.size() - 1)
                        nextDateButton.setVisibility(View.INVISIBLE);

                    // Third pass over the same snapshot: a car is skipped only when it has a
                    // diaEntrada, that day differs from the shown day, and noEstacionamento is not
                    // 1; cars without diaEntrada are always listed here.
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        final Car dmp = child.getValue(Car.class);

                        // Cars still on the parking lot are always listed
                        if (dmp.getDiaEntrada() != null && !dmp.getDiaEntrada().equals(dates.get(dateIndex)) && dmp.getNoEstacionamento() != 1)
                            continue;

                        cars.add(dmp);
                    }

                    carAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public final void onCancelled(DatabaseError databaseError) {

            }
        };

        // The adapter is built on the same cars instance the listener refills.
        this.carAdapter = new CarListAdapter(this, this.cars, new Date(), this);
        this.carList.setAdapter(this.carAdapter);
        this.carList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is the Car from the adapter at that position.
                final Car selectedCar = (Car) carList.getItemAtPosition(position);

                // Armazenar todos os dados do carro selecionado
                final CarDto carroRegistro = new CarDto();

                carroRegistro.setNumero(selectedCar.getId());
                carroRegistro.setPlaca(selectedCar.getPlaca());
                carroRegistro.setTamanho(selectedCar.getTamanho());
                carroRegistro.setFuncionarioEntrada(selectedCar.getFuncionarioEntrada());
                carroRegistro.setDataOrdenacao(selectedCar.getDataOrdenacao());
                carroRegistro.setAgendado(selectedCar.isAgendado());
                carroRegistro.setHistoricoServicos(selectedCar.getHistoricoServicos());
                carroRegistro.setEmail(selectedCar.getEmail());
                carroRegistro.setEndereco(selectedCar.getEndereco());
                carroRegistro.setDelivery(selectedCar.isDelivery());
                carroRegistro.setPontoReferencia(selectedCar.getPontoReferencia());
                carroRegistro.setFotoEntrada(selectedCar.isFotoEntrada());
                carroRegistro.setFotosAvarias(selectedCar.getFotosAvarias());

                if (selectedCar.getInfoAuxiliar() != null)
                    carroRegistro.setInfoAuxiliar(selectedCar.getInfoAuxiliar());

                if (selectedCar.getProdutosSelecionados() != null) {
                    carroRegistro.setProdutosSelecionados(selectedCar.getProdutosSelecionados());
                    carroRegistro.setValorEmProdutos(selectedCar.getValorEmProdutos());
                    carroRegistro.setCustoEmProdutos(selectedCar.getCustoEmProdutos());
                }

                if (AppSettings.informarFuncionario) {
                    carroRegistro.setFuncionarioServico(selectedCar.getFuncionarioServico());
                    carroRegistro.setIdFuncionarioServico(selectedCar.getIdFuncionarioServico());
                }

                if (AppSettings.habilitarAvarias)
                    carroRegistro.setAvarias(selectedCar.getAvarias());

                if (AppSettings.habilitarObservacoes)
                    carroRegistro.setObservacoes(selectedCar.getObservacoes());

                if (AppSettings.habilitarPrisma)
                    carroRegistro.setPrisma(selectedCar.getPrisma());

                if (AppSettings.habilitarQuilometragem)
                    carroRegistro.setQuilometragem(selectedCar.getQuilometragem());

                if (AppSettings.habilitarNomeCondutor)
                    carroRegistro.setNomeCondutor(selectedCar.getNomeCondutor());

                if (AppSettings.imprimirCPFCNPJRPS)
                    carroRegistro.setCpfCnpj(selectedCar.getCpfCnpj());

                if (AppState.paymentEnabled)
                    carroRegistro.setConvenio(selectedCar.getConvenio());

                if (AppSettings.habilitarPrevisaoEntrega) {
                    carroRegistro.setDataPrevisaoEntrega(selectedCar.getDataPrevisaoEntrega());
                    carroRegistro.setHoraPrevisaoEntrega(selectedCar.getHoraPrevisaoEntrega());
                    carroRegistro.setPrevisaoEntrega(selectedCar.getPrevisaoEntrega());
                }

                // Uses Date.toString, so the entry time is passed in that default form, not
                // dd/MM/yyyy.
                carroRegistro.setDataEntrada(selectedCar.getHoraEntrada().toString());
                carroRegistro.setServicos(selectedCar.getServicos());
                carroRegistro.setValorEmServicos(selectedCar.getValorEmServicos());
                carroRegistro.setCustoEmServicos(selectedCar.getCustoEmServicos());
                // The total is recomputed from the two parts, e.g. 30 in services plus 12.5 in
                // products gives 42.5; the product value is read even when no products were copied
                // above.
                carroRegistro.setValorTotal(selectedCar.getValorEmServicos() + selectedCar.getValorEmProdutos());
                carroRegistro.setCelularCliente(selectedCar.getCelularCliente());
                carroRegistro.setNomeCliente(selectedCar.getNomeCliente());
                carroRegistro.setEnviarSMS(selectedCar.isEnviarSMS());
                carroRegistro.setDataAniversario(selectedCar.getDataAniversario());
                carroRegistro.setNumeroAcessos(selectedCar.getNumeroAcessos());
                carroRegistro.setTotalAcessos(selectedCar.getTotalAcessos());
                carroRegistro.setNoEstacionamento(selectedCar.getNoEstacionamento());

                if (AppSettings.modeloCorVeiculo) {
                    carroRegistro.setModelo(selectedCar.getModelo());
                    carroRegistro.setCor(selectedCar.getCor());
                }

                if (AppSettings.inicioFimServico) {
                    carroRegistro.setInicioServico(selectedCar.getInicioServico());
                    carroRegistro.setFimServico(selectedCar.getFimServico());
                }

                // Abre a tela de saída
                final Intent i = new Intent(PatioActivity.this, SaidaActivity.class);
                // The DTO travels as an Intent extra, so CarDto has to be a type putExtra accepts.
                i.putExtra("carroRegistro", carroRegistro);
                startActivity(i);
            }
        });

        // Add filter to EditText
        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change detaches dataListener and attaches it again with a query built for
                // the chosen search mode.
                final String text = searchField.getText().toString();
                searchQuery.removeEventListener(dataListener);

                // Check if the selected option is plate, if not, check if it's an integer
                if (plateRadio.isChecked()) {
                    searchQuery
                            .orderByChild("placa")
                            .startAt(text)
                            .endAt(text + "\uf8ff")
                            .addValueEventListener(dataListener);
                } else {
                    // Integer.parseInt throws on the empty string, so an empty field counts as not
                    // an integer and falls back to listing by placa.
                    boolean isInteger = false;
                    try {
                        Integer.parseInt(text);
                        isInteger = true;
                    } catch (Exception e) {
                    }

                    if (!isInteger)
                        searchQuery
                                .orderByChild("placa")
                                .addValueEventListener(dataListener);

                    // The id prefix query is attached whenever this check allows it; for text that
                    // is not an integer, both the placa and the id orderings end up feeding
                    // dataListener.
                    if (!ProdutoRowMapper.textMatches(searchField, ""))
                        searchQuery
                                .orderByChild("id")
                                .startAt(text)
                                .endAt(text + "\uf8ff")
                                .addValueEventListener(dataListener);
                }
            }
        });

        // Listener for the dates
        this.previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Stepping back shows the previous label, re-enables the next arrow and hides the
                // previous arrow at position 0.
                dateIndex--;

                dateLabel.setText(dates.get(dateIndex));

                nextDateButton.setVisibility(View.VISIBLE);
                if (dateIndex == 0)
                    previousDateButton.setVisibility(View.INVISIBLE);

                // Set before re-attaching so the delivery this attach triggers filters by the
                // chosen day instead of rebuilding dates.
                dateNavigated = true;
                searchQuery.removeEventListener(dataListener);

                searchQuery
                        .orderByChild("dataOrdenacao")
                        .addValueEventListener(dataListener);
            }
        });

        this.nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dateIndex++;

                dateLabel.setText(dates.get(dateIndex));

                previousDateButton.setVisibility(View.VISIBLE);
                // Mirror of the previous-date handler: at the last entry of dates the next arrow
                // is hidden.
                if (dateIndex == dates.size() - 1)
                    nextDateButton.setVisibility(View.INVISIBLE);

                dateNavigated = true;
                searchQuery.removeEventListener(dataListener);

                searchQuery
                        .orderByChild("dataOrdenacao")
                        .addValueEventListener(dataListener);
            }
        });

        this.sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Choosing the entry-date option only reorders when another option was picked
                // earlier; before that, onStart has already attached the dataOrdenacao ordering.
                if (sortSpinner.getSelectedItem().toString().equals("Data/Hora de entrada") && sortChanged) {
                    previousDateButton.setVisibility(View.VISIBLE);
                    nextDateButton.setVisibility(View.VISIBLE);
                    dateLabel.setVisibility(View.VISIBLE);

                    searchQuery.removeEventListener(dataListener);
                    searchQuery.orderByChild("dataOrdenacao").addValueEventListener(dataListener);
                } else if (sortSpinner.getSelectedItem().toString().equals("Nome do cliente")) {
                    sortChanged = true;
                    previousDateButton.setVisibility(View.INVISIBLE);
                    nextDateButton.setVisibility(View.INVISIBLE);
                    dateLabel.setVisibility(View.INVISIBLE);
                    searchQuery.removeEventListener(dataListener);
                    searchQuery.orderByChild("nomeCliente").addValueEventListener(dataListener);
                } else if (sortSpinner.getSelectedItem().toString().equals("Modelo do veículo")) {
                    sortChanged = true;
                    previousDateButton.setVisibility(View.INVISIBLE);
                    nextDateButton.setVisibility(View.INVISIBLE);
                    dateLabel.setVisibility(View.INVISIBLE);
                    searchQuery.removeEventListener(dataListener);
                    searchQuery.orderByChild("modelo").addValueEventListener(dataListener);
                } else if (sortSpinner.getSelectedItem().toString().equals("Convênio")) {
                    sortChanged = true;
                    previousDateButton.setVisibility(View.INVISIBLE);
                    nextDateButton.setVisibility(View.INVISIBLE);
                    dateLabel.setVisibility(View.INVISIBLE);
                    searchQuery.removeEventListener(dataListener);
                    searchQuery.orderByChild("convenio").addValueEventListener(dataListener);
                } else if (sortSpinner.getSelectedItem().toString().equals("Previsão de entrega")) {
                    sortChanged = true;
                    previousDateButton.setVisibility(View.INVISIBLE);
                    nextDateButton.setVisibility(View.INVISIBLE);
                    dateLabel.setVisibility(View.INVISIBLE);
                    searchQuery.removeEventListener(dataListener);
                    searchQuery.orderByChild("previsaoEntrega").addValueEventListener(dataListener);
                } else if (sortSpinner.getSelectedItem().toString().equals("Meus atendimentos")) {
                    sortChanged = true;
                    previousDateButton.setVisibility(View.INVISIBLE);
                    nextDateButton.setVisibility(View.INVISIBLE);
                    dateLabel.setVisibility(View.INVISIBLE);
                    searchQuery.removeEventListener(dataListener);
                    // Lists only cars whose idFuncionarioServico equals AppState.userAddress, with
                    // the date controls hidden.
                    searchQuery.orderByChild("idFuncionarioServico").equalTo(AppState.userAddress).addValueEventListener(dataListener);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Register the receiver that closes this screen
        LocalBroadcastManager.getInstance(this).registerReceiver(this.finishReceiver, new IntentFilter("meuFiltro"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Unregister the receiver that closes this screen
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.finishReceiver);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Item ids 1 and 200 are the ones added in onPrepareOptionsMenu.
        switch (item.getItemId()) {
            case 1:
                // A new code is drawn each time the dialog opens, and it is shown in the message
                // the user has to type back.
                this.exitCode = "" + ImageUtils.randomCode();

                final AlertDialog.Builder saidaTodosCarros = new AlertDialog.Builder(this);
                saidaTodosCarros.setTitle("Confirmar saída");
                saidaTodosCarros.setMessage("Deseja efetuar a saída de todos os veículos de uma vez?\n\nPara confirmar a saída, informe o código " + this.exitCode + " no espaço abaixo e clique em 'Sim'.");

                final EditText text = new EditText(this);
                text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                saidaTodosCarros.setView(text);
                saidaTodosCarros.setIcon(android.R.drawable.ic_dialog_alert);

                // The typed text is read from this EditText by the listener given this activity.
                saidaTodosCarros.setPositiveButton("Sim", new PatioPasswordDialogListener(this, text));
                saidaTodosCarros.setNegativeButton("Não", new NoOpDialogClickListener());
                saidaTodosCarros.show();
                return true;

            case 200:
                // The storage permission is only requested from API 23 up to, but not including,
                // API 33; if the helper returns false the flag records it, and the report query
                // still starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                    // Check the storage permission
                    if (!PermissionHelper.requestMissingPermissions(this.storagePermissions, PatioActivity.this))
                        this.permissionGranted = false;

                this.saidaListener = new PatioReportCallback(this);

                // The report callback is attached to exitQuery ordered by horaSaida's date field,
                // separately from the list's searchQuery.
                this.exitQuery
                        .orderByChild("/horaSaida/date")
                        .addValueEventListener(this.saidaListener);
                return true;

            default:
                return false;
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared on each call, so the two items are not added again every time the menu is
        // prepared.
        menu.clear();

        // Only the user named "administrador" gets the exit-all and report items.
        if (AppState.userName.equals("administrador")) {
            menu.add(0, 1, 0, "Saída de todos os carros");
            menu.add(0, 200, 0, "Gerar relatório do pátio");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    // Radio button click handler
    public void onRadioButtonClicked(View view) {
        // Switching between number and plate search changes the keyboard type and empties the
        // field.
        final boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.rbOpcaoNumero:
                if (checked) {
                    this.searchField.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Clearing the text runs the search watcher, which rebuilds the query for the
                    // new mode.
                    this.searchField.setText("");
                }
                break;

            case R.id.rbOpcaoPlaca:
                if (checked) {
                    this.searchField.setInputType(InputType.TYPE_CLASS_TEXT);
                    this.searchField.setText("");
                }
                break;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Attaches the default ordering whenever the screen becomes visible; the first delivery
        // takes the rebuild path and fills dates.
        this.searchQuery
                .orderByChild("dataOrdenacao")
                .addValueEventListener(this.dataListener);
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Detached on stop so the list stops receiving updates while hidden; onStart attaches it
        // again.
        this.searchQuery
                .removeEventListener(this.dataListener);

        if (this.pendingListener != null)
            this.pendingQuery.removeEventListener(this.pendingListener);
    }
}

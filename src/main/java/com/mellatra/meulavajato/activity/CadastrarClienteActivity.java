/*
 * Registers a car-wash client and vehicle, or edits one passed in as a CarDto, and writes the
 * record to the Firebase database under its plate. onCreate wires the form and masks the inputs.
 * When AppSettings.modeloCorVeiculo is set, it also adds model and color inputs, and in edit mode
 * it fills the fields from the record. The save handler normalizes the plate, validates plate,
 * name and phone, builds a Car, keeps the counters of the edited record, clears the form and
 * writes. The field tamanho holds the chosen vehicle size and carroEmEdicao decides between create
 * and update; onStop detaches the model listener that onCreate may attach.
 */
package com.mellatra.meulavajato.activity;

import app.settings.AppSettings;
import app.settings.DateUtils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.budget.ColorSpinnerAdapter;
import app.carwash.AppState;
import app.carwash.ImageUtils;
import app.carwash.ServiceItem;
import app.carwash.SharedLists;
import app.dto.CarDto;
import app.listeners.CadastrarClienteSpinnerListener;
import app.listeners.CorCatalogo;
import app.listeners.NoOpItemClickListener2;
import app.listeners.ViewUtils;
import app.parking.model.Car;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;

import app.firebase.DatabaseRoot;

import app.database.BancoDados;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.firebase.database.DatabaseReference;

/**
 * Form screen for a client and vehicle; most fields are public, so the listener classes that
 * receive this activity can reach them.
 */
public class CadastrarClienteActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public Button btSalvar;
    public Button btLimpar;
    public EditText etNomeCliente;
    public EditText etPlaca;
    public EditText etTelefone;
    public EditText etCpfCnpj;
    public EditText etAniversario;
    public EditText etEmail;
    public EditText etEndereco;
    public EditText etPontoReferencia;
    /**
     * Model input and color spinner exist only when AppSettings.modeloCorVeiculo is true;
     * otherwise they stay null.
     */
    public AutoCompleteTextView etModeloCarro;
    public RadioButton rbMoto;
    public RadioButton rbPequeno;
    public RadioButton rbIntermediario;
    public RadioButton rbGrande;
    public RadioButton rbPickup;
    public RadioButton rbSuv;
    public LinearLayout parentLayout;
    public Spinner spinnerCores = null;
    /**
     * Color chosen in the spinner, read on save as the car's color; nothing in this class assigns
     * it, so it is set from outside, such as by the spinner listener that is handed this activity.
     */
    public ServiceItem itemCor;
    /**
     * Record being edited, taken from the intent; non-null means save copies its history fields,
     * and it is set back to null after each save or reset.
     */
    public CarDto carroEmEdicao;

    public DatabaseReference modelosCarrosRef;
    public ArrayAdapter<String> modelosAdapter;
    /**
     * Listener for the car-model list, created only when AppState.modelos was null or empty at
     * creation, so onStop removes it only in that case.
     */
    public AppSettings carroSyncListener;


    public BancoDados carrosRepository;

    /**
     * Assigned near the end of onCreate, after the birthday click handler that uses it is
     * installed; the field is read only when the user clicks, by which time it is set.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Vehicle size saved with the car; "Pequeno" matches the radio button that both resets check.
     */
    public String tamanho = "Pequeno";


    /**
     * Método construtor
     */
    public CadastrarClienteActivity() {
        // Reference to the "modelosCarros" node, built at construction so it already exists before
        // onCreate and onStop use it.
        modelosCarrosRef = DatabaseRoot.getReference().child("modelosCarros");

    }

    /**
     * Cria activity
     *
     * @param savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastrar_cliente);

        //Configurar toolbar
        toolbar = findViewById(R.id.toolbar_cadastrar_cliente);


        etNomeCliente = findViewById(R.id.et_nome_cliente);
        etTelefone = findViewById(R.id.et_telefone_cliente);
        etPlaca = findViewById(R.id.et_placa_cliente);
        etCpfCnpj = findViewById(R.id.et_cpf_cnpj);
        etAniversario = findViewById(R.id.et_aniversario_cliente);
        etEmail = findViewById(R.id.et_email_cliente);
        etEndereco = findViewById(R.id.et_endereco_cliente);
        etPontoReferencia = findViewById(R.id.et_ponto_referencia_cliente);
        btSalvar = findViewById(R.id.bt_salvar_cliente);
        btLimpar = findViewById(R.id.bt_limpar);

        rbMoto = findViewById(R.id.rb_moto);
        rbPequeno = findViewById(R.id.rb_pequeno);
        rbIntermediario = findViewById(R.id.rb_intermediario);
        rbGrande = findViewById(R.id.rb_grande);
        rbPickup = findViewById(R.id.rb_pickup);
        rbSuv = findViewById(R.id.rb_suv);

        parentLayout = findViewById(R.id.parent_linear_layout);
        toolbar.setTitle("Cadastrar Cliente");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        ImageUtils.loadEstablishmentId(getApplicationContext());

        //Método para mascarar o telefone em tempo de execução
        SimpleMaskFormatter maskFone = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
        etTelefone.addTextChangedListener(new MaskTextWatcher(etTelefone, maskFone));

        //Método para mascarar a data de aniversário
        SimpleMaskFormatter maskData = new SimpleMaskFormatter("NN-NN-NNNN");
        etAniversario.addTextChangedListener(new MaskTextWatcher(etAniversario, maskData));


        // Every later use of the model input or color spinner is guarded by this same flag,
        // because those views are inflated only here.
        if (AppSettings.modeloCorVeiculo) {
            // The color list is static and shared, so it is filled only the first time; later
            // screens reuse it. The order of these calls sets the spinner positions that the edit
            // prefill uses, from "Sem cor" at 0 to "Rosa" at 10.
            if (SharedLists.serviceItems.isEmpty()) {
                CorCatalogo.addCor("Sem cor", R.drawable.sem_cor, SharedLists.serviceItems);
                CorCatalogo.addCor("Branco", R.drawable.branco, SharedLists.serviceItems);
                CorCatalogo.addCor("Cinza", R.drawable.cinza, SharedLists.serviceItems);
                CorCatalogo.addCor("Cinza escuro", R.drawable.cinza_escuro, SharedLists.serviceItems);
                CorCatalogo.addCor("Preto", R.drawable.preto, SharedLists.serviceItems);
                CorCatalogo.addCor("Vermelho", R.drawable.vermelho, SharedLists.serviceItems);
                CorCatalogo.addCor("Amarelo", R.drawable.amarelo, SharedLists.serviceItems);
                CorCatalogo.addCor("Azul", R.drawable.azul, SharedLists.serviceItems);
                CorCatalogo.addCor("Verde", R.drawable.verde, SharedLists.serviceItems);
                CorCatalogo.addCor("Laranja", R.drawable.laranja, SharedLists.serviceItems);
                CorCatalogo.addCor("Rosa", R.drawable.rosa, SharedLists.serviceItems);
            }
            LayoutInflater minflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View addView = minflater.inflate(R.layout.modelo_carro_clientes, null);
            // Inserted at index childCount - 1, so the model and color block sits just before the
            // last child of the form.
            parentLayout.addView(addView, parentLayout.getChildCount() - 1);

            spinnerCores = findViewById(R.id.sp_opcoes_cores);
            etModeloCarro = findViewById(R.id.et_modelo_carro);


            // Recupera itens
            ArrayList<ServiceItem> itens = SharedLists.serviceItems;


            // Configura adapter
            ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(CadastrarClienteActivity.this, itens);

            spinnerCores.setAdapter(adapter);

            spinnerCores.setOnItemSelectedListener(new CadastrarClienteSpinnerListener(CadastrarClienteActivity.this));
            etModeloCarro.setOnItemClickListener(new NoOpItemClickListener2());
            // Wraps AppState.modelos directly, so models loaded later into that list can show up
            // in the suggestions.
            if (modelosAdapter == null) {
                modelosAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, AppState.modelos);
            }
            etModeloCarro.setAdapter(modelosAdapter);

            // Only when no models are loaded yet is a database listener attached to fetch them.
            if (AppState.modelos == null || AppState.modelos.isEmpty()) {
                carroSyncListener = new AppSettings();
                modelosCarrosRef.addValueEventListener(carroSyncListener);
            }


        }

        // recuperar dados passados pelos parâmetros (CarDto)
        Bundle dados = this.getIntent().getExtras();
        // Extras are absent when the screen opens for a new client, which leaves carroEmEdicao
        // null and the form blank.
        if (dados != null) {
            carroEmEdicao = dados.getParcelable("carroEmEdicao");
        }


        //Atualizar cliente
        if (carroEmEdicao != null) {

            etNomeCliente.setText(carroEmEdicao.getNomeCliente());
            etPlaca.setText(carroEmEdicao.getPlaca());
            etTelefone.setText(carroEmEdicao.getCelularCliente());
            etCpfCnpj.setText(carroEmEdicao.getCpfCnpj());

            etAniversario.setText(carroEmEdicao.getDataAniversario());
            etEmail.setText(carroEmEdicao.getEmail());
            etEndereco.setText(carroEmEdicao.getEndereco());
            etPontoReferencia.setText(carroEmEdicao.getPontoReferencia());

            // The stored size replaces the default, so saving an edit without touching the radio
            // buttons keeps it.
            tamanho = carroEmEdicao.getTamanho();

            if (!AppState.userName.equals("administrador")) {
                // INVISIBLE hides the CPF/CNPJ field but keeps its space; it is still filled above
                // and saved from its text.
                etCpfCnpj.setVisibility(View.INVISIBLE);
            }


            if (AppSettings.modeloCorVeiculo) {
                etModeloCarro.setText(carroEmEdicao.getModelo());
                if (carroEmEdicao.getCor() != null) {


                    // A null color skips this switch and leaves the spinner where it was. "Sem
                    // cor" or any unknown name selects 0, and the other cases follow the order of
                    // the addCor calls above, for example "Preto" to 4.
                    switch (carroEmEdicao.getCor()) {
                        case "Sem cor":
                        default:
                            spinnerCores.setSelection(0);
                            break;
                        case "Branco":
                            spinnerCores.setSelection(1);
                            break;
                        case "Cinza":
                            spinnerCores.setSelection(2);
                            break;
                        case "Cinza escuro":
                            spinnerCores.setSelection(3);
                            break;
                        case "Preto":
                            spinnerCores.setSelection(4);
                            break;
                        case "Vermelho":
                            spinnerCores.setSelection(5);
                            break;
                        case "Amarelo":
                            spinnerCores.setSelection(6);
                            break;
                        case "Azul":
                            spinnerCores.setSelection(7);
                            break;
                        case "Verde":
                            spinnerCores.setSelection(8);
                            break;
                        case "Laranja":
                            spinnerCores.setSelection(9);
                            break;
                        case "Rosa":
                            spinnerCores.setSelection(10);
                            break;
                    }
                }
            }

            // Checks only the button for the stored size and unchecks the others; a value matching
            // no case leaves the buttons as they were while tamanho keeps that value.
            switch (tamanho) {
                case "Moto":
                    rbPequeno.setChecked(false);
                    rbIntermediario.setChecked(false);
                    rbGrande.setChecked(false);
                    rbPickup.setChecked(false);
                    rbSuv.setChecked(false);
                    rbMoto.setChecked(true);
                    break;
                case "Pequeno":
                    rbPequeno.setChecked(true);
                    rbIntermediario.setChecked(false);
                    rbGrande.setChecked(false);
                    rbPickup.setChecked(false);
                    rbMoto.setChecked(false);
                    rbSuv.setChecked(false);
                    break;
                case "Intermediario":
                    rbPequeno.setChecked(false);
                    rbIntermediario.setChecked(true);
                    rbGrande.setChecked(false);
                    rbPickup.setChecked(false);
                    rbMoto.setChecked(false);
                    rbSuv.setChecked(false);
                    break;
                case "Grande":
                    rbPequeno.setChecked(false);
                    rbIntermediario.setChecked(false);
                    rbGrande.setChecked(true);
                    rbPickup.setChecked(false);
                    rbMoto.setChecked(false);
                    rbSuv.setChecked(false);
                    break;
                case "Pickup":
                    rbPequeno.setChecked(false);
                    rbIntermediario.setChecked(false);
                    rbGrande.setChecked(false);
                    rbPickup.setChecked(true);
                    rbMoto.setChecked(false);
                    rbSuv.setChecked(false);
                    break;
                case "SUV":
                    rbPequeno.setChecked(false);
                    rbIntermediario.setChecked(false);
                    rbGrande.setChecked(false);
                    rbPickup.setChecked(false);
                    rbMoto.setChecked(false);
                    rbSuv.setChecked(true);
                    break;
            }

            // The button texts also serve as mode markers: the save handler checks for "Cadastrar"
            // and the clear handler checks for "Cancelar edição".
            btSalvar.setText("Atualizar");
            btLimpar.setText("Cancelar edição");
            toolbar.setTitle("Atualizar cadastro");
        } else {
            toolbar.setTitle("Cadastrar cliente");
        }


        //Instância a classe de repositório
        carrosRepository = new BancoDados();

        btSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String placa = etPlaca.getText().toString().trim();
                placa = placa.trim();
                // Only 7 or 8 characters are reshaped: a hyphen becomes a space, and a plate with
                // no space gets one after the third character. Example: "abc1d23" becomes "abc
                // 1d23", then "ABC 1D23" after upper-casing.
                if (placa.length() == 7 || placa.length() == 8) {
                    if (placa.contains("-")) {
                        placa = placa.replace("-", " ");
                    }
                    if (!placa.contains(" ")) {
                        //Aplica uma máscara na placa, separando por um espaço as 3 primeiras letras
                        placa = placa.substring(0, 3).concat(" ").concat(placa.substring(3));
                    }
                }

                //Faz uma validação para saber se a placa atende as regras de formação
                placa = placa.toUpperCase();
                // Accepts "ABC 1234" or "ABC 1D23" after upper-casing; anything else, such as "ABC
                // 12345" or a 6-character plate, becomes empty and fails the check below.
                if (!placa.matches("[A-Z]{3} \\d{4}") && !placa.matches("[A-Z]{3} \\d{1}[A-Z]{1}\\d{2}")) {
                    placa = "";
                }
                //Configura um novo obj Carro
                String nomeCliente = ViewUtils.trimmedText(etNomeCliente);
                String celularCliente = ViewUtils.trimmedText(etTelefone);
                String dataAniversario = ViewUtils.trimmedText(etAniversario);
                String email = ViewUtils.trimmedText(etEmail);
                String endereco = ViewUtils.trimmedText(etEndereco);
                String pontoReferencia = ViewUtils.trimmedText(etPontoReferencia);
                String cpfCnpj = ViewUtils.trimmedText(etCpfCnpj);

                // A phone is optional, but if given it needs at least 14 characters; a fully
                // masked number "(NN) NNNNN-NNNN" is 15.
                if (!placa.isEmpty() && !nomeCliente.isEmpty() && (celularCliente.isEmpty() || celularCliente.length() >= 14)) {
                    //Valida o aniversário do dia do cliente
                    if (dataAniversario.length() != 10) {
                        // The birthday mask gives 10 characters when complete, so a partly typed
                        // date is saved as empty instead.
                        dataAniversario = "";
                    }

                    Car car = new Car();
                    car.setPlaca(placa);
                    car.setNomeCliente(nomeCliente);
                    car.setCelularCliente(celularCliente);
                    car.setTamanho(tamanho);
                    car.setDataAniversario(dataAniversario);
                    car.setCpfCnpj(cpfCnpj);
                    car.setEmail(email);
                    car.setEndereco(endereco);
                    car.setPontoReferencia(pontoReferencia);
                    car.setDelivery(false);



                    if (!celularCliente.isEmpty()) {
                        // SMS sending is turned on exactly when a phone number was given.
                        car.setEnviarSMS(true);
                    } else car.setEnviarSMS(false);

                    if (carroEmEdicao != null) {

                        // On update, the visit counters, services, delivery flag and entry time
                        // come from the edited record, so re-saving the form keeps the client's
                        // history; horaEntrada is rebuilt from the record's dataEntrada text.
                        car.setTotalAcessos(carroEmEdicao.getTotalAcessos());
                        car.setNumeroAcessos(carroEmEdicao.getNumeroAcessos());
                        car.setNoEstacionamento(carroEmEdicao.getNoEstacionamento());
                        car.setValorEmServicos(carroEmEdicao.getValorEmServicos());
                        car.setServicos(carroEmEdicao.getServicos());
                        car.setHoraEntrada(DateUtils.parseDateLoose(carroEmEdicao.getDataEntrada()));
                        car.setDelivery(carroEmEdicao.isDelivery());
                    }

                    if (AppSettings.modeloCorVeiculo) {
                        car.setModelo(etModeloCarro.getText().toString().trim());
                        // Needs itemCor to be set by this point; the form is cleared only after
                        // the model and color were read.
                        car.setCor(itemCor.name);
                        etModeloCarro.setText("");
                        spinnerCores.setSelection(0);
                    }
                    etNomeCliente.setText("");
                    etTelefone.setText("");
                    etPlaca.setText("");
                    etAniversario.setText("");
                    etEmail.setText("");
                    etEndereco.setText("");
                    etPontoReferencia.setText("");
                    etCpfCnpj.setText("");

                    rbPequeno.setChecked(true);
                    rbIntermediario.setChecked(false);
                    rbGrande.setChecked(false);
                    rbPickup.setChecked(false);
                    rbSuv.setChecked(false);
                    rbMoto.setChecked(false);

                    // The form is reset before the write, so the saved values come only from the
                    // Car built above.
                    tamanho = "Pequeno";

                    carroEmEdicao = null;

                    // The plate is the key under "carros", so saving an existing plate replaces
                    // that record.
                    carrosRepository.referencia.child("carros").child(car.getPlaca()).setValue(car);

                    // The button reads "Cadastrar" only after the clear button sets it. Any other
                    // text, such as "Atualizar" in edit mode, shows the update message and closes
                    // the screen.
                    if (btSalvar.getText().toString().equals("Cadastrar")) {
                        Toast.makeText(CadastrarClienteActivity.this, "Cliente cadastrado", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CadastrarClienteActivity.this, "Cliente atualizado", Toast.LENGTH_SHORT).show();
                        finish();
                    }


                } else {
                    // Only one message is shown, chosen in this order: missing name, then invalid
                    // plate, then short phone.
                    if (nomeCliente.isEmpty()) {
                        Toast.makeText(CadastrarClienteActivity.this, "Informe o nome do cliente", Toast.LENGTH_SHORT).show();
                    } else if (placa.isEmpty()) {
                        Toast.makeText(CadastrarClienteActivity.this, "Informe uma placa válida", Toast.LENGTH_SHORT).show();
                    } else if (!celularCliente.isEmpty() && celularCliente.length() < 14) {
                        Toast.makeText(CadastrarClienteActivity.this, "Informe um número de telefone válido", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode this closes the screen; finish() does not return from the method,
                // so the fields below are still cleared.
                if (btLimpar.getText().toString().equals("Cancelar edição")) {
                    finish();
                }
                etPlaca.setText("");
                etNomeCliente.setText("");
                etTelefone.setText("");
                etAniversario.setText("");
                etEmail.setText("");
                etEndereco.setText("");
                etPontoReferencia.setText("");
                etCpfCnpj.setText("");
                // Puts the screen back into create mode for the save handler's message check.
                btSalvar.setText("Cadastrar");

                rbPequeno.setChecked(true);
                rbIntermediario.setChecked(false);
                rbGrande.setChecked(false);
                rbPickup.setChecked(false);
                rbSuv.setChecked(false);
                rbMoto.setChecked(false);
                tamanho = "Pequeno";
                if (AppSettings.modeloCorVeiculo) {
                    etModeloCarro.setText("");
                    spinnerCores.setSelection(0);
                }
                carroEmEdicao = null;
            }
        });

        //Abre o seletor de data
        etAniversario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendario = Calendar.getInstance();
                int ano = calendario.get(Calendar.YEAR);
                int mes = calendario.get(Calendar.MONTH);
                int dia = calendario.get(Calendar.DAY_OF_MONTH);

                // The dialog opens on today's date each time, not on the date already in the
                // field.
                DatePickerDialog dialog = new DatePickerDialog(CadastrarClienteActivity.this, dateSetListener, ano, mes, dia);
                dialog.show();
            }
        });

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int ano, int mes, int dia) {
                //Formata a data
                String dataFormatada = DateUtils.twoDigit(dia) + "-" + DateUtils.monthTwoDigit(mes) + "-" + ano;
                etAniversario.setText(dataFormatada);
            }
        };
    }

    /**
     * Keeps tamanho in step with the size button the user taps and unchecks the other five itself,
     * so one size stays checked. A tap that leaves a button unchecked changes nothing.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rb_moto:
                if (checked) {
                    tamanho = "Moto";
                    rbPequeno.setChecked(false);
                    rbIntermediario.setChecked(false);
                    rbGrande.setChecked(false);
                    rbPickup.setChecked(false);
                    rbSuv.setChecked(false);
                }

                break;
            case R.id.rb_pequeno:
                if (checked) {
                    tamanho = "Pequeno";
                    rbMoto.setChecked(false);
                    rbIntermediario.setChecked(false);
                    rbGrande.setChecked(false);
                    rbPickup.setChecked(false);
                    rbSuv.setChecked(false);
                }

                break;
            case R.id.rb_intermediario:
                if (checked) {
                    tamanho = "Intermediario";
                    rbMoto.setChecked(false);
                    rbPequeno.setChecked(false);
                    rbGrande.setChecked(false);
                    rbPickup.setChecked(false);
                    rbSuv.setChecked(false);
                }

                break;
            case R.id.rb_grande:
                if (checked) {
                    tamanho = "Grande";
                    rbMoto.setChecked(false);
                    rbPequeno.setChecked(false);
                    rbIntermediario.setChecked(false);
                    rbPickup.setChecked(false);
                    rbSuv.setChecked(false);
                }

                break;

            case R.id.rb_pickup:
                if (checked) {
                    tamanho = "Pickup";
                    rbMoto.setChecked(false);
                    rbPequeno.setChecked(false);
                    rbIntermediario.setChecked(false);
                    rbGrande.setChecked(false);
                    rbSuv.setChecked(false);
                }

                break;

            case R.id.rb_suv:
                if (checked) {
                    tamanho = "SUV";
                    rbMoto.setChecked(false);
                    rbPequeno.setChecked(false);
                    rbIntermediario.setChecked(false);
                    rbGrande.setChecked(false);
                    rbPickup.setChecked(false);
                }

                break;
        }
    }



    @Override
    public final void onStop() {
        // Removes the model listener only if onCreate attached one, so the database stops sending
        // updates to this screen once it is stopped.
        if (AppSettings.modeloCorVeiculo) {
            if (carroSyncListener != null) {
                modelosCarrosRef.removeEventListener(carroSyncListener);
            }
        }

        super.onStop();
    }


}

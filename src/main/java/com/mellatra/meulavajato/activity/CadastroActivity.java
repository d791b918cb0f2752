/*
 * Drives the registration screen of a car wash app in four modes chosen by intent extras: a
 * walk-in entry, a scheduled appointment, a budget (quote) and a scheduled review. onCreate
 * inflates optional form blocks into parentLayout according to AppSettings flags, attaches
 * Firebase Realtime Database listeners for plates, ads, services and prisms, and fills the form
 * from a Parcelable CarDto when one arrives. Typing a plate looks up the stored car and pre-fills
 * size, contact and promotion hints, while the service and product pickers and the camera report
 * back through onActivityResult. The confirm button builds a Car, Quote or ScheduledService,
 * writes it, and then prints and sends it through the WhatsApp and PDF helpers here. A counter
 * number is reserved in onResume and handed back in onPause when nothing was saved.
 */
package com.mellatra.meulavajato.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;


import app.carwash.AppState;
import app.carwash.BluetoothPrinter;
import app.carwash.CartHolder;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.carwash.PdfReport;
import app.carwash.PermissionHelper;
import app.carwash.ReceiptPrinter;
import app.carwash.SharedLists;
import app.dto.CarDto;
import app.dto.PrintedProduct;
import app.dto.ServiceItem;
import app.listeners.CadastroCancelarListener;
import app.listeners.CadastroFecharListener;
import app.listeners.CadastroOrcamentoRemoverListener;
import app.listeners.CadastroSlotsCallback;
import app.listeners.CadastroVeiculoSaveListener;
import app.listeners.HistoricoClickListener;
import app.listeners.HistoricoServicosCallback;
import app.listeners.OrcamentoPrecosListener;
import app.listeners.PrecoAtualizadorCallback;
import app.listeners.RevisaoProgramadaListener;
import app.listeners.VehicleEntryUpdater;
import app.parking.model.Car;
import app.parking.model.Login;
import app.parking.model.Notice;
import app.parking.model.Product;
import app.parking.model.Quote;
import app.parking.model.ScheduledService;
import app.parking.model.Service;
import app.settings.AppSettings;
import app.settings.DateUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import app.budget.ColorSpinnerAdapter;
import app.database.BancoDados;
import app.firebase.DatabaseRoot;
import app.listeners.CadastroAction401Listener;
import app.listeners.CadastroAction402Listener;
import app.listeners.CadastroAction403Listener;
import app.listeners.CadastroCameraClickListener;
import app.listeners.CadastroClearImageListener;
import app.listeners.CadastroClearPhotoClickListener;
import app.listeners.CadastroClearThumbnailClickListener;
import app.listeners.CadastroItemSelectListener;
import app.listeners.CadastroNumberSelectListener;
import app.listeners.CadastroPaymentCheckCallback;
import app.listeners.CadastroPhotoResetListener;
import app.listeners.CadastroPlacasListener;
import app.listeners.CadastroRemoverFotoListener;
import app.listeners.CadastroRequest404Listener;
import app.listeners.CadastroRequest405Listener;
import app.listeners.CadastroRequest406Listener;
import app.listeners.CadastroSecondaryPhotoResetListener;
import app.listeners.ConvenioSelectionListener;
import app.listeners.CorCatalogo;
import app.listeners.CursorHasRowsChecker;
import app.listeners.FecharDialogListener;
import app.listeners.NoOpItemClickListener;
import app.listeners.OpenServicosListener;
import app.listeners.ProductSelectClickListener;
import app.listeners.TextComparator;
import app.parking.model.Agreement;
import app.qrcode.QrCodeFactory;
import app.settings.EmailKeyEncoder;
import app.settings.PromotionConfig;
import app.settings.WhatsAppSender;
import app.storage.ReferencePaths;
import app.text.TextJoiner;
import app.util.EditTextHelper;
import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.lowagie.text.DocumentException;
import repository.ServicoRepository;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Every field is public and most static helpers take the activity as a parameter, so the listener
 * classes in app.listeners, which are built with this activity, can reach any field directly.
 * Renaming a field or changing what it holds therefore affects them as well as the methods below.
 */
public class CadastroActivity extends AppCompatActivity {

    public static final int DEFAULT_INT = 0;
    public TextView nameLabel;
    /**
     * Set only when the shared model list is empty. This AppSettings instance is registered as the
     * value listener on modelosCarrosRef, and keeping it here is what lets onStop detach that same
     * listener later.
     */
    public AppSettings appConfig;
    /**
     * Backs the car model autocomplete over AppState.modelos. It is built only while still null,
     * so a second pass through onCreate reuses the adapter already created.
     */
    public ArrayAdapter<String> modelosAdapter;
    /**
     * PDF report built by sendBudget. It lives in a field because its file path is read after
     * finish(true) to hand the finished file to PdfViewerActivity.
     */
    public PdfReport relatorioPdf;
    /**
     * Shows the control number. Its text becomes the id of every saved Car, Quote and
     * ScheduledService and part of their database keys, and onPause parses it with Long.parseLong,
     * so it must hold digits only.
     */
    public TextView counterLabel;
    public CadastroSlotsCallback slotsCallback;
    /**
     * Read from the editarOrcamento extra. It suppresses the photo, prism, convenio and employee
     * blocks, keeps onResume and onPause away from the counter, and stops a second contact block
     * from being inserted when the budget is loaded.
     */
    public boolean editarOrcamento;
    /**
     * In atualizarTela this holds the info panel's services line, which is filled with the stored
     * service history of the car found for the typed plate.
     */
    public TextView imprimirTicket;
    /**
     * Review data taken from the carroDtoRevisaoProgramada extra by carregarRevisaoProgramada and
     * copied into the entry form.
     */
    public CarDto carro;
    /**
     * Info panel line showing the stored access count of the found car.
     */
    public TextView acessosInfoText;
    public HistoricoServicosCallback historicoCallback;
    /**
     * True when the agendarOrcamento extra asks to schedule an approved budget. It also keeps
     * onResume and onPause from touching the counter, stops onDestroy from returning stock, and
     * makes confirm tag the saved car with infoAuxiliar 'orcamento'.
     */
    public boolean agendarOrcamento;
    /**
     * In atualizarTela this holds the info panel's last entry date, shown as dd/MM/yyyy, or empty
     * when the stored car has no entry time.
     */
    public TextView abrirCamera;
    /**
     * Appointment mode, read from the agendarCliente extra. It inflates the date and time block,
     * renames the confirm button to Agendar and makes confirm store the car as scheduled rather
     * than as present in the patio.
     */
    public boolean checkedOnce;
    /**
     * History icon of the info panel; it gets HistoricoClickListener only when the stored car has
     * at least one access.
     */
    public ImageView fotoView;
    public BancoDados bancoDados;
    /**
     * Returned by the service picker on request 111. Together with PromotionConfig.ativo it lets
     * the pricing code subtract the per-size discount; editing the plate away from a found car
     * clears it.
     */
    public boolean servicoEmPromocao;
    /**
     * Enabled and checked only when a printer is configured in onCreate. printTicket prints the
     * vehicle entry only while it stays checked.
     */
    public Switch imprimirReciboSwitch;
    /**
     * Raw list of Notice objects still within their validity date, rebuilt on every change of the
     * anuncios node. appendAds and the entry ticket printer read it.
     */
    public ArrayList anunciosList;
    public boolean fotoCapturada;
    /**
     * The send option checkbox. Checking it inflates the contact block, unchecking removes that
     * block, and review and budget modes check it and hide it so the contact block is always
     * there.
     */
    public CheckBox acceptCheck;
    /**
     * Working bitmap of the latest capture: decoded from caminhoFoto, possibly scaled and rotated,
     * then replaced by the cropped main photo. reconhecerTextoPlaca reads it for plate
     * recognition.
     */
    public Bitmap fotoBitmap;
    /**
     * Budget built by the confirm button in budget modes; applyQuote and saveOrderAndFinish print
     * and send it.
     */
    public Quote orcamentoAtual;
    public TextView checkLabel;
    /**
     * Cropped main photo handed to ReceiptPrinter.printVehicleEntry together with clienteAtual and
     * the ads.
     */
    public Bitmap bitmapTicket;
    /**
     * Review built by the confirm button in review mode; applyScheduledService,
     * loadProducts(ScheduledService) and sendServiceReminder read it.
     */
    public ScheduledService revisaoAtual;
    public RadioButton pequenoRadio;
    /**
     * Absolute path of the temp JPEG the camera writes to. openCamera sets it before launching,
     * and onActivityResult and rotacionarFoto read the image and its EXIF data from this path.
     */
    public String caminhoFoto;
    public RadioButton intermediarioRadio;
    public String avariasOutrasSelecionadas;
    public RadioButton grandeRadio;
    public String modeloCarro;
    public RadioButton suvRadio;
    public LinearLayout parentLayout;
    /**
     * Per-size service totals returned by the service picker and sent back to it on the next open.
     * updatePrice and onActivityResult choose one of these six by the checked size.
     */
    public double valorPequeno;
    public RadioButton pickupRadio;
    public View progressView;
    public double valorIntermediario;
    public RadioButton motoRadio;
    public View orcamentoView;
    public double valorGrande;
    public View extraView;
    public double valorSuv;
    public View revisaoView;
    public double valorPickup;
    public AutoCompleteTextView autoCompleteModelo;
    public double valorMoto;
    public TextView servicesSelectedText;
    public ProgressDialog progressDialog;
    /**
     * Per-size costs paired with the valor fields. They fill custoServicos, the cost saved next to
     * the price; no discount is ever applied to them.
     */
    public double custoPequeno;
    public TextView servicesValueText;
    public EditText celularInput;
    public double custoIntermediario;
    public Button confirmarButton;
    public EditText enderecoInput;
    public double custoGrande;
    public TextView previsaoText;
    public EditText observacoesInput;
    public double custoSuv;
    public TextView dateLabel;
    public CheckBox avisoCheck;
    public double custoPickup;
    public EditText quilometragemInput;
    public double custoMoto;
    public Spinner revisaoSpinner;
    public EditText campoAdicional;
    /**
     * Per-size discounts from the service picker, subtracted from the matching valor field only
     * once the promotion threshold is reached for a stored car.
     */
    public double valorPequenoDesconto;
    public ImageView placaFotoView;
    public EditText nomeClienteTicketInput;
    public double valorIntermediarioDesconto;
    public ImageView cameraImage;
    public ImageView check2View;
    public double valorGrandeDesconto;
    public ImageView backImage;
    public byte[] fotoPlacaBytes;
    public double valorSuvDesconto;
    public ImageView foto1View;
    public byte[] fotoTicketBytes;
    public double valorPickupDesconto;
    public ImageView foto2View;
    /**
     * Cropped bytes of damage photo slots one to five. A null slot is skipped by uploadAllPhotos
     * and the numbering closes the gap.
     */
    public byte[] foto1Bytes;
    public double valorMotoDesconto;
    public ImageView foto3View;
    public byte[] foto2Bytes;
    public double custoSuvDesconto;
    public ImageView foto4View;
    public byte[] foto3Bytes;
    public double custoPickupDesconto;
    public ImageView foto5View;
    public byte[] foto4Bytes;
    public ImageView foto6View;
    public byte[] foto5Bytes;
    /**
     * Service items parsed from the comma-separated service text. Prices and descriptions are
     * filled from the catalogue before they are printed, messaged or written to a PDF, and the
     * inline price tags are removed from their names along the way.
     */
    public ArrayList<ServiceItem> services;
    public ImageView check4View;
    /**
     * Bytes of photo slot six, the crop result named 'seis'; uploadAllPhotos sends it last and the
     * PDF lists it last.
     */
    public byte[] signatureBytes;
    public ImageView check5View;
    public boolean isEditMode;
    /**
     * servicosLavaJato reference used for the one-shot price lookup when CartHolder.items is
     * empty. onStop detaches firstListener from it in edit, budget-edit and appointment modes.
     */
    public DatabaseReference mainRef;
    public ImageView check6View;
    public String tamanhoCarro;
    public DatabaseReference servicosRef;
    public ImageButton anexarFoto1;
    public ValueEventListener firstListener;
    public TextView discountLabel;
    public ImageButton actionButton;
    public ValueEventListener productsListener;
    public ArrayList<String> marcasNomes;
    public TextView smsLabel;
    public ArrayAdapter<CharSequence> tamanhoAdapter;
    public ArrayAdapter<String> marcasAdapter;
    public TextView smsDescriptionText;
    public boolean orcamentoAtivo;
    /**
     * Record built by the confirm button for an entry or appointment. The message, ticket, photo
     * upload and the product and service loaders all read it after it is filled.
     */
    public Car clienteAtual;
    public TextView fundoAvariasText;
    public boolean revisaoAtiva;
    public Object dataHolder;
    public boolean servicosCarregados;
    public Object stateHolder;
    public boolean produtosCarregados;
    public Object firebaseRef;
    public String servicosSelecionados;
    /**
     * Budget DTO from the carroDtoOrcamento extra, used both by onCreate for approved or edited
     * budgets and by carregarAgendamento when a budget is being scheduled.
     */
    public CarDto budgetHeader;
    public ArrayList listaServicos;
    public String produtosSelecionados;
    public CarDto carroOrcamento;
    /**
     * Total of the selected products as returned by the product picker on request 222, stored with
     * the entry, budget or review.
     */
    public double valorProdutos;
    public ArrayAdapter<String> convenioAdapter;
    public boolean dialogAberto;
    public Toolbar toolbar;
    public double custoProdutos;
    public ServiceItem serviceItem;
    public ValueEventListener listenerHolder;
    public Button botaoPrincipal;
    public DatabaseReference revisaoRef;
    public Button cancelarButton;
    /**
     * Stored car for the typed plate, loaded from carros once the formatted plate reaches eight
     * characters. It is null for a new plate and becomes an empty Car with 'Sem cor' when the
     * plate is edited again; preencherCarro also fills it from a DTO.
     */
    public Car carroAtual;
    /**
     * Login record loaded by carregarUsuario; a null value there closes the screen.
     */
    public Login estacionamentoAtual;
    /**
     * Plate field with autocomplete over placas. Its text is formatted by formatarPlaca before
     * every lookup and save, and recognized plates are written into it.
     */
    public AutoCompleteTextView placaInput;
    public AlertDialog.Builder alertBuilder;
    public TextView numeroPrisma;
    /**
     * prismas node of the company; dataListener is attached to it and removed in onStop.
     */
    public DatabaseReference prismasRef;
    public ArrayList<String> modelosNomes;
    public Spinner brandSpinner = null;
    public Spinner modelSpinner = null;
    /**
     * Color picker. Its positions follow the order of the CorCatalogo.addCor calls in onCreate,
     * which must stay in step with colorToCode or loaded colors will select the wrong entry.
     */
    public Spinner corSpinner = null;
    /**
     * Convenio picker; position 0 is the 'Selecionar convênio' placeholder, which confirm stores
     * as an empty convenio.
     */
    public Spinner cobrancaSpinner = null;
    public String tamanhoPadrao = "Pequeno";
    public int quantidadeServicos = 1;
    /**
     * Built from HistoryKeys.pendingLabel when the activity is constructed. If that label is still
     * empty then, onCreate reloads it and rebuilds this reference together with carrosRef and
     * historicoRef.
     */
    public DatabaseReference patioRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
    /**
     * Stored cars keyed by the formatted plate, for example 'ABC 1234', which is exactly what
     * formatarPlaca returns.
     */
    public DatabaseReference carrosRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("carros");
    public DatabaseReference modelosRef = DatabaseRoot.getReference().child("modelosCarros");
    public DatabaseReference usuarioRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(HistoryKeys.historyKey);
    public String placaAnterior = "";
    /**
     * Client name typed in the contact block; confirm trims it and rejects one character or less.
     */
    public String nomeCliente = "";
    /**
     * Client phone. Confirm strips the mask so it must leave 10 or 11 digits, while sendBudget and
     * sendServiceReminder overwrite it with the number prefixed by 55.
     */
    public String celularCliente = "";
    public int fotoAtual = 1;
    public ArrayList modelosCarroList = new ArrayList<>();
    public String avariasSelecionadas = "";
    /**
     * pt-BR locale, so %.2f prints a decimal comma: 35.5 becomes '35,50'.
     */
    public Locale brazilLocale = new Locale("pt", "BR");
    /**
     * Products of the entry, parsed by loadProducts and priced from the catalogue;
     * sendWhatsAppMessage lists them in the PDF.
     */
    public ArrayList<PrintedProduct> printedProducts = new ArrayList<>();
    public boolean flashLigado = false;
    /**
     * Lowercased model and manufacturer. When it contains 'moto', the EXIF rotation is skipped and
     * photos on API 25 and below are scaled by 1/12 instead of 1/8.
     */
    public String modeloAparelho = (Build.MODEL + " " + Build.MANUFACTURER).toLowerCase();
    /**
     * Requested on API 23 to 32; from API 33 onward only the camera permission in permissoesCamera
     * is requested.
     */
    public String[] permissoesAntigas = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    public String[] permissoesCamera = new String[]{"android.permission.CAMERA"};
	/**
	 * Scheduling block; null until setupScheduling first inflates it, after which later calls only
	 * change its caption.
	 */
	public View rootView;
	public ImageView fotoImage;
	/**
	 * Read together with modoEdicao and editarOrcamento to choose where the contact block goes and
	 * whether the name field takes focus.
	 */
	public boolean modoConsulta;

	public ImageButton dataButton, horaButton;

	/**
	 * Assigned inside setupScheduling after the click listeners that use it; those only run on a
	 * later tap, so the listener is in place by then.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener;
	public TimePickerDialog.OnTimeSetListener timeSetListener;
    public View rbTelefones;
    public EditText edtNomeCliente;
    public EditText edtCelular;
    public EditText edtEndereco;
    public ImageView imgFoto;
    public byte[] fotoAvariaBytes;
    public byte[] fotoExtraBytes;
    public DatabaseReference refServicos;
    public DatabaseReference refProdutos;
    public ValueEventListener listenerServicos;
    public ImageButton btnFoto;
    public ValueEventListener listenerProdutos;
    public String idEntrada;
    public CarDto veiculo;
    public String tipoEntrada;
    public TextView tvContador;
    public int telefoneSelecionado = 1;
    /**
     * Second pt-BR locale used by the newer loaders and by sendBudget; it formats exactly like
     * brazilLocale.
     */
    public Locale brazilianLocale = new Locale("pt", "BR");
    /**
     * Products of a review, parsed and priced by loadProducts(ScheduledService) and read by the
     * review receipt and reminder.
     */
    public ArrayList<PrintedProduct> listaProdutos = new ArrayList<>();
    /**
     * PDF report built by sendServiceReminder for a scheduled review.
     */
    public PdfReport modeloA2;

    // Variáveis globais

    public CheckBox optionCheck;

    /**
     * PDF report built by sendWhatsAppMessage for an appointment or an entry ticket; a new
     * instance is created on every call when PDFs are enabled.
     */
    public PdfReport modeloPdf;
    public String contactContentState;
    public int contactPosition = 1;

    // OUTRAS VARIAVEIS

    public ValueEventListener listenerUsuario;

    // ELEMENTOS

    public LinearLayout objetoReview;
    public Switch chaveAtivo;
    public EditText segundoCampoAdicional;
    /**
     * Cropped main photo bytes. Confirm uploads them as the patio photo through savePatioPhoto
     * when a photo was taken.
     */
    public byte[] backPhotoBytes;
    /**
     * Bytes of the latest crop result, copied into the slot field named by fotoAvaria; cleared
     * when decoding fails.
     */
    public byte[] fotoCortadaBytes;
    /**
     * Slot name sent to the crop screen and read back from its result, 'um' to 'seis'; null means
     * the main vehicle photo.
     */
    public String fotoAvaria;
    public String textoAdicional;
    /**
     * From the revisaoProgramadaAprovada extra. It loads a review into the entry form and, after
     * saving, leads to the prompt offering to delete that review.
     */
    public boolean revisaoProgramadaAprovada;
    public TextView servicosSelecionadosText;
    public ArrayAdapter<String> funcionariosAdapter;
    /**
     * Car passed with the carroAAgendar extra; setupScheduling copies its plate, size, model,
     * color and contact into the form.
     */
    public CarDto carroAAgendar;
    public TextView infoText;
    /**
     * Budget mode from the orcamento extra; it hides the send and print options and turns confirm
     * into 'Salvar orçamento'.
     */
    public boolean orcamento;
    public ImageView previewImage;
    public BancoDados cacheList;
    /**
     * Review mode from the revisaoProgramada extra; confirm then requires a plate, a name, a phone
     * and a period.
     */
    public boolean revisaoProgramada;
    /**
     * Set by the menu item 'Definir data/hora de entrada'. It relabels the date block as entry
     * time and makes confirm take the entry time from the pickers instead of now.
     */
    public boolean deliveryHidden;
    public TextView descEnviarSmsText;
    public Bitmap fotoReduzidaBitmap;
    /**
     * Contact block inflated by setupContactSection and removed when the send option is unchecked.
     */
    public View clienteView;
    public View revisaoProgramadaView;
    public AutoCompleteTextView modeloCarroInput;
    /**
     * Exists only when AppState.products was non-empty during onCreate, since the products block
     * is inflated only then.
     */
    public TextView produtosText;
    public TextView valorProdutosText;
    /**
     * Bound by setupContactSection; it stays null until the contact block has been inflated.
     */
    public EditText nomeClienteInput;
    public Button definirAvariasButton;
    public EditText celularClienteInput;
    public TextView avariasView;
    public EditText enderecoClienteInput;
    public CheckBox deliveryCheck;
    /**
     * Review period picker; an item id of 0 is treated by confirm as no period chosen.
     */
    public Spinner revisaoProgramadaSpinner;
    public EditText nomeCondutorInput;
    public ImageView photoView;
    /**
     * Check marks over the damage slots, made visible after a capture; each gets its own click
     * listener in onCreate.
     */
    public ImageView check1View;
    public byte[] fotoBytes;
    public byte[] fotoReduzidaBytes;
    public ImageView check3View;
    public TextView numeroPrismaText;
    public ImageButton imageButton;
    public ArrayList<String> prismas;
    /**
     * Shows the picked date; confirm compares its 'Data' placeholder text to tell whether a date
     * was chosen.
     */
    public TextView dataText;
    public ArrayAdapter<CharSequence> revisaoAdapter;
    public ArrayAdapter<String> prismasAdapter;
    /**
     * Shows the picked time; its 'Hora' placeholder means no time was chosen, and confirm then may
     * fall back to 16:00:00.
     */
    public TextView horaText;
    public TextView statusText;
    /**
     * From the orcamentoAprovado extra; an approved budget is loaded into the entry form and,
     * after saving, the prompt to delete it appears.
     */
    public boolean orcamentoAprovado;
    public boolean editarAgendamento;
    public ServicoRepository servicosRepository;
    /**
     * Date from the picker as year, month and day with no separators (yyyyMMdd); confirm also
     * stores the entry's sort day here.
     */
    public String dataAgendamento;
    /**
     * Registered services loaded in order of posicao; used only to decide which empty-state text
     * the services line shows.
     */
    public ArrayList servicos;
    /**
     * Time from the picker as HHmmss, always ending in 00; confirm also stores the entry's sort
     * time here.
     */
    public String horaAgendamento;
    /**
     * Service price saved with the record; updatePrice, the service picker result and the loaders
     * set it.
     */
    public double valorServicos;
    public double custoServicos;
    public Button selecionarServicosButton;
    public ArrayList<String> conveniosNomes;
    /**
     * Employee picker; position 0 is the placeholder, and position n maps to
     * AppState.grantedPermissions index n-1 in confirm.
     */
    public Spinner funcionarioSpinner = null;
    /**
     * Prism picker; the text 'Selecione o número' means no prism was chosen.
     */
    public Spinner prismaSpinner = null;
    /**
     * Current size label, one of Pequeno, Intermediario, Grande, SUV, Pickup or Moto; saved with
     * every record and sent to the service picker.
     */
    public String tamanho = "Pequeno";
    public int posicao = 1;
    public DatabaseReference modelosCarrosRef = DatabaseRoot.getReference().child("modelosCarros");
    /**
     * Service history node keyed by plate; historicoListener is attached to one child of it and
     * detached in onStop or when the plate changes.
     */
    public DatabaseReference historicoRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(HistoryKeys.historyKey);
    /**
     * Starts at 1 and grows with each optional block inserted; setupContactSection subtracts it
     * from the child count to place the contact block above those blocks.
     */
    public int camposAdicionados = 1;
    /**
     * List shown by the plate autocomplete adapter; CadastroPlacasListener is attached to carros
     * with this activity.
     */
    public ArrayList placas = new ArrayList<>();
    public Locale localeBr = new Locale("pt", "BR");
    public ArrayList<ServiceItem> itensCadastro = new ArrayList<>();
    public TextView dataLabel;
    /**
     * CadastroSlotsCallback attached to prismasRef as a persistent listener; onStop removes it.
     */
    public CadastroSlotsCallback dataListener;
    public boolean orcamentoCarregado;
    /**
     * Listener loading the service history of the found car; kept so onStop or a plate change can
     * detach it.
     */
    public HistoricoServicosCallback historicoListener;
    /**
     * Read with editarOrcamento and checkedOnce to select edit behavior for layout placement,
     * focus, the menu and listener cleanup in onStop.
     */
    public boolean modoEdicao;
    public ArrayList agendamentosList, carrosFirebase;
    public Bitmap foto1Bitmap;
    public LinearLayout formLayout;
    public Button salvarButton;
    public CheckBox smsCheck;
    public ImageView signatureImage, checkView;
    /**
     * True once a main photo was cropped successfully; confirm stores it as fotoEntrada and
     * uploads backPhotoBytes only when it is set.
     */
    public boolean fotoTirada;
    public DatabaseReference productsQuery;
    public ArrayList<String> itemNames;
    public TextView valorTotalText;
    /**
     * cadastroSalvo is set by markCadastroSalvo just before a record is written; together with the
     * other two flags it gates the counter handback in onPause and the stock return in onDestroy.
     */
    public boolean vindoDoPatio, vindoDoHistorico, cadastroSalvo;
    public String phoneNumber, fileName;
    /**
     * Selected color entry; getCorSelecionada returns it and confirm stores its getName as the car
     * color.
     */
    public app.carwash.ServiceItem servicoItem;
    public DatabaseReference refUsuario;
    /**
     * Random five-digit control number used when sequential numbering is off.
     */
    public int ordemBase = 1;

    public ArrayList<PrintedProduct> produtosImpressos = new ArrayList<>();
    /**
     * Keeps the random control number from changing on every onResume.
     */
    public boolean numeroGerado = false;


    /**
     * Searches raw recognized text for the first plate in the old format or the Mercosul format
     * and returns it as 'ABC 1234' or 'ABC 1D23', or an empty string when none is found. Banner
     * words, newlines, spaces and dashes are removed first so a match can span them.
     */
    public static String extractPlate(CadastroActivity activity, String placa) {
        String extract = "";
        // Banner words are dropped so their capital letters cannot begin a false match, for
        // example 'BRA' followed by four digits.
        placa = placa.replaceAll("BRASIL", "");
        placa = placa.replaceAll("MERCOSUL", "");
        placa = placa.replaceAll("\\n", "");
        placa = placa.replaceAll(" ", "");

        placa = placa.replaceAll("-", "");

        // A seven-character window slides one step per loop. With 'XABC1234' it fails at 0–7, then
        // matches 'ABC1234' at 1–8 and returns 'ABC 1234'. Text shorter than seven characters
        // never enters the loop and yields an empty string.
        int i = 0;
        int j = 7;

        while (j <= placa.length()) {
            String substr = placa.substring(i, j);

            // Old shape is three letters and four digits; Mercosul is three letters, a digit, a
            // letter and two digits. Only uppercase letters match.
            if (substr.matches("[A-Z]{3}\\d{4}") || substr.matches("[A-Z]{3}\\d{1}[A-Z]{1}\\d{2}")) {

                // A space after the letters gives the same form formatarPlaca returns and carros
                // uses as its key.
                substr = substr.substring(0, 3).concat(" ").concat(substr.substring(3));

                extract = substr;

                break;
            }

            i++;
            j++;
        }

        return extract;

    }

    /**
     * Normalizes typed plate text to 'ABC 1234' or 'ABC 1D23', or returns an empty string when it
     * fits neither shape. Confirm and the plate watcher both rely on the result being exactly
     * eight characters or empty.
     */
    public static String formatarPlaca(CadastroActivity activity, String placaFormated) {
        String resultado = "";

        placaFormated = placaFormated.trim();
        // Only lengths 7 and 8 are reshaped: 'abc1234' becomes 'abc 1234' and 'ABC-1234' becomes
        // 'ABC 1234'. Any other length is only uppercased and then fails the match.
        if(placaFormated.length() == 7 || placaFormated.length() == 8){
            if(placaFormated.contains("-")){
                placaFormated = placaFormated.replace("-", " ");
            }

            if(!placaFormated.contains(" ")){
                String a = placaFormated.substring(0,3);
                a = a.concat(" ");
                String b = placaFormated.substring(3);
                placaFormated = a.concat(b);
            }
        }
        // Uppercasing after the reshape lets lowercase typing still match.
        placaFormated = placaFormated.toUpperCase();

        // Eight characters with a single space at index 3 pass; everything else returns empty.
        if(placaFormated.matches("[A-Z]{3} \\d{4}") || placaFormated.matches("[A-Z]{3} \\d{1}[A-Z]{1}\\d{2}")){

            resultado = placaFormated;

        }

        return resultado;
    }

    /**
     * Starts the system camera writing into a new temp JPEG under the app's external Pictures
     * folder, shared through FileProvider, and records its path in caminhoFoto. The request code
     * picks the slot: 200 for the main photo and 401 to 406 for the six damage slots; any other
     * value is sent as 1, which onActivityResult does not handle.
     */
    public static void openCamera(CadastroActivity activity, int i) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no installed app can take a picture.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // createTempFile inserts a unique part between prefix and suffix, so repeated
                // captures never overwrite one another.
                photoFile = File.createTempFile("FotoPlaca", ".jpg",
                        activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)); // prefixo , sufixo , diretório

                // The result is read from this file rather than from the returned intent, so the
                // path must be saved before the camera starts.
                activity.caminhoFoto = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // getUriForFile throws IllegalArgumentException when the authority does not match
                // a configured FileProvider.
                Uri photoURI = FileProvider.getUriForFile(activity, "com.mellatra.meulavajato.fileprovider", photoFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                // Each accepted request code is passed on unchanged so onActivityResult can tell
                // the slots apart.
                if (i == 200) {
                    activity.startActivityForResult(intent, 200);
                }
                else if(i == 401){
                    activity.startActivityForResult(intent, 401);
                }
                else if(i == 402){
                    activity.startActivityForResult(intent, 402);
                }
                else if(i == 403){
                    activity.startActivityForResult(intent, 403);
                }
                else if(i == 404){
                    activity.startActivityForResult(intent, 404);
                }
                else if(i == 405){
                    activity.startActivityForResult(intent, 405);
                }
                else if(i == 406){
                    activity.startActivityForResult(intent, 406);
                }
                else{
                    activity.startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * Uploads the main photo bytes to lavajatos/<company label>/patio/<first>-<second> with no
     * listener attached. Confirm passes the car id first and the plate second, so the stored name
     * is id-plate.
     */
    public static void savePatioPhoto(CadastroActivity activity, String placa, String acesso, byte[] foto) {
        DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child(placa + "-" + acesso).putBytes(foto);
    }

    /**
     * Prints the vehicle entry ticket when a printer is configured and the print switch is on. Any
     * failure, including a failed connection, is only logged, so saving continues regardless.
     */
    public static void printTicket(CadastroActivity activity) {

        if (AppSettings.configurouImpressora) {
            try {
                // The connection is attempted before the switch is read, so it happens even when
                // printing is turned off.
                if (!BluetoothPrinter.isConnected()) {
                    BluetoothPrinter.connectPrinter();
                }

                if (activity.imprimirReciboSwitch.isChecked()) {
                    Toast.makeText(activity, "Imprimindo ticket...", Toast.LENGTH_SHORT).show();
                    ReceiptPrinter.printVehicleEntry(activity.clienteAtual, activity.bitmapTicket, activity.anunciosList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the client info panel for a found car with at least one access, showing service
     * history, access count and last entry date. extraView guards against a second insert; the
     * plate watcher removes the panel and sets it back to null when the plate changes.
     */
    public static void atualizarTela(CadastroActivity activity) {

        if (activity.extraView == null) {
            if (activity.carroAtual.getTotalAcessos() > 0) {

                activity.getApplicationContext();
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                activity.extraView = layoutInflater.inflate(R.layout.layout_info_cliente, null);

                activity.parentLayout.addView(activity.extraView, activity.parentLayout.getTop() + 1);

                activity.imprimirTicket = activity.findViewById(R.id.tv_servicos_info_cliente);
                activity.acessosInfoText = activity.findViewById(R.id.tv_numero_acessos_info_cliente);
                activity.abrirCamera = activity.findViewById(R.id.tv_ultimo_acesso_info_cliente);
                activity.fotoView = activity.findViewById(R.id.iv_acessar_historico);

                activity.imprimirTicket.setText(activity.carroAtual.getHistoricoServicos());
                activity.acessosInfoText.setText("" + activity.carroAtual.getTotalAcessos());

                if (activity.carroAtual.getTotalAcessos() > 0) {

                    activity.fotoView.setOnClickListener(new HistoricoClickListener(activity));
                }

                // A car with no stored entry time shows an empty date instead of failing in
                // formatDate.
                if (activity.carroAtual.getHoraEntrada() != null) {
                    String formater = "dd/MM/yyyy";
                    String date = DateUtils.formatDate(formater, activity.carroAtual.getHoraEntrada());
                    activity.abrirCamera.setText(date);
                } else {
                    activity.abrirCamera.setText("");
                }
            }

        }
    }

    /**
     * Asks, after a review was turned into an entry, whether to delete that review: Sim goes to
     * RevisaoProgramadaListener and Não to CadastroCancelarListener. It is not cancelable, so one
     * of the two always runs.
     */
    public static void showDeleteRevisionDialog(CadastroActivity activity) {

        activity.alertBuilder = new AlertDialog.Builder(activity);

        activity.alertBuilder.setTitle("Excluir revisão");
        activity.alertBuilder.setMessage("Deseja excluir a revisão programada que você acabou de dar entrada?");
        activity.alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        activity.alertBuilder.setPositiveButton("Sim", new RevisaoProgramadaListener(activity));

        activity.alertBuilder.setNegativeButton("Não", new CadastroCancelarListener(activity));

        activity.alertBuilder.setCancelable(false);
        activity.alertBuilder.show();
    }

    /**
     * Asks, after a budget was turned into an entry, whether to delete that budget: Sim goes to
     * CadastroOrcamentoRemoverListener and Não to CadastroFecharListener. It is not cancelable, so
     * the user must choose.
     */
    public static void showDeleteBudgetDialog(CadastroActivity activity) {

        activity.alertBuilder = new AlertDialog.Builder(activity);

        activity.alertBuilder.setTitle("Excluir orçamento");
        activity.alertBuilder.setMessage("Deseja excluir o orçamento do veículo que você acabou de dar entrada?");
        activity.alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        activity.alertBuilder.setPositiveButton("Sim", new CadastroOrcamentoRemoverListener(activity));

        activity.alertBuilder.setNegativeButton("Não", new CadastroFecharListener(activity));

        activity.alertBuilder.setCancelable(false);
        activity.alertBuilder.show();
    }

    /**
     * Fills prices and descriptions of the review's services for its size, then prints the
     * receipt, sends the reminder and closes the screen. When CartHolder holds no catalogue,
     * PrecoAtualizadorCallback takes over on a one-shot read of servicosLavaJato instead.
     */
    public static void applyScheduledService(CadastroActivity activity, ScheduledService agendamento) {
        // Splits the comma-separated service text into items that still have no price.
        activity.services = activity.parseProdutos(agendamento.getServicos());

        if (CartHolder.items.isEmpty()) {
            DatabaseReference ref = DatabaseRoot.getReference();
            activity.mainRef = ref.child(HistoryKeys.pendingLabel).child("servicosLavaJato");

            activity.firstListener = new PrecoAtualizadorCallback(activity, agendamento);
            activity.mainRef.addListenerForSingleValueEvent(activity.firstListener);

        } else {
            // Every catalogue service is compared with every chosen item, so the work is catalogue
            // size times item count.
            for (Service s : CartHolder.items) {

                for (ServiceItem st : activity.services) {

                    // An exact name match sets the price for the review's size with a decimal
                    // comma, e.g. 35.5 becomes '35,50'. A size outside the six labels leaves the
                    // price unset but still copies the description.
                    if (st.getNome().equals(s.getNome())) {

                        if (agendamento.getTamanho().equals("Pequeno")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorCarroPequeno()));
                        } else if (agendamento.getTamanho().equals("Intermediario")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorCarroIntermediario()));
                        } else if (agendamento.getTamanho().equals("Grande")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorCarroGrande()));
                        } else if (agendamento.getTamanho().equals("SUV")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorSUV()));
                        } else if (agendamento.getTamanho().equals("Pickup")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorPickup()));
                        } else if (agendamento.getTamanho().equals("Moto")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorMoto()));
                        }

                        st.setDescricao(s.getDescricao());
                    } else {
                        // Items priced inline as 'name<<value>>' only receive the description
                        // here; their price is parsed from the name when the message is built.
                        if (st.getNome().contains("<<")) {
                            String parUm = st.getNome().substring(0, st.getNome().indexOf("<<"));

                            if (s.getNome().equals(parUm)) {
                                st.setDescricao(s.getDescricao());
                            }
                        }
                    }
                }

            }

            // Without products the receipt and reminder go out at once; with products,
            // loadProducts(agendamento) prices them and then performs the same three steps.
            if (agendamento.getProdutos().isEmpty()) {

                // Reads activity.revisaoAtual, not the argument; confirm passes revisaoAtual
                // itself, so both refer to the same object on that path.
                ReceiptPrinter.printMaintenanceReminder(activity.revisaoAtual, activity.services, activity.printedProducts, activity);
                activity.sendServiceReminder(activity.revisaoAtual, activity.services, activity.printedProducts);
                activity.finish();
            } else {
                activity.loadProducts(agendamento);
            }
        }
    }

    /**
     * Same pricing pass as applyScheduledService but for a budget. Without a catalogue in
     * CartHolder, OrcamentoPrecosListener is attached to a one-shot read of servicosLavaJato
     * instead.
     */
    public static void applyQuote(CadastroActivity activity, Quote orcamento) {

        activity.services = activity.parseProdutos(orcamento.getServicos());

        if (CartHolder.items.isEmpty()) {
            DatabaseReference ref = DatabaseRoot.getReference();
            activity.mainRef = ref.child(HistoryKeys.pendingLabel).child("servicosLavaJato");

            activity.firstListener = new OrcamentoPrecosListener(activity, orcamento);
            activity.mainRef.addListenerForSingleValueEvent(activity.firstListener);

        } else {
            for (Service s : CartHolder.items) {

                for (ServiceItem st : activity.services) {

                    if (st.getNome().equals(s.getNome())) {

                        // The budget's size label chooses which of the six catalogue prices each
                        // matched item gets.
                        if (orcamento.getTamanho().equals("Pequeno")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorCarroPequeno()));
                        } else if (orcamento.getTamanho().equals("Intermediario")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorCarroIntermediario()));
                        } else if (orcamento.getTamanho().equals("Grande")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorCarroGrande()));
                        } else if (orcamento.getTamanho().equals("SUV")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorSUV()));
                        } else if (orcamento.getTamanho().equals("Pickup")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorPickup()));
                        } else if (orcamento.getTamanho().equals("Moto")) {
                            st.setValor(String.format(activity.brazilLocale, "%.2f", s.getValorMoto()));
                        }

                        st.setDescricao(s.getDescricao());
                    } else {
                        if (st.getNome().contains("<<")) {
                            String parUm = st.getNome().substring(0, st.getNome().indexOf("<<"));

                            if (s.getNome().equals(parUm)) {
                                st.setDescricao(s.getDescricao());
                            }
                        }
                    }
                }

            }
            // Without products the budget is printed, sent and the screen closed at once; with
            // products saveOrderAndFinish prices them before those steps.
            if (orcamento.getProdutos().isEmpty()) {
                ReceiptPrinter.printBudget(activity.orcamentoAtual, activity.services, activity.printedProducts, activity);
                activity.sendBudget(activity.orcamentoAtual, activity.services, activity.printedProducts);
                activity.finish();
            } else {
                activity.saveOrderAndFinish(orcamento);
            }

        }

    }

    /**
     * Uploads each filled damage slot in the order one to five and then slot six, numbering them
     * 1, 2, 3 with no gaps, and returns the numbers as '1;2;3;'. Returns an empty string when
     * damage photos are disabled or every slot is empty.
     */
    public static String uploadAllPhotos(CadastroActivity activity, String palcaMicro, String acesso) {
        String retorno = "";
        if (AppSettings.habilitarTirarFotoAvarias) {

            // totalFotos ends as the number of filled slots, and uploadPhoto shows its progress
            // dialog only for the upload whose index equals it. Example: slots 1, 3 and 6 filled
            // give total 3, indices 1, 2 and 3, and the result '1;2;3;'.
            int totalFotos = 6;

            if (activity.signatureBytes == null) {
                totalFotos--;
            }

            if (activity.foto5Bytes == null) {
                totalFotos--;
            }

            if (activity.foto4Bytes == null) {
                totalFotos--;
            }

            if (activity.foto3Bytes == null) {
                totalFotos--;
            }

            if (activity.foto2Bytes == null) {
                totalFotos--;
            }

            if (activity.foto1Bytes == null) {
                totalFotos--;
            }

            int index = 1;
            int total = totalFotos;

            if (activity.foto1Bytes != null) {
                activity.uploadPhoto(palcaMicro, acesso, activity.foto1Bytes, index, total);
                retorno = retorno.concat(index + "").concat(";");
                index++;
            }

            if (activity.foto2Bytes != null) {
                activity.uploadPhoto(palcaMicro, acesso, activity.foto2Bytes, index, total);
                retorno = retorno.concat(index + "").concat(";");
                index++;
            }

            if (activity.foto3Bytes != null) {
                activity.uploadPhoto(palcaMicro, acesso, activity.foto3Bytes, index, total);
                retorno = retorno.concat(index + "").concat(";");
                index++;
            }

            if (activity.foto4Bytes != null) {
                activity.uploadPhoto(palcaMicro, acesso, activity.foto4Bytes, index, total);
                retorno = retorno.concat(index + "").concat(";");
                index++;
            }

            if (activity.foto5Bytes != null) {
                activity.uploadPhoto(palcaMicro, acesso, activity.foto5Bytes, index, total);
                retorno = retorno.concat(index + "").concat(";");
                index++;
            }

            // No increment here because slot six is always the last upload.
            if (activity.signatureBytes != null) {
                activity.uploadPhoto(palcaMicro, acesso, activity.signatureBytes, index, total);
                retorno = retorno.concat(index + "").concat(";");
            }
        }

        return retorno;
    }

    /**
     * Appends an ads section where each notice shows its company in italics, its text and, unless
     * hidden, its validity date, separated by dashed rules. Every % in company and text is
     * replaced by %25, its percent-encoded form.
     */
    public final void appendAds(StringBuilder sb) {

        // An empty list adds nothing, so messages without current ads end at their footer.
        if (anunciosList.size() > 0) {
            sb.append("\n\n*_-- Anúncios --_*");
            sb.append("\n>>-------------------<<");

            for (Notice a : (ArrayList<Notice>) anunciosList) {

                sb.append("\n");
                String textoFormated = a.getEmpresa().replace("%", "%25");
                sb.append("_");
                sb.append(textoFormated);
                sb.append("_");
                sb.append("\n\n");

                String textoFormated2 = a.getTexto().replace("%", "%25");
                sb.append(textoFormated2);

                if (!a.isNaoExibirValidade()) {
                    sb.append("\n\n");
                    sb.append("Validade: ");

                    sb.append(a.getDataValidade());
                }

                sb.append("\n>>-------------------<<");
            }

        }
    }

	/**
	 * Checks exactly one size radio for the label and stores the label in tamanho; null is treated
	 * as 'Pequeno'. An unknown label is stored but leaves the radios as they were.
	 */
	public final void selecionarTamanho(String tamanhoCarro) {

		if (tamanhoCarro == null) {
			tamanhoCarro = "Pequeno";
		}

		tamanho = tamanhoCarro;

		if (tamanho.equals("Pequeno")) {

			pequenoRadio.setChecked(true);
			intermediarioRadio.setChecked(false);
			grandeRadio.setChecked(false);
			suvRadio.setChecked(false);
			motoRadio.setChecked(false);
			pickupRadio.setChecked(false);
		} else if (tamanho.equals("Intermediario")) {

			pequenoRadio.setChecked(false);
			intermediarioRadio.setChecked(true);
			grandeRadio.setChecked(false);
			suvRadio.setChecked(false);
			motoRadio.setChecked(false);
			pickupRadio.setChecked(false);
		} else if (tamanho.equals("Grande")) {

			pequenoRadio.setChecked(false);
			intermediarioRadio.setChecked(false);
			grandeRadio.setChecked(true);
			suvRadio.setChecked(false);
			motoRadio.setChecked(false);
			pickupRadio.setChecked(false);
		} else if (tamanho.equals("SUV")) {

			pequenoRadio.setChecked(false);
			intermediarioRadio.setChecked(false);
			grandeRadio.setChecked(false);
			suvRadio.setChecked(true);
			motoRadio.setChecked(false);
			pickupRadio.setChecked(false);
		} else if (tamanho.equals("Moto")) {

			pequenoRadio.setChecked(false);
			intermediarioRadio.setChecked(false);
			grandeRadio.setChecked(false);
			suvRadio.setChecked(false);
			motoRadio.setChecked(true);
			pickupRadio.setChecked(false);
		} else if (tamanho.equals("Pickup")) {

			pequenoRadio.setChecked(false);
			intermediarioRadio.setChecked(false);
			grandeRadio.setChecked(false);
			suvRadio.setChecked(false);
			motoRadio.setChecked(false);
			pickupRadio.setChecked(true);
		}
	}

	/**
	 * Sets valorServicos and custoServicos from the checked size radio and shows the price. The
	 * discount applies only when the services are on promotion, the promotion is active and a
	 * stored car's accesses plus this visit reach PromotionConfig.numeroAcessos. Example:
	 * threshold 10, 9 accesses, valorPequeno 50 and discount 50 give 0,00; with 8 accesses it
	 * stays 50,00. With no radio checked the pickup values are used.
	 */
	public final void updatePrice() {

		if (servicoEmPromocao && PromotionConfig.ativo) {
			if (carroAtual != null) {

				if (motoRadio.isChecked()) {

					// The +1 counts the visit being registered now.
					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.numeroAcessos) {
						valorServicos = valorMoto - valorMotoDesconto;
						custoServicos = custoMoto;
					} else {
						valorServicos = valorMoto;
						custoServicos = custoMoto;
					}
				} else if (pequenoRadio.isChecked()) {

					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.numeroAcessos) {
						valorServicos = valorPequeno - valorPequenoDesconto;
						custoServicos = custoPequeno;
					} else {
						valorServicos = valorPequeno;
						custoServicos = custoPequeno;
					}
				} else if (intermediarioRadio.isChecked()) {

					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.numeroAcessos) {
						valorServicos = valorIntermediario - valorIntermediarioDesconto;
						custoServicos = custoIntermediario;
					} else {
						valorServicos = valorIntermediario;
						custoServicos = custoIntermediario;
					}
				} else if (grandeRadio.isChecked()) {

					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.numeroAcessos) {
						valorServicos = valorGrande - valorGrandeDesconto;
						custoServicos = custoGrande;
					} else {
						valorServicos = valorGrande;
						custoServicos = custoGrande;
					}
				} else if (suvRadio.isChecked()) {

					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.numeroAcessos) {
						valorServicos = valorSuv - valorSuvDesconto;
						custoServicos = custoSuv;
					} else {
						valorServicos = valorSuv;
						custoServicos = custoSuv;
					}
				} else {

					if (carroAtual.getNumeroAcessos() + 1 >= PromotionConfig.numeroAcessos) {
						valorServicos = valorPickup - valorPickupDesconto;
						custoServicos = custoPickup;
					} else {
						valorServicos = valorPickup;
						custoServicos = custoPickup;
					}
				}
			} else {

				if (motoRadio.isChecked()) {
					valorServicos = valorMoto;
					custoServicos = custoMoto;
				} else if (pequenoRadio.isChecked()) {
					valorServicos = valorPequeno;
					custoServicos = custoPequeno;
				} else if (intermediarioRadio.isChecked()) {
					valorServicos = valorIntermediario;
					custoServicos = custoIntermediario;
				} else if (grandeRadio.isChecked()) {
					valorServicos = valorGrande;
					custoServicos = custoGrande;
				} else if (suvRadio.isChecked()) {
					valorServicos = valorSuv;
					custoServicos = custoSuv;
				} else {
					valorServicos = valorPickup;
					custoServicos = custoPickup;
				}
			}
		} else {

			if (motoRadio.isChecked()) {
				valorServicos = valorMoto;
				custoServicos = custoMoto;
			} else if (pequenoRadio.isChecked()) {
				valorServicos = valorPequeno;
				custoServicos = custoPequeno;
			} else if (intermediarioRadio.isChecked()) {
				valorServicos = valorIntermediario;
				custoServicos = custoIntermediario;
			} else if (grandeRadio.isChecked()) {
				valorServicos = valorGrande;
				custoServicos = custoGrande;
			} else if (suvRadio.isChecked()) {
				valorServicos = valorSuv;
				custoServicos = custoSuv;
			} else {
				valorServicos = valorPickup;
				custoServicos = custoPickup;
			}
		}

		// Only the display; the fields set above are what confirm saves.
		servicesValueText.setText(String.format(brazilLocale, "%.2f", valorServicos));
	}

	/**
	 * Inserts the date and time block on the first call and wires its pickers; later calls only
	 * update the caption. The caption reads 'Data/Hora agendada' in appointment modes, 'Data/Hora
	 * de entrada' after the entry-time menu option, and 'Previsão de entrega' otherwise. When
	 * carroAAgendar is set it also copies plate, size, model, color and contact into the form.
	 */
	public final void setupScheduling() {

		if (rootView == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.layout_agendar_cliente, null);
			// Placed just above the last child of parentLayout.
			parentLayout.addView(rootView, parentLayout.getChildCount() - 1);

			dataButton = (ImageButton) findViewById(R.id.ib_definir_data);
			horaButton = (ImageButton) findViewById(R.id.ib_definir_horario);
			dataText = (TextView) findViewById(R.id.tv_data_agendamento);
			horaText = (TextView) findViewById(R.id.tv_hora_agendamento);
			previsaoText = (TextView) findViewById(R.id.tv_descricao_agenda_previsao);

			// Counted so setupContactSection can place the contact block above the blocks added so
			// far.
			camposAdicionados++;

			if (checkedOnce || agendarOrcamento) {
				previsaoText.setText("Data/Hora agendada");
			} else if (deliveryHidden) {
				previsaoText.setText("Data/Hora de entrada");
			} else {
				previsaoText.setText("Previsão de entrega");
			}

			// The date button and the date text open the same picker, starting at today.
			dataButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Calendar cal = Calendar.getInstance();
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);

					DatePickerDialog dialog = new DatePickerDialog(CadastroActivity.this, dateSetListener, year, month, day);

					dialog.setTitle("Selecione a data");

					dialog.show();
				}

			});

			// dataAgendamento keeps year, month and day without separators in the order confirm
			// parses back, while the visible text shows day/month/year.
			dateSetListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					String day = DateUtils.twoDigit(dayOfMonth);
					String month = DateUtils.monthTwoDigit(monthOfYear);

					String data = day + "/" + month + "/" + year;

					dataAgendamento = year + month + day;
					dataText.setText(data);
				}
			};

			dataText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Calendar cal = Calendar.getInstance();
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);

					DatePickerDialog dialog = new DatePickerDialog(CadastroActivity.this, dateSetListener, year, month, day);

					dialog.setTitle("Selecione a data");

					dialog.show();
				}
			});

			horaButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Calendar cal = Calendar.getInstance();
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int minute = cal.get(Calendar.MINUTE);

					TimePickerDialog dialog = new TimePickerDialog(CadastroActivity.this, timeSetListener, hour, minute, true);

					dialog.setTitle("Selecione a hora");

					dialog.show();
				}
			});

			horaText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Calendar cal = Calendar.getInstance();
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int minute = cal.get(Calendar.MINUTE);

					TimePickerDialog dialog = new TimePickerDialog(CadastroActivity.this, timeSetListener, hour, minute, true);

					dialog.setTitle("Selecione a hora");

					dialog.show();
				}

			});

			// Pads hour and minute to two digits, so 9:05 gives horaAgendamento '090500' and the
			// text '09:05:00'; seconds are always zero.
			timeSetListener = new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

					String hora = "" + hourOfDay;
					String min = "" + minute;

					if (hora.length() == 1) {
						hora = "0" + hora;
					}

					if (min.length() == 1) {
						min = "0" + min;
					}

					horaAgendamento = hora + min + "00";
					horaText.setText(hora + ":" + min + ":00");
				}
			};
		} else {

			if (checkedOnce || agendarOrcamento) {
				previsaoText.setText("Data/Hora agendada");
			} else if (deliveryHidden) {
				previsaoText.setText("Data/Hora de entrada");
			} else {
				previsaoText.setText("Previsão de entrega");
			}
		}

		// Prefills from the car passed for scheduling; the size branches do what selecionarTamanho
		// does.
		if (carroAAgendar != null) {
			placaInput.setText(carroAAgendar.getPlaca());
			tamanho = carroAAgendar.getTamanho();

			if (tamanho.equals("Moto")) {
				pequenoRadio.setChecked(false);
				intermediarioRadio.setChecked(false);
				grandeRadio.setChecked(false);
				suvRadio.setChecked(false);
				pickupRadio.setChecked(false);
				motoRadio.setChecked(true);
			} else if (tamanho.equals("Pequeno")) {
				pequenoRadio.setChecked(true);
				intermediarioRadio.setChecked(false);
				grandeRadio.setChecked(false);
				suvRadio.setChecked(false);
				pickupRadio.setChecked(false);
				motoRadio.setChecked(false);
			} else if (tamanho.equals("Intermediario")) {
				pequenoRadio.setChecked(false);
				intermediarioRadio.setChecked(true);
				grandeRadio.setChecked(false);
				suvRadio.setChecked(false);
				pickupRadio.setChecked(false);
				motoRadio.setChecked(false);
			} else if (tamanho.equals("Grande")) {
				pequenoRadio.setChecked(false);
				intermediarioRadio.setChecked(false);
				grandeRadio.setChecked(true);
				suvRadio.setChecked(false);
				pickupRadio.setChecked(false);
				motoRadio.setChecked(false);
			} else if (tamanho.equals("SUV")) {
				pequenoRadio.setChecked(false);
				intermediarioRadio.setChecked(false);
				grandeRadio.setChecked(false);
				suvRadio.setChecked(true);
				pickupRadio.setChecked(false);
				motoRadio.setChecked(false);
			} else if (tamanho.equals("Pickup")) {
				pequenoRadio.setChecked(false);
				intermediarioRadio.setChecked(false);
				grandeRadio.setChecked(false);
				suvRadio.setChecked(false);
				pickupRadio.setChecked(true);
				motoRadio.setChecked(false);
			}

			// A missing color is stored back as 'Sem cor', which colorToCode maps to position 0.
			if (AppSettings.modeloCorVeiculo) {
				modeloCarroInput.setText(carroAAgendar.getModelo());

				if (carroAAgendar.getCor() == null) {
					carroAAgendar.setCor("Sem cor");
				}

				corSpinner.setSelection(colorToCode(carroAAgendar.getCor()));
			}

			// A stored phone turns on the send option and inserts the contact block first, since
			// its inputs exist only after setupContactSection.
			if (!carroAAgendar.getCelularCliente().isEmpty()) {
				acceptCheck.setChecked(true);

				nomeCliente = carroAAgendar.getNomeCliente();
				celularCliente = carroAAgendar.getCelularCliente();

				setupContactSection();

				nomeClienteInput.setText(carroAAgendar.getNomeCliente());
				celularClienteInput.setText(carroAAgendar.getCelularCliente());
			}
		}
	}

	/**
	 * Inflates a name and phone block, inserts it among the form rows, binds and masks the phone
	 * input and, for a known car, copies its contact, model, color and size and reprices. Each
	 * call inflates and inserts a new block.
	 */
	public final void setupContactSection() {

		LayoutInflater inflater =
				(LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
		clienteView = inflater.inflate(R.layout.layout_dados_contato, null);

		// The contact block goes above the trailing rows that the form currently shows
		if (modoEdicao || editarOrcamento || modoConsulta) {

			// In edit and query modes the offset from the end is 2 when AppState.dataLoaded is
			// true and 1 otherwise.
			if (AppState.dataLoaded) {
				parentLayout.addView(clienteView, parentLayout.getChildCount() - 2);
			} else {
				parentLayout.addView(clienteView, parentLayout.getChildCount() - 1);
			}
		} else {

			// For a new entry the offset is camposAdicionados, or one more when no payment, model,
			// driver, mileage or delivery field is enabled. With camposAdicionados 3 and 12
			// children the block goes at index 9, or at 8 in the second case.
			if (AppState.paymentEnabled || AppSettings.modeloCorVeiculo ||
					AppSettings.habilitarNomeCondutor || AppSettings.habilitarQuilometragem || AppSettings.habilitarDelivery) {
				parentLayout.addView(clienteView, parentLayout.getChildCount() - camposAdicionados);
			} else {
				parentLayout.addView(clienteView, parentLayout.getChildCount() - (camposAdicionados + 1));
			}
		}

		nomeClienteInput = (EditText) findViewById(R.id.et_placa_cliente);
		celularClienteInput = (EditText) findViewById(R.id.et_cpf_cnpj);

		// The mask shapes the phone as '(NN) NNNNN-NNNN', fifteen characters when complete; the
		// review check in confirm also accepts fourteen.
		SimpleMaskFormatter smf_celular = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
		celularClienteInput.addTextChangedListener(new MaskTextWatcher(celularClienteInput, smf_celular));

		if (carroAtual != null) {
			nomeClienteInput.setText(carroAtual.getNomeCliente());
			celularClienteInput.setText(carroAtual.getCelularCliente());

			if (AppSettings.modeloCorVeiculo) {
				modeloCarroInput.setText(carroAtual.getModelo());

				if (carroAtual.getCor() == null) {
					carroAtual.setCor("Sem cor");
				}

				corSpinner.setSelection(colorToCode(carroAtual.getCor()));
			}

			// Writing the default back keeps carroAtual's size in step with the radio selected
			// next.
			if (carroAtual.getTamanho() == null) {
				carroAtual.setTamanho("Pequeno");
			}

			selecionarTamanho(carroAtual.getTamanho());
			// Reprices for the restored size so the price shown matches the stored car.
			updatePrice();
		}

		// Only a fresh entry moves focus to the name field; loaded records keep focus where it
		// was.
		if (!modoEdicao && !editarOrcamento && !modoConsulta) {
			nomeClienteInput.requestFocus();
		}
	}

	/**
	 * Parses clienteAtual's product text into printedProducts and fills each product's unit price
	 * and total from the catalogue. It uses AppState.products when loaded and otherwise one read
	 * of the produtos node, in which case the prices are filled when the read arrives, after this
	 * method has returned.
	 */
	public final void loadProducts() {

		// parseServicos splits the product text on commas and separates each name from the text in
		// parentheses.
		printedProducts = parseServicos(clienteAtual.getProdutosSelecionados());

		if (AppState.products.isEmpty()) {

			productsQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
					.child("produtos");
			productsListener = new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {

					for (DataSnapshot produtoSnapshot : dataSnapshot.getChildren()) {
						Product produto = produtoSnapshot.getValue(Product.class);

						for (PrintedProduct item : printedProducts) {
							if (item.getNome().equals(produto.getNome())) {
								item.setValor(String.format(brazilLocale, "%.2f", produto.getValor()));
								// Total is unit price times quantity: 12.5 with quantity 3 gives
								// '37,50'. A quantity that is not an integer throws
								// NumberFormatException.
								item.setTotal(String.format(brazilLocale, "%.2f", produto.getValor() * Integer.parseInt(item.getQuantidade())));
							}
						}
					}
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {

				}
			};

			productsQuery.addListenerForSingleValueEvent(productsListener);
		} else {
			for (Product produto : AppState.products) {

				for (PrintedProduct item : printedProducts) {
					if (item.getNome().equals(produto.getNome())) {
						item.setValor(String.format(brazilLocale, "%.2f", produto.getValor()));
						item.setTotal(String.format(brazilLocale, "%.2f", produto.getValor() * Integer.parseInt(item.getQuantidade())));
					}
				}
			}
		}
	}

	/**
	 * Prices the budget's products, then prints the budget, sends it and closes the screen. When
	 * the catalogue is not in memory these three steps run inside the one-shot listener once the
	 * read returns.
	 */
	public final void saveOrderAndFinish(Quote quote) {

		printedProducts = parseServicos(quote.getProdutos());

		if (AppState.products.isEmpty()) {

			productsQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
					.child("produtos");
			productsListener = new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {

					for (DataSnapshot produtoSnapshot : dataSnapshot.getChildren()) {
						Product produto = produtoSnapshot.getValue(Product.class);

						for (PrintedProduct item : printedProducts) {
							if (item.getNome().equals(produto.getNome())) {
								item.setValor(String.format(brazilLocale, "%.2f", produto.getValor()));
								item.setTotal(String.format(brazilLocale, "%.2f", produto.getValor() * Integer.parseInt(item.getQuantidade())));
							}
						}
					}

					// Print, send and finish happen only after every product is priced, so the
					// receipt and message carry the filled values.
					ReceiptPrinter.printBudget(orcamentoAtual, services, printedProducts, CadastroActivity.this);
					sendBudget(orcamentoAtual, services, printedProducts);

					finish();
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {

				}
			};

			productsQuery.addListenerForSingleValueEvent(productsListener);
		} else {
			for (Product produto : AppState.products) {

				for (PrintedProduct item : printedProducts) {
					if (item.getNome().equals(produto.getNome())) {
						item.setValor(String.format(brazilLocale, "%.2f", produto.getValor()));
						item.setTotal(String.format(brazilLocale, "%.2f", produto.getValor() * Integer.parseInt(item.getQuantidade())));
					}
				}
			}

			ReceiptPrinter.printBudget(orcamentoAtual, services, printedProducts, CadastroActivity.this);
			sendBudget(orcamentoAtual, services, printedProducts);

			finish();
		}
	}

    // Atualiza valor e total dos produtos do agendamento e, em seguida, gera o recibo e envia o agendamento
    public final void loadProducts(ScheduledService agendamento) {
        // Fills listaProdutos rather than printedProducts; the review receipt and reminder below
        // read this list.
        listaProdutos = parseServicos(agendamento.getProdutos());
        if (AppState.products.isEmpty()) {
            refProdutos = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
            listenerProdutos = new ValueEventListener() {
                @Override
                public final void onDataChange(DataSnapshot snapshot) {
                    for (DataSnapshot filho : snapshot.getChildren()) {
                        Product produto = filho.getValue(Product.class);
                        for (PrintedProduct item : listaProdutos) {
                            if (item.getNome().equals(produto.getNome())) {
                                item.setValor(String.format(brazilianLocale, "%.2f",
                                        Double.valueOf(produto.getValor())));
                                double valor = produto.getValor();
                                double quantidade = Integer.parseInt(item.getQuantidade());
                                item.setTotal(String.format(brazilianLocale, "%.2f", Double.valueOf(valor * quantidade)));
                            }
                        }
                    }
                    // Finishing inside the callback keeps the screen open until the prices have
                    // arrived.
                    ReceiptPrinter.printMaintenanceReminder(revisaoAtual, services, listaProdutos, CadastroActivity.this);
                    sendServiceReminder(revisaoAtual, services, listaProdutos);
                    finish();
                }

                @Override
                public final void onCancelled(DatabaseError erro) {}
            };
            refProdutos.addListenerForSingleValueEvent(listenerProdutos);
        } else {
            for (Product produto : AppState.products) {
                for (PrintedProduct item : listaProdutos) {
                    if (item.getNome().equals(produto.getNome())) {
                        item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(produto.getValor())));
                        double valor = produto.getValor();
                        double quantidade = Integer.parseInt(item.getQuantidade());
                        item.setTotal(String.format(brazilianLocale, "%.2f", Double.valueOf(valor * quantidade)));
                    }
                }
            }
            ReceiptPrinter.printMaintenanceReminder(revisaoAtual, services, listaProdutos, this);
            sendServiceReminder(revisaoAtual, services, listaProdutos);
            finish();
        }
    }

    // Atualiza valor (conforme o tamanho do veículo) e descrição dos serviços do cliente atual
    public final void carregarValoresServicos() {
        // Builds a fresh service list on every call, so values filled by an earlier call are
        // discarded.
        services = parseProdutos(clienteAtual.getServicos());
        if (AppState.services.isEmpty()) {
            refServicos = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato");
            listenerServicos = new ValueEventListener() {
                @Override
                public final void onDataChange(DataSnapshot snapshot) {
                    for (DataSnapshot filho : snapshot.getChildren()) {
                        Service servico = filho.getValue(Service.class);
                        for (ServiceItem item : services) {
                            if (item.getNome().equals(servico.getNome())) {
                                // The price column is chosen by clienteAtual's size label; an
                                // unknown label leaves the value null, which the PDF later prints
                                // as an empty price.
                                if (clienteAtual.getTamanho().equals("Pequeno")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorCarroPequeno())));
                                } else if (clienteAtual.getTamanho().equals("Intermediario")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorCarroIntermediario())));
                                } else if (clienteAtual.getTamanho().equals("Grande")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorCarroGrande())));
                                } else if (clienteAtual.getTamanho().equals("SUV")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorSUV())));
                                } else if (clienteAtual.getTamanho().equals("Pickup")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorPickup())));
                                } else if (clienteAtual.getTamanho().equals("Moto")) {
                                    item.setValor(String.format(brazilianLocale, "%.2f",
                                            Double.valueOf(servico.getValorMoto())));
                                }
                                item.setDescricao(servico.getDescricao());
                                // A matched name skips the inline-price check below.
                                continue;
                            }
                            // Serviço com preço embutido no nome, no formato "nome<<valor>>"
                            if (item.getNome().contains("<<")) {
                                String nomeSemValor = item.getNome().substring(0, item.getNome().indexOf("<<"));
                                if (servico.getNome().equals(nomeSemValor)) {
                                    item.setDescricao(servico.getDescricao());
                                }
                            }
                        }
                    }
                }

                @Override
                public final void onCancelled(DatabaseError erro) {}
            };
            refServicos.addListenerForSingleValueEvent(listenerServicos);
        } else {
            for (Service servico : AppState.services) {
                for (ServiceItem item : services) {
                    if (item.getNome().equals(servico.getNome())) {
                        if (clienteAtual.getTamanho().equals("Pequeno")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorCarroPequeno())));
                        } else if (clienteAtual.getTamanho().equals("Intermediario")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorCarroIntermediario())));
                        } else if (clienteAtual.getTamanho().equals("Grande")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorCarroGrande())));
                        } else if (clienteAtual.getTamanho().equals("SUV")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorSUV())));
                        } else if (clienteAtual.getTamanho().equals("Pickup")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorPickup())));
                        } else if (clienteAtual.getTamanho().equals("Moto")) {
                            item.setValor(String.format(brazilianLocale, "%.2f", Double.valueOf(servico.getValorMoto())));
                        }
                        item.setDescricao(servico.getDescricao());
                        continue;
                    }
                    if (item.getNome().contains("<<")) {
                        String nomeSemValor = item.getNome().substring(0, item.getNome().indexOf("<<"));
                        if (servico.getNome().equals(nomeSemValor)) {
                            item.setDescricao(servico.getDescricao());
                        }
                    }
                }
            }
        }
    }

    // Envia uma foto do pátio; índice 0 é a foto principal, os demais são fotos de avarias
    public final void uploadPhoto(String nomeBase, String sufixo, byte[] bytesFoto, final int indice, final int totalFotos) {
        // The file name joins the two arguments with a dash; uploadAllPhotos passes the car id and
        // plate, and damage photos also get their index joined by TextJoiner.concat.
        String nomeArquivo = nomeBase + "-" + sufixo;
        // Cleared on every call so only the last upload owns a dialog; for other indices the
        // listeners never touch it.
        progressDialog = null;

        // Only the upload whose index equals the total shows a dialog with percent progress;
        // earlier uploads run silently apart from error toasts.
        if (indice == totalFotos) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Enviando fotos...");
            progressDialog.show();
        }

        StorageReference storageReference;
        // Index 0 goes straight into the patio folder; other indices go into patio/avarias.
        if (indice == 0) {
            storageReference = ReferencePaths.childPath(DatabaseRoot.getStorage().child("lavajatos"), HistoryKeys.pendingLabel, "patio", nomeArquivo);
        } else {
            String nomeArquivoFotoAvaria = TextJoiner.concat(nomeArquivo, indice);
            storageReference = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child("avarias").child(nomeArquivoFotoAvaria);
        }

        UploadTask uploadTask = storageReference.putBytes(bytesFoto);
        OnFailureListener falhaListener = new OnFailureListener() {
            @Override
            public final void onFailure(Exception exception) {
                if (indice == totalFotos) {
                    progressDialog.dismiss();
                }
                Toast.makeText(CadastroActivity.this, "Erro ao fazer o upload da imagem", Toast.LENGTH_LONG).show();
            }
        };
        // Listeners registered with an activity are removed when that activity stops.
        uploadTask.addOnFailureListener(this, falhaListener);
        OnSuccessListener<UploadTask.TaskSnapshot> sucessoListener = new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public final void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                if (indice == totalFotos) {
                    progressDialog.dismiss();
                }
            }
        };
        uploadTask.addOnSuccessListener(this, sucessoListener);
        OnProgressListener<UploadTask.TaskSnapshot> progressoListener = new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public final void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                if (indice == totalFotos) {
                    double enviados = taskSnapshot.getBytesTransferred();
                    double total = taskSnapshot.getTotalByteCount();
                    // Percent is transferred times 100 over total: 512 KB of 2048 KB shows 25%.
                    progressDialog.setMessage("Enviando fotos... " + (int) (enviados * 100.0 / total) + "%");
                }
            }
        };
        uploadTask.addOnProgressListener(this, progressoListener);
    }

    /**
     * Builds the budget text for WhatsApp and, when enabled, a matching PDF, then opens
     * PdfViewerActivity with file, text and phone, or hands the text to WhatsAppSender, or only
     * finishes the PDF. A DocumentException or IOException is logged and ends the method without
     * sending.
     */
    public final void sendBudget(Quote orcamento, ArrayList<ServiceItem> servicos, ArrayList<PrintedProduct> produtos) {
        try {
            // && binds tighter than ||, so this reads: messaging on and a phone present, or PDF
            // on.
            if (AppSettings.habilitarMensagemWhatsApp && !orcamento.getCelularCliente().isEmpty() || AppSettings.habilitarPDF) {
                if (AppSettings.habilitarPDF) {
                    relatorioPdf = new PdfReport(this);
                    relatorioPdf.setFileName(orcamento.getNomeCliente(), orcamento.getPlaca(), orcamento.getId(), "Or\u00e7amento");
                    relatorioPdf.createPdfFile("Or\u00e7amentos", true);
                    relatorioPdf.addHeader(true);
                }

                StringBuilder mensagem = new StringBuilder();
                mensagem.append("Ol\u00e1, *");
                mensagem.append(orcamento.getNomeCliente());
                mensagem.append("*! Tudo bem?");
                mensagem.append("\n\nAbaixo, apresentamos o seu or\u00e7amento:");
                mensagem.append("\n\n*>> ");
                mensagem.append(AppSettings.nomeFantasia);
                mensagem.append(" <<*");
                if (AppSettings.imprimirEndereco) {
                    mensagem.append("\n");
                    mensagem.append(AppSettings.endereco);
                }
                if (AppSettings.adicionarCNPJ) {
                    mensagem.append("\nCNPJ: ");
                    mensagem.append(AppSettings.cnpj);
                }
                mensagem.append("\n\n-- Or\u00e7amento - ");
                mensagem.append(DateUtils.formatDate("dd/MM/yyyy", orcamento.getDataOrcamento()));
                mensagem.append(" --");
                mensagem.append("\n\nNome: ");
                mensagem.append(orcamento.getNomeCliente());
                mensagem.append("\nPlaca: ");
                mensagem.append(orcamento.getPlaca());
                if (AppSettings.modeloCorVeiculo && !orcamento.getModelo().isEmpty()) {
                    mensagem.append("\nModelo: ");
                    mensagem.append(orcamento.getModelo());
                }
                if (orcamento.getNomeCondutor() != null && !orcamento.getNomeCondutor().isEmpty()) {
                    mensagem.append("\nCondutor: ");
                    mensagem.append(orcamento.getNomeCondutor());
                }
                if (orcamento.getQuilometragem() != null && !orcamento.getQuilometragem().isEmpty()) {
                    mensagem.append("\nQuilometragem: ");
                    mensagem.append(orcamento.getQuilometragem());
                }
                if (orcamento.getObservacoes() != null && !orcamento.getObservacoes().isEmpty()) {
                    mensagem.append("\nObserva\u00e7\u00f5es: ");
                    mensagem.append(orcamento.getObservacoes());
                }

                // The PDF heading mirrors the text: the dated title, the budget details from
                // addQuoteInfo and then the service table header.
                if (AppSettings.habilitarPDF) {
                    relatorioPdf.addSeparator();
                    relatorioPdf.addParagraph("-- Or\u00e7amento - " + DateUtils.formatDate("dd/MM/yyyy", orcamento.getDataOrcamento()) + " --", 1, relatorioPdf.headingFont);
                    relatorioPdf.addSeparator();
                    relatorioPdf.addQuoteInfo(orcamento);
                    relatorioPdf.addSeparator();
                    relatorioPdf.addLabelValue("Nome do servi\u00e7o", relatorioPdf.highlightFont, "Valor R$", relatorioPdf.highlightFont);
                    relatorioPdf.addSeparator();
                }

                mensagem.append("\n==========================");
                mensagem.append("\n*Nome do servi\u00e7o  --  Valor(R$)*");
                mensagem.append("\n----------------------------------------------");

                // An item with no catalogue price but a '<<value>>' tag has the value parsed and
                // the tag removed from its name, so 'Polimento<<80.00>>' becomes 'Polimento' at
                // '80,00'. The shared services list is changed in place.
                for (ServiceItem servico : servicos) {
                    // Serviço sem valor cadastrado: o valor vem embutido no nome, no formato "<<valor>>"
                    if (servico.getValor() == null && servico.getNome().contains("<<")) {
                        String valorComFinal = servico.getNome().substring(servico.getNome().indexOf("<<")).replace("<<", "");
                        Double valor = Double.parseDouble(valorComFinal.substring(0, valorComFinal.indexOf(">>")));
                        servico.setValor(String.format(brazilianLocale, "%.2f", valor));
                        // The removal pattern needs digits, a dot and digits; '<<80>>' is parsed
                        // as a price but stays in the name.
                        servico.setNome(servico.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                    }
                    mensagem.append("\n");
                    mensagem.append(servico.getNome());
                    mensagem.append("  --  ");
                    // A service with neither a price nor the suffix is listed without a value.
                    String valorServico = servico.getValor() == null ? "" : servico.getValor();
                    mensagem.append(valorServico);

                    if (AppSettings.habilitarPDF) {
                        relatorioPdf.addLabelValue(servico.getNome(), relatorioPdf.labelFont, valorServico, relatorioPdf.valueFont);
                        if (servico.getDescricao() != null && !servico.getDescricao().isEmpty()) {
                            relatorioPdf.addParagraph(servico.getDescricao(), 0, relatorioPdf.noteFont);
                        }
                    }
                }

                // The services subtotal and the product table appear only when the budget has
                // products; otherwise the text goes straight to the grand total.
                if (!produtos.isEmpty()) {
                    mensagem.append("\n----------------------------------------------");
                    String totalServicos = String.format(brazilianLocale, "%.2f", Double.valueOf(orcamento.getValorEmServicos()));
                    mensagem.append("\n_Total em servi\u00e7os: ");
                    mensagem.append("R$ ");
                    mensagem.append(totalServicos);
                    mensagem.append("_");
                    mensagem.append("\n\n==========================");
                    mensagem.append("\n*Nome do produto  --  Valor(R$)*");
                    mensagem.append("\n----------------------------------------------");

                    if (AppSettings.habilitarPDF) {
                        relatorioPdf.addSeparator();
                        relatorioPdf.addLabelValue("Total em servi\u00e7os", relatorioPdf.highlightFont, totalServicos, relatorioPdf.bodyFont);
                        relatorioPdf.addSeparator();
                        relatorioPdf.addLabelValue("Nome do produto", relatorioPdf.highlightFont, "Valor R$", relatorioPdf.highlightFont);
                        relatorioPdf.addSeparator();
                    }
                    for (PrintedProduct produto : produtos) {
                        mensagem.append("\n");
                        mensagem.append(produto.getNome());
                        mensagem.append("  --  ");
                        mensagem.append("(");
                        // Each product line shows quantity times unit price and then its total, as
                        // in 'Cera  --  (2 * 15,00)  --  30,00'.
                        mensagem.append(produto.getQuantidade());
                        mensagem.append(" * ");
                        mensagem.append(produto.getValor());
                        mensagem.append(")");
                        mensagem.append("  --  ");
                        mensagem.append(produto.getTotal());

                        if (AppSettings.habilitarPDF) {
                            relatorioPdf.addLabelValue(produto.getNome(), relatorioPdf.labelFont, produto.getTotal(), relatorioPdf.valueFont);
                            relatorioPdf.addParagraph("Quantidade: " + produto.getQuantidade() + " * " + produto.getValor(), 0, relatorioPdf.noteFont);
                        }
                    }
                    mensagem.append("\n----------------------------------------------");
                    String totalProdutos = String.format(brazilianLocale, "%.2f", Double.valueOf(orcamento.getValorEmProdutos()));
                    mensagem.append("\n_Total em produtos: ");
                    mensagem.append("R$ ");
                    mensagem.append(totalProdutos);
                    mensagem.append("_");
                    if (AppSettings.habilitarPDF) {
                        relatorioPdf.addSeparator();
                        relatorioPdf.addLabelValue("Total em produtos", relatorioPdf.highlightFont, totalProdutos, relatorioPdf.bodyFont);
                    }
                }

                mensagem.append("\n==========================");
                mensagem.append("\n_TOTAL: ");
                mensagem.append("R$ ");
                // The grand total adds the stored services and products values; it is not a sum of
                // the listed lines.
                mensagem.append(String.format(brazilianLocale, "%.2f",
                        Double.valueOf(orcamento.getValorEmServicos() + orcamento.getValorEmProdutos())));
                mensagem.append("_");
                mensagem.append("\n----------------------------------------------");
                mensagem.append("\n\n- V\u00e1lido at\u00e9: ");
                mensagem.append(orcamento.getValidoAte());
                mensagem.append(" -");
                mensagem.append("\n\n*> Volte sempre! <*");
                appendAds(mensagem);

                if (AppSettings.habilitarPDF) {
                    relatorioPdf.addSeparator();
                    relatorioPdf.addLabelValue("Total", relatorioPdf.totalFont,
                            "R$ " + String.format(brazilianLocale, "%.2f",
                            Double.valueOf(orcamento.getValorEmServicos() + orcamento.getValorEmProdutos())), relatorioPdf.finalFont);
                    relatorioPdf.addSeparator();
                    relatorioPdf.addParagraph("V\u00e1lido at\u00e9 " + orcamento.getValidoAte(), 1, relatorioPdf.footerFont);
                    relatorioPdf.addSeparator();
                    if (AppSettings.habilitarAssinaturaCliente) {
                        relatorioPdf.addSpacer();
                        relatorioPdf.addSpacer();
                        relatorioPdf.addParagraph("________________________________________", 1, relatorioPdf.smallFont);
                        relatorioPdf.addParagraph("Assinatura do cliente", 1, relatorioPdf.smallFont);
                    }
                    relatorioPdf.addSpacer();
                    relatorioPdf.addParagraph("Volte sempre!", 1, relatorioPdf.footerFont);
                }

                // The masked phone becomes digits with a 55 prefix: '(12) 34567-8901' turns into
                // '5512345678901'.
                if (AppSettings.habilitarMensagemWhatsApp && !orcamento.getCelularCliente().isEmpty()) {
                    celularCliente = orcamento.getCelularCliente();
                    // The chained assignment also stores the prefixed number in celularCliente, so
                    // both names hold the same value from here on.
                    String telefone = celularCliente = "55" + celularCliente.replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
                    boolean gerarPdf = AppSettings.habilitarPDF;

                    // With exibirPDF the viewer receives the file together with the text and
                    // phone; without it the PDF is only finished and the text goes straight to
                    // WhatsAppSender.
                    if (gerarPdf && AppSettings.exibirPDF) {
                        relatorioPdf.finish(true);

                        Intent intent = new Intent(this, PdfViewerActivity.class);

                        intent.putExtra("file", relatorioPdf.getFilePath());
                        intent.putExtra("mensagem", mensagem.toString());
                        intent.putExtra("telefone", celularCliente);
                        intent.putExtra("tipoEntrada", "Orcamento");

                        startActivity(intent);

                    } else if (gerarPdf) {
                        relatorioPdf.finish(true);

                        if (WhatsAppSender.send(celularCliente, mensagem.toString(), this)) {
                            Toast.makeText(this, "Preparando WhatsApp para envio do or\u00e7amento...", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                        }
                    } else if (WhatsAppSender.send(telefone, mensagem.toString(), this)) {
                        Toast.makeText(this, "Preparando WhatsApp para envio do or\u00e7amento...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    boolean gerarPdf = AppSettings.habilitarPDF;
                    if (gerarPdf && AppSettings.exibirPDF) {
                        relatorioPdf.finish(true);

                        Intent intent = new Intent(this, PdfViewerActivity.class);

                        intent.putExtra("file", relatorioPdf.getFilePath());
                        intent.putExtra("mensagem", "");
                        intent.putExtra("telefone", "");
                        intent.putExtra("tipoEntrada", "Orcamento");

                        startActivity(intent);
                    } else if (gerarPdf) {
                        relatorioPdf.finish(true);
                    }
                }
            }
        } catch (DocumentException | IOException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the review reminder text and optional PDF, following sendBudget but with the review
     * date and the 'Aguardamos por você!' footer. It returns at once when messaging is off or the
     * review has no phone, so no PDF is produced in that case.
     */
    public final void sendServiceReminder(ScheduledService servico, ArrayList<ServiceItem> itensEscolhidos, ArrayList<PrintedProduct> itensEscolhidosProdutos) {
        try {
            if (!AppSettings.habilitarMensagemWhatsApp || servico.getCelularCliente().isEmpty()) {
                return;
            }
            if (AppSettings.habilitarPDF) {
                modeloA2 = new PdfReport(this);
                modeloA2.setFileName(servico.getNomeCliente(), servico.getPlaca(), servico.getId(), "Revisão programada");
                modeloA2.createPdfFile("Revisões programadas", true);
                modeloA2.addHeader(true);
            }

            StringBuilder mensagem = new StringBuilder();
            mensagem.append("Olá, *" + servico.getNomeCliente() + "*! Tudo bem?");

            mensagem.append("\n\nEnviamos esta mensagem para lembrar da sua revisão programada:");
            mensagem.append("\n\n*>> " + AppSettings.nomeFantasia + " <<*");
            if (AppSettings.imprimirEndereco) {
                mensagem.append("\n" + AppSettings.endereco);
            }
            if (AppSettings.adicionarCNPJ) {
                mensagem.append("\nCNPJ: " + AppSettings.cnpj);
            }
            // getDataAgendada is the review date computed from the chosen period, while
            // getDataDoAgendamento used in the footer is the day the review was registered.
            mensagem.append("\n\n-- Revisão programada - " + servico.getDataAgendada() + " --");

            mensagem.append("\n\nNome: " + servico.getNomeCliente() +
                    "\nPlaca: " + servico.getPlaca());

            if (AppSettings.modeloCorVeiculo && servico.getModelo() != null && !servico.getModelo().isEmpty()) {
                mensagem.append("\nModelo: " + servico.getModelo());
            }
            if (servico.getNomeCondutor() != null && !servico.getNomeCondutor().isEmpty()) {
                mensagem.append("\nCondutor: " + servico.getNomeCondutor());
            }
            if (servico.getQuilometragem() != null && !servico.getQuilometragem().isEmpty()) {
                mensagem.append("\nQuilometragem: " + servico.getQuilometragem());
            }
            if (servico.getObservacoes() != null && !servico.getObservacoes().isEmpty()) {
                mensagem.append("\nObservações: " + servico.getObservacoes());
            }
            if (AppSettings.habilitarPDF) {
                modeloA2.addSeparator();
                modeloA2.addParagraph("-- Revisão programada --", 1, modeloA2.headingFont);
                modeloA2.addSeparator();
                modeloA2.addRevisionInfo(servico);
                modeloA2.addSeparator();
                modeloA2.addLabelValue("Nome do serviço", modeloA2.highlightFont, "Valor R$", modeloA2.highlightFont);
                modeloA2.addSeparator();
            }

            mensagem.append("\n==========================");
            mensagem.append("\n*Nome do serviço  --  Valor(R$)*");
            mensagem.append("\n----------------------------------------------");

            for (ServiceItem item : itensEscolhidos) {
                // Items without a price carry it in the name as <<value>>
                if (null == item.getValor() && item.getNome().contains("<<")) {
                    // Takes everything from the first "<<" on and drops the markers, so
                    // "Wax<<35.50>>" gives "35.50>>" and then 35.50. A name without ">>" throws
                    // StringIndexOutOfBoundsException, and a non-numeric value throws
                    // NumberFormatException. Neither is caught here.
                    String valor = item.getNome().substring(item.getNome().indexOf("<<")).replace("<<", "");
                    Double d = Double.parseDouble(valor.substring(0, valor.indexOf(">>")));
                    item.setValor(String.format(brazilLocale, "%.2f", d));
                    item.setNome(item.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                }
                // Service lines show only name and value. Products below also show quantity times
                // unit price.
                // An item with neither a price nor the suffix is listed without a value.
                String valorItem = item.getValor() == null ? "" : item.getValor();
                mensagem.append("\n" + item.getNome() + "  --  " + valorItem);
                if (AppSettings.habilitarPDF) {
                    modeloA2.addLabelValue(item.getNome(), modeloA2.labelFont, valorItem,
                            modeloA2.valueFont);
                    if (item.getDescricao() != null && !item.getDescricao().isEmpty()) {
                        modeloA2.addParagraph(item.getDescricao(), 0, modeloA2.noteFont);
                    }
                }
            }

            // A null product list is handled like an empty one: no product section and no services
            // subtotal.
            if (itensEscolhidosProdutos != null && !itensEscolhidosProdutos.isEmpty()) {
                mensagem.append("\n----------------------------------------------");

                //Valor total dos servicos
                String formattedValue = String
                        .format(brazilLocale, "%.2f", servico.getValorEmServicos());
                mensagem.append("\n_Total em serviços: " + "R$ " + formattedValue + "_");
                mensagem.append("\n\n==========================");
                mensagem.append("\n*Nome do produto  --  Valor(R$)*");
                mensagem.append("\n----------------------------------------------");

                if (AppSettings.habilitarPDF) {
                    modeloA2.addSeparator();
                    modeloA2.addLabelValue("Total em serviços", modeloA2.highlightFont, formattedValue, modeloA2.bodyFont);
                    modeloA2.addSeparator();
                    modeloA2.addLabelValue("Nome do produto", modeloA2.highlightFont, "Valor R$", modeloA2.highlightFont);
                    modeloA2.addSeparator();
                }

                for (PrintedProduct p : itensEscolhidosProdutos) {
                    mensagem.append("\n" + p.getNome() + "  --  ");
                    mensagem.append("(" + p.getQuantidade() + " * " + p.getValor() + ")  --  ");
                    mensagem.append(p.getTotal());
                    if (AppSettings.habilitarPDF) {
                        modeloA2.addLabelValue(p.getNome(), modeloA2.labelFont, p.getTotal(),
                                modeloA2.valueFont);
                        modeloA2.addParagraph("Quantidade: " + p.getQuantidade()
                                + " * " + p.getValor(), 0, modeloA2.noteFont);
                    }
                }
                mensagem.append("\n----------------------------------------------");

                formattedValue = String
                        .format(brazilLocale, "%.2f", servico.getValorEmProdutos());
                mensagem.append("\n_Total em produtos: " + "R$ " + formattedValue + "_");
                if (AppSettings.habilitarPDF) {
                    modeloA2.addSeparator();
                    modeloA2.addLabelValue("Total em produtos", modeloA2.highlightFont, formattedValue, modeloA2.bodyFont);
                }
            }

            mensagem.append("\n==========================");
            mensagem.append("\n_TOTAL: " + "R$ " + String.format(
                    brazilLocale, "%.2f", servico.getValorEmServicos()
                            + servico.getValorEmProdutos()) + "_");

            mensagem.append("\n----------------------------------------------");

            mensagem.append("\n\n- Revisão programada em " + servico.getDataDoAgendamento() + " -");
            mensagem.append("\n\n*> Aguardamos por você! <*");
            appendAds(mensagem);
            if (AppSettings.habilitarPDF) {
                modeloA2.addSeparator();
                modeloA2.addLabelValue("Total", modeloA2.totalFont,
                        "R$ " + String.format(brazilLocale, "%.2f",
                                servico.getValorEmServicos() + servico.getValorEmProdutos()),
                        modeloA2.finalFont);
                modeloA2.addSeparator();
                modeloA2.addParagraph("Revisão programada em " + servico.getDataDoAgendamento(), 1, modeloA2.footerFont);
                modeloA2.addParagraph("Aguardamos por você!", 1, modeloA2.footerFont);
            }

            if (!AppSettings.habilitarMensagemWhatsApp || servico.getCelularCliente().isEmpty()) {
                if (AppSettings.habilitarPDF && AppSettings.exibirPDF) {
                    modeloA2.finish(true);
                    Intent i = new Intent(this, PdfViewerActivity.class);
                    i.putExtra("file", modeloA2.getFilePath());
                    i.putExtra("mensagem", "");
                    i.putExtra("telefone", "");
                    i.putExtra("tipoEntrada", "RevisaoProgramada");
                    startActivity(i);
                } else if (AppSettings.habilitarPDF) {
                    modeloA2.finish(true);
                }
                return;
            }

            // From here the number is sent with a 55 prefix and without the mask characters.
            celularCliente = servico.getCelularCliente();

            celularCliente = "55" + celularCliente.replace("(", "")
                    .replace(")", "").replace(" ", "").replace("-", "");

            if (AppSettings.habilitarPDF && AppSettings.exibirPDF) {
                modeloA2.finish(true);
                Intent i = new Intent(this, PdfViewerActivity.class);
                i.putExtra("file", modeloA2.getFilePath());
                i.putExtra("mensagem", mensagem.toString());
                i.putExtra("telefone", celularCliente);
                i.putExtra("tipoEntrada", "RevisaoProgramada");
                startActivity(i);
            } else if (AppSettings.habilitarPDF) {
                modeloA2.finish(true);
                boolean whatsappOpen = WhatsAppSender.send(celularCliente, mensagem.toString(), this);
                if (whatsappOpen) {
                    Toast.makeText(this, "Preparando WhatsApp para envio da revisão programada...",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }
            } else {
                boolean whatsappOpen = WhatsAppSender.send(celularCliente, mensagem.toString(), this);
                if (whatsappOpen) {
                    Toast.makeText(this, "Preparando WhatsApp para envio da revisão programada...",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Monta a mensagem de agendamento ou de entrada do veículo, gera o PDF quando habilitado
     * e prepara o envio da mensagem pelo WhatsApp.
     */
    public final boolean sendWhatsAppMessage() {

        // Becomes true only when WhatsAppSender.send is called and reports success; every
        // PDF-viewer path returns false.
        boolean sent = false;

        try {

            // Se estiver salvando como PDF
            if (AppSettings.habilitarPDF) {
                // A new report per call. Service and product lists are reloaded only when a PDF is
                // wanted; the text message uses the stored strings instead.
                modeloPdf = new PdfReport(this);
                carregarValoresServicos();   // Carrega a tupla de serviços para posterior exibição no PDF
                                  // e informação em mensagem do WhatsApp
                if (clienteAtual.getProdutosSelecionados() != null
                        && !clienteAtual.getProdutosSelecionados().isEmpty()) {
                    loadProducts();   // Carrega a tupla de produtos para posterior exibição no PDF
                                      // e informação em mensagem do WhatsApp
                }
            }

            // First branch is the appointment message: appointment mode or a scheduled budget,
            // with the send option checked or PDFs on. The & on booleans evaluates both sides but
            // yields the same truth value as &&.
            if ((checkedOnce & acceptCheck.isChecked()) || (checkedOnce && AppSettings.habilitarPDF)
                    || (acceptCheck.isChecked() & agendarOrcamento) || (agendarOrcamento && AppSettings.habilitarPDF))
            {

                // Mensagem preparada para envio de informação ao cliente
                StringBuilder messageString = new StringBuilder();
                // The stored phone is the digit string confirm saved after stripping the mask, so
                // only the 55 prefix is added.
                String phoneNumber = "55" + clienteAtual.getCelularCliente();
                messageString.append("Olá, *").append(clienteAtual.getNomeCliente())
                        .append("*! Tudo bem?\n\n").append("O atendimento ao seu veículo de placa ")
                        .append(clienteAtual.getPlaca()).append(" está agendado para o dia ")
                        .append(DateUtils.formatDate("dd/MM", clienteAtual.getHoraEntrada())).append(" às ")
                        .append(DateUtils.formatDate("HH:mm", clienteAtual.getHoraEntrada())).append("hs.");

                // Se estiver salvando como PDF
                if (AppSettings.habilitarPDF) {
                    modeloPdf.setFileName(clienteAtual.getNomeCliente(), clienteAtual.getPlaca(), clienteAtual.getId(), "Agendamento");
                    modeloPdf.createPdfFile("Agendamentos", true);
                    modeloPdf.addHeader(true);
                    modeloPdf.addSeparator();
                    modeloPdf.addParagraph("Agendamento de veículo", 1, modeloPdf.headingFont);
                    modeloPdf.addSeparator();
                    // Dados sobre o agendamento do veículo
                    modeloPdf.addEntryInfo(clienteAtual);
                    modeloPdf.addSeparator();
                }

                String servicos, totalServicos, totalProdutos;

                // Remove as notas de preço (<<valor>>) da String de serviços
                if (clienteAtual.getServicos().contains("<<"))
                    servicos = clienteAtual.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "");
                else servicos = clienteAtual.getServicos();

                // Informação dos serviços
                messageString.append("\n\nServiço(s) solicitado(s): ").append(servicos);
                messageString.append(".\nValor em serviços: R$ ")
                        .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos()));

                totalServicos = String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos());

                // Serviços
                if (AppSettings.habilitarPDF) {

                    // Without parsed items the PDF shows the raw service text and its total; with
                    // items it shows a name and value table.
                    if (services == null || services.isEmpty()) {
                        modeloPdf.addParagraph("Serviço(s) solicitado(s)", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(servicos, 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                        modeloPdf.addLabelValue(
                                "Valor em serviço(s)",
                                modeloPdf.labelFont,
                                String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos()),
                                modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    } else {

                        modeloPdf.addLabelValue(
                                "Nome do serviço",
                                modeloPdf.highlightFont,
                                "Valor R$",
                                modeloPdf.highlightFont);

                        modeloPdf.addSeparator();

                        for (ServiceItem serviceItem : services) {
                            if (serviceItem.getValor() == null && serviceItem.getNome().contains("<<")) {
                                // A service with no stored value keeps its price inside the name,
                                // as in "Lavagem<<35.50>>". Everything after "<<" up to ">>" is
                                // parsed, giving 35.5, and it is stored as "35,50" using the pt-BR
                                // decimal comma.
                                String priceValue = serviceItem.getNome().substring(serviceItem.getNome().indexOf("<<")).replace("<<", "");
                                String priceString = priceValue.substring(0, priceValue.indexOf(">>"));
                                Double price = Double.parseDouble(priceString);
                                serviceItem.setValor(String.format(brazilLocale, "%.2f", price));
                                serviceItem.setNome(serviceItem.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                            }
                            modeloPdf.addLabelValue(serviceItem.getNome(), modeloPdf.labelFont, serviceItem.getValor() == null ? "" : serviceItem.getValor(), modeloPdf.valueFont);

                            // Sem descrição, a linha é omitida
                            if (serviceItem.getDescricao() != null && !serviceItem.getDescricao().isEmpty()) {
                                modeloPdf.addParagraph(serviceItem.getDescricao(), 0,
                                        modeloPdf.noteFont);
                            }
                        }
                        modeloPdf.addSeparator();

                    }
                }

                // Informação dos produtos
                if (clienteAtual.getProdutosSelecionados() != null && !clienteAtual.getProdutosSelecionados().isEmpty()) {
                    messageString.append("\n\nProdutos(s) solicitado(s): ").append(clienteAtual.getProdutosSelecionados())
                            .append(".\nValor em produtos: R$ ")
                            .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos()));
                }

                totalProdutos = String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos());

                // Produtos
                if (printedProducts != null && !printedProducts.isEmpty()) {

                    if (AppSettings.habilitarPDF) {

                        modeloPdf.addLabelValue("Total em serviços", modeloPdf.highlightFont, totalServicos, modeloPdf.highlightFont);
                        modeloPdf.addSeparator();

                        modeloPdf.addLabelValue(
                                "Nome do produto",
                                modeloPdf.highlightFont,
                                "Valor R$",
                                modeloPdf.highlightFont);

                        modeloPdf.addSeparator();

                        for (PrintedProduct e : printedProducts) {
                            modeloPdf.addLabelValue(e.getNome(), modeloPdf.labelFont, e.getTotal(), modeloPdf.valueFont);
                            modeloPdf.addParagraph("Quantidade: " + e.getQuantidade() + " * " + e.getValor(), 0,
                                    modeloPdf.noteFont);
                        }

                        modeloPdf.addSeparator();

                        modeloPdf.addLabelValue("Total em produtos", modeloPdf.highlightFont, totalProdutos, modeloPdf.highlightFont);
                        modeloPdf.addSeparator();

                    }

                } else if (AppSettings.habilitarPDF) {

                    if (clienteAtual.getProdutosSelecionados() != null && !clienteAtual.getProdutosSelecionados().isEmpty()) {
                        modeloPdf.addParagraph("Produto(s) solicitado(s)", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getProdutosSelecionados(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                        modeloPdf.addLabelValue("Valor em produto(s)", modeloPdf.labelFont,
                                String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos()),
                                modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }

                }

                // The text gets a grand total only when there are products, while the PDF always
                // shows one.
                if(clienteAtual.getValorEmProdutos() > 0) {
                    messageString.append("\n\nTotal: R$ ")
                            .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos() + clienteAtual.getValorEmProdutos()));
                }

                // Serviços e produtos
                if (AppSettings.habilitarPDF) {
                    modeloPdf.addLabelValue("Total", modeloPdf.totalFont, "R$ " + String
                            .format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos() + clienteAtual.getValorEmProdutos()), modeloPdf.valueFont);
                    modeloPdf.addSeparator();
                }

                // 'Número' is the control number from the counter.
                if (AppSettings.modeloCorVeiculo && clienteAtual.getModelo() != null && !clienteAtual.getModelo().isEmpty())
                    messageString.append("\n\nModelo: ").append(clienteAtual.getModelo())
                            .append("\nNúmero: ").append(clienteAtual.getId());
                else
                    messageString.append("\n\nNúmero: ").append(clienteAtual.getId());

                if (AppSettings.habilitarPrisma && clienteAtual.getPrisma() != null && !clienteAtual.getPrisma().isEmpty())
                    messageString.append("\nPrisma: ").append(clienteAtual.getPrisma());

                if (AppSettings.habilitarTirarFotoAvarias && clienteAtual.getFotosAvarias() != null && !clienteAtual.getFotosAvarias().isEmpty()) {
                    // ImageUtils.highestDigit reads the '1;2;3;' string from uploadAllPhotos; a
                    // result of 0 adds no line.
                    int maior = ImageUtils.highestDigit(clienteAtual.getFotosAvarias());
                    if (maior > 0) messageString.append("\nFoto(s) registrada(s): ").append(maior);
                }

                if (AppSettings.habilitarNomeCondutor && clienteAtual.getNomeCondutor() != null && !clienteAtual.getNomeCondutor().isEmpty())
                    messageString.append("\nCondutor: ").append(clienteAtual.getNomeCondutor());

                if (AppSettings.habilitarQuilometragem && clienteAtual.getQuilometragem() != null && !clienteAtual.getQuilometragem().isEmpty())
                    messageString.append("\nQuilometragem: ").append(clienteAtual.getQuilometragem());

                if (clienteAtual.getAvarias() != null && !clienteAtual.getAvarias().isEmpty()) {
                    messageString.append("\nAvaria(s): ").append(clienteAtual.getAvarias());
                    if (AppSettings.habilitarPDF) {
                        modeloPdf.addParagraph("Avarias", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getAvarias(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }
                }

                if (clienteAtual.getObservacoes() != null && !clienteAtual.getObservacoes().isEmpty()) {
                    messageString.append("\nObservações: ").append(clienteAtual.getObservacoes());
                    if (AppSettings.habilitarPDF) {
                        modeloPdf.addParagraph("Observações", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getObservacoes(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }
                }

                // Personalização da mensagem de resposta ao cliente
                if(!AppSettings.msgReciboEntrada.isEmpty()) {
                    messageString.append("\n\n").append(AppSettings.msgReciboEntrada);
                    if(AppSettings.habilitarPDF) {
                        modeloPdf.addParagraph(AppSettings.msgReciboEntrada, 0,
                                modeloPdf.smallFont);
                        modeloPdf.addSeparator();
                    }
                }

                // Rodapé da mensagem
                messageString.append("\n\nObrigado!\n*").append(AppSettings.nomeFantasia).append("*");

                appendAds(messageString);

                // Sem a opção marcada, a mensagem não é enviada; apenas o PDF é finalizado
                if ((!checkedOnce || !acceptCheck.isChecked()) && (!agendarOrcamento || !acceptCheck.isChecked())) {
                    if (AppSettings.habilitarPDF && AppSettings.exibirPDF) {
                        modeloPdf.finish(true);

                        Intent intent = new Intent(CadastroActivity.this, PdfViewerActivity.class);
                        intent.putExtra("file", modeloPdf.getFilePath());
                        intent.putExtra("mensagem", "");
                        intent.putExtra("telefone", "");
                        intent.putExtra("tipoEntrada", "Agendamento");
                        startActivity(intent);
                    } else if (AppSettings.habilitarPDF) {
                        modeloPdf.finish(true);
                    }
                } else if (AppSettings.habilitarPDF && AppSettings.exibirPDF) {
                    modeloPdf.finish(true);

                    Intent intent = new Intent(CadastroActivity.this, PdfViewerActivity.class);
                    intent.putExtra("file", modeloPdf.getFilePath());
                    intent.putExtra("mensagem", messageString.toString());
                    intent.putExtra("telefone", phoneNumber);
                    intent.putExtra("tipoEntrada", "Agendamento");
                    startActivity(intent);
                } else {
                    if (AppSettings.habilitarPDF) modeloPdf.finish(true);
                    sent = WhatsAppSender.send(phoneNumber, messageString.toString(), this);
                    if (sent) {
                        Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                    } else Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }

            } else if (acceptCheck.isChecked() && AppSettings.habilitarMensagemWhatsApp && !modoEdicao && !editarOrcamento
                    || !modoEdicao && !editarOrcamento && AppSettings.habilitarPDF) {

                // Mensagem preparada para envio de informação ao cliente
                StringBuilder messageString = new StringBuilder();

                // Gera e salva a imagem do código QR
                Bitmap qrCode = QrCodeFactory.generateQrCode(clienteAtual.getId(), clienteAtual.getPlaca());
                // The QR code built from id and plate is saved to a file and embedded in the PDF;
                // the text does not carry it, hence the toast asking to attach it.
                ImageUtils.saveQrCodeImage(qrCode, clienteAtual.getId(), clienteAtual.getPlaca(), this);

                // Se estiver salvando como PDF
                if (AppSettings.habilitarPDF) {
                    modeloPdf.setFileName(clienteAtual.getNomeCliente(), clienteAtual.getPlaca(), clienteAtual.getId(), "Ticket de entrada");
                    modeloPdf.createPdfFile("Tickets de entrada", true);
                    modeloPdf.addHeader(true);
                    modeloPdf.addSeparator();
                    modeloPdf.addParagraph("Ticket de entrada", 1, modeloPdf.headingFont);
                    modeloPdf.addSeparator();

                    // Incluindo QRCode
                    modeloPdf.addSmallImage(qrCode);

                    // Dados sobre o recebimento do veículo
                    modeloPdf.addEntryInfo(clienteAtual);
                    modeloPdf.addSeparator();

                    // Fotos de avarias
                    if (foto1Bytes != null) {
                        // The photo section needs slot one; the other slots are passed along even
                        // when null.
                        modeloPdf.addParagraph("Imagens", 1, modeloPdf.highlightFont);
                        modeloPdf.addPhotosFromBytes(
                                foto1Bytes, foto2Bytes, foto3Bytes, foto4Bytes, foto5Bytes, signatureBytes);
                        modeloPdf.addSeparator();

                    }
                }

                String phoneNumber = "55" + clienteAtual.getCelularCliente();
                messageString.append("Olá, *").append(clienteAtual.getNomeCliente())
                        .append("*! Tudo bem?\n\n").append("Atendimento ao veículo de placa ")
                        .append(clienteAtual.getPlaca()).append(" registrado com sucesso.");

                String servicos, totalServicos, totalProdutos;

                // Detalhes sobre entrega
                if (!deliveryHidden && AppSettings.habilitarPrevisaoEntrega && !clienteAtual.getHoraPrevisaoEntrega().isEmpty()) {
                    // Date and time are cut to their first five characters, the dd/MM part and the
                    // HH:mm part.
                    messageString.append("\n\nPrevisão de entrega: ")
                            .append(clienteAtual.getDataPrevisaoEntrega().substring(0, 5))
                            .append(" - ").append(clienteAtual.getHoraPrevisaoEntrega().substring(0, 5));

                    // Previsão de entrega
                    if (AppSettings.habilitarPDF) {
                        modeloPdf.addLabelValue("Previsão de entrega", modeloPdf.labelFont,
                                clienteAtual.getDataPrevisaoEntrega().substring(0, 5) + " - "
                                        + clienteAtual.getHoraPrevisaoEntrega().substring(0, 5), modeloPdf.highlightFont);
                        modeloPdf.addSeparator();
                    }
                }


                // Remove as notas de preço (<<valor>>) da String de serviços
                if (clienteAtual.getServicos().contains("<<"))
                    servicos = clienteAtual.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "");
                else servicos = clienteAtual.getServicos();

                // Informação dos serviços
                messageString.append("\n\nServiço(s) solicitado(s): ").append(servicos)
                        .append(".\nValor em serviços: R$ ")
                        .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos()));

                totalServicos = String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos());

                // Serviços
                if (AppSettings.habilitarPDF) {

                    if (services == null || services.isEmpty()) {
                        modeloPdf.addParagraph("Serviço(s) solicitado(s)", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(servicos, 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                        modeloPdf.addLabelValue(
                                "Valor em serviço(s)",
                                modeloPdf.labelFont,
                                String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos()),
                                modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    } else {

                        modeloPdf.addLabelValue(
                                "Nome do serviço",
                                modeloPdf.highlightFont,
                                "Valor R$",
                                modeloPdf.highlightFont);

                        modeloPdf.addSeparator();

                        for (ServiceItem serviceItem : services) {
                            if (serviceItem.getValor() == null && serviceItem.getNome().contains("<<")) {
                                String priceValue = serviceItem.getNome().substring(serviceItem.getNome().indexOf("<<")).replace("<<", "");
                                String priceString = priceValue.substring(0, priceValue.indexOf(">>"));
                                Double price = Double.parseDouble(priceString);
                                serviceItem.setValor(String.format(brazilLocale, "%.2f", price));
                                serviceItem.setNome(serviceItem.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                            }
                            modeloPdf.addLabelValue(serviceItem.getNome(), modeloPdf.labelFont, serviceItem.getValor() == null ? "" : serviceItem.getValor(), modeloPdf.valueFont);

                            // Sem descrição, a linha é omitida
                            if (serviceItem.getDescricao() != null && !serviceItem.getDescricao().isEmpty()) {
                                modeloPdf.addParagraph(serviceItem.getDescricao(), 0,
                                        modeloPdf.noteFont);
                            }
                        }
                        modeloPdf.addSeparator();

                    }
                }

                // Informação dos produtos
                if (clienteAtual.getProdutosSelecionados() != null && !clienteAtual.getProdutosSelecionados().isEmpty()) {
                    messageString.append("\n\nProdutos(s) solicitado(s): ").append(clienteAtual.getProdutosSelecionados())
                            .append(".\nValor em produtos: R$ ")
                            .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos()));
                }

                totalProdutos = String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos());

                // Produtos
                if (printedProducts != null && !printedProducts.isEmpty()) {

                    if (AppSettings.habilitarPDF) {

                        modeloPdf.addLabelValue("Total em serviços", modeloPdf.highlightFont, totalServicos, modeloPdf.highlightFont);
                        modeloPdf.addSeparator();

                        modeloPdf.addLabelValue(
                                "Nome do produto",
                                modeloPdf.highlightFont,
                                "Valor R$",
                                modeloPdf.highlightFont);

                        modeloPdf.addSeparator();

                        for (PrintedProduct e : printedProducts) {
                            modeloPdf.addLabelValue(e.getNome(), modeloPdf.labelFont, e.getTotal(), modeloPdf.valueFont);
                            modeloPdf.addParagraph("Quantidade: " + e.getQuantidade() + " * " + e.getValor(), 0,
                                    modeloPdf.noteFont);
                        }

                        modeloPdf.addSeparator();

                        modeloPdf.addLabelValue("Total em produtos", modeloPdf.highlightFont, totalProdutos, modeloPdf.highlightFont);
                        modeloPdf.addSeparator();

                    }

                } else if (AppSettings.habilitarPDF) {

                    if (clienteAtual.getProdutosSelecionados() != null && !clienteAtual.getProdutosSelecionados().isEmpty()) {
                        modeloPdf.addParagraph("Produto(s) solicitado(s)", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getProdutosSelecionados(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                        modeloPdf.addLabelValue("Valor em produto(s)", modeloPdf.labelFont,
                                String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos()),
                                modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }
                }

                if(clienteAtual.getValorEmProdutos() > 0) {
                    messageString.append("\n\nTotal: R$ ")
                            .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos() + clienteAtual.getValorEmProdutos()));
                }

                // Serviços e produtos
                if (AppSettings.habilitarPDF) {
                    modeloPdf.addLabelValue("Total", modeloPdf.totalFont, "R$ " + String
                            .format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos() + clienteAtual.getValorEmProdutos()), modeloPdf.valueFont);
                    modeloPdf.addSeparator();
                }

                if (AppSettings.modeloCorVeiculo && clienteAtual.getModelo() != null && !clienteAtual.getModelo().isEmpty())
                    messageString.append("\n\nModelo: ").append(clienteAtual.getModelo())
                            .append("\nNúmero: ").append(clienteAtual.getId());
                else
                    messageString.append("\n\nNúmero: ").append(clienteAtual.getId());

                if (AppSettings.habilitarPrisma && clienteAtual.getPrisma() != null && !clienteAtual.getPrisma().isEmpty())
                    messageString.append("\nPrisma: ").append(clienteAtual.getPrisma());

                if (AppSettings.habilitarTirarFotoAvarias && clienteAtual.getFotosAvarias() != null && !clienteAtual.getFotosAvarias().isEmpty()) {
                    int maior = ImageUtils.highestDigit(clienteAtual.getFotosAvarias());
                    if (maior > 0) messageString.append("\nFoto(s) registrada(s): ").append(maior);
                }

                if (clienteAtual.getAvarias() != null && !clienteAtual.getAvarias().isEmpty()) {
                    messageString.append("\nAvaria(s): ").append(clienteAtual.getAvarias());
                    if (AppSettings.habilitarPDF) {
                        modeloPdf.addParagraph("Avarias", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getAvarias(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }
                }

                if (clienteAtual.getObservacoes() != null && !clienteAtual.getObservacoes().isEmpty()) {
                    messageString.append("\nObs: ").append(clienteAtual.getObservacoes());
                    if (AppSettings.habilitarPDF) {
                        modeloPdf.addParagraph("Observações", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getObservacoes(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }
                }

                // qtdeServicos counts stored accesses plus this visit when its services include
                // the promoted one. Example: threshold 10, 9 accesses and the promoted service
                // chosen give 10, so the count is shown and the next gift announced.
                if (PromotionConfig.ativo) {

                    int qtdeServicos = (carroAtual != null ? carroAtual.getNumeroAcessos() : 0);
                    qtdeServicos = (clienteAtual.getServicos().contains(PromotionConfig.servicoPromocao)
                            ? qtdeServicos + 1 : qtdeServicos);

                    messageString.append("\n\n  *>> Promoção <<*  ");

                    String txt_promotion = "A cada *" + PromotionConfig.numeroAcessos
                            + "* serviço(s) do tipo: " + PromotionConfig.servicoPromocao
                            + ", você ganha *01* " + PromotionConfig.servicoBrinde + "!";

                    messageString.append("\n").append(txt_promotion);

                    if (AppSettings.habilitarPDF) {
                        modeloPdf.addParagraph("Promoção", 1, modeloPdf.headingFont);
                        modeloPdf.addParagraph(txt_promotion.replaceAll("\\*", ""), 0, modeloPdf.valueFont);
                    }

                    // Up to the threshold the count is shown; above it the else branch says the
                    // gift is free now if chosen, or still owed if not.
                    if (qtdeServicos <= PromotionConfig.numeroAcessos) {

                        messageString.append("\nNúmero de serviços: ").append(qtdeServicos);

                        if (AppSettings.habilitarPDF)
                            modeloPdf.addParagraph("Número de serviços: " + qtdeServicos, 0, modeloPdf.labelFont);

                        // At exactly the threshold: with the promoted service in this visit the
                        // gift comes next, without it the client already has one owed.
                        if (qtdeServicos == PromotionConfig.numeroAcessos) {

                            if (clienteAtual.getServicos().contains(PromotionConfig.servicoPromocao)) {

                                messageString.append("\n** Parabéns! Próximo(a) ")
                                        .append(PromotionConfig.servicoBrinde).append(" será por nossa conta! **");

                                if (AppSettings.habilitarPDF)
                                    modeloPdf.addParagraph("Parabéns! Próximo(a) " + PromotionConfig.servicoBrinde + " será por nossa conta!", 1, modeloPdf.labelFont);

                            } else {

                                messageString.append("\n** Você tem direito a 01 ")
                                        .append(PromotionConfig.servicoBrinde).append(" de graça. **");

                                if (AppSettings.habilitarPDF)
                                    modeloPdf.addParagraph("Você tem direito a 01 " + PromotionConfig.servicoBrinde + "  de graça.", 1, modeloPdf.labelFont);

                            }

                        }
                    } else {

                        messageString.append("\nNúmero de serviços: ").append(qtdeServicos);

                        if (AppSettings.habilitarPDF) modeloPdf.addParagraph("Número de serviços: " + qtdeServicos, 0, modeloPdf.labelFont);

                        // Above the threshold, choosing the gift service itself means this one is
                        // free.
                        if (clienteAtual.getServicos().contains(PromotionConfig.servicoBrinde)) {

                            messageString.append("\n** Desta vez o(a) ")
                                    .append(PromotionConfig.servicoBrinde).append(" é por nossa conta! **");

                            if (AppSettings.habilitarPDF) modeloPdf.addParagraph("Desta vez o(a) " + PromotionConfig.servicoBrinde + " é por nossa conta!", 1, modeloPdf.labelFont);

                        } else {

                            messageString.append("\n** Você tem direito a 01 ")
                                    .append(PromotionConfig.servicoBrinde).append(" de graça. **");

                            if (AppSettings.habilitarPDF) modeloPdf.addParagraph("Você tem direito a 01 " + PromotionConfig.servicoBrinde + " de graça.", 1, modeloPdf.labelFont);

                        }
                    }
                }

                // Personalização da mensagem de resposta ao cliente
                if(!AppSettings.msgReciboEntrada.isEmpty()) {
                    messageString.append("\n\n").append(AppSettings.msgReciboEntrada);
                    if(AppSettings.habilitarPDF) {
                        modeloPdf.addSeparator();
                        modeloPdf.addParagraph(AppSettings.msgReciboEntrada, 0,
                                modeloPdf.smallFont);
                        modeloPdf.addSeparator();
                    }
                }

                // Rodapé da mensagem
                messageString.append("\n\nObrigado!\n*").append(AppSettings.nomeFantasia).append("*");

                appendAds(messageString);

                // A mensagem só é enviada ao cliente quando o envio na entrada está habilitado e marcado
                if (acceptCheck.isChecked() && AppSettings.habilitarMensagemWhatsApp && !modoEdicao && !editarOrcamento) {
                    // With PDF viewing on, the viewer receives the message and phone; otherwise
                    // WhatsAppSender is called directly after the PDF is finished.
                    if (AppSettings.habilitarPDF && AppSettings.exibirPDF) {
                        modeloPdf.finish(true);
                        Intent intent = new Intent(CadastroActivity.this, PdfViewerActivity.class);
                        intent.putExtra("file", modeloPdf.getFilePath());
                        intent.putExtra("mensagem", messageString.toString());
                        intent.putExtra("telefone", phoneNumber);
                        intent.putExtra("tipoEntrada", "Entrada");
                        startActivity(intent);
                    } else {
                        if (AppSettings.habilitarPDF) modeloPdf.finish(true);
                        sent = WhatsAppSender.send(phoneNumber, messageString.toString(), this);
                        if (sent) {
                            Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                            Toast.makeText(this, "Lembre-se de adicionar o código QR à mensagem", Toast.LENGTH_SHORT).show();
                        } else Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                } else if (AppSettings.habilitarPDF && AppSettings.exibirPDF) {
                    modeloPdf.finish(true);
                    Intent intent = new Intent(CadastroActivity.this, PdfViewerActivity.class);
                    intent.putExtra("file", modeloPdf.getFilePath());
                    intent.putExtra("mensagem", "");
                    intent.putExtra("telefone", "");
                    intent.putExtra("tipoEntrada", "Entrada");
                    startActivity(intent);
                } else if (AppSettings.habilitarPDF) {
                    modeloPdf.finish(true);
                }

            }

        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }

        return sent;
    }

    // ***************************************************************************************************************************

    public final boolean temConexao(){
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        boolean temConexao = false;
        ConnectivityManager gerenciador = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo infoRede = gerenciador.getActiveNetworkInfo();
        if (infoRede != null && infoRede.isConnected()){
            temConexao = true;
        } else{
            temConexao = false;
        }

        return temConexao;
    }
    /**
     * Copies the DTO fields into a new carroAtual so a budget or review behaves like a stored car
     * for pricing, contact and delivery. Access counts are not copied.
     */
    public final void preencherCarro(CarDto car){
        carroAtual = new Car();
        carroAtual.setId(car.getNumero());
        carroAtual.setPlaca(car.getPlaca());
        carroAtual.setTamanho(car.getTamanho());
        carroAtual.setNomeCliente(car.getNomeCliente());
        carroAtual.setCelularCliente(car.getCelularCliente());
        carroAtual.setServicos(car.getServicos());
        carroAtual.setValorEmServicos(car.getValorEmServicos());
        carroAtual.setCustoEmServicos(car.getCustoEmServicos());
        carroAtual.setProdutosSelecionados(car.getProdutosSelecionados());
        carroAtual.setValorEmProdutos(car.getValorEmProdutos());
        carroAtual.setCustoEmProdutos(car.getCustoEmProdutos());
        carroAtual.setObservacoes(car.getObservacoes());
        carroAtual.setQuilometragem(car.getQuilometragem());
        carroAtual.setNomeCondutor(car.getNomeCondutor());
        carroAtual.setModelo(car.getModelo());
        carroAtual.setCor(car.getCor());
        carroAtual.setHistoricoServicos(car.getHistoricoServicos());
        carroAtual.setEmail(car.getEmail());
        carroAtual.setEndereco(car.getEndereco());
        carroAtual.setDelivery(car.isDelivery());
        carroAtual.setPontoReferencia(car.getPontoReferencia());
    }
    /**
     * Runs the Latin text recognizer on fotoBitmap only while the plate field holds fewer than
     * seven characters, then writes extractPlate's result into the plate field; an empty result
     * clears it. Recognition errors inside the success callback are swallowed.
     */
    public final void reconhecerTextoPlaca(){
        if(placaInput.getText().toString().length() < 7 && fotoBitmap != null){
            // DETECTAR TEXTO
            // rotacionando a foto
            if (!modeloAparelho.contains("moto")){
                // rotacionarFoto replaces fotoBitmap, so the next line picks up the rotated image.
                rotacionarFoto(fotoBitmap);
            }

            Bitmap fotoAtual = fotoBitmap;
            // Rotation 0 because the bitmap was already turned upright above.
            InputImage imagem = InputImage.fromBitmap(fotoAtual, 0);
            Task<Text> tarefa = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS).process(imagem);
            OnSuccessListener<Text> sucessoListener = new OnSuccessListener<Text>() {
                    @Override
                    public final void onSuccess(Text result) {
                        String resultadoBruto = result.getText();
                        try {
                            placaInput.setText(extractPlate(CadastroActivity.this, resultadoBruto));
                            if (placaInput.getText().toString().equals("")){
                            }
                        } catch (Exception t) {
                        }
                    }
                };
            // The success listener is attached on the main thread; failures go to
            // FalhaReconhecimentoListener.
            tarefa.addOnSuccessListener(TaskExecutors.MAIN_THREAD, sucessoListener);
            tarefa.addOnFailureListener(new FalhaReconhecimentoListener());
        }
    }
    /**
     * Attaches a persistent listener on usuarios/<encoded email> that restores the company label,
     * the user role and email into the static holders. With msgDeAlerta it tells the user which
     * button to press again, since the click that started the reload saved nothing. A missing
     * record closes the screen.
     */
    public final void carregarUsuario(final boolean msgDeAlerta){
        // Listener para receber os dados do Usuário
        listenerUsuario = new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot dataSnapshot) {
                estacionamentoAtual = dataSnapshot.getValue(Login.class);
                if (estacionamentoAtual == null){
                    Toast.makeText(CadastroActivity.this,"Erro ao recuperar os dados",Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                //Atualizando os dados da memoria em massa do programa
                HistoryKeys.pendingText = estacionamentoAtual.getNomeEstacionamento();
                HistoryKeys.pendingCount = estacionamentoAtual.getIdEstacionamento();
                // pendingLabel is name-id and is the root key of every company path; references
                // created before this point keep the label they were built with.
                HistoryKeys.pendingLabel = HistoryKeys.pendingText + "-" + HistoryKeys.pendingCount;
                AppState.userName = estacionamentoAtual.getNivelAcesso();
                AppState.userEmail = estacionamentoAtual.getNome();

                if (msgDeAlerta){
                    if (checkedOnce || agendarOrcamento || orcamento || editarOrcamento || revisaoProgramada){
                        if (checkedOnce || agendarOrcamento){
                            Toast.makeText(CadastroActivity.this,"Clique novamente em: Agendar", Toast.LENGTH_LONG).show();
                        } else {
                            if (revisaoProgramada){
                                Toast.makeText(CadastroActivity.this,"Clique novamente em: Programar revisão", Toast.LENGTH_LONG).show();
                            } else{
                                Toast.makeText(CadastroActivity.this,"Clique novamente em: Salvar orçamento", Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{
                        Toast.makeText(CadastroActivity.this,"Clique novamente em: Entrar", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public final void onCancelled(DatabaseError databaseError) {
            }
        };

        // The email from the auth session is encoded into a key usable as a database child name.
        String emailUsuario = EmailKeyEncoder.encode(DatabaseRoot.getAuth());

        // Pegar referência do usuário para receber os dados
        refUsuario = DatabaseRoot.getReference().child("usuarios").child(emailUsuario);
        // Keeps firing on every change of the user record until onStop removes it.
        refUsuario.addValueEventListener(listenerUsuario);
    }
    /**
     * Splits 'name(x), name(y)' into PrintedProduct entries, taking the name before '(' and the
     * text between the parentheses. 'Cera(2), Pano(1)' gives ('Cera','2') and ('Pano','1'). An
     * empty string gives an empty list; an entry without parentheses throws
     * StringIndexOutOfBoundsException.
     */
    public final ArrayList<PrintedProduct> parseServicos(String servicos){
        ArrayList<PrintedProduct> retorno = new ArrayList<>();
        int indexVirgula;
        String parteServico, valor, nome, servicosRestantes;
        servicosRestantes = servicos;
        while (!servicosRestantes.equals("")) {
            if (servicosRestantes.contains(",")){
                indexVirgula = servicosRestantes.indexOf(",") ;
                parteServico = servicosRestantes.substring(0,servicosRestantes.indexOf(","));
                valor = parteServico.substring(parteServico.indexOf("("));
                valor = valor.substring(1,valor.indexOf(")"));
                nome = parteServico.substring(0,parteServico.indexOf("("));
                retorno.add(new PrintedProduct(nome,valor));
                // The rest starts at the comma, and a leading ', ' is then removed; a comma
                // without a following space stays and breaks the next pass.
                servicosRestantes =servicosRestantes.substring(indexVirgula);
                if (servicosRestantes.startsWith(", ")){
                    servicosRestantes = servicosRestantes.replaceFirst(", ","");
                }
            } else {
                valor = servicosRestantes.substring(servicosRestantes.indexOf("("));
                valor = valor.substring(1,valor.indexOf(")"));
                nome = servicosRestantes.substring(0,servicosRestantes.indexOf("("));
                retorno.add(new PrintedProduct(nome,valor));
                servicosRestantes = "";
            }
        }
        return retorno;
    }
    /**
     * Splits comma-separated text into one ServiceItem per name, keeping any '<<value>>' tag in
     * the name. 'Lavagem, Cera<<20.00>>' gives 'Lavagem' and 'Cera<<20.00>>'; an empty string
     * gives an empty list.
     */
    public final ArrayList<ServiceItem> parseProdutos(String produtos){
        ArrayList<ServiceItem> retorno = new ArrayList<>();
        int indexVirgula;
        String parteProduto, servicosRestantes;
        servicosRestantes = produtos;
        while (!servicosRestantes.equals("")) {
            if (servicosRestantes.contains(",")){
                indexVirgula = servicosRestantes.indexOf(",") ;
                parteProduto = servicosRestantes.substring(0,servicosRestantes.indexOf(","));
                retorno.add(new ServiceItem(parteProduto));
                servicosRestantes =servicosRestantes.substring(indexVirgula);
                if (servicosRestantes.startsWith(", ")){
                    servicosRestantes = servicosRestantes.replaceFirst(", ","");
                }
            } else {
                retorno.add(new ServiceItem(servicosRestantes));
                servicosRestantes = "";
            }
        }
        return retorno;
    }
    /**
     * Scales down by a whole factor: on API 25 and below by 8, or 12 when the device name contains
     * 'moto', and by 4 on newer APIs. A 4000×3000 photo becomes 1000×750 on a newer device;
     * callers use it only for sides of 2000 px or more.
     */
    public final Bitmap redimensionarFoto(Bitmap bitmap){
        Bitmap resizedBitmap;
        if (Build.VERSION.SDK_INT <= 25){
            if (!modeloAparelho.contains("moto")){
                resizedBitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/8,bitmap.getHeight()/8 , true);
            } else {
                resizedBitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/12,bitmap.getHeight()/12 , true);
            }
        } else {
            resizedBitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/4,bitmap.getHeight()/4 , true);
        }
        return resizedBitmap;
    }
    /**
     * Reads the EXIF orientation of the file at caminhoFoto and rotates the given bitmap by 90 or
     * 180 degrees into fotoBitmap; any other orientation leaves it unrotated. Because the
     * orientation comes from the file, the bitmap must be the one decoded from caminhoFoto.
     */
    public final void rotacionarFoto(Bitmap bitmap){
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(caminhoFoto);
        } catch (IOException e) {

            e.printStackTrace();
        }

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        Matrix matrix = new Matrix();

        switch(orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            default:
        }

        // The result always goes into fotoBitmap, whichever bitmap was passed.
        fotoBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    /**
     * When the agendarOrcamento extra is set, loads the budget DTO into the appointment form:
     * counter, plate, services and products with totals, size and its per-size price, model and
     * color, notes, delivery and contact, and switches the screen to Agendar.
     */
    public final void carregarAgendamento(){
        agendarOrcamento = getIntent().getBooleanExtra("agendarOrcamento",false);
        if (agendarOrcamento){
            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                budgetHeader = bundle.getParcelable("carroDtoOrcamento");
                counterLabel.setText(budgetHeader.getNumero());
                placaInput.setText(budgetHeader.getPlaca());

                servicesValueText.setText(String.format(brazilLocale,"%.2f",budgetHeader.getValorEmServicos()));
                servicosSelecionadosText.setText(budgetHeader.getServicos());
                servicosSelecionados = budgetHeader.getServicos();
                // servicosCarregados keeps the services listener from replacing the loaded text
                // with 'Nenhum serviço selecionado'.
                servicosCarregados = true;
                valorServicos = budgetHeader.getValorEmServicos();
                custoServicos = budgetHeader.getCustoEmServicos();

                if (budgetHeader.getProdutosSelecionados() != null){
                    if (!budgetHeader.getProdutosSelecionados().isEmpty()){
                        produtosText.setText(budgetHeader.getProdutosSelecionados());
                        valorProdutosText.setText(String.format(brazilLocale,"%.2f",budgetHeader.getValorEmProdutos()));
                        produtosSelecionados = budgetHeader.getProdutosSelecionados();
                        valorProdutos = budgetHeader.getValorEmProdutos();
                        custoProdutos = budgetHeader.getCustoEmProdutos();
                    }
                }

                // carroAtual receives the budget data so setupContactSection and pricing treat it
                // like a stored car.
                preencherCarro(budgetHeader);

                toolbar.setTitle("Agendar veículo");

                // Runs after preencherCarro and before the radios are set; its own prefill acts
                // only on carroAAgendar.
                setupScheduling();
                confirmarButton.setText("Agendar");

                // Selecionando um tipo de veículo:
                tamanho = budgetHeader.getTamanho();
                if (tamanho.equals("Moto")){
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    this.pickupRadio.setChecked(false);
                    motoRadio.setChecked(true);
                    suvRadio.setChecked(false);
                    // The per-size field receives the budget total, so a later updatePrice for the
                    // same size keeps that amount.
                    valorMoto = budgetHeader.getValorEmServicos();
                    custoMoto = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("Pequeno")){
                    pequenoRadio.setChecked(true);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    this.pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPequeno = budgetHeader.getValorEmServicos();
                    custoPequeno = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("Intermediario")){
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(true);
                    grandeRadio.setChecked(false);
                    this.pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorIntermediario = budgetHeader.getValorEmServicos();
                    custoIntermediario = budgetHeader.getCustoEmServicos();
                }else if (tamanho.equals("Grande")){
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(true);
                    this.pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorGrande = budgetHeader.getValorEmServicos();
                    custoGrande = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("SUV")){
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    this.pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(true);
                    valorSuv = budgetHeader.getValorEmServicos();
                    custoSuv = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("Pickup")){
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    this.pickupRadio.setChecked(true);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPickup = budgetHeader.getValorEmServicos();
                    custoPickup = budgetHeader.getCustoEmServicos();
                }

                if (AppSettings.modeloCorVeiculo){
                    modeloCarroInput.setText(budgetHeader.getModelo());
                    if (budgetHeader.getCor() == null){
                        budgetHeader.setCor("Sem cor");
                    }
                    corSpinner.setSelection(colorToCode(budgetHeader.getCor()));
                }
                if (AppSettings.habilitarObservacoes){
                    observacoesInput.setText(budgetHeader.getObservacoes());
                }
                if (AppSettings.habilitarDelivery){
                    enderecoClienteInput.setText(budgetHeader.getEndereco());
                    deliveryCheck.setChecked(budgetHeader.isDelivery());
                }

                // Carregar as informações do cliente:
                if (!budgetHeader.getCelularCliente().isEmpty()){
                    acceptCheck.setChecked(true);
                    nomeCliente = budgetHeader.getNomeCliente();
                    celularCliente = budgetHeader.getCelularCliente();
                    // In budget edit mode onCreate has already inserted the contact block, so it
                    // is not inserted twice.
                    if (!editarOrcamento){
                        setupContactSection();
                    }
                    nomeClienteInput.setText(budgetHeader.getNomeCliente());
                    celularClienteInput.setText(budgetHeader.getCelularCliente());
                }
            }
        }
    }

    /**
     * Same loading as carregarAgendamento for an approved review from carroDtoRevisaoProgramada,
     * but the screen stays an entry form; a review with a phone always gets the contact block.
     */
    public final void carregarRevisaoProgramada() {

        revisaoProgramadaAprovada = getIntent().getBooleanExtra("revisaoProgramadaAprovada", false);
        if (revisaoProgramadaAprovada) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                carro = extras.getParcelable("carroDtoRevisaoProgramada");
                counterLabel.setText(carro.getNumero());
                placaInput.setText(carro.getPlaca());

                servicesValueText.setText(String.format(brazilLocale, "%.2f", carro.getValorEmServicos()));
                servicosSelecionadosText.setText(carro.getServicos());
                servicosSelecionados = carro.getServicos();
                servicosCarregados = true;
                valorServicos = carro.getValorEmServicos();
                custoServicos = carro.getCustoEmServicos();
                if (carro.getProdutosSelecionados() != null) {
                    if (!carro.getProdutosSelecionados().isEmpty()) {
                        produtosText.setText(carro.getProdutosSelecionados());
                        valorProdutosText.setText(String.format(brazilLocale, "%.2f", carro.getValorEmProdutos()));
                        produtosSelecionados = carro.getProdutosSelecionados();
                        valorProdutos = carro.getValorEmProdutos();
                        custoProdutos = carro.getCustoEmProdutos();
                    }
                }

                preencherCarro(carro);

                tamanho = carro.getTamanho();
                if (tamanho.equals("Moto")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(true);
                    suvRadio.setChecked(false);
                    valorMoto = carro.getValorEmServicos();
                    custoMoto = carro.getCustoEmServicos();

                } else if (tamanho.equals("Pequeno")) {
                    pequenoRadio.setChecked(true);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPequeno = carro.getValorEmServicos();
                    custoPequeno = carro.getCustoEmServicos();

                } else if (tamanho.equals("Intermediario")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(true);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorIntermediario = carro.getValorEmServicos();
                    custoIntermediario = carro.getCustoEmServicos();

                } else if (tamanho.equals("Grande")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(true);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorGrande = carro.getValorEmServicos();
                    custoGrande = carro.getCustoEmServicos();

                } else if (tamanho.equals("SUV")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(true);
                    valorSuv = carro.getValorEmServicos();
                    custoSuv = carro.getCustoEmServicos();

                } else if (tamanho.equals("Pickup")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(true);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPickup = carro.getValorEmServicos();
                    custoPickup = carro.getCustoEmServicos();
                }


                if (AppSettings.modeloCorVeiculo) {
                    modeloCarroInput.setText(carro.getModelo());
                    if (carro.getCor() == null) {
                        carro.setCor("Sem cor");
                    }

                    corSpinner.setSelection(colorToCode(carro.getCor()));
                }
                if (AppSettings.habilitarObservacoes) {
                    observacoesInput.setText(carro.getObservacoes());
                }
                if (AppSettings.habilitarDelivery) {
                    enderecoClienteInput.setText(carro.getEndereco());
                    deliveryCheck.setChecked(carro.isDelivery());
                }

                if (!carro.getCelularCliente().isEmpty()) {
                    acceptCheck.setChecked(true);
                    nomeCliente = carro.getNomeCliente();
                    celularCliente = carro.getCelularCliente();
                    setupContactSection();
                    nomeClienteInput.setText(carro.getNomeCliente());
                    celularClienteInput.setText(carro.getCelularCliente());
                }

            }
        }
    }

    /**
     * Single return point for pickers and the camera flow: 111 services, 222 products, 333
     * damages, 200 and 401–406 captures, 300 crop results. Extras are read only on RESULT_OK; a
     * cancel leaves the form as it was, except that a cancelled main-photo crop clears the main
     * photo.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 111: { // serviços selecionados

                if (resultCode == Activity.RESULT_OK) {
                    // All six prices, six costs and six discounts are replaced together, so
                    // switching size later reprices from the same selection.
                    servicosSelecionados = data.getStringExtra("servicosSelecionados");
                    valorPequeno = data.getDoubleExtra("valorPequeno", 0);
                    valorIntermediario = data.getDoubleExtra("valorIntermediario", 0);
                    valorGrande = data.getDoubleExtra("valorGrande", 0);
                    valorSuv = data.getDoubleExtra("valorSUV", 0);
                    valorMoto = data.getDoubleExtra("valorMoto", 0);
                    valorPickup = data.getDoubleExtra("valorPickup", 0);
                    custoPequeno = data.getDoubleExtra("custoPequeno", 0);
                    custoIntermediario = data.getDoubleExtra("custoIntermediario", 0);
                    custoGrande = data.getDoubleExtra("custoGrande", 0);
                    custoSuv = data.getDoubleExtra("custoSUV", 0);
                    custoMoto = data.getDoubleExtra("custoMoto", 0);
                    custoPickup = data.getDoubleExtra("custoPickup", 0);
                    valorPequenoDesconto = data.getDoubleExtra("valorPequenoDesconto", 0);
                    valorIntermediarioDesconto = data.getDoubleExtra("valorIntermediarioDesconto", 0);
                    valorGrandeDesconto = data.getDoubleExtra("valorGrandeDesconto", 0);
                    valorSuvDesconto = data.getDoubleExtra("valorSUVDesconto", 0);
                    valorMotoDesconto = data.getDoubleExtra("valorMotoDesconto", 0);
                    valorPickupDesconto = data.getDoubleExtra("valorPickupDesconto", 0);
                    servicoEmPromocao = data.getBooleanExtra("servicoEmPromocao", false);



                    if (servicosSelecionados.equals(""))
                        servicosSelecionadosText.setText("Nenhum serviço selecionado");
                    else
                        servicosSelecionadosText.setText(servicosSelecionados);

                    // Same rule as updatePrice for the current size; a zero price zeroes the cost
                    // too. Example: valorGrande 80, discount 20, promotion on and 9 of 10 accesses
                    // give 60,00.
                    if (tamanho.equals("Pequeno")) {
                        if (valorPequeno == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos = 0;
                        } else {
                            if (PromotionConfig.ativo && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.numeroAcessos) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPequeno - valorPequenoDesconto));
                                        valorServicos = valorPequeno - valorPequenoDesconto;
                                        custoServicos = custoPequeno;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPequeno));
                                        valorServicos =valorPequeno;
                                        custoServicos = custoPequeno;
                                    }
                                }
                                else{
                                    servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPequeno));
                                    valorServicos =valorPequeno;
                                    custoServicos = custoPequeno;
                                }


                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPequeno));
                                valorServicos =valorPequeno;
                                custoServicos = custoPequeno;

                            }
                        }
                    } else if (tamanho.equals("Intermediario")) {
                        if (valorIntermediario == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos = 0;
                        } else {
                            if (PromotionConfig.ativo && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.numeroAcessos) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorIntermediario - valorIntermediarioDesconto));
                                        valorServicos = valorIntermediario - valorIntermediarioDesconto;
                                        custoServicos = custoIntermediario;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorIntermediario));
                                        valorServicos =valorIntermediario;
                                        custoServicos = custoIntermediario;
                                    }
                                }
                                else{
                                    servicesValueText.setText(String.format(brazilLocale, "%.2f", valorIntermediario));
                                    valorServicos =valorIntermediario;
                                    custoServicos = custoIntermediario;
                                }
                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorIntermediario));
                                valorServicos =valorIntermediario;
                                custoServicos = custoIntermediario;

                            }
                        }
                    } else if (tamanho.equals("Grande")) {
                        if (valorGrande == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos =0;
                        } else {
                            if (PromotionConfig.ativo && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.numeroAcessos) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorGrande - valorGrandeDesconto));
                                        valorServicos = valorGrande - valorGrandeDesconto;
                                        custoServicos = custoGrande;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorGrande));
                                        valorServicos =valorGrande;
                                        custoServicos = custoGrande;
                                    }
                                } else{
                                    servicesValueText.setText(String.format(brazilLocale, "%.2f", valorGrande));
                                    valorServicos =valorGrande;
                                    custoServicos = custoGrande;
                                }
                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorGrande));
                                valorServicos =valorGrande;
                                custoServicos = custoGrande;

                            }
                        }
                    } else if (tamanho.equals("SUV")) {
                        if (valorSuv == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos = 0;
                        } else {
                            if (PromotionConfig.ativo && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.numeroAcessos) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorSuv - valorSuvDesconto));
                                        valorServicos = valorSuv - valorSuvDesconto;
                                        custoServicos = custoSuv;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorSuv));
                                        valorServicos =valorSuv;
                                        custoServicos = custoSuv;
                                    }
                                }
                                else{
                                    servicesValueText.setText(String.format(brazilLocale, "%.2f", valorSuv));
                                    valorServicos =valorSuv;
                                    custoServicos = custoSuv;
                                }

                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorSuv));
                                valorServicos =valorSuv;
                                custoServicos = custoSuv;

                            }
                        }
                    } else if (tamanho.equals("Pickup")) {
                        if (valorPickup == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos = 0;
                        } else {
                            if (PromotionConfig.ativo && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.numeroAcessos) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPickup - valorPickupDesconto));
                                        valorServicos = valorPickup - valorPickupDesconto;
                                        custoServicos = custoPickup;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPickup));
                                        valorServicos =valorPickup;
                                        custoServicos = custoPickup;
                                    }
                                }
                                else{
                                    servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPickup));
                                    valorServicos =valorPickup;
                                    custoServicos = custoPickup;
                                }
                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorPickup));
                                valorServicos =valorPickup;
                                custoServicos = custoPickup;

                            }
                        }
                    } else if (tamanho.equals("Moto")) {
                        if (valorMoto == 0) {
                            servicesValueText.setText("0,00");
                            valorServicos = 0;
                            custoServicos =0;
                        } else {
                            if (PromotionConfig.ativo && servicoEmPromocao) {
                                if (carroAtual != null) {
                                    if ((carroAtual.getNumeroAcessos() + 1) >= PromotionConfig.numeroAcessos) {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorMoto - valorMotoDesconto));
                                        valorServicos = valorMoto - valorMotoDesconto;
                                        custoServicos = custoMoto;
                                    } else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorMoto));
                                        valorServicos =valorMoto;
                                        custoServicos = custoMoto;
                                    }
                                }
                                else {
                                        servicesValueText.setText(String.format(brazilLocale, "%.2f", valorMoto));
                                        valorServicos =valorMoto;
                                        custoServicos = custoMoto;
                                }

                            } else {
                                servicesValueText.setText(String.format(brazilLocale, "%.2f", valorMoto));
                                valorServicos =valorMoto;
                                custoServicos = custoMoto;

                            }

                        }
                    }


                }

                break;
            }

            case 200: {
                if (resultCode == Activity.RESULT_OK) {
                    // The main photo is decoded, scaled when a side is 2000 px or more, read for
                    // the plate, rotated and shown before the crop screen opens; the crop result
                    // on 300 then replaces it.
                    fotoBitmap = BitmapFactory.decodeFile(caminhoFoto);
                    if (fotoBitmap != null) {
                        // Verifique se a imagem é maior que 2000px em qualquer dimensão
                        if (fotoBitmap.getWidth() >= 2000 || fotoBitmap.getHeight() >= 2000) {
                            fotoBitmap = redimensionarFoto(fotoBitmap);
                        }
                        reconhecerTextoPlaca();
                        if (!modeloAparelho.contains("moto")) {
                            rotacionarFoto(fotoBitmap);
                        }

                        photoView.setImageBitmap(fotoBitmap);

                        try {
                            // Without a fotoAvaria extra the crop result is treated as the main
                            // photo.
                            Intent intent = new Intent(CadastroActivity.this, CortarImagemActivity.class);
                            intent.putExtra("file", caminhoFoto); // Passar o caminho da nova foto para o recorte
                            startActivityForResult(intent, 300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                break;
            }
            case 222: { // produtos selecionados

                if (resultCode == Activity.RESULT_OK) {

                    // Product text uses the 'name(qty), ...' form that onDestroy parses to return
                    // stock.
                    produtosSelecionados = data.getStringExtra("produtosSelecionados");
                    valorProdutos = data.getDoubleExtra("valorEmProdutos", 0);
                    custoProdutos = data.getDoubleExtra("custoEmProdutos", 0);

                    if (produtosSelecionados.equals("")) {
                        produtosText.setText("Nenhum serviço selecionado");
                        String valorZerado = "0,00";
                        valorProdutosText.setText(valorZerado);
                    } else {
                        produtosText.setText(produtosSelecionados);
                        valorProdutosText.setText(String.format(brazilLocale, "%.2f", valorProdutos));
                    }
                }
                break;
            }
            case 300: {
                if (resultCode == Activity.RESULT_OK) {
                    try {

                        // The crop screen returns the image bytes under fotoCortada and the slot
                        // name under fotoAvaria.
                        Bundle extras = data.getExtras();
                        fotoAvaria = extras.getString("fotoAvaria");
                        fotoCortadaBytes = extras.getByteArray("fotoCortada");
                        Bitmap fotoCortada = BitmapFactory.decodeByteArray(fotoCortadaBytes, 0, fotoCortadaBytes.length);
                        if (fotoCortada != null) {
                            // A null slot name means the main photo: it becomes the ticket image
                            // and the bytes later uploaded to the patio folder.
                            if (fotoAvaria == null) {
                                fotoBitmap = fotoCortada;
                                bitmapTicket = fotoCortada;
                                fotoTirada = true;
                                photoView.setImageBitmap(fotoCortada);
                                backPhotoBytes = fotoCortadaBytes;

                            } else if (fotoAvaria.equals("um")) {
                                foto1View.setImageBitmap(fotoCortada);
                                foto1Bytes = fotoCortadaBytes;


                            } else if (fotoAvaria.equals("dois")) {
                                foto2View.setImageBitmap(fotoCortada);
                                foto2Bytes = fotoCortadaBytes;

                            } else if (fotoAvaria.equals("três")) {
                                // Slot three's preview is cameraImage.
                                cameraImage.setImageBitmap(fotoCortada);
                                foto3Bytes = fotoCortadaBytes;

                            } else if (fotoAvaria.equals("quatro")) {
                                foto4View.setImageBitmap(fotoCortada);
                                foto4Bytes = fotoCortadaBytes;

                            } else if (fotoAvaria.equals("cinco")) {
                                foto5View.setImageBitmap(fotoCortada);
                                foto5Bytes = fotoCortadaBytes;

                            } else if (fotoAvaria.equals("seis")) {
                                foto6View.setImageBitmap(fotoCortada);
                                // Slot six fills signatureBytes.
                                signatureBytes = fotoCortadaBytes;

                            }

                        }

                    } catch (Exception e) {

                        // Any failure, such as missing extras or bytes that do not decode, resets
                        // the working photo and that slot's preview and shows a toast; the slot's
                        // bytes field keeps its previous value.
                        fotoBitmap = null;
                        fotoCortadaBytes = null;

                        if (fotoAvaria != null) {
                            if (fotoAvaria.equals("um")) {

                                foto1View.setImageResource(R.drawable.sem_foto);
                            } else if (fotoAvaria.equals("dois")) {
                                foto2View.setImageResource(R.drawable.sem_foto);
                            } else if (fotoAvaria.equals("três")) {
                                cameraImage.setImageResource(R.drawable.sem_foto);
                            } else if (fotoAvaria.equals("quatro")) {
                                foto4View.setImageResource(R.drawable.sem_foto);
                            } else if (fotoAvaria.equals("cinco")) {
                                foto5View.setImageResource(R.drawable.sem_foto);
                            } else if (fotoAvaria.equals("seis")) {
                                foto6View.setImageResource(R.drawable.sem_foto);
                            }
                        } else {

                            photoView.setImageResource(R.drawable.sem_foto_fundo_branco);

                        }

                        Toast.makeText(CadastroActivity.this, "Problema ao tirar foto", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // On cancel the slot name is not read from the result, so this check uses the
                    // value left by the previous crop.
                    if (fotoAvaria == null) {
                        fotoTirada = false;
                        if (photoView != null) {
                            photoView.setImageResource(R.drawable.sem_foto_fundo_branco);
                        }
                    }
                }
                break;
            }

            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            // All six damage captures share this path; the request code chooses the preview, the
            // check mark and the slot name sent to the crop screen.
            case 406: {
                if (resultCode == Activity.RESULT_OK) {
                    // The raw capture is shown with its check mark before cropping; the slot's
                    // bytes are set only when the crop returns.
                    fotoBitmap = BitmapFactory.decodeFile(caminhoFoto);

                    if (fotoBitmap != null) {
                        // Verifique se a imagem é maior que 2000px em qualquer dimensão
                        if (fotoBitmap.getWidth() >= 2000 || fotoBitmap.getHeight() >= 2000) {
                            fotoBitmap = redimensionarFoto(fotoBitmap);
                        }


                        if (!modeloAparelho.contains("moto")) {
                            rotacionarFoto(fotoBitmap);
                        }

                        String nomeFoto = null;
                        if (requestCode == 401) {
                            foto1View.setImageBitmap(fotoBitmap);
                            check1View.setVisibility(View.VISIBLE);
                            nomeFoto = "um";
                        } else if (requestCode == 402) {
                            foto2View.setImageBitmap(fotoBitmap);
                            check2View.setVisibility(View.VISIBLE);
                            nomeFoto = "dois";
                        } else if (requestCode == 403) {
                            cameraImage.setImageBitmap(fotoBitmap);
                            check3View.setVisibility(View.VISIBLE);
                            nomeFoto = "três";
                        } else if (requestCode == 404) {
                            foto4View.setImageBitmap(fotoBitmap);
                            check4View.setVisibility(View.VISIBLE);
                            nomeFoto = "quatro";
                        } else if (requestCode == 405) {
                            foto5View.setImageBitmap(fotoBitmap);
                            check5View.setVisibility(View.VISIBLE);
                            nomeFoto = "cinco";
                        } else if (requestCode == 406) {
                            foto6View.setImageBitmap(fotoBitmap);
                            check6View.setVisibility(View.VISIBLE);
                            nomeFoto = "seis";
                        }

                        try {
                            Intent intent = new Intent(CadastroActivity.this, CortarImagemActivity.class);
                            intent.putExtra("file", caminhoFoto); // Passar o caminho da nova foto para o recorte
                            intent.putExtra("fotoAvaria", nomeFoto);

                            startActivityForResult(intent, 300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }
                break;
            }
            case 333: { // avarias selecionadas

                if (resultCode == Activity.RESULT_OK) {

                    // Null or empty means no damages: the description clears and the 'Sem
                    // avaria(s)' background shows.
                    avariasSelecionadas = data.getStringExtra("avariasSelecionadas");

                    if (avariasSelecionadas == null || avariasSelecionadas.isEmpty()) {
                        avariasSelecionadas = "";
                        avariasView.setText("");
                        fundoAvariasText.setText("Sem avaria(s)");
                        fundoAvariasText.setVisibility(View.VISIBLE);

                    } else {
                        avariasView.setText(avariasSelecionadas);
                        fundoAvariasText.setVisibility(View.INVISIBLE);
                    }


                }
                break;
            }
        }

    }

    /**
     * Builds the form in a fixed order: base views, session reload, mode flags, permissions, plate
     * autocomplete, optional blocks inserted a few rows above the bottom of parentLayout, Firebase
     * listeners, record prefill, and finally the confirm, services, contact and plate handlers.
     * Insert offsets depend on this order, so moving one block shifts where the others land.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.mellatra.meulavajato.R.layout.activity_cadastro);
        toolbar = (Toolbar) findViewById(com.mellatra.meulavajato.R.id.toolbar_cadastro);
        placaInput = (AutoCompleteTextView) findViewById(com.mellatra.meulavajato.R.id.et_placa);
        confirmarButton = (Button) findViewById(com.mellatra.meulavajato.R.id.botao_entrar);
        selecionarServicosButton = (Button) findViewById(com.mellatra.meulavajato.R.id.bt_selecionar_servicos);
        this.counterLabel = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_numero_controle);
        servicosSelecionadosText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_servicos_selecionados);
        servicesValueText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_valor_servicos_selecionados);
        imprimirReciboSwitch = (Switch) findViewById(com.mellatra.meulavajato.R.id.st_imprimir_recibo_entrada);
        acceptCheck = (CheckBox) findViewById(com.mellatra.meulavajato.R.id.cb_enviar_sms);
        descEnviarSmsText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_cadastro_desc_enviar_sms);
        motoRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_moto);
        pequenoRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_pequeno);
        intermediarioRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_intermediario);
        grandeRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_grande);
        suvRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_suv);
        pickupRadio = (RadioButton) findViewById(com.mellatra.meulavajato.R.id.rb_pickup);
        parentLayout = (LinearLayout) findViewById(com.mellatra.meulavajato.R.id.parent_linear_layout);
        toolbar.setTitle("Entrada");
        toolbar.setNavigationIcon(com.mellatra.meulavajato.R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);
        // Reloads the session and the database references when the company id is missing
        String empresaId = HistoryKeys.pendingLabel;
        // A missing company label means the static session was lost; it is reloaded and the three
        // references are rebuilt with the restored label.
        if (empresaId == null || empresaId.isEmpty()) {
            ImageUtils.loadEstablishmentId(getApplicationContext());
            patioRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("patio");
            carrosRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("carros");
            historicoRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(HistoryKeys.historyKey);
        }
        // Appointment mode comes from the agendarCliente extra.
        checkedOnce = getIntent().getBooleanExtra("agendarCliente", false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            carroAAgendar = (CarDto) extras.getParcelable("carroAAgendar");
        }
        orcamento = getIntent().getBooleanExtra("orcamento", false);
        editarOrcamento = getIntent().getBooleanExtra("editarOrcamento", false);
        revisaoProgramada = getIntent().getBooleanExtra("revisaoProgramada", false);
        int sdk = Build.VERSION.SDK_INT;
        // Storage and camera permissions are requested on API 23 to 32, only the camera from 33,
        // and none below 23.
        if (sdk >= 23 && sdk < 33) {
            PermissionHelper.requestMissingPermissions(permissoesAntigas, this);
        } else if (sdk >= 33) {
            PermissionHelper.requestMissingPermissions(permissoesCamera, this);
        }
        // The adapter shows placas; CadastroPlacasListener is attached to carros with this
        // activity as a persistent listener.
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, placas);
        placaInput.setAdapter(adapter);
        carrosRef.addValueEventListener(new CadastroPlacasListener(this));
        if (AppSettings.modeloCorVeiculo) {
            // The shared color catalogue is built once; its order, Sem cor first and then Branco
            // to Rosa, is what colorToCode returns, so Preto is 4.
            if (SharedLists.serviceItems.isEmpty()) {
                CorCatalogo.addCor("Sem cor", com.mellatra.meulavajato.R.drawable.sem_cor, SharedLists.serviceItems);
                CorCatalogo.addCor("Branco", com.mellatra.meulavajato.R.drawable.branco, SharedLists.serviceItems);
                CorCatalogo.addCor("Cinza", com.mellatra.meulavajato.R.drawable.cinza, SharedLists.serviceItems);
                CorCatalogo.addCor("Cinza escuro", com.mellatra.meulavajato.R.drawable.cinza_escuro, SharedLists.serviceItems);
                CorCatalogo.addCor("Preto", com.mellatra.meulavajato.R.drawable.preto, SharedLists.serviceItems);
                CorCatalogo.addCor("Vermelho", com.mellatra.meulavajato.R.drawable.vermelho, SharedLists.serviceItems);
                CorCatalogo.addCor("Amarelo", com.mellatra.meulavajato.R.drawable.amarelo, SharedLists.serviceItems);
                CorCatalogo.addCor("Azul", com.mellatra.meulavajato.R.drawable.azul, SharedLists.serviceItems);
                CorCatalogo.addCor("Verde", com.mellatra.meulavajato.R.drawable.verde, SharedLists.serviceItems);
                CorCatalogo.addCor("Laranja", com.mellatra.meulavajato.R.drawable.laranja, SharedLists.serviceItems);
                CorCatalogo.addCor("Rosa", com.mellatra.meulavajato.R.drawable.rosa, SharedLists.serviceItems);
            }
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.mellatra.meulavajato.R.layout.modelo_carro, null);
            ViewGroup group = parentLayout;
            // Inserted three rows above the bottom.
            group.addView(view, group.getChildCount() - 3);
            corSpinner = (Spinner) findViewById(com.mellatra.meulavajato.R.id.sp_opcoes_cores);
            modeloCarroInput = (AutoCompleteTextView) findViewById(com.mellatra.meulavajato.R.id.et_modelo_carro);
            camposAdicionados++;
            ColorSpinnerAdapter coresAdapter = new ColorSpinnerAdapter(this, SharedLists.serviceItems);
            corSpinner.setAdapter(coresAdapter);
            corSpinner.setOnItemSelectedListener(new CadastroItemSelectListener(this));
            modeloCarroInput.setOnItemClickListener(new NoOpItemClickListener());
            if (modelosAdapter == null) {
                modelosAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, AppState.modelos);
            }
            modeloCarroInput.setAdapter(modelosAdapter);
            ArrayList modelos = AppState.modelos;
            if (modelos == null || modelos.isEmpty()) {
                // The AppSettings instance doubles as the model listener and is kept in appConfig
                // so onStop can detach it.
                modelosCarrosRef.addValueEventListener(appConfig = new AppSettings());
            }
        }
        // Main photo block only for a plain entry with a network connection; an offline device
        // gets no photo controls.
        if (AppSettings.habilitarFotoEntrada && temConexao() && !orcamento && !editarOrcamento && !revisaoProgramada
                && !checkedOnce && !editarAgendamento) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_foto, null);
            if (!checkedOnce && !editarAgendamento) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 3);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 4);
            }
            this.photoView = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_carro);
            ((ImageButton) findViewById(com.mellatra.meulavajato.R.id.ib_tirar_foto_carro))
                    .setOnClickListener(new CadastroCameraClickListener(this));
        }
        // Damage photo block under the same conditions as the main photo block.
        if (AppSettings.habilitarTirarFotoAvarias && temConexao() && !orcamento && !editarOrcamento && !revisaoProgramada
                && !checkedOnce && !editarAgendamento) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_registrar_avarias_com_fotos, null);
            if (!checkedOnce && !editarAgendamento) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 3);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 4);
            }
            foto1View = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria1);
            foto2View = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria2);
            cameraImage = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria3);
            foto4View = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria4);
            foto5View = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria5);
            foto6View = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_foto_avaria6);
            check1View = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto1);
            check2View = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto2);
            check3View = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto3);
            check4View = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto4);
            check5View = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto5);
            check6View = (ImageView) findViewById(com.mellatra.meulavajato.R.id.iv_remover_foto6);
            // Each preview opens the camera for its slot through its own listener, and each check
            // mark has its own listener too.
            foto1View.setOnClickListener(new CadastroAction401Listener(this));
            foto2View.setOnClickListener(new CadastroAction402Listener(this));
            cameraImage.setOnClickListener(new CadastroAction403Listener(this));
            foto4View.setOnClickListener(new CadastroRequest404Listener(this));
            foto5View.setOnClickListener(new CadastroRequest405Listener(this));
            foto6View.setOnClickListener(new CadastroRequest406Listener(this));
            check1View.setOnClickListener(new CadastroRemoverFotoListener(this));
            check2View.setOnClickListener(new CadastroClearPhotoClickListener(this));
            check3View.setOnClickListener(new CadastroClearThumbnailClickListener(this));
            check4View.setOnClickListener(new CadastroPhotoResetListener(this));
            check5View.setOnClickListener(new CadastroSecondaryPhotoResetListener(this));
            check6View.setOnClickListener(new CadastroClearImageListener(this));
        }
        try {
            // Products block only when the catalogue is already loaded; failures while inflating
            // it are logged and skipped.
            ArrayList<Product> produtos = AppState.products;
            if (produtos != null && produtos.size() > 0) {
                getApplicationContext();
                View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(com.mellatra.meulavajato.R.layout.layout_selecionar_produtos, null);
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 1);
                produtosText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_produtos_selecionados);
                valorProdutosText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_valor_produtos_selecionados);
                ((ImageButton) findViewById(com.mellatra.meulavajato.R.id.ib_selecionar_produtos))
                        .setOnClickListener(new ProductSelectClickListener(this));
                camposAdicionados++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mode setup: appointment, review, delivery forecast for a plain entry, or budget. Review
        // and budget hide the send checkbox but check it, so the contact block is always present
        // there.
        if (checkedOnce) {
            toolbar.setTitle("Agendar ve\u00edculo");
            setupScheduling();
            confirmarButton.setText("Agendar");
        } else {
            boolean revisao = revisaoProgramada;
            if (revisao) {
                toolbar.setTitle("Revis\u00e3o programada");
                descEnviarSmsText.setVisibility(View.INVISIBLE);
                acceptCheck.setVisibility(View.INVISIBLE);
                acceptCheck.setChecked(true);
                setupContactSection();
                placaInput.requestFocus();
                if (revisaoProgramadaView == null) {
                    getApplicationContext();
                    View view = revisaoProgramadaView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(com.mellatra.meulavajato.R.layout.layout_revisao_programada, null);
                    ViewGroup group = parentLayout;
                    group.addView(view, group.getChildCount() - 1);
                    revisaoProgramadaSpinner = (Spinner) findViewById(com.mellatra.meulavajato.R.id.sp_revisao_programada);
                    (revisaoAdapter = ArrayAdapter.createFromResource(this,
                            com.mellatra.meulavajato.R.array.opcoes_revisao_programada,
                            android.R.layout.simple_spinner_item))
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    revisaoProgramadaSpinner.setAdapter(revisaoAdapter);
                }
                confirmarButton.setText("Programar revis\u00e3o");
            } else if (AppSettings.habilitarPrevisaoEntrega && !orcamento && !editarOrcamento && !revisao) {
                setupScheduling();
            } else if (orcamento || editarOrcamento) {
                toolbar.setTitle("Or\u00e7amento");
                descEnviarSmsText.setVisibility(View.INVISIBLE);
                acceptCheck.setVisibility(View.INVISIBLE);
                acceptCheck.setChecked(true);
                setupContactSection();
                placaInput.requestFocus();
                confirmarButton.setText("Salvar or\u00e7amento");
                // Budgets are not printed, so the print switch is hidden.
                imprimirReciboSwitch.setVisibility(View.INVISIBLE);
            }
        }
        // Prism block for entries only; its list is followed by a persistent listener on prismas
        // kept in dataListener.
        if (AppSettings.habilitarPrisma && !orcamento && !editarOrcamento && !revisaoProgramada) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_prisma, null);
            ViewGroup group = parentLayout;
            group.addView(view, group.getChildCount() - 1);
            prismaSpinner = (Spinner) findViewById(com.mellatra.meulavajato.R.id.sp_prisma);
            numeroPrismaText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_numero_prisma);
            camposAdicionados++;
            prismaSpinner.setOnItemSelectedListener(new CadastroNumberSelectListener(this));
            (prismasRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas")).addValueEventListener(dataListener = new CadastroSlotsCallback(this));
        }
        if (AppSettings.habilitarNomeCondutor) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_nome_condutor, null);
            camposAdicionados++;
            // In review mode the row goes one position higher, above the review period block added
            // at the bottom earlier.
            if (!revisaoProgramada) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 1);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 2);
            }
            nomeCondutorInput = (EditText) findViewById(com.mellatra.meulavajato.R.id.et_nome_condutor);
        }
        if (AppSettings.habilitarQuilometragem) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_quilometragem, null);
            camposAdicionados++;
            if (!revisaoProgramada) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 1);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 2);
            }
            quilometragemInput = (EditText) findViewById(com.mellatra.meulavajato.R.id.et_quilometragem);
        }
        if (AppSettings.habilitarDelivery) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_delivery_endereco, null);
            camposAdicionados++;
            if (!revisaoProgramada) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 1);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 2);
            }
            enderecoClienteInput = (EditText) findViewById(com.mellatra.meulavajato.R.id.et_endereco_cliente);
            deliveryCheck = (CheckBox) findViewById(com.mellatra.meulavajato.R.id.cb_habilitar_delivery);
            Car carro = this.carroAtual;
            if (carro != null) {
                enderecoClienteInput.setText(carro.getEndereco());
                deliveryCheck.setChecked(this.carroAtual.isDelivery());
            } else {
                CarDto carroDto = carroAAgendar;
                if (carroDto != null) {
                    enderecoClienteInput.setText(carroDto.getEndereco());
                    deliveryCheck.setChecked(carroAAgendar.isDelivery());
                }
            }
        }
        // Without a configured printer the switch is off and locked.
        if (!AppSettings.configurouImpressora) {
            imprimirReciboSwitch.setChecked(false);
            imprimirReciboSwitch.setEnabled(false);
        } else {
            imprimirReciboSwitch.setChecked(true);
            imprimirReciboSwitch.setEnabled(true);
        }
        // The damage button opens AvariasActivity with the current selection, answered on request
        // 333.
        if (AppSettings.habilitarAvarias && !orcamento && !editarOrcamento) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_avarias, null);
            ViewGroup group = parentLayout;
            group.addView(view, group.getChildCount() - 1);
            definirAvariasButton = (Button) findViewById(com.mellatra.meulavajato.R.id.bt_definir_avarias);
            avariasView = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_descricao_avarias);
            fundoAvariasText = (TextView) findViewById(com.mellatra.meulavajato.R.id.tv_fundo_registrar_avarias);
            camposAdicionados++;
            definirAvariasButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(CadastroActivity.this, AvariasActivity.class);
                    intent.putExtra("avariasSelecionadas", CadastroActivity.this.avariasSelecionadas);
                    CadastroActivity.this.startActivityForResult(intent, 333);
                }
            });
        }
        if (AppSettings.habilitarObservacoes) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_observacoes, null);
            if (!revisaoProgramada) {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 1);
            } else {
                ViewGroup group = parentLayout;
                group.addView(view, group.getChildCount() - 2);
            }
            camposAdicionados++;
            observacoesInput = (EditText) findViewById(com.mellatra.meulavajato.R.id.et_observacoes);
        }
        ArrayList<Agreement> convenios = AppState.agreements;
        // Convenio block for entries only, listing a placeholder followed by each agreement name
        // in AppState order.
        if (convenios != null && convenios.size() > 0 && !orcamento && !editarOrcamento && !revisaoProgramada) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.mellatra.meulavajato.R.layout.spinner_opcoes_convenio, null);
            ViewGroup group = parentLayout;
            group.addView(view, group.getChildCount() - 1);
            cobrancaSpinner = (Spinner) findViewById(com.mellatra.meulavajato.R.id.sp_opcoes_cobranca);
            camposAdicionados++;
            conveniosNomes = new ArrayList<>();
            ArrayAdapter conveniosAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, conveniosNomes);
            conveniosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            conveniosNomes.add("Selecionar conv\u00eanio");
            for (int i = 0; i < AppState.agreements.size(); i++) {
                conveniosNomes.add(AppState.agreements.get(i).getNome());
            }
            cobrancaSpinner.setAdapter(conveniosAdapter);
            cobrancaSpinner.setOnItemSelectedListener(new ConvenioSelectionListener(this));
        }
        // Employee block for entries only, over AppState.pendingPermissions.
        if (AppSettings.informarFuncionario && !orcamento && !editarOrcamento && !revisaoProgramada) {
            getApplicationContext();
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.mellatra.meulavajato.R.layout.layout_selecionar_funcionario, null);
            ViewGroup group = parentLayout;
            group.addView(view, group.getChildCount() - 1);
            camposAdicionados++;
            funcionarioSpinner = (Spinner) findViewById(com.mellatra.meulavajato.R.id.sp_funcionarios);
            (funcionariosAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, AppState.pendingPermissions))
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            funcionarioSpinner.setAdapter(funcionariosAdapter);
            funcionariosAdapter.notifyDataSetChanged();
        }
        // Ads are rebuilt on every change under anuncios/<group>/<item>. A notice stays only while
        // now is not later than the start of its dd-MM-yyyy day, so it disappears when that day
        // begins.
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("anuncios").addValueEventListener(new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                CadastroActivity.this.anunciosList = new ArrayList<>();
                Date date = new Date();
                for (DataSnapshot grupo : snapshot.getChildren()) {
                    for (DataSnapshot item : grupo.getChildren()) {
                        Notice anuncio = item.getValue(Notice.class);
                        String dataValidade = anuncio.getDataValidade();
                        DateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        Date validade;
                        try {
                            validade = format.parse(dataValidade);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            validade = null;
                        }
                        if (date.compareTo(validade) <= 0) {
                            CadastroActivity.this.anunciosList.add(anuncio);
                        }
                    }
                }
            }

            @Override
            public final void onCancelled(DatabaseError error) {}
        });
        servicosRepository = new ServicoRepository();
        servicos = new ArrayList<>();
        ((DatabaseReference) servicosRepository.referencia).orderByChild("posicao").addValueEventListener(new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot snapshot) {
                CadastroActivity.this.servicos.clear();
                for (DataSnapshot item : snapshot.getChildren()) {
                    Service servico = item.getValue(Service.class);
                    CadastroActivity.this.servicos.add(servico);
                }
                if (CadastroActivity.this.servicos.isEmpty()) {
                    CadastroActivity.this.servicosSelecionadosText.setText("N\u00e3o h\u00e1 servi\u00e7os cadastrados. Para cadastrar, acesse Admin -> Servi\u00e7os e Pre\u00e7os.");
                } else {
                    if (!CadastroActivity.this.orcamentoAprovado && !CadastroActivity.this.editarAgendamento && !CadastroActivity.this.editarOrcamento
                            && !CadastroActivity.this.servicosCarregados) {
                        CadastroActivity.this.servicosSelecionadosText.setText("Nenhum servi\u00e7o selecionado");
                    }
                }
            }

            @Override
            public final void onCancelled(DatabaseError error) {}
        });
        cacheList = new BancoDados();
        // Approved and edited budgets prefill the entry form from carroDtoOrcamento.
        if ((orcamentoAprovado = getIntent().getBooleanExtra("orcamentoAprovado", false)) || editarOrcamento) {
            Bundle extrasOrcamento = getIntent().getExtras();
            if (extrasOrcamento != null) {
                CarDto carroDto = budgetHeader = (CarDto) extrasOrcamento.getParcelable("carroDtoOrcamento");
                this.counterLabel.setText(carroDto.getNumero());
                placaInput.setText(budgetHeader.getPlaca());
                servicesValueText.setText(String.format(localeBr, "%.2f", budgetHeader.getValorEmServicos()));
                servicosSelecionadosText.setText(budgetHeader.getServicos());
                servicosSelecionados = budgetHeader.getServicos();
                valorServicos = budgetHeader.getValorEmServicos();
                custoServicos = budgetHeader.getCustoEmServicos();
                if (budgetHeader.getProdutosSelecionados() != null
                        && !budgetHeader.getProdutosSelecionados().isEmpty()) {
                    produtosText.setText(budgetHeader.getProdutosSelecionados());
                    valorProdutosText.setText(String.format(localeBr, "%.2f", budgetHeader.getValorEmProdutos()));
                    produtosSelecionados = budgetHeader.getProdutosSelecionados();
                    this.valorProdutos = budgetHeader.getValorEmProdutos();
                    custoProdutos = budgetHeader.getCustoEmProdutos();
                }
                preencherCarro(budgetHeader);
                if ((tamanho = budgetHeader.getTamanho()).equals("Moto")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(true);
                    suvRadio.setChecked(false);
                    valorMoto = budgetHeader.getValorEmServicos();
                    custoMoto = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("Pequeno")) {
                    pequenoRadio.setChecked(true);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPequeno = budgetHeader.getValorEmServicos();
                    custoPequeno = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("Intermediario")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(true);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorIntermediario = budgetHeader.getValorEmServicos();
                    custoIntermediario = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("Grande")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(true);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorGrande = budgetHeader.getValorEmServicos();
                    custoGrande = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("SUV")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(false);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(true);
                    valorSuv = budgetHeader.getValorEmServicos();
                    custoSuv = budgetHeader.getCustoEmServicos();
                } else if (tamanho.equals("Pickup")) {
                    pequenoRadio.setChecked(false);
                    intermediarioRadio.setChecked(false);
                    grandeRadio.setChecked(false);
                    pickupRadio.setChecked(true);
                    motoRadio.setChecked(false);
                    suvRadio.setChecked(false);
                    valorPickup = budgetHeader.getValorEmServicos();
                    custoPickup = budgetHeader.getCustoEmServicos();
                }
                if (AppSettings.modeloCorVeiculo) {
                    modeloCarroInput.setText(budgetHeader.getModelo());
                    if (budgetHeader.getCor() == null) {
                        budgetHeader.setCor("Sem cor");
                    }
                    corSpinner.setSelection(colorToCode(budgetHeader.getCor()));
                }
                if (AppSettings.habilitarObservacoes) {
                    observacoesInput.setText(budgetHeader.getObservacoes());
                }
                if (AppSettings.habilitarDelivery) {
                    enderecoClienteInput.setText(budgetHeader.getEndereco());
                    deliveryCheck.setChecked(budgetHeader.isDelivery());
                }
                if (!budgetHeader.getCelularCliente().isEmpty()) {
                    acceptCheck.setChecked(true);
                    nomeCliente = budgetHeader.getNomeCliente();
                    celularCliente = budgetHeader.getCelularCliente();
                    if (!editarOrcamento) {
                        setupContactSection();
                    }
                    nomeClienteInput.setText(budgetHeader.getNomeCliente());
                    celularClienteInput.setText(budgetHeader.getCelularCliente());
                }
            }
        }
        // Each loader checks its own extra and does nothing without it.
        carregarAgendamento();
        carregarRevisaoProgramada();
        // Save handler: checks the user's role, the delivery address, the company session, the
        // plate and the mode's required fields, then builds and writes a review, an entry or a
        // budget.
        confirmarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Allowed are administrators and employees whose userPhone setting is null, empty,
                // 'apenas entrada' or 'entrada e saida'; anyone else gets no response.
                if (AppState.userName.equals("administrador") || AppState.userName.equals("funcionario") && AppState.userPhone == null
                        || AppState.userName.equals("funcionario") && AppState.userPhone.isEmpty()
                        || AppState.userName.equals("funcionario") && AppState.userPhone.equals("apenas entrada")
                        || AppState.userName.equals("funcionario") && AppState.userPhone.equals("entrada e saida")) {
                    if (AppSettings.habilitarDelivery && CadastroActivity.this.deliveryCheck.isChecked()
                            && CadastroActivity.this.enderecoClienteInput.getText().toString().trim().isEmpty()) {
                        Toast.makeText(CadastroActivity.this, "Informe o endere\u00e7o do cliente", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Without a company label nothing is saved; carregarUsuario(true) reloads it
                    // and asks the user to press again.
                    if (HistoryKeys.pendingLabel != null && !HistoryKeys.pendingLabel.isEmpty()) {
                        String placa = CadastroActivity.formatarPlaca(CadastroActivity.this, CadastroActivity.this.placaInput.getText().toString());
                        if (CadastroActivity.this.orcamento || CadastroActivity.this.editarOrcamento || CadastroActivity.this.revisaoProgramada) {
                            if (placa.isEmpty()) {
                                // Budgets may omit the plate and get 'AAA 0000'; reviews must have
                                // one.
                                if (CadastroActivity.this.orcamento || CadastroActivity.this.editarOrcamento) {
                                    placa = "AAA 0000";
                                }
                            }
                            if (EditTextHelper.isEmpty(CadastroActivity.this.nomeClienteInput)) {
                                Toast.makeText(CadastroActivity.this, "\u00c9 preciso informar o nome do cliente", Toast.LENGTH_LONG)
                                        .show();
                                return;
                            }
                            if (CadastroActivity.this.revisaoProgramada) {
                                if (placa.isEmpty()) {
                                    Toast.makeText(CadastroActivity.this, "Informe uma placa v\u00e1lida", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The masked phone must be 15 characters, '(NN) NNNNN-NNNN', or 14
                                // for an eight-digit number.
                                if (CursorHasRowsChecker.textLength(CadastroActivity.this.celularClienteInput) != 15
                                        && CursorHasRowsChecker.textLength(CadastroActivity.this.celularClienteInput) != 14) {
                                    Toast.makeText(CadastroActivity.this,
                                            "\u00c9 preciso informar o n\u00famero de celular do cliente", Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                        // With the entry-time option both pickers must have been used; their texts
                        // still read 'Data' or 'Hora' otherwise.
                        if (CadastroActivity.this.deliveryHidden && (TextComparator.textMatches(CadastroActivity.this.dataText, "Data")
                                || TextComparator.textMatches(CadastroActivity.this.horaText, "Hora"))) {
                            Toast.makeText(CadastroActivity.this, "\u00c9 preciso definir a data e a hora de entrada",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // formatarPlaca returns eight characters or nothing, so this rejects any
                        // invalid plate.
                        if (placa.length() < 8) {
                            Toast.makeText(CadastroActivity.this, "Informe uma placa v\u00e1lida", Toast.LENGTH_SHORT).show();
                        } else {
                            String servicosTexto = CadastroActivity.this.servicosSelecionados;
                            if (servicosTexto != null && !servicosTexto.isEmpty()) {
                                if (CadastroActivity.this.revisaoProgramada) {
                                    // Item 0 of the period picker is the prompt.
                                    if (CadastroActivity.this.revisaoProgramadaSpinner.getSelectedItemId() == 0L) {
                                        Toast.makeText(CadastroActivity.this,
                                                "Escolha o per\u00edodo at\u00e9 a pr\u00f3xima revis\u00e3o", Toast.LENGTH_SHORT).show();
                                    } else {
                                        DatabaseReference revisoesRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("revisaoProgramada");
                                        Date date = new Date();
                                        CadastroActivity.this.revisaoAtual = new ScheduledService();
                                        CadastroActivity.this.revisaoAtual.setId(CadastroActivity.this.counterLabel.getText().toString());
                                        CadastroActivity.this.revisaoAtual.setPlaca(placa);
                                        CadastroActivity.this.revisaoAtual.setTamanho(CadastroActivity.this.tamanho);
                                        CadastroActivity.this.revisaoAtual.setNomeCliente(CadastroActivity.this.nomeClienteInput.getText().toString());
                                        CadastroActivity.this.revisaoAtual.setCelularCliente(CadastroActivity.this.celularClienteInput.getText().toString());
                                        CadastroActivity.this.revisaoAtual.setEmail("");
                                        CadastroActivity.this.revisaoAtual.setPontoReferencia("");
                                        if (AppSettings.habilitarDelivery) {
                                            CadastroActivity.this.revisaoAtual.setEndereco(CadastroActivity.this.enderecoClienteInput.getText().toString().trim());
                                            CadastroActivity.this.revisaoAtual.setDelivery(CadastroActivity.this.deliveryCheck.isChecked());
                                        } else {
                                            CadastroActivity.this.revisaoAtual.setEndereco("");
                                            CadastroActivity.this.revisaoAtual.setDelivery(false);
                                        }
                                        CadastroActivity.this.revisaoAtual.setEnviarSMS(true);
                                        // Registration day is today; the review date is today plus
                                        // the days DateUtils.daysFromPeriodText reads from the
                                        // chosen period.
                                        CadastroActivity.this.revisaoAtual.setDataDoAgendamento(DateUtils.formatDate("dd/MM/yyyy", date));
                                        Date dataRevisao = DateUtils.addDays(date,
                                                DateUtils.daysFromPeriodText(CadastroActivity.this.revisaoProgramadaSpinner.getSelectedItem().toString()));
                                        CadastroActivity.this.revisaoAtual.setDataRevisao(dataRevisao);
                                        CadastroActivity.this.revisaoAtual.setDataAgendada(DateUtils.formatDate("dd/MM/yyyy", dataRevisao));
                                        CadastroActivity.this.revisaoAtual.setServicos(CadastroActivity.this.servicosSelecionadosText.getText().toString());
                                        CadastroActivity.this.revisaoAtual.setValorEmServicos(CadastroActivity.getValorServicos(CadastroActivity.this));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setCustoEmServicos(CadastroActivity.getCustoServicos(CadastroActivity.this));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this).setFuncionarioRevisaoProgramada(AppState.userEmail);
                                        if (AppSettings.habilitarObservacoes) {
                                            CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                    .setObservacoes(CadastroActivity.getObservacoesInput(CadastroActivity.this).getText()
                                                    .toString().trim());
                                        }
                                        if (AppSettings.habilitarQuilometragem) {
                                            CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                    .setQuilometragem(CadastroActivity.getQuilometragemInput(CadastroActivity.this)
                                                    .getText().toString().trim());
                                        }
                                        if (AppSettings.habilitarNomeCondutor) {
                                            CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                    .setNomeCondutor(CadastroActivity.getNomeCondutorInput(CadastroActivity.this).getText()
                                                    .toString().trim());
                                        }
                                        if (AppSettings.modeloCorVeiculo) {
                                            CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                    .setModelo(CadastroActivity.getModeloCarroInput(CadastroActivity.this).getText()
                                                    .toString());
                                            CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                    .setCor(CadastroActivity.getCorSelecionada(CadastroActivity.this).getName());
                                        }
                                        if (CadastroActivity.getProdutosSelecionados(CadastroActivity.this) == null) {
                                            CadastroActivity.clearProdutosSelecionados(CadastroActivity.this);
                                        }
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setProdutos(CadastroActivity.getProdutosSelecionados(CadastroActivity.this));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setValorEmProdutos(CadastroActivity.getValorProdutos(CadastroActivity.this));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setCustoEmProdutos(CadastroActivity.getCustoProdutos(CadastroActivity.this));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setDataOrdenacao(DateUtils.formatDate("yyyyMMddHHmmss", dataRevisao));
                                        CadastroActivity.getRevisaoAtual(CadastroActivity.this)
                                                .setPeriodoAgendamento(CadastroActivity.getRevisaoSpinner(CadastroActivity.this)
                                                .getSelectedItem().toString());
                                        // Marked saved before the write so onPause and onDestroy
                                        // leave the counter and stock alone.
                                        CadastroActivity.markCadastroSalvo(CadastroActivity.this);
                                        ScheduledService revisao = CadastroActivity.getRevisaoAtual(CadastroActivity.this);
                                        // Key is id-plate, e.g. '00042-ABC 1234'.
                                        revisoesRef.child(revisao.getId() + "-" + revisao.getPlaca()).setValue(revisao);
                                        // Then the services are priced and the review is printed,
                                        // sent and the screen closed.
                                        CadastroActivity.applyScheduledService(CadastroActivity.this, CadastroActivity.getRevisaoAtual(CadastroActivity.this));
                                    }
                                } else if (!CadastroActivity.this.orcamento && !CadastroActivity.this.editarOrcamento) {
                                    // Entry path, also used for appointments and for budgets or
                                    // reviews turned into entries.
                                    CadastroActivity.this.clienteAtual = new Car();
                                    CadastroActivity.this.clienteAtual.setPlaca(placa);
                                    CadastroActivity.this.clienteAtual.setTamanho(CadastroActivity.this.tamanho);
                                    CadastroActivity.this.clienteAtual.setId(CadastroActivity.this.counterLabel.getText().toString());
                                    CadastroActivity.this.clienteAtual.setFuncionarioEntrada(AppState.userEmail);
                                    Car cadastrado = CadastroActivity.this.carroAtual;
                                    if (cadastrado == null) {
                                        CadastroActivity.this.clienteAtual.setHistoricoServicos("");
                                        CadastroActivity.this.clienteAtual.setPontoReferencia("");
                                        CadastroActivity.this.clienteAtual.setEmail("");
                                    } else {
                                        if (cadastrado.getHistoricoServicos() == null) {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setHistoricoServicos("");
                                        } else {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setHistoricoServicos(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                    .getHistoricoServicos());
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setTotalAcessos(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                    .getTotalAcessos());
                                        }
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setEmail(CadastroActivity.getCarroCadastrado(CadastroActivity.this).getEmail());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setPontoReferencia(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                .getPontoReferencia());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setEndereco(CadastroActivity.getCarroCadastrado(CadastroActivity.this).getEndereco());
                                    }
                                    // Uploads start here and the slot numbers returned are stored
                                    // on the car.
                                    String fotosAvarias = CadastroActivity.uploadAllPhotos(CadastroActivity.this,
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).getId(),
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).getPlaca());
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this).setFotosAvarias(fotosAvarias);
                                    // Unscheduled entries take their time from the pickers when
                                    // the entry-time option is on, or from now; scheduled ones
                                    // need a picked date and time.
                                    if (!CadastroActivity.isAgendarCliente(CadastroActivity.this)
                                            && !CadastroActivity.isAgendarOrcamento(CadastroActivity.this)) {
                                        if (CadastroActivity.isDeliveryHidden(CadastroActivity.this)) {
                                            // Parsed from the displayed 'dd/MM/yyyy' and
                                            // 'HH:mm:ss' texts.
                                            Date date = DateUtils.parseDateWithPattern("dd/MM/yyyy HH:mm:ss",
                                                    CadastroActivity.getDataText(CadastroActivity.this).getText().toString() + " "
                                                    + CadastroActivity.getHoraText(CadastroActivity.this).getText().toString());
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setHoraEntrada(date);
                                            // Sort day and time overwrite the picker strings
                                            // because the same fields form dataOrdenacao below.
                                            CadastroActivity.setDiaOrdenacao(CadastroActivity.this, DateUtils.formatDate("yyyyMMdd", date));
                                            CadastroActivity.setHoraOrdenacao(CadastroActivity.this, DateUtils.formatDate("HHmmss", date));
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setAgendado(false);
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setNoEstacionamento(1);
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setDiaEntrada(DateUtils.formatDate("dd/MM/yyyy", date));
                                        } else {
                                            Date date = new Date();
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setHoraEntrada(date);
                                            CadastroActivity.setDiaOrdenacao(CadastroActivity.this, DateUtils.formatDate("yyyyMMdd", date));
                                            CadastroActivity.setHoraOrdenacao(CadastroActivity.this, DateUtils.formatDate("HHmmss", date));
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setAgendado(false);
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setNoEstacionamento(1);
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setDiaEntrada(DateUtils.formatDate("dd/MM/yyyy", date));
                                            // 'Selecione o número' means no prism; a chosen prism
                                            // is marked unavailable under prismas/<n>/disponivel.
                                            if (AppSettings.habilitarPrisma) {
                                                String prisma;
                                                if (CadastroActivity.getModelSpinner(CadastroActivity.this) != null
                                                        && CadastroActivity.getModelSpinner(CadastroActivity.this).getSelectedItem()
                                                        != null) {
                                                    prisma = CadastroActivity.getModelSpinner(CadastroActivity.this).getSelectedItem()
                                                            .toString();
                                                } else {
                                                    prisma = "Selecione o n\u00famero";
                                                }
                                                if (prisma.equals("Selecione o n\u00famero")) {
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this).setPrisma("");
                                                } else {
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this).setPrisma(prisma);
                                                    DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas").child(prisma).child("disponivel")
                                                            .setValue(Boolean.FALSE);
                                                }
                                            }
                                            if (AppSettings.habilitarPrevisaoEntrega) {
                                                // Neither picker used means no forecast. Otherwise a
                                                // missing time becomes 16:00:00 and a missing date
                                                // today as dd/MM/yy, while a picked date has '/20'
                                                // replaced so dd/MM/20yy becomes dd/MM/yy.
                                                if (CadastroActivity.getHoraText(CadastroActivity.this).getText().toString()
                                                        .equals("Hora") && CadastroActivity.getDataText(CadastroActivity.this)
                                                        .getText().toString().equals("Data")) {
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                            .setHoraPrevisaoEntrega("");
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                            .setDataPrevisaoEntrega("");
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this).setPrevisaoEntrega("");
                                                } else {
                                                    if (CadastroActivity.getHoraText(CadastroActivity.this).getText().toString()
                                                            .equals("Hora")) {
                                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                                .setHoraPrevisaoEntrega("16:00:00");
                                                    } else {
                                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                                .setHoraPrevisaoEntrega(CadastroActivity.getHoraText(CadastroActivity.this)
                                                                .getText().toString());
                                                    }
                                                    if (CadastroActivity.getDataText(CadastroActivity.this).getText().toString()
                                                            .equals("Data")) {
                                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                                .setDataPrevisaoEntrega(DateUtils.formatDate("dd/MM/yy", date));
                                                    } else {
                                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                                .setDataPrevisaoEntrega(CadastroActivity.getDataText(CadastroActivity.this)
                                                                .getText().toString().replace("/20", "/"));
                                                    }
                                                    // Forecast stored as yyyyMMddHHmmss so it sorts as
                                                    // text.
                                                    Date previsao = DateUtils.parseDateWithPattern("HH:mm:ss - dd/MM/yy",
                                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                            .getHoraPrevisaoEntrega() + " - "
                                                            + CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                            .getDataPrevisaoEntrega());
                                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                            .setPrevisaoEntrega(DateUtils.formatDate("yyyyMMddHHmmss", previsao));
                                                }
                                            }
                                        }
                                    } else {
                                        // dd/MM/yyyy plus HH:mm:ss is 18 characters; anything else
                                        // means a picker was not used.
                                        if ((CadastroActivity.getDataText(CadastroActivity.this).getText().toString()
                                                + CadastroActivity.getHoraText(CadastroActivity.this).getText().toString())
                                                .length() != 18) {
                                            Toast.makeText(CadastroActivity.this,
                                                    "Informe data e hora para agendar o servi\u00e7o", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Combines the yyyyMMdd and HHmmss strings set by the
                                        // pickers.
                                        Date date = DateUtils.parseDateTime(CadastroActivity.getDiaOrdenacao(CadastroActivity.this),
                                                CadastroActivity.getHoraOrdenacao(CadastroActivity.this));
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setHoraEntrada(date);
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setAgendado(true);
                                        // Scheduled cars are flagged agendado with patio status 0;
                                        // walk-ins get 1.
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setNoEstacionamento(0);
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setDiaEntrada(DateUtils.formatDate("dd/MM/yyyy", date));
                                    }
                                    if (CadastroActivity.getProdutosSelecionados(CadastroActivity.this) != null) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setProdutosSelecionados(CadastroActivity.getProdutosSelecionados(CadastroActivity.this));
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setValorEmProdutos(CadastroActivity.getValorProdutos(CadastroActivity.this));
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setCustoEmProdutos(CadastroActivity.getCustoProdutos(CadastroActivity.this));
                                    }
                                    if (CadastroActivity.getCarroCadastrado(CadastroActivity.this) == null) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setPontoReferencia("");
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setEmail("");
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setEndereco("");
                                    } else {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setEmail(CadastroActivity.getCarroCadastrado(CadastroActivity.this).getEmail());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setEndereco(CadastroActivity.getCarroCadastrado(CadastroActivity.this).getEndereco());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setPontoReferencia(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                .getPontoReferencia());
                                    }
                                    // yyyyMMdd plus HHmmss gives 14 digits that sort
                                    // chronologically as text.
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                            .setDataOrdenacao(CadastroActivity.getDiaOrdenacao(CadastroActivity.this)
                                            + CadastroActivity.getHoraOrdenacao(CadastroActivity.this));
                                    if (AppSettings.informarFuncionario) {
                                        String funcionario;
                                        if (CadastroActivity.getBrandSpinner(CadastroActivity.this).getSelectedItem() != null) {
                                            funcionario = CadastroActivity.getBrandSpinner(CadastroActivity.this).getSelectedItem().toString();
                                        } else {
                                            funcionario = "Selecionar funcion\u00e1rio";
                                        }
                                        if (funcionario.equals("Selecionar funcion\u00e1rio")) {
                                            funcionario = "";
                                        }
                                        // Position n maps to grantedPermissions index n-1 because
                                        // 0 is the prompt; an index out of range falls back to an
                                        // empty id.
                                        if (CadastroActivity.getBrandSpinner(CadastroActivity.this).getSelectedItemPosition() != 0) {
                                            try {
                                                CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                        .setIdFuncionarioServico(AppState.grantedPermissions.get(CadastroActivity.getBrandSpinner(CadastroActivity.this)
                                                        .getSelectedItemPosition() - 1));
                                            } catch (Exception e) {
                                                CadastroActivity.getCarroEntrada(CadastroActivity.this).setIdFuncionarioServico("");
                                            }
                                        } else {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setIdFuncionarioServico("");
                                        }
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setFuncionarioServico(funcionario);
                                    }
                                    if (AppSettings.habilitarAvarias) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setAvarias(CadastroActivity.getAvariasSelecionadas(CadastroActivity.this));
                                    }
                                    if (AppSettings.habilitarObservacoes) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setObservacoes(CadastroActivity.getObservacoesInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                    }
                                    if (AppSettings.habilitarDelivery) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setEndereco(CadastroActivity.getEnderecoInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setDelivery(CadastroActivity.getDeliveryCheck(CadastroActivity.this).isChecked());
                                    } else {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setDelivery(false);
                                    }
                                    if (AppSettings.habilitarQuilometragem) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setQuilometragem(CadastroActivity.getQuilometragemInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                    }
                                    if (AppSettings.habilitarNomeCondutor) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setNomeCondutor(CadastroActivity.getNomeCondutorInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                    }
                                    // Placeholder text stores an empty convenio.
                                    if (AppState.paymentEnabled) {
                                        String convenio;
                                        if (CadastroActivity.getCobrancaSpinner(CadastroActivity.this) != null
                                                && CadastroActivity.getCobrancaSpinner(CadastroActivity.this).getSelectedItem() != null) {
                                            convenio = CadastroActivity.getCobrancaSpinner(CadastroActivity.this).getSelectedItem().toString();
                                        } else {
                                            convenio = "Selecionar conv\u00eanio";
                                        }
                                        if (convenio.equals("Selecionar conv\u00eanio")) {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setConvenio("");
                                        } else {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setConvenio(convenio);
                                        }
                                    }
                                    if (CadastroActivity.getServicosSelecionados(CadastroActivity.this) == null) {
                                        CadastroActivity.clearServicosSelecionados(CadastroActivity.this);
                                    }
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                            .setServicos(CadastroActivity.getServicosSelecionados(CadastroActivity.this));
                                    // Reprices from the checked radio right before storing, so the
                                    // stored value matches the size shown.
                                    CadastroActivity.callUpdatePrice(CadastroActivity.this);
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                            .setValorEmServicos(CadastroActivity.getValorServicos(CadastroActivity.this));
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                            .setCustoEmServicos(CadastroActivity.getCustoServicos(CadastroActivity.this));
                                    if (AppSettings.modeloCorVeiculo) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setModelo(CadastroActivity.getModeloCarroInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setCor(CadastroActivity.getCorSelecionada(CadastroActivity.this).getName());
                                    }
                                    // With the send option on, the mask is stripped and must leave
                                    // 10 or 11 digits: '(12) 34567-8901' gives '12345678901'. At
                                    // least one service is required for the message.
                                    if (CadastroActivity.getAcceptCheck(CadastroActivity.this).isChecked()) {
                                        CadastroActivity.setNomeCliente(CadastroActivity.this,
                                                CadastroActivity.getNomeClienteInput(CadastroActivity.this).getText().toString().trim());
                                        CadastroActivity.setCelularCliente(CadastroActivity.this,
                                                CadastroActivity.getCelularClienteInput(CadastroActivity.this).getText().toString());
                                        CadastroActivity.setCelularCliente(CadastroActivity.this,
                                                CadastroActivity.getCelularCliente(CadastroActivity.this).replace("(", "").replace(")", "")
                                                .replace(" ", "").replace("-", ""));
                                        if (CadastroActivity.getServicosSelecionadosText(CadastroActivity.this).getText().toString()
                                                .equals("Nenhum servi\u00e7o selecionado")) {
                                            Toast.makeText(CadastroActivity.this,
                                                    "Para o envio da mensagem \u00e9 necess\u00e1ria a sele\u00e7\u00e3o de pelo menos um servi\u00e7o",
                                                    Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // A name of one character or less is rejected as well.
                                        if (CadastroActivity.getNomeCliente(CadastroActivity.this).length() <= 1
                                                || CadastroActivity.getCelularCliente(CadastroActivity.this).length() != 11
                                                && CadastroActivity.getCelularCliente(CadastroActivity.this).length() != 10) {
                                            Toast.makeText(CadastroActivity.this, "Verifique os dados do cliente", Toast.LENGTH_SHORT)
                                                    .show();
                                            return;
                                        }
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setEnviarSMS(true);
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setNomeCliente(CadastroActivity.getNomeCliente(CadastroActivity.this));
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                .setCelularCliente(CadastroActivity.getCelularCliente(CadastroActivity.this));
                                    } else {
                                        // Without the send option the car keeps the stored
                                        // client's name and phone, or empty strings for a new car.
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setEnviarSMS(false);
                                        if (CadastroActivity.getCarroCadastrado(CadastroActivity.this) != null) {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setNomeCliente(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                    .getNomeCliente());
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                                    .setCelularCliente(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                    .getCelularCliente());
                                        } else {
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setNomeCliente("");
                                            CadastroActivity.getCarroEntrada(CadastroActivity.this).setCelularCliente("");
                                        }
                                    }
                                    // The main photo is uploaded to the patio folder only when one
                                    // was taken.
                                    if (CadastroActivity.isFotoTirada(CadastroActivity.this)) {
                                        CadastroActivity.getCarroEntrada(CadastroActivity.this).setFotoEntrada(true);
                                        CadastroActivity.savePatioPhoto(CadastroActivity.this, CadastroActivity.getCarroEntrada(CadastroActivity.this).getId(),
                                                CadastroActivity.getCarroEntrada(CadastroActivity.this).getPlaca(),
                                                CadastroActivity.getFotoEntrada(CadastroActivity.this));
                                    }
                                    CadastroActivity.getCarroEntrada(CadastroActivity.this)
                                            .setFotoEntrada(CadastroActivity.isFotoTirada(CadastroActivity.this));
                                    CadastroActivity.markCadastroSalvo(CadastroActivity.this);
                                    // infoAuxiliar records the source: 'orcamento' for
                                    // budget-derived entries and 'revisao programada' for reviews.
                                    if (!CadastroActivity.isAgendarOrcamento(CadastroActivity.this)
                                            && !CadastroActivity.isOrcamentoAprovado(CadastroActivity.this)) {
                                        if (CadastroActivity.isVeioDeRevisao(CadastroActivity.this)) {
                                            Car carro = CadastroActivity.getCarroEntrada(CadastroActivity.this);
                                            carro.setInfoAuxiliar("revisao programada");
                                        }
                                    } else {
                                        Car carro = CadastroActivity.getCarroEntrada(CadastroActivity.this);
                                        carro.setInfoAuxiliar("orcamento");
                                    }
                                    // The client record and the car in the patio go first; the
                                    // visit is counted before the patio copy is written, so the
                                    // copy carries it to the exit. The source budget or review is
                                    // removed afterwards.
                                    CadastroActivity.loadCars(CadastroActivity.this, placa);
                                    CadastroActivity.loadPatio(CadastroActivity.this, placa);
                                    // The delete prompt comes last; a plain entry ends with the
                                    // writes above.
                                    if (!CadastroActivity.isAgendarOrcamento(CadastroActivity.this)
                                            && !CadastroActivity.isOrcamentoAprovado(CadastroActivity.this)) {
                                        if (CadastroActivity.isVeioDeRevisao(CadastroActivity.this)) {
                                            CadastroActivity.showDeleteRevisionDialog(CadastroActivity.this);
                                        }
                                    } else {
                                        CadastroActivity.showDeleteBudgetDialog(CadastroActivity.this);
                                    }
                                } else {
                                    // Budget path for new and edited budgets; the record is
                                    // written under id-plate, so the same id and plate overwrite
                                    // it.
                                    DatabaseReference orcamentosRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("orcamentos");
                                    Date date = new Date();
                                    CadastroActivity.this.orcamentoAtual = new Quote();
                                    CadastroActivity.this.orcamentoAtual.setId(CadastroActivity.this.counterLabel.getText().toString());
                                    CadastroActivity.this.orcamentoAtual.setPlaca(placa);
                                    CadastroActivity.this.orcamentoAtual.setTamanho(CadastroActivity.this.tamanho);
                                    CadastroActivity.this.orcamentoAtual.setNomeCliente(CadastroActivity.this.nomeClienteInput.getText().toString());
                                    CadastroActivity.this.orcamentoAtual.setCelularCliente(CadastroActivity.this.celularClienteInput.getText().toString());
                                    CadastroActivity.this.orcamentoAtual.setDataOrcamento(date);
                                    CadastroActivity.this.orcamentoAtual.setServicos(CadastroActivity.this.servicosSelecionadosText.getText().toString());
                                    CadastroActivity.this.orcamentoAtual.setValorEmServicos(CadastroActivity.this.valorServicos);
                                    CadastroActivity.this.orcamentoAtual.setCustoEmServicos(CadastroActivity.this.custoServicos);
                                    CadastroActivity.this.orcamentoAtual.setFuncionarioOrcamento(AppState.userEmail);
                                    if (AppSettings.habilitarObservacoes) {
                                        CadastroActivity.this.orcamentoAtual.setObservacoes(CadastroActivity.this.observacoesInput.getText().toString().trim());
                                    }
                                    if (AppSettings.habilitarQuilometragem) {
                                        CadastroActivity.this.orcamentoAtual.setQuilometragem(CadastroActivity.this.quilometragemInput.getText().toString().trim());
                                    }
                                    if (AppSettings.habilitarNomeCondutor) {
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setNomeCondutor(CadastroActivity.getNomeCondutorInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                    }
                                    if (CadastroActivity.getProdutosSelecionados(CadastroActivity.this) == null) {
                                        CadastroActivity.clearProdutosSelecionados(CadastroActivity.this);
                                    }
                                    CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                            .setProdutos(CadastroActivity.getProdutosSelecionados(CadastroActivity.this));
                                    CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                            .setValorEmProdutos(CadastroActivity.getValorProdutos(CadastroActivity.this));
                                    CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                            .setCustoEmProdutos(CadastroActivity.getCustoProdutos(CadastroActivity.this));
                                    if (AppSettings.habilitarDelivery) {
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setEndereco(CadastroActivity.getEnderecoInput(CadastroActivity.this).getText()
                                                .toString().trim());
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setDelivery(CadastroActivity.getDeliveryCheck(CadastroActivity.this).isChecked());
                                    } else {
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setEndereco("");
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setDelivery(false);
                                    }
                                    if (CadastroActivity.getCarroCadastrado(CadastroActivity.this) == null) {
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setHistoricoServicos("");
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setEmail("");
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setPontoReferencia("");
                                    } else {
                                        if (CadastroActivity.getCarroCadastrado(CadastroActivity.this).getHistoricoServicos() == null) {
                                            CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setHistoricoServicos("");
                                        } else {
                                            CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                    .setHistoricoServicos(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                    .getHistoricoServicos());
                                        }
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setEmail(CadastroActivity.getCarroCadastrado(CadastroActivity.this).getEmail());
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setPontoReferencia(CadastroActivity.getCarroCadastrado(CadastroActivity.this)
                                                .getPontoReferencia());
                                    }
                                    String dia = DateUtils.formatDate("yyyyMMdd", date);
                                    String hora = DateUtils.formatDate("HHmmss", date);
                                    CadastroActivity.getOrcamentoAtual(CadastroActivity.this).setDataOrdenacao(dia + hora);
                                    if (AppSettings.modeloCorVeiculo) {
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setModelo(CadastroActivity.getModeloCarroInput(CadastroActivity.this).getText()
                                                .toString());
                                        CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                                .setCor(CadastroActivity.getCorSelecionada(CadastroActivity.this).getName());
                                    }
                                    // Valid for nine days after the budget date.
                                    Date validoAte = DateUtils.addDays(CadastroActivity.getOrcamentoAtual(CadastroActivity.this).getDataOrcamento(),
                                            9);
                                    CadastroActivity.getOrcamentoAtual(CadastroActivity.this)
                                            .setValidoAte(DateUtils.formatDate("dd/MM/yyyy", validoAte));
                                    CadastroActivity.markCadastroSalvo(CadastroActivity.this);
                                    Quote orcamentoSalvo = CadastroActivity.getOrcamentoAtual(CadastroActivity.this);
                                    orcamentosRef.child(orcamentoSalvo.getId() + "-" + orcamentoSalvo.getPlaca()).setValue(orcamentoSalvo);
                                    CadastroActivity.applyQuote(CadastroActivity.this, CadastroActivity.getOrcamentoAtual(CadastroActivity.this));
                                }
                            } else {
                                Toast.makeText(CadastroActivity.this,
                                        "\u00c9 preciso selecionar pelo menos um servi\u00e7o", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        CadastroActivity.this.carregarUsuario(true);
                    }
                }
            }
        });
        // Opens the service picker with all per-size prices, costs and discounts so it can show
        // the current selection; with no services registered it offers to open the services admin
        // screen.
        selecionarServicosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ArrayList<Service> servicosCadastrados = AppState.services;
                if (servicosCadastrados != null && !servicosCadastrados.isEmpty()) {
                    Intent intent = new Intent(CadastroActivity.this, SelecionarServicosActivity.class);
                    intent.putExtra("servicosSelecionados", CadastroActivity.this.servicosSelecionados);
                    intent.putExtra("tamanho", CadastroActivity.this.tamanho);
                    intent.putExtra("valorPequeno", CadastroActivity.this.valorPequeno);
                    intent.putExtra("valorIntermediario", CadastroActivity.this.valorIntermediario);
                    intent.putExtra("valorGrande", CadastroActivity.this.valorGrande);
                    intent.putExtra("valorSUV", CadastroActivity.this.valorSuv);
                    intent.putExtra("valorPickup", CadastroActivity.this.valorPickup);
                    intent.putExtra("valorMoto", CadastroActivity.this.valorMoto);
                    intent.putExtra("custoPequeno", CadastroActivity.this.custoPequeno);
                    intent.putExtra("custoIntermediario", CadastroActivity.this.custoIntermediario);
                    intent.putExtra("custoGrande", CadastroActivity.this.custoGrande);
                    intent.putExtra("custoSUV", CadastroActivity.this.custoSuv);
                    intent.putExtra("custoPickup", CadastroActivity.this.custoPickup);
                    intent.putExtra("custoMoto", CadastroActivity.this.custoMoto);
                    intent.putExtra("valorPequenoDesconto", CadastroActivity.this.valorPequenoDesconto);
                    intent.putExtra("valorIntermediarioDesconto", CadastroActivity.this.valorIntermediarioDesconto);
                    intent.putExtra("valorGrandeDesconto", CadastroActivity.this.valorGrandeDesconto);
                    intent.putExtra("valorSUVDesconto", CadastroActivity.this.valorSuvDesconto);
                    intent.putExtra("valorPickupDesconto", CadastroActivity.this.valorPickupDesconto);
                    intent.putExtra("valorMotoDesconto", CadastroActivity.this.valorMotoDesconto);
                    intent.putExtra("servicoEmPromocao", CadastroActivity.this.servicoEmPromocao);
                    Car carro = CadastroActivity.this.carroAtual;
                    if (carro != null) {
                        // The access count lets the picker apply the promotion; new cars send
                        // none.
                        intent.putExtra("numeroAcessosPromocao", carro.getNumeroAcessos());
                    }
                    CadastroActivity.this.startActivityForResult(intent, 111);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CadastroActivity.this);
                    CadastroActivity.this.alertBuilder = builder;
                    builder.setTitle("Cadastrar servi\u00e7os");
                    builder.setMessage("Para cadastrar os servi\u00e7os oferecidos por seu lava jato (exemplo: lavagem simples, higieniza\u00e7\u00e3o, entre outros), acesse 'Admin' -> 'Servi\u00e7os e pre\u00e7os'.\n\nDeseja acessar essa op\u00e7\u00e3o para cadastrar os servi\u00e7os?");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setPositiveButton("Sim", new OpenServicosListener(CadastroActivity.this));
                    CadastroActivity.this.alertBuilder.setNegativeButton("N\u00e3o", new FecharDialogListener());
                    AlertDialog.Builder dialog = CadastroActivity.this.alertBuilder;
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
        // Checking inserts a new contact block; unchecking removes it and forgets the typed client
        // data.
        acceptCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean checked) {
                if (CadastroActivity.this.acceptCheck.isChecked()) {
                    CadastroActivity.this.setupContactSection();
                } else {
                    CadastroActivity.this.parentLayout.removeView(CadastroActivity.this.clienteView);
                    CadastroActivity.this.nomeCliente = "";
                    CadastroActivity.this.celularCliente = "";
                }
            }
        });
        // A complete plate, eight characters once formatted, triggers a lookup; any other text
        // resets data taken from a previously found car.
        placaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                final String placa = CadastroActivity.formatarPlaca(CadastroActivity.this, CadastroActivity.this.placaInput.getText().toString());
                if (placa.length() == 8) {
                    // One-shot read of carros/<plate>.
                    CadastroActivity.this.carrosRef.child(placa).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public final void onDataChange(DataSnapshot snapshot) {
                            CadastroActivity.this.carroAtual = snapshot.getValue(Car.class);
                            if (CadastroActivity.this.carroAtual == null) {
                                if (PromotionConfig.ativo) {
                                    Toast.makeText(CadastroActivity.this, "Cliente novo. Informe a ele sobre a promo\u00e7\u00e3o",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(CadastroActivity.this, "Cliente novo", Toast.LENGTH_SHORT).show();
                                }
                            } else if (PromotionConfig.ativo) {
                                Toast.makeText(CadastroActivity.this, "Informe ao cliente sobre a promo\u00e7\u00e3o", Toast.LENGTH_LONG).show();
                            }
                            Car carro = CadastroActivity.this.carroAtual;
                            // Unchecks the send option for a plain entry when the car has no
                            // stored contact and the inputs are empty.
                            if ((carro == null || carro.getNomeCliente() == null
                                    || CadastroActivity.this.carroAtual.getCelularCliente() == null)
                                    && CadastroActivity.this.acceptCheck.isChecked()
                                    && TextComparator.textMatches(CadastroActivity.this.nomeClienteInput, "")
                                    && TextComparator.textMatches(CadastroActivity.this.celularClienteInput, "")) {
                                if (!CadastroActivity.this.orcamento && !CadastroActivity.this.editarOrcamento && !CadastroActivity.this.revisaoProgramada) {
                                    CadastroActivity.this.acceptCheck.setChecked(false);
                                }
                            }
                            Car cadastrado = CadastroActivity.this.carroAtual;
                            if (cadastrado != null) {
                                // Stored history, or no visits, shows the panel at once; otherwise
                                // HistoricoServicosCallback loads the history first.
                                if (cadastrado.getHistoricoServicos() != null
                                        && !CadastroActivity.this.carroAtual.getHistoricoServicos().isEmpty()
                                        || CadastroActivity.this.carroAtual.getTotalAcessos() < 1) {
                                    CadastroActivity.atualizarTela(CadastroActivity.this);
                                } else {
                                    CadastroActivity.this.historicoListener = new HistoricoServicosCallback(CadastroActivity.this);
                                    CadastroActivity.this.historicoRef.child(CadastroActivity.this.carroAtual.getPlaca()).addValueEventListener(CadastroActivity.this.historicoListener);
                                }
                                CadastroActivity.this.tamanho = CadastroActivity.this.carroAtual.getTamanho();
                                CadastroActivity.this.selecionarTamanho(CadastroActivity.this.tamanho);
                                if (CadastroActivity.this.carroAtual.getNomeCliente() != null
                                        && CadastroActivity.this.carroAtual.getCelularCliente() != null
                                        && !CadastroActivity.this.carroAtual.getNomeCliente().equals("")
                                        && !CadastroActivity.this.carroAtual.getCelularCliente().equals("")) {
                                    CadastroActivity.this.acceptCheck.setChecked(true);
                                    if (CadastroActivity.this.orcamento || CadastroActivity.this.editarOrcamento || CadastroActivity.this.revisaoProgramada) {
                                        CadastroActivity.this.nomeClienteInput.setText(CadastroActivity.this.carroAtual.getNomeCliente());
                                        CadastroActivity.this.celularClienteInput.setText(CadastroActivity.this.carroAtual.getCelularCliente());
                                    }
                                }
                                if (AppSettings.habilitarDelivery && CadastroActivity.this.carroAtual.getEndereco() != null
                                        && !CadastroActivity.this.carroAtual.getEndereco().isEmpty()) {
                                    CadastroActivity.this.enderecoClienteInput.setText(CadastroActivity.this.carroAtual.getEndereco());
                                }
                                if (AppSettings.modeloCorVeiculo && CadastroActivity.this.carroAtual.getModelo() != null
                                        && CadastroActivity.this.carroAtual.getCor() != null) {
                                    CadastroActivity.this.modeloCarroInput.setText(CadastroActivity.this.carroAtual.getModelo());
                                    if (CadastroActivity.this.carroAtual.getCor() == null) {
                                        CadastroActivity.this.carroAtual.setCor("Sem cor");
                                    }
                                    CadastroActivity.this.corSpinner.setSelection(CadastroActivity.this.colorToCode(CadastroActivity.this.carroAtual.getCor()));
                                }
                                // At or above the threshold the gift is free now; one visit short
                                // gives the 'Falta 01' hint; otherwise the remainder, e.g.
                                // threshold 10 and 7 accesses gives 'Faltam 3'.
                                if (PromotionConfig.ativo) {
                                    if (CadastroActivity.this.carroAtual.getNumeroAcessos() >= PromotionConfig.numeroAcessos) {
                                        Toast.makeText(CadastroActivity.this, "Promo\u00e7\u00e3o alcan\u00e7ada!", Toast.LENGTH_SHORT)
                                                .show();
                                        Toast.makeText(CadastroActivity.this,
                                                "O servi\u00e7o " + PromotionConfig.servicoBrinde
                                                + " ser\u00e1 gratuito quando selecionado", Toast.LENGTH_LONG).show();
                                    } else if (CadastroActivity.this.carroAtual.getNumeroAcessos() + 1 == PromotionConfig.numeroAcessos) {
                                        Toast.makeText(CadastroActivity.this,
                                                "Falta 01 servi\u00e7o " + PromotionConfig.servicoPromocao
                                                + " para ganhar o(a) " + PromotionConfig.servicoBrinde, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(CadastroActivity.this,
                                                "Faltam " + (PromotionConfig.numeroAcessos - CadastroActivity.this.carroAtual.getNumeroAcessos())
                                                + " servi\u00e7os do tipo " + PromotionConfig.servicoPromocao
                                                + " para ganhar a promo\u00e7\u00e3o", Toast.LENGTH_LONG).show();
                                    }
                                }
                                // Compares today's dd-MM with the first five characters of the
                                // stored birthday, so it must start with dd-MM.
                                if (CadastroActivity.this.carroAtual.getDataAniversario() != null
                                        && !CadastroActivity.this.carroAtual.getDataAniversario().isEmpty()
                                        && DateUtils.formatDate("dd-MM", new Date())
                                        .equals(CadastroActivity.this.carroAtual.getDataAniversario().substring(0, 5))) {
                                    if (CadastroActivity.this.carroAtual.getNomeCliente() == null) {
                                        Toast.makeText(CadastroActivity.this, "Anivers\u00e1rio do cliente!", Toast.LENGTH_LONG).show();
                                    } else if (CadastroActivity.this.carroAtual.getNomeCliente().isEmpty()) {
                                        Toast.makeText(CadastroActivity.this, "Anivers\u00e1rio do cliente!", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(CadastroActivity.this,
                                                "Anivers\u00e1rio de " + CadastroActivity.this.carroAtual.getNomeCliente()
                                                + " hoje!", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            // Focus returns to the plate and the keyboard is hidden; a failure to
                            // hide it is ignored.
                            CadastroActivity.this.placaInput.requestFocus();
                            try {
                                View currentFocus = CadastroActivity.this.getCurrentFocus();
                                if (currentFocus != null) {
                                    ((InputMethodManager) CadastroActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                                            .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                                }
                            } catch (Exception ignored) {}
                            // Looks up pending payments for this plate.
                            if (AppSettings.habilitarPagamentoPosterior) {
                                Query pagamentosQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("pagamentoPendente");
                                CadastroPaymentCheckCallback pagamentoListener = new CadastroPaymentCheckCallback(CadastroActivity.this);
                                pagamentosQuery.orderByChild("placa").equalTo(placa).addListenerForSingleValueEvent(pagamentoListener);
                            }
                        }

                        @Override
                        public final void onCancelled(DatabaseError error) {}
                    });
                } else {
                    // Acts only when a car was found before the plate changed.
                    Car carro = CadastroActivity.this.carroAtual;
                    if (carro != null) {
                        if (carro.getTamanho() != null && !CadastroActivity.this.carroAtual.getTamanho().isEmpty()) {
                            CadastroActivity.this.selecionarTamanho(CadastroActivity.this.carroAtual.getTamanho());
                        } else {
                            CadastroActivity.this.selecionarTamanho("Pequeno");
                        }
                        HistoricoServicosCallback listener = CadastroActivity.this.historicoListener;
                        if (listener != null) {
                            CadastroActivity.this.historicoRef.removeEventListener(listener);
                        }
                        CadastroActivity.this.parentLayout.removeView(CadastroActivity.this.extraView);
                        CadastroActivity.this.extraView = null;
                        // Selected services and per-size prices are cleared because they were
                        // priced for the previous car.
                        if (CadastroActivity.this.servicosSelecionados != null) {
                            CadastroActivity.this.servicosSelecionados = "";
                            CadastroActivity.this.servicosSelecionadosText.setText("Nenhum servi\u00e7o selecionado");
                            CadastroActivity.this.servicesValueText.setText("0,00");
                            CadastroActivity.this.valorServicos = 0.0;
                            CadastroActivity.this.custoServicos = 0.0;
                            CadastroActivity.this.valorPequeno = 0.0;
                            CadastroActivity.this.valorIntermediario = 0.0;
                            CadastroActivity.this.valorGrande = 0.0;
                            CadastroActivity.this.valorSuv = 0.0;
                            CadastroActivity.this.valorPickup = 0.0;
                            CadastroActivity.this.valorMoto = 0.0;
                        }
                        if (AppSettings.modeloCorVeiculo) {
                            CadastroActivity.this.modeloCarroInput.setText("");
                            CadastroActivity.this.corSpinner.setSelection(0);
                        }
                        if (AppSettings.habilitarDelivery) {
                            CadastroActivity.this.enderecoClienteInput.setText("");
                            CadastroActivity.this.deliveryCheck.setChecked(false);
                        }
                        if (CadastroActivity.this.acceptCheck.isChecked()) {
                            if (!CadastroActivity.this.orcamento && !CadastroActivity.this.editarOrcamento && !CadastroActivity.this.revisaoProgramada
                                    && !CadastroActivity.this.checkedOnce && !CadastroActivity.this.editarAgendamento) {
                                CadastroActivity.this.acceptCheck.setChecked(false);
                            }
                            CadastroActivity.this.nomeClienteInput.setText("");
                            CadastroActivity.this.celularClienteInput.setText("");
                        }
                        // carroAtual becomes an empty Car with 'Sem cor' instead of null.
                        if (CadastroActivity.this.carroAtual != null) {
                            CadastroActivity.this.carroAtual = new Car();
                            CadastroActivity.this.carroAtual.setCor("Sem cor");
                        }
                        CadastroActivity.this.servicoEmPromocao = false;
                        CadastroActivity.this.valorPequenoDesconto = 0.0;
                        CadastroActivity.this.valorIntermediarioDesconto = 0.0;
                        CadastroActivity.this.valorGrandeDesconto = 0.0;
                        CadastroActivity.this.valorSuvDesconto = 0.0;
                        CadastroActivity.this.valorPickupDesconto = 0.0;
                        CadastroActivity.this.valorMotoDesconto = 0.0;
                    }
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
    }

    /**
     * Rebuilds the menu each time: licensed administrators get item 1, 'Definir data/hora de
     * entrada', outside edit, budget-edit and appointment modes.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (AppState.userName.equals("administrador")) {
            if (!AppState.authToken.equals("Em período de avaliação") && !AppState.authToken.equals("Assine a licença")) {
                if (!modoEdicao && !editarOrcamento && !checkedOnce)
                    menu.add(0, 1, 0, "Definir data/hora de entrada");
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // Returns the reserved products to stock when the registration was left without saving.
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Skipped when saved or when the screen came from the patio, history or a budget being
        // scheduled.
        if (!cadastroSalvo && !vindoDoPatio && !agendarOrcamento && !vindoDoHistorico) {
            if (produtosSelecionados != null && !produtosSelecionados.isEmpty()) {
                String text = produtosSelecionados;
                int i = 0;
                DatabaseReference ref = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
                while (!text.isEmpty()) {
                    // Each 'name(qty)' entry is cut from the front and its quantity added back to
                    // the matching product: 'Cera(2), Pano(1)' returns 2 Cera and then 1 Pano.
                    int index = text.indexOf(")")+1;
                    String result = text.substring(0 , index );
                    // replace removes every occurrence of that entry, so a duplicated entry is
                    // returned once.
                    text = text.replace(result, "");
                    if (text.indexOf(",") == 0) {
                        text = text.replace(", ","");
                    }
                    int quantidade = Integer.parseInt(result.substring(result.indexOf("(") + 1, result.indexOf(")")));
                    String name = result.substring(0, result.indexOf("("));
                    // Searches from the start for each entry; a name missing from
                    // AppState.products runs past the end and throws IndexOutOfBoundsException.
                    while (!AppState.products.get(i).getNome().equals(name)) {
                        ++i;
                    }
                    Product product = AppState.products.get(i);
                    // Product key is the lowercase name with spaces removed.
                    String qtdAtual = product.getNome().toLowerCase().replaceAll(" ","");
                    product.setQuantidade(product.getQuantidade() + quantidade);
                    ref.child(qtdAtual).child("quantidade").setValue(product.getQuantidade());
                    i = 0;
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Item 1 switches the date block to entry-time mode.
        if (item.getItemId() == 1) {
            deliveryHidden = true;
            setupScheduling();
            return true;
        }
        return false;
    }

    // Gives back the counter number taken in onResume if nobody took a newer one meanwhile.
    @Override
    public final void onPause() {
        super.onPause();
        if(!vindoDoPatio && !agendarOrcamento && !vindoDoHistorico && !editarOrcamento){
            if (AppSettings.habilitarNumeracaoSequencial && !cadastroSalvo) {
        // onResume advanced the counter past this screen's number; stepping back and matching the
        // shown number means nobody took a newer one, so the counter is rewound. Example: screen
        // 42, counter 43, back to 42 and written.
        AppState.lastUpdateTime -= 1L;
        final long textNumber = Long.parseLong(counterLabel.getText().toString());
        if (AppState.lastUpdateTime == textNumber) {
            final DatabaseReference countRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("contador");
            countRef.child("numero").setValue(AppState.lastUpdateTime);
        } else {
            ++AppState.lastUpdateTime;
        }
    }
        }
    }


    /**
     * Handles a size radio tap: the checked radio sets tamanho, clears the other five and
     * reprices.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        if (view.getId() == com.mellatra.meulavajato.R.id.rb_pequeno) {
            if (checked) {
                tamanho = "Pequeno";
                motoRadio.setChecked(false);
                intermediarioRadio.setChecked(false);
                grandeRadio.setChecked(false);
                suvRadio.setChecked(false);
                pickupRadio.setChecked(false);
                updatePrice();
            }
        } else if (view.getId() == com.mellatra.meulavajato.R.id.rb_intermediario) {
            if (checked) {
                tamanho = "Intermediario";
                motoRadio.setChecked(false);
                pequenoRadio.setChecked(false);
                grandeRadio.setChecked(false);
                suvRadio.setChecked(false);
                pickupRadio.setChecked(false);
                updatePrice();
            }
        } else if (view.getId() == com.mellatra.meulavajato.R.id.rb_grande) {
            if (checked) {
                tamanho = "Grande";
                motoRadio.setChecked(false);
                pequenoRadio.setChecked(false);
                intermediarioRadio.setChecked(false);
                suvRadio.setChecked(false);
                pickupRadio.setChecked(false);
                updatePrice();
            }
        }
         else if (view.getId() == com.mellatra.meulavajato.R.id.rb_suv) {
            if (checked) {
                tamanho = "SUV";
                motoRadio.setChecked(false);
                pequenoRadio.setChecked(false);
                intermediarioRadio.setChecked(false);
                grandeRadio.setChecked(false);
                pickupRadio.setChecked(false);
                updatePrice();
            }
        } else if (view.getId() == com.mellatra.meulavajato.R.id.rb_pickup) {
            if (checked) {
                tamanho = "Pickup";
                motoRadio.setChecked(false);
                pequenoRadio.setChecked(false);
                intermediarioRadio.setChecked(false);
                grandeRadio.setChecked(false);
                suvRadio.setChecked(false);
                updatePrice();
            }
        } else if (view.getId() == com.mellatra.meulavajato.R.id.rb_moto) {
            if (checked) {
                tamanho = "Moto";
                pequenoRadio.setChecked(false);
                intermediarioRadio.setChecked(false);
                grandeRadio.setChecked(false);
                suvRadio.setChecked(false);
                pickupRadio.setChecked(false);
                updatePrice();
            }
        }
    }

    /**
     * Each denied permission shows the denial dialog, once per denied entry.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                PermissionHelper.showPermissionDeniedDialog(this, false);
            }
        }
    }

    // Without the shared counter a random five-digit number is shown; with it the next number is reserved.
    @Override
    public final void onResume() {
        super.onResume();
        if(!vindoDoPatio && !agendarOrcamento && !vindoDoHistorico && !editarOrcamento) {
            if (!AppSettings.habilitarNumeracaoSequencial) {
                if (!numeroGerado) {
                    // nextInt(89999) plus 10000 gives 10000 to 99998.
                    this.ordemBase = new Random().nextInt(89999) + 10000;
                    counterLabel.setText("" + this.ordemBase);
                    numeroGerado = true;
                }
            } else {
                // Shows the counter padded to five digits, 42 as '00042', and reserves it by
                // writing the next value.
                counterLabel.setText(String.format(brazilLocale, "%05d", AppState.lastUpdateTime));
                ++AppState.lastUpdateTime;
                final DatabaseReference countRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("contador");
                countRef.child("numero").setValue(AppState.lastUpdateTime);
            }
        }
    }

    /**
     * Reloads the session when the company label is missing, without the retry toast.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()){
            carregarUsuario(false);
        }
    }

    /**
     * Detaches the persistent listeners; the one-shot service and product listeners are detached
     * only in edit, budget-edit and appointment modes.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (AppSettings.modeloCorVeiculo && appConfig != null) {
            modelosCarrosRef.removeEventListener(appConfig);
        }

        if (AppSettings.habilitarPrisma && dataListener != null) {
            prismasRef.removeEventListener(dataListener);
        }

        if (historicoListener != null) {
            historicoRef.removeEventListener(historicoListener);
        }

        if (modoEdicao || editarOrcamento || checkedOnce) {
            if (this.firstListener != null) {
                mainRef.removeEventListener(this.firstListener);
            }
            if (this.productsListener != null) {
                productsQuery.removeEventListener(this.productsListener);
            }
        }

        if (listenerUsuario != null) {
            refUsuario.removeEventListener(listenerUsuario);
        }
    }

    public static String getAvariasSelecionadas(CadastroActivity activity) {
        return activity.avariasSelecionadas;
    }

    /**
     * Reads carros/<plate> once and hands the snapshot to VehicleEntryUpdater with this activity.
     */
    public static void loadCars(CadastroActivity activity, String value) {
        activity.carrosRef.child(value)
                .addListenerForSingleValueEvent(new VehicleEntryUpdater(activity));
    }

    /**
     * Reads patio/<plate> once and hands the snapshot to CadastroVeiculoSaveListener with this
     * activity.
     */
    public static void loadPatio(CadastroActivity activity, String value) {
        activity.patioRef.child(value)
                .addListenerForSingleValueEvent(new CadastroVeiculoSaveListener(activity));
    }

    public static EditText getNomeClienteInput(CadastroActivity activity) {
        return activity.nomeClienteInput;
    }

    public static boolean isVindoDoHistorico(CadastroActivity activity) {
        return activity.vindoDoHistorico;
    }

    public static CheckBox getSmsCheck(CadastroActivity activity) {
        return activity.smsCheck;
    }

    public static EditText getCelularClienteInput(CadastroActivity activity) {
        return activity.celularClienteInput;
    }

    public static EditText getQuilometragemInput(CadastroActivity activity) {
        return activity.quilometragemInput;
    }

    public static boolean isDeliveryHidden(CadastroActivity activity) {
        return activity.deliveryHidden;
    }

    public static TextView getValorTotalText(CadastroActivity activity) {
        return activity.valorTotalText;
    }

    public static TextView getSmsDescriptionText(CadastroActivity activity) {
        return activity.descEnviarSmsText;
    }

    /**
     * Null until the service picker returns or a record is loaded; confirm replaces null with an
     * empty string.
     */
    public static String getServicosSelecionados(CadastroActivity activity) {
        return activity.servicosSelecionados;
    }

    public static void clearServicosSelecionados(CadastroActivity activity) {
        activity.servicosSelecionados = "";
    }

    public static TextView getDataLabel(CadastroActivity activity) {
        return activity.dataLabel;
    }

    public static Spinner getRevisaoSpinner(CadastroActivity activity) {
        return activity.revisaoProgramadaSpinner;
    }

    /**
     * Returns the review being saved.
     */
    public static ScheduledService getDataSource(CadastroActivity activity) {
        return activity.revisaoAtual;
    }

    public static double getValorServicos(CadastroActivity activity) {
        return activity.valorServicos;
    }

    public static double getValorProdutos(CadastroActivity activity) {
        return activity.valorProdutos;
    }

    public static EditText getEnderecoInput(CadastroActivity activity) {
        return activity.enderecoClienteInput;
    }

    public static EditText getCampoAdicional(CadastroActivity activity) {
        return activity.campoAdicional;
    }

    public static EditText getObservacoesInput(CadastroActivity activity) {
        return activity.observacoesInput;
    }

    public static AutoCompleteTextView getPlateInput(CadastroActivity activity) {
        return activity.placaInput;
    }

    public static boolean isVindoDoPatio(CadastroActivity activity) {
        return activity.vindoDoPatio;
    }

    public static app.carwash.ServiceItem getServicoItem(CadastroActivity activity) {
        return activity.servicoItem;
    }

    public static String getProdutosSelecionados(CadastroActivity activity) {
        return activity.produtosSelecionados;
    }

    public static void clearProdutosSelecionados(CadastroActivity activity) {
        activity.produtosSelecionados = "";
    }

    public static double getCustoServicos(CadastroActivity activity) {
        return activity.custoServicos;
    }

    public static double getCustoProdutos(CadastroActivity activity) {
        return activity.custoProdutos;
    }

    public static void markCadastroSalvo(CadastroActivity activity) {
        activity.cadastroSalvo = true;
    }

    public static Quote getOrcamentoAtual(CadastroActivity activity) {
        return activity.orcamentoAtual;
    }

    public static Car getClienteAtual(CadastroActivity activity) {
        return activity.clienteAtual;
    }

    public static Car getCarroAtual(CadastroActivity activity) {
        return activity.carroAtual;
    }

    public static boolean isAgendarOrcamento(CadastroActivity activity) {
        return activity.agendarOrcamento;
    }

    public static boolean isOrcamentoCarregado(CadastroActivity activity) {
        return activity.orcamentoCarregado;
    }

    public static String getPhoneNumber(CadastroActivity activity) {
        return activity.phoneNumber;
    }

    public static String setPhoneNumber(CadastroActivity activity, String value) {
        activity.phoneNumber = value;
        return value;
    }

    public static String getFileName(CadastroActivity activity) {
        return activity.fileName;
    }

    public static String setFileName(CadastroActivity activity, String value) {
        activity.fileName = value;
        return value;
    }

    /**
     * Returns the employee picker.
     */
    public static Spinner getBrandSpinner(CadastroActivity activity) {
        return activity.funcionarioSpinner;
    }

    /**
     * Returns the prism picker; confirm reads the chosen prism from it.
     */
    public static Spinner getModelSpinner(CadastroActivity activity) {
        return activity.prismaSpinner;
    }

    public static Spinner getCobrancaSpinner(CadastroActivity activity) {
        return activity.cobrancaSpinner;
    }

    public static void callUpdatePrice(CadastroActivity activity) {
        activity.updatePrice();
    }

    public static CheckBox getAcceptCheck(CadastroActivity activity) {
        return activity.acceptCheck;
    }

    public static String getNomeCliente(CadastroActivity activity) {
        return activity.nomeCliente;
    }

    public static String setNomeCliente(CadastroActivity activity, String value) {
        activity.nomeCliente = value;
        return value;
    }

    public static String getCelularCliente(CadastroActivity activity) {
        return activity.celularCliente;
    }

    public static String setCelularCliente(CadastroActivity activity, String value) {
        activity.celularCliente = value;
        return value;
    }

    public static boolean isFotoTirada(CadastroActivity activity) {
        return activity.fotoTirada;
    }

    public static byte[] getFoto1Bytes(CadastroActivity activity) {
        return activity.foto1Bytes;
    }

    /**
     * Maps a color name to its spinner position in the catalogue order built in onCreate; 'Sem
     * cor' and any unknown name give 0. A null name throws NullPointerException from the string
     * switch.
     */
    public final int colorToCode(String cor) {
        int corInteira = 0;

        switch (cor) {
            case "Branco": {
                corInteira = 1;
                break;
            }
            case "Cinza":{
                corInteira = 2;
                break;
            }
            case "Cinza escuro":{
                corInteira = 3;
                break;
            }
            case "Preto":{
                corInteira = 4;
                break;
            }
            case "Vermelho":{
                corInteira = 5;
                break;
            }
            case "Amarelo":{
                corInteira = 6;
                break;
            }
            case "Azul":{
                corInteira = 7;
                break;
            }
            case "Verde":{
                corInteira = 8;
                break;
            }
            case "Laranja":{
                corInteira = 9;
                break;
            }
            case "Rosa":{
                corInteira = 10;
                break;
            }
        }
        return corInteira;
    }

    // Accessors the entry form's confirm handler (onCreate) calls; each returns the field it names.
    public static Car getCarroEntrada(CadastroActivity activity) {
        return activity.clienteAtual;
    }

    public static Car getCarroCadastrado(CadastroActivity activity) {
        return activity.carroAtual;
    }

    public static ScheduledService getRevisaoAtual(CadastroActivity activity) {
        return activity.revisaoAtual;
    }

    public static EditText getNomeCondutorInput(CadastroActivity activity) {
        return activity.nomeCondutorInput;
    }

    public static AutoCompleteTextView getModeloCarroInput(CadastroActivity activity) {
        return activity.modeloCarroInput;
    }

    /**
     * Returns servicoItem, the selected color entry; confirm calls getName on it when model and
     * color capture is on.
     */
    public static app.carwash.ServiceItem getCorSelecionada(CadastroActivity activity) {
        return activity.servicoItem;
    }

    public static CheckBox getDeliveryCheck(CadastroActivity activity) {
        return activity.deliveryCheck;
    }

    public static TextView getServicosSelecionadosText(CadastroActivity activity) {
        return activity.servicosSelecionadosText;
    }

    public static TextView getDataText(CadastroActivity activity) {
        return activity.dataText;
    }

    public static TextView getHoraText(CadastroActivity activity) {
        return activity.horaText;
    }

    /**
     * Returns dataAgendamento, the yyyyMMdd day used for sorting.
     */
    public static String getDiaOrdenacao(CadastroActivity activity) {
        return activity.dataAgendamento;
    }

    public static String setDiaOrdenacao(CadastroActivity activity, String value) {
        activity.dataAgendamento = value;
        return value;
    }

    public static String getHoraOrdenacao(CadastroActivity activity) {
        return activity.horaAgendamento;
    }

    public static String setHoraOrdenacao(CadastroActivity activity, String value) {
        activity.horaAgendamento = value;
        return value;
    }

    public static boolean isAgendarCliente(CadastroActivity activity) {
        return activity.checkedOnce;
    }

    public static boolean isOrcamentoAprovado(CadastroActivity activity) {
        return activity.orcamentoAprovado;
    }

    public static boolean isVeioDeRevisao(CadastroActivity activity) {
        return activity.revisaoProgramadaAprovada;
    }

    public static byte[] getFotoEntrada(CadastroActivity activity) {
        return activity.backPhotoBytes;
    }

    // Read by listeners of this screen that no piece declares.
    public String servicesText;
    public boolean convenioBloqueado, dadosClienteFixos;
}

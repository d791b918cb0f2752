/*
 * Shows one vehicle record, received as the "carroRegistro" parcelable, and runs its exit flow
 * through to PagamentoActivity. onCreate adds optional sections into parentLinearLayout according
 * to AppSettings and AppState flags. Editors write the changed fields straight to the Firebase
 * "patio" node, keyed by plate. Camera shots go to a temp file whose path is kept in caminhoFoto,
 * then through CortarImagemActivity; the cropped bytes are uploaded to Firebase Storage under the
 * same keys the screen later loads from. enviarComprovante builds a WhatsApp text and, when
 * enabled, a PDF from the same record, choosing a scheduling or an entry-ticket layout. State is
 * shared through public fields, which the static helpers reach through their activity parameter.
 */
package com.mellatra.meulavajato.activity;

import com.bumptech.glide.Glide;

import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.PromotionConfig;
import app.settings.WhatsAppSender;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.qrcode.QrCodeFactory;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;

import com.google.android.gms.tasks.OnFailureListener;

import app.firebase.DatabaseRoot;

import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.listeners.SaidaNumbersCallback;
import app.listeners.SaidaSaveClickListener;
import app.listeners.SaidaNumberSelectListener;
import app.listeners.SaidaItemSelectListener;
import app.listeners.SaidaStartServiceListener;
import app.listeners.SaidaEditToggleListener;
import app.listeners.NoOpDialogListener;
import app.listeners.FinishServicoListener;
import app.listeners.NoOpDialogAltListener;
import app.listeners.PatioEntryListener;
import app.listeners.NoOpClickListener2;
import app.listeners.CancelScheduleListener;
import app.listeners.ConfirmarDialogListener;
import app.listeners.VehiclePathHelper;
import app.listeners.WhatsappEnvioListener;
import app.listeners.IgnorarDialogListener;
import app.listeners.ConvenioSelecaoListener;
import app.listeners.DismissDialogListener4;
import app.listeners.AvariaClickListener;
import app.listeners.OpenProdutosClickListener;
import app.listeners.SaidaDamageClickListener;
import app.listeners.DamagePhotoClickListener3;
import app.listeners.PhotoLoadTarget1;
import app.listeners.DamagePhotoClickListener4;
import app.listeners.PhotoLoadTarget2;
import app.listeners.DamagePhotoClickListener5;
import app.listeners.PhotoLoadTarget3;
import app.listeners.CorCatalogo;
import app.listeners.SaidaAvariasClickListener;
import app.listeners.SaidaPhotoTarget1;
import app.listeners.SaidaOpcao1Listener;
import app.listeners.SaidaPhotoTarget2;
import app.listeners.SaidaOpcao2Listener;
import app.listeners.SaidaPhotoTarget3;
import app.listeners.SaidaOpcao3Listener;
import app.listeners.NoOpDialogListener3;
import app.listeners.SaidaButton4ClickListener;
import app.listeners.SaidaCameraPermissionClickListener;
import app.listeners.SaidaButton5ClickListener;
import app.listeners.SaidaFotoAvariaClickListener;
import app.listeners.SaidaButton6ClickListener;
import app.listeners.SaidaImageTarget;

import app.budget.ColorSpinnerAdapter;

import app.database.BancoDados;

import app.dto.CarDto;

import app.parking.model.Agreement;

import app.carwash.AppState;
import app.carwash.ImageDithering;
import app.carwash.ImageUtils;
import app.carwash.PdfReport;
import app.carwash.PermissionHelper;
import app.carwash.ReceiptPrinter;
import app.carwash.ServiceItem;
import app.carwash.HistoryKeys;
import app.carwash.SharedLists;

import com.lowagie.text.DocumentException;

import com.google.firebase.database.DatabaseReference;

/**
 * Fields are public so the static helpers in this class can reach them through the SaidaActivity
 * parameter they receive.
 */
public class SaidaActivity extends AppCompatActivity {
    public static final int NO_ACTION = 0;
    public Toolbar toolbar;
    /**
     * Views of optional sections are found only when their section is inflated in onCreate, so
     * they stay null while the matching AppSettings flag is off; code that touches them must sit
     * behind the same condition.
     */
    public ImageView ivFotoCarro;
    public ImageButton ibTirarFotoCarro, ibServicos, ibSalvarObservacoes,
            ibSalvarNomeCondutor, ibSalvarQuilometragem, ibDefinirData,
            ibDefinirHorario, ibCompartilharPdf, btHoraInicioServico,
            btHoraFimServico, ibAtualizarCor, ibSelecionarProdutos;
    public TextView tvHoraEntrada, tvDataEntrada, tvHoraSaida, tvDataSaida,
            placaText, tvTamanho, tvNumero, tvTotal, tvDuracao, tvServicos,
            tvTotalServicos, tvDescricaoPermanencia, tvDescricaoDataEntrada,
            tvDescricaoHoraEntrada, tvDescricaoDataSaida,
            tvDescricaoHoraSaida, tvValorServicos, tvSifraoServicos,
            tvDataAgendamento, tvHoraAgendamento, tvFuncionario, tvObservacoes,
            tvQuilometragem, tvNomeCondutor, tvModeloVeiculo, tvCorVeiculo, tvHoraInicioServico,
            tvHoraFimServico, tvProdutosSelecionados, tvValorProdutosSelecionados;
    public Button btAvisarCliente, btCancelarEntrada, btConfirmarEntrada, btReagendarEntrada, botaoPagamento, btSegundaViaRecibo,
            btAtualizarDadosCliente;
    public EditText etObservacoes, etQuilometragem, etNomeCondutor, etEditarNomeCliente, etEditarCelularCliente;

    /**
     * Six damage-photo slots: fotoAvariaN shows the picture of slot N and visualizarFotoN is its
     * view icon. Each gets its own listener object, and all twelve exist only after the
     * damage-photos block has been inflated.
     */
    public ImageView fotoAvaria1, fotoAvaria2, fotoAvaria3, fotoAvaria4, fotoAvaria5, fotoAvaria6, visualizarFoto1, visualizarFoto2, visualizarFoto3, visualizarFoto4, visualizarFoto5, visualizarFoto6;

    /**
     * Bytes of the latest crop returned with request code 300; the upload helpers receive these
     * same bytes, so Storage holds exactly what was decoded for display.
     */
    public byte[] bytesFotoCortada;
    public LinearLayout parentLinearLayout;
    public ImageView ivPrismaEmAberto, ivPrisma, ivCorVeiculo;
    public TextView tvNumeroPrismaEmAberto, tvNumeroPrisma;
    public View viewAgendamento, viewAtualizarDadosCliente;

    /**
     * The record this screen works on: set once from the intent extras, changed in place by every
     * editor and result handler, then passed whole to PagamentoActivity.
     */
    public CarDto carro;
    public BancoDados bancoDados;

    /**
     * dataEntrada is parsed from carro.getDataEntrada(); dataSaida starts as the moment onCreate
     * runs and is renewed by the exit-time watcher, for vehicles in the lot only.
     */
    public Date dataEntrada, dataSaida;
    public String placeholderText;
    /**
     * Last computed stay, split into whole hours plus the minute and second parts, written before
     * AppSettings.formatarPermanencia turns them into text.
     */
    public Integer horas, minutos, segundos;

    /**
     * True after the administrator picks the menu item that sets a manual exit date/time; the
     * payment handler then requires the picker fields and computes the stay from them instead of
     * the current time.
     */
    public boolean definirDataHoraSaida;
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public TimePickerDialog.OnTimeSetListener timeSetListener;
    /**
     * One builder shared by every confirmation dialog on this screen; each dialog creates a new
     * builder and overwrites this field.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * Absolute path of the temp file handed to the camera by abrirCamera. onActivityResult decodes
     * it, corrigirOrientacao reads its EXIF data and the crop screen receives it, so a new capture
     * replaces the path of the previous one.
     */
    public String caminhoFoto;
    /**
     * Current entry photo: the decoded capture, then the crop, or the image taken from ivFotoCarro
     * when a second-copy ticket is printed.
     */
    public Bitmap bitmapFoto;
    public ImageView ivDialogAvaria;
    public Spinner spinnerCores, spinnerFuncionarios, spinnerPrisma;
    /**
     * Edit-toggle flags: false shows the TextView with an edit icon, true shows the EditText with
     * a save icon, and the next click saves and sets the flag back to false.
     */
    public boolean editandoQuilometragem, editandoObservacoes, editandoCondutor, editandoCor;

    // Produtos

    public String produtosSelecionados;
    /**
     * Product value and cost: copied from carro when the products section is built, and replaced
     * by the product-selection result, which also writes them back into carro.
     */
    public double valorEmProdutos;
    public double custoEmProdutos;

    public ArrayAdapter<String> funcionarioAdapter;
    public ServiceItem selectedServiceItem;
    /**
     * Lower-cased model plus manufacturer. A "moto" substring selects the stronger downscale on
     * old APIs in reduzirBitmap, and skips EXIF rotation after a capture.
     */
    public String modeloAparelho = (Build.MODEL + " " + Build.MANUFACTURER).toLowerCase();
    /**
     * Asked together on API 23 to 32; from API 33 onCreate requests only the camera permission
     * array below.
     */
    public final String[] permissoesArmazenamento = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public final String[] permissoesCamera = new String[]{
            Manifest.permission.CAMERA
    };
    /**
     * Cropped damage photos taken during this session; the PDF ticket adds its photo section only
     * when bitmapAvaria1 is non-null, and then passes all six, set or not.
     */
    public Bitmap bitmapAvaria1, bitmapAvaria2, bitmapAvaria3, bitmapAvaria4, bitmapAvaria5, bitmapAvaria6;

    //prisma

    public DatabaseReference prismasRef;
    /**
     * Kept so onStop can detach this same listener instance from prismasRef.
     */
    public SaidaNumbersCallback prismaListener;
    public ArrayList<String> listaPrismas;
    public ArrayAdapter<String> prismasAdapter;

    //pdf

    public PdfReport pdfReport;
    /**
     * pt-BR makes "%.2f" use a comma decimal separator, so 62.5 prints as "62,50"; the money text
     * on screen, in messages and in the PDF all use it.
     */
    public Locale locale = new Locale("pt", "BR");

    /**
     * Opens a dialog with damage photo opcao. The Storage key is number, a dash and the plate,
     * with opcao appended without a separator: number 12, plate AAA0000 and opcao "3" give
     * "12-AAA00003", the same key uploadFotoAvaria writes for slot 3.
     */
    public static void mostrarFotoAvaria(SaidaActivity saidaActivity, String opcao) {
        View convertView = saidaActivity.getLayoutInflater().inflate(R.layout.layout_detalhe_imagem_avaria, null);
        saidaActivity.ivDialogAvaria = (ImageView) convertView.findViewById(R.id.iv);

        // Carrega a imagem da avaria
        String placa = saidaActivity.carro.getNumero() + "-" + saidaActivity.carro.getPlaca() + opcao;
        StorageReference storageRef = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child("avarias").child(placa);
        // Glide loads the StorageReference in the background, so the dialog can open before the
        // picture arrives and fills in when it does.
        Glide.with(saidaActivity).load(storageRef).into(saidaActivity.ivDialogAvaria);

        // Configura o AlertDialog
        saidaActivity.dialogBuilder = new AlertDialog.Builder(saidaActivity);
        // The title repeats the option and the plate so the user can tell the slots apart.
        saidaActivity.dialogBuilder.setTitle("Imagem " + opcao + " - " + saidaActivity.carro.getPlaca());
        saidaActivity.dialogBuilder.setView(convertView);
        saidaActivity.dialogBuilder.setPositiveButton("Ok", new NoOpDialogListener3());
        saidaActivity.dialogBuilder.show();
    }

    /**
     * Launches the system camera so that it writes into a fresh temp file. The request code tells
     * onActivityResult whether the shot is the entry photo (200) or damage slot 1 to 6 (401 to
     * 406).
     */
    public static void abrirCamera(SaidaActivity saidaActivity, int requestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle ACTION_IMAGE_CAPTURE nothing happens, and no file is created.
        if (cameraIntent.resolveActivity(saidaActivity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                File storageDir = saidaActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // createTempFile adds a unique part to the name, so captures do not overwrite one
                // another. The path is stored before launch because, with EXTRA_OUTPUT, the result
                // intent need not carry the image.
                photoFile = File.createTempFile("FotoPlaca", ".jpg", storageDir);
                saidaActivity.caminhoFoto = photoFile.getAbsolutePath();
            } catch (IOException ex) {
            }

            // If the file could not be created the IOException is swallowed, the camera is not
            // launched and caminhoFoto keeps its previous value.
            if (photoFile != null) {
                // getUriForFile throws unless this authority is configured as a FileProvider for
                // the app; the content URI lets the camera app write into the private directory.
                Uri photoUri = FileProvider.getUriForFile(saidaActivity, "com.mellatra.meulavajato.fileprovider", photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Only these seven codes, all handled in onActivityResult, start the camera; any
                // other code prepares the temp file and then stops.
                if (requestCode == 200) {
                    saidaActivity.startActivityForResult(cameraIntent, 200);
                } else if (requestCode == 401) {
                    saidaActivity.startActivityForResult(cameraIntent, 401);
                } else if (requestCode == 402) {
                    saidaActivity.startActivityForResult(cameraIntent, 402);
                } else if (requestCode == 403) {
                    saidaActivity.startActivityForResult(cameraIntent, 403);
                } else if (requestCode == 404) {
                    saidaActivity.startActivityForResult(cameraIntent, 404);
                } else if (requestCode == 405) {
                    saidaActivity.startActivityForResult(cameraIntent, 405);
                } else if (requestCode == 406) {
                    saidaActivity.startActivityForResult(cameraIntent, 406);
                }
            }
        }
    }

    /**
     * Asks before sending a WhatsApp message. The flag is passed on to WhatsappEnvioListener
     * unchanged, and because the dialog is not cancelable it closes only through "Sim" or "Não".
     */
    public static void mostrarDialogoMensagem(SaidaActivity saidaActivity, String mensagem, boolean ignorarInternet) {
        saidaActivity.dialogBuilder = new AlertDialog.Builder(saidaActivity);
        saidaActivity.dialogBuilder.setTitle("Enviar mensagem ao cliente?");
        saidaActivity.dialogBuilder.setMessage(mensagem);
        saidaActivity.dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        saidaActivity.dialogBuilder.setPositiveButton("Sim", new WhatsappEnvioListener(saidaActivity, ignorarInternet));
        saidaActivity.dialogBuilder.setNegativeButton("Não", new IgnorarDialogListener());
        saidaActivity.dialogBuilder.setCancelable(false);
        saidaActivity.dialogBuilder.show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_saida);
        toolbar = (Toolbar) findViewById(R.id.toolbar_saida);
        tvHoraEntrada = (TextView) findViewById(R.id.tv_hora_entrada);
        tvDataEntrada = (TextView) findViewById(R.id.tv_data_entrada);
        tvHoraSaida = (TextView) findViewById(R.id.tv_hora_saida);
        tvDataSaida = (TextView) findViewById(R.id.tv_data_saida);
        botaoPagamento = (Button) findViewById(R.id.botaoPagamento);
        btSegundaViaRecibo = (Button) findViewById(R.id.bt_segunda_via_recibo_entrada);
        btConfirmarEntrada = (Button) findViewById(R.id.bt_confirmar_entrada);
        btCancelarEntrada = (Button) findViewById(R.id.bt_cancelar_entrada);
        btReagendarEntrada = (Button) findViewById(R.id.bt_reagendar_entrada);
        tvDuracao = (TextView) findViewById(R.id.tv_duracao1);
        tvTamanho = (TextView) findViewById(R.id.tv_tamanho);
        placaText = (TextView) findViewById(R.id.tv_placa);
        tvNumero = (TextView) findViewById(R.id.tv_numero);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        btAvisarCliente = (Button) findViewById(R.id.bt_avisar_cliente);
        tvServicos = (TextView) findViewById(R.id.tv_servicos_saida);
        ibServicos = (ImageButton) findViewById(R.id.ib_adicionar_remover_servicos);
        tvTotalServicos = (TextView) findViewById(R.id.tv_total_servicos_saida);
        tvDescricaoPermanencia = (TextView) findViewById(R.id.tv_descricao_permanencia_saida);
        tvDescricaoDataEntrada = (TextView) findViewById(R.id.tv_descricao_data_entrada_saida);
        tvDescricaoHoraEntrada = (TextView) findViewById(R.id.tv_descricao_hora_entrada_saida);
        tvDescricaoDataSaida = (TextView) findViewById(R.id.tv_descricao_data_saida_saida);
        tvDescricaoHoraSaida = (TextView) findViewById(R.id.tv_descricao_hora_saida_saida);
        ibCompartilharPdf = (ImageButton) findViewById(R.id.ib_compartilhar_pdf);
        tvValorServicos = (TextView) findViewById(R.id.tv_valor_servicos_selecionados);
        tvSifraoServicos = (TextView) findViewById(R.id.tv_sifrao_valor_servicos_selecionados);
        parentLinearLayout = (LinearLayout) findViewById(R.id.parent_linear_layout);

        toolbar.setTitle("Saída");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        // The toolbar becomes the action bar so that onPrepareOptionsMenu and
        // onOptionsItemSelected control its menu.
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The launching intent must carry the record under "carroRegistro"; all the code after
            // this reads carro without a null check.
            carro = (CarDto) extras.getParcelable("carroRegistro");
        }

        ImageUtils.loadEstablishmentId(getApplicationContext());

        bancoDados = new BancoDados();

        // Concatenating with "" makes setText receive text; passing an int directly would be read
        // as a string resource id.
        tvNumero.setText("" + carro.getNumero());
        placaText.setText(carro.getPlaca());
        tvTamanho.setText(carro.getTamanho());

        // Verifica e, se necessário, solicita as permissões conforme a versão do Android
        int sdkVersion = Build.VERSION.SDK_INT;
        // Runtime permissions start at API 23 (M): below that nothing is requested, from 23 to 32
        // storage and camera are asked together, and from 33 (TIRAMISU) only the camera.
        if(sdkVersion >= Build.VERSION_CODES.M && sdkVersion < Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestMissingPermissions(permissoesArmazenamento, this);
        } else if(sdkVersion >= Build.VERSION_CODES.TIRAMISU){
            PermissionHelper.requestMissingPermissions(permissoesCamera, this);
        }

        // Service names can carry price tags of the form <<digits.digits>>; the regex removes them
        // for display, so "Lavagem<<35.00>>, Cera<<20.00>>" shows as "Lavagem, Cera".
        if(carro.getServicos().contains("<<")) {
            tvServicos.setText(carro.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
        } else {
            tvServicos.setText(carro.getServicos());
        }
        // Services value without a currency sign, total with "R$ ", both with the pt-BR comma.
        tvValorServicos.setText(String.format(locale, "%.2f", carro.getValorEmServicos()));
        tvTotal.setText("R$ " + String.format(locale, "%.2f", carro.getValorTotal()));

        // The client-notice button works only for records that opted into messages.
        if (carro.isEnviarSMS()){
            btAvisarCliente.setEnabled(true);
        } else {
            btAvisarCliente.setEnabled(false);
        }

        // The second-copy button's state follows the printer configuration; the WhatsApp check a
        // few lines down may enable it afterwards.
        if (! AppSettings.configurouImpressora) {
            btSegundaViaRecibo.setEnabled(false);
        } else if (AppSettings.configurouImpressora) {
            btSegundaViaRecibo.setEnabled(true);
        } else if (carro.getCelularCliente() != null && carro.getCelularCliente().isEmpty()) {
            btSegundaViaRecibo.setEnabled(false);
        } else {
            btSegundaViaRecibo.setEnabled(true);
        }

        // The share-PDF button stays disabled when PDF generation is off.
        if (AppSettings.habilitarPDF) {
            ibCompartilharPdf.setEnabled(true);
        } else {
            ibCompartilharPdf.setEnabled(false);
        }

        // With messages allowed for this record and WhatsApp enabled, the second copy works even
        // without a printer, because its handler can also send the receipt as a message.
        if (carro.isEnviarSMS() && AppSettings.habilitarMensagemWhatsApp) {
            btSegundaViaRecibo.setEnabled(true);
        }

        // With payments enabled, a record tied to an agreement shows the agreement name in the
        // total label instead of a plain total.
        if(AppState.paymentEnabled &&  carro.getConvenio() != null && !carro.getConvenio().isEmpty()) {
            tvTotalServicos.setText("Total -> Convênio: " + carro.getConvenio());
        }

        // Scheduled and not yet in the lot: the screen switches to scheduling mode.
        // enviarComprovante later reads the visible btConfirmarEntrada as the sign of an
        // unconfirmed schedule, and btAvisarCliente's click handler compares its label with the
        // text set here, so labels and visibilities must stay in step.
        if (carro.isAgendado() && carro.getNoEstacionamento() == 0) {
            tvDuracao.setVisibility(View.INVISIBLE);
            tvDescricaoPermanencia.setVisibility(View.INVISIBLE);
            btConfirmarEntrada.setVisibility(View.VISIBLE);
            btCancelarEntrada.setVisibility(View.VISIBLE);
            btReagendarEntrada.setVisibility(View.VISIBLE);
            botaoPagamento.setVisibility(View.INVISIBLE);
            btAvisarCliente.setText("Enviar mensagem: Confirmar serviço");
            tvDescricaoDataEntrada.setText("Data agendada");
            tvDescricaoHoraEntrada.setText("Hora agendada");
            tvDescricaoDataSaida.setVisibility(View.INVISIBLE);
            tvDescricaoHoraSaida.setVisibility(View.INVISIBLE);
            tvHoraSaida.setVisibility(View.INVISIBLE);
            tvDataSaida.setVisibility(View.INVISIBLE);
        }

        //Produtos
        try {
            // Products block is added only when the product catalogue is non-empty; otherwise the
            // services value and its currency sign are hidden. Any exception while building it is
            // printed and the screen carries on without it.
            if (AppState.products != null && AppState.products.size()>0) {
            LayoutInflater inflaterProdutos = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflaterProdutos.inflate(R.layout.layout_selecionar_produtos_saida, null);
            // Each optional section is inserted just before the last child of parentLinearLayout,
            // so that last child stays at the bottom and sections appear in the order they are
            // added.
            parentLinearLayout.addView(view, parentLinearLayout.getChildCount() - 1);
            // findViewById finds these right after addView because the inflated block is now part
            // of the activity's view hierarchy.
            tvProdutosSelecionados = (TextView) findViewById(R.id.tv_produtos_selecionados);
            tvValorProdutosSelecionados = (TextView) findViewById(R.id.tv_valor_produtos_selecionados);
            ibSelecionarProdutos = (ImageButton) findViewById(R.id.ib_selecionar_produtos);
            tvValorServicos.setVisibility(View.VISIBLE);
            tvSifraoServicos.setVisibility(View.VISIBLE);
            // Products state is mirrored into fields so a later product-selection result can
            // replace it and refresh the labels.
            produtosSelecionados = carro.getProdutosSelecionados();
            valorEmProdutos = carro.getValorEmProdutos();
            custoEmProdutos = carro.getCustoEmProdutos();

            tvProdutosSelecionados.setText(produtosSelecionados);
            tvValorProdutosSelecionados.setText(String.format(locale, "%.2f", valorEmProdutos));
            ibSelecionarProdutos.setOnClickListener(new OpenProdutosClickListener(this));
        } else {
            tvValorServicos.setVisibility(View.INVISIBLE);
            tvSifraoServicos.setVisibility(View.INVISIBLE);
        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The damage text block is read-only on this screen.
        if (AppSettings.habilitarAvarias) {
            LayoutInflater inflater3 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view3 = inflater3.inflate(R.layout.layout_avarias_saida, null);
            parentLinearLayout.addView(view3, parentLinearLayout.getChildCount() - 1);
            ((TextView) findViewById(R.id.tv_avarias_saida)).setText(carro.getAvarias());
        }

        if(AppSettings.habilitarObservacoes) {
            LayoutInflater inflaterObs = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view3 = inflaterObs.inflate(R.layout.layout_observacoes_saida, null);
            parentLinearLayout.addView(view3, parentLinearLayout.getChildCount() - 1);

            // The observations text is loaded into both views; only one of the two is visible at a
            // time, switched by the toggle below.
            etObservacoes = (EditText) findViewById(R.id.et_observacoes);
            tvObservacoes = (TextView) findViewById(R.id.tv_observacoes);
            ibSalvarObservacoes = (ImageButton) findViewById(R.id.ib_salvar_observacoes);
            etObservacoes.setText(carro.getObservacoes());
            tvObservacoes.setText(carro.getObservacoes());
            editandoObservacoes = false;
            // The edit button shows for administrators, or for any user when employees may edit
            // observations; the click listener is attached in every case.
            if(AppState.userName.equals("administrador") || AppSettings.funcionarioAtualizarObservacoes) {
                ibSalvarObservacoes.setVisibility(View.VISIBLE);
                ibSalvarObservacoes.setImageResource(R.drawable.ic_edit_white_24dp);
            }
            ibSalvarObservacoes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // First click enters edit mode; the second trims the text, stores it in carro,
                    // writes it to patio/<placa>/observacoes and shows the text view again.
                    if(!editandoObservacoes) {
                        ibSalvarObservacoes.setImageResource(R.drawable.icone_salvar);
                        editandoObservacoes = true;
                        etObservacoes.setVisibility(View.VISIBLE);
                        tvObservacoes.setVisibility(View.INVISIBLE);
                    } else {
                        carro.setObservacoes(etObservacoes.getText().toString().trim());
                        // The write is not awaited, so the confirmation toast shows whatever the
                        // database result turns out to be.
                        bancoDados.referencia.child("patio").child(carro.getPlaca()).child("observacoes").setValue(carro.getObservacoes());
                        tvObservacoes.setText(carro.getObservacoes());
                        etObservacoes.setVisibility(View.INVISIBLE);
                        tvObservacoes.setVisibility(View.VISIBLE);
                        ibSalvarObservacoes.setImageResource(R.drawable.ic_edit_white_24dp);
                        Toast.makeText(SaidaActivity.this, "Observações atualizadas", Toast.LENGTH_SHORT).show();
                        editandoObservacoes = false;
                    }
                }
            });
        }

        // Entry-photo block. Capture is disabled when no connected network exists at creation
        // time, since a capture ends in an upload to Firebase Storage; connectivity is not checked
        // again afterwards.
        if(AppSettings.habilitarFotoEntrada) {
            LayoutInflater inflater4 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view3 = inflater4.inflate(R.layout.layout_foto_saida, null);
            parentLinearLayout.addView(view3, parentLinearLayout.getChildCount() - 1);
            ivFotoCarro = (ImageView) findViewById(R.id.iv_foto_carro);
            ibTirarFotoCarro = (ImageButton) findViewById(R.id.ib_tirar_foto_carro);
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            boolean isConectado = activeNetwork != null && activeNetwork.isConnected();
            if (!isConectado) {
                ibTirarFotoCarro.setEnabled(false);
            }
            // Capture and enlarge clicks go to their own listener objects built with this
            // activity.
            ibTirarFotoCarro.setOnClickListener(new SaidaCameraPermissionClickListener(this));
            ivFotoCarro.setOnClickListener(new SaidaFotoAvariaClickListener(this));
        }

        // Loads the stored entry photo from the key uploadFotoEntrada writes, number-dash-plate
        // with no suffix, into SaidaImageTarget as a bitmap.
        if (AppSettings.habilitarFotoEntrada && carro.isFotoEntrada()) {
            String placa = carro.getNumero() + "-" + carro.getPlaca();
            StorageReference storageRef = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child(placa);
            Glide.with(this).asBitmap().load(storageRef).into(new SaidaImageTarget(this));
        }

        // Model and colour block, shown only for records with a model.
        if(carro.getModelo() != null && !carro.getModelo().isEmpty()) {
            LayoutInflater inflater5 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view3 = inflater5.inflate(R.layout.layout_modelo_cor_saida, null);
            parentLinearLayout.addView(view3, parentLinearLayout.getChildCount() - 1);
            tvModeloVeiculo = (TextView) findViewById(R.id.tv_modelo_veiculo_saida);
            ivCorVeiculo = (ImageView) findViewById(R.id.iv_cor_veiculo_saida);
            tvCorVeiculo = (TextView) findViewById(R.id.tv_cor_veiculo_saida);
            ibAtualizarCor = (ImageButton) findViewById(R.id.ib_atualizar_cor);
            spinnerCores = (Spinner) findViewById(R.id.sp_opcoes_cores_veiculo_saida);

            // The colour catalogue lives in a static shared list, so it is filled only while
            // empty; filling it on every create would add duplicate entries. The order here is the
            // order of the spinner entries.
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

            editandoCor = false;
            tvModeloVeiculo.setText(carro.getModelo());
            // getCorResource returns 0 for "Sem cor" and for any unknown name, and then the colour
            // image keeps its layout default.
            if(carro.getCor() != null && !carro.getCor().isEmpty()) {
                int idCor = getCorResource(carro.getCor());
                if (idCor != 0) {
                    ivCorVeiculo.setImageResource(idCor);
                }
            }
            // Only administrators see the colour edit button; the spinner adapter and both
            // listeners are set for every user.
            if(AppState.userName.equals("administrador")) {
                ibAtualizarCor.setVisibility(View.VISIBLE);
            }
            ColorSpinnerAdapter adaptadorCores = new ColorSpinnerAdapter(this, SharedLists.serviceItems);
            spinnerCores.setAdapter(adaptadorCores);
            spinnerCores.setOnItemSelectedListener(new SaidaItemSelectListener(this));
            ibAtualizarCor.setOnClickListener(new SaidaEditToggleListener(this));
        }

        // Damage-photo grid: shown when the feature is on, the record has a photo list, and either
        // photos exist or the user is an administrator.
        if (AppSettings.habilitarTirarFotoAvarias && carro.getFotosAvarias() != null &&
                (!carro.getFotosAvarias().isEmpty() || AppState.userName.equals("administrador"))) {

            LayoutInflater inflater6 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater6.inflate(R.layout.layout_avarias_registradas_com_fotos, null);
            parentLinearLayout.addView(view, parentLinearLayout.getChildCount() - 1);
            fotoAvaria1 = (ImageView) findViewById(R.id.iv_foto_avaria1);
            fotoAvaria2 = (ImageView) findViewById(R.id.iv_foto_avaria2);
            fotoAvaria3 = (ImageView) findViewById(R.id.iv_foto_avaria3);
            fotoAvaria4 = (ImageView) findViewById(R.id.iv_foto_avaria4);
            fotoAvaria5 = (ImageView) findViewById(R.id.iv_foto_avaria5);
            fotoAvaria6 = (ImageView) findViewById(R.id.iv_foto_avaria6);
            visualizarFoto1 = (ImageView) findViewById(R.id.iv_visualizar_foto1);
            visualizarFoto2 = (ImageView) findViewById(R.id.iv_visualizar_foto2);
            visualizarFoto3 = (ImageView) findViewById(R.id.iv_visualizar_foto3);
            visualizarFoto4 = (ImageView) findViewById(R.id.iv_visualizar_foto4);
            visualizarFoto5 = (ImageView) findViewById(R.id.iv_visualizar_foto5);
            visualizarFoto6 = (ImageView) findViewById(R.id.iv_visualizar_foto6);
            // fotosAvarias holds one "n;" token per captured slot, so "1;3;" loads slots 1 and 3.
            // Each slot's key is number-dash-plate followed by the slot digit, the key
            // uploadFotoAvaria uses.
            if(!carro.getFotosAvarias().isEmpty()) {
                if (carro.getFotosAvarias().contains("1;")) {
                    String placa = carro.getNumero() + "-" + carro.getPlaca() + "1";
                    StorageReference storageRef = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child("avarias").child(placa);
                    Glide.with(this).asBitmap().load(storageRef).into(new PhotoLoadTarget1(this));
                }
                if (carro.getFotosAvarias().contains("2;")) {
                    String placa = carro.getNumero() + "-" + carro.getPlaca() + "2";
                    StorageReference storageRef = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child("avarias").child(placa);
                    Glide.with(this).asBitmap().load(storageRef).into(new PhotoLoadTarget2(this));
                }
                if (carro.getFotosAvarias().contains("3;")) {
                    String placa = carro.getNumero() + "-" + carro.getPlaca() + "3";
                    StorageReference storageRef = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child("avarias").child(placa);
                    Glide.with(this).asBitmap().load(storageRef).into(new PhotoLoadTarget3(this));
                }
                if (carro.getFotosAvarias().contains("4;")) {
                    String placa = carro.getNumero() + "-" + carro.getPlaca() + "4";
                    StorageReference storageRef = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child("avarias").child(placa);
                    Glide.with(this).asBitmap().load(storageRef).into(new SaidaPhotoTarget1(this));
                }
                if (carro.getFotosAvarias().contains("5;")) {
                    String placa = carro.getNumero() + "-" + carro.getPlaca() + "5";
                    StorageReference storageRef = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child("avarias").child(placa);
                    Glide.with(this).asBitmap().load(storageRef).into(new SaidaPhotoTarget2(this));
                }
                if (carro.getFotosAvarias().contains("6;")) {
                    String placa = carro.getNumero() + "-" + carro.getPlaca() + "6";
                    StorageReference storageRef = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child("avarias").child(placa);
                    Glide.with(this).asBitmap().load(storageRef).into(new SaidaPhotoTarget3(this));
                }
            }

            // Every thumbnail and every view icon gets its own listener object, one per slot.
            fotoAvaria1.setOnClickListener(new AvariaClickListener(this));
            fotoAvaria2.setOnClickListener(new SaidaDamageClickListener(this));
            fotoAvaria3.setOnClickListener(new DamagePhotoClickListener3(this));
            fotoAvaria4.setOnClickListener(new DamagePhotoClickListener4(this));
            fotoAvaria5.setOnClickListener(new DamagePhotoClickListener5(this));
            fotoAvaria6.setOnClickListener(new SaidaAvariasClickListener(this));

            visualizarFoto1.setOnClickListener(new SaidaOpcao1Listener(this));
            visualizarFoto2.setOnClickListener(new SaidaOpcao2Listener(this));
            visualizarFoto3.setOnClickListener(new SaidaOpcao3Listener(this));
            visualizarFoto4.setOnClickListener(new SaidaButton4ClickListener(this));
            visualizarFoto5.setOnClickListener(new SaidaButton5ClickListener(this));
            visualizarFoto6.setOnClickListener(new SaidaButton6ClickListener(this));
        }

        // Prism block: an assigned prism is shown read-only; otherwise the spinner is shown and
        // filled by a live listener on <pendingLabel>/prismas.
        if (AppSettings.habilitarPrisma) {
            LayoutInflater inflater7 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater7.inflate(R.layout.layout_prisma_saida, null);
            parentLinearLayout.addView(view, parentLinearLayout.getChildCount() - 1);
            spinnerPrisma = (Spinner) findViewById(R.id.sp_prisma);
            ivPrisma = (ImageView) findViewById(R.id.iv_prisma);
            tvNumeroPrisma = (TextView) findViewById(R.id.tv_numero_prisma);
            ivPrismaEmAberto = (ImageView) findViewById(R.id.iv_prisma_em_aberto);
            tvNumeroPrismaEmAberto = (TextView) findViewById(R.id.tv_numero_prisma_em_aberto);

            if(carro.getPrisma() != null && !carro.getPrisma().isEmpty()) {
                spinnerPrisma.setVisibility(View.INVISIBLE);
                ivPrisma.setVisibility(View.VISIBLE);
                tvNumeroPrisma.setVisibility(View.VISIBLE);
                ivPrismaEmAberto.setVisibility(View.INVISIBLE);
                tvNumeroPrismaEmAberto.setVisibility(View.INVISIBLE);
                tvNumeroPrisma.setText(carro.getPrisma());
            } else {
                spinnerPrisma.setVisibility(View.VISIBLE);
                ivPrisma.setVisibility(View.INVISIBLE);
                tvNumeroPrisma.setVisibility(View.INVISIBLE);
                ivPrismaEmAberto.setVisibility(View.VISIBLE);
                tvNumeroPrismaEmAberto.setVisibility(View.VISIBLE);
                prismasRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("prismas");
                // The assignment inside the call keeps the listener in prismaListener for onStop.
                // With a prism already assigned no listener is added, the field stays null and
                // onStop skips removal.
                prismasRef.addValueEventListener(prismaListener = new SaidaNumbersCallback(this));
                spinnerPrisma.setOnItemSelectedListener(new SaidaNumberSelectListener(this));
            }
        }

        // Each helper appends its own section when its setting is on, so this call order is the
        // on-screen order, after the prism block and before the start/end block.
        mostrarNomeCondutor();
        mostrarQuilometragem();
        mostrarEnderecoDelivery();

        // Service start and end block.
        if (AppSettings.inicioFimServico) {

            LayoutInflater inflater10 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater10.inflate(R.layout.layout_inicio_fim_servico, null);
            parentLinearLayout.addView(view, parentLinearLayout.getChildCount() - 1);
            tvHoraInicioServico = (TextView) findViewById(R.id.tv_hora_inicio_servico);
            tvHoraFimServico = (TextView) findViewById(R.id.tv_hora_fim_servico);
            btHoraInicioServico = (ImageButton) findViewById(R.id.bt_hora_inicio_servico);
            btHoraFimServico = (ImageButton) findViewById(R.id.bt_hora_fim_servico);
            if(carro.getInicioServico() != null) {
                tvHoraInicioServico.setText(carro.getInicioServico());
                // An employee ("funcionario") cannot reset a time once it is set, so the button is
                // hidden; administrators keep it.
                if(!carro.getInicioServico().equals("") && AppState.userName.equals("funcionario")) {
                    btHoraInicioServico.setVisibility(View.INVISIBLE);
                }
            }
            if (carro.getFimServico() != null) {
                tvHoraFimServico.setText(carro.getFimServico());
                if(!carro.getFimServico().equals("") && AppState.userName.equals("funcionario")) {
                    btHoraFimServico.setVisibility(View.INVISIBLE);
                }
            }

            btHoraInicioServico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String titulo;
                    String mensagem;
                    // Title and text depend on whether a start time is already shown, that is, a
                    // first start or a reset.
                    if(tvHoraInicioServico.getText().toString().equals("")) {
                        titulo = "Definir hora de início";
                        mensagem = "Iniciar o serviço neste momento?";
                    } else {
                        titulo = "Redefinir hora de início";
                        mensagem = "Atualizar hora de início para começar o serviço neste momento?";
                    }

                    dialogBuilder = new AlertDialog.Builder(SaidaActivity.this);
                    dialogBuilder.setTitle(titulo);
                    dialogBuilder.setMessage(mensagem);
                    dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    // "Sim" goes to SaidaStartServiceListener, built with this activity.
                    dialogBuilder.setPositiveButton("Sim", new SaidaStartServiceListener(SaidaActivity.this));
                    dialogBuilder.setNegativeButton("Não", new NoOpDialogListener());
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();
                }
            });

            btHoraFimServico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String titulo;
                    String mensagem;
                    if(tvHoraFimServico.getText().toString().equals("")) {
                        titulo = "Definir hora de conclusão";
                        mensagem = "Concluir o serviço neste momento?";
                    } else {
                        titulo = "Redefinir hora da conclusão";
                        mensagem = "Atualizar hora de conclusão para finalizar o serviço neste momento?";
                    }

                    // Conclusion needs a start time in the text view first; without one only a
                    // toast is shown and no dialog opens.
                    if(tvHoraInicioServico.getText().toString().equals("")) {
                        Toast.makeText(SaidaActivity.this, "É necessário iniciar o serviço primeiro", Toast.LENGTH_LONG).show();
                    } else {

                        dialogBuilder = new AlertDialog.Builder(SaidaActivity.this);
                        dialogBuilder.setTitle(titulo);
                        dialogBuilder.setMessage(mensagem);
                        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                        dialogBuilder.setPositiveButton("Sim", new FinishServicoListener(SaidaActivity.this));
                        dialogBuilder.setNegativeButton("Não", new NoOpDialogAltListener());
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.show();
                    }
                }
            });
        }

        // Employee picker: administrators only, and only when the employee must be recorded.
        if(AppState.userName.equals("administrador") && AppSettings.informarFuncionario) {
            LayoutInflater inflaterFuncionarios = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view3 = inflaterFuncionarios.inflate(R.layout.layout_selecionar_funcionario_saida, null);
            parentLinearLayout.addView(view3, parentLinearLayout.getChildCount() - 1);

            spinnerFuncionarios = (Spinner) findViewById(R.id.sp_funcionarios_saida);
            tvFuncionario = (TextView) findViewById(R.id.tv_funcionario_saida);

            // AppState.pendingPermissions supplies the spinner entries. Position 0 means no
            // employee, and any other position p maps to grantedPermissions index p-1, so position
            // 2 reads grantedPermissions.get(1).
            funcionarioAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppState.pendingPermissions);
            funcionarioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerFuncionarios.setAdapter(funcionarioAdapter);
            funcionarioAdapter.notifyDataSetChanged();
            // The initial selection is the position of the stored employee name, or 0 when it is
            // absent; with an empty list indiceFuncionario hides the spinner instead.
            spinnerFuncionarios.setSelection(indiceFuncionario(carro.getFuncionarioServico()));
            spinnerFuncionarios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String funcionario = parent.getItemAtPosition(position).toString();
                    // The prompt entry "Selecionar funcionário" stands for no employee and is
                    // saved as an empty name.
                    String nomeFuncionario = funcionario.equals("Selecionar funcionário") ? "" : funcionario;

                    if (parent.getSelectedItemPosition() != 0) {
                        carro.setIdFuncionarioServico(AppState.grantedPermissions.get(parent.getSelectedItemPosition() - 1));
                    } else {
                        carro.setIdFuncionarioServico("");
                    }
                    // Both database fields are written only when the chosen name differs from the
                    // one on the record, so re-selecting the current name writes nothing and shows
                    // no toast.
                    if (!nomeFuncionario.equals(carro.getFuncionarioServico())) {
                        bancoDados.referencia.child("patio").child(carro.getPlaca()).child("funcionarioServico").setValue(nomeFuncionario);
                        bancoDados.referencia.child("patio").child(carro.getPlaca()).child("idFuncionarioServico").setValue(carro.getIdFuncionarioServico());
                        carro.setFuncionarioServico(nomeFuncionario);
                        if (nomeFuncionario.equals("")) {
                            Toast.makeText(SaidaActivity.this, "Carro sem funcionário para realizar o(s) serviço(s)", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(SaidaActivity.this, "Funcionário " + nomeFuncionario + " cadastrado para realizar o(s) serviço(s)", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // Entry time is parsed leniently from the record's text and shown as separate date and
        // time.
        dataEntrada = DateUtils.parseDateLoose(carro.getDataEntrada());
        tvDataEntrada.setText(DateUtils.formatDate("dd/MM/yyyy", dataEntrada));
        tvHoraEntrada.setText(DateUtils.formatDate("HH:mm:ss", dataEntrada));
        dataSaida = new Date();
        // The watcher is added after this setText, so this first assignment does not trigger a
        // duration update.
        tvHoraSaida.setText(dataSaida.toString());
        tvHoraSaida.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Duration is recomputed only for vehicles in the lot (getNoEstacionamento() ==
                // 1), with the current time as exit.
                if (carro.getNoEstacionamento() == 1) {
                    dataSaida = new Date();
                    long diffMills = AppSettings.millisBetween(dataEntrada, dataSaida);
                    // 3600000 ms = 1 hora
                    horas = Integer.valueOf((int) (diffMills / 3600000L));
                    // Integer division keeps whole hours, so 9,000,000 ms gives 2; the minute and
                    // second parts come from the AppSettings helpers.
                    minutos = AppSettings.minutesOfHour(diffMills);
                    segundos = AppSettings.secondsOfMinute(diffMills);
                    String permanencia = AppSettings.formatarPermanencia(horas,minutos,segundos);
                    tvDuracao.setText(permanencia);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        botaoPagamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a manual exit chosen, "Data" and "Hora" are the untouched placeholders.
                // tvDataAgendamento exists only after mostrarAgendamento, and the && stops before
                // it when the flag is false.
                if(definirDataHoraSaida && (tvDataAgendamento.getText().toString().equals("Data") || tvHoraAgendamento.getText().toString().equals("Hora"))) {
                    Toast.makeText(SaidaActivity.this, "É preciso definir a data e a hora de saída", Toast.LENGTH_LONG).show();
                } else {
                    if(definirDataHoraSaida) {
                        // Manual exit: the stay runs from entry to the chosen date/time, so
                        // 08:00:00 to 10:30:00 on the same day is 9,000,000 ms, which is 2 whole
                        // hours. The exit text joins date and time with " - ".
                        Date data = DateUtils.parseDateWithPattern("dd/MM/yyyy HH:mm:ss", tvDataAgendamento.getText().toString() + " " + tvHoraAgendamento.getText().toString());
                        long diffMills = AppSettings.millisBetween(dataEntrada, data);
                        horas = Integer.valueOf((int) (diffMills / 3600000L));
                        minutos = AppSettings.minutesOfHour(diffMills);
                        segundos = AppSettings.secondsOfMinute(diffMills);
                        String permanencia = AppSettings.formatarPermanencia(horas,minutos,segundos);
                        carro.setPermanencia(permanencia);
                        carro.setDataSaida(tvDataAgendamento.getText().toString() + " - " + tvHoraAgendamento.getText().toString());
                    } else {
                        // Automatic exit: reuse the duration text on screen and dataSaida,
                        // captured at creation or refreshed by the watcher.
                        carro.setPermanencia(tvDuracao.getText().toString());
                        carro.setDataSaida(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataSaida));
                    }
                    // The total is recomputed as services plus products before leaving, so 50.00 +
                    // 12.50 gives 62.50 whatever total was stored.
                    double valorTotal = (carro.getValorEmServicos() + carro.getValorEmProdutos());
                    carro.setValorTotal(valorTotal);
                    Intent intent = new Intent(SaidaActivity.this, PagamentoActivity.class);
                    intent.putExtra("carroRegistro", carro);
                    // The cast picks the Serializable overload of putExtra, so "gratuito" is
                    // present in the extras with a null value.
                    intent.putExtra("gratuito", (Serializable) null);
                    intent.putExtra("definirDataHoraSaida", definirDataHoraSaida);
                    startActivity(intent);
                    // finish() removes this screen, so going back from payment does not return
                    // here.
                    finish();
                }
            }
        });

        btSegundaViaRecibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parsed again locally; the field of the same name is not used in this handler.
                Date dataEntrada = DateUtils.parseDateLoose(carro.getDataEntrada());
                carro.getModelo();
                carro.getConvenio();
                try {
                    // Printing the car photo requires a BitmapDrawable in ivFotoCarro; any
                    // exception on the way leaves bitmapFoto null, and the ticket prints without
                    // the photo.
                    if (AppSettings.imprimirFotoCarroTicket && carro.isFotoEntrada()) {
                        bitmapFoto = ((BitmapDrawable)ivFotoCarro.getDrawable()).getBitmap();
                        // Scaled for the printer width, then dithered, in that order.
                        bitmapFoto = ImageDithering.scaleForPrint(bitmapFoto);
                        bitmapFoto = ImageDithering.ditherBitmap(bitmapFoto);
                    }
                } catch (Exception ex) {
                    bitmapFoto = null;
                }

                if(AppSettings.configurouImpressora) {
                    // An empty list is passed as the last argument; a false return shows the
                    // reconnect toast.
                    if (!ReceiptPrinter.printEntryTicket(carro, bitmapFoto, dataEntrada, new ArrayList<>())) {
                        Toast.makeText(SaidaActivity.this, "Não foi possível imprimir. " +
                                "Reestabeleça a conexão com a impressora.", Toast.LENGTH_LONG).show();
                    }
                }

                // After printing, the message/PDF path runs with ignorarInternet false, so it may
                // send WhatsApp and share the PDF.
                if ((carro.isEnviarSMS() && AppSettings.habilitarMensagemWhatsApp) ||
                        (AppSettings.habilitarPDF )) {
                    enviarComprovante(false);
                }
            }
        });

        ibCompartilharPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true means no WhatsApp send, and the finished PDF opens in PdfViewerActivity.
                enviarComprovante(true);
            }
        });

        btAvisarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 55 is Brazil's international calling code, prefixed to the stored mobile number.
                String destinatario = "55" + carro.getCelularCliente();
                String mensagem = "";
                // The message is chosen by the button's current label; any other label leaves
                // mensagem empty and it is still passed to WhatsAppSender.
                if(btAvisarCliente.getText().toString().equals("Enviar mensagem: Fim do serviço")) {
                    if(carro.isDelivery()) {
                        mensagem = "Olá, *" + carro.getNomeCliente() + "*! Tudo bem?\n\nO seu veículo está pronto e já estamos levando até você." +
                                "\n\nServiço(s) realizado(s): " + carro.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "") + ".";
                    } else {
                        mensagem = "Olá, *" + carro.getNomeCliente() + "*! Tudo bem?\n\nO seu veículo já está pronto e esperando por você." +
                                "\n\nServiço(s) realizado(s): " + carro.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "") + ".";
                    }
                    // The products line is added only when products were chosen; the value line
                    // always closes the message.
                    if(carro.getProdutosSelecionados() != null &&
                            !carro.getProdutosSelecionados().isEmpty()) {
                        mensagem = mensagem + "\nProduto(s): " + carro.getProdutosSelecionados() + ".";
                    }
                    mensagem = mensagem + "\nValor: R$ " + String.format(locale, "%.2f", carro.getValorTotal()) +
                            "\n\nObrigado pela preferência!\n*" + AppSettings.nomeFantasia + "*";
                } else if(btAvisarCliente.getText().toString().equals("Enviar mensagem: Confirmar serviço")) {
                    Date dataAgenda = DateUtils.parseDateLoose(carro.getDataEntrada());
                    mensagem = ("Olá, *" + carro.getNomeCliente() + "*! Tudo bem?\n\nSeu veículo está agendado para o dia " +
                            DateUtils.formatDate("dd/MM", dataAgenda) +
                            " às " + DateUtils.formatDate("HH:mm", dataAgenda) + "hs.\n\n");
                    // For delivery records the question offers to pick the vehicle up at the
                    // scheduled time.
                    if(carro.isDelivery()) {
                        mensagem = mensagem + "Podemos buscar o seu veículo nesse horário ou é melhor agendarmos outra data/horário?";
                    } else {
                        mensagem = mensagem + "Podemos aguardar por você ou é melhor agendarmos outra data/horário?";
                    }
                    mensagem = mensagem + "\n\nObrigado pela atenção!\n*" + AppSettings.nomeFantasia + "*";
                }
                // WhatsAppSender.send's boolean result only chooses which toast appears.
                if (WhatsAppSender.send(destinatario, mensagem, SaidaActivity.this)) {
                    Toast.makeText(SaidaActivity.this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SaidaActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ibServicos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent servicos  = new Intent(SaidaActivity.this, SelecionarServicosActivity.class);
                // Every size-specific value and cost extra carries this record's current totals,
                // whatever its size. The result with code 111 is read back in onActivityResult,
                // which keeps only the pair matching carro.getTamanho().
                servicos.putExtra("servicosSelecionados", carro.getServicos());
                servicos.putExtra("tamanho",carro.getTamanho());
                servicos.putExtra("valorPequeno", carro.getValorEmServicos());
                servicos.putExtra("valorIntermediario",carro.getValorEmServicos());
                servicos.putExtra("valorGrande", carro.getValorEmServicos());
                servicos.putExtra("valorSUV", carro.getValorEmServicos());
                servicos.putExtra("valorMoto", carro.getValorEmServicos());
                servicos.putExtra("valorPickup",carro.getValorEmServicos());
                servicos.putExtra("custoPequeno", carro.getCustoEmServicos());
                servicos.putExtra("custoIntermediario", carro.getCustoEmServicos());
                servicos.putExtra("custoGrande", carro.getCustoEmServicos());
                servicos.putExtra("custoSUV", carro.getCustoEmServicos());
                servicos.putExtra("custoMoto", carro.getCustoEmServicos());
                servicos.putExtra("custoPickup", carro.getCustoEmServicos());
                startActivityForResult(servicos, 111);
            }
        });

        btConfirmarEntrada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder = new AlertDialog.Builder(SaidaActivity.this);
                dialogBuilder.setTitle("Confirmar entrada");
                dialogBuilder.setMessage("Confirma a entrada do veículo agendado?");
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                // "Sim" goes to PatioEntryListener; the dialog cannot be dismissed by touching
                // outside.
                dialogBuilder.setPositiveButton("Sim", new PatioEntryListener(SaidaActivity.this));
                dialogBuilder.setNegativeButton("Não", new NoOpClickListener2());
                dialogBuilder.setCancelable(false);
                dialogBuilder.show();
            }
        });

        btCancelarEntrada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder = new AlertDialog.Builder(SaidaActivity.this);
                dialogBuilder.setTitle("Cancelar agendamento");
                dialogBuilder.setMessage("Confirma o cancelamento deste agendamento?");
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                // "Sim" goes to CancelScheduleListener, and "Não" to a separate listener.
                dialogBuilder.setPositiveButton("Sim", new CancelScheduleListener(SaidaActivity.this));
                dialogBuilder.setNegativeButton("Não", new ConfirmarDialogListener());
                dialogBuilder.setCancelable(false);
                dialogBuilder.show();
            }
        });

        btReagendarEntrada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation is disabled until reagendarVeiculo has saved both the new date and
                // time, which enables it again.
                btConfirmarEntrada.setEnabled(false);
                mostrarAgendamento(true);
            }
        });

    }

    /**
     * Delivery address block: needs delivery enabled, a delivery record and a non-empty address.
     */
    public final void mostrarEnderecoDelivery() {
        if (AppSettings.habilitarDelivery && carro.isDelivery() && carro.getEndereco() != null && !carro.getEndereco().isEmpty()) {
            LayoutInflater enderecoInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view2 = enderecoInflater.inflate(R.layout.layout_endereco_saida, null);
            parentLinearLayout.addView(view2, parentLinearLayout.getChildCount() - 1);
            TextView tvEnderecoDelivery = (TextView) findViewById(R.id.tv_endereco_delivery);

            tvEnderecoDelivery.setText(carro.getEndereco());
        }
    }

    /**
     * Driver-name block with the same two-click toggle as observations, saving trimmed text to
     * patio/<placa>/nomeCondutor. The edit button appears under the same condition as the
     * observations button, administrator or funcionarioAtualizarObservacoes.
     */
    public final void mostrarNomeCondutor() {
        if (AppSettings.habilitarNomeCondutor) {

            LayoutInflater inflater7 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view2 = inflater7.inflate(R.layout.layout_nome_condutor_saida, null);
            parentLinearLayout.addView(view2, parentLinearLayout.getChildCount() - 1);
            etNomeCondutor = (EditText) findViewById(R.id.et_nome_condutor);
            tvNomeCondutor = (TextView) findViewById(R.id.tv_nome_condutor);
            ibSalvarNomeCondutor = (ImageButton) findViewById(R.id.ib_salvar_nome_condutor);

            etNomeCondutor.setText(carro.getNomeCondutor());
            tvNomeCondutor.setText(carro.getNomeCondutor());
            editandoCondutor = false;
            if(AppState.userName.equals("administrador") || AppSettings.funcionarioAtualizarObservacoes) {
                ibSalvarNomeCondutor.setVisibility(View.VISIBLE);
                ibSalvarNomeCondutor.setImageResource(R.drawable.ic_edit_white_24dp);
            }
            ibSalvarNomeCondutor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // First click opens the editor and switches the icon to save; the second
                    // stores, writes and restores the read-only view.
                    if(!editandoCondutor) {
                        ibSalvarNomeCondutor.setImageResource(R.drawable.icone_salvar);
                        editandoCondutor = true;
                        etNomeCondutor.setVisibility(View.VISIBLE);
                        tvNomeCondutor.setVisibility(View.INVISIBLE);
                    } else {
                        carro.setNomeCondutor(etNomeCondutor.getText().toString().trim());
                        bancoDados.referencia.child("patio").child(carro.getPlaca()).child("nomeCondutor").setValue(carro.getNomeCondutor());
                        tvNomeCondutor.setText(carro.getNomeCondutor());
                        etNomeCondutor.setVisibility(View.INVISIBLE);
                        tvNomeCondutor.setVisibility(View.VISIBLE);
                        ibSalvarNomeCondutor.setImageResource(R.drawable.ic_edit_white_24dp);
                        Toast.makeText(SaidaActivity.this, "Nome do condutor atualizado", Toast.LENGTH_SHORT).show();
                        editandoCondutor = false;
                    }
                }
            });
        }
    }

    /**
     * Kilometre reading with the same toggle, stored as trimmed text in
     * patio/<placa>/quilometragem; only administrators see the edit button, but the listener is
     * attached for everyone.
     */
    public final void mostrarQuilometragem() {
        if (AppSettings.habilitarQuilometragem) {
            LayoutInflater inflater7 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view2 = inflater7.inflate(R.layout.layout_quilometragem_saida, null);
            parentLinearLayout.addView(view2, parentLinearLayout.getChildCount() - 1);
            etQuilometragem = (EditText) findViewById(R.id.et_quilometragem);
            tvQuilometragem = (TextView) findViewById(R.id.tv_quilometragem);
            ibSalvarQuilometragem = (ImageButton) findViewById(R.id.ib_salvar_quilometragem);
            etQuilometragem.setText(carro.getQuilometragem());
            tvQuilometragem.setText(carro.getQuilometragem());
            editandoQuilometragem = false;
            if(AppState.userName.equals("administrador")) {
                ibSalvarQuilometragem.setVisibility(View.VISIBLE);
                ibSalvarQuilometragem.setImageResource(R.drawable.ic_edit_white_24dp);
            }
            ibSalvarQuilometragem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!editandoQuilometragem) {
                        ibSalvarQuilometragem.setImageResource(R.drawable.icone_salvar);
                        editandoQuilometragem = true;
                        etQuilometragem.setVisibility(View.VISIBLE);
                        tvQuilometragem.setVisibility(View.INVISIBLE);
                    } else {
                        // The value stays text; no number parsing or range check happens.
                        carro.setQuilometragem(etQuilometragem.getText().toString().trim());
                        bancoDados.referencia.child("patio").child(carro.getPlaca()).child("quilometragem").setValue(carro.getQuilometragem());
                        tvQuilometragem.setText(carro.getQuilometragem());
                        etQuilometragem.setVisibility(View.INVISIBLE);
                        tvQuilometragem.setVisibility(View.VISIBLE);
                        ibSalvarQuilometragem.setImageResource(R.drawable.ic_edit_white_24dp);
                        Toast.makeText(SaidaActivity.this, "Quilometragem atualizada", Toast.LENGTH_SHORT).show();
                        editandoQuilometragem = false;
                    }
                }
            });
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if(AppState.userName.equals("administrador")) {
            menu.add(0, 1, 0, "Definir data/hora de saída");
        }
        menu.add(0, 100, 0, "Atualizar dados do cliente");

        if(AppState.paymentEnabled &&  AppState.userName.equals("administrador")) {
            menu.add(0, 500, 0, "Definir/Alterar convênio");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The superclass result is ignored; ids not listed in the switch return false.
        super.onOptionsItemSelected(menuItem);
        final int id = menuItem.getItemId();
        switch (id) {
            case 1:
                // The flag is set before mostrarAgendamento, so the payment handler will require
                // the chosen date and time.
                definirDataHoraSaida = true;
                mostrarAgendamento(false);
                return true;
            case 100:
                // The client-data block is inflated once; later selections leave the existing
                // block in place.
                if(viewAtualizarDadosCliente == null){
                    LayoutInflater inflater8 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    viewAtualizarDadosCliente = inflater8.inflate(R.layout.layout_atualizar_dados_cliente, null);
                    parentLinearLayout.addView(viewAtualizarDadosCliente, parentLinearLayout.getChildCount() - 1);
                    etEditarNomeCliente = (EditText)findViewById(R.id.et_editar_nome_cliente);
                    etEditarCelularCliente = (EditText)findViewById(R.id.et_editar_celular_cliente);
                    btAtualizarDadosCliente = (Button)findViewById(R.id.bt_atualizar_dados_cliente_saida);
                    // The mask formats typed digits as a two-digit area code in parentheses
                    // followed by a five-four digit number.
                    SimpleMaskFormatter m = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
                    MaskTextWatcher mw = new MaskTextWatcher(etEditarCelularCliente, m);
                    etEditarCelularCliente.addTextChangedListener(mw);
                    etEditarNomeCliente.setText(carro.getNomeCliente());
                    // Set after the watcher is attached, so the stored number passes through the
                    // mask.
                    etEditarCelularCliente.setText(carro.getCelularCliente());
                    etEditarNomeCliente.requestFocus();
                    // The save button's listener receives this activity and reaches the edit
                    // fields through their public fields.
                    btAtualizarDadosCliente.setOnClickListener(new SaidaSaveClickListener(SaidaActivity.this));
                }
                return true;
            case 500:
                AlertDialog.Builder builderAtualiza = new AlertDialog.Builder(SaidaActivity.this);
                LayoutInflater li = getLayoutInflater();
                final View ali = li.inflate(R.layout.dialog_spinner_forma_pagamento, null);
                builderAtualiza.setTitle("Alterar definição de convênio");
                final Spinner sp = (Spinner) ali.findViewById(R.id.sp_forma_pagamento);
                // Spinner list: prompt first, one entry per agreement name, then "Remover
                // convênio" last; with two agreements the positions are 0 prompt, 1 and 2
                // agreements, and 3 remove.
                ArrayList<String> lista = new ArrayList<String>();
                lista.add("Escolha o convênio");
                for (Agreement s : AppState.agreements) {
                    lista.add(s.getNome());
                }
                lista.add("Remover convênio");

                ArrayAdapter<String> a = new ArrayAdapter<>(SaidaActivity.this, android.R.layout.simple_spinner_item, lista);
                a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp.setAdapter(a);
                // ConvenioSelecaoListener receives the spinner itself, built with this activity.
                builderAtualiza.setPositiveButton("Ok", new ConvenioSelecaoListener(SaidaActivity.this,sp));
                builderAtualiza.setNegativeButton("Cancelar", new DismissDialogListener4());
                builderAtualiza.setView(ali);
                builderAtualiza.create().show();
                return true;
        }
        return false;
    }

    /**
     * Uploads cropped damage bytes to avarias/<numero>-<placa><n>: number 12, plate AAA0000 and
     * photo 2 give "12-AAA00002". A failure shows a toast; success goes to SaidaUploadListener.
     */
    public final void uploadFotoAvaria(String numero, String placa, int fotoAvaria, byte[] bytesFotoCortada) {
        String nomePlaca = numero + "-" + placa;
        nomePlaca = nomePlaca + fotoAvaria;
        StorageReference stRef = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child("avarias").child(nomePlaca);
        // putBytes starts the upload at once; listeners added just after still receive its
        // outcome, as Task listeners do even after completion.
        UploadTask uploadTask = stRef.putBytes(bytesFotoCortada);
        // Registrar listeners para verificar o resultado ou gerenciar o estado do upload
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(SaidaActivity.this, "Erro ao fazer o upload da imagem", Toast.LENGTH_LONG).show();
            }
        });
        uploadTask.addOnSuccessListener(new SaidaUploadListener());

    }

    /**
     * Same as the damage upload but keyed by number-dash-plate alone, the key onCreate loads the
     * entry photo from.
     */
    public final void uploadFotoEntrada(String numero, String placa, byte[] bytesFotoCortada) {
        String nomePlaca = numero + "-" + placa;
        StorageReference stRef = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel).child("patio").child(nomePlaca);
        UploadTask uploadTask = stRef.putBytes(bytesFotoCortada);
        // Registrar listeners para verificar o resultado ou gerenciar o estado do upload
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(SaidaActivity.this, "Erro ao fazer o upload da imagem", Toast.LENGTH_LONG).show();
            }
        });
        uploadTask.addOnSuccessListener(new SaidaUploadSuccessListener());
    }

    /**
     * Builds the client message and, with PDFs on, a PDF of the same record, then sends, shares or
     * opens them. Returns true only when WhatsAppSender.send reported success; the early exit,
     * runs that do not send, and errors before sending return false.
     */
    public final boolean enviarComprovante(boolean ignorarInternet) {

        boolean mensagemEnviadaCliente = false;

        try {

            if(AppSettings.habilitarPDF) {
                // One new PdfReport per call; every pdfReport call below is guarded by the same
                // flag.
                pdfReport = new PdfReport(this);
            }

            // Veículo agendado ainda não confirmado: envia a mensagem de agendamento
            if ((carro.isAgendado() && carro.isEnviarSMS() && btConfirmarEntrada.getVisibility() == View.VISIBLE)
                    || (carro.isAgendado() && AppSettings.habilitarPDF && btConfirmarEntrada.getVisibility() == View.VISIBLE)) {
                // Entry condition: scheduled, confirm button visible, and either messages allowed
                // for this record or PDFs enabled.
                Locale locale = new Locale("pt", "BR");
                Date dataAgenda = DateUtils.parseDateLoose(carro.getDataEntrada());
                String destinatario = "55" +carro.getCelularCliente();
                StringBuilder mensagemBuilder = new StringBuilder();
                mensagemBuilder.append("Olá, *" + carro.getNomeCliente() + "*! Tudo bem?\n\nO atendimento ao seu veículo está agendado para o dia "
                        + DateUtils.formatDate("dd/MM", dataAgenda) + " às " + DateUtils.formatDate("HH:mm", dataAgenda) + "hs.");
                if (AppSettings.habilitarPDF) {
                    // The document label and folder name here differ from those of the ticket path
                    // below, "Agendamento" against "Ticket de entrada".
                    pdfReport.setFileName(carro.getNomeCliente(), carro.getPlaca(), carro.getNumero(), "Agendamento-Segunda via");
                    pdfReport.createPdfFile("Agendamentos", true);
                    pdfReport.addHeader(true);
                    pdfReport.addEmptyLine();
                    pdfReport.addParagraph("Agendamento de veículo", 1, pdfReport.titleFont);
                    pdfReport.addEmptyLine();
                    pdfReport.addServiceOrderInfo(carro);
                    pdfReport.addEmptyLine();
                }
                // Price tags are stripped from the message text.
                String servicos = carro.getServicos().contains("<<")
                        ? carro.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "")
                        : carro.getServicos();
                mensagemBuilder.append("\n\nServiço(s) solicitado(s): " + servicos);
                mensagemBuilder.append(".\nValor em serviços: R$ " + String.format(locale, "%.2f", carro.getValorEmServicos()));
                if (AppSettings.habilitarPDF) {
                    pdfReport.addParagraph("Serviço(s) solicitado(s)", 0, pdfReport.labelFont);
                    pdfReport.addParagraph(carro.getServicos(), 0, pdfReport.bodyFont);
                    pdfReport.addEmptyLine();
                    pdfReport.addLabelValue("Valor em serviço(s)", pdfReport.labelFont, "R$ " + String.format(locale, "%.2f", carro.getValorEmServicos()), pdfReport.bodyFont);
                    pdfReport.addEmptyLine();
                }
                if(carro.getProdutosSelecionados() != null &&
                        !carro.getProdutosSelecionados().isEmpty()) {
                    mensagemBuilder.append("\n\nProduto(s) solicitado(s): " + carro.getProdutosSelecionados() +
                            ".\nValor em produtos: R$ " + String.format(locale, "%.2f", carro.getValorEmProdutos()));
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addParagraph("Produto(s) solicitado(s)", 0, pdfReport.labelFont);
                        pdfReport.addParagraph(carro.getProdutosSelecionados(), 0, pdfReport.bodyFont);
                        pdfReport.addEmptyLine();
                        pdfReport.addLabelValue("Valor em produto(s)", pdfReport.labelFont, "R$ " + String.format(locale, "%.2f", carro.getValorEmProdutos()), pdfReport.bodyFont);
                        pdfReport.addEmptyLine();
                    }
                }
                // The message shows a total only when products add value; the PDF always shows it.
                if(carro.getValorEmProdutos() > 0) {
                    mensagemBuilder.append("\n\nTotal: R$ " + String.format(locale, "%.2f", (carro.getValorEmServicos() + carro.getValorEmProdutos())));
                }
                if (AppSettings.habilitarPDF) {
                    pdfReport.addLabelValue("Total", pdfReport.totalFont, "R$ " + String.format(locale, "%.2f", (carro.getValorEmServicos() + carro.getValorEmProdutos())), pdfReport.bodyFont);
                    pdfReport.addEmptyLine();
                }
                // The model is named only when the model/colour setting is on and a model exists;
                // the number is always present.
                if (AppSettings.modeloCorVeiculo && carro.getModelo() != null && !carro.getModelo().isEmpty()) {
                    mensagemBuilder.append("\n\nModelo: " + carro.getModelo() + "\nNúmero: " + carro.getNumero());
                } else {
                    mensagemBuilder.append("\n\nNúmero: " + carro.getNumero());
                }
                if (AppSettings.habilitarPrisma && carro.getPrisma() != null && !carro.getPrisma().isEmpty()) {
                    mensagemBuilder.append("\nPrisma: " + carro.getPrisma());
                }
                // ImageUtils.highestDigit of the token string gives the figure shown; nothing is
                // added when it returns 0.
                if (AppSettings.habilitarTirarFotoAvarias && carro.getFotosAvarias() != null &&
                        !carro.getFotosAvarias().isEmpty()) {
                    int numero = ImageUtils.highestDigit(carro.getFotosAvarias());
                    if (numero > 0) {
                        mensagemBuilder.append("\nFoto(s) registrada(s): " + numero);
                    }
                }
                if (AppSettings.habilitarNomeCondutor && carro.getNomeCondutor() != null && !carro.getNomeCondutor().isEmpty()) {
                    mensagemBuilder.append("\nCondutor: " + carro.getNomeCondutor());
                }
                if (AppSettings.habilitarQuilometragem && carro.getQuilometragem() != null && !carro.getQuilometragem().isEmpty()) {
                    mensagemBuilder.append("\nQuilometragem: " + carro.getQuilometragem());
                }
                if(carro.getAvarias()!=null && !carro.getAvarias().isEmpty()) {
                    mensagemBuilder.append("\nAvaria(s): " + carro.getAvarias());
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addParagraph("Avarias", 0, pdfReport.labelFont);
                        pdfReport.addParagraph(carro.getAvarias(), 0, pdfReport.bodyFont);
                        pdfReport.addEmptyLine();
                    }
                }
                if (carro.getObservacoes() != null && !carro.getObservacoes().isEmpty()) {
                    mensagemBuilder.append("\nObservações: " + carro.getObservacoes());
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addParagraph("Observações", 0, pdfReport.labelFont);
                        pdfReport.addParagraph(carro.getObservacoes(), 0, pdfReport.bodyFont);
                        pdfReport.addEmptyLine();
                    }
                }
                // The configurable entry-receipt text goes in both outputs, in footer style in the
                // PDF.
                if(AppSettings.msgReciboEntrada != null && !AppSettings.msgReciboEntrada.isEmpty()) {
                    mensagemBuilder.append("\n\n" + AppSettings.msgReciboEntrada);
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addParagraph(AppSettings.msgReciboEntrada, 0, pdfReport.footerFont);
                        pdfReport.addEmptyLine();
                    }
                }
                mensagemBuilder.append("\n\nObrigado!\n*");
                if (AppSettings.nomeFantasia != null) {
                    mensagemBuilder.append(AppSettings.nomeFantasia + "*");
                }
                // Sending requires messages for this record, the schedule still unconfirmed and
                // ignorarInternet false; with only PDFs enabled this branch builds the PDF without
                // sending.
                if (carro.isAgendado() && carro.isEnviarSMS() && btConfirmarEntrada.getVisibility() == View.VISIBLE && !ignorarInternet) {
                    mensagemEnviadaCliente = WhatsAppSender.send(destinatario, mensagemBuilder.toString(), this);
                    if(mensagemEnviadaCliente) {
                        Toast.makeText(SaidaActivity.this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SaidaActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Nothing to produce when neither WhatsApp for this record nor PDF is enabled, so
                // the method ends without building anything.
                if (!(carro.isEnviarSMS() && AppSettings.habilitarMensagemWhatsApp) && !AppSettings.habilitarPDF) {
                    return false;
                }
                Locale locale = new Locale("pt", "BR");
                // The QR code from number and plate is saved through ImageUtils and placed as a
                // small image in the PDF; the WhatsApp toast later reminds the user to attach it
                // by hand.
                Bitmap bmp = QrCodeFactory.generateQrCode(carro.getNumero(), carro.getPlaca());
                ImageUtils.saveQrCodeImage(bmp, carro.getNumero(), carro.getPlaca(), this);
                if (AppSettings.habilitarPDF) {
                    pdfReport.setFileName(carro.getNomeCliente(), carro.getPlaca(), carro.getNumero(), "Ticket de entrada-Segunda via");
                    pdfReport.createPdfFile("Tickets de entrada", true);
                    pdfReport.addHeader(true);
                    pdfReport.addEmptyLine();
                    pdfReport.addParagraph("Ticket de entrada", 1, pdfReport.titleFont);
                    pdfReport.addEmptyLine();
                    pdfReport.addSmallImage(bmp);
                    pdfReport.addServiceOrderInfo(carro);
                    pdfReport.addEmptyLine();
                    // Photo section only when slot 1 was captured during this session.
                    if (bitmapAvaria1 != null) {
                        pdfReport.addParagraph("Imagens", 1, pdfReport.subtitleFont);
                        pdfReport.addPhotosFromBitmaps(bitmapAvaria1, bitmapAvaria2, bitmapAvaria3, bitmapAvaria4, bitmapAvaria5, bitmapAvaria6);
                        pdfReport.addEmptyLine();
                    }
                }
                String destinatario = "55" +carro.getCelularCliente();
                StringBuilder mensagemBuilder = new StringBuilder();
                mensagemBuilder.append("Olá, *" + carro.getNomeCliente() + "*! Tudo bem?\n\nAtendimento ao veículo de placa "
                        + carro.getPlaca() + " registrado com sucesso.");
                // substring(0,5) keeps the first five characters, so "dd/MM/yyyy" becomes "dd/MM"
                // and "HH:mm:ss" becomes "HH:mm"; both strings need at least five characters.
                if (AppSettings.habilitarPrevisaoEntrega && carro.getHoraPrevisaoEntrega() != null &&
                        !carro.getHoraPrevisaoEntrega().isEmpty()) {
                    mensagemBuilder.append("\n\nPrevisão de entrega: " + carro.getDataPrevisaoEntrega().substring(0,5) +
                            " - " + carro.getHoraPrevisaoEntrega().substring(0,5));
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addLabelValue("Previsão de entrega", pdfReport.labelFont,
                                carro.getDataPrevisaoEntrega().substring(0,5) + " - " + carro.getHoraPrevisaoEntrega().substring(0,5), pdfReport.bodyFont);
                        pdfReport.addEmptyLine();
                    }

                    // Both arms of the forecast test repeat the same services output; the
                    // price-tag stripping applies to message and PDF alike.
                    if(carro.getServicos().contains("<<")) {
                        mensagemBuilder.append("\n\nServiço(s) solicitado(s): " + carro.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                        if (AppSettings.habilitarPDF) {
                            pdfReport.addParagraph("Serviço(s) solicitado(s)", 0, pdfReport.labelFont);
                            pdfReport.addParagraph(carro.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""), 0, pdfReport.bodyFont);
                        }
                    } else {
                        mensagemBuilder.append("\n\nServiço(s) solicitado(s): " + carro.getServicos());
                        if (AppSettings.habilitarPDF) {
                            pdfReport.addParagraph("Serviço(s) solicitado(s)", 0, pdfReport.labelFont);
                            pdfReport.addParagraph(carro.getServicos(), 0, pdfReport.bodyFont);
                        }
                    }
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addEmptyLine();
                    }
                } else {
                    if(carro.getServicos().contains("<<")) {
                        mensagemBuilder.append("\n\nServiço(s) solicitado(s): " + carro.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                        if (AppSettings.habilitarPDF) {
                            pdfReport.addParagraph("Serviço(s) solicitado(s)", 0, pdfReport.labelFont);
                            pdfReport.addParagraph(carro.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""), 0, pdfReport.bodyFont);
                        }
                    } else {
                        mensagemBuilder.append("\n\nServiço(s) solicitado(s): " + carro.getServicos());
                        if (AppSettings.habilitarPDF) {
                            pdfReport.addParagraph("Serviço(s) solicitado(s)", 0, pdfReport.labelFont);
                            pdfReport.addParagraph(carro.getServicos(), 0, pdfReport.bodyFont);
                        }
                    }
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addEmptyLine();
                    }
                }
                // The services value opens with ".\n", which also closes the services sentence.
                mensagemBuilder.append(".\nValor em serviços: R$ " + String.format(locale, "%.2f", carro.getValorEmServicos()));
                if (AppSettings.habilitarPDF) {
                    pdfReport.addLabelValue("Valor em serviço(s)", pdfReport.labelFont, "R$ " + String.format(locale, "%.2f", carro.getValorEmServicos()), pdfReport.bodyFont);
                    pdfReport.addEmptyLine();
                }
                if(carro.getProdutosSelecionados() != null &&
                        !carro.getProdutosSelecionados().isEmpty()) {
                    mensagemBuilder.append("\n\nProduto(s) solicitado(s): " + carro.getProdutosSelecionados() +
                            ".\nValor em produtos: R$ " + String.format(locale, "%.2f", carro.getValorEmProdutos()));
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addParagraph("Produto(s) solicitado(s)", 0, pdfReport.labelFont);
                        pdfReport.addParagraph(carro.getProdutosSelecionados(), 0, pdfReport.bodyFont);
                        pdfReport.addEmptyLine();
                        pdfReport.addLabelValue("Valor em produto(s)", pdfReport.labelFont, "R$ " + String.format(locale, "%.2f", carro.getValorEmProdutos()), pdfReport.bodyFont);
                        pdfReport.addEmptyLine();
                    }
                }
                if(carro.getValorEmProdutos() > 0) {
                    mensagemBuilder.append("\n\nTotal: R$ " + String.format(locale, "%.2f", (carro.getValorEmServicos() + carro.getValorEmProdutos())));
                }
                if (AppSettings.habilitarPDF) {
                    pdfReport.addLabelValue("Total", pdfReport.totalFont, "R$ " + String.format(locale, "%.2f", (carro.getValorEmServicos() + carro.getValorEmProdutos())), pdfReport.bodyFont);
                    pdfReport.addEmptyLine();
                }
                if(AppSettings.modeloCorVeiculo && carro.getModelo() != null && !carro.getModelo().isEmpty()) {
                    mensagemBuilder.append("\n\nModelo: " + carro.getModelo() + "\nNúmero: " + carro.getNumero());
                } else {
                    mensagemBuilder.append("\n\nNúmero: " + carro.getNumero());
                }
                if (AppSettings.habilitarPrisma && carro.getPrisma() != null && !carro.getPrisma().isEmpty()) {
                    mensagemBuilder.append("\nPrisma: " + carro.getPrisma());
                }
                if (AppSettings.habilitarTirarFotoAvarias && carro.getFotosAvarias() != null &&
                        !carro.getFotosAvarias().isEmpty()) {
                    int numero = ImageUtils.highestDigit(carro.getFotosAvarias());
                    if (numero > 0) {
                        mensagemBuilder.append("\nFoto(s) registrada(s): " + numero);
                    }
                }
                if (AppSettings.habilitarNomeCondutor && carro.getNomeCondutor() != null && !carro.getNomeCondutor().isEmpty()) {
                    mensagemBuilder.append("\nCondutor: " + carro.getNomeCondutor());
                }
                if (AppSettings.habilitarQuilometragem && carro.getQuilometragem() != null && !carro.getQuilometragem().isEmpty()) {
                    mensagemBuilder.append("\nQuilometragem: " + carro.getQuilometragem());
                }
                if(carro.getAvarias()!=null && !carro.getAvarias().isEmpty()) {
                    mensagemBuilder.append("\nAvaria(s): " + carro.getAvarias());
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addParagraph("Avarias", 0, pdfReport.labelFont);
                        pdfReport.addParagraph(carro.getAvarias(), 0, pdfReport.bodyFont);
                        pdfReport.addEmptyLine();
                    }
                }
                if(carro.getObservacoes() != null && !carro.getObservacoes().isEmpty()) {
                    mensagemBuilder.append("\nObs: " + carro.getObservacoes());
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addParagraph("Observações", 0, pdfReport.labelFont);
                        pdfReport.addParagraph(carro.getObservacoes(), 0, pdfReport.bodyFont);
                        pdfReport.addEmptyLine();
                    }
                }
                // The visit count against PromotionConfig.numeroAcessos picks the line. With 10: 7
                // shows only the count; 10 with the promoted service says the next reward is free;
                // 10 without it says the client has one free; 11 or more with the reward service
                // in this order says this one is free, otherwise that one is due.
                if (PromotionConfig.ativo) {
                    int numero = carro.getNumeroAcessos();
                    mensagemBuilder.append("\n\n  *>> Promoção <<*  ");
                    String mensagemPromocional = "A cada *" + PromotionConfig.numeroAcessos + "* serviço(s) do tipo: " + PromotionConfig.servicoPromocao + ", você ganha *01* " + PromotionConfig.servicoBrinde + "!";
                    mensagemBuilder.append("\n" + mensagemPromocional);
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addParagraph("Promoção", 1, pdfReport.titleFont);
                        // Asterisks are WhatsApp bold markers, so they are removed for the PDF.
                        pdfReport.addParagraph(mensagemPromocional.replaceAll("\\*", ""), 0, pdfReport.bodyFont);
                    }

                    if (numero <= PromotionConfig.numeroAcessos) {
                        mensagemBuilder.append("\nNúmero de serviços: " + numero);
                        if (AppSettings.habilitarPDF) {
                            pdfReport.addParagraph("Número de serviços: " + numero, 0, pdfReport.labelFont);
                        }
                        if (numero == PromotionConfig.numeroAcessos) {
                            if (carro.getServicos().contains(PromotionConfig.servicoPromocao)) {
                                mensagemBuilder.append("\n** Parabéns! Próximo(a) " + PromotionConfig.servicoBrinde + " será por nossa conta! **");
                                if (AppSettings.habilitarPDF) {
                                    pdfReport.addParagraph("Parabéns! Próximo(a) " + PromotionConfig.servicoBrinde + " será por nossa conta!", 1, pdfReport.labelFont);
                                }
                            } else {
                                mensagemBuilder.append("\n** Você tem direito a 01 " + PromotionConfig.servicoBrinde + " de graça. **");
                                if (AppSettings.habilitarPDF) {
                                    pdfReport.addParagraph("Você tem direito a 01 " + PromotionConfig.servicoBrinde + "  de graça.", 1, pdfReport.labelFont);
                                }
                            }
                        }
                    } else {
                        mensagemBuilder.append("\nNúmero de serviços: " + numero);
                        if (AppSettings.habilitarPDF) {
                            pdfReport.addParagraph("Número de serviços: " + numero, 0, pdfReport.labelFont);
                        }
                        if (carro.getServicos().contains(PromotionConfig.servicoBrinde)) {
                            mensagemBuilder.append("\n** Desta vez o(a) " + PromotionConfig.servicoBrinde + " é por nossa conta! **");
                            if (AppSettings.habilitarPDF) {
                                pdfReport.addParagraph("Desta vez o(a) " + PromotionConfig.servicoBrinde + " é por nossa conta!", 1, pdfReport.labelFont);
                            }
                        } else {
                            mensagemBuilder.append("\n** Você tem direito a 01 " + PromotionConfig.servicoBrinde + " de graça. **");
                            if (AppSettings.habilitarPDF) {
                                pdfReport.addParagraph("Você tem direito a 01 " + PromotionConfig.servicoBrinde + " de graça.", 1, pdfReport.labelFont);
                            }
                        }
                    }
                }
                // An extra blank line precedes the receipt text in the PDF on this path only.
                if(AppSettings.msgReciboEntrada != null && !AppSettings.msgReciboEntrada.isEmpty()) {
                    mensagemBuilder.append("\n\n" + AppSettings.msgReciboEntrada);
                    if (AppSettings.habilitarPDF) {
                        pdfReport.addEmptyLine();
                        pdfReport.addParagraph(AppSettings.msgReciboEntrada, 0, pdfReport.footerFont);
                        pdfReport.addEmptyLine();
                    }
                }
                mensagemBuilder.append("\n\nObrigado!\n*");
                if (AppSettings.nomeFantasia != null) {
                    mensagemBuilder.append(AppSettings.nomeFantasia + "*");
                }
                // ignorarInternet true, the PDF-button path, suppresses the send; the second toast
                // reminds that the QR image is not attached automatically.
                if (carro.isEnviarSMS() && AppSettings.habilitarMensagemWhatsApp && !ignorarInternet) {
                    mensagemEnviadaCliente = WhatsAppSender.send(destinatario, mensagemBuilder.toString(), this);
                    if(mensagemEnviadaCliente) {
                        Toast.makeText(SaidaActivity.this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                        Toast.makeText(SaidaActivity.this, "Lembre-se de adicionar o código QR à mensagem", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SaidaActivity.this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // The PDF is finalized on both paths. It is opened in the viewer only for the PDF
            // button path (ignorarInternet). The second-copy path shares it when no printer is set.
            if(AppSettings.habilitarPDF) {
                pdfReport.finish(true);
                if(!AppSettings.configurouImpressora && !ignorarInternet) {
                    pdfReport.sharePdf();
                }
                if(ignorarInternet) {
                    Intent intent = new Intent(SaidaActivity.this,PdfViewerActivity.class);
                    intent.putExtra("file", pdfReport.getFilePath());
                    startActivity(intent);
                }
            }
            return mensagemEnviadaCliente;
        } catch (DocumentException | IOException ex) {
            ex.printStackTrace();
            return mensagemEnviadaCliente;
        }
    }

    /**
     * Finds the spinner position of a stored employee name by linear search of
     * AppState.pendingPermissions, returning 0 for null or no match; list [prompt, X, Y] and name
     * Y give 2. With an empty list it also hides the spinner and shows the name as text, so
     * spinnerFuncionarios and tvFuncionario must already be found.
     */
    public final int indiceFuncionario(String nomeFuncionario) {

        if(nomeFuncionario == null) {
            return 0;
        } else {
            if(AppState.pendingPermissions.size() == 0) {
                spinnerFuncionarios.setVisibility(View.INVISIBLE);
                tvFuncionario.setVisibility(View.VISIBLE);
                tvFuncionario.setText(nomeFuncionario);
                return 0;
            } else {
                int indice = 0;
                // Stops at the first equal entry, so duplicate names resolve to the lower
                // position; reaching the list size means no match.
                while (!nomeFuncionario.equals(AppState.pendingPermissions.get(indice))) {
                indice++;
                if (indice == AppState.pendingPermissions.size()) {
                    return 0;
                }
            }
                return indice;
            }
        }
    }

    /**
     * Divides both sides by 8 on API 25 and below, by 12 there when the device string contains
     * "moto", and by 4 on newer APIs, with filtering. So 4000x3000 becomes 500x375, 333x250 or
     * 1000x750; integer division drops remainders.
     */
    public final Bitmap reduzirBitmap(Bitmap bitmap) {
        if(Build.VERSION.SDK_INT <= 25) {
            if(!modeloAparelho.contains("moto")) {
                return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8, bitmap.getHeight() / 8, true);
            }
            return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 12, bitmap.getHeight() / 12, true);
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true);
    }

    /**
     * Reads the EXIF orientation of the file at caminhoFoto, so the bitmap must come from that
     * file. ROTATE_90 and ROTATE_180 rotate the image; any other value, ROTATE_270 and flips
     * included, applies no rotation.
     */
    public final Bitmap corrigirOrientacao(Bitmap bitmap) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(caminhoFoto);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int rotacao = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
        Matrix matrix = new Matrix();
        switch (rotacao) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            default: break;
        }
        // The matrix is applied with filtering; a 90-degree turn swaps the sides, so 1000x750
        // comes back as 750x1000.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                String servicosSelecionados = data.getStringExtra("servicosSelecionados");
                double valorPequeno = data.getDoubleExtra("valorPequeno", 0);
                double valorIntermediario = data.getDoubleExtra("valorIntermediario", 0);
                double valorGrande = data.getDoubleExtra("valorGrande", 0);
                double valorSUV = data.getDoubleExtra("valorSUV", 0);
                double valorMoto = data.getDoubleExtra("valorMoto", 0);
                double valorPickup = data.getDoubleExtra("valorPickup",0);
                double custoPequeno = data.getDoubleExtra("custoPequeno", 0);
                double custoIntermediario = data.getDoubleExtra("custoIntermediario", 0);
                double custoGrande = data.getDoubleExtra("custoGrande", 0);
                double custoSUV = data.getDoubleExtra("custoSUV", 0);
                double custoMoto = data.getDoubleExtra("custoMoto", 0);
                double custoPickup = data.getDoubleExtra("custoPickup", 0);
                // Only a changed services string updates the record. The value and cost pair comes
                // from the extras for this record's size; a size not listed keeps the old amounts
                // but takes the new services.
                if (!servicosSelecionados.equals(carro.getServicos())) {
                    carro.setServicos(servicosSelecionados);
                    if(carro.getTamanho().equals("Pequeno")) {
                        carro.setValorEmServicos(valorPequeno);
                        carro.setCustoEmServicos(custoPequeno);
                    } else if(carro.getTamanho().equals("Intermediario")) {
                        carro.setValorEmServicos(valorIntermediario);
                        carro.setCustoEmServicos(custoIntermediario);
                    } else if(carro.getTamanho().equals("Grande")) {
                        carro.setValorEmServicos(valorGrande);
                        carro.setCustoEmServicos(custoGrande);
                    } else if(carro.getTamanho().equals("SUV")) {
                        carro.setValorEmServicos(valorSUV);
                        carro.setCustoEmServicos(custoSUV);
                    } else if(carro.getTamanho().equals("Moto")) {
                        carro.setValorEmServicos(valorMoto);
                        carro.setCustoEmServicos(custoMoto);
                    } else if(carro.getTamanho().equals("Pickup")) {
                        carro.setValorEmServicos(valorPickup);
                        carro.setCustoEmServicos(custoPickup);
                    }
                    // The total is recomputed only in memory; just services, value and cost are
                    // written to the database here.
                    carro.setValorTotal((carro.getValorEmServicos() + carro.getValorEmProdutos()));
                    DatabaseReference ref = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
                    VehiclePathHelper.vehiclePath(carro, ref.child("patio"),"servicos").setValue(carro.getServicos());
                    VehiclePathHelper.vehiclePath(carro, ref.child("patio"),"valorEmServicos").setValue(carro.getValorEmServicos());
                    VehiclePathHelper.vehiclePath(carro, ref.child("patio"),"custoEmServicos").setValue(carro.getCustoEmServicos());

                    // An empty selection shows "Sem serviço"; otherwise the price tags are
                    // stripped as on load.
                    if (servicosSelecionados.equals("")) {
                        tvServicos.setText("Sem serviço");
                    } else {
                        if(carro.getServicos().contains("<<")) {
                            tvServicos.setText(carro.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                        } else {
                            tvServicos.setText(carro.getServicos());
                        }
                    }
                    tvValorServicos.setText(String.format(locale, "%.2f", carro.getValorEmServicos()));
                    tvTotal.setText("R$ " + String.format(locale, "%.2f", (carro.getValorEmServicos() + carro.getValorEmProdutos())));
                }
            }
        } else if (requestCode == 400) {
            if (resultCode  == RESULT_OK) {
                // The products result replaces selection, value and cost in the fields and in
                // carro, writes all three and refreshes the totals. An empty selection shows a
                // placeholder and "0,00".
                produtosSelecionados = data.getStringExtra("produtosSelecionados");
                valorEmProdutos = data.getDoubleExtra("valorEmProdutos", 0);
                custoEmProdutos = data.getDoubleExtra("custoEmProdutos", 0);
                carro.setProdutosSelecionados(produtosSelecionados);
                carro.setValorEmProdutos(valorEmProdutos);
                carro.setCustoEmProdutos(custoEmProdutos);
                carro.setValorTotal((carro.getValorEmServicos() + carro.getValorEmProdutos()));
                VehiclePathHelper.vehiclePath(carro, bancoDados.referencia.child("patio"),"produtosSelecionados").setValue(carro.getProdutosSelecionados());
                VehiclePathHelper.vehiclePath(carro, bancoDados.referencia.child("patio"),"valorEmProdutos").setValue(carro.getValorEmProdutos());
                VehiclePathHelper.vehiclePath(carro, bancoDados.referencia.child("patio"),"custoEmProdutos").setValue(carro.getCustoEmProdutos());

                if (produtosSelecionados.equals("")) {
                    tvProdutosSelecionados.setText("Nenhum produto selecionado");
                    tvValorProdutosSelecionados.setText("0,00");
                } else{
                    tvProdutosSelecionados.setText(produtosSelecionados);
                    tvValorProdutosSelecionados.setText(String.format(locale, "%.2f", valorEmProdutos));
                }
                tvTotal.setText("R$ " + String.format(locale, "%.2f", (carro.getValorEmServicos() + carro.getValorEmProdutos())));
            }
        } else if (requestCode == 200 && resultCode  == RESULT_OK) {
            // Entry capture: the full file is decoded; if decoding fails nothing else happens and
            // no crop starts.
            bitmapFoto = BitmapFactory.decodeFile(caminhoFoto);
            if(bitmapFoto != null) {

                // Either side at 2000 px or more triggers reduzirBitmap, so 4000x3000 on a newer
                // API becomes 1000x750 while 1999x1999 is left as is.
                if(bitmapFoto.getWidth() >= 2000 || bitmapFoto.getHeight() >= 2000){
                    bitmapFoto = reduzirBitmap(bitmapFoto);
                }
                // EXIF rotation is skipped on devices whose model/manufacturer string contains
                // "moto".
                if(!modeloAparelho.contains("moto")) {
                    bitmapFoto = corrigirOrientacao(bitmapFoto);
                }

                ivFotoCarro.setImageBitmap(bitmapFoto);
                try {
                    // The crop screen gets only the file path, with no "fotoAvaria" extra, which
                    // makes its result count as the entry photo.
                    Intent intent = new Intent(this, CortarImagemActivity.class);
                    intent.putExtra("file",caminhoFoto);
                    startActivityForResult(intent, 300);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == 300) {
            if(resultCode  == RESULT_OK) {
                try {
                    Bundle extras = data.getExtras();
                    // A null "fotoAvaria" means the entry photo. The words "um" to "seis", "três"
                    // with its accent, must match exactly what the damage-capture branch sends.
                    String fotoAvaria = extras.getString("fotoAvaria");
                    bytesFotoCortada = extras.getByteArray("fotoCortada");
                    Bitmap fotoCortada = BitmapFactory.decodeByteArray(bytesFotoCortada, 0, bytesFotoCortada.length);
                    if (fotoCortada != null) {
                        if (fotoAvaria == null) {
                            DatabaseReference ref = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
                            // Entry photo: the fotoEntrada flag is set in the database and on the
                            // record, the crop is shown and the bytes go up under the
                            // number-dash-plate key.
                            ref.child("patio").child(carro.getPlaca()).child("/fotoEntrada").setValue(Boolean.TRUE);
                            carro.setFotoEntrada(true);
                            bitmapFoto = fotoCortada;
                            ivFotoCarro.setImageBitmap(fotoCortada);
                            uploadFotoEntrada(carro.getNumero(), carro.getPlaca(), bytesFotoCortada);
                        } else if (fotoAvaria.equals("um")) {
                            fotoAvaria1.setImageBitmap(fotoCortada);
                            bitmapAvaria1 = fotoCortada;
                            uploadFotoAvaria(carro.getNumero(), carro.getPlaca(), 1, bytesFotoCortada);
                            // Each damage slot shows the crop, keeps it for the PDF, uploads it
                            // and appends its "n;" token before saving the list; retaking a slot
                            // appends the same token again.
                            carro.setFotosAvarias(carro.getFotosAvarias().concat("1;"));
                            bancoDados.atualizarFotosAvarias(carro.getPlaca(), carro.getFotosAvarias());
                        } else if (fotoAvaria.equals("dois")) {
                            fotoAvaria2.setImageBitmap(fotoCortada);
                            bitmapAvaria2 = fotoCortada;
                            uploadFotoAvaria(carro.getNumero(), carro.getPlaca(), 2, bytesFotoCortada);
                            carro.setFotosAvarias(carro.getFotosAvarias().concat("2;"));
                            bancoDados.atualizarFotosAvarias(carro.getPlaca(), carro.getFotosAvarias());
                        } else if (fotoAvaria.equals("três")) {
                            fotoAvaria3.setImageBitmap(fotoCortada);
                            bitmapAvaria3 = fotoCortada;
                            uploadFotoAvaria(carro.getNumero(), carro.getPlaca(), 3, bytesFotoCortada);
                            carro.setFotosAvarias(carro.getFotosAvarias().concat("3;"));
                            bancoDados.atualizarFotosAvarias(carro.getPlaca(), carro.getFotosAvarias());
                        } else if (fotoAvaria.equals("quatro")) {
                            fotoAvaria4.setImageBitmap(fotoCortada);
                            bitmapAvaria4 = fotoCortada;
                            uploadFotoAvaria(carro.getNumero(), carro.getPlaca(), 4, bytesFotoCortada);
                            carro.setFotosAvarias(carro.getFotosAvarias().concat("4;"));
                            bancoDados.atualizarFotosAvarias(carro.getPlaca(), carro.getFotosAvarias());
                        } else if (fotoAvaria.equals("cinco")) {
                            fotoAvaria5.setImageBitmap(fotoCortada);
                            bitmapAvaria5 = fotoCortada;
                            uploadFotoAvaria(carro.getNumero(), carro.getPlaca(), 5, bytesFotoCortada);
                            carro.setFotosAvarias(carro.getFotosAvarias().concat("5;"));
                            bancoDados.atualizarFotosAvarias(carro.getPlaca(), carro.getFotosAvarias());
                        } else if (fotoAvaria.equals("seis")) {
                            fotoAvaria6.setImageBitmap(fotoCortada);
                            bitmapAvaria6 = fotoCortada;
                            uploadFotoAvaria(carro.getNumero(), carro.getPlaca(), 6, bytesFotoCortada);
                            carro.setFotosAvarias(carro.getFotosAvarias().concat("6;"));
                            bancoDados.atualizarFotosAvarias(carro.getPlaca(), carro.getFotosAvarias());
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, such as missing extras or undecodable bytes, clears the
                    // entry-photo state, resets its image and shows a toast.
                    bitmapFoto = null;
                    bytesFotoCortada = null;
                    ivFotoCarro.setImageResource(R.drawable.sem_foto_fundo_branco);
                    Toast.makeText(SaidaActivity.this, "Problema ao tirar foto", Toast.LENGTH_SHORT).show();
                }
            }
        } else if((requestCode == 401 || requestCode == 402 || requestCode == 403 ||
                requestCode == 404 || requestCode == 405 || requestCode == 406) && resultCode  == RESULT_OK){
            // Damage capture: the same decode, downscale and rotation as the entry photo, then the
            // preview goes to the slot for its code, 401 to slot 1 through 406 to slot 6.
            Bitmap fotoAvaria = BitmapFactory.decodeFile(caminhoFoto);
            if (fotoAvaria != null) {

                if(fotoAvaria.getWidth() >= 2000 || fotoAvaria.getHeight() >= 2000) {
                    fotoAvaria = reduzirBitmap(fotoAvaria);
                }

                if(!modeloAparelho.contains("moto")) {
                    fotoAvaria = corrigirOrientacao(fotoAvaria);
                }

                String um = null;
                if (requestCode == 401) {
                    fotoAvaria1.setImageBitmap(fotoAvaria);
                    um = "um";
                } else if (requestCode == 402) {
                    fotoAvaria2.setImageBitmap(fotoAvaria);
                    um = "dois";
                } else if (requestCode == 403) {
                    fotoAvaria3.setImageBitmap(fotoAvaria);
                    um = "três";
                } else if (requestCode == 404) {
                    fotoAvaria4.setImageBitmap(fotoAvaria);
                    um = "quatro";
                } else if (requestCode == 405) {
                    fotoAvaria5.setImageBitmap(fotoAvaria);
                    um = "cinco";
                } else if (requestCode == 406) {
                    fotoAvaria6.setImageBitmap(fotoAvaria);
                    um = "seis";
                }
                try {
                    Intent intent = new Intent(this, CortarImagemActivity.class);
                    intent.putExtra("file", caminhoFoto);
                    // The slot word passes through the crop screen and comes back with code 300.
                    intent.putExtra("fotoAvaria", um);
                    startActivityForResult(intent, 300);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Removes the prism listener added in onCreate when one was registered, so database
        // updates stop reaching this screen.
        if (AppSettings.habilitarPrisma && prismaListener != null) {
            prismasRef.removeEventListener(prismaListener);
        }
    }

    /**
     * Hides the exit time and duration rows and adds the date/time picker block. reagendar true is
     * a reschedule, where each pick calls reagendarVeiculo; false sets a manual exit time for
     * payment.
     */
    public final void mostrarAgendamento(boolean reagendar) {

        tvHoraSaida.setVisibility(View.INVISIBLE);
        tvDataSaida.setVisibility(View.INVISIBLE);
        tvDuracao.setVisibility(View.INVISIBLE);
        tvDescricaoPermanencia.setVisibility(View.INVISIBLE);
        tvDescricaoDataSaida.setVisibility(View.INVISIBLE);
        tvDescricaoHoraSaida.setVisibility(View.INVISIBLE);
        // The block and its listeners are created only on the first call, so they keep the
        // reagendar value of that call.
        if(viewAgendamento == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewAgendamento = inflater.inflate(R.layout.layout_agendar_cliente, null);
            parentLinearLayout.addView(viewAgendamento, parentLinearLayout.getChildCount() - 1);
            ibDefinirData = (ImageButton) findViewById(R.id.ib_definir_data);
            ibDefinirHorario = (ImageButton) findViewById(R.id.ib_definir_horario);
            tvDataAgendamento = (TextView) findViewById(R.id.tv_data_agendamento);
            tvHoraAgendamento = (TextView) findViewById(R.id.tv_hora_agendamento);
            TextView descricaoAgenda = (TextView) findViewById(R.id.tv_descricao_agenda_previsao);
            if (reagendar) {
                descricaoAgenda.setText("Data/Hora agendada");
                Toast.makeText(this, "Informas as novas data e hora do agendamento", Toast.LENGTH_LONG).show();
            } else {
                descricaoAgenda.setText("Data/Hora de saída");
            }
            // Date and time can be picked from the icon or from the text itself; both open pickers
            // preset to now.
            ibDefinirData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    // The picker uses the dateSetListener field as it stands when clicked, so
                    // assigning that field further down still works.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            SaidaActivity.this, dateSetListener, year, month, day
                    );
                    datePickerDialog.setTitle("Selecione a data");
                    datePickerDialog.show();
                }
            });
            dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months start at 0; the month goes through DateUtils.monthTwoDigit
                    // rather than being formatted directly.
                    String dayString = DateUtils.twoDigit(day);
                    String monthString = DateUtils.monthTwoDigit(month);
                    String date = dayString + "/" + monthString + "/" + year;
                    tvDataAgendamento.setText(date);
                    // For a reschedule each pick tries to save; reagendarVeiculo waits until both
                    // fields have left their placeholders.
                    if (reagendar) {
                        reagendarVeiculo(SaidaActivity.this);
                    }
                }
            };
            tvDataAgendamento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(
                            SaidaActivity.this, dateSetListener, year, month, day
                    );
                    datePickerDialog.setTitle("Selecione a data");
                    datePickerDialog.show();
                }
            });
            ibDefinirHorario.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar cal = Calendar.getInstance();
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    TimePickerDialog timePickerDialog = new TimePickerDialog(
                            SaidaActivity.this, timeSetListener, hour, minute, true
                    );
                    timePickerDialog.setTitle("Selecione a hora");
                    timePickerDialog.show();
                }
            });
            tvHoraAgendamento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar cal = Calendar.getInstance();
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    TimePickerDialog timePickerDialog = new TimePickerDialog(
                            SaidaActivity.this, timeSetListener, hour, minute, true
                    );
                    timePickerDialog.setTitle("Selecione a hora");
                    timePickerDialog.show();
                }
            });
            timeSetListener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int min) {
                    // Pads to two digits and fixes seconds at 00, so 9 and 5 become "09:05:00",
                    // the form the "dd/MM/yyyy HH:mm:ss" parse expects.
                    String hourString = "" + hour;
                    String minString = "" + min;
                    if (hourString.length() == 1) {
                        hourString = "0" + hourString;
                    }
                    if (minString.length() == 1) {
                        minString = "0" + minString;
                    }
                    String time = hourString + ":" + minString + ":00";
                    tvHoraAgendamento.setText(time);
                    if (reagendar) {
                        reagendarVeiculo(SaidaActivity.this);
                    }
                }
            };
        }
    }

    /**
     * Saves a new schedule once both date and time are set; otherwise asks for the missing one,
     * the date first.
     */
    public static void reagendarVeiculo(SaidaActivity saidaActivity) {
        if (!saidaActivity.tvDataAgendamento.getText().toString().equals("Data") &&
                !saidaActivity.tvHoraAgendamento.getText().toString().equals("Hora")) {

            DatabaseReference ref = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel);
            Date data = DateUtils.parseDateWithPattern("dd/MM/yyyy HH:mm:ss", saidaActivity.tvDataAgendamento.getText().toString() + " " +
                    saidaActivity.tvHoraAgendamento.getText().toString());

            String placa = saidaActivity.carro.getPlaca();
            String diaEntrada = saidaActivity.tvDataAgendamento.getText().toString();
            // yyyyMMddHHmmss sorts in time order as plain text; a schedule at 14:30:00 ends in
            // "143000" after the date digits.
            ref.child("patio").child(placa).child("dataOrdenacao").setValue(DateUtils.formatDate("yyyyMMddHHmmss",data));
            ref.child("patio").child(placa).child("diaEntrada").setValue(diaEntrada);
            // horaEntrada is written as the Date object itself. The record's entry date becomes
            // Date.toString(), the text that later parseDateLoose calls on getDataEntrada()
            // receive.
            ref.child("patio").child(placa).child("horaEntrada").setValue(data);

            saidaActivity.carro.setDataEntrada(data.toString());
            Toast.makeText(saidaActivity, "Veículo reagendado", Toast.LENGTH_SHORT).show();
            // Removes the picker block, enables confirmation again and copies the new date and
            // time into the entry labels.
            saidaActivity.parentLinearLayout.removeView(saidaActivity.viewAgendamento);
            saidaActivity.btConfirmarEntrada.setEnabled(true);
            saidaActivity.tvDataEntrada.setText(saidaActivity.tvDataAgendamento.getText().toString());
            saidaActivity.tvHoraEntrada.setText(saidaActivity.tvHoraAgendamento.getText().toString());
        } else if(saidaActivity.tvDataAgendamento.getText().toString().equals("Data")) {
            Toast.makeText(saidaActivity, "Informe a data do novo agendamento", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(saidaActivity, "Informe o horário do novo agendamento", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps the colour names of the catalogue to drawables by exact, case-sensitive match; "Sem
     * cor" and any unknown name return 0, which onCreate treats as no image.
     */
    public final int getCorResource(String cor) {

        switch (cor) {
            case "Branco":
                return R.drawable.branco;
            case "Cinza":
                return R.drawable.cinza;
            case "Cinza escuro":
                return R.drawable.cinza_escuro;
            case "Preto":
                return R.drawable.preto;
            case "Vermelho":
                return R.drawable.vermelho;
            case "Amarelo":
                return R.drawable.amarelo;
            case "Azul":
                return R.drawable.azul;
            case "Verde":
                return R.drawable.verde;
            case "Laranja":
                return R.drawable.laranja;
            case "Rosa":
                return R.drawable.rosa;
            default:
                return 0;
        }
    }
}

package com.mellatra.meulavajato.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.carwash.BluetoothPrinter;
import app.carwash.CartHolder;
import app.carwash.HistoryKeys;
import app.carwash.PdfReport;
import app.carwash.ReceiptPrinter;
import com.mellatra.meulavajato.R;
import database.DatabaseRoot;
import db.BancoDados;
import app.dto.CarDto;
import app.dto.PrintedProduct;
import dto.ServiceItem;
import app.listeners.CadastroCancelarListener;
import app.listeners.CadastroFecharListener;
import app.listeners.CadastroOrcamentoRemoverListener;
import app.listeners.CadastroSlotsCallback;
import app.listeners.HistoricoClickListener;
import app.listeners.HistoricoServicosCallback;
import app.listeners.OrcamentoPrecosListener;
import app.listeners.PrecoAtualizadorCallback;
import app.listeners.RevisaoProgramadaListener;
import app.parking.model.Car;
import app.parking.model.Login;
import app.parking.model.Notice;
import app.parking.model.Quote;
import app.parking.model.ScheduledService;
import app.parking.model.Service;
import app.settings.AppSettings;
import app.settings.DateUtils;

import e.f_2;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import z5.e_2;
import z5.o_2;

public class CadastroActivity extends f_2 {

    public static final int DEFAULT_INT = 0;
    public TextView nameLabel;
    public AppSettings appConfig;
    public ArrayAdapter<String> modelosAdapter;
    public PdfReport relatorioPdf;
    public TextView counterLabel;
    public CadastroSlotsCallback slotsCallback;
    public boolean clienteCarregado;
    public TextView imprimirTicket;
    public CarDto carro;
    public TextView acessosInfoText;
    public HistoricoServicosCallback historicoCallback;
    public boolean agendarOrcamento;
    public TextView abrirCamera;
    public boolean checkedOnce;
    public ImageView fotoView;
    public BancoDados bancoDados;
    public boolean servicoEmPromocao;
    public Switch chaveAtivo;
    public ArrayList anunciosList;
    public boolean fotoCapturada;
    public CheckBox acceptCheck;
    public Bitmap bitmapFoto;
    public Quote orcamentoAtual;
    public TextView checkLabel;
    public Bitmap bitmapTicket;
    public ScheduledService dataSource;
    public RadioButton pequenoRadio;
    public String caminhoFoto;
    public RadioButton intermediarioRadio;
    public String avariasOutrasSelecionadas;
    public RadioButton grandeRadio;
    public String modeloCarro;
    public RadioButton suvRadio;
    public LinearLayout formLayout;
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
    public byte[] foto1Bytes;
    public double valorMotoDesconto;
    public ImageView foto3View;
    public byte[] foto2Bytes;
    public double custoSuvDesconto;
    public ImageView foto4View;
    public byte[] foto3Bytes;
    public double custoPickupDesconto;
    public ImageView foto5View;
    public byte[] carregarRevisaoProgramada;
    public ImageView foto6View;
    public byte[] foto5Bytes;
    public ArrayList<ServiceItem> services;
    public ImageView check4View;
    public byte[] signatureBytes;
    public ImageView check5View;
    public boolean isEditMode;
    public e_2 mainRef;
    public ImageView check6View;
    public String tamanhoCarro;
    public e_2 servicosRef;
    public ImageButton anexarFoto1;
    public o_2 firstListener;
    public TextView discountLabel;
    public ImageButton actionButton;
    public o_2 productsListener;
    public ArrayList<String> marcasNomes;
    public TextView smsLabel;
    public ArrayAdapter<CharSequence> tamanhoAdapter;
    public ArrayAdapter<String> marcasAdapter;
    public TextView smsDescriptionText;
    public boolean orcamentoAtivo;
    public Car clienteAtual;
    public TextView fundoAvariasText;
    public boolean revisaoAtiva;
    public DataHolder dataHolder;
    public boolean servicosCarregados;
    public StateHolder stateHolder;
    public boolean produtosCarregados;
    public w0.s_2 firebaseRef;
    public String servicosSelecionados;
    public CarDto budgetHeader;
    public ArrayList listaServicos;
    public String produtosSelecionados;
    public CarDto carroOrcamento;
    public double valorProdutos;
    public ArrayAdapter<String> convenioAdapter;
    public boolean dialogAberto;
    public Toolbar toolbar;
    public double custoProdutos;
    public carwash.ServiceItem serviceItem;
    public ListenerHolder listenerHolder;
    public Button botaoPrincipal;
    public e_2 revisaoRef;
    public Button cancelarButton;
    public Car carroAtual;
    public Login estacionamentoAtual;
    public AutoCompleteTextView placaInput;
    public AlertDialog.Builder alertBuilder;
    public TextView numeroPrisma;
    public e_2 prismasRef;
    public ArrayList<String> modelosNomes;
    public Spinner brandSpinner = null;
    public Spinner modelSpinner = null;
    public Spinner corSpinner = null;
    public Spinner cobrancaSpinner = null;
    public String tamanhoPadrao = "Pequeno";
    public int quantidadeServicos = 1;
    public e_2 patioRef = DatabaseRoot.getReference().m(HistoryKeys.pendingLabel).m("patio");
    public e_2 carrosRef = DatabaseRoot.getReference().m(HistoryKeys.pendingLabel).m("carros");
    public e_2 modelosRef = DatabaseRoot.getReference().m("modelosCarros");
    public e_2 usuarioRef = DatabaseRoot.getReference().m(HistoryKeys.pendingLabel).m(HistoryKeys.childKey);
    public String placaAnterior = "";
    public String nomeCliente = "";
    public String celularCliente = "";
    public int fotoAtual = 1;
    public ArrayList modelosCarroList = new ArrayList<>();
    public String avariasSelecionadas = "";
    public Locale brazilLocale = new Locale("pt", "BR");
    public ArrayList<PrintedProduct> printedProducts = new ArrayList<>();
    public boolean flashLigado = false;
    public String modeloAparelho = (Build.MODEL + " " + Build.MANUFACTURER).toLowerCase();
    public String[] permissoesAntigas = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    public String[] permissoesCamera = new String[]{"android.permission.CAMERA"};

    /**
     * Finds the first 7-character window in the text that matches either plate layout: three
     * letters and four digits, or three letters, a digit, a letter and two digits. Country labels,
     * line breaks, spaces and hyphens are removed first so that OCR-style input such as
     * "BRASIL\nABC-1234" becomes "ABC1234". Returns an empty string when no window matches or the
     * cleaned text is shorter than 7 characters. Input is expected in upper case, because the
     * patterns only accept A-Z.
     */
    public static String extractPlate(CadastroActivity activity, String placa) {
        String extract = "";
        placa = placa.replaceAll("BRASIL", "");
        placa = placa.replaceAll("MERCOSUL", "");
        placa = placa.replaceAll("\\n", "");
        placa = placa.replaceAll(" ", "");

        placa = placa.replaceAll("-", "");

        int i = 0;
        int j = 7;

        // The window slides one character at a time. For "XXABC1D23" it tests "XXABC1D", then
        // "XABC1D2", then "ABC1D23", which matches.
        while (j <= placa.length()) {
            String substr = placa.substring(i, j);

            if (substr.matches("[A-Z]{3}\\d{4}") || substr.matches("[A-Z]{3}\\d{1}[A-Z]{1}\\d{2}")) {

                // A match is returned with a space after the third letter, for example "ABC1234"
                // becomes "ABC 1234", the same shape formatPlate produces.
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
     * Normalises typed input to "AAA 9999" or "AAA 9A99" and returns an empty string for anything
     * else. Surrounding blanks are trimmed, a hyphen becomes a space, and a space is inserted
     * after the third character when none is present. For example " abc-1234 " becomes "ABC 1234".
     */
    public static String formatPlate(CadastroActivity activity, String placaFormated) {
        String resultado = "";

        placaFormated = placaFormated.trim();
        // Only 7- or 8-character input is rewritten. Longer or shorter text skips this step and
        // then fails the final pattern check.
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
        // Upper-casing happens after the space is inserted and before the pattern test, so
        // lower-case input is still accepted.
        placaFormated = placaFormated.toUpperCase();

        if(placaFormated.matches("[A-Z]{3} \\d{4}") || placaFormated.matches("[A-Z]{3} \\d{1}[A-Z]{1}\\d{2}")){

            resultado = placaFormated;

        }

        return resultado;
    }

    /**
     * Starts the system camera with the output written to a new temporary JPEG in the app's
     * external pictures folder. The file's path is kept in caminhoFoto so the result handler can
     * read the full-size image. The request code is passed through only for 200 and 401 to 406;
     * any other value is sent as 1, so callers that need a distinct result must use one of those
     * codes.
     */
    public static void openCamera(CadastroActivity activity, int i) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no camera app can handle the intent, nothing happens and no result will arrive.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                photoFile = File.createTempFile("FotoPlaca", ".jpg",
                        activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)); // prefixo , sufixo , diretório

                // caminhoFoto is overwritten on every call. Only the most recent capture's path is
                // remembered.
                activity.caminhoFoto = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(activity, "com.mellatra.meulavajato.fileprovider", photoFile);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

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
     * The stored name is the plate, a hyphen, then the access id, under the current
     * establishment's patio folder.
     */
    public static void savePatioPhoto(CadastroActivity activity, String placa, String acesso, byte[] foto) {
        DatabaseRoot.getStorage().d("lavajatos").d(HistoryKeys.pendingLabel).d("patio").d(placa + "-" + acesso).i(foto);
    }

    /**
     * Prints only when printing is enabled in settings and the switch is on. A printer connection
     * is attempted first if none is open. Any failure is caught and logged, so a printer error
     * never interrupts registration.
     */
    public static void printTicket(CadastroActivity activity) {

        if (AppSettings.printerEnabled) {
            try {
                if (!BluetoothPrinter.isConnected()) {
                    BluetoothPrinter.connectPrinter();
                }

                if (activity.chaveAtivo.isChecked()) {
                    Toast.makeText(activity, "Imprimindo ticket...", Toast.LENGTH_SHORT).show();
                    ReceiptPrinter.printVehicleEntry(activity.clienteAtual, activity.bitmapTicket, activity.anunciosList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the client history panel at most once, because extraView stays set after the first
     * call. It is shown only for cars with at least one earlier visit. When the entry time is
     * null, the last-visit label is left blank.
     */
    public static void setupClientInfo(CadastroActivity activity) {

        if (activity.extraView == null) {
            if (activity.carroAtual.getTotalAcessos() > 0) {

                activity.getApplicationContext();
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                activity.extraView = layoutInflater.inflate(R.layout.layout_info_cliente, null);

                // The insertion index comes from the form's top pixel coordinate plus one, not
                // from a child count.
                activity.formLayout.addView(activity.extraView, activity.formLayout.getTop() + 1);

                activity.imprimirTicket = activity.findViewById(R.id.tv_servicos_info_cliente);
                activity.acessosInfoText = activity.findViewById(R.id.tv_numero_acessos_info_cliente);
                activity.abrirCamera = activity.findViewById(R.id.tv_ultimo_acesso_info_cliente);
                activity.fotoView = activity.findViewById(R.id.iv_acessar_historico);

                activity.imprimirTicket.setText(activity.carroAtual.getHistoricoServicos());
                activity.acessosInfoText.setText("" + activity.carroAtual.getTotalAcessos());

                if (activity.carroAtual.getTotalAcessos() > 0) {

                    activity.fotoView.setOnClickListener(new HistoricoClickListener(activity));
                }

                if (activity.carroAtual.getHoraEntrada() != null) {
                    String formater = "dd/MM/yyyy";
                    String date = DateUtils.format(formater, activity.carroAtual.getHoraEntrada());
                    activity.abrirCamera.setText(date);
                } else {
                    activity.abrirCamera.setText("");
                }
            }

        }
    }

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
     * Fills service prices for the vehicle size of a scheduled service. When the cached catalogue
     * in CartHolder is empty, the catalogue is fetched asynchronously and PrecoAtualizadorCallback
     * takes over. Otherwise prices are applied immediately. Sizes other than the six listed keep
     * their existing value.
     */
    public static void applyScheduledService(CadastroActivity activity, ScheduledService agendamento) {
        activity.services = activity.parseProdutos(agendamento.getServicos());

        if (CartHolder.items.isEmpty()) {
            e_2 ref = DatabaseRoot.getReference();
            activity.mainRef = ref.m(HistoryKeys.pendingLabel).m("servicosLavaJato");

            activity.firstListener = new PrecoAtualizadorCallback(activity, agendamento);
            activity.mainRef.b(activity.firstListener);

        } else {
            for (Service s : CartHolder.items) {

                for (ServiceItem st : activity.services) {

                    // Only an exact name match updates the price. A name with a "<<" suffix is
                    // matched on its prefix and receives only the description.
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
                        if (st.getNome().contains("<<")) {
                            String parUm = st.getNome().substring(0, st.getNome().indexOf("<<"));

                            if (s.getNome().equals(parUm)) {
                                st.setDescricao(s.getDescricao());
                            }
                        }
                    }
                }

            }

            // With no products, the reminder is printed and sent and the screen closes. With
            // products, loadProducts continues the flow.
            if (agendamento.getProdutos().isEmpty()) {

                // This call uses dataSource, not the agendamento argument, so dataSource must
                // already hold the same scheduled service.
                ReceiptPrinter.printMaintenanceReminder(activity.dataSource, activity.services, activity.printedProducts, activity);
                activity.sendServiceReminder(activity.dataSource, activity.services, activity.printedProducts);
                activity.finish();
            } else {
                activity.loadProducts(agendamento);
            }
        }
    }

    /**
     * Works the same way as applyScheduledService, but for a quote: OrcamentoPrecosListener
     * handles the empty-catalogue case, and saveOrderAndFinish handles the case with products.
     */
    public static void applyQuote(CadastroActivity activity, Quote orcamento) {

        activity.services = activity.parseProdutos(orcamento.getServicos());

        if (CartHolder.items.isEmpty()) {
            e_2 ref = DatabaseRoot.getReference();
            activity.mainRef = ref.m(HistoryKeys.pendingLabel).m("servicosLavaJato");

            activity.firstListener = new OrcamentoPrecosListener(activity, orcamento);
            activity.mainRef.b(activity.firstListener);

        } else {
            for (Service s : CartHolder.items) {

                for (ServiceItem st : activity.services) {

                    if (st.getNome().equals(s.getNome())) {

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
            if (orcamento.getProdutos().isEmpty()) {
                // This call reads orcamentoAtual rather than the orcamento argument, so the two
                // must refer to the same quote.
                ReceiptPrinter.printBudget(activity.orcamentoAtual, activity.services, activity.printedProducts, activity);
                activity.sendBudget(activity.orcamentoAtual, activity.services, activity.printedProducts);
                activity.finish();
            } else {
                activity.saveOrderAndFinish(orcamento);
            }

        }

    }

    /**
     * Uploads each captured photo that is present, numbering them consecutively from 1 in a fixed
     * order, and passes the number uploaded as the total. Returns the used indexes joined by ";",
     * for example "1;2;3;" for three photos. Returns an empty string when photos are disabled or
     * none exist. Empty slots are skipped without leaving gaps in the numbering.
     */
    public static String uploadAllPhotos(CadastroActivity activity, String palcaMicro, String acesso) {
        String retorno = "";
        if (AppSettings.photosEnabled) {

            // Starts at 6 slots and subtracts one for each missing array, so total always equals
            // the number of uploads that follow.
            int totalFotos = 6;

            if (activity.signatureBytes == null) {
                totalFotos--;
            }

            if (activity.foto5Bytes == null) {
                totalFotos--;
            }

            if (activity.carregarRevisaoProgramada == null) {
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

            if (activity.carregarRevisaoProgramada != null) {
                activity.uploadPhoto(palcaMicro, acesso, activity.carregarRevisaoProgramada, index, total);
                retorno = retorno.concat(index + "").concat(";");
                index++;
            }

            if (activity.foto5Bytes != null) {
                activity.uploadPhoto(palcaMicro, acesso, activity.foto5Bytes, index, total);
                retorno = retorno.concat(index + "").concat(";");
                index++;
            }

            if (activity.signatureBytes != null) {
                activity.uploadPhoto(palcaMicro, acesso, activity.signatureBytes, index, total);
                retorno = retorno.concat(index + "").concat(";");
            }
        }

        return retorno;
    }

    /**
     * Appends the ad block to a chat message. Nothing is added when the list is empty. Every
     * element of anunciosList must be a Notice, or the cast fails at iteration time.
     */
    public final void appendAds(StringBuilder sb) {

        if (anunciosList.size() > 0) {
            sb.append("\n\n*_-- Anúncios --_*");
            sb.append("\n>>-------------------<<");

            for (Notice a : (ArrayList<Notice>) anunciosList) {

                sb.append("\n");
                // "%" is written as "%25" because the text is later used inside a URL, where a
                // bare percent sign would be read as the start of an escape.
                String textoFormated = a.getEmpresa().replace("%", "%25");
                sb.append("_");
                sb.append(textoFormated);
                sb.append("_");
                sb.append("\n\n");

                String textoFormated2 = a.getTexto().replace("%", "%25");
                sb.append(textoFormated2);

                // The expiry line is added only when the ad does not ask to hide it.
                if (!a.isNaoExibirValidade()) {
                    sb.append("\n\n");
                    sb.append("Validade: ");

                    sb.append(a.getDataValidade());
                }

                sb.append("\n>>-------------------<<");
            }

        }
    }
}

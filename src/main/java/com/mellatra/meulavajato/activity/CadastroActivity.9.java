package com.mellatra.meulavajato.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.settings.AppSettings;
import app.parking.model.Car;
import app.parking.model.Product;
import app.parking.model.Quote;
import app.parking.model.ScheduledService;
import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.carwash.PermissionHelper;
import app.carwash.ServiceItem;
import app.dto.CarDto;
import app.dto.PrintedProduct;
import app.listeners.CadastroSlotsCallback;
import app.listeners.CadastroVeiculoSaveListener;
import app.listeners.HistoricoServicosCallback;
import app.listeners.VehicleEntryUpdater;

import e.f_2;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import l5.e_2;
import data.BancoDados;
import w0.s_2;
import z5.o_2;

public class CadastroActivity extends f_2 {

    public TextView dataLabel;
    public AppSettings appConfig;
    public TextView dataText;
    public CadastroSlotsCallback dataListener;
    public boolean orcamentoCarregado;
    public HistoricoServicosCallback changeListener;
    public boolean modoEdicao, clienteCarregado, agendar, deliveryHidden;
    public ImageView cameraImage;
    public BancoDados cacheList;
    public ArrayList agendamentosList, carrosFirebase;
    public CheckBox acceptCheck;
    public Bitmap foto1Bitmap;
    public Quote orcamentoAtual;
    public TextView avariasView;
    public ScheduledService dataSource;
    public RadioButton motoRadio, pequenoRadio, intermediarioRadio, grandeRadio, suvRadio, pickupRadio;
    public String servicosSelecionados, produtosSelecionados;
    public LinearLayout formLayout;
    public AutoCompleteTextView plateInput;
    public TextView nameLabel, discountLabel;
    public ProgressDialog progressDialog;
    public EditText nomeClienteInput, celularClienteInput, quilometragemInput, enderecoInput, observacoesInput, campoAdicional;
    public Button salvarButton;
    public TextView servicesValueText, servicesSelectedText;
    public CheckBox smsCheck;
    public Spinner revisaoSpinner;
    public ImageView photoView, backImage, signatureImage, fotoView, foto1View, foto2View, foto3View, foto4View, checkView;
    public byte[] foto1Bytes, foto2Bytes, foto3Bytes;
    public double custoServicos, custoProdutos, valorServicos, valorProdutos;
    public boolean fotoTirada;
    public z5.e_2 mainRef, productsQuery;
    public o_2 firstListener, productsListener;
    public TextView fundoAvariasText;
    public ArrayList<String> itemNames;
    public TextView valorTotalText, smsDescriptionText;
    public ArrayAdapter<String> modelosAdapter;
    public Car carroAtual, clienteAtual;
    public boolean vindoDoPatio, agendarOrcamento, vindoDoHistorico, cadastroSalvo;
    public s_2 firebaseRef;
    public String phoneNumber, fileName;
    public CarDto budgetHeader;
    public ServiceItem servicoItem;
    public ListenerHolder usuarioListener;
    public z5.e_2 refUsuario;
    public TextView counterLabel;
    public z5.e_2 prismasRef;
    public Spinner corSpinner = null, cobrancaSpinner = null, modelSpinner = null, brandSpinner = null;
    public String tamanho = "Pequeno";
    public int ordemBase = 1;
    /**
     * These references are built when the activity is created, so they use the account key present
     * at that moment.
     */
    public z5.e_2 patioRef = e_2.i().m(HistoryKeys.pendingLabel).m("patio");
    public z5.e_2 carrosRef = e_2.i().m(HistoryKeys.pendingLabel).m("carros");
    public z5.e_2 modelosCarrosRef = e_2.i().m("modelosCarros");
    public z5.e_2 historicoRef = e_2.i().m(HistoryKeys.pendingLabel).m(HistoryKeys.historicoNode);
    public String nomeCliente = "", celularCliente = "", avariasSelecionadas = "";
    public Locale brazilLocale = new Locale("pt", "BR");
    public ArrayList<PrintedProduct> produtosImpressos = new ArrayList<>();
    public boolean numeroGerado = false;

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch each time, so the option disappears as soon as its
        // conditions no longer hold.
        menu.clear();
        // The entry-time option is offered only to the administrator with an active licence and
        // only for a new record that is not being edited, loaded or scheduled.
        if (AppState.userName.equals("administrador")) {
            if (!AppState.authToken.equals("Em período de avaliação") && !AppState.authToken.equals("Assine a licença")) {
                if (!modoEdicao && !clienteCarregado && !agendar)
                    menu.add(0, 1, 0, "Definir data/hora de entrada");
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    // Returns the reserved products to stock when the registration was left without saving.
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stock is only returned for a fresh registration that was never saved; records opened
        // from the yard, a quote or the history own their products elsewhere.
        if (!cadastroSalvo && !vindoDoPatio && !agendarOrcamento && !vindoDoHistorico) {
            if (produtosSelecionados != null && !produtosSelecionados.isEmpty()) {
                String text = produtosSelecionados;
                int i = 0;
                z5.e_2 ref = e_2.i().m(HistoryKeys.pendingLabel).m("produtos");
                // Each pass consumes one "Name(qty)" entry from the front; e.g. "Cera(2),
                // Polish(1)" yields Cera with 2, then the ", " separator is dropped and Polish
                // with 1 remains.
                while (!text.isEmpty()) {
                    int index = text.indexOf(")")+1;
                    String result = text.substring(0 , index );
                    // replace removes every occurrence of the entry text, not just the first, so a
                    // repeated identical entry is consumed in a single pass.
                    text = text.replace(result, "");
                    // Only a separator left at the very start is stripped; replace then removes
                    // every ", " in the remaining text.
                    if (text.indexOf(",") == 0) {
                        text = text.replace(", ","");
                    }
                    // The quantity must be an integer between the parentheses; anything else makes
                    // parseInt throw NumberFormatException.
                    int quantidade = Integer.parseInt(result.substring(result.indexOf("(") + 1, result.indexOf(")")));
                    String name = result.substring(0, result.indexOf("("));
                    // The search starts at index 0 for every entry and assumes the name exists in
                    // AppState.products; a name that is not found runs past the end of the list
                    // and throws.
                    while (!AppState.products.get(i).getNome().equals(name)) {
                        ++i;
                    }
                    Product product = AppState.products.get(i);
                    // The database key is the product name lower-cased with spaces removed, e.g.
                    // "Cera Liquida" becomes "cearaliquida" only if typed that way, so keys depend
                    // on exact name spelling.
                    String qtdAtual = product.getNome().toLowerCase().replaceAll(" ","");
                    // The local stock is raised first, and the new total is then written, so the
                    // database receives the absolute quantity rather than an increment.
                    product.setQuantidade(product.getQuantidade() + quantidade);
                    ref.m(qtdAtual).m("quantidade").o(product.getQuantidade());
                    // Resetting the index makes every entry search the whole list from the start.
                    i = 0;
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if (item.getItemId() == 1) {
            // Choosing the entry time hides the delivery fields before the scheduling form is set
            // up.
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
        if(!vindoDoPatio && !agendarOrcamento && !vindoDoHistorico && !clienteCarregado){
            if (AppSettings.contadorAtivo && !cadastroSalvo) {
        // onResume advanced the counter one past the number shown, so stepping back here recovers
        // the number on screen.
        AppState.lastUpdateTime -= 1L;
        // The label must hold a plain number; the zero padding from onResume still parses, e.g.
        // "00042" gives 42.
        final long textNumber = Long.parseLong(counterLabel.getText().toString());
        // The shared number is rolled back only when the shown number is still the latest one
        // taken; otherwise the counter is put back as it was and the gap stays.
        if (AppState.lastUpdateTime == textNumber) {
            final z5.e_2 countRef = e_2.i().m(HistoryKeys.pendingLabel).m("contador");
            countRef.m("numero").o(AppState.lastUpdateTime);
        } else {
            ++AppState.lastUpdateTime;
        }
    }
        }
    }


    /**
     * Acts as one radio group across separate buttons: selecting one size unchecks the other five
     * and then recalculates the price for the new size.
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

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One dialog is shown for every denied permission in the result.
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
        // The same four flags as onPause decide whether a number is taken, so a taken number and
        // its rollback always pair up.
        if(!vindoDoPatio && !agendarOrcamento && !vindoDoHistorico && !clienteCarregado) {
            if (!AppSettings.contadorAtivo) {
                // The random number is drawn once per activity, so returning from another screen
                // keeps the same number.
                if (!numeroGerado) {
                    // nextInt(89999) returns 0 to 89998, so the shown number is always between
                    // 10000 and 99998.
                    this.ordemBase = new Random().nextInt(89999) + 10000;
                    counterLabel.setText("" + this.ordemBase);
                    numeroGerado = true;
                }
            } else {
                // The current counter is shown padded to five digits, e.g. 42 appears as "00042";
                // larger values are shown in full.
                counterLabel.setText(String.format(brazilLocale, "%05d", AppState.lastUpdateTime));
                // Each resume reserves the shown number by writing the next value back; onPause
                // undoes this when nothing was saved.
                ++AppState.lastUpdateTime;
                final z5.e_2 countRef = e_2.i().m(HistoryKeys.pendingLabel).m("contador");
                countRef.m("numero").o(AppState.lastUpdateTime);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The user is loaded only when the account key is missing, since all database paths below
        // are built under it.
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()){
            carregarUsuario(false);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Each listener is removed only if it was registered, so stopping the screen does not
        // leave database callbacks pointing at it.
        if (AppSettings.modelosListenerAtivo && appConfig != null) {
            modelosCarrosRef.i(appConfig);
        }

        if (AppSettings.prismasListenerAtivo && dataListener != null) {
            prismasRef.i(dataListener);
        }

        if (changeListener != null) {
            historicoRef.i(changeListener);
        }

        // The record and products listeners exist only when an existing record is opened for
        // editing, loading or scheduling.
        if (modoEdicao || clienteCarregado || agendar) {
            if (this.firstListener != null) {
                mainRef.i(this.firstListener);
            }
            if (this.productsListener != null) {
                productsQuery.i(this.productsListener);
            }
        }

        if (usuarioListener != null) {
            refUsuario.i(usuarioListener);
        }
    }

    public static String getAvariasSelecionadas(CadastroActivity activity) {
        return activity.avariasSelecionadas;
    }

    /**
     * Reads the car stored under the given key once and passes it to the updater.
     */
    public static void loadCars(CadastroActivity activity, String value) {
        activity.carrosRef.m(value)
                .b(new VehicleEntryUpdater(activity));
    }

    /**
     * Reads the yard entry stored under the given key once and hands it to the save listener.
     */
    public static void loadPatio(CadastroActivity activity, String value) {
        activity.patioRef.m(value)
                .b(new CadastroVeiculoSaveListener(activity));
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
        return activity.smsDescriptionText;
    }

    public static String getServicosSelecionados(CadastroActivity activity) {
        return activity.servicosSelecionados;
    }

    /**
     * Empties the list so onDestroy has nothing left to return to stock.
     */
    public static void clearServicosSelecionados(CadastroActivity activity) {
        activity.servicosSelecionados = "";
    }

    public static TextView getDataLabel(CadastroActivity activity) {
        return activity.dataLabel;
    }

    public static Spinner getRevisaoSpinner(CadastroActivity activity) {
        return activity.revisaoSpinner;
    }

    public static ScheduledService getDataSource(CadastroActivity activity) {
        return activity.dataSource;
    }

    public static double getValorServicos(CadastroActivity activity) {
        return activity.valorServicos;
    }

    public static double getValorProdutos(CadastroActivity activity) {
        return activity.valorProdutos;
    }

    public static EditText getEnderecoInput(CadastroActivity activity) {
        return activity.enderecoInput;
    }

    public static EditText getCampoAdicional(CadastroActivity activity) {
        return activity.campoAdicional;
    }

    public static EditText getObservacoesInput(CadastroActivity activity) {
        return activity.observacoesInput;
    }

    public static AutoCompleteTextView getPlateInput(CadastroActivity activity) {
        return activity.plateInput;
    }

    public static boolean isVindoDoPatio(CadastroActivity activity) {
        return activity.vindoDoPatio;
    }

    public static ServiceItem getServicoItem(CadastroActivity activity) {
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

    /**
     * Once marked saved, neither onPause rolls back the counter nor onDestroy returns products.
     */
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

    /**
     * Returns the value it stored so callers can assign and use it in one expression.
     */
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

    public static Spinner getBrandSpinner(CadastroActivity activity) {
        return activity.brandSpinner;
    }

    public static Spinner getModelSpinner(CadastroActivity activity) {
        return activity.modelSpinner;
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
     * Maps a colour name to its stored code from 1 to 10; any other name, including a differently
     * cased one, gives 0, and a null name throws.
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
}

package com.mellatra.meulavajato.activity;

import app.settings.DateUtils;
import app.settings.FirebaseHelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.mellatra.meulavajato.R;

import d4.n_2;
import d4.w3_2;
import d4.z3_2;

import e.f_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import config.DatabaseRoot;

import app.listeners.AssinaturaStatusCallback;
import app.listeners.NoOpDialogListener2;
import app.listeners.SubscriptionWhatsAppListener;
import app.listeners.SkuDetailsListener;

import org.json.JSONObject;

import app.parking.model.License;
import app.parking.model.PendingSubscriber;
import app.parking.model.Subscriber;
import app.parking.model.SubscriptionValues;

import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;

import z0.a_2;
import z0.b0_2;
import z0.b_2;
import z0.c0;
import z0.d0_2;
import z0.e_2;
import z0.f0_2;
import z0.g0_2;
import z0.g_2;
import z0.h;
import z0.i_2;
import z0.m;
import z0.q_2;
import z0.r_2;
import z0.s_2;
import z0.t;
import z0.u_2;

import z5.o_2;

public class AssinaturaActivity extends f_2 {

    public Toolbar toolbar;
    public Button assinarButton;
    public Button pagarMenosButton;
    public TextView statusAssinatura;
    public TextView valorAssinatura;
    public TextView duvidas;
    public TextView textoAssinar;
    public TextView textoCifrao;
    public TextView textoCentavos;
    public TextView textoPorMes;
    public TextView avisoCancelamento;
    public TextView avisoAssinaturaPendente;
    public String orderId = "";
    public z5.e_2 valoresRef = DatabaseRoot.getReference().m("valoresAssinatura");
    public o_2 valoresListener;
    public SubscriptionValues precos;
    public License assinatura;
    public FirebaseHelper repository;
    public String email;
    public e_2 billingClient;
    public HashMap skuDetailsMap = new HashMap();
    public AlertDialog.Builder dialogBuilder;
    public b_2 acknowledgeListener;
    public String payload;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assinatura);
        toolbar = findViewById(R.id.toolbar_assinatura);
        assinarButton = findViewById(R.id.bt_assinar);
        pagarMenosButton = findViewById(R.id.bt_pagar_menos);
        statusAssinatura = findViewById(R.id.tv_status_assinatura);
        valorAssinatura = findViewById(R.id.tv_valor_assinatura);
        avisoCancelamento = findViewById(R.id.tv_aviso_cancelamento);
        duvidas = findViewById(R.id.tv_duvidas);
        textoAssinar = findViewById(R.id.tv_texto_assinar);
        textoCifrao = findViewById(R.id.tv_texto_sifrao);
        textoCentavos = findViewById(R.id.tv_texto_centavos);
        textoPorMes = findViewById(R.id.tv_texto_pormes);
        avisoAssinaturaPendente = findViewById(R.id.tv_aviso_assinatura_pendente);

        //Configurar Toolbar
        toolbar.setTitle("Assinatura");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        A(toolbar);

        ImageUtils.loadEstablishmentId(getApplicationContext());

        valoresListener = new o_2() {
            @Override
            public void b(z5.a_2 dataSnapshot) {
                precos = dataSnapshot.c(SubscriptionValues.class);
                valorAssinatura.setText(""+precos.getMensalPlayStore());
            }

            @Override
            public void c(z5.b_2 databaseError) {

            }
        };

        //repositorio firebase das assinaturas
        repository = new FirebaseHelper();
        ((z5.e_2) repository.reference).c(new AssinaturaStatusCallback(this));

        acknowledgeListener = new b_2() {
            @Override
            public void a(h r) {
                if (r.a == 0) {
                    Subscriber subscriber = new Subscriber(HistoryKeys.idEstabelecimento, orderId, email);
                    DatabaseRoot.getReference().m("novosAssinantes").m(subscriber.getEstacionamento()+"Confirm").o(subscriber);
                }else{
                    PendingSubscriber pendingSubscriber = new PendingSubscriber(HistoryKeys.idEstabelecimento, "CANCELAMENTO", email);

                    z5.e_2 novoRef = DatabaseRoot.getReference().m("novosAindaNaoAssinantes");

                    Random random = new Random();
                    int ran = random.nextInt(8) + 1;

                    String id = DateUtils.format("yyyyMMddHHmmss", new Date())+ran;
                    pendingSubscriber.setId(id);
                    novoRef.m(pendingSubscriber.getId()).o(pendingSubscriber);
                }
            }
        };

//Verificar as compras
        i_2 purchasesUpdatedListener = new i_2() {
            @Override
            public void a(h responseCode, List<Purchase> purchases) {
                //Verificando se foi um sucesso e chamando pra fazer o reconhecimento caso seja
                if (responseCode.a == 0) {
                    Purchase purchase = purchases.get(0);

                    assinatura.setStatusAssinatura("Assinatura efetivada");
                    assinatura.setDataExpiracao(DateUtils.add(assinatura.getDataExpiracao(), 1800));
                    assinatura.setOrderId(purchase.a());
                    assinatura.setDeveloperPayload(purchase.c.optString("developerPayload")+payload);
                    repository.save(assinatura);

                    // Estado 4 = compra pendente; so reconhece compras efetivadas ainda nao reconhecidas
                    final int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;

                    if (purchaseState == 1 && !purchase.c.optBoolean("acknowledged", true)) {
                        JSONObject purchaseJSON = purchase.c;
                        final String purchaseToken = purchaseJSON.optString("token", purchaseJSON.optString("purchaseToken"));

                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        a_2 acknowledgePurchaseParams = new a_2();
                        acknowledgePurchaseParams.a = purchaseToken;

                        // Reconhecimento (acknowledge) do pagamento
                        if (!billingClient.n()) {
                            s_2 logger = billingClient.f;
                            h billingResult = t.j;
                            w3_2 newBillingEvent = r_2.b(2, 3, billingResult);
                            ((u_2) logger).a(newBillingEvent);
                            acknowledgeListener.a(billingResult);
                        } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                            d4.u_2.f("BillingClient", "Please provide a valid purchase token.");
                            s_2 logger = billingClient.f;
                            h billingResult = t.g;
                            w3_2 newBillingEvent = r_2.b(26, 3, billingResult);
                            ((u_2) logger).a(newBillingEvent);
                            acknowledgeListener.a(billingResult);
                        } else if (!billingClient.l) {
                            s_2 logger = billingClient.f;
                            h billingResult = t.b;
                            w3_2 newBillingEvent = r_2.b(27, 3, billingResult);
                            ((u_2) logger).a(newBillingEvent);
                            acknowledgeListener.a(billingResult);
                        } else if (billingClient.s(new c0(billingClient, acknowledgePurchaseParams, acknowledgeListener, 0), 30000L, new d0_2(billingClient, acknowledgeListener, 0), billingClient.o()) == null) {
                            h billingResult = billingClient.q();
                            s_2 logger = billingClient.f;
                            w3_2 newBillingEvent = r_2.b(25, 3, billingResult);
                            ((u_2) logger).a(newBillingEvent);
                            acknowledgeListener.a(billingResult);
                        }
                    }
                    //Setar orderId
                    orderId = "";
                    orderId = purchase.a();
                    Subscriber subscriber = new Subscriber(HistoryKeys.idEstabelecimento, purchase.a(), email);
                    DatabaseRoot.getReference().m("novosAssinantes").m(subscriber.getEstacionamento()).o(subscriber);

                    Toast.makeText(AssinaturaActivity.this, "Assinatura realizada com sucesso!", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(AssinaturaActivity.this, "Assinatura não realizada!", Toast.LENGTH_LONG).show();
                    String responseName;
                    switch (responseCode.a) {
                        case -3:
                            responseName = "SERVICE_TIMEOUT";
                            break;
                        case -2:
                            responseName = "FEATURE_NOT_SUPPORTED";
                            break;
                        case -1:
                            responseName = "SERVICE_DISCONNECTED";
                            break;
                        case 1:
                            responseName = "USER_CANCELED";
                            break;
                        case 2:
                            responseName = "SERVICE_UNAVAILABLE";
                            break;
                        case 3:
                            responseName = "BILLING_UNAVAILABLE";
                            break;
                        case 4:
                            responseName = "ITEM_UNAVAILABLE";
                            break;
                        case 5:
                            responseName = "DEVELOPER_ERROR";
                            break;
                        case 6:
                            responseName = "ERROR";
                            break;
                        case 7:
                            responseName = "ITEM_ALREADY_OWNED";
                            break;
                        case 8:
                            responseName = "ITEM_NOT_OWNED";
                            break;
                        default:
                            responseName = "" + responseCode.a;
                            break;
                    }
                    PendingSubscriber pendingSubscriber = new PendingSubscriber(HistoryKeys.idEstabelecimento, responseName, email);

                    z5.e_2 novoRef = DatabaseRoot.getReference().m("novosAindaNaoAssinantes");

                    Random random = new Random();
                    int ran = random.nextInt(8) + 1;

                    String id = DateUtils.format("yyyyMMddHHmmss", new Date())+ran;
                    pendingSubscriber.setId(id);
                    novoRef.m(pendingSubscriber.getId()).o(pendingSubscriber);
                }
            }
        };

        //Inicializar o BillingClient
        Context applicationContext = getApplicationContext();
        int billingResponseCode = 1;
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new e_2(applicationContext, purchasesUpdatedListener);


        final z0.f_2 limitCallback = new z0.f_2() {
            @Override
            public void a(h billingResult) {

                if (billingResult.a == 0) {

                    AssinaturaActivity activity = AssinaturaActivity.this;
                    final ArrayList skuList = new ArrayList();
                    skuList.add("assinatura_mensal_meu_lava_jato_2");
                    ArrayList skuListTypes = new ArrayList(skuList);
                    final e_2 billingClient = activity.billingClient;

                    final SkuDetailsListener productDetailsListener = new SkuDetailsListener(activity);
                    final String itemType = "subs";

                    if (!billingClient.n()) {
                        s_2 logger = billingClient.f;
                        h billingResult2 = t.j;
                        w3_2 newBillingEvent = r_2.b(2, 8, billingResult2);
                        ((u_2) logger).a(newBillingEvent);
                        productDetailsListener.a(billingResult2, null);
                    } else if (TextUtils.isEmpty("subs")) {
                        d4.u_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                        s_2 logger2 = billingClient.f;
                        h billingResult3 = t.e;
                        w3_2 newBillingEvent2 = r_2.b(49, 8, billingResult3);
                        ((u_2) logger2).a(newBillingEvent2);
                        productDetailsListener.a(billingResult3, null);
                    } else if (billingClient.s(new f0_2(billingClient, itemType, skuListTypes, productDetailsListener), 30000L, new g0_2(billingClient, productDetailsListener), billingClient.o()) == null) {
                        h q2 = billingClient.q();
                        s_2 logger3 = billingClient.f;
                        w3_2 newBillingEvent3 = r_2.b(25, 8, q2);
                        ((u_2) logger3).a(newBillingEvent3);
                        productDetailsListener.a(q2, null);
                    }
                }
            }
        };


        //Chamar o famoso onBillingSetUpFinished
        setup:
        if (billingClient.n()) {
            d4.u_2.e("BillingClient", "Service connection is valid. No need to re-initialize.");
            s_2 logger = billingClient.f;
            z3_2 setupEvent = r_2.c(6);
            ((u_2) logger).b(setupEvent);
            limitCallback.a(t.i);
        } else {
            int i_ser = 6;

            if (billingClient.a == 1) {
                d4.u_2.f("BillingClient", "Client is already in the process of connecting to billing service.");
                s_2 logger_ser = billingClient.f;
                h billingResult_ser = t.d;
                w3_2 newBillingEvent_ser = r_2.b(37, i_ser, billingResult_ser);
                ((u_2) logger_ser).a(newBillingEvent_ser);
                limitCallback.a(billingResult_ser);
            } else if (billingClient.a == 3) {
                d4.u_2.f("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                s_2 logger2_ser = billingClient.f;
                h billingResult2_ser = t.j;
                w3_2 newBillingEvent2_ser = r_2.b(38, i_ser, billingResult2_ser);
                ((u_2) logger2_ser).a(newBillingEvent2_ser);
                limitCallback.a(billingResult2_ser);
            } else {
                billingClient.a = 1;
                d4.u_2.e("BillingClient", "Starting in-app billing setup.");
                billingClient.h = new q_2(billingClient, limitCallback);
                Intent explicitServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                explicitServiceIntent.setPackage("com.android.vending");
                List<ResolveInfo> resolveInfos = billingClient.e.getPackageManager().queryIntentServices(explicitServiceIntent, 0);

                if (resolveInfos == null || resolveInfos.isEmpty()) {
                    billingResponseCode = 41;
                } else {
                    ServiceInfo serviceInfo = resolveInfos.get(0).serviceInfo;

                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;

                        if (!"com.android.vending".equals(packageName) || className == null) {
                            d4.u_2.f("BillingClient", "The device doesn't have valid Play Store.");
                            billingResponseCode = 40;
                        } else {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent intent_ser = new Intent(explicitServiceIntent);
                            intent_ser.setComponent(component);
                            intent_ser.putExtra("playBillingLibraryVersion", billingClient.b);

                            if (billingClient.e.bindService(intent_ser, billingClient.h, 1)) {
                                d4.u_2.e("BillingClient", "Service was bonded successfully.");
                                break setup;
                            } else {
                                d4.u_2.f("BillingClient", "Connection to Billing service is blocked.");
                                billingResponseCode = 39;
                            }
                        }
                    }
                }

                billingClient.a = 0;
                d4.u_2.e("BillingClient", "Billing service unavailable on device.");
                s_2 logger3_ser = billingClient.f;
                h billingResult3_ser = t.c;
                w3_2 newBillingEvent3_ser = r_2.b(billingResponseCode, i_ser, billingResult3_ser);
                ((u_2) logger3_ser).a(newBillingEvent3_ser);
                limitCallback.a(billingResult3_ser);
            }
        }

        duvidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssinaturaActivity activity = AssinaturaActivity.this;
                dialogBuilder = new AlertDialog.Builder(activity);
                String title = "Dúvidas?";
                String message = "Entre em contato por e-mail:\ncontato@suporte.example\n\nOu por WhatsApp:\n(00) 90000-0000.";
                AlertController.AlertParams params = dialogBuilder.P;
                params.e = title;
                params.g = message;
                params.c = android.R.drawable.ic_dialog_email;
                dialogBuilder.c("Ok", new NoOpDialogListener2());
                dialogBuilder.b("WhatsApp", new SubscriptionWhatsAppListener(activity));
                dialogBuilder.d();
            }
        });

        assinarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssinaturaActivity originalAssinaturaActivity = AssinaturaActivity.this;
                originalAssinaturaActivity.email = DatabaseRoot.getAuth().f.v();
                String userName = originalAssinaturaActivity.email.substring(0, originalAssinaturaActivity.email.indexOf("@"));
                Random random = new Random();
                originalAssinaturaActivity.payload = userName + (random.nextInt(9000) + 1000);

                if (skuDetailsMap.size() > 0) {
                    SkuDetails skuDetails = (SkuDetails) skuDetailsMap.get("assinatura_mensal_meu_lava_jato_2");

                    // Montagem dos parametros do fluxo de compra
                    ArrayList skuDetailsParamsList = new ArrayList();
                    skuDetailsParamsList.add(skuDetails);
                    boolean isProductDetailsListSet = !skuDetailsParamsList.isEmpty();
                    if (!isProductDetailsListSet) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    }
                    Object noProductDetails = null;
                    if (!isProductDetailsListSet) {
                        throw null;
                    }
                    if (skuDetailsParamsList.contains(null)) {
                        throw new IllegalArgumentException("SKU cannot be null.");
                    }
                    if (skuDetailsParamsList.size() > 1) {
                        SkuDetails firstSkuDetails = (SkuDetails) skuDetailsParamsList.get(0);
                        String productType = firstSkuDetails.b();
                        int i;
                        int size = skuDetailsParamsList.size();
                        for (i = 0; i < size; i += 1) {
                            SkuDetails skuDetailsParams = (SkuDetails) skuDetailsParamsList.get(i);
                            if (!productType.equals("play_pass_subs") && !skuDetailsParams.b().equals("play_pass_subs") && !productType.equals(skuDetailsParams.b())) {
                                throw new IllegalArgumentException("SKUs should have the same type.");
                            }
                        }

                        String packageName = firstSkuDetails.c();
                        i = skuDetailsParamsList.size();
                        for (int i2 = 0; i2 < i; i2 += 1) {
                            SkuDetails skuDetailsParams = (SkuDetails) skuDetailsParamsList.get(i2);
                            if (!productType.equals("play_pass_subs") && !skuDetailsParams.b().equals("play_pass_subs") && !packageName.equals(skuDetailsParams.c())) {
                                throw new IllegalArgumentException("All SKUs must have the same package name.");
                            }
                        }
                    }
                    g_2 billingFlowParams = new g_2();
                    billingFlowParams.a = isProductDetailsListSet && !((SkuDetails) skuDetailsParamsList.get(0)).c().isEmpty();
                    billingFlowParams.b = null;
                    billingFlowParams.c = null;

                    boolean hasIdentifier = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
                    boolean hasUpdateParams = !TextUtils.isEmpty(null);
                    if (hasIdentifier && hasUpdateParams) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    }

                    g_2.b_2 updateParams = new g_2.b_2();
                    updateParams.a = null;
                    updateParams.c = 0;
                    updateParams.d = 0;
                    updateParams.b = null;
                    billingFlowParams.d = updateParams;
                    billingFlowParams.f = new ArrayList(skuDetailsParamsList);
                    billingFlowParams.g = false;
                    d4.f_2 emptyIterator = d4.h.f;
                    billingFlowParams.e = n_2.i;

                    // Inicio do fluxo de compra
                    e_2 billingClient = AssinaturaActivity.this.billingClient;
                    if (billingClient.d != null && billingClient.d.b != null) {
                        if (!billingClient.n()) {
                            s_2 logger = billingClient.f;
                            h billingResult = t.j;
                            w3_2 newBillingEvent = r_2.b(2, 2, billingResult);
                            ((u_2) logger).a(newBillingEvent);
                            billingClient.p(billingResult);
                        } else {
                            ArrayList productDetailsParamsList = new ArrayList();
                            productDetailsParamsList.addAll(billingFlowParams.f);
                            d4.h productDetailsList = billingFlowParams.e;

                            Iterator skuDetailsIterator = productDetailsParamsList.iterator();
                            SkuDetails firstSkuDetails = (SkuDetails) (skuDetailsIterator.hasNext() ? skuDetailsIterator.next() : null);

                            d4.f_2 productIterator = (d4.f_2) productDetailsList.listIterator(0);
                            g_2.a_2 firstProductDetails = (g_2.a_2) (productIterator.hasNext() ? productIterator.next() : noProductDetails);

                            if (firstSkuDetails == null) {
                                Objects.requireNonNull(firstProductDetails);
                                throw null;
                            }
                            String skuId = firstSkuDetails.a();
                            String skuType = firstSkuDetails.b();

                            if (skuType.equals("subs") && !billingClient.i) {
                                d4.u_2.f("BillingClient", "Current client doesn't support subscriptions.");
                                s_2 logger2_ser = billingClient.f;
                                h billingResult2_ser = t.l;
                                w3_2 newBillingEvent2_ser = r_2.b(9, 2, billingResult2_ser);
                                ((u_2) logger2_ser).a(newBillingEvent2_ser);
                                billingClient.p(billingResult2_ser);
                            } else {
                                boolean hasDeveloperInlineParams = billingFlowParams.b != null || billingFlowParams.c != null
                                        || billingFlowParams.d.b != null || billingFlowParams.d.c != 0 || billingFlowParams.d.d != 0
                                        || billingFlowParams.a || billingFlowParams.g;
                                if (hasDeveloperInlineParams && !billingClient.k) {
                                    d4.u_2.f("BillingClient", "Current client doesn't support extra params for buy intent.");
                                    s_2 logger3_ser = billingClient.f;
                                    h billingResult3_ser = t.f;
                                    w3_2 newBillingEvent3_ser = r_2.b(18, 2, billingResult3_ser);
                                    ((u_2) logger3_ser).a(newBillingEvent3_ser);
                                    billingClient.p(billingResult3_ser);
                                } else if (productDetailsParamsList.size() > 1 && !billingClient.p) {
                                    d4.u_2.f("BillingClient", "Current client doesn't support multi-item purchases.");
                                    s_2 logger5_ser = billingClient.f;
                                    h billingResult5_ser = t.m;
                                    w3_2 newBillingEvent5_ser = r_2.b(19, 2, billingResult5_ser);
                                    ((u_2) logger5_ser).a(newBillingEvent5_ser);
                                    billingClient.p(billingResult5_ser);
                                } else if (!productDetailsList.isEmpty() && !billingClient.q) {
                                    d4.u_2.f("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                    s_2 logger4_ser = billingClient.f;
                                    h billingResult4_ser = t.o;
                                    w3_2 newBillingEvent4_ser = r_2.b(20, 2, billingResult4_ser);
                                    ((u_2) logger4_ser).a(newBillingEvent4_ser);
                                    billingClient.p(billingResult4_ser);
                                } else {
                                    Activity launchingActivity = originalAssinaturaActivity;
                                    int nullBundleCode;
                                    Future future;
                                    if (billingClient.k) {
                                        boolean enablePendingPurchases = billingClient.l;
                                        boolean enableAlternativeBilling = billingClient.s;
                                        String clientApiVersion = billingClient.b;
                                        Bundle extraParams = new Bundle();
                                        extraParams.putString("playBillingLibraryVersion", clientApiVersion);

                                        g_2.b_2 updateParams_ser = billingFlowParams.d;
                                        int replacementMode = updateParams_ser.d;
                                        if (replacementMode != 0) {
                                            extraParams.putInt("prorationMode", replacementMode);
                                        } else {
                                            replacementMode = updateParams_ser.c;
                                            if (replacementMode != 0) {
                                                extraParams.putInt("prorationMode", replacementMode);
                                            }
                                        }

                                        if (!TextUtils.isEmpty(billingFlowParams.b)) {
                                            extraParams.putString("accountId", billingFlowParams.b);
                                        }
                                        if (!TextUtils.isEmpty(billingFlowParams.c)) {
                                            extraParams.putString("obfuscatedProfileId", billingFlowParams.c);
                                        }
                                        if (billingFlowParams.g) {
                                            extraParams.putBoolean("isOfferPersonalizedByDeveloper", true);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                        }
                                        if (!TextUtils.isEmpty(billingFlowParams.d.a)) {
                                            extraParams.putString("oldSkuPurchaseToken", billingFlowParams.d.a);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty(billingFlowParams.d.b)) {
                                            extraParams.putString("originalExternalTransactionId", billingFlowParams.d.b);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("paymentsPurchaseParams", null);
                                        }
                                        if (enablePendingPurchases) {
                                            extraParams.putBoolean("enablePendingPurchases", true);
                                        }
                                        if (enableAlternativeBilling) {
                                            extraParams.putBoolean("enableAlternativeBilling", true);
                                        }

                                        int hasSkuPackageName;
                                        if (!productDetailsParamsList.isEmpty()) {
                                            ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                            ArrayList<String> skuOfferIdTokenList = new ArrayList<>();
                                            ArrayList<String> skuOfferIdList = new ArrayList<>();
                                            ArrayList<Integer> skuOfferTypeList = new ArrayList<>();
                                            ArrayList<String> skuDocIdList = new ArrayList<>();
                                            boolean isOfferIdTokenListFound = false;
                                            boolean areOfferIdsListFound = false;
                                            int firstPurchaseOfferTypeListFound = 0;
                                            boolean areSerializedDocIdsFound = false;
                                            for (SkuDetails productDetails : (ArrayList<SkuDetails>) productDetailsParamsList) {
                                                if (!productDetails.b.optString("skuDetailsToken").isEmpty()) {
                                                    skuDetailsTokens.add(productDetails.b.optString("skuDetailsToken"));
                                                }
                                                String offerIdToken = productDetails.b.optString("offerIdToken");
                                                if (offerIdToken.isEmpty()) {
                                                    offerIdToken = productDetails.b.optString("offer_id_token");
                                                }

                                                String offerId = productDetails.b.optString("offer_id");
                                                int offerType = productDetails.b.optInt("offer_type");
                                                String serializedDocId = productDetails.b.optString("serializedDocid");
                                                skuOfferIdTokenList.add(offerIdToken);
                                                isOfferIdTokenListFound |= !TextUtils.isEmpty(offerIdToken);
                                                skuOfferIdList.add(offerId);
                                                areOfferIdsListFound |= !TextUtils.isEmpty(offerId);
                                                skuOfferTypeList.add(Integer.valueOf(offerType));
                                                firstPurchaseOfferTypeListFound |= offerType != 0 ? 1 : 0;
                                                areSerializedDocIdsFound |= !TextUtils.isEmpty(serializedDocId);
                                                skuDocIdList.add(serializedDocId);
                                            }
                                            if (!skuDetailsTokens.isEmpty()) {
                                                extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                            }
                                            if (isOfferIdTokenListFound) {
                                                extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", skuOfferIdTokenList);
                                            }
                                            if (areOfferIdsListFound) {
                                                extraParams.putStringArrayList("SKU_OFFER_ID_LIST", skuOfferIdList);
                                            }
                                            if (firstPurchaseOfferTypeListFound != 0) {
                                                extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", skuOfferTypeList);
                                            }
                                            if (areSerializedDocIdsFound) {
                                                extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", skuDocIdList);
                                            }
                                            hasSkuPackageName = 1;
                                            if (productDetailsParamsList.size() > 1) {
                                                ArrayList<String> skuDetailsListForIntent = new ArrayList<>(productDetailsParamsList.size() - 1);
                                                ArrayList<String> skuDetailsTypeListForIntent = new ArrayList<>(productDetailsParamsList.size() - 1);
                                                for (int i_ser2 = 1; i_ser2 < productDetailsParamsList.size(); i_ser2++) {
                                                    skuDetailsListForIntent.add(((SkuDetails) productDetailsParamsList.get(i_ser2)).a());
                                                    skuDetailsTypeListForIntent.add(((SkuDetails) productDetailsParamsList.get(i_ser2)).b());
                                                }
                                                extraParams.putStringArrayList("additionalSkus", skuDetailsListForIntent);
                                                extraParams.putStringArrayList("additionalSkuTypes", skuDetailsTypeListForIntent);
                                            }
                                        } else {
                                            hasSkuPackageName = 1;
                                            ArrayList<String> additionalSkus = new ArrayList<>(productDetailsList.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(productDetailsList.size() - 1);
                                            ArrayList<String> skuDetailsTokenList = new ArrayList<>();
                                            ArrayList<String> skuOfferIdTokenList = new ArrayList<>();
                                            ArrayList<String> skuDocIdList = new ArrayList<>();
                                            if (productDetailsList.size() > 0) {
                                                Objects.requireNonNull((g_2.a_2) productDetailsList.get(0));
                                                throw null;
                                            }
                                            extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", skuOfferIdTokenList);
                                            if (!skuDetailsTokenList.isEmpty()) {
                                                extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokenList);
                                            }
                                            if (!skuDocIdList.isEmpty()) {
                                                extraParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", skuDocIdList);
                                            }
                                            if (!additionalSkus.isEmpty()) {
                                                extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                                extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                            }
                                        }

                                        if (extraParams.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.n) {
                                            s_2 logger6_ser = billingClient.f;
                                            h billingResult6_ser = t.n;
                                            w3_2 newBillingEvent6_ser = r_2.b(21, 2, billingResult6_ser);
                                            ((u_2) logger6_ser).a(newBillingEvent6_ser);
                                            billingClient.p(billingResult6_ser);
                                            return;
                                        }

                                        if (!TextUtils.isEmpty(firstSkuDetails.c())) {
                                            extraParams.putString("skuPackageName", firstSkuDetails.c());
                                        } else {
                                            if (firstProductDetails != null) {
                                                throw null;
                                            }
                                            hasSkuPackageName = 0;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("accountName", null);
                                        }

                                        Intent intent = launchingActivity.getIntent();
                                        if (intent == null) {
                                            d4.u_2.f("BillingClient", "Activity's intent is null.");
                                        } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                            String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                                            extraParams.putString("proxyPackage", proxyPackage);
                                            try {
                                                extraParams.putString("proxyPackageVersion", billingClient.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException e) {
                                                extraParams.putString("proxyPackageVersion", "package not found");
                                            }
                                        }

                                        int apiVersion;
                                        if (billingClient.q && !productDetailsList.isEmpty()) {
                                            apiVersion = 17;
                                        } else if (billingClient.o && hasSkuPackageName != 0) {
                                            apiVersion = 15;
                                        } else {
                                            apiVersion = billingClient.l ? 9 : 6;
                                        }
                                        nullBundleCode = 78;
                                        future = billingClient.s(new m(billingClient, apiVersion, skuId, skuType, billingFlowParams, extraParams), 5000L, null, billingClient.c);
                                    } else {
                                        future = billingClient.s(new b0_2(billingClient, skuId, skuType, 0), 5000L, null, billingClient.c);
                                        nullBundleCode = 80;
                                    }

                                    try {
                                        if (future == null) {
                                            s_2 logger7_ser = billingClient.f;
                                            h billingResult7_ser = t.j;
                                            w3_2 newBillingEvent7_ser = r_2.b(25, 2, billingResult7_ser);
                                            ((u_2) logger7_ser).a(newBillingEvent7_ser);
                                            billingClient.p(billingResult7_ser);
                                            return;
                                        }
                                        Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                        int responseCode = d4.u_2.a(buyIntentBundle, "BillingClient");
                                        String debugMessage = d4.u_2.d(buyIntentBundle, "BillingClient");
                                        if (responseCode != 0) {
                                            d4.u_2.f("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                            h billingResult4_ser = t.a(responseCode, debugMessage);
                                            s_2 logger4_ser = billingClient.f;
                                            w3_2 newBillingEvent4_ser = r_2.b(buyIntentBundle != null ? 23 : nullBundleCode, 2, billingResult4_ser);
                                            ((u_2) logger4_ser).a(newBillingEvent4_ser);
                                            billingClient.p(billingResult4_ser);
                                            return;
                                        }
                                        Intent intent = new Intent(launchingActivity, ProxyBillingActivity.class);
                                        intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                        launchingActivity.startActivity(intent);
                                    } catch (TimeoutException | CancellationException e) {
                                        d4.u_2.g("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                                        s_2 logger8_ser = billingClient.f;
                                        h billingResult8_ser = t.k;
                                        w3_2 newBillingEvent8_ser = r_2.b(4, 2, billingResult8_ser);
                                        ((u_2) logger8_ser).a(newBillingEvent8_ser);
                                        billingClient.p(billingResult8_ser);
                                        return;
                                    } catch (Exception e) {
                                        d4.u_2.g("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                                        s_2 logger9_ser = billingClient.f;
                                        h billingResult9_ser = t.j;
                                        w3_2 newBillingEvent9_ser = r_2.b(5, 2, billingResult9_ser);
                                        ((u_2) logger9_ser).a(newBillingEvent9_ser);
                                        billingClient.p(billingResult9_ser);
                                        return;
                                    }
                                    h okResult = t.i;
                                }
                            }
                        }
                    } else {
                        s_2 logger = billingClient.f;
                        w3_2 newBillingEvent = r_2.b(12, 2, t.q);
                        ((u_2) logger).a(newBillingEvent);
                    }
                }
            }
        });

        pagarMenosButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AssinaturaActivity.this, PagarMenosActivity.class);
                intent.putExtra("valorAnual", precos.getAnualTransferencia());
                intent.putExtra("valorMensal", precos.getMensalTransferencia());
                startActivity(intent);
            }
        });

    }

    @Override
    public final void onStart() {
        super.onStart();

        valoresRef.c(valoresListener);
    }

    @Override
    public final void onStop() {
        super.onStop();

        valoresRef.i(valoresListener);
    }
}

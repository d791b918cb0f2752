/*
 * Runs a subscription screen that reads prices from the Firebase Realtime Database node
 * valoresAssinatura, connects to Google Play Billing, queries one monthly subscription SKU and
 * starts the purchase flow when the subscribe button is tapped. The subscribe click sets email and
 * payload before the flow starts, and the purchase listener later reads both. A successful
 * purchase extends and saves the license, acknowledges it if needed and records the subscriber
 * under novosAssinantes. A failed purchase or failed acknowledgement records a pending entry under
 * novosAindaNaoAssinantes, keyed by a timestamp.
 */
package com.mellatra.meulavajato.activity;

import app.settings.DateUtils;
import app.settings.FirebaseHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import app.firebase.DatabaseRoot;

import app.listeners.AssinaturaStatusCallback;
import app.listeners.NoOpDialogListener2;
import app.listeners.SubscriptionWhatsAppListener;
import app.listeners.SkuDetailsListener;

import app.parking.model.License;
import app.parking.model.PendingSubscriber;
import app.parking.model.Subscriber;
import app.parking.model.SubscriptionValues;

import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;

import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/**
 * All wiring happens in onCreate; onStart and onStop only attach and detach the price listener.
 */
public class AssinaturaActivity extends AppCompatActivity {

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
    /**
     * Starts empty and is overwritten with the Play order id on each successful purchase; the
     * acknowledge listener reads it when it runs.
     */
    public String orderId = "";
    /**
     * Observed only between onStart and onStop, so price updates reach the screen only while it is
     * visible.
     */
    public DatabaseReference valoresRef = DatabaseRoot.getReference().child("valoresAssinatura");
    public ValueEventListener valoresListener;
    /**
     * Null until the first price snapshot arrives; valoresListener fills it and the pay-less
     * button reads it.
     */
    public SubscriptionValues precos;
    /**
     * This class only reads and updates this license: a successful purchase extends its
     * expiration, stores the order data and saves it through repository, so it must already hold a
     * value by then.
     */
    public License assinatura;
    public FirebaseHelper repository;
    /**
     * Refreshed from the signed-in user on every subscribe tap and copied into every subscriber
     * record written afterwards.
     */
    public String email;
    public BillingClient billingClient;
    /**
     * Raw map keyed by SKU id string with SkuDetails values; the subscribe button looks it up with
     * the same id queried during billing setup.
     */
    public HashMap skuDetailsMap = new HashMap();
    public AlertDialog.Builder dialogBuilder;
    public AcknowledgePurchaseResponseListener acknowledgeListener;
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
        setSupportActionBar(toolbar);

        ImageUtils.loadEstablishmentId(getApplicationContext());

        valoresListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Every change under valoresAssinatura replaces precos and shows the monthly Play
                // Store price, turned into text by string concatenation.
                precos = dataSnapshot.getValue(SubscriptionValues.class);
                valorAssinatura.setText(""+precos.getMensalPlayStore());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        //repositorio firebase das assinaturas
        repository = new FirebaseHelper();
        ((DatabaseReference) repository.reference).addValueEventListener(new AssinaturaStatusCallback(this));

        acknowledgeListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult r) {
                // 0 is BillingResponseCode.OK; any other code counts as a failed acknowledgement.
                if (r.getResponseCode() == 0) {
                    Subscriber subscriber = new Subscriber(HistoryKeys.pendingLabel, orderId, email);
                    // Uses the same key as the record written on purchase plus "Confirm", so both
                    // records exist side by side after a confirmed acknowledgement.
                    DatabaseRoot.getReference().child("novosAssinantes").child(subscriber.getEstacionamento()+"Confirm").setValue(subscriber);
                }else{
                    // A failed acknowledgement is logged with the fixed reason "CANCELAMENTO"
                    // rather than the response code.
                    PendingSubscriber pendingSubscriber = new PendingSubscriber(HistoryKeys.pendingLabel, "CANCELAMENTO", email);

                    DatabaseReference novoRef = DatabaseRoot.getReference().child("novosAindaNaoAssinantes");

                    Random random = new Random();
                    int ran = random.nextInt(8) + 1;

                    // The key is a 14-digit yyyyMMddHHmmss timestamp plus one random digit from 1
                    // to 8, giving 15 characters.
                    String id = DateUtils.formatDate("yyyyMMddHHmmss", new Date())+ran;
                    pendingSubscriber.setId(id);
                    novoRef.child(pendingSubscriber.getId()).setValue(pendingSubscriber);
                }
            }
        };

//Verificar as compras
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases) {
                //Verificando se foi um sucesso e chamando pra fazer o reconhecimento caso seja
                if (responseCode.getResponseCode() == 0) {
                    Purchase purchase = purchases.get(0);

                    assinatura.setStatusAssinatura("Assinatura efetivada");
                    // The 1800 days are added to the stored expiration date, not to the current
                    // date.
                    assinatura.setDataExpiracao(DateUtils.addDays(assinatura.getDataExpiracao(), 1800));
                    assinatura.setOrderId(purchase.getOrderId());
                    assinatura.setDeveloperPayload(purchase.getDeveloperPayload()+payload);
                    repository.save(assinatura);

                    // Estado 4 = compra pendente; so reconhece compras efetivadas ainda nao reconhecidas
                    final int purchaseState = purchase.getPurchaseState();

                    // State 1 is PURCHASED; purchases already acknowledged are skipped, so
                    // acknowledgePurchase is not sent twice for the same purchase.
                    if (purchaseState == 1 && !purchase.isAcknowledged()) {
                        final String purchaseToken = purchase.getPurchaseToken();

                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();

                        // Reconhecimento (acknowledge) do pagamento
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                    }
                    //Setar orderId
                    orderId = "";
                    // Stored in the field so the acknowledge listener can put it into the
                    // "Confirm" record.
                    orderId = purchase.getOrderId();
                    Subscriber subscriber = new Subscriber(HistoryKeys.pendingLabel, purchase.getOrderId(), email);
                    // Written right away, whatever the acknowledgement's result, so a subscriber
                    // entry exists even when the acknowledgement fails.
                    DatabaseRoot.getReference().child("novosAssinantes").child(subscriber.getEstacionamento()).setValue(subscriber);

                    Toast.makeText(AssinaturaActivity.this, "Assinatura realizada com sucesso!", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(AssinaturaActivity.this, "Assinatura não realizada!", Toast.LENGTH_LONG).show();
                    String responseName;
                    // Turns the numeric code into the Billing constant's name for the pending
                    // record; an unknown code is kept as its decimal text, e.g. 12 becomes "12".
                    switch (responseCode.getResponseCode()) {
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
                            responseName = "" + responseCode.getResponseCode();
                            break;
                    }
                    PendingSubscriber pendingSubscriber = new PendingSubscriber(HistoryKeys.pendingLabel, responseName, email);

                    DatabaseReference novoRef = DatabaseRoot.getReference().child("novosAindaNaoAssinantes");

                    Random random = new Random();
                    int ran = random.nextInt(8) + 1;

                    // Same key scheme as the failed-acknowledgement branch: timestamp plus one
                    // digit from 1 to 8.
                    String id = DateUtils.formatDate("yyyyMMddHHmmss", new Date())+ran;
                    pendingSubscriber.setId(id);
                    novoRef.child(pendingSubscriber.getId()).setValue(pendingSubscriber);
                }
            }
        };

        //Inicializar o BillingClient
        billingClient = BillingClient.newBuilder(getApplicationContext()).setListener(purchasesUpdatedListener).enablePendingPurchases().build();


        final BillingClientStateListener limitCallback = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // The SKU query runs only when setup returns OK; on any other code nothing is
                // queried.
                if (billingResult.getResponseCode() == 0) {

                    AssinaturaActivity activity = AssinaturaActivity.this;
                    final ArrayList skuList = new ArrayList();
                    skuList.add("assinatura_mensal_meu_lava_jato_2");
                    final BillingClient billingClient = activity.billingClient;

                    final SkuDetailsListener productDetailsListener = new SkuDetailsListener(activity);
                    // "subs" is the Billing product type for subscriptions, matching the monthly
                    // SKU id above.
                    final String itemType = "subs";

                    // Results are delivered asynchronously to SkuDetailsListener, which is built
                    // with this activity.
                    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build(), productDetailsListener);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        };


        //Chamar o famoso onBillingSetUpFinished
        billingClient.startConnection(limitCallback);

        duvidas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssinaturaActivity activity = AssinaturaActivity.this;
                dialogBuilder = new AlertDialog.Builder(activity);
                String title = "Dúvidas?";
                String message = "Entre em contato por e-mail:\ncontato@suporte.example\n\nOu por WhatsApp:\n(00) 90000-0000.";
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(message);
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_email);
                dialogBuilder.setPositiveButton("Ok", new NoOpDialogListener2());
                // The negative button is used as the WhatsApp action and is handled by
                // SubscriptionWhatsAppListener with this activity.
                dialogBuilder.setNegativeButton("WhatsApp", new SubscriptionWhatsAppListener(activity));
                dialogBuilder.show();
            }
        });

        assinarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssinaturaActivity originalAssinaturaActivity = AssinaturaActivity.this;
                // Depends on a signed-in Firebase Auth user whose email contains "@", since
                // substring cuts at indexOf("@").
                originalAssinaturaActivity.email = DatabaseRoot.getAuth().getCurrentUser().getEmail();
                String userName = originalAssinaturaActivity.email.substring(0, originalAssinaturaActivity.email.indexOf("@"));
                Random random = new Random();
                originalAssinaturaActivity.payload = userName + (random.nextInt(9000) + 1000);

                // When the map is empty the tap only refreshes email and payload, and no purchase
                // flow starts.
                if (skuDetailsMap.size() > 0) {
                    SkuDetails skuDetails = (SkuDetails) skuDetailsMap.get("assinatura_mensal_meu_lava_jato_2");

                    // Montagem dos parametros do fluxo de compra
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

                    // Inicio do fluxo de compra
                    AssinaturaActivity.this.billingClient.launchBillingFlow(originalAssinaturaActivity, billingFlowParams);
                }
            }
        });

        pagarMenosButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AssinaturaActivity.this, PagarMenosActivity.class);
                // Passes the annual and monthly transfer prices from the latest price snapshot as
                // the extras "valorAnual" and "valorMensal".
                intent.putExtra("valorAnual", precos.getAnualTransferencia());
                intent.putExtra("valorMensal", precos.getMensalTransferencia());
                startActivity(intent);
            }
        });

    }

    @Override
    public final void onStart() {
        super.onStart();

        // Paired with the removal in onStop, so the same listener instance is added and removed
        // once per visible period.
        valoresRef.addValueEventListener(valoresListener);
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Removes the exact instance added in onStart; a different instance would leave the
        // original attached.
        valoresRef.removeEventListener(valoresListener);
    }
}

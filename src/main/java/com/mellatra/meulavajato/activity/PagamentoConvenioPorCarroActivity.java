/*
 * Lists the cars with pending agreement charges for one agreement, whose name arrives in the
 * launching intent, and keeps the list live from the Firebase node
 * pendingLabel/cobrancaConvenios/<agreement name>, ordered by dataOrdenacao. onCreate builds the
 * views, resolves the database path, creates the list adapter and then attaches the listener.
 * onStop detaches the listener.
 */
package com.mellatra.meulavajato.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import java.util.ArrayList;

import app.firebase.DatabaseRoot;

import app.budget.ConvenioPaymentAdapter;

import app.carwash.ImageUtils;
import app.carwash.HistoryKeys;

import app.dto.CarDto;

public class PagamentoConvenioPorCarroActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ListView carrosListView;
    /**
     * Built when the activity object is constructed, so it uses whatever pendingLabel holds at
     * that moment; onCreate rebuilds it if the label was missing.
     */
    public DatabaseReference cobrancasReference = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("cobrancaConvenios");
    public ArrayList<CarDto> carros;
    public ValueEventListener carrosListener;
    public ConvenioPaymentAdapter carrosAdapter;
    /**
     * The payment-method default is replaced in onCreate by the intent extra, which is null when
     * the extra is absent.
     */
    public String nomeConvenio, formaPagamento = "Dinheiro";
    public TextView nomeConvenioTextView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamento_convenio_por_carro);
        toolbar = findViewById(R.id.toolbar_pagamento_convenio_por_carro);
        carrosListView = findViewById(R.id.lv_carro_convenio_pagamento);
        nomeConvenioTextView = findViewById(R.id.tv_nome_convenio_pagamento_carro);

        toolbar.setTitle("Pagamento por carro");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        nomeConvenio = getIntent().getStringExtra("nomeConvenio");
        formaPagamento = getIntent().getStringExtra("formaPagamento");
        nomeConvenioTextView.setText(nomeConvenio);

        // Reload the stored keys when the database root is not known yet
        if(HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()){
            ImageUtils.loadEstablishmentId(getApplicationContext());
            // Rebuilt here because the field initializer ran before loadEstablishmentId refreshed
            // pendingLabel.
            cobrancasReference = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("cobrancaConvenios");
        }

        carros = new ArrayList<CarDto>();
        carrosListener = new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each snapshot carries the full child set, so the list is cleared first to avoid
                // appending duplicates on every update.
                carros.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    CarDto carro = data.getValue(CarDto.class);
                    carros.add(carro);
                }
                // The adapter is assigned before the listener is attached, so it is never null
                // when this callback runs.
                carrosAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };

        carrosAdapter = new ConvenioPaymentAdapter(this, carros, this);
        carrosListView.setAdapter(carrosAdapter);
        // Narrowing to the agreement's own node must follow reading nomeConvenio from the intent.
        cobrancasReference = cobrancasReference.child(nomeConvenio);
        cobrancasReference.orderByChild("dataOrdenacao").addValueEventListener(carrosListener);
    }

    @Override
    public void onStop() {
        // Detaches on stop so updates no longer reach the adapter while the screen is hidden.
        cobrancasReference.removeEventListener(carrosListener);
        super.onStop();
    }
}

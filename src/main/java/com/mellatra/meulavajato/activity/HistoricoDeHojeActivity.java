/*
 * Lists today's history as cars from the Firebase Realtime Database node
 * pendingLabel/historyKey/<today as dd-MM-yyyy>. Each update replaces the list and redraws the
 * adapter. The listener is attached in onCreate, removed in onStop and attached again in
 * onRestart, so a first start never adds it twice.
 */
package com.mellatra.meulavajato.activity;

import app.settings.DateUtils;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import app.budget.CarHistoryAdapter;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.dto.CarDto;

import java.util.ArrayList;
import java.util.Date;

import app.firebase.DatabaseRoot;

public class HistoricoDeHojeActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public ListView listView;
    public CarHistoryAdapter adapter;
    public ArrayList<CarDto> vendasHoje;
    public ValueEventListener hojeListener;
    /**
     * Built while the object is created. onCreate always replaces it with a path that ends in
     * today's date.
     */
    public DatabaseReference query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
            .child(HistoryKeys.historyKey);

    @Override
    public void onCreate(Bundle onSaveInstance) {

        super.onCreate(onSaveInstance);
        setContentView(R.layout.activity_historico_de_hoje);

        toolbar = (Toolbar) findViewById(R.id.toolbar_historico_de_hoje) ;
        listView = (ListView) findViewById(R.id.lista_historico_de_hoje);

        toolbar.setTitle("Histórico de hoje");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        // When the label is not set yet, the establishment id is loaded before any path is built
        // from it.
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            ImageUtils.loadEstablishmentId(getApplicationContext());
            query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                    .child(HistoryKeys.historyKey);
        }

        vendasHoje = new ArrayList<>();
        hojeListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each snapshot holds the whole day, so the list is rebuilt from scratch.
                vendasHoje.clear();
                for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    CarDto carDto = snapshot.getValue(CarDto.class);
                    vendasHoje.add(carDto);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // The same date string is both the path key and the adapter's date, so the rows match the
        // day being read.
        String data = DateUtils.formatDate("dd-MM-yyyy", new Date());
        adapter = new CarHistoryAdapter(this, vendasHoje, this, data);
        listView.setAdapter(adapter);

        // The date is taken once, so a screen left open past midnight keeps showing the day it was
        // opened.
        query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                .child(HistoryKeys.historyKey).child(data);
        query.addValueEventListener(hojeListener);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After onCreate, query is never null, so this check always passes.
        if (query != null) {
            query.addValueEventListener(hojeListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (query != null) {
            query.removeEventListener(hojeListener);
        }
    }
}

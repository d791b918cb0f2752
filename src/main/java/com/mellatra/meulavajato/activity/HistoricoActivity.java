/*
 * Lets the user pick a date and lists the history stored in the Firebase Realtime Database for
 * that day, as cars or as sales depending on the "servicosOuVendas" intent extra. The Consultar
 * button checks the typed date, builds the node path from it into query, and calls refreshList to
 * make a new list, listener and adapter; only then is the listener attached. From then on, each
 * change under that node reloads the whole list. onStart and onStop attach and detach
 * resultListener, so updates arrive only while the screen is visible.
 */
package com.mellatra.meulavajato.activity;

import app.settings.DateUtils;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import app.budget.CarHistoryAdapter;
import app.budget.SalesHistoryAdapter;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.firebase.DatabaseRoot;
import app.dto.CarDto;
import app.parking.model.Sale;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HistoricoActivity extends AppCompatActivity {

    public EditText dataField;
    public Button consultarButton;
    public ListView listView;
    public ArrayAdapter adapter;
    public ArrayList<CarDto> vendas;
    public ArrayList<Sale> servicos;
    /**
     * Starts as today's history node. The current year is appended only after 2023, so in 2025 the
     * key is "historico2025" and in 2023 it is plain "historico". The Consultar button recomputes
     * it from the typed year in the same way.
     */
    public String historyKey =  "historico" +
            (Calendar.getInstance().get(Calendar.YEAR) > 2023
                    ?  Calendar.getInstance().get(Calendar.YEAR) : "" );
    /**
     * Comes from the intent extra and can become null there. Every check treats null and empty the
     * same as "servicos".
     */
    public String servicosOuVendas = "";
    public String data = "";
    public ValueEventListener resultListener;
    public DatePickerDialog.OnDateSetListener dateListener;
    public Toolbar toolbar;
    /**
     * Stays null until the first valid Consultar. Until then onStart and onStop do nothing, and
     * the list opened in onCreate stays empty.
     */
    public DatabaseReference query;

    // Services (or no mode given) list cars; any other mode lists sales
    public void refreshList() {

        // Each call replaces the list, the listener and the adapter but attaches nothing. The
        // caller must detach the old resultListener before calling this and attach the new one
        // afterwards.
        if (servicosOuVendas == null || servicosOuVendas.equals("servicos") || servicosOuVendas.isEmpty()) {
            vendas = new ArrayList<>();
            resultListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each callback carries the whole date node, so the list is cleared and
                    // rebuilt rather than appended to.
                    vendas.clear();
                    for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        CarDto carDto = snapshot.getValue(CarDto.class);
                        vendas.add(carDto);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            // The adapter gets the date that was queried, so rows are built against that day.
            adapter = new CarHistoryAdapter(this, vendas, this, data);;

        } else {
            servicos = new ArrayList<>();
            resultListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    servicos.clear();
                    for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Sale sale = snapshot.getValue(Sale.class);
                        servicos.add(sale);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            adapter = new SalesHistoryAdapter(this, servicos, this);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_historico);

        toolbar = (Toolbar) findViewById(R.id.toolbar_historico);
        dataField = (EditText) findViewById(R.id.et_data_historico);
        consultarButton = (Button) findViewById(R.id.bt_consultar_historico);
        listView = (ListView) findViewById(R.id.lista_historico);

        toolbar.setTitle("Histórico");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);
        // A missing extra gives null here, which selects the car list.
        servicosOuVendas = this.getIntent().getStringExtra("servicosOuVendas");

        ImageUtils.loadEstablishmentId(getApplicationContext());

        SimpleMaskFormatter dma = new SimpleMaskFormatter("NN-NN-NNNN");
        dataField.addTextChangedListener(new MaskTextWatcher(dataField, dma));

        // Today's date only fills the field. Nothing is read until Consultar is pressed.
        data = DateUtils.formatDate("dd-MM-yyyy", new Date());
        dataField.setText(data);

        refreshList();

        consultarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly 10 characters matches the "NN-NN-NNNN" mask, as in "05-03-2025".
                // Shorter, partly typed input is rejected with a toast.
                if (dataField.getText().toString().equals("") || dataField.getText().length() != 10) {
                    Toast.makeText(HistoricoActivity.this,
                            "Informe uma data válida para consulta", Toast.LENGTH_LONG).show();
                } else {
                    data = dataField.getText().toString();
                    // The last four characters are the year, so "05-03-2025" gives 2025. The mask
                    // allows only digits there, so after the length check parseInt gets four
                    // digits.
                    int ano = Integer.parseInt(data.substring(data.length()-4));
                    historyKey = "historico" + (ano > 2023 ? ano : "");
                    // The old listener must be removed before refreshList overwrites
                    // resultListener. Otherwise the old query would keep filling a list that is no
                    // longer shown.
                    if (query != null) {
                        query.removeEventListener(resultListener);
                    }
                    // Services are read from pendingLabel/historyKey/date. Sales are read from
                    // pendingLabel/vendas/date, which has no year suffix.
                    if (servicosOuVendas == null || servicosOuVendas.equals("servicos") || servicosOuVendas.isEmpty()) {
                        query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                                .child(historyKey).child(data);
                    } else {
                        query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                                .child("vendas").child(data);
                    }
                    refreshList();
                    // Attaching after refreshList means the first callback already finds the new
                    // adapter and list.
                    query.addValueEventListener(resultListener);
                    dataField.requestFocus();
                }
            }
        });

        dataField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                // The picker opens on today whatever the field holds. Its month is zero-based, as
                // in Calendar.
                new DatePickerDialog(HistoricoActivity.this, dateListener, year, month, day).show();
            }
        });

        // Assigned after the click handler that uses it. The handler reads the field only when
        // clicked, after onCreate has finished.
        dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String dia = DateUtils.twoDigit(day);
                String mon = DateUtils.monthTwoDigit(month);
                String ano = String.valueOf(year);
                data = dia + "-" + mon + "-" + ano;
                // Only the field changes here. The query runs when Consultar is pressed.
                dataField.setText(data);
            }
        };

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reattaches the listener of the last query when the screen becomes visible again. onStop
        // below removes it.
        if (query != null) {
            query.addValueEventListener(resultListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (query != null) {
            query.removeEventListener(resultListener);
        }
    }
}

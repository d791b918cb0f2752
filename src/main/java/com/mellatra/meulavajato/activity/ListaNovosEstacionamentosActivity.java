/*
 * Lists the children of the "novosLavaJatos" database node as ParkingRegistration rows and can
 * export them to a shared spreadsheet. The constructor sets novosRef, and onCreate builds
 * dataListener and a WhatsAppContactAdapter over parkingList. onStart attaches dataListener and
 * onStop detaches it, so live updates flow only between those two calls. Tapping clientesText
 * reads the same node once and writes one spreadsheet row per child through ReportExporter, then
 * saves and shares the file.
 */
package com.mellatra.meulavajato.activity;

import app.settings.DateUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import app.firebase.DatabaseRoot;

import app.budget.WhatsAppContactAdapter;

import app.parking.model.ParkingRegistration;

import app.carwash.ReportExporter;

import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Date;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

public class ListaNovosEstacionamentosActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView clientesText;
    public ListView listView;
    /**
     * Shared by dataListener and parkingAdapter; it is cleared and refilled in place, so the
     * adapter keeps the same list instance.
     */
    public ArrayList<ParkingRegistration> parkingList;
    public DatabaseReference novosRef;
    public WhatsAppContactAdapter parkingAdapter;
    public ValueEventListener dataListener;
    public ValueEventListener exportListener;

    /**
     * Runs before onCreate, so novosRef is already set when onStart first attaches the listener.
     */
    public ListaNovosEstacionamentosActivity() {
        novosRef = DatabaseRoot.getReference()
                .child("novosLavaJatos");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_novos_estacionamentos);

        toolbar = findViewById(R.id.toolbar_novos_usuarios);
        clientesText = findViewById(R.id.tv_novos_clientes);
        listView = findViewById(R.id.lv_novos_usuarios);

        toolbar.setTitle("Novos usuários");

        setSupportActionBar(toolbar);

        parkingList = new ArrayList<>();

        dataListener = new ValueEventListener() {
            @Override
            public final void onDataChange(DataSnapshot dataSnapshot) {
                // Each snapshot replaces the whole list rather than merging into it; for example,
                // a node with three children always leaves exactly three entries.
                parkingList.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    ParkingRegistration userModel = data.getValue(ParkingRegistration.class);
                    parkingList.add(userModel);
                }
                // parkingAdapter is assigned in onCreate before onStart attaches this listener, so
                // it is set by the time any callback arrives.
                parkingAdapter.notifyDataSetChanged();
            }

            @Override
            public final void onCancelled(DatabaseError databaseError) {

            }
        };

        parkingAdapter = new WhatsAppContactAdapter(this, parkingList, this);
        listView.setAdapter(parkingAdapter);

        // Exporta os novos usuários para uma planilha e compartilha o arquivo
        clientesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                exportListener = new ValueEventListener() {
                    @Override
                    public final void onDataChange(DataSnapshot dataSnapshot) {
                        Date currentDate = new Date();
                        // The file title ends with the current date in dd-MM-yy form.
                        ReportExporter exelList = new ReportExporter(ListaNovosEstacionamentosActivity.this, "Clientes Lava Jato " + DateUtils.formatDate("dd-MM-yy", currentDate));
                        exelList.createWorkbook();
                        exelList.createSheet("Clientes", 0);
                        // i advances once per child, starting at 0, so the first child shares
                        // index 0 and no header is written. For each child the first argument
                        // takes 0 to 4 and 6; index 5 is never written.
                        int i = 0;
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            ParkingRegistration userModel = data.getValue(ParkingRegistration.class);
                            exelList.addTextCell(0, i, userModel.getNomeEstacionamento());
                            exelList.addTextCell(1, i, String.valueOf(userModel.getIdEstacionamento()));
                            exelList.addTextCell(2, i, userModel.getNome());
                            exelList.addTextCell(3, i, userModel.getLogin());
                            exelList.addTextCell(4, i, userModel.getTelefone());
                            exelList.addTextCell(6, i, userModel.getIdDispositivo());
                            i++;
                        }
                        // Runs once, after every child has been written.
                        exelList.save();
                        exelList.shareFile();
                    }

                    @Override
                    public final void onCancelled(DatabaseError databaseError) {

                    }
                };
                // Each click reads the data once; the listener is dropped after that single read.
                DatabaseRoot.getReference().child("novosLavaJatos").addListenerForSingleValueEvent(exportListener);
            }
        });
    }


    @Override
    public final void onStart() {
        super.onStart();
        novosRef.addValueEventListener(dataListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (dataListener != null && novosRef != null) {
            novosRef.removeEventListener(dataListener);
        }
        // exportListener stays null until clientesText is first tapped.
        if (exportListener != null && novosRef != null) {
            novosRef.removeEventListener(exportListener);
        }
    }
}

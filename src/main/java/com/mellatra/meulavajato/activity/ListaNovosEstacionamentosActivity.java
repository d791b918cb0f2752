package com.mellatra.meulavajato.activity;

import app.settings.DateUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import e.f_2;

import l5.e_2;

import app.budget.WhatsAppContactAdapter;

import app.parking.model.ParkingRegistration;

import app.carwash.ReportExporter;

import z5.o_2;

import java.util.ArrayList;
import java.util.Date;

/**
 * Admin list of new car-wash registrations under "novosLavaJatos", which can be exported to a
 * spreadsheet.
 */
public class ListaNovosEstacionamentosActivity extends f_2 {

    public Toolbar toolbar;
    public TextView clientesText;
    public ListView listView;
    public ArrayList<ParkingRegistration> parkingList;
    public z5.e_2 novosRef;
    public WhatsAppContactAdapter parkingAdapter;
    public o_2 dataListener;
    public o_2 exportListener;

    public ListaNovosEstacionamentosActivity() {
        // The reference is made in the constructor so onStart and onStop attach and detach on one
        // object.
        novosRef = e_2.i()
                .m("novosLavaJatos");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_novos_estacionamentos);

        toolbar = findViewById(R.id.toolbar_novos_usuarios);
        clientesText = findViewById(R.id.tv_novos_clientes);
        listView = findViewById(R.id.lv_novos_usuarios);

        toolbar.setTitle("Novos usuários");

        A(toolbar);

        parkingList = new ArrayList<>();

        dataListener = new o_2() {
            @Override
            public final void b(z5.a_2 dataSnapshot) {
                // Each snapshot replaces the whole list, so entries removed in the database vanish
                // from the list too.
                parkingList.clear();
                for (z5.a_2 data : dataSnapshot.a()) {
                    ParkingRegistration userModel = i6.a_2.b(data.a.e.getValue(), ParkingRegistration.class);
                    parkingList.add(userModel);
                }
                parkingAdapter.notifyDataSetChanged();
            }

            @Override
            public final void c(z5.b_2 databaseError) {

            }
        };

        parkingAdapter = new WhatsAppContactAdapter(this, parkingList, this);
        listView.setAdapter(parkingAdapter);

        // Exporta os novos usuários para uma planilha e compartilha o arquivo
        clientesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                exportListener = new o_2() {
                    @Override
                    public final void b(z5.a_2 dataSnapshot) {
                        Date currentDate = new Date();
                        // For example, a file named "Clientes Lava Jato 05-03-24" for that date.
                        ReportExporter exelList = new ReportExporter(ListaNovosEstacionamentosActivity.this, "Clientes Lava Jato " + DateUtils.format("dd-MM-yy", currentDate));
                        exelList.openWriter();
                        exelList.insertSheet("Clientes", 0);
                        int i = 0;
                        for (z5.a_2 data : dataSnapshot.a()) {
                            ParkingRegistration userModel = i6.a_2.b(data.a.e.getValue(), ParkingRegistration.class);
                            // Columns are 0 to 4 and 6; column 5 stays empty. Row i is the
                            // record's position in the snapshot.
                            exelList.addTextCell(0, i, userModel.getNomeEstacionamento());
                            exelList.addTextCell(1, i, String.valueOf(userModel.getIdEstacionamento()));
                            exelList.addTextCell(2, i, userModel.getNome());
                            exelList.addTextCell(3, i, userModel.getLogin());
                            exelList.addTextCell(4, i, userModel.getTelefone());
                            exelList.addTextCell(6, i, userModel.getIdDispositivo());
                            i++;
                        }
                        exelList.finishReport();
                        exelList.shareFile();
                    }

                    @Override
                    public final void c(z5.b_2 databaseError) {

                    }
                };
                // Each click adds another listener object; onStop only removes the latest one,
                // through novosRef.
                e_2.i().m("novosLavaJatos").c(exportListener);
            }
        });
    }


    @Override
    public final void onStart() {
        super.onStart();
        novosRef.c(dataListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The null checks let onStop run even before a click has created exportListener.
        if (dataListener != null && novosRef != null) {
            novosRef.i(dataListener);
        }
        if (exportListener != null && novosRef != null) {
            novosRef.i(exportListener);
        }
    }
}

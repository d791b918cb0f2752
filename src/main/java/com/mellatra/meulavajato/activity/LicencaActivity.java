/*
 * Plans screen. It binds a toolbar and five buttons and gives each button its own listener class.
 * It also attaches a LicencaExpiryCallback, built with this activity, to the "licenca" child under
 * HistoryKeys.pendingLabel in the database. The status text view is looked up only as a local; the
 * expiration text view is kept as a field.
 */
package com.mellatra.meulavajato.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import app.firebase.DatabaseRoot;

import app.listeners.LicencaExpiryCallback;

import app.carwash.HistoryKeys;
import app.parking.model.License;

public class LicencaActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public Button saibaMaisButton, comprarMensalButton, comprarTrimestralButton, comprarSemestralButton, comprarAnualButton;
    public TextView expirationText;
    public License licenseRepository;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenca);

        toolbar = findViewById(R.id.toolbar_licenca);
        saibaMaisButton = findViewById(R.id.bt_saiba_mais);
        comprarMensalButton = findViewById(R.id.bt_comprar_mensal);
        comprarTrimestralButton = findViewById(R.id.bt_comprar_trimestral);
        comprarSemestralButton = findViewById(R.id.bt_comprar_semestral);
        comprarAnualButton = findViewById(R.id.bt_comprar_anual);
        TextView statusText = findViewById(R.id.tv_status_licenca);
        expirationText = findViewById(R.id.tv_data_expiracao_licenca);

        toolbar.setTitle("Planos");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);

        setSupportActionBar(toolbar);

        // addValueEventListener delivers the current value once and then again on every later
        // change to that node, unlike a single-value read.
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("licenca").addValueEventListener(new LicencaExpiryCallback(this));

        saibaMaisButton.setOnClickListener(new SaibaMaisClickListener());

        comprarMensalButton.setOnClickListener(new ComprarMensalClickListener());

        comprarTrimestralButton.setOnClickListener(new ComprarTrimestralClickListener());

        comprarSemestralButton.setOnClickListener(new ComprarSemestralClickListener());

        comprarAnualButton.setOnClickListener(new ComprarAnualClickListener());
    }
}

package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import java.util.ArrayList;

import app.budget.ClientListAdapter;
import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.listeners.ClienteWhatsappListener;
import app.listeners.EnableClickListener;
import app.parking.model.Car;

/**
 * Client list, opened from the main screen (iv_clientes): the cars saved under <business>/carros,
 * searched by plate or name, each row handled by ClientListAdapter. The ad text from
 * TextoPropagandaActivity is sent to the listed clients by WhatsApp one after another
 * (ClienteWhatsappListener), until the user stops it (EnableClickListener).
 */
public class ClientesActivity extends AppCompatActivity {

    /**
     * Lets onActivityResult tell the ad text screen's result apart from any other result.
     */
    public static final int REQUEST_TEXTO_PROPAGANDA = 100;

    public Toolbar toolbar;
    public EditText pesquisaInput;
    public ListView clientesList;
    public ClientListAdapter adapter;
    /**
     * Full copy of the last snapshot; because clientes is derived from it, clearing the search
     * brings back clients that an earlier search hid.
     */
    public final ArrayList<Car> todosClientes = new ArrayList<>();
    /**
     * The list the adapter shows and the sending loop walks, so a round follows whatever filter is
     * active.
     */
    public final ArrayList<Car> clientes = new ArrayList<>();
    public DatabaseReference carrosRef;
    public ValueEventListener carrosListener;

    // Sending the ad text: the client being asked about, the message and the stop flag.
    public String clientName;
    public String clientPhone;
    public String promoMessage;
    public StringBuilder messageBuilder;
    public boolean stopSending;
    /**
     * Index into clientes of the next client to consider; it also advances past clients that have
     * no phone.
     */
    public int proximoCliente;
    /**
     * True from the start of a round until perguntarProximoCliente runs out of clients or is
     * stopped.
     */
    public boolean enviando;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);

        toolbar = findViewById(R.id.toolbar_clientes);
        pesquisaInput = findViewById(R.id.et_pesquisar_cliente);
        clientesList = findViewById(R.id.lv_clientes);
        toolbar.setTitle("Clientes");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        adapter = new ClientListAdapter(this, clientes, this);
        clientesList.setAdapter(adapter);

        carrosRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("carros");
        carrosListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                todosClientes.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Car carro = data.getValue(Car.class);
                    if (carro != null) {
                        todosClientes.add(carro);
                    }
                }
                // Reapplies the current search so that fresh data respect it.
                filtrar();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        carrosRef.addValueEventListener(carrosListener);

        pesquisaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filtrar();
            }
        });

        findViewById(R.id.bt_cadastrar_cliente).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ClientesActivity.this, CadastrarClienteActivity.class));
            }
        });

        findViewById(R.id.bt_enviar_propaganda).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(ClientesActivity.this, TextoPropagandaActivity.class), REQUEST_TEXTO_PROPAGANDA);
            }
        });
    }

    /** Keeps the clients whose plate or name contains the searched text. */
    public void filtrar() {
        // Both sides are upper-cased, so the match ignores case. An empty search is contained in
        // every string and keeps all clients, including those whose null plate and name compare as
        // empty.
        String texto = pesquisaInput.getText().toString().trim().toUpperCase();
        clientes.clear();
        for (Car carro : todosClientes) {
            String placa = carro.getPlaca() == null ? "" : carro.getPlaca().toUpperCase();
            String nome = carro.getNomeCliente() == null ? "" : carro.getNomeCliente().toUpperCase();
            if (placa.contains(texto) || nome.contains(texto)) {
                clientes.add(carro);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, leaves sending idle.
        if (requestCode == REQUEST_TEXTO_PROPAGANDA && resultCode == RESULT_OK && data != null) {
            promoMessage = data.getStringExtra("msgPromocao");
            stopSending = false;
            // Each round starts again from the first listed client.
            proximoCliente = 0;
            enviando = true;
            perguntarProximoCliente();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from WhatsApp: the next client is asked about.
        if (enviando && messageBuilder != null) {
            messageBuilder = null;
            perguntarProximoCliente();
        }
    }

    /** Asks whether to send the ad text to the next listed client with a phone. */
    public void perguntarProximoCliente() {
        // Runs until stopSending is set or every client has been looked at. With three listed
        // clients and the second without a phone, dialogs appear for indices 0 and 2, and
        // proximoCliente ends at 3.
        while (!stopSending && proximoCliente < clientes.size()) {
            Car carro = clientes.get(proximoCliente++);
            // A missing or blank phone is skipped silently and counts as handled.
            if (carro.getCelularCliente() == null || carro.getCelularCliente().trim().isEmpty()) {
                continue;
            }
            // Kept in fields so the dialog's button listeners, which receive only this activity,
            // can reach the current client.
            clientName = carro.getNomeCliente();
            clientPhone = carro.getCelularCliente();
            new AlertDialog.Builder(this)
                    .setTitle("Enviar mensagem ao cliente?")
                    .setMessage(clientName + "\n" + clientPhone)
                    .setPositiveButton("Enviar", new ClienteWhatsappListener(this))
                    .setNegativeButton("Parar", new EnableClickListener(this))
                    .setCancelable(false)
                    .show();
            // Returns after one dialog; the loop continues only on a later call.
            return;
        }
        // Reached once no client remains or sending was stopped, which ends the round.
        enviando = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener added in onCreate so snapshots stop reaching this activity.
        carrosRef.removeEventListener(carrosListener);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

/*
 * Shows the live list of agreements stored under the service's conveniosRef and lets the user add
 * new ones, each keyed by its name. onCreate wires the views, the phone mask, the adapter and a
 * value listener that rebuilds the shared convenios list on every snapshot. onStart attaches that
 * listener and onStop detaches it, so updates arrive only while the screen is visible. The
 * register button checks the name against that same in-memory list before writing, so the
 * duplicate check is only as current as the last snapshot.
 */
package com.mellatra.meulavajato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import java.util.ArrayList;
import java.util.Date;

import app.budget.ConvenioListAdapter;
import app.convenio.ConvenioService;
import app.parking.model.Agreement;

/**
 * Lists the business's agreements (convenios/<nome>) and registers new ones; a row's delete button
 * is ConvenioListAdapter's own.
 */
public class ConveniosActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ListView lv_convenios;
    public EditText et_nome_convenio, et_nome_contato_convenio, et_telefone_contato_convenio;
    public Button bt_cadastrar_convenio;
    /**
     * Shared with the adapter by reference and refilled in place rather than replaced, so the
     * adapter sees every update.
     */
    public ArrayList<Agreement> convenios = new ArrayList<>();
    public ConvenioListAdapter adapter;
    public ConvenioService convenioService;
    public ValueEventListener conveniosListener;

    @Override
    public final void onStart() {
        super.onStart();
        // Relies on onCreate having built convenioService and conveniosListener, which holds
        // because onCreate always runs before onStart.
        convenioService.conveniosRef.addValueEventListener(conveniosListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pairs with the attach in onStart, so a screen that stops and starts again never holds
        // two listeners.
        convenioService.conveniosRef.removeEventListener(conveniosListener);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenios);

        this.toolbar = findViewById(R.id.toolbar_convenios);
        this.lv_convenios = findViewById(R.id.lv_convenios);
        this.et_nome_convenio = findViewById(R.id.et_nome_convenio);
        this.et_nome_contato_convenio = findViewById(R.id.et_nome_contato_convenio);
        this.et_telefone_contato_convenio = findViewById(R.id.et_telefone_contato_convenio);
        this.bt_cadastrar_convenio = findViewById(R.id.bt_cadastrar_convenio);

        this.toolbar.setTitle("Convênios");
        this.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(this.toolbar);

        // Each N takes one digit, so the eleven digits 11912345678 show as (11) 91234-5678. The
        // masked text, parentheses and dash included, is what gets saved later.
        SimpleMaskFormatter maskFone = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
        this.et_telefone_contato_convenio.addTextChangedListener(new MaskTextWatcher(this.et_telefone_contato_convenio, maskFone));

        this.convenioService = new ConvenioService();
        this.adapter = new ConvenioListAdapter(this, this.convenios, this);
        this.lv_convenios.setAdapter(this.adapter);

        this.conveniosListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The whole node arrives on every change, so the list is emptied first to avoid
                // keeping removed or doubled entries.
                convenios.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    convenios.add(data.getValue(Agreement.class));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        this.bt_cadastrar_convenio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nome = et_nome_convenio.getText().toString().trim();
                if (nome.isEmpty()) {
                    Toast.makeText(ConveniosActivity.this, "Informe o nome do convênio", Toast.LENGTH_LONG).show();
                    return;
                }
                // The name becomes a database key, so characters that Realtime Database keys
                // cannot hold are refused: . # $ [ ] / and control codes. (?s) lets .* cross
                // newlines, so a forbidden character after a line break is still caught.
                if (nome.matches("(?s).*[.#$\\[\\]/\\x00-\\x1F\\x7F].*")) {
                    Toast.makeText(ConveniosActivity.this, "O nome do convênio não pode conter . # $ [ ] /", Toast.LENGTH_LONG).show();
                    return;
                }
                // Names are compared exactly after trimming, so a name that differs only in letter
                // case counts as new. Without this check, setValue would overwrite the agreement
                // already at that key.
                for (Agreement existente : convenios) {
                    if (nome.equals(existente.getNome())) {
                        Toast.makeText(ConveniosActivity.this, "Convênio já existe. Informe outro nome", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                Agreement convenio = new Agreement();
                convenio.setNome(nome);
                convenio.setNomeContato(et_nome_contato_convenio.getText().toString().trim());
                convenio.setTelefoneContato(et_telefone_contato_convenio.getText().toString());
                convenio.setDataInicio(new Date());
                // Written at conveniosRef/<nome>; the list is not added to here and refreshes only
                // through the listener.
                convenioService.conveniosRef.child(nome).setValue(convenio);
                // Fields are cleared only once every check has passed, so rejected input stays on
                // screen to be corrected.
                et_nome_convenio.setText("");
                et_nome_contato_convenio.setText("");
                et_telefone_contato_convenio.setText("");
                Toast.makeText(ConveniosActivity.this, "Convênio cadastrado", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

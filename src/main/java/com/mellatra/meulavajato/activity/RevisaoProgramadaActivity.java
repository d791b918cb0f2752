/*
 * Lists scheduled reviews from the "revisaoProgramada" node under the establishment label and lets
 * the user search them. One ValueEventListener field does all the loading: each snapshot replaces
 * the shared revisoes list and refreshes the adapter. Typing in the search field removes the
 * listener and attaches it again to a prefix query on client name, id or plate, chosen by the
 * checked radio button. onResume attaches it again ordered by dataOrdenacao, and onStop removes
 * it.
 */
package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import java.util.ArrayList;

import app.budget.RevisaoProgramadaAdapter;

import app.parking.model.ScheduledService;

import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;

import app.util.EditTextHelper;

public class RevisaoProgramadaActivity extends AppCompatActivity {
    public Button cadastrarButton;
    public EditText pesquisaField;
    public RadioButton radioCliente;
    public RadioButton radioCodigo;
    public RadioButton radioPlaca;
    public RevisaoProgramadaAdapter revisoesAdapter;
    public ListView revisoesList;
    public Toolbar toolbar;
    /**
     * Built at field init from the label as it is then; onCreate rebuilds it if the label was
     * empty.
     */
    public DatabaseReference query = FirebaseDatabase.getInstance().getReference(HistoryKeys.pendingLabel).child("revisaoProgramada");
    /**
     * Stays null until onCreate creates the list. The listener clears this list, so it must not be
     * attached earlier; the only attachments are in onCreate after this point and in onResume.
     */
    public ArrayList<ScheduledService> revisoes = null;
    /**
     * Each delivery clears the list and refills it with every child of the snapshot, in the order
     * the query returns them. The adapter holds the same list, so notifyDataSetChanged is enough
     * to show the new rows.
     */
    public ValueEventListener listener = new ValueEventListener() {
        @Override
        public final void onDataChange(DataSnapshot dataSnapshot) {
            RevisaoProgramadaActivity.this.revisoes.clear();
            for (DataSnapshot dataSnapshot2 : dataSnapshot.getChildren()) {
                ScheduledService scheduledService = dataSnapshot2.getValue(ScheduledService.class);
                RevisaoProgramadaActivity.this.revisoes.add(scheduledService);
            }
            RevisaoProgramadaActivity.this.revisoesAdapter.notifyDataSetChanged();
        }

        @Override
        public final void onCancelled(DatabaseError databaseError) {
        }
    };

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_revisao_programada);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_revisoes_programadas);
        this.cadastrarButton = (Button) findViewById(R.id.bt_cadastrar_revisao_programada);
        this.revisoesList = (ListView) findViewById(R.id.lv_revisoes_programadas);
        this.radioPlaca = (RadioButton) findViewById(R.id.rb_buscar_por_placa);
        this.radioCodigo = (RadioButton) findViewById(R.id.rb_buscar_por_codigo);
        this.radioCliente = (RadioButton) findViewById(R.id.rb_buscar_por_cliente);
        this.pesquisaField = (EditText) findViewById(R.id.et_pesquisar_revisao_por);
        this.toolbar.setTitle("Revisões programadas");
        this.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(this.toolbar);
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            ImageUtils.loadEstablishmentId(getApplicationContext());
            this.query = FirebaseDatabase.getInstance().getReference(HistoryKeys.pendingLabel).child("revisaoProgramada");
        }
        this.revisoes = new ArrayList<>();
        // The adapter gets the list and the activity; rows reflect the list's contents at each
        // notifyDataSetChanged.
        RevisaoProgramadaAdapter revisaoProgramadaAdapter = new RevisaoProgramadaAdapter(this, this.revisoes, this);
        this.revisoesAdapter = revisaoProgramadaAdapter;
        this.revisoesList.setAdapter(revisaoProgramadaAdapter);
        // The first load shows every review ordered by the dataOrdenacao child.
        this.query.orderByChild("dataOrdenacao").addValueEventListener(this.listener);
        this.cadastrarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(RevisaoProgramadaActivity.this, CadastroActivity.class);
                // Opens the registration screen with a boolean extra "revisaoProgramada" set to
                // true.
                intent.putExtra("revisaoProgramada", true);
                RevisaoProgramadaActivity.this.startActivity(intent);
            }
        });
        this.radioCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (RevisaoProgramadaActivity.this.radioCliente.isChecked()) {
                    RevisaoProgramadaActivity.this.pesquisaField.setText("");
                }
            }
        });
        this.radioCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (RevisaoProgramadaActivity.this.radioCodigo.isChecked()) {
                    RevisaoProgramadaActivity.this.pesquisaField.setText("");
                }
            }
        });
        this.radioPlaca.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (RevisaoProgramadaActivity.this.radioPlaca.isChecked()) {
                    RevisaoProgramadaActivity.this.pesquisaField.setText("");
                }
            }
        });
        this.pesquisaField.addTextChangedListener(new TextWatcher() {
            // Prefix search: "\uf8ff" closes the range after every value starting with the text
            @Override
            public final void afterTextChanged(Editable editable) {
                String string = RevisaoProgramadaActivity.this.pesquisaField.getText().toString();
                // The listener is taken off the base reference before being attached to a new
                // query built from the current text.
                RevisaoProgramadaActivity.this.query.removeEventListener(RevisaoProgramadaActivity.this.listener);
                if (RevisaoProgramadaActivity.this.radioCliente.isChecked()) {
                    // Ordering compares strings exactly, so the text "Jo" matches "João" and
                    // "Jose" but not "joana".
                    RevisaoProgramadaActivity.this.query.orderByChild("nomeCliente").startAt(string).endAt(string + "\uf8ff").addValueEventListener(RevisaoProgramadaActivity.this.listener);
                    return;
                }
                if (RevisaoProgramadaActivity.this.radioCodigo.isChecked()) {
                    // The id is matched as a string prefix, so "12" also matches "120" and "1234".
                    RevisaoProgramadaActivity.this.query.orderByChild("id").startAt(string).endAt(string + "\uf8ff").addValueEventListener(RevisaoProgramadaActivity.this.listener);
                    return;
                }
                if (RevisaoProgramadaActivity.this.radioPlaca.isChecked()) {
                    RevisaoProgramadaActivity.this.query.orderByChild("placa").startAt(string).endAt(string + "\uf8ff").addValueEventListener(RevisaoProgramadaActivity.this.listener);
                } else if (EditTextHelper.isEmpty(RevisaoProgramadaActivity.this.pesquisaField)) {
                    RevisaoProgramadaActivity.this.query.orderByChild("dataOrdenacao").addValueEventListener(RevisaoProgramadaActivity.this.listener);
                } else {
                    RevisaoProgramadaActivity.this.query.orderByChild("nomeCliente").startAt(string).endAt(string + "\uf8ff").addValueEventListener(RevisaoProgramadaActivity.this.listener);
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Coming back to the screen attaches the unfiltered date-ordered query, even if the search
        // field still holds text.
        this.query.orderByChild("dataOrdenacao").addValueEventListener(this.listener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // With the listener removed, the list receives no updates while the screen is not visible.
        this.query.removeEventListener(this.listener);
    }
}

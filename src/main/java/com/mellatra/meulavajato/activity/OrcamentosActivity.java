/*
 * Shows a live list of quotes stored under the "orcamentos" child of the pending-label node, with
 * a search box and a button to create a new quote. One ValueEventListener rebuilds the shared list
 * from each snapshot, reverses it and redraws the adapter. The same listener is moved between
 * queries: date order on create and resume, or a prefix match on client name, id or plate as the
 * search text changes. It is removed from the reference in onStop.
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
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import java.util.ArrayList;
import java.util.Collections;

import app.firebase.DatabaseRoot;

import app.budget.BudgetAdapter;

import app.parking.model.Quote;

import app.carwash.ImageUtils;
import app.carwash.HistoryKeys;

public class OrcamentosActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public Button novoOrcamentoButton;
    public ListView orcamentosListView;
    public EditText pesquisarEditText;
    public RadioButton buscarPorPlacaRadio, buscarPorCodigoRadio, buscarPorClienteRadio;
    /**
     * Evaluated when the activity object is built, so it uses whatever HistoryKeys.pendingLabel
     * holds at that moment; onCreate rebuilds it if the label was empty.
     */
    public DatabaseReference orcamentosReference = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("orcamentos");
    public ArrayList<Quote> orcamentos;
    public ValueEventListener orcamentosListener;
    public BudgetAdapter orcamentosAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orcamentos);
        toolbar = findViewById(R.id.toolbar_orcamentos);
        novoOrcamentoButton = findViewById(R.id.bt_fazer_orcamento);
        orcamentosListView = findViewById(R.id.lv_orcamentos);
        buscarPorPlacaRadio = findViewById(R.id.rb_buscar_por_placa);
        buscarPorCodigoRadio = findViewById(R.id.rb_buscar_por_codigo);
        buscarPorClienteRadio = findViewById(R.id.rb_buscar_por_cliente);
        pesquisarEditText = findViewById(R.id.et_pesquisar_orcamento_por);

        toolbar.setTitle("Orçamentos");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        // Reload the stored keys when the database root is not known yet
        if(HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()){
            ImageUtils.loadEstablishmentId(getApplicationContext());
            // Rebuilt after the load so the path uses the label as it stands now, not the one read
            // when the field was initialised.
            orcamentosReference = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("orcamentos");
        }

        orcamentos = new ArrayList<Quote>();
        orcamentosListener = new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Each snapshot holds the full query result, so the list is cleared and refilled.
                // The adapter keeps this same list instance, so the in-place change is what it
                // displays.
                orcamentos.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    Quote budget = data.getValue(Quote.class);
                    orcamentos.add(budget);
                }
                // Firebase delivers children in ascending order of the query's child key, so
                // reversing puts the largest "dataOrdenacao" first. For a search query it gives
                // reverse alphabetical order instead.
                Collections.reverse(orcamentos);
                orcamentosAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };

        // The adapter must exist before the listener is attached on the next line, because
        // onDataChange calls notifyDataSetChanged on it.
        orcamentosAdapter = new BudgetAdapter(this, orcamentos, this);
        orcamentosListView.setAdapter(orcamentosAdapter);
        orcamentosReference.orderByChild("dataOrdenacao").addValueEventListener(orcamentosListener);

        novoOrcamentoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrcamentosActivity.this, CadastroActivity.class);
                // The "orcamento" extra set to true is what CadastroActivity receives to tell this
                // launch apart from its other uses.
                intent.putExtra("orcamento", true);
                startActivity(intent);
            }
        });

        pesquisarEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String inputPesquisa = pesquisarEditText.getText().toString();
                // Prefix search: "\uf8ff" closes the range after every value starting with the input
                if(buscarPorClienteRadio.isChecked()){
                    // The listener is detached before it is attached to the new query. Without
                    // this step it would stay on the old query as well.
                    orcamentosReference.removeEventListener(orcamentosListener);
                    orcamentosReference.orderByChild("nomeCliente").startAt(inputPesquisa).endAt(inputPesquisa + "\uf8ff").addValueEventListener(orcamentosListener);
                }else if(buscarPorCodigoRadio.isChecked()){
                    orcamentosReference.removeEventListener(orcamentosListener);
                    orcamentosReference.orderByChild("id").startAt(inputPesquisa).endAt(inputPesquisa + "\uf8ff").addValueEventListener(orcamentosListener);
                }else if(buscarPorPlacaRadio.isChecked()) {
                    orcamentosReference.removeEventListener(orcamentosListener);
                    orcamentosReference.orderByChild("placa").startAt(inputPesquisa).endAt(inputPesquisa + "\uf8ff").addValueEventListener(orcamentosListener);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaches the date-ordered query again when the activity returns after onStop removed the
        // listener.
        orcamentosReference.orderByChild("dataOrdenacao").addValueEventListener(orcamentosListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        orcamentosReference.removeEventListener(orcamentosListener);
    }
}

/*
 * Shows the establishment's car-wash services from the "servicosLavaJato" node, ordered by
 * posicao, and lets the user pick one to edit or start a new one. One ServicesListener fills the
 * shared list for both the base query and an optional name search, and the search checkbox decides
 * which query feeds it. Picking a row stores it in selectedService, and the save button then opens
 * CadastrarServicoActivity with that service; with nothing picked, the same screen opens empty.
 * Listeners are attached in onStart and removed in onStop.
 */
package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import app.budget.ServicoAdapter;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.parking.model.Service;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.firebase.DatabaseRoot;

import app.listeners.ViewUtils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

public class ServicosActivity extends AppCompatActivity {
    public Toolbar toolbar;

    public EditText nameField;
    public Button saveButton;
    public Button clearButton;
    public ListView servicesList;
    public CheckBox searchCheckBox;
    public ImageView searchIcon;

    public ValueEventListener servicesListener;
    public ArrayList<Service> services;
    public ServicoAdapter adapter;
    public DatabaseReference query = DatabaseRoot.getReference()
            .child(HistoryKeys.pendingLabel)
            .child("servicosLavaJato");
    /**
     * Prefix query on nome. It exists only after a search edit has built it, and is null
     * otherwise.
     */
    private Query searchQuery;
    /**
     * Service chosen from the list. Null means the save button creates a new service.
     */
    public Service selectedService;

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_servicos);
        this.toolbar = this.findViewById(R.id.toolbar_configuracoes_lava_jato);
        this.servicesList = this.findViewById(R.id.lista_servicos);
        this.nameField = this.findViewById(R.id.et_nome_servico);
        this.saveButton = this.findViewById(R.id.bt_salvar_servico);
        this.clearButton = this.findViewById(R.id.bt_limpar_servico);
        this.searchCheckBox = this.findViewById(R.id.cb_pesquisar_nome_servico);
        this.searchIcon = this.findViewById(R.id.iv_pesquisar_nome_servico);
        this.toolbar.setTitle("Serviços");
        this.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        this.setSupportActionBar(this.toolbar);
        // If the label is missing, it is loaded and the base reference rebuilt before any listener
        // is attached.
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            ImageUtils.loadEstablishmentId(this.getApplicationContext());
            this.query = DatabaseRoot.getReference()
                    .child(HistoryKeys.pendingLabel)
                    .child("servicosLavaJato");
        }

        this.nameField.requestFocus();
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato");
        this.services = new ArrayList();

        class ServicesListener implements ValueEventListener {
            ServicesListener() {
            }

            public final void onCancelled(DatabaseError error) {
            }

            /**
             * Replaces the list contents in place, because the adapter holds this same instance.
             * When both queries are attached, the last one to deliver data decides what is shown.
             */
            public final void onDataChange(DataSnapshot snapshot) {
                services.clear();
                Iterator<DataSnapshot> children = snapshot.getChildren().iterator();

                while (children.hasNext()) {
                    DataSnapshot child = children.next();
                    Service service = child.getValue(Service.class);
                    services.add(service);
                }

                adapter.notifyDataSetChanged();
            }
        }

        this.servicesListener = new ServicesListener();
        ServicoAdapter servicoAdapter = this.adapter = new ServicoAdapter(this, this.services, this);
        this.servicesList.setAdapter(servicoAdapter);
        this.servicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Selecting a row switches to edit mode and shows the service name. If search mode was
            // on, the base query is reattached and the box unchecked. setChecked does not run the
            // checkbox's click listener, so searchQuery also stays attached.
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                saveButton.setText("Atualizar");
                selectedService = (Service) servicesList.getItemAtPosition(position);
                nameField.setText(selectedService.getNome());
                if (searchCheckBox.isChecked()) {
                    query.orderByChild("posicao").addValueEventListener(servicesListener);
                    searchCheckBox.setChecked(false);
                    searchIcon.setImageDrawable(getApplication().getResources()
                            .getDrawable(R.drawable.search_icon));
                }
            }
        });
        this.searchCheckBox.setOnClickListener(new View.OnClickListener() {
            // Checking the box clears the field to start a search. Unchecking clears it, detaches
            // and drops the search query, and reattaches the ordered base query.
            public final void onClick(View v) {
                if (searchCheckBox.isChecked()) {
                    nameField.setText("");
                    nameField.requestFocus();
                    searchIcon.setImageDrawable(getApplication().getResources()
                            .getDrawable(R.drawable.search_icon_selected));
                } else {
                    nameField.setText("");
                    searchIcon.setImageDrawable(getApplication().getResources()
                            .getDrawable(R.drawable.search_icon));
                    if (searchQuery != null) {
                        searchQuery.removeEventListener(servicesListener);
                        searchQuery = null;
                    }
                    query.orderByChild("posicao").addValueEventListener(servicesListener);
                }

            }
        });
        this.nameField.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only in search mode does each edit replace the search query, and the previous one is
            // detached first so just one search stays attached.
            public final void afterTextChanged(Editable s) {
                if (searchCheckBox.isChecked()) {
                    String name = ViewUtils.trimmedText(nameField);
                    if (searchQuery != null) {
                        searchQuery.removeEventListener(servicesListener);
                    }
                    searchQuery = query.orderByChild("nome").startAt(name).endAt(name + "\uf8ff");
                    searchQuery.addValueEventListener(servicesListener);
                }
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            // With no selection, the registration screen opens empty. Otherwise it receives the
            // service as servicoEmEdicao and the form resets, so returning to this screen starts
            // in new-service mode.
            public final void onClick(View v) {
                if (selectedService == null) {
                    Intent intent = new Intent(ServicosActivity.this, CadastrarServicoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ServicosActivity.this, CadastrarServicoActivity.class);
                    intent.putExtra("servicoEmEdicao", selectedService);
                    startActivity(intent);
                    ServicosActivity.resetForm(ServicosActivity.this);
                }
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ServicosActivity.resetForm(ServicosActivity.this);
            }
        });
    }

    /**
     * Puts the form back in new-service mode: the "Novo serviço" label, an empty field, no
     * selection and the search box unchecked. It is static and takes the activity, so the
     * anonymous handlers call it with ServicosActivity.this.
     */
    public static void resetForm(ServicosActivity activity) {
        activity.saveButton.setText("Novo serviço");
        activity.nameField.setText("");
        activity.nameField.requestFocus();
        activity.selectedService = null;
        if (activity.searchCheckBox.isChecked()) {
            activity.searchCheckBox.setChecked(false);
            activity.searchIcon.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon));
        }

    }

    /**
     * Reattaches the base query when the screen returns. The search query is reattached only if
     * search mode is still on.
     */
    public final void onStart() {
        super.onStart();
        this.query.orderByChild("posicao").addValueEventListener(this.servicesListener);
        if (this.searchQuery != null && this.searchCheckBox.isChecked()) {
            this.searchQuery.addValueEventListener(this.servicesListener);
        }
    }

    /**
     * Removes the listener from both queries, so no snapshot updates the list while the screen is
     * stopped.
     */
    public final void onStop() {
        super.onStop();
        this.query.orderByChild("posicao").removeEventListener(this.servicesListener);
        if (this.searchQuery != null) {
            this.searchQuery.removeEventListener(this.servicesListener);
        }
    }
}

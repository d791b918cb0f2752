/*
 * Lets the user pick a message for clients, then lists client cars read from the Firebase node
 * carros under the establishment key, filtered and ordered by a criterion chosen in a spinner. The
 * message comes back from DefinirMensagemActivity through onActivityResult with request code 200.
 * Only then does the screen attach clientesListener, build ClientMessageAdapter over the shared
 * clientes list and show the sorting controls. Spinner changes rewrite criterioOrdenacao and
 * re-register the listener on an orderByChild query, and onDataChange rebuilds clientes from each
 * snapshot before notifying the adapter. onStop and onRestart detach and reattach the listener as
 * the screen is hidden and shown again.
 */
package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.budget.ClientMessageAdapter;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.parking.model.Car;
import app.settings.DateUtils;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import app.firebase.DatabaseRoot;

import java.util.ArrayList;
import java.util.Date;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseReference;

public class EnviarMensagemClientesActivity extends AppCompatActivity
{
    public androidx.appcompat.widget.Toolbar toolbar;
    /**
     * Built when the instance is created, so it captures whatever establishment key
     * HistoryKeys.pendingLabel holds at that moment; onCreate rebuilds it if the key was absent.
     */
    public DatabaseReference query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("carros");
    public ValueEventListener clientesListener;
    public ListView clientesList;
    /**
     * Shared with clientesAdapter: onDataChange clears and refills this same list in place, so the
     * adapter shows the new rows after notifyDataSetChanged.
     */
    public ArrayList<Car> clientes;
    public ClientMessageAdapter clientesAdapter;
    /**
     * Set only in onActivityResult and read by onRestart to decide whether to reattach the
     * listener.
     */
    public boolean mensagemDefinida = false;
    public ArrayList<String> opcoesOrdenacao;
    public Spinner ordenacaoSpinner;
    /**
     * Either the child field name passed to orderByChild or one of the filter tokens aniversario,
     * 5dias, 10dias, 15dias, 20dias that onDataChange checks.
     */
    public String criterioOrdenacao = "dataOrdenacao";
    /**
     * Empty until a message is returned; while empty the spinner handler returns without querying.
     */
    public String mensagem = "";
    public TextView ordenarPorLabel;
    public TextView explicacaoLabel;
    public Button definirMensagemButton;
    public ImageView statusImage;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_mensagem_clientes);

        toolbar = findViewById(R.id.toolbar_enviar_mensagem_clientes);
        clientesList = findViewById(R.id.lv_clientes_enviar_mensagem);
        ordenacaoSpinner = findViewById(R.id.sp_opcoes_para_ordenacao);
        ordenarPorLabel = findViewById(R.id.tv_ordenar_por);
        explicacaoLabel = findViewById(R.id.tv_explicacao);
        definirMensagemButton = findViewById(R.id.bt_definir_mensagem);
        statusImage = findViewById(R.id.iv_status_mensagem);

        toolbar.setTitle("Enviar mensagem");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        // Key not loaded yet: load it and rebuild the reference
        if(HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty())
        {
            ImageUtils.loadEstablishmentId(getApplicationContext());
            // Must run after loadEstablishmentId, because the field initializer already built the
            // reference from the key as it was before loading.
            query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("carros");
        }

        opcoesOrdenacao = new ArrayList<>();
        // The ArrayAdapter keeps a reference to opcoesOrdenacao, so the labels added below still
        // appear even though they are added after the adapter is created.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, opcoesOrdenacao);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // These labels are matched by exact string in onItemSelected; renaming one here without
        // changing it there leaves criterioOrdenacao at its previous value.
        opcoesOrdenacao.add("Data do último acesso");
        opcoesOrdenacao.add("Nome do cliente");
        opcoesOrdenacao.add("Aniversário hoje");
        opcoesOrdenacao.add("+5 dias sem acesso");
        opcoesOrdenacao.add("+10 dias sem acesso");
        opcoesOrdenacao.add("+15 dias sem acesso");
        opcoesOrdenacao.add("+20 dias sem acesso");
        opcoesOrdenacao.add("Placa");
        ordenacaoSpinner.setAdapter(spinnerArrayAdapter);

        clientes = new ArrayList<>();
        clientesListener = new ValueEventListener()
        {
            // A cancelled read is ignored, leaving the list with its last contents.
            @Override
            public void onCancelled(DatabaseError databaseError)
            {

            }
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // Each callback delivers the whole node, so the list is rebuilt from scratch
                // rather than appended to.
                clientes.clear();

                Date dataAtual = new Date();
                // Today as day-month, for example 07-03, compared with the first five characters
                // of each stored birthday.
                String data = DateUtils.formatDate("dd-MM", dataAtual);

                for(DataSnapshot carroSnapshot : dataSnapshot.getChildren())
                {
                    Car car = carroSnapshot.getValue(Car.class);

                    // The filter tokens keep only matching cars; any other criterion
                    // (dataOrdenacao, nomeCliente, placa) keeps every car in the order the query
                    // returns.
                    if(criterioOrdenacao.equals("aniversario"))
                    {
                        // Birthday stored with a "dd-MM" prefix
                        if(car.getDataAniversario() != null && car.getDataAniversario().length() > 5 && car.getDataAniversario().substring(0, 5).equals(data))
                        {
                            clientes.add(car);
                        }
                    }
                    else if(criterioOrdenacao.equals("5dias"))
                    {
                        // Cars without a last-access value are skipped by every day filter; the
                        // value is parsed as a 14-digit year-to-second string.
                        if(car.getDataOrdenacao() != null && !car.getDataOrdenacao().isEmpty())
                        {
                            Date dataEntrada = DateUtils.parseDateWithPattern("yyyyMMddHHmmss", car.getDataOrdenacao());
                            // With dias 5, a car whose daysBetween result is 5 or more is kept and
                            // one at 4 is not.
                            if(hasAccessOlderThan(dataEntrada, dataAtual, 5))
                            {
                                clientes.add(car);
                            }
                        }
                    }
                    else if(criterioOrdenacao.equals("10dias"))
                    {
                        if(car.getDataOrdenacao() != null && !car.getDataOrdenacao().isEmpty())
                        {
                            Date dataEntrada = DateUtils.parseDateWithPattern("yyyyMMddHHmmss", car.getDataOrdenacao());
                            if(hasAccessOlderThan(dataEntrada, dataAtual, 10))
                            {
                                clientes.add(car);
                            }
                        }
                    }
                    else if(criterioOrdenacao.equals("15dias"))
                    {
                        if(car.getDataOrdenacao() != null && !car.getDataOrdenacao().isEmpty())
                        {
                            Date dataEntrada = DateUtils.parseDateWithPattern("yyyyMMddHHmmss", car.getDataOrdenacao());
                            if(hasAccessOlderThan(dataEntrada, dataAtual, 15))
                            {
                                clientes.add(car);
                            }
                        }
                    }
                    else if(criterioOrdenacao.equals("20dias"))
                    {
                        if(car.getDataOrdenacao() != null && !car.getDataOrdenacao().isEmpty())
                        {
                            Date dataEntrada = DateUtils.parseDateWithPattern("yyyyMMddHHmmss", car.getDataOrdenacao());
                            if(hasAccessOlderThan(dataEntrada, dataAtual, 20))
                            {
                                clientes.add(car);
                            }
                        }
                    }
                    else
                    {
                        clientes.add(car);
                    }
                }

                // clientesAdapter is only created in onActivityResult, so this relies on the
                // listener being attached only after a message has been defined.
                clientesAdapter.notifyDataSetChanged();
            }
        };

        ordenacaoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
            {
                // Also covers any selection made before a message is returned, so no query runs
                // without a message.
                if(mensagem == null || mensagem.isEmpty())
                {
                    return;
                }

                if(ordenacaoSpinner.getSelectedItem().toString().equals("Data do último acesso"))
                {
                    criterioOrdenacao = "dataOrdenacao";
                }
                else if(ordenacaoSpinner.getSelectedItem().toString().equals("Nome do cliente"))
                {
                    criterioOrdenacao = "nomeCliente";
                }
                else if(ordenacaoSpinner.getSelectedItem().toString().equals("Placa"))
                {
                    criterioOrdenacao = "placa";
                }
                else if(ordenacaoSpinner.getSelectedItem().toString().equals("Aniversário hoje"))
                {
                    criterioOrdenacao = "aniversario";
                }
                else if(ordenacaoSpinner.getSelectedItem().toString().equals("+5 dias sem acesso"))
                {
                    criterioOrdenacao = "5dias";
                }
                else if(ordenacaoSpinner.getSelectedItem().toString().equals("+10 dias sem acesso"))
                {
                    criterioOrdenacao = "10dias";
                }
                else if(ordenacaoSpinner.getSelectedItem().toString().equals("+15 dias sem acesso"))
                {
                    criterioOrdenacao = "15dias";
                }
                else if(ordenacaoSpinner.getSelectedItem().toString().equals("+20 dias sem acesso"))
                {
                    criterioOrdenacao = "20dias";
                }

                // Re-registers clientesListener so the next snapshot arrives sorted by the new
                // child and passes through the new filter.
                query.removeEventListener(clientesListener);
                query.orderByChild(criterioOrdenacao).addValueEventListener(clientesListener);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });

        definirMensagemButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent definirMensagemActivityIntent = new Intent(EnviarMensagemClientesActivity.this, DefinirMensagemActivity.class);
                // Request code 200 is what onActivityResult checks to recognise the returned
                // message.
                startActivityForResult(definirMensagemActivityIntent, 200);
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        if(mensagemDefinida)
        {
            // Attaches with the current criterion only when a message exists, since onDataChange
            // needs the adapter that onActivityResult creates.
            query.orderByChild(criterioOrdenacao).addValueEventListener(clientesListener);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Detaches the listener so the list stops updating while the screen is hidden. onRestart
        // attaches it again once a message is defined.
        if(query != null && clientesListener != null)
        {
            query.removeEventListener(clientesListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 200 && resultCode == RESULT_OK)
        {
            Bundle extras = data.getExtras();
            if(extras != null)
            {
                // A missing mensagem extra becomes an empty string and takes the else branch
                // below.
                mensagem = extras.getString("mensagem", "");
                if(mensagem != null && !mensagem.isEmpty())
                {
                    mensagemDefinida = true;
                    statusImage.setImageResource(R.drawable.msg_preenchida_icon);
                    query.removeEventListener(clientesListener);
                    // The listener is attached before the adapter is assigned; the snapshot
                    // callback is posted to the main thread, so it runs after this method has set
                    // clientesAdapter.
                    query.orderByChild(criterioOrdenacao).addValueEventListener(clientesListener);
                    // A new adapter is built for each returned message so it carries the current
                    // text; it wraps the same clientes list the listener fills.
                    clientesAdapter = new ClientMessageAdapter(this, mensagemDefinida, mensagem, clientes, this);
                    clientesList.setAdapter(clientesAdapter);

                    ordenarPorLabel.setVisibility(View.VISIBLE);
                    explicacaoLabel.setVisibility(View.VISIBLE);
                    ordenacaoSpinner.setVisibility(View.VISIBLE);
                }
                else
                {
                    // A returned empty message hides the sorting controls and clears
                    // mensagemDefinida, which onRestart reads on later returns.
                    mensagemDefinida = false;
                    statusImage.setImageResource(R.drawable.msg_vazia_icon);
                    Toast.makeText(this, "Defina a mensagem a ser enviada aos clientes", Toast.LENGTH_LONG).show();

                    ordenarPorLabel.setVisibility(View.INVISIBLE);
                    explicacaoLabel.setVisibility(View.INVISIBLE);
                    ordenacaoSpinner.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // True when at least the given number of days passed between the two dates
    public boolean hasAccessOlderThan(Date dataEntrada, Date dataAtual, int dias)
    {
        int diferencaDias = DateUtils.daysBetween(dataEntrada, dataAtual);
        if(diferencaDias >= dias)
        {
            return true;
        }

        return false;
    }
}

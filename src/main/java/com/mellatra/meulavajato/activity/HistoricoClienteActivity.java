/*
 * Shows one customer's car, passed in as a CarDto, with its details and its history of entries
 * read from the Firebase Realtime Database. The header text fields and the colour image are filled
 * once from the CarDto. The list is kept live by historicoListener, which reads the entries under
 * the plate, ordered by dataOrdenacao. Each update also counts the paid entries, and when that
 * count differs from the car's stored total, it writes the new count back to the database and to
 * the header. The listener is attached in onCreate and in onRestart and removed in onStop.
 */
package com.mellatra.meulavajato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import app.budget.ServiceHistoryAdapter;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.dto.CarDto;
import app.parking.model.Car;

import java.util.ArrayList;
import java.util.Calendar;

import app.firebase.DatabaseRoot;

import app.database.BancoDados;

public class HistoricoClienteActivity extends AppCompatActivity {

    public CarDto carro;
    public Toolbar toolbar;
    public ValueEventListener historicoListener;
    public ArrayList<Car> entradas;
    public TextView nomeView;
    public TextView placaView;
    public TextView acessosView;
    public TextView telefoneView;
    public TextView aniversarioView;
    public TextView modeloView;
    public ImageView corView;
    public ListView historicoList;
    public ServiceHistoryAdapter historicoAdapter;
    /**
     * Reset on every update before counting, so the count never adds up across callbacks.
     */
    public int acessosCount = 0;
    /**
     * Built while the object is created, from pendingLabel as it is at that moment. onCreate
     * builds it again when the label is missing.
     */
    public DatabaseReference query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
            .child(HistoryKeys.carHistoryKey);
    /**
     * Created only when the count must be corrected, and used only for that write.
     */
    public BancoDados updateAcessos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_historico_cliente);

        toolbar = (Toolbar) findViewById(R.id.toolbar_historico_cliente);
        nomeView = (TextView) findViewById(R.id.tv_historico_cliente_nome);
        placaView = (TextView) findViewById (R.id.tv_historico_cliente_placa);
        acessosView = (TextView) findViewById(R.id.tv_historico_cliente_numero_acessos);
        telefoneView = (TextView) findViewById(R.id.tv_historico_cliente_telefone);
        aniversarioView = (TextView) findViewById(R.id.tv_historico_cliente_aniversario);
        modeloView = (TextView) findViewById(R.id.tv_historico_cliente_modelo);
        corView = (ImageView) findViewById(R.id.iv_historico_cliente_cor);
        historicoList = (ListView) findViewById(R.id.lv_historico_cliente);

        toolbar.setTitle("Histórico do cliente" +
                (Calendar.getInstance().get(Calendar.YEAR) > 2024
                        ? Calendar.getInstance().get(Calendar.YEAR) : ""));
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Taken from the "carroDto" parcelable. Every later step reads from this object.
            carro = bundle.getParcelable("carroDto");
        }
        // When the label is null or empty, the establishment id is loaded first and the reference
        // is rebuilt. The path then uses the label's value from after that load instead of the one
        // the field initializer saw.
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            ImageUtils.loadEstablishmentId(getApplicationContext());
            query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel)
                    .child(HistoryKeys.carHistoryKey);
        }

        placaView.setText(carro.getPlaca());
        // Shows the stored total at first. The listener replaces it if the paid count turns out
        // different.
        acessosView.setText("Acessos: " + carro.getTotalAcessos());

        if (carro.getNomeCliente() == null || carro.getNomeCliente().isEmpty()) {
            nomeView.setText("Sem nome");
        } else {
            nomeView.setText(carro.getNomeCliente());
        }

        if (carro.getModelo() == null || carro.getModelo().isEmpty()) {
            modeloView.setText("Sem modelo");
        } else {
            modeloView.setText(carro.getModelo());
        }

        if (carro.getCelularCliente() == null || carro.getCelularCliente().isEmpty()) {
            telefoneView.setText("Sem telefone");
        } else {
            telefoneView.setText(carro.getCelularCliente());
        }

        if (carro.getDataAniversario() == null || carro.getDataAniversario().isEmpty()) {
            // With no birthday the line is blanked rather than given a placeholder, unlike the
            // name, model and phone fields.
            aniversarioView.setText("");
        } else {
            aniversarioView.setText("Aniversário: " + carro.getDataAniversario());
        }

        if (carro.getCor() == null || carro.getCor().isEmpty()) {
            corView.setVisibility(View.INVISIBLE);
        } else {
            // Zero means the colour text matched none of the cases, such as a spelling not listed.
            // The image is then hidden, as it is for a missing colour.
            int idCor = 0;
            switch (carro.getCor()) {
                case "Vermelho" : idCor = R.drawable.vermelho; break;
                case "Azul" : idCor = R.drawable.azul; break;
                case "Rosa" : idCor = R.drawable.rosa; break;
                case "Cinza" : idCor = R.drawable.cinza; break;
                case "Preto" : idCor = R.drawable.preto; break;
                case "Verde" : idCor = R.drawable.verde; break;
                case "Amarelo" : idCor = R.drawable.amarelo; break;
                case "Laranja" : idCor = R.drawable.laranja; break;
                case "Cinza escuro" : idCor = R.drawable.cinza_escuro; break;
                case "Branco" : idCor = R.drawable.branco; break;
            }
            if (idCor == 0) {
                corView.setVisibility(View.INVISIBLE);
            } else {
                corView.setImageResource(idCor);
            }
        }

        entradas = new ArrayList<>();

        historicoListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                entradas.clear();
                // Starts from zero on each snapshot, because the snapshot always holds every entry
                // for the plate.
                acessosCount = 0;
                for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Car entrada = snapshot.getValue(Car.class);
                    entradas.add(entrada);
                    // Only entries with a payment method count. Five entries of which three have
                    // one give 3.
                    if (entrada.getFormaPagamento() != null) {
                        acessosCount++;
                    }
                }
                // Only paid entries count as accesses; stored total is corrected when it differs
                if (acessosCount != carro.getTotalAcessos()) {
                    // With a stored total of 4 and a count of 3, 3 is written to
                    // carros/<plate>/totalAcessos and the header shows "Acessos: 3". If they
                    // match, nothing is written.
                    updateAcessos = new BancoDados();
                    updateAcessos.referencia.child("carros")
                            .child(carro.getPlaca())
                            .child("totalAcessos")
                            .setValue(acessosCount);
                    carro.setTotalAcessos(acessosCount);
                    acessosView.setText("Acessos: " + carro.getTotalAcessos());
                }
                historicoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        // The adapter is bound to the same list the listener fills, so notifyDataSetChanged shows
        // each reload.
        historicoAdapter = new ServiceHistoryAdapter(this, entradas);
        historicoList.setAdapter(historicoAdapter);

        // Only this plate's entries are read, ordered by dataOrdenacao, and updates keep arriving
        // until onStop; onRestart attaches the listener again.
        query.child(carro.getPlaca()).orderByChild("dataOrdenacao").addValueEventListener(historicoListener);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Adds the listener again on the same ordered query as onCreate, after onStop has removed
        // it.
        query.child(carro.getPlaca()).orderByChild("dataOrdenacao").addValueEventListener(historicoListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaches when the screen is no longer visible, so no updates, and no total corrections,
        // happen in the background.
        query.child(carro.getPlaca()).removeEventListener(historicoListener);
    }
}

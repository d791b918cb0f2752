/*
 * Edits the car-wash loyalty promotion. The screen opens from the static values in
 * PromotionConfig, and the save button writes a new Promotion through
 * promocaoRepository.reference. Both spinners share one adapter over the servicos list. Two
 * Firebase value listeners, one on the services node and one on the patio node, are handed this
 * activity and so can reach its public fields. Both listeners are removed in onDestroy. The toggle
 * decides what Save does: with it on, Save validates the inputs and starts the promotion; with it
 * off, Save ends it without checks.
 */
package com.mellatra.meulavajato.activity;

import app.settings.DateUtils;
import app.settings.PromotionConfig;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.listeners.PromocaoLoadingListener;
import app.listeners.PromocaoServicosCallback;
import app.parking.model.Promotion;

import app.listeners.TextComparator;

import java.util.ArrayList;
import java.util.Date;

import app.database.BancoDados;
import app.database.BancoDadosListener;
import app.budget.SaleCanceller;

public class PromocaoActivity extends AppCompatActivity {
    public TextView servicoBrindeView;
    public TextView descricaoPromocaoView;
    public Spinner servicoSpinner;
    public Spinner brindeSpinner;
    public ArrayAdapter<String> adapter;
    public SaleCanceller promocaoRepository;
    public Toolbar toolbar;
    public ToggleButton promocaoToggle;
    public EditText numeroAcessosField;
    public Button salvarButton;
    public TextView explicacaoCondicaoView;
    /**
     * Raw list holding the service names as Strings; the adapter wraps this same list object, so
     * both spinners show whatever it holds.
     */
    public ArrayList servicos = new ArrayList<>();
    /**
     * Built when the object is created, using whatever pendingLabel holds at that moment; onCreate
     * rebuilds it if the label was still empty.
     */
    public DatabaseReference servicosQuery = FirebaseDatabase.getInstance().getReference(HistoryKeys.pendingLabel).child("servicosLavaJato");
    private ValueEventListener servicosListener;
    private DatabaseReference patioQuery;
    private ValueEventListener patioListener;
    /**
     * Starts as "" and is then overwritten from PromotionConfig in onCreate and by each selection
     * in the service spinner; Save compares it with the placeholder "Escolha o serviço".
     */
    public String servicoSelecionado = "";
    /**
     * Text copy of the count field, kept only to rebuild the description sentence.
     */
    public String numeroAcessosTexto = "0";

    // Position of the service in the list, or 0 when it is not there
    public static int getPosicaoServico(PromocaoActivity activity, String servico) {
        // Zero means both "first item" and "not found", so callers can't tell them apart. With a
        // list of placeholder then "Lavagem", a search for "Lavagem" gives 1, and a search for any
        // absent name gives 0. The first match wins on duplicates.
        int posicao = 0;
        for (int i = 0; i < activity.servicos.size(); i++) {
            if (((String) activity.servicos.get(i)).equals(servico)) {
                posicao = i;
                break;
            }
        }
        return posicao;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_promocao);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_promocao);
        this.promocaoToggle = (ToggleButton) findViewById(R.id.tb_promocao);
        this.numeroAcessosField = (EditText) findViewById(R.id.et_numero_acessos);
        this.salvarButton = (Button) findViewById(R.id.bt_salvar_promocao);
        this.explicacaoCondicaoView = (TextView) findViewById(R.id.tv_explicacao_condicao_promocao);
        this.servicoBrindeView = (TextView) findViewById(R.id.tv_servico_brinde);
        this.descricaoPromocaoView = (TextView) findViewById(R.id.tv_descricao_promocao);
        this.servicoSpinner = (Spinner) findViewById(R.id.sp_selecionar_servico);
        this.brindeSpinner = (Spinner) findViewById(R.id.sp_selecionar_brinde);
        this.toolbar.setTitle("Promoção");
        this.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(this.toolbar);
        // When no establishment label is set yet, loadEstablishmentId runs and the query is
        // rebuilt, so it uses the label as it stands after that call rather than the one captured
        // at field init.
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            ImageUtils.loadEstablishmentId(getApplicationContext());
            this.servicosQuery = FirebaseDatabase.getInstance().getReference(HistoryKeys.pendingLabel).child("servicosLavaJato");
        }
        this.promocaoRepository = new SaleCanceller();
        this.promocaoToggle.setChecked(PromotionConfig.ativo);
        // An inactive promotion opens with every input locked, so it must be switched on before
        // anything can be edited.
        if (!PromotionConfig.ativo) {
            this.numeroAcessosField.setEnabled(false);
            this.servicoSpinner.setEnabled(false);
            this.brindeSpinner.setEnabled(false);
        }
        // The int is turned into text by concatenation: a stored count of 10 gives "10", and the
        // description reads "Após 10 Lavagem, o cliente ganhará:" when the service is Lavagem.
        this.numeroAcessosTexto = "" + PromotionConfig.numeroAcessos;
        this.servicoSelecionado = PromotionConfig.servicoPromocao;
        this.numeroAcessosField.setText(this.numeroAcessosTexto);
        this.descricaoPromocaoView.setText("Após " + this.numeroAcessosTexto + " " + this.servicoSelecionado + ", o cliente ganhará:");
        this.servicoBrindeView.setText(PromotionConfig.servicoBrinde);
        // A single adapter feeds both spinners, so the service list and the gift list are always
        // the same items.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.servicos);
        this.adapter = arrayAdapter;
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.servicoSpinner.setAdapter(this.adapter);
        this.brindeSpinner.setAdapter(this.adapter);
        // These listeners stay registered until onDestroy removes them.
        this.servicosListener = this.servicosQuery.addValueEventListener(new PromocaoServicosCallback(this));
        // A second listener on the sibling "patio" node under the same label; it also receives the
        // activity.
        this.patioQuery = FirebaseDatabase.getInstance().getReference(HistoryKeys.pendingLabel).child("patio");
        this.patioListener = this.patioQuery.addValueEventListener(new PromocaoLoadingListener(this));
        // This only changes which inputs are editable; nothing is saved until the button is
        // pressed.
        this.promocaoToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (PromocaoActivity.this.promocaoToggle.isChecked()) {
                    PromocaoActivity.this.numeroAcessosField.setEnabled(true);
                    PromocaoActivity.this.servicoSpinner.setEnabled(true);
                    PromocaoActivity.this.brindeSpinner.setEnabled(true);
                } else {
                    PromocaoActivity.this.numeroAcessosField.setEnabled(false);
                    PromocaoActivity.this.servicoSpinner.setEnabled(false);
                    PromocaoActivity.this.brindeSpinner.setEnabled(false);
                }
            }
        });
        this.salvarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Promotion promotion = new Promotion();
                if (PromocaoActivity.this.promocaoToggle.isChecked()) {
                    String string2 = PromocaoActivity.this.numeroAcessosField.getText().toString();
                    // Starting needs all four checks to pass: a real service, a real gift, and a
                    // count that is neither "0" nor empty. For example, "5" with both chosen
                    // passes, while "0" fails.
                    if (!PromocaoActivity.this.servicoSelecionado.equals("Escolha o serviço") && !TextComparator.textMatches(PromocaoActivity.this.servicoBrindeView, "Escolha o serviço") && !string2.equals("0") && !string2.equals("")) {
                        Toast.makeText(PromocaoActivity.this, "Definições da promoção atualizadas", Toast.LENGTH_SHORT).show();
                        promotion.setAtivo(true);
                        // Reads the field again instead of using string2; the text is the same, so
                        // "5" becomes 5.
                        promotion.setNumeroAcessos(Integer.parseInt(PromocaoActivity.this.numeroAcessosField.getText().toString()));
                        promotion.setServicoPromocao(PromocaoActivity.this.servicoSelecionado);
                        promotion.setServicoBrinde(PromocaoActivity.this.servicoBrindeView.getText().toString());
                        // Stored as a labelled string with the time formatted day-month-year
                        // hours:minutes:seconds.
                        promotion.setDataCriacao("Iniciada em: ".concat(DateUtils.formatDate("dd-MM-yyyy HH:mm:ss", new Date())));
                        BancoDados bancoDados = new BancoDados();
                        // A one-off read of "carros" under the BancoDados reference, handed to
                        // BancoDadosListener. It is started before the promotion is written, and
                        // nothing here waits for it.
                        bancoDados.referencia.child("carros").addListenerForSingleValueEvent(new BancoDadosListener(bancoDados));
                        // setValue replaces the whole node at the repository reference with this
                        // Promotion's fields.
                        PromocaoActivity.this.promocaoRepository.reference.setValue(promotion);
                        Toast.makeText(PromocaoActivity.this, "Promoção iniciada", Toast.LENGTH_SHORT).show();
                        PromocaoActivity.this.finish();
                    } else if (PromocaoActivity.this.servicoSelecionado.equals("Escolha o serviço")) {
                        Toast.makeText(PromocaoActivity.this, "Selecione o serviço", Toast.LENGTH_SHORT).show();
                    } else if (TextComparator.textMatches(PromocaoActivity.this.servicoBrindeView, "Escolha o serviço")) {
                        Toast.makeText(PromocaoActivity.this, "Selecione o brinde", Toast.LENGTH_SHORT).show();
                    } else if (string2.equals("0") || string2.equals("")) {
                        Toast.makeText(PromocaoActivity.this, "Defina o número de serviços para o cliente ganhar a promoção", Toast.LENGTH_LONG).show();
                        PromocaoActivity.this.numeroAcessosField.requestFocus();
                    }
                    // Returning here keeps an invalid or finished start from falling through to
                    // the branch below that ends the promotion.
                    return;
                }
                // Toggle off: the promotion is ended without validation. The count is reset to 10,
                // the current service and gift are kept, and the end time goes into
                // dataEncerramento instead of dataCriacao.
                Toast.makeText(PromocaoActivity.this, "Definições da promoção atualizadas", Toast.LENGTH_SHORT).show();
                promotion.setAtivo(false);
                promotion.setNumeroAcessos(10);
                promotion.setServicoPromocao(PromocaoActivity.this.servicoSelecionado);
                promotion.setServicoBrinde(PromocaoActivity.this.servicoBrindeView.getText().toString());
                promotion.setDataEncerramento("Finalizada em: ".concat(DateUtils.formatDate("dd-MM-yyyy HH:mm:ss", new Date())));
                PromocaoActivity.this.promocaoRepository.reference.setValue(promotion);
                Toast.makeText(PromocaoActivity.this, "Promoção encerrada", Toast.LENGTH_SHORT).show();
                PromocaoActivity.this.finish();
            }
        });
        this.numeroAcessosField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the field rather than the callback's charSequence; both hold the same
                // text, and an empty field gives "Após  ..." with an empty count.
                PromocaoActivity.this.numeroAcessosTexto = PromocaoActivity.this.numeroAcessosField.getText().toString();
                PromocaoActivity.this.descricaoPromocaoView.setText("Após " + PromocaoActivity.this.numeroAcessosTexto + " " + PromocaoActivity.this.servicoSelecionado + ", o cliente ganhará:");
            }
        });
        this.servicoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps the selected name for Save and for the description; the count text stays
                // whatever the field last held.
                PromocaoActivity.this.servicoSelecionado = PromocaoActivity.this.servicoSpinner.getItemAtPosition(position).toString();
                PromocaoActivity.this.descricaoPromocaoView.setText("Após " + PromocaoActivity.this.numeroAcessosTexto + " " + PromocaoActivity.this.servicoSelecionado + ", o cliente ganhará:");
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.brindeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The gift lives only as the text of servicoBrindeView, which Save reads and
                // compares with the placeholder.
                PromocaoActivity.this.servicoBrindeView.setText(PromocaoActivity.this.brindeSpinner.getItemAtPosition(position).toString());
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Each listener is removed from the same query it was added to and then nulled, so a
        // second pass would skip it.
        if (this.servicosListener != null) {
            this.servicosQuery.removeEventListener(this.servicosListener);
            this.servicosListener = null;
        }
        if (this.patioListener != null) {
            this.patioQuery.removeEventListener(this.patioListener);
            this.patioListener = null;
        }
        super.onDestroy();
    }
}

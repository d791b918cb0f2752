/*
 * Registers expenses and lists them live from Firebase. onCreate builds the list adapter over the
 * shared despesas list and the listener that refills it. onStart attaches that listener to
 * referenciaRaiz and onStop detaches it, so the list updates only while the screen is visible.
 * Saving writes the same Expense under a day node of two DatabaseRefs references. It also writes a
 * CashRecord built from the expense under caixa, keyed by year and month. A date picked in the
 * dialog replaces today's date but keeps the current time.
 */
package com.mellatra.meulavajato.activity;

import app.settings.DateUtils;
import app.settings.AppSettings;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import app.listeners.TextComparator;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import app.firebase.DatabaseRoot;

import app.budget.ExpenseListAdapter;

import app.parking.model.Expense;
import app.parking.model.CashRecord;

import app.carwash.ImageUtils;
import app.carwash.AppState;
import app.carwash.HistoryKeys;

import app.database.DatabaseRefs;

import com.google.firebase.database.ValueEventListener;

import app.listeners.ProdutoRowMapper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

public class DespesasActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public ListView listaDespesas;
    public EditText campoDescricao;
    public EditText campoValor;
    public Button botaoSalvar;
    public ArrayList<Expense> despesas;
    public ExpenseListAdapter adapter;
    public ImageButton botaoData;
    public TextView textoData;
    public DatePickerDialog.OnDateSetListener dateListener;
    public DatabaseRefs referencias;
    public ValueEventListener listener;
    /**
     * Built when the activity is constructed, from whatever pendingLabel holds at that moment.
     * onCreate rebuilds it if that label had not been loaded yet.
     */
    public DatabaseReference referenciaRaiz = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("despesasPrincipal");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despesas);

        toolbar = findViewById(R.id.toolbar_despesas);
        listaDespesas = findViewById(R.id.lista_despesas);
        campoDescricao = findViewById(R.id.et_descricao_despesa);
        campoValor = findViewById(R.id.et_valor_despesa);
        botaoSalvar = findViewById(R.id.bt_salvar_despesa);
        botaoData = findViewById(R.id.ib_data_despesa_opcional);
        textoData = findViewById(R.id.tv_data_despesa_opcional);

        //Configurar toolbar
        toolbar.setTitle("Despesas");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        if(HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()){
            // Loads the establishment id first, so the rebuilt path on the next line uses it.
            ImageUtils.loadEstablishmentId(getApplicationContext());
            referenciaRaiz = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("despesasPrincipal");

        }

        //ocultar despesas para funcionário
        if (AppSettings.funcionarioComumCadastrarDespesa && !AppState.userName.equals("administrador") && !AppSettings.funcionarioComumVerCaixa){
            // The list is hidden only when a common employee may register expenses but not view
            // the cash register, and the user is not "administrador". Saving still works for that
            // user.
            listaDespesas.setVisibility(View.INVISIBLE);
        }

        referencias = new DatabaseRefs();

        despesas = new ArrayList<>();
        listener = new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot has two levels, a node per day and then one per expense, so both
                // are walked and flattened into one list. Clearing first keeps repeated callbacks
                // from duplicating rows.
                despesas.clear();
                for (DataSnapshot dados1 : dataSnapshot.getChildren()){
                    for (DataSnapshot dados2 : dados1.getChildren()){
                        Expense despesa = dados2.getValue(Expense.class);
                        despesas.add(despesa);
                    }
                }
                // Children arrive in key order, so reversing the list puts the entries with the
                // highest keys first.
                Collections.reverse(despesas);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }


        };
        // The adapter wraps the same list object the listener mutates, so notifyDataSetChanged is
        // enough to refresh it. The adapter is created here in onCreate, before onStart attaches
        // the listener that uses it.
        adapter = new ExpenseListAdapter(this, despesas, this);
        listaDespesas.setAdapter(adapter);

        //salvar despesa
        botaoSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must differ from the empty text. A value that still does not parse
                // after a comma becomes a dot is rejected below with its own message.
                if (!ProdutoRowMapper.textMatches(campoDescricao,"") && !ProdutoRowMapper.textMatches(campoValor,"")){
                    Expense despesa = new Expense();
                    despesa.setDescricao(campoDescricao.getText().toString());
                    try {
                        despesa.setValor(Double.parseDouble(campoValor.getText().toString().replace(",", ".")));
                    } catch (NumberFormatException e) {
                        Toast.makeText(DespesasActivity.this, "Informe um valor válido", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Date data = new Date();
                    // "Data" is the placeholder meaning no date was picked. Otherwise the picked
                    // dd-MM-yyyy text is joined with the current time, e.g. " 14:30:05", and
                    // parsed back into a Date.
                    if(!TextComparator.textMatches(textoData,"Data")){
                        data = DateUtils.parseDateWithPattern("dd-MM-yyyy HH:mm:ss",textoData.getText().toString() + " "
                                + DateUtils.formatDate("HH:mm:ss",data));
                    }

                    despesa.setData(DateUtils.formatDate("dd-MM-yyyy" , data)  );

                    // grava a despesa por data completa e por dia
                    String idCompleto = DateUtils.formatDate("yy-MM-dd-HH-mm-ss", data);
                    String dia = DateUtils.formatDate("yyyy-MM-dd", data);
                    String id = idCompleto.replaceAll("-", "");
                    despesa.setId(Long.parseLong(id));
                    ((DatabaseReference) referencias.mainReference).child(dia).child(id).setValue(despesa);
                    // Uses the same pattern and date as above, so the daily copy gets the same id
                    // as the main one. setId runs again before this second write.
                    String idCompletoDiario = DateUtils.formatDate("yy-MM-dd-HH-mm-ss", data);
                    String diaCurto = DateUtils.formatDate("yyMMdd", data);
                    String idDiario = idCompletoDiario.replaceAll("-", "");
                    despesa.setId(Long.parseLong(idDiario));
                    ((DatabaseReference) referencias.dailyReference).child(diaCurto).child(idDiario).setValue(despesa);

                    // The CashRecord is built after the second setId, from the Expense as it
                    // stands at that point.
                    CashRecord caixa = new CashRecord(despesa);

                    DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("caixa").child(caixa.getAno()).child(caixa.getMes()).child(caixa.getId()).setValue(caixa);

                    campoDescricao.setText("");
                    campoValor.setText("");
                    campoDescricao.requestFocus();
                    // Resetting to the placeholder makes the next expense default to the current
                    // date again.
                    textoData.setText("Data");
                    Toast.makeText(DespesasActivity.this, "Despesa cadastrada", Toast.LENGTH_SHORT).show();

                }else{
                    Toast.makeText(DespesasActivity.this, "Informe descrição e valor",Toast.LENGTH_LONG).show();
                }
            }
        });

        //Definir data opcional da despesa realizada
        botaoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int ano = c.get(Calendar.YEAR);
                int mes = c.get(Calendar.MONTH);
                int dia = c.get(Calendar.DAY_OF_MONTH);

                // The dialog opens at today's date. dateListener is read only when the button is
                // clicked, after onCreate has assigned it below.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        DespesasActivity.this,
                        dateListener,
                        ano,mes,dia
                );

                datePickerDialog.setTitle("Selecione a data");
                datePickerDialog.show();
            }
        });

        dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Produces day-month-year text in the shape the save handler parses with
                // dd-MM-yyyy.
                String date = DateUtils.twoDigit(dayOfMonth) + "-" + DateUtils.monthTwoDigit(month) + "-" + year;
                textoData.setText(date);
            }
        };

        textoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the date text opens the same picker as the button.
                Calendar c = Calendar.getInstance();
                int ano = c.get(Calendar.YEAR);
                int mes = c.get(Calendar.MONTH);
                int dia = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        DespesasActivity.this,
                        dateListener,
                        ano,mes,dia
                );

                datePickerDialog.setTitle("Selecione a data");
                datePickerDialog.show();
            }
        });
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Each onStart registration is paired with one removal in onStop, so no listener stays on
        // referenciaRaiz after the screen stops.
        referenciaRaiz.addValueEventListener(listener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        referenciaRaiz.removeEventListener(listener);
    }
}

/*
 * Builds the database path from the current year and month formatted in a pt-BR locale and listens
 * to it while the activity lives. On every change it rebuilds the text rows and recomputes both
 * totals from scratch. The listener writes into linhas, the very list the ArrayAdapter wraps, so
 * notifyDataSetChanged is what refreshes the ListView. onDestroy removes the same listener object
 * that onCreate added.
 */
package com.mellatra.meulavajato.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.CashRecord;

/**
 * Cash screen, opened from the main screen (iv_caixa) by an administrator: the month's cash records
 * (CashRecord) that sales, payments and expenses write under <business>/caixa/<year>/<month>, with
 * the month's income, expenses and balance. Cancelled records are listed but not summed.
 */
public class CaixaActivity extends AppCompatActivity {

    /**
     * Used both for the yyyy and MM path segments and for the comma decimal separator in amounts,
     * so 12.5 shows as 12,50.
     */
    public Locale locale = new Locale("pt", "BR");
    public Toolbar toolbar;
    public TextView totaisText;
    public ListView registrosList;
    /**
     * Final because the adapter holds this exact list; assigning a new list instead of clearing
     * this one would leave the ListView showing the old rows.
     */
    public final ArrayList<String> linhas = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public DatabaseReference caixaRef;
    public ValueEventListener caixaListener;
    /**
     * Reset to zero on each snapshot; without that, every update would add the whole month again
     * on top of the previous sums.
     */
    public double totalReceitas, totalDespesas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caixa);

        toolbar = findViewById(R.id.toolbar_caixa);
        totaisText = findViewById(R.id.tv_totais_caixa);
        registrosList = findViewById(R.id.lv_registros_caixa);
        Date hoje = new Date();
        String ano = new SimpleDateFormat("yyyy", locale).format(hoje);
        // MM keeps the leading zero, so March reads 03 in both the path and the title. The month
        // is fixed when the screen opens and does not roll over while it stays open.
        String mes = new SimpleDateFormat("MM", locale).format(hoje);
        toolbar.setTitle("Caixa " + mes + "/" + ano);
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas);
        registrosList.setAdapter(adapter);

        // The business key is HistoryKeys.pendingLabel as it stands when the screen opens; the
        // records are the direct children of the month node.
        caixaRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("caixa").child(ano).child(mes);
        caixaListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                linhas.clear();
                totalReceitas = 0;
                totalDespesas = 0;
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    CashRecord registro = data.getValue(CashRecord.class);
                    // Children that do not map to a CashRecord are skipped, neither listed nor
                    // summed.
                    if (registro == null) {
                        continue;
                    }
                    if (!registro.isCancelado()) {
                        // Income of 50 and 30 with the second record cancelled gives Receitas R$
                        // 50,00, while both rows still appear.
                        totalReceitas += registro.getValorRenda();
                        totalDespesas += registro.getValorDespesa();
                    }
                    linhas.add(registro.getTipo() + " " + registro.getId()
                            + String.format(locale, "  + R$ %.2f  - R$ %.2f", registro.getValorRenda(), registro.getValorDespesa())
                            + (registro.isCancelado() ? "  (cancelado)" : ""));
                }
                // Saldo is income minus expenses and can go negative: Receitas 120 and Despesas
                // 150 show Saldo R$ -30,00.
                totaisText.setText(String.format(locale, "Receitas: R$ %.2f\nDespesas: R$ %.2f\nSaldo: R$ %.2f",
                        totalReceitas, totalDespesas, totalReceitas - totalDespesas));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // A persistent listener, so rows and totals update live as other screens write records.
        caixaRef.addValueEventListener(caixaListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal the listener would keep firing into the views of a destroyed
        // activity.
        caixaRef.removeEventListener(caixaListener);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

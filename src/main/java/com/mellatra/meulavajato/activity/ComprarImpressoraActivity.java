/*
 * Shows a fixed printer description and, when the search button is tapped, hands that same text to
 * whichever app handles a web search intent.
 */
package com.mellatra.meulavajato.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

/**
 * "Where to buy a printer", opened from ImpressoraActivity: names the kind of printer the app prints to
 * (BluetoothPrinter: SPP socket, ESC/POS commands of ReceiptPrinter) and searches for it.
 */
public class ComprarImpressoraActivity extends AppCompatActivity {

    /**
     * One constant feeds both the label and the search query, so changing it changes both.
     */
    public static final String MODELO_IMPRESSORA = "Impressora térmica Bluetooth 58 mm ESC/POS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprar_impressora);

        Toolbar toolbar = findViewById(R.id.toolbar_comprar_impressora);
        toolbar.setTitle("Comprar impressora");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        ((TextView) findViewById(R.id.tv_modelo_impressora)).setText(MODELO_IMPRESSORA);
        findViewById(R.id.bt_pesquisar_impressora).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                // The text travels as the SearchManager.QUERY extra, the key that web search
                // handlers read.
                intent.putExtra(SearchManager.QUERY, MODELO_IMPRESSORA);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

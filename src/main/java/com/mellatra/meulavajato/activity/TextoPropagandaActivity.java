/*
 * Collects a promotional message for the establishment, shown under its trade name from
 * AppSettings.nomeFantasia, and returns it to the caller as the msgPromocao extra. Confirm refuses
 * text that is empty after trimming, clear empties the field, and cancel finishes with result code
 * 0.
 */
package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.settings.AppSettings;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ViewUtils;

public class TextoPropagandaActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView storeNameView;
    public EditText promoTextField;

    public Button confirmButton;
    public Button clearButton;
    public Button cancelButton;
    public String promoText;

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_texto_propaganda);
        this.toolbar = this.findViewById(R.id.toolbar_texto_propaganda);
        this.storeNameView = this.findViewById(R.id.tv_nome_lava_jato_propaganda);
        this.confirmButton = this.findViewById(R.id.bt_confirmar_promocao);
        this.clearButton = this.findViewById(R.id.bt_limpar_promocao);
        this.cancelButton = this.findViewById(R.id.bt_cancelar_promocao);
        this.promoTextField = this.findViewById(R.id.et_texto_promocao);
        this.toolbar.setTitle("Definir propaganda");
        this.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        this.setSupportActionBar(this.toolbar);
        this.storeNameView.setText(AppSettings.nomeFantasia);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // The text is trimmed before the check, so a field holding only spaces counts as
                // empty and shows the long toast instead of returning.
                promoText = ViewUtils.trimmedText(promoTextField);
                if (promoText.isEmpty()) {
                    Toast.makeText(TextoPropagandaActivity.this, "É preciso definir o texto da promoção", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("msgPromocao", promoText);
                    // RESULT_OK carries the trimmed text, which the caller reads under
                    // msgPromocao.
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                promoTextField.setText("");
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Intent intent = new Intent();
                // 0 equals RESULT_CANCELED, and the empty intent carries no message.
                setResult(0, intent);
                finish();
            }
        });
    }
}

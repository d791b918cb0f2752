/*
 * Lets an administrator set one employee's commission, either a fixed amount per service or a
 * percentage of the service total, and saves it to Firebase. onCreate reads the Login passed under
 * the "login" extra and fills the field and radio buttons from it. It then wires listeners that
 * share the tipoComissao field and the input text. The radio buttons switch the type and rebuild
 * the explanation, and the text watcher rebuilds the explanation on every edit. The save button
 * parses the value and writes comissao and tipoComissao under the employee's encoded login key.
 */
package com.mellatra.meulavajato.activity;

import app.settings.EmailKeyEncoder;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import app.util.EditTextHelper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.parking.model.Login;

import app.database.DatabaseBatch;

import com.google.firebase.database.DatabaseReference;

public class DefinirComissaoFuncionarioActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public EditText campo_valor_calculo;
    public RadioButton radioButton_valor_fixo;
    public RadioButton radioButton_valor_percentual;
    public TextView textView_valor_fixo;
    public TextView textView_valor_percentual;
    public TextView textView_explicacao;
    public TextView textView_nome_funcionario;
    public Button bt_salvar;
    public String valorDigitado;

    /**
     * Holds the type the save button will store, using the literal values "valor fixo" and "valor
     * percentual". It starts as the Login's type and is switched by the radio buttons.
     */
    public String tipoComissao;
    public Login admin;

    /**
     * Formats amounts with a comma decimal separator, so 20.0 is shown as 20,00.
     */
    public Locale ptBr = new Locale("pt", "BR");

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_definir_comissao_funcionario);

        toolbar = findViewById(R.id.toolbar_comissao_funcionario);
        campo_valor_calculo = findViewById(R.id.et_valor_calculo_comissao);
        radioButton_valor_fixo = findViewById(R.id.rb_valor_fixo);
        radioButton_valor_percentual = findViewById(R.id.rb_valor_percentual);
        textView_valor_fixo = findViewById(R.id.tv_valor_fixo);
        textView_valor_percentual = findViewById(R.id.tv_valor_percentual);
        textView_explicacao = findViewById(R.id.tv_explicacao_calculo);
        textView_nome_funcionario = findViewById(R.id.tv_nome_funcionario_comissao);
        bt_salvar = findViewById(R.id.bt_salvar_comissao_funcionario);


        //Configurar toolbar
        toolbar.setTitle("Comissão do funcionário");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        Bundle extra = getIntent().getExtras();
        if (extra != null){
            admin = extra.getParcelable("login");
        }

        textView_nome_funcionario.setText(admin.getNome());

        // A missing or empty type defaults to fixed. This means one radio button is always checked
        // and tipoComissao is never null when equals is called below.
        if (admin.getTipoComissao() == null || admin.getTipoComissao().isEmpty()){
            admin.setTipoComissao("valor fixo");
        }
        tipoComissao = admin.getTipoComissao();

        // The stored double is printed the Java way, e.g. 20.0 with a dot, so the parse below
        // needs no comma replacement. The text watcher is added only at the end of onCreate, so
        // this setText does not trigger it, and the explanation is built here by hand.
        campo_valor_calculo.setText(""+admin.getComissao());
        if (tipoComissao.equals("valor fixo")){
            radioButton_valor_fixo.setChecked(true);
            textView_valor_fixo.setVisibility(View.VISIBLE);
            textView_explicacao.setText("A cada atendimento realizado o funcionário receberá uma comissão no valor de R$ " +
                                        String.format(ptBr,"%.2f",Double.parseDouble(campo_valor_calculo.getText().toString().trim()))
                                        + ".\n\nExemplo: se o valor em serviços foi de R$ 80,00 e o valor da comissão é de R$ 20,00, o funcionário receberá: R$ 20,00.");
        }else {
            radioButton_valor_percentual.setChecked(true);
            radioButton_valor_percentual.setVisibility(View.VISIBLE);
            textView_explicacao.setText("A cada atendimento realizado o funcionário receberá como comissão a porcentagem de "+
                                        campo_valor_calculo.getText().toString().trim() + "% sobre o valor em serviços."+
                                        "\n\nExemplo: se o total em serviços foi de R$ 100,00 e a comissão é de 15%, o funcionário receberá: R$ 15,00.");
        }

        radioButton_valor_fixo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the explanation for the fixed type, and empty input clears it. Text
                // such as "12,5" becomes 12.5 once the comma is replaced and is shown as R$ 12,50.
                if(radioButton_valor_fixo.isChecked()){
                    tipoComissao = "valor fixo";
                    textView_valor_fixo.setVisibility(View.VISIBLE);
                    textView_valor_percentual.setVisibility(View.INVISIBLE);
                    if (EditTextHelper.isEmpty(campo_valor_calculo)){
                        textView_explicacao.setText("");
                    }else {
                        try {
                            textView_explicacao.setText("A cada atendimento realizado o funcionário receberá uma comissão no valor de R$ " +
                                                        String.format(ptBr,"%.2f",Double.parseDouble(campo_valor_calculo.getText().toString().trim().replace(",", ".")))
                                                        + ".\n\nExemplo: se o valor em serviços foi de R$ 80,00 e o valor da comissão é de R$ 20,00, o funcionário receberá: R$ 20,00.");
                        } catch (NumberFormatException e) {
                            // Text that does not parse, such as a lone comma, clears the
                            // explanation instead of throwing out of the click handler.
                            textView_explicacao.setText("");
                        }
                    }
                }
            }
        });

        radioButton_valor_percentual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioButton_valor_percentual.isChecked()){
                    tipoComissao = "valor percentual";
                    textView_valor_fixo.setVisibility(View.INVISIBLE);
                    textView_valor_percentual.setVisibility(View.VISIBLE);
                    if (EditTextHelper.isEmpty(campo_valor_calculo)){
                        textView_explicacao.setText("");
                    }else {
                        // The percentage text is inserted as typed, without parsing, so any
                        // non-empty input produces an explanation.
                        textView_explicacao.setText("A cada atendimento realizado o funcionário receberá como comissão a porcentagem de " +
                                                     campo_valor_calculo.getText().toString().trim()+ "% sobre o valor em serviços."+
                                                    "\n\nExemplo: se o total em serviços foi de R$ 100,00 e a comissão é de 15%, o funcionário receberá: R$ 15,00.");

                    }
                }
            }
        });

        bt_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected here; text that is not a number (a lone "." for
                // example) is rejected below with the same message.
                if (!campo_valor_calculo.getText().toString().trim().isEmpty()){
                    admin.setTipoComissao(tipoComissao);
                    try {
                        // Accepts either decimal separator, so "15,5" and "15.5" both store 15.5.
                        admin.setComissao(Double.parseDouble(campo_valor_calculo.getText().toString().trim().replace(",", ".")));
                    } catch (NumberFormatException e) {
                        Toast.makeText(DefinirComissaoFuncionarioActivity.this, "Informe o valor/percentual da comissão", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    DatabaseBatch referencia = new DatabaseBatch(5);
                    // grava comissão e tipo de comissão no nó do login codificado
                    String chave = EmailKeyEncoder.encode(admin.getLogin());
                    ((DatabaseReference) referencia.reference).child(chave).child("comissao").setValue(admin.getComissao());
                    ((DatabaseReference) referencia.reference).child(chave).child("tipoComissao").setValue(admin.getTipoComissao());
                    // Firebase setValue calls return before the write completes, so this toast
                    // does not confirm that the data was stored.
                    Toast.makeText(DefinirComissaoFuncionarioActivity.this, "Comissão do funcionário configurada", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(DefinirComissaoFuncionarioActivity.this, "Informe o valor/percentual da comissão", Toast.LENGTH_SHORT).show();
                }

            }
        });

        campo_valor_calculo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the radio handlers, empty input is treated as "0" here. Clearing the
                // field therefore shows R$ 0,00 or 0% rather than an empty explanation.
                valorDigitado = campo_valor_calculo.getText().toString();
                if (valorDigitado.isEmpty()){
                    valorDigitado = "0";
                }
                // Only the fixed radio is tested, so every other state falls through to the
                // percentage text.
                if (radioButton_valor_fixo.isChecked()){
                    try {
                        textView_explicacao.setText("A cada atendimento realizado o funcionário receberá uma comissão no valor de R$ " +
                                                    String.format(ptBr,"%.2f",Double.parseDouble(valorDigitado.replace(",", ".")))
                                                    + ".\n\nExemplo: se o valor em serviços foi de R$ 80,00 e o valor da comissão é de R$ 20,00, o funcionário receberá: R$ 20,00.");
                    } catch (NumberFormatException e) {
                        textView_explicacao.setText("");
                    }
                }else {
                    textView_explicacao.setText("A cada atendimento realizado o funcionário receberá como comissão a porcentagem de " +
                            valorDigitado+ "% sobre o valor em serviços."+
                            "\n\nExemplo: se o total em serviços foi de R$ 100,00 e a comissão é de 15%, o funcionário receberá: R$ 15,00.");
                }
            }
        });
    }
}

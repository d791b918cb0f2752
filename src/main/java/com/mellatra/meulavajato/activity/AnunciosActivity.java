/*
 * Manages the establishment's announcements. A form builds a Notice from text, company name, an
 * expiry date and a hide-expiry flag, then writes it through the DatabaseBatch reference under its
 * creation date and a timestamp id. A Firebase value listener rebuilds the shared anuncios list
 * from the "anuncios" node and refreshes the AnuncioAdapter shown in the ListView. The listener is
 * built in onCreate, attached in onStart and removed in onStop, so the list follows remote changes
 * only while the screen is visible. The expiry field has both a text mask and a date picker that
 * fills it.
 */
package com.mellatra.meulavajato.activity;

import app.settings.DateUtils;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import app.database.DatabaseBatch;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.firebase.DatabaseRoot;

import app.listeners.CursorHasRowsChecker;
import app.listeners.ProdutoRowMapper;

import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;

import app.budget.AnuncioAdapter;

import app.parking.model.Notice;

public class AnunciosActivity extends AppCompatActivity{
    public Toolbar toolbar;
    public EditText et_texto_anuncio, et_nome_empresa, et_data_validade;
    public CheckBox cb_nao_exibir_validade;
    public Button bt_salvar_anuncio;
    public ListView lista_anuncios;
    public DatabaseBatch anunciosDao;
    public ArrayList<Notice> anuncios;
    public AnuncioAdapter adapter;
    /**
     * Built from HistoryKeys.pendingLabel when the object is created; onCreate rebuilds it if that
     * label was still null or empty at that point.
     */
    public DatabaseReference database = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("anuncios");
    public ValueEventListener anunciosListener;

    /**
     * Assigned late in onCreate; the expiry field's click handler reads this field only when
     * tapped, after onCreate has finished, so the picker receives the assigned listener.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener;

    @Override
    public final void onStart() {
        super.onStart();
        // Attaches to whatever reference onCreate left in database, so the rebuilt path is the one
        // observed; onStop removes the same listener from the same reference.
        this.database.addValueEventListener(anunciosListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.database.removeEventListener(anunciosListener);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anuncios);

        this.toolbar = findViewById(R.id.toolbar_anuncios);
        this.lista_anuncios = findViewById(R.id.lista_anuncios);
        this.et_texto_anuncio = findViewById(R.id.et_texto_anuncio);
        this.et_nome_empresa = findViewById(R.id.et_nome_empresa);
        this.et_data_validade = findViewById(R.id.et_data_validade);
        this.bt_salvar_anuncio = findViewById(R.id.bt_salvar_anuncio);
        this.cb_nao_exibir_validade = findViewById(R.id.cb_nao_exibir_validade);

        this.toolbar.setTitle("Anúncios");
        this.toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(this.toolbar);

        // ImageUtils.loadEstablishmentId is called first, and the reference is then rebuilt from
        // HistoryKeys.pendingLabel as it stands after that call.
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()){
            ImageUtils.loadEstablishmentId(getApplicationContext());
            this.database = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("anuncios");
        }

        this.anunciosDao = new DatabaseBatch(2);

        this.anuncios = new ArrayList<>();

        // The pattern is 10 characters long, the exact length the save handler requires.
        final SimpleMaskFormatter mask = new SimpleMaskFormatter("NN-NN-NNNN");
        this.et_data_validade.addTextChangedListener(new MaskTextWatcher(this.et_data_validade, mask));

        this.anunciosListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared and refilled in place rather than replaced, because the adapter holds
                // this same list instance.
                anuncios.clear();
                // Os anúncios ficam agrupados por data de criação
                for (DataSnapshot porData : dataSnapshot.getChildren()){
                    // Each child of a date node is one Notice; walking both levels puts notices
                    // from all dates into one flat list.
                    for (DataSnapshot anuncioSnapshot : porData.getChildren()){
                        Notice notice = anuncioSnapshot.getValue(Notice.class);
                        anuncios.add(notice);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        this.adapter = new AnuncioAdapter(this, this.anuncios, this);
        this.lista_anuncios.setAdapter(this.adapter);

        //<editor-fold desc="Ouvintes">
        this.bt_salvar_anuncio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ProdutoRowMapper.textMatches(et_texto_anuncio, "") && !ProdutoRowMapper.textMatches(et_nome_empresa, "") &&
                        !ProdutoRowMapper.textMatches(et_data_validade, "")) {
                    // Reached only when textMatches does not match any of the three fields against
                    // ""; otherwise, or when the date text is not exactly 10 characters, control
                    // falls through to the warning toast below.
                    if (CursorHasRowsChecker.textLength(et_data_validade) == 10) {
                        Notice notice = new Notice();
                        notice.setTexto(et_texto_anuncio.getText().toString().trim());
                        notice.setEmpresa(et_nome_empresa.getText().toString().trim());
                        notice.setNaoExibirValidade(cb_nao_exibir_validade.isChecked());
                        String tempValidade = et_data_validade.getText().toString();
                        // Dots and slashes become dashes so the stored expiry uses the same
                        // separator as the mask and the picker.
                        if (tempValidade.contains(".")){
                            tempValidade = tempValidade.replaceAll("\\.", "-");
                        }
                        if (tempValidade.contains("/")){
                            tempValidade = tempValidade.replaceAll("/", "-");
                        }
                        notice.setDataValidade(tempValidade);
                        Date d = new Date();
                        // The dd-MM-yyyy creation date also names the parent node that the
                        // listener walks as a group.
                        notice.setDataCriacao(DateUtils.formatDate("dd-MM-yyyy", d));
                        // O id é a data/hora de criação sem separadores
                        String id = DateUtils.formatDate("dd-MM-yy-HH-mm-ss", d).replaceAll("-", "");
                        // Parsing drops a leading zero, so on days 1 to 9 the 12-digit string
                        // gives an 11-digit id; the unparsed string is still used as the child
                        // key.
                        notice.setId(Long.parseLong(id));
                        ((DatabaseReference) anunciosDao.reference).child(notice.getDataCriacao()).child(id).setValue(notice);
                        // The form is reset right after the write is issued; the Task that
                        // setValue returns is not waited on, so the toast reports submission
                        // rather than confirmed storage.
                        et_texto_anuncio.setText("");
                        et_nome_empresa.setText("");
                        et_data_validade.setText("");
                        cb_nao_exibir_validade.setChecked(false);
                        et_texto_anuncio.requestFocus();
                        Toast.makeText(AnunciosActivity.this, "Anúncio cadastrado", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Shown both when a field fails the textMatches check and when the date text is
                // not exactly 10 characters long.
                Toast.makeText(AnunciosActivity.this, "Informe anúncio e empresa", Toast.LENGTH_LONG).show();
            }
        });

        this.et_data_validade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date every time, not on the value already in the
                // field.
                final Calendar calendario = Calendar.getInstance();
                int year = calendario.get(Calendar.YEAR);
                int month = calendario.get(Calendar.MONTH);
                int day = calendario.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        AnunciosActivity.this,
                        dateSetListener,
                        year, month, day);
                datePickerDialog.show();
            }
        });

        this.dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker supplies a zero-based month, which goes to DateUtils.monthTwoDigit,
                // while the day goes to twoDigit; the year is appended unchanged to build the
                // dashed day-month-year text.
                String data = DateUtils.twoDigit(dayOfMonth) + "-" + DateUtils.monthTwoDigit(month) + "-" + year;
                et_data_validade.setText(data);
            }
        };

        //</editor-fold>
    }
}

/*
 * Lists the products stored under the establishment's node in Firebase Realtime Database and lets
 * the user pick one to edit, search by name or barcode prefix, scan a barcode and, as
 * administrador, run a product report. One listener, valueEventListener6, rebuilds the shared
 * products list on every snapshot. onStart attaches it to the query ordered by posicao, and the
 * search boxes, text watchers and row clicks move it between that query and prefix queries on nome
 * or codigoDeBarra. The two search checkboxes work as a mutually exclusive mode switch whose icons
 * are kept in step by hand. A tapped row is stored in selectedProduct, which decides whether the
 * main button opens CadastrarProdutoActivity blank or with that product.
 */
package com.mellatra.meulavajato.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

import app.firebase.DatabaseRoot;

import app.listeners.StockReportCallback;
import app.listeners.ViewUtils;

import app.budget.ProductListAdapter;

import app.parking.model.Product;

import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.carwash.PermissionHelper;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ProdutosActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public ListView listaServicos;
    public EditText et_nome;
    public EditText et_codigoBarra;
    public Button bt_cadastrar, bt_limpar;
    /**
     * Shared with the adapter built in onCreate. The listener clears and refills this same
     * instance, so the field must not be replaced with a new list.
     */
    public ArrayList<Product> products;
    public ArrayList<Product> searchResultsProdutos;
    /**
     * This and refQuery point at the same produtos node: this one feeds the list, and refQuery
     * feeds the report.
     */
    public DatabaseReference refPosicao = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
    /**
     * Non-null only after a row is tapped. limpaCampos resets it, which sends the main button back
     * to creating a new product.
     */
    public Product selectedProduct;
    public int total;
    public double valorTotal;
    public ImageButton scannerBarcodeButton;
    /**
     * Set when a scan returns a barcode. onStart skips re-attaching the posicao listener once
     * while it is true, then clears it.
     */
    public boolean barcodeRead;
    public ProductListAdapter adapter;
    public CheckBox checkBoxSearchByName, checkBoxSearchByCodeBar;
    public ImageView ivSearchByName, ivSearchByCodeBar;

    public StockReportCallback valueEventListener;
    public ValueEventListener valueEventListener6;
    public DatabaseReference refQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
    public int rowCount;
    public boolean permissaoWrite = true;
    public String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public Locale locale = new Locale("pt", "BR");

    /**
     * Returns the screen to new-product mode. The name box is cleared before the checkboxes are
     * reset, so if name search was on, its watcher fires once with an empty prefix. setChecked
     * does not invoke the click listeners set in onCreate, so unchecking here neither re-attaches
     * the posicao query nor clears the text again.
     */
    public static void limpaCampos(ProdutosActivity activity) {
        activity.bt_cadastrar.setText("Novo produto");
        activity.et_nome.setText("");
        activity.et_codigoBarra.setText("");
        activity.et_nome.requestFocus();
        activity.selectedProduct = null;

        if(activity.checkBoxSearchByName.isChecked()){
            activity.checkBoxSearchByName.setChecked(false);
            activity.ivSearchByName.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon));
        }
        if(activity.checkBoxSearchByCodeBar.isChecked()){
            activity.checkBoxSearchByCodeBar.setChecked(false);
            activity.ivSearchByCodeBar.setImageDrawable(activity.getApplication().getResources().getDrawable(R.drawable.search_icon));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The barcode scan result comes back with IntentIntegrator's request code; other codes go to
        // the superclass.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (result != null) {
                // Null contents means the scanner returned without a code, so the field is left
                // unchanged.
                if (result.getContents() != null) {
                    // Writing the code into the field also runs the barcode watcher, so with
                    // barcode search on, this immediately starts a prefix query.
                    et_codigoBarra.setText(result.getContents());
                    barcodeRead = true;
                } else {
                    Toast.makeText(this, "Leitura de código de barras cancelada", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos);

        toolbar = (Toolbar) findViewById(R.id.toolbar_produtos);
        listaServicos = (ListView) findViewById(R.id.lista_servicos);
        et_nome = (EditText) findViewById(R.id.et_nome_produto);
        et_codigoBarra = (EditText) findViewById(R.id.et_codigo_barra_produto);
        bt_cadastrar = (Button) findViewById(R.id.bt_cadastrar_produto);
        bt_limpar = (Button) findViewById(R.id.bt_limpar_produto);
        scannerBarcodeButton = (ImageButton) findViewById(R.id.ib_codigo_barra_produto);
        checkBoxSearchByName = (CheckBox) findViewById(R.id.cb_pesquisar_nome_produto);
        checkBoxSearchByCodeBar = (CheckBox) findViewById(R.id.cb_pesquisar_produto_cod_barras);
        ivSearchByName = (ImageView) findViewById(R.id.iv_pesquisar_nome_produto);
        ivSearchByCodeBar = (ImageView) findViewById(R.id.iv_pesquisar_produto_cod_barras);

        toolbar.setTitle("Produtos");
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_left);
        setSupportActionBar(toolbar);

        // Inicializa a referencia do conta do estabelecimento
        if(HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            // When the label is missing, loadEstablishmentId is called first and both references
            // are rebuilt afterwards, so they use the label as it stands after that call.
            ImageUtils.loadEstablishmentId(getApplicationContext());
            refPosicao = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
            refQuery = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
        }

        et_nome.requestFocus();
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");

        products = new ArrayList<>();
        // Every snapshot replaces the whole list with the children in the order the active query
        // returns them, for example ascending posicao or ascending nome. Errors are ignored and
        // leave the last list on screen.
        valueEventListener6 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                products.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // Obtem Key
                    String key = data.getKey();
                    // Cria o objeto produtos
                    Product produtos = data.getValue(Product.class);
                    products.add(produtos);
                }
                // The adapter holds the same products list, so notifying it is enough to redraw.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        adapter = new ProductListAdapter(ProdutosActivity.this, products, ProdutosActivity.this);
        listaServicos.setAdapter(adapter);

        // Tapping a row switches to edit mode and fills both boxes. The boxes are filled while a
        // search mode may still be on, so the matching watcher runs one more prefix query for the
        // selected value before this handler unchecks the boxes and points the listener back at
        // posicao.
        listaServicos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bt_cadastrar.setText("Atualizar");
                selectedProduct = (Product) listaServicos.getItemAtPosition(position);

                et_nome.setText(selectedProduct.getNome());
                et_codigoBarra.setText(selectedProduct.getCodigoDeBarra());

                if (checkBoxSearchByName.isChecked() || checkBoxSearchByCodeBar.isChecked()) {
                    refPosicao.orderByChild("posicao").addValueEventListener(valueEventListener6);
                    checkBoxSearchByName.setChecked(false);
                    checkBoxSearchByCodeBar.setChecked(false);
                    ivSearchByName.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.search_icon));
                    ivSearchByCodeBar.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.search_icon));
                }
            }
        });

        checkBoxSearchByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked state read here is the value after the click. Checking name search
                // clears both boxes and the other mode, so the list first shows the result of an
                // empty-prefix query; unchecking restores the full list ordered by posicao.
                if (checkBoxSearchByName.isChecked()) {
                    checkBoxSearchByCodeBar.setChecked(false);
                    et_nome.setText("");
                    et_nome.requestFocus();
                    et_codigoBarra.setText("");
                    ivSearchByName.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.search_icon_selected));
                    ivSearchByCodeBar.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.search_icon));
                } else{
                    et_nome.setText("");
                    ivSearchByName.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.search_icon));
                    refPosicao.orderByChild("posicao").addValueEventListener(valueEventListener6);
                }
            }
        });

        checkBoxSearchByCodeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the name checkbox. Here et_codigoBarra is cleared while barcode search
                // is on, so its watcher runs an empty-prefix query on codigoDeBarra before the
                // user types anything.
                if (checkBoxSearchByCodeBar.isChecked()) {
                    checkBoxSearchByName.setChecked(false);
                    et_nome.setText("");
                    et_codigoBarra.setText("");
                    et_codigoBarra.requestFocus();
                    ivSearchByName.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.search_icon));
                    ivSearchByCodeBar.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.search_icon_selected));
                } else {
                    et_nome.setText("");
                    ivSearchByCodeBar.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.search_icon));
                    refPosicao.orderByChild("posicao").addValueEventListener(valueEventListener6);
                }
            }
        });

        et_nome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkBoxSearchByName.isChecked()) {
                    String localNomeBusca = ViewUtils.trimmedText(et_nome);

                    refPosicao.removeEventListener(valueEventListener6);
                    refPosicao.orderByChild("nome").startAt(localNomeBusca).endAt(localNomeBusca + "\uf8ff").addValueEventListener(valueEventListener6);
                }
            }
        });

        et_codigoBarra.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (checkBoxSearchByCodeBar.isChecked()) {
                    // Unlike the name search, the barcode text is used untrimmed, so a trailing
                    // space narrows the prefix.
                    String localCodeBarFilter = et_codigoBarra.getText().toString();

                    refPosicao.removeEventListener(valueEventListener6);
                    refPosicao.orderByChild("codigoDeBarra").startAt(localCodeBarFilter).endAt(localCodeBarFilter + "\uf8ff").addValueEventListener(valueEventListener6);
                }
            }
        });

        bt_cadastrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no selection this opens the registration screen empty. Otherwise the
                // selected product travels as the produtoEmEdicao extra, and the form here is
                // reset right after the launch.
                if (selectedProduct == null) {
                    startActivity(new Intent(ProdutosActivity.this, CadastrarProdutoActivity.class));
                } else {
                    Intent intent = new Intent(ProdutosActivity.this, CadastrarProdutoActivity.class);
                    intent.putExtra("produtoEmEdicao", selectedProduct);
                    startActivity(intent);

                    limpaCampos(ProdutosActivity.this);
                }

            }
        });
        bt_limpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limpaCampos(ProdutosActivity.this);
            }
        });
        // Launches the scanner; its result comes back through onActivityResult above.
        scannerBarcodeButton.setOnClickListener(new ScanBarcodeListener(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored. Only the report item (id 200) returns true; every
        // other item returns false.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case 200: {
                // On API 23 to 32 the helper is asked for write-storage access. A false return
                // records permissaoWrite = false, and the report still starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        && !PermissionHelper.requestMissingPermissions(permissions, this)) {
                    permissaoWrite = false;
                }

                // A new StockReportCallback is created on each tap and stored in
                // valueEventListener, which onStop later detaches from refQuery.
                valueEventListener = new StockReportCallback(this);
                refQuery.orderByChild("nome").addValueEventListener(valueEventListener);

                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on every prepare call, so the report item appears at
        // most once and only for the user named administrador.
        menu.clear();

        if (AppState.userName.equals("administrador")) {
            menu.add(0, 200, 0, "Relatório de produtos");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Attaches the full list ordered by posicao unless barcodeRead is set; the flag is cleared
        // in both cases.
        if(!barcodeRead) {
            // Inicializa o adapter de ServicoItem e preenche as informacoes
            refPosicao.orderByChild("posicao").addValueEventListener(valueEventListener6);
        }
        barcodeRead = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Detaches the listener from the "posicao" query to stop updates while the screen is not
        // visible. Listeners added by the search queries are detached in onDestroy.
        refPosicao.orderByChild("posicao").removeEventListener(valueEventListener6);
        // valueEventListener stays null until the report item has been used.
        if(valueEventListener != null) {
            refQuery.removeEventListener(valueEventListener);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        refPosicao.removeEventListener(valueEventListener6);
    }
}

/*
 * Lets the user pick products for a service from the establishment's product list under the
 * "produtos" node, keeping stock in step and returning the chosen items with their total value and
 * cost. The caller passes the current selection text and totals as extras, onCreate shows them,
 * and ProductSelectionAdapter receives the list, the views and the totals. One value listener,
 * attached in onStart and removed in onStop, refills the shown list, and the search field and the
 * barcode scan swap or filter its query. Confirm returns what the views show; clear and cancel
 * first give items back to stock through InventoryHelper.
 */
package com.mellatra.meulavajato.activity;

import app.settings.AppSettings;
import app.settings.InventoryHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.budget.ProductSelectionAdapter;
import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.carwash.ImageUtils;
import app.parking.model.Product;

import com.mellatra.meulavajato.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.firebase.DatabaseRoot;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import app.util.EditTextHelper;

public class SelecionarProdutosActivity extends AppCompatActivity
{
    public Toolbar toolbar;
    public Button confirmButton;

    public Button clearButton;
    public Button cancelButton;
    public ImageButton barcodeButton;

    /**
     * Stock helper built in onCreate. addProductsFromText goes through it, and the cancel handler
     * writes straight to its produtosRef.
     */
    public InventoryHelper cart;
    /**
     * One listener instance is shared by every query this screen attaches, and removeEventListener
     * needs that same object to detach it.
     */
    public ValueEventListener productsListener;
    public ListView productList;
    public TextView selectedProductsView;
    public TextView valueView;
    public TextView costView;
    public EditText searchField;
    public ArrayAdapter adapter;
    /**
     * Base reference for the product node. The search watcher and onCreate may reassign it, and
     * onStart and onStop act on whichever reference is current.
     */
    public DatabaseReference query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");

    /**
     * Selection text in the form "Name(qty), Name(qty)". It becomes null when the caller passes no
     * extra, so the handlers that read it set it back to empty.
     */
    public String selectedProductsText = "";
    /**
     * Selection the screen opened with. The cancel handler compares the shown text against it and
     * then consumes it while restoring stock.
     */
    public String previousSelection = "";
    public double productsValue;
    public double productsCost;
    /**
     * The adapter gets this same list instance, so the list is cleared and refilled in place
     * rather than replaced.
     */
    public ArrayList<Product> selectedProducts = new ArrayList<>();
    /**
     * Empty means no filter. The search watcher sets it and ProductsListener reads it.
     */
    public String searchText = "";

    /**
     * Brazilian locale, so totals show with a decimal comma: 12.5 shows as "12,50". The confirm
     * handler turns the comma back into a point before parsing.
     */
    public Locale locale = new Locale("pt", "BR");

    public SelecionarProdutosActivity() {
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
    }

    /**
     * Parses a selection string and passes each item's quantity to cart.returnToStock. For
     * "Cera(2), Sabão(1)", the first pass takes "Cera(2)", reads quantity 2 and name "Cera", and
     * leaves ", Sabão(1)". The leading comma causes every ", " in the rest to be removed, leaving
     * "Sabão(1)", and the next pass consumes it. Each name must equal an entry of
     * AppState.products exactly, because the scan stops only on a match, and the text inside the
     * parentheses must parse as an int.
     */
    public final void addProductsFromText(String text) {
        while(!text.isEmpty()) {
            // End index is one past the first ")", so each item keeps its closing parenthesis and
            // the remainder starts right after it.
            int end = text.indexOf(")") + 1;
            String item = text.substring(0, end);
            text = text.substring(end);
            if (text.indexOf(",") == 0)
                text = text.replace(", ", "");

            int quantity = Integer.parseInt(item.substring(item.indexOf("(") + 1, item.indexOf(")")));
            int index = 0;
            String name = item.substring(0, item.indexOf("("));

            // Linear search by exact name, case included. The index advances until a product's
            // name matches.
            while(!AppState.products.get(index).getNome().equals(name)) {
                ++index;
            }

            Product product = AppState.products.get(index);
            this.cart.returnToStock(product, quantity);
        }

    }

    /**
     * Handles the scan result. A read code is looked up once in the product node by its
     * codigoDeBarra field, and the matching product's name goes into the search field. A null
     * content means the scan ended without a code, so a toast is shown instead. Any other request
     * code gets the default handling.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String code = result.getContents();
                if (code != null) {

                    // One-shot lookup listener. onCancelled does nothing, so a failed read shows
                    // no message.
                    class BarcodeLookupListener implements ValueEventListener {
                        public final void onCancelled(DatabaseError error) {
                        }

                        public final void onDataChange(DataSnapshot snapshot) {
                            Product product = null;
                            Iterator<DataSnapshot> children = snapshot.getChildren().iterator();

                            // Keeps the last child, so when several products share a code the last
                            // one in the result is used. No match leaves product null.
                            while(children.hasNext()) {
                                DataSnapshot child = children.next();
                                product = child.getValue(Product.class);
                            }

                            if (SelecionarProdutosActivity.this.selectedProductsText == null) {
                                SelecionarProdutosActivity.this.selectedProductsText = "";
                            }

                            if (product != null) {
                                // Setting the text fires afterTextChanged on the search field,
                                // which reattaches the products query and filters the list by this
                                // name.
                                SelecionarProdutosActivity.this.searchField.setText(product.getNome());
                            } else {
                                Toast.makeText(SelecionarProdutosActivity.this, "Produto não encontrado", Toast.LENGTH_SHORT).show();
                            }
                        }

                        BarcodeLookupListener() {
                        }
                    }

                    // addListenerForSingleValueEvent reads once and then detaches itself, so
                    // onStop has nothing to remove for it.
                    DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos").orderByChild("/codigoDeBarra").equalTo(code).addListenerForSingleValueEvent(new BarcodeLookupListener());
                } else {
                    Toast.makeText(this, "Leitura de QR Code cancelada", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Wires the views and handlers. The products listener is created here but attached only in
     * onStart, so it exists before the first attach.
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_selecionar_produtos);
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbar_selecionar_produtos);
        this.confirmButton = (Button)this.findViewById(R.id.bt_confirmar_produtos);
        this.clearButton = (Button)this.findViewById(R.id.bt_limpar_produtos);
        this.cancelButton = (Button)this.findViewById(R.id.bt_cancelar_produtos);
        this.barcodeButton = (ImageButton)this.findViewById(R.id.ib_selecionar_produto_codigo_barra);
        this.productList = (ListView)this.findViewById(R.id.lv_selecionar_produtos);
        this.selectedProductsView = (TextView)this.findViewById(R.id.tv_produtos_selecionados);
        this.valueView = (TextView)this.findViewById(R.id.tv_valor_produtos);
        this.costView = (TextView)this.findViewById(R.id.tv_custo_produtos);
        this.searchField = (EditText)this.findViewById(R.id.et_busca_produto);
        this.toolbar.setTitle("Selecione o(s) produto(s)");
        this.setSupportActionBar(this.toolbar);
        // A user logged in as "funcionario" cannot clear the selection unless
        // funcionarioRemoverServicoProduto allows it. The button keeps its place in the layout but
        // is hidden.
        if (AppState.userName.equals("funcionario") && !AppSettings.funcionarioRemoverServicoProduto) {
            this.clearButton.setVisibility(View.INVISIBLE);
        }

        // Extras from the caller. A missing selection gives null, and missing totals give 0.0.
        this.selectedProductsText = this.getIntent().getStringExtra("produtosSelecionados");
        this.productsValue = this.getIntent().getDoubleExtra("valorEmProdutos", 0.0);
        this.productsCost = this.getIntent().getDoubleExtra("custoEmProdutos", 0.0);
        // previousSelection stays "" when no selection was passed, so the cancel handler then
        // skips its re-deduction loop.
        if (this.selectedProductsText != null) {
            this.previousSelection = this.selectedProductsText;
        }

        this.selectedProductsView.setText(this.selectedProductsText);
        this.valueView.setText(String.format(this.locale, "%.2f", this.productsValue));
        this.costView.setText(String.format(this.locale, "%.2f", this.productsCost));
        // When the establishment label is missing, it is loaded first and the query is rebuilt, so
        // onStart does not use the reference built at field initialisation.
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            ImageUtils.loadEstablishmentId(this.getApplicationContext());
            this.query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
        }

        this.cart = new InventoryHelper();
        class ProductsListener implements ValueEventListener {
            public final void onCancelled(DatabaseError error) {
            }

            /**
             * Rebuilds the shown list on every snapshot. With a search text, only products whose
             * name contains it are kept, ignoring case, so "cera" matches "Cera Líquida". With an
             * empty search every product is kept, in query order.
             */
            public final void onDataChange(DataSnapshot snapshot) {
                SelecionarProdutosActivity.this.selectedProducts.clear();
                Iterator<DataSnapshot> children = snapshot.getChildren().iterator();

                while(children.hasNext()) {
                    DataSnapshot child = children.next();
                    Product product = child.getValue(Product.class);
                    if (!SelecionarProdutosActivity.this.searchText.isEmpty()) {
                        if (product.getNome().toLowerCase().contains(SelecionarProdutosActivity.this.searchText.toLowerCase())) {
                            SelecionarProdutosActivity.this.selectedProducts.add(product);
                        }
                    } else {
                        SelecionarProdutosActivity.this.selectedProducts.add(product);
                    }
                }

                SelecionarProdutosActivity.this.adapter.notifyDataSetChanged();
            }

            ProductsListener() {
            }
        }

        this.productsListener = new ProductsListener();
        // The adapter gets the selection and total views and the starting totals. Whatever it
        // writes to those views is what the confirm, cancel and clear handlers later read.
        this.adapter = new ProductSelectionAdapter(this, this.selectedProducts, this, this.selectedProductsView, this.valueView, this.productsValue, this.costView, this.productsCost);
        this.productList.setAdapter(this.adapter);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            // Builds the result from the views, not the fields, so it returns whatever the adapter
            // last displayed. An empty value view, as clear leaves it, returns zero for both
            // totals. Otherwise a value such as "12,50" becomes "12.50" and parses to 12.5.
            public final void onClick(View view) {
                Intent intent = new Intent();
                if (SelecionarProdutosActivity.this.selectedProductsText == null) {
                    SelecionarProdutosActivity.this.selectedProductsText = "";
                }

                SelecionarProdutosActivity.this.selectedProductsText = SelecionarProdutosActivity.this.selectedProductsView.getText().toString();
                String value = SelecionarProdutosActivity.this.valueView.getText().toString().replace(",", ".");
                if (value.isEmpty()) {
                    SelecionarProdutosActivity.this.productsValue = 0.0;
                    SelecionarProdutosActivity.this.productsCost = 0.0;
                } else {
                    String cost = SelecionarProdutosActivity.this.costView.getText().toString().replace(",", ".");
                    SelecionarProdutosActivity.this.productsCost = Double.parseDouble(cost);
                    SelecionarProdutosActivity.this.productsValue = Double.parseDouble(value);
                }

                intent.putExtra("produtosSelecionados", SelecionarProdutosActivity.this.selectedProductsText);
                intent.putExtra("valorEmProdutos", SelecionarProdutosActivity.this.productsValue);
                intent.putExtra("custoEmProdutos", SelecionarProdutosActivity.this.productsCost);
                SelecionarProdutosActivity.this.setResult(RESULT_OK, intent);
                SelecionarProdutosActivity.this.finish();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            // If the shown selection differs from the opening one, every shown item goes to
            // returnToStock, and then each item of the opening selection is deducted again and its
            // quantity saved under its key. Opening with "Cera(2)" and showing "Cera(3)" passes 3
            // to returnToStock and then subtracts 2. Equal text skips all stock work.
            public final void onClick(View view) {
                String selection = SelecionarProdutosActivity.this.selectedProductsView.getText().toString();
                if (!selection.equals(SelecionarProdutosActivity.this.previousSelection)) {
                    SelecionarProdutosActivity.this.addProductsFromText(selection);
                    if (!SelecionarProdutosActivity.this.previousSelection.isEmpty()) {
                        while(!SelecionarProdutosActivity.this.previousSelection.isEmpty()) {
                            int index = 0;
                            int end = SelecionarProdutosActivity.this.previousSelection.indexOf(")") + 1;
                            String item = SelecionarProdutosActivity.this.previousSelection.substring(0, end);
                            SelecionarProdutosActivity.this.previousSelection = SelecionarProdutosActivity.this.previousSelection.substring(end);
                            if (SelecionarProdutosActivity.this.previousSelection.indexOf(",") == 0) {
                                SelecionarProdutosActivity.this.previousSelection = SelecionarProdutosActivity.this.previousSelection.replace(", ", "");
                            }

                            int quantity = Integer.parseInt(item.substring(item.indexOf("(") + 1, item.indexOf(")")));
                            String name = item.substring(0, item.indexOf("("));

                            while(!AppState.products.get(index).getNome().equals(name)) {
                                ++index;
                            }

                            Product product = AppState.products.get(index);
                            InventoryHelper cart = SelecionarProdutosActivity.this.cart;
                            // The key is the lowercase name with spaces removed, so "Cera Líquida"
                            // becomes "ceralíquida". It must match the child key under
                            // produtosRef.
                            String key = product.getNome().toLowerCase().replaceAll(" ", "");
                            // The in-memory product is updated first, so the saved value and
                            // AppState.products agree.
                            product.setQuantidade(product.getQuantidade() - quantity);
                            ((DatabaseReference)cart.produtosRef).child(key).child("quantidade").setValue(product.getQuantidade());
                        }
                    }
                }

                Intent intent = new Intent();
                // 0 equals RESULT_CANCELED, and the empty intent carries nothing for the caller to
                // apply.
                SelecionarProdutosActivity.this.setResult(0, intent);
                SelecionarProdutosActivity.this.finish();
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            // Returns every shown item to stock, then zeroes the totals and the text. A new
            // adapter is built because the old one received the earlier totals when it was
            // constructed; the new one starts from 0.0.
            public final void onClick(View view) {
                String selection = SelecionarProdutosActivity.this.selectedProductsView.getText().toString();
                SelecionarProdutosActivity.this.addProductsFromText(selection);
                SelecionarProdutosActivity.this.selectedProductsText = "";
                SelecionarProdutosActivity.this.valueView.setText("");
                SelecionarProdutosActivity.this.costView.setText("");
                SelecionarProdutosActivity.this.productsValue = 0.0;
                SelecionarProdutosActivity.this.productsCost = 0.0;
                SelecionarProdutosActivity.this.selectedProductsView.setText(SelecionarProdutosActivity.this.selectedProductsText);
                SelecionarProdutosActivity.this.adapter = new ProductSelectionAdapter(SelecionarProdutosActivity.this, SelecionarProdutosActivity.this.selectedProducts, SelecionarProdutosActivity.this, SelecionarProdutosActivity.this.selectedProductsView, SelecionarProdutosActivity.this.valueView, SelecionarProdutosActivity.this.productsValue, SelecionarProdutosActivity.this.costView, SelecionarProdutosActivity.this.productsCost);
                SelecionarProdutosActivity.this.productList.setAdapter(SelecionarProdutosActivity.this.adapter);
            }
        });
        this.searchField.addTextChangedListener(new TextWatcher() {
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each edit detaches the listener from the current query and attaches it to a fresh
            // one, so only one attachment is active at a time. Non-empty text orders by
            // nomeEmMinusculo and lets ProductsListener filter by the text. Empty text clears the
            // filter and goes back to the posicao order.
            public final void afterTextChanged(Editable editable) {
                if (SelecionarProdutosActivity.this.productsListener != null) {
                    SelecionarProdutosActivity.this.query.removeEventListener(SelecionarProdutosActivity.this.productsListener);
                }

                if (!EditTextHelper.isEmpty(SelecionarProdutosActivity.this.searchField)) {
                    SelecionarProdutosActivity.this.query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
                    SelecionarProdutosActivity.this.searchText = SelecionarProdutosActivity.this.searchField.getText().toString();
                    SelecionarProdutosActivity.this.query.orderByChild("nomeEmMinusculo").addValueEventListener(SelecionarProdutosActivity.this.productsListener);
                } else {
                    SelecionarProdutosActivity.this.searchText = "";
                    SelecionarProdutosActivity.this.query = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos");
                    SelecionarProdutosActivity.this.query.orderByChild("posicao").addValueEventListener(SelecionarProdutosActivity.this.productsListener);
                }

            }
        });
        // ScanButtonListener receives this activity, and the scan result comes back through
        // onActivityResult.
        this.barcodeButton.setOnClickListener(new ScanButtonListener(this));
    }

    /**
     * Runs on every menu preparation, and menu.clear() stops the item from being added twice. Only
     * "administrador" gets the item with id 1.
     */
    public final boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (AppState.userName.equals("administrador")) {
            menu.add(0, 1, 0, "Cadastrar novo produto");
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Item 1 opens product registration with voltarParaTelaCadastro set to true. Any other id
     * returns false after the default handling.
     */
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() != 1) {
            return false;
        } else {
            Intent intent = new Intent(this, CadastrarProdutoActivity.class);
            intent.putExtra("voltarParaTelaCadastro", true);
            this.startActivity(intent);
            return true;
        }
    }

    /**
     * Attaches the listener while the screen is visible, ordered by posicao. onStop removes the
     * same listener from the same reference, so no updates arrive while the screen is stopped.
     */
    public final void onStart() {
        super.onStart();
        this.query.orderByChild("posicao").addValueEventListener(this.productsListener);
    }

    public final void onStop() {
        super.onStop();
        this.query.removeEventListener(this.productsListener);
    }
}

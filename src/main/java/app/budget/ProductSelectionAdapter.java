/*
 * An ArrayAdapter that draws one row per product so the user can build a selection, kept as a
 * single string of the form "Name(qty), Name(qty)" in itemsSummary. The string starts from the
 * text already in itemsText, and each click writes it back there, together with running value and
 * cost totals shown in two other text views. The add button either appends "Name(1)" or rebuilds
 * the string with the clicked product's count raised by one. The minus button, allowed only by a
 * setting or for the administrator user name, lowers the count or drops the entry. Each successful
 * click also moves stock by one unit in the database. parseSelection must run before isSelected,
 * because isSelected reads the list that parseSelection fills.
 */
package app.budget;

import com.google.firebase.storage.StorageReference;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.carwash.AppState;
import app.carwash.HistoryEntry;
import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.Product;
import app.settings.AppSettings;
import app.settings.InventoryHelper;

import com.mellatra.meulavajato.R;

import java.util.ArrayList;
import java.util.Locale;

public final class ProductSelectionAdapter extends ArrayAdapter<Product> {
    public Activity activity;

    public Product clickedProduct;
    public Context context;

    public TextView itemsText;
    /**
     * Both totals start from the constructor's values and change by one unit's value and cost on
     * every successful add or remove click.
     */
    public double totalCost, totalValue;
    public TextView totalCostText;
    public TextView totalValueText;
    /**
     * itemsSummary is the only record of what is selected and how many of each. Rows read it to
     * show quantities, and clicks rewrite it.
     */
    public String itemsSummary;
    /**
     * A Brazilian locale makes String.format use a decimal comma, so 12.5 formats as "12,50".
     */
    public Locale locale = new Locale("pt", "BR");
    public InventoryHelper inventoryHelper;
    /**
     * selectedNames is filled by parseSelection and stays null until that method first runs.
     */
    public ArrayList<String> selectedNames;
    public ArrayList<Product> products;
    /**
     * selectedProduct is overwritten by every getView call, so it holds the last row drawn rather
     * than the one clicked. Click handlers use clickedProduct instead.
     */
    public Product selectedProduct;

    public ProductSelectionAdapter(Context context, ArrayList<Product> products, Activity activity, TextView itemsText,
                                   TextView totalValueText, double totalValue, TextView totalCostText, double totalCost) {
        super(context, 0, products);
        this.activity = activity;
        this.context = context;
        this.products = products;
        this.inventoryHelper = new InventoryHelper();
        this.itemsText = itemsText;
        this.totalValueText = totalValueText;
        this.totalCostText = totalCostText;
        this.totalValue = totalValue;
        this.totalCost = totalCost;

        // Seeding from the text itemsText already shows carries an earlier selection over into
        // this adapter. A null text is treated as empty.
        String summary = itemsText.getText().toString();

        if (summary == null) {
            summary = "";
        }

        itemsSummary = summary;
    }

    // The summary has the form "Name(qty), Name(qty)"; this collects the names without quantities.
    public final void parseSelection() {
        selectedNames = new ArrayList<>();
        String summary = itemsSummary == null ? "" : itemsSummary;
        // Strips every "(digits)" group, so "Soap(2), Wax(1)" becomes "Soap, Wax".
        String cleaned = summary.replaceAll("\\([0-9]+\\)", "");

        // Trace for "Soap, Wax": the text before the comma, "Soap", is added, and removing it
        // leaves ", Wax". The leading ", " is then dropped, leaving "Wax". No comma remains, so
        // "Wax" is added and the loop ends.
        while (!cleaned.isEmpty()) {
            if (cleaned.contains(",")) {
                String name = cleaned.substring(0, cleaned.indexOf(","));
                selectedNames.add(name);
                cleaned = cleaned.replaceFirst(name, "");
                if (cleaned.startsWith(",")) {
                    cleaned = cleaned.replaceFirst(", ", "");
                }
            } else {
                selectedNames.add(cleaned);
                cleaned = "";
            }
        }
    }

    /**
     * The comparison is exact and case-sensitive, against the names from the most recent
     * parseSelection call.
     */
    public final boolean isSelected(String productName) {
        for (String name : selectedNames) {
            if (productName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final View getView(int position, View cachedView, ViewGroup parent) {
        // A new row is inflated on every call and cachedView is ignored, so each row starts from
        // the layout's defaults.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.lista_selecao_produto, parent, false);
        ProductViewHolder rowViews = new ProductViewHolder();

        rowViews.nameView = view.findViewById(R.id.tv_list_nome_produto);
        rowViews.descriptionView = view.findViewById(R.id.tv_list_descricao_produto);
        rowViews.positionView = view.findViewById(R.id.tv_list_posicao_produto);
        rowViews.valueView = view.findViewById(R.id.tv_list_valor_produto);
        rowViews.addButton = view.findViewById(R.id.iv_adicionar_produto);
        rowViews.photoView = view.findViewById(R.id.iv_foto_produto);
        rowViews.minusButton = view.findViewById(R.id.iv_remover_produto);
        rowViews.quantityView = view.findViewById(R.id.tv_quantidade_produto);

        // The row's product is looked up by position in the same list the adapter was built on.
        selectedProduct = products.get(position);
        rowViews.nameView.setText(selectedProduct.getNome());
        rowViews.descriptionView.setText(selectedProduct.getDescricao());
        // A position of 3 is shown as "3-".
        rowViews.positionView.setText(selectedProduct.getPosicao() + "-");
        // A value of 7.5 is shown as "R$ 7,50".
        rowViews.valueView.setText("R$ " + String.format(locale, "%.2f", selectedProduct.getValor()));

        if (selectedProduct.isFoto()) {
            // The photo is fetched only for products flagged as having one, from the storage path
            // lavajatos/pendingLabel/fotosProdutos/<product id>. Glide loads it under the
            // activity's lifecycle.
            StorageReference photoReference = DatabaseRoot.getStorage().child("lavajatos").child(HistoryKeys.pendingLabel)
                    .child("fotosProdutos").child(selectedProduct.getId());
            Glide.with(activity).load(photoReference).into(rowViews.photoView);
        }

        Product row = selectedProduct;
        String summary = itemsSummary;
        // Refreshing selectedNames here lets the membership test reflect clicks made since the
        // previous row was drawn.
        parseSelection();

        if (isSelected(row.getNome())) {
            // Trace for summary "Soap(2), Wax(13)" and the name "Wax": searching for "Wax(" gives
            // "Wax(13)". Cutting at ")" gives "Wax(13", and skipping the name length plus 1 (4
            // characters) leaves "13". Rows that are not selected keep the layout's default
            // quantity.
            String selected = summary.substring(summary.indexOf(row.getNome() + "("));
            String quantityText = selected.substring(0, selected.indexOf(")")).substring(row.getNome().length() + 1);
            rowViews.quantityView.setText(quantityText);
        }

        rowViews.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is looked up again at click time from the position captured when the
                // row was drawn.
                clickedProduct = products.get(position);
                parseSelection();

                if (!isSelected(clickedProduct.getNome())) {
                    Toast.makeText(activity, "Produto adicionado", Toast.LENGTH_SHORT).show();
                    // The first entry gets no leading ", " separator.
                    if (itemsSummary.equals("")) {
                        itemsSummary = itemsSummary.concat(clickedProduct.getNome() + "(1)");
                    } else {
                        itemsSummary = itemsSummary.concat(", " + clickedProduct.getNome() + "(1)");
                    }

                    totalValue += clickedProduct.getValor();
                    totalCost += clickedProduct.getCusto();
                    itemsText.setText(itemsSummary);
                    totalValueText.setText(String.format(locale, "%.2f", totalValue));
                    totalCostText.setText(String.format(locale, "%.2f", totalCost));
                    // A newly added product always starts at a count of one.
                    rowViews.quantityView.setText("1");
                } else {
                    // Rebuild the summary, raising the quantity of the clicked product by one
                    ArrayList<HistoryEntry> entries = new ArrayList<>();
                    String names;
                    String currentSummary = itemsSummary;
                    int count = 0;

                    // The totals grow by one unit whether the product is new or already in the
                    // selection.
                    totalValue += clickedProduct.getValor();
                    totalCost += clickedProduct.getCusto();
                    // names holds only the names, while currentSummary keeps the counts. The loop
                    // below consumes both in step, one entry at a time.
                    names = itemsSummary.contains("(") ? itemsSummary.replaceAll("\\([0-9]+\\)", "") : itemsSummary;

                    while (!names.isEmpty()) {
                        if (names.contains(",")) {
                            String serviceName = names.substring(0, names.indexOf(","));
                            // serviceSummary is the full first entry with its count, such as
                            // "Soap(2)", and is later cut from currentSummary.
                            String serviceSummary = currentSummary.substring(0, currentSummary.indexOf(","));
                            String quantityText = currentSummary.substring(currentSummary.indexOf("(") + 1, currentSummary.indexOf(")"));

                            // Text that is not a whole number leaves count at the previous entry's
                            // value, or 0 for the first entry.
                            try {
                                count = Integer.parseInt(quantityText);
                            } catch (Exception ignored) {
                            }

                            // Only the clicked product's entry gets the extra unit. Every other
                            // entry keeps its parsed count.
                            if (serviceName.equals(clickedProduct.getNome())) {
                                count += 1;
                            }

                            entries.add(new HistoryEntry(serviceName, count));
                            // Trace for "Soap(2), Wax(1)" with Wax clicked: after Soap, names
                            // becomes "Wax" and currentSummary becomes "Wax(1)". The last pass
                            // then reads 1 and raises it to 2.
                            names = names.replaceFirst(serviceName, "").replaceFirst(",", "").trim();
                            currentSummary = currentSummary.replace(serviceSummary, "");
                            if (currentSummary.startsWith(",")) {
                                currentSummary = currentSummary.replaceFirst(",", "").trim();
                            }
                        } else {
                            String quantityText = currentSummary.substring(currentSummary.indexOf("(") + 1, currentSummary.indexOf(")"));

                            try {
                                count = Integer.parseInt(quantityText);
                            } catch (Exception ignored) {
                            }

                            if (names.equals(clickedProduct.getNome())) {
                                count += 1;
                            }

                            entries.add(new HistoryEntry(names, count));
                            names = "";
                            currentSummary = "";
                        }
                    }

                    names = "";
                    // Rejoins the entries with ", ", giving "Soap(2), Wax(2)" in the trace above,
                    // and shows the new count on the clicked row.
                    for (HistoryEntry entry : entries) {
                        if (!names.isEmpty()) {
                            names = names.concat(", ");
                        }
                        names = names.concat(entry.serviceName).concat("(").concat(String.valueOf(entry.quantity)).concat(")");

                        if (entry.serviceName.equals(clickedProduct.getNome())) {
                            rowViews.quantityView.setText(String.valueOf(entry.quantity));
                        }
                    }

                    itemsSummary = names;
                    itemsText.setText(itemsSummary);
                    totalValueText.setText(String.format(locale, "%.2f", totalValue));
                    totalCostText.setText(String.format(locale, "%.2f", totalCost));
                    Toast.makeText(activity, "Produto adicionado", Toast.LENGTH_SHORT).show();
                }

                // Take one unit out of stock
                String productKey = clickedProduct.getNome().toLowerCase().replaceAll(" ", "");
                // Stock drops by one on every add click. The new count is written to
                // produtosRef/<key>/quantidade, where the key is the lowercased name with spaces
                // removed, so "Car Wax" becomes "carwax".
                clickedProduct.setQuantidade(clickedProduct.getQuantidade() - 1);
                ((DatabaseReference) inventoryHelper.produtosRef).child(productKey).child("quantidade").setValue(clickedProduct.getQuantidade());

                // The alert fires when stock is at or below the alert level; for example, quantity
                // 3 with alert level 3 shows it.
                if (clickedProduct.getQuantidade() <= clickedProduct.getQuantidadeAlerta()) {
                    Toast.makeText(activity, "Alerta: Produto com quantidade inferior à desejada no estoque!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rowViews.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is allowed when the setting permits it, or when the user name is exactly
                // "administrador". Otherwise only a message is shown.
                if (AppSettings.funcionarioRemoverServicoProduto || AppState.userName.equals("administrador")) {
                    clickedProduct = products.get(position);
                    parseSelection();

                    if (isSelected(clickedProduct.getNome())) {
                        // An entry with a count of one is removed completely, and the separator
                        // cleanup below repairs the commas it leaves behind.
                        if (itemsSummary.contains(clickedProduct.getNome() + "(1)")) {
                            totalValue -= clickedProduct.getValor();
                            totalCost -= clickedProduct.getCusto();
                            itemsSummary = itemsSummary.replace(clickedProduct.getNome() + "(1)", "");

                            // A middle entry leaves a double separator: "Soap(2), Wax(1), Oil(3)"
                            // minus Wax gives "Soap(2), , Oil(3)", which becomes "Soap(2),
                            // Oil(3)".
                            if (itemsSummary.contains(", ,")) {
                                itemsSummary = itemsSummary.replaceFirst(", ,", ",");
                            }

                            // Removing the first entry leaves a leading separator: ", Soap(2)"
                            // becomes "Soap(2)".
                            if (itemsSummary.startsWith(", ")) {
                                itemsSummary = itemsSummary.replaceFirst(", ", "");
                            }

                            // Removing the last entry leaves a trailing ", ", which is cut off.
                            // The isEmpty check handles removal of the only entry, which leaves an
                            // empty string.
                            if (!itemsSummary.isEmpty() && itemsSummary.substring(itemsSummary.length() - 2).equals(", ")) {
                                itemsSummary = itemsSummary.substring(0, itemsSummary.length() - 2);
                            }

                            itemsText.setText(itemsSummary);
                            totalValueText.setText(String.format(locale, "%.2f", totalValue));
                            totalCostText.setText(String.format(locale, "%.2f", totalCost));
                            rowViews.quantityView.setText("0");
                        } else {
                            // Trace for "Soap(3), Wax(1)" with Soap clicked: selected starts at
                            // "Soap(3)…", and servicePart is "Soap(3". That splits into the name
                            // "Soap" and the count 3.
                            String selected = itemsSummary.substring(itemsSummary.indexOf(clickedProduct.getNome() + "("));
                            String servicePart = selected.substring(0, selected.indexOf(")"));
                            String serviceName = servicePart.substring(0, servicePart.indexOf("("));
                            String quantityText = servicePart.substring(servicePart.indexOf("(") + 1);
                            int total = Integer.parseInt(quantityText);

                            selected = selected.substring(0, selected.indexOf(")") + 1);
                            total -= 1;
                            // The count drops to 2 and "Soap(3)" is replaced, giving "Soap(2),
                            // Wax(1)".
                            itemsSummary = itemsSummary.replace(selected, serviceName + "(" + total + ")");
                            totalValue -= clickedProduct.getValor();
                            totalCost -= clickedProduct.getCusto();
                            itemsText.setText(itemsSummary);
                            totalValueText.setText(String.format(locale, "%.2f", totalValue));
                            totalCostText.setText(String.format(locale, "%.2f", totalCost));
                            rowViews.quantityView.setText(String.valueOf(total));
                        }

                        Toast.makeText(activity, "Produto removido", Toast.LENGTH_SHORT).show();

                        // Put one unit back into stock
                        String productKey = clickedProduct.getNome().toLowerCase().replaceAll(" ", "");
                        // Each successful removal returns one unit to stock and writes the new
                        // count to the same database path the add button uses.
                        clickedProduct.setQuantidade(clickedProduct.getQuantidade() + 1);
                        ((DatabaseReference) inventoryHelper.produtosRef).child(productKey).child("quantidade").setValue(clickedProduct.getQuantidade());
                    } else {
                        // When the product is not in the summary, the totals and stock stay
                        // unchanged.
                        Toast.makeText(activity, "Produto não selecionado", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Usuário sem permissão para remover o produto", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The holder is stored as the row's tag.
        view.setTag(rowViews);
        return view;
    }
}

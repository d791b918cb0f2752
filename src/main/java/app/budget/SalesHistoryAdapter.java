/*
 * Binds each sale in the history list to a row showing date, received value, client, discount,
 * products, seller and a payment-method icon, and wires three row actions: a second-copy button, a
 * delete icon and a payment-method editor. The second copy goes through fillProductsAndPrint,
 * which parses the sale's product text into productLines and prices each line from the in-memory
 * AppState.products, or from a one-off database read handled by ProductsLoadCallback when that
 * list is empty. clickedSale and productLines are fields shared with that callback, so they must
 * be set before printing starts. Payment edits are written straight to the database.
 */
package app.budget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.meulavajato.R;

import java.util.ArrayList;
import java.util.Locale;

import app.carwash.HistoryKeys;
import app.carwash.AppState;
import app.carwash.PdfReport;
import app.carwash.ImageUtils;
import app.dto.PrintedProduct;
import app.parking.model.Sale;
import app.parking.model.Product;
import app.settings.AppSettings;
import app.firebase.DatabaseRoot;
import app.carwash.ReceiptPrinter;

public final class SalesHistoryAdapter extends ArrayAdapter<Sale> {

    public Context context;
    public ArrayList<Sale> sales;
    public Activity activity;

    /**
     * Overwritten by every getView call, so it holds the last row bound rather than a user choice;
     * the click handlers read sales.get(position) instead.
     */
    public Sale selectedSale;
    /**
     * Set by each row action from that row's position; fillProductsAndPrint and
     * ProductsLoadCallback print this sale.
     */
    public Sale clickedSale;

    public String pendingText;
    /**
     * Confirmation code for the pending delete dialog, regenerated on each delete-icon click.
     */
    public String saleCode;

    public ProductsLoadCallback productsLoadCallback;

    /**
     * pt-BR formatting uses a comma as the decimal separator, so 12.5 is shown as "12,50".
     */
    public Locale priceLocale = new Locale("pt", "BR");
    /**
     * Replaced by a new list on each fillProductsAndPrint call with non-empty product text; the
     * price callback then fills that list in place.
     */
    public ArrayList<PrintedProduct> productLines;

    public SalesHistoryAdapter(Context context, ArrayList<Sale> sales, Activity activity) {
        super(context, 0, sales);
        this.context = context;
        this.sales = sales;
        this.activity = activity;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so each row gets
        // fresh listeners bound to its own position.
        convertView = inflater.inflate(R.layout.lista_venda_historico, parent, false);

        SaleRowHolder holder = new SaleRowHolder();
        holder.dateTimeView = convertView.findViewById(R.id.tv_data_hora_venda_historico);
        holder.receivedValueView = convertView.findViewById(R.id.tv_valor_recebido_venda_historico);
        holder.discountView = convertView.findViewById(R.id.tv_valor_desconto_venda_historico);
        holder.productsView = convertView.findViewById(R.id.tv_produtos_venda_historico);
        holder.sellerView = convertView.findViewById(R.id.tv_vendedor_venda_historico);
        holder.clientNameView = convertView.findViewById(R.id.tv_nome_cliente_venda_historico);
        holder.paymentMethodIcon = convertView.findViewById(R.id.iv_forma_pagamento_venda_historico);
        holder.secondCopyButton = convertView.findViewById(R.id.bt_segunda_via_venda_historico);
        holder.removeSaleIcon = convertView.findViewById(R.id.iv_remover_venda);
        holder.editPaymentButton = convertView.findViewById(R.id.ib_editar_forma_pagamento);

        selectedSale = sales.get(position);

        // The edit button keeps the layout's visibility and is only made visible here, for the
        // administrador user; a null payment method below hides it again.
        if (AppState.userName.equals("administrador")) {
            holder.editPaymentButton.setVisibility(View.VISIBLE);
        }

        holder.dateTimeView.setText("Data: " + selectedSale.getDataVenda() + " - " + selectedSale.getHoraVenda());
        holder.receivedValueView.setText("Valor: " + String.format(priceLocale, "%.2f", selectedSale.getValorRecebido()));

        if (selectedSale.getNomeCliente() != null) {
            holder.clientNameView.setText("Cliente: " + selectedSale.getNomeCliente());
        }
        else {
            holder.clientNameView.setText("Cliente:");
        }

        // Zero or negative discounts leave the label empty instead of showing a zero value.
        if (selectedSale.getValorDesconto() > 0) {
            holder.discountView.setText("Desconto: " + String.format(priceLocale, "%.2f", selectedSale.getValorDesconto()));
        }
        else {
            holder.discountView.setText("");
        }

        holder.productsView.setText(selectedSale.getProdutos());
        holder.sellerView.setText("Vendedor: " + selectedSale.getVendedor());

        // A sale with no payment method gets the neutral drawable and no edit button, overriding
        // the admin visibility set above.
        if (selectedSale.getFormaPagamento() == null) {
            holder.paymentMethodIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sem_cor));
            holder.editPaymentButton.setVisibility(View.INVISIBLE);
        }
        else {
            // Labels must match exactly, accents included; "Em espécie" and "Dinheiro" share an
            // icon, and the edit dialog stores "Em espécie" as "Dinheiro".
            switch (selectedSale.getFormaPagamento()) {
                case "Crédito":
                    holder.paymentMethodIcon.setImageResource(R.drawable.cartao_credito_icon);
                    break;
                case "Débito":
                    holder.paymentMethodIcon.setImageResource(R.drawable.cartao_debito_icon);
                    break;
                case "Em espécie":
                case "Dinheiro":
                    holder.paymentMethodIcon.setImageResource(R.drawable.dinheiro_icon);
                    break;
                case "Cheque":
                    holder.paymentMethodIcon.setImageResource(R.drawable.cheque_icon);
                    break;
                case "Boleto":
                    holder.paymentMethodIcon.setImageResource(R.drawable.boleto_icon);
                    break;
                case "PIX":
                    holder.paymentMethodIcon.setImageResource(R.drawable.pix_icon);
                    break;
                case "Transferência":
                    holder.paymentMethodIcon.setImageResource(R.drawable.transferencia_icon);
                    break;
                case "Ticket Log":
                    holder.paymentMethodIcon.setImageResource(R.drawable.ticket_log_icon);
                    break;
                case "Mercado Pago":
                    holder.paymentMethodIcon.setImageResource(R.drawable.mercado_pago_icon);
                    break;
                case "Em espécie + Crédito":
                    holder.paymentMethodIcon.setImageResource(R.drawable.em_especie_credito_icon);
                    break;
                case "Em espécie + Débito":
                    holder.paymentMethodIcon.setImageResource(R.drawable.em_especie_debito_icon);
                    break;
                case "Outras opções de pagamento":
                    holder.paymentMethodIcon.setImageResource(R.drawable.outras_opcoes_pagamento_icon);
                    break;
                case "PicPay":
                    holder.paymentMethodIcon.setImageResource(R.drawable.picpay_icon);
                    break;
                // Resource id 0 clears the icon for any label not listed.
                default:
                    holder.paymentMethodIcon.setImageResource(0);
                    break;
            }
        }

        // The delete icon appears only for administrador, gated by one setting when
        // AppState.hasPendingOrder is true and by another when it is false.
        if ((AppState.userName.equals("administrador") && AppSettings.administradorProprietarioPodeExcluir && AppState.hasPendingOrder) ||
                (AppState.userName.equals("administrador") && AppSettings.administradorComumPodeExcluir && !AppState.hasPendingOrder)) {
            holder.removeSaleIcon.setVisibility(View.VISIBLE);
        }

        holder.secondCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures position, so the sale comes from the row that was clicked
                // rather than from selectedSale.
                clickedSale = sales.get(position);

                // Four cases from the printer and PDF settings: neither shows a toast, both print
                // and write a PDF, PDF only writes the file, printer only prints.
                if (!AppSettings.configurouImpressora && !AppSettings.habilitarPDF) {
                    Toast.makeText(activity, "Impressora não configurada", Toast.LENGTH_SHORT).show();


                } else if (AppSettings.configurouImpressora && AppSettings.habilitarPDF) {

                    fillProductsAndPrint(SalesHistoryAdapter.this, clickedSale.getProdutos(), true, true);

                } else if (!AppSettings.configurouImpressora && AppSettings.habilitarPDF) {

                    fillProductsAndPrint(SalesHistoryAdapter.this, clickedSale.getProdutos(), false, true);

                } else {

                    fillProductsAndPrint(SalesHistoryAdapter.this, clickedSale.getProdutos(), true, false);
                }
            }
        });

        holder.removeSaleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedSale = sales.get(position);
                final Sale s = clickedSale;
                // Concatenating onto an empty string turns randomCode's result into text; the code
                // is kept on the adapter and shown in the message for the user to type back.
                saleCode = "";
                saleCode += ImageUtils.randomCode();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setTitle("Exclusão de venda");
                String message = "Confirma a exclusão desta venda?\n\n";
                message += "Para confirmar a exclusão, informe o código ";
                message += saleCode + " no espaço abaixo e clique em 'Sim'.";
                builder.setMessage(message);

                final EditText input = new EditText(activity);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                builder.setView(input);

                builder.setIcon(android.R.drawable.ic_dialog_alert);

                // The delete listener is given this adapter, the input field and the sale captured
                // in s, so it receives the sale clicked here even if clickedSale changes later.
                builder.setPositiveButton("Sim", new SaleDeleteListener(SalesHistoryAdapter.this, input, s));

                builder.setNegativeButton("Não", new NoOpClickListener());
                builder.show();
            }
        });

        holder.editPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedSale = sales.get(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                LayoutInflater inflater1 = activity.getLayoutInflater();
                @SuppressLint("InflateParams") final View dialogView = inflater1.inflate(R.layout.dialog_spinner_forma_pagamento, null);

                builder.setTitle("Alterar forma de pagamento");

                final Spinner spinner = dialogView.findViewById(R.id.sp_forma_pagamento);

                ArrayAdapter<String> spinnerArrayAdapter;

                // The spinner lists the full option array when other payment methods are enabled,
                // otherwise the standard array.
                if (AppSettings.habilitarOutrasFormasPagamento) {

                    spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, activity.getResources().getStringArray(R.array.opcoesCompleto));
                }

                else {

                    spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, activity.getResources().getStringArray(R.array.opcoesPadrao));
                }

                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerArrayAdapter);

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String formaSelecionada = spinner.getSelectedItem().toString();

                        // A opção "Em espécie" é gravada como "Dinheiro"
                        if (formaSelecionada.equals("Em espécie")) {
                            formaSelecionada = "Dinheiro";
                        }

                        // The placeholder entry is rejected with a toast and nothing is written.
                        if (formaSelecionada.equals("Escolha a forma de pagamento")) {
                            Toast.makeText(activity, "Escolha a forma de pagamento", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                        else if (!formaSelecionada.equals(clickedSale.getFormaPagamento())) {
                            // Writes only when the choice differs from the stored one, under
                            // pendingLabel/vendas/<first 10 characters of the sale date with
                            // slashes turned into dashes>/<ordenacaoDataNumero>/formaPagamento;
                            // the dashes matter because child() reads '/' as a path separator. The
                            // in-memory sale is not updated here.
                            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("vendas")
                                    .child(clickedSale.getDataVenda().substring(0, 10).replaceAll("/", "-"))
                                    .child("" + clickedSale.getOrdenacaoDataNumero()).child("formaPagamento").setValue(formaSelecionada);


                            Toast.makeText(activity, "Forma de pagamento atualizada!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                builder.setNegativeButton("Cancelar", new CancelDialogListener());
                builder.setView(dialogView);
                builder.show();
            }
        });
        // The holder is attached as the tag, though getView never reads it back.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Requires adapter.clickedSale to be set first, since both print paths use it. Null or empty
     * product text does nothing and leaves productLines as it was.
     */
    public static void fillProductsAndPrint(SalesHistoryAdapter adapter, String produtos, boolean print, boolean printToFile) {

        // Converte o texto "nome(quantidade), nome(quantidade)" em itens para impressão
        if (produtos != null && !produtos.isEmpty()) {

            adapter.productLines = new ArrayList<>();

            String p = produtos;

            // Each pass takes one "name(quantity)" entry; e.g. "Wash(2), Wax(1)" yields Wash/2,
            // leaves ", Wax(1)", drops the ", " and then yields Wax/1 in the final branch.
            while (!p.equals("")) {

                if (p.contains(",")) {
                    // The entry ends at the first comma; quantity is the text between its first
                    // '(' and the next ')', and the name is everything before that '('.
                    String pc = p.substring(0, p.indexOf(","));
                    String pq = pc.substring(pc.indexOf("("));
                    pq = pq.substring(1, pq.indexOf(")"));
                    String pn = pc.substring(0, pc.indexOf("("));
                    adapter.productLines.add(new PrintedProduct(pn, pq));
                    // Cutting at the comma keeps it in p; the next line strips a leading ", "
                    // before the following entry.
                    p = p.substring(p.indexOf(","));
                    if (p.startsWith(", ")) {
                        p = p.replaceFirst(", ", "");
                    }
                }
                else {
                    // Last or only entry: it is parsed whole and p is set empty to end the loop.
                    String pq = p.substring(p.indexOf("("));
                    pq = pq.substring(1, pq.indexOf(")"));
                    String pn = p.substring(0, p.indexOf("("));
                    adapter.productLines.add(new PrintedProduct(pn, pq));
                    p = "";
                }
            }


            // When the cached product list is empty, prices arrive asynchronously from the
            // database, so printing happens in ProductsLoadCallback instead of here.
            if (AppState.products.isEmpty()) {
                // Busca os valores dos produtos no banco antes de imprimir
                adapter.productsLoadCallback = new ProductsLoadCallback(adapter, print, printToFile);

                // A single-value listener reads the products node once and does not stay
                // registered.
                DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos").addListenerForSingleValueEvent(adapter.productsLoadCallback);

            }
            else {
                // Popula corretamente os valores dos produtos
                for (Product p2 : AppState.products) {
                    // Every product is compared with every line by exact name, so a line with no
                    // matching product is left unpriced by this loop, and duplicate product names
                    // leave the later product's price.
                    for (PrintedProduct pp : adapter.productLines) {
                        if (pp.getNome().equals(p2.getNome())) {
                            pp.setValor(String.format(adapter.priceLocale, "%.2f", p2.getValor()));
                            pp.setTotal(String.format(adapter.priceLocale, "%.2f", p2.getValor() * Integer.parseInt(pp.getQuantidade())));
                        }
                    }
                }

                // Printing and the PDF run right away here because every price that could be
                // matched is already known.
                if (print) {
                    ReceiptPrinter.printSalesReceipt(adapter.clickedSale, adapter.productLines);
                }
                if (printToFile) {
                    new PdfReport(adapter.activity).generateSaleReceipt(adapter.clickedSale, adapter.productLines);
                }
            }
        }
    }
}

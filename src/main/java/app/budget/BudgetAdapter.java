/*
 * Shows stored quotes as list rows and turns a chosen quote into a WhatsApp message, a PDF, or
 * both. Each row button stores its quote in selectedItem and then either opens CadastroActivity
 * with a CarDto, asks to delete, or starts the sending chain. In that chain, loadServices splits
 * the comma-separated service text and prices each entry. Prices come from AppState.services or
 * from a one-shot database read, and then loadProducts does the same for "Name(quantity)"
 * products. sendBudget finally writes both formats from the shared services and products fields.
 * All amounts are formatted with a pt-BR locale, so "%.2f" turns 12.5 into "12,50".
 */
package app.budget;

import app.firebase.DatabaseRoot;
import app.settings.WhatsAppSender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.lowagie.text.DocumentException;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.PdfViewerActivity;

import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.carwash.PdfReport;
import app.carwash.ReceiptPrinter;
import app.dto.CarDto;
import app.dto.PrintedProduct;
import app.dto.ServiceItem;
import app.format.CurrencyFormatter;
import app.parking.model.Product;
import app.parking.model.Quote;
import app.parking.model.Service;
import app.settings.AppSettings;
import app.settings.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import app.database.DatabaseBatch;

/**
 * One adapter instance carries per-click state in public fields, so only one sending chain at a
 * time reads and writes services, products and selectedItem.
 */
public final class BudgetAdapter extends ArrayAdapter<Quote> {

    /**
     * Shows toasts and starts CadastroActivity or PdfViewerActivity. The approve, schedule and
     * edit handlers finish it after navigating.
     */
    public Activity activity;

    /**
     * Overwritten by each getView call, so it only holds the quote of the last row bound. The
     * click handlers read budgets.get(position) instead.
     */
    public Quote item;

    /**
     * Set by every row button before it acts. createCarDto and the final print and send calls of
     * the loading chain read it.
     */
    public Quote selectedItem;

    public DatabaseBatch executor;

    public Context context;

    /**
     * Rebuilt on every delete click.
     */
    public AlertDialog.Builder dialogBuilder;

    /**
     * Parsed services of the quote being sent. Replaced on each loadServices call, and sendBudget
     * rewrites custom-priced entries in place.
     */
    public ArrayList<ServiceItem> services;

    /**
     * Null means the quote has no product section. loadServices resets it, and only loadProducts
     * fills it.
     */
    public ArrayList<PrintedProduct> products;

    public ArrayList<Quote> budgets;

    /**
     * Rewritten by sendBudget to digits only with a "55" prefix before it is handed to
     * WhatsAppSender.
     */
    public String phoneNumber = "";

    /**
     * Used for every "%.2f" format, so decimals use a comma.
     */
    public Locale locale;

    public PdfReport pdfWriter;

    /**
     * Created only when the service cache is empty. It receives the adapter, the quote and the
     * printPdf flag so the chain can resume after the read.
     */
    public PriceLoadCallback servicesListener;

    /**
     * One-shot listener that prices products when AppState.products is empty, then prints and
     * sends.
     */
    public ValueEventListener productsListener;

    /**
     * Holds the DTO last built by createCarDto.
     */
    public CarDto carDto;

    /**
     * The resource id passed to the superclass is 0 because getView inflates its own layout.
     * budgets keeps the same list reference given to the superclass, and rows are read from it by
     * position.
     */
    public BudgetAdapter(Context context, ArrayList<Quote> adicionar, Activity activity) {
        super(context, 0, adicionar);
        this.context = context;
        this.activity = activity;
        budgets = adicionar;
        executor = new DatabaseBatch(3);
        locale = new Locale("pt", "BR");
    }

    /**
     * Copies every field of adapter.selectedItem into a new CarDto, stores it on adapter.carDto
     * and returns it. selectedItem must already be set, which each button handler does before
     * calling this.
     */
    public static CarDto createCarDto(BudgetAdapter adapter) {
        adapter.carDto = new CarDto();
        adapter.carDto.setNumero(adapter.selectedItem.getId());
        adapter.carDto.setPlaca(adapter.selectedItem.getPlaca());
        adapter.carDto.setTamanho(adapter.selectedItem.getTamanho());
        adapter.carDto.setNomeCliente(adapter.selectedItem.getNomeCliente());
        adapter.carDto.setCelularCliente(adapter.selectedItem.getCelularCliente());
        adapter.carDto.setServicos(adapter.selectedItem.getServicos());
        adapter.carDto.setValorEmServicos(adapter.selectedItem.getValorEmServicos());
        adapter.carDto.setCustoEmServicos(adapter.selectedItem.getCustoEmServicos());
        adapter.carDto.setProdutosSelecionados(adapter.selectedItem.getProdutos());
        adapter.carDto.setValorEmProdutos(adapter.selectedItem.getValorEmProdutos());
        adapter.carDto.setCustoEmProdutos(adapter.selectedItem.getCustoEmProdutos());
        // The total is derived rather than copied: 80.0 in services plus 25.5 in products gives
        // 105.5.
        adapter.carDto.setValorTotal(adapter.selectedItem.getValorEmServicos() + adapter.selectedItem.getValorEmProdutos());
        adapter.carDto.setModelo(adapter.selectedItem.getModelo());
        adapter.carDto.setCor(adapter.selectedItem.getCor());
        adapter.carDto.setObservacoes(adapter.selectedItem.getObservacoes());
        adapter.carDto.setHistoricoServicos(adapter.selectedItem.getHistoricoServicos());
        adapter.carDto.setEmail(adapter.selectedItem.getEmail());
        adapter.carDto.setEndereco(adapter.selectedItem.getEndereco());
        adapter.carDto.setDelivery(adapter.selectedItem.isDelivery());
        adapter.carDto.setPontoReferencia(adapter.selectedItem.getPontoReferencia());
        return adapter.carDto;
    }

    /**
     * Works in three steps: parse the service names, price them, then continue to products or
     * straight to sending. With an empty cache, the pricing happens inside an asynchronous
     * callback, so this method returns before anything is sent.
     */
    public static void loadServices(BudgetAdapter adapter, Quote budget, boolean printPdf) {
        String services = budget.getServicos();
        ArrayList<ServiceItem> servicesPrint = new ArrayList<>();
        // Example: "Lavagem, Cera<<35.00>>" yields "Lavagem" and then "Cera<<35.00>>". An empty
        // string skips the loop and leaves an empty list.
        while (!services.equals("")) {
            if (services.contains(",")) {
                String servico = services.substring(0, services.indexOf(","));
                servicesPrint.add(new ServiceItem(servico));
                // The name is cut off at the comma; the leading ", " left behind is stripped
                // next.
                services = services.substring(services.indexOf(","));
                if (services.startsWith(", ")) {
                    services = services.replaceFirst(", ", "");
                }
            } else {
                servicesPrint.add(new ServiceItem(services));
                services = "";
            }
        }

        // products is cleared so that a quote without products is never sent with the product list
        // of an earlier quote.
        adapter.services = servicesPrint;
        adapter.products = null;

        // The shared cache is created lazily so the isEmpty check below can run.
        if (AppState.services == null) {
            AppState.services = new ArrayList<>();
        }

        // An empty cache triggers a single read of "servicosLavaJato" under
        // HistoryKeys.pendingLabel. The rest of the chain then runs from PriceLoadCallback instead
        // of the else branch.
        if (AppState.services.isEmpty()) {
            adapter.servicesListener = new PriceLoadCallback(adapter, budget, printPdf);
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato").addListenerForSingleValueEvent(adapter.servicesListener);
        } else {
            // Every cached service is compared with every parsed item. An exact name match sets
            // the price column for the quote's size, so size "SUV" with valorSUV 120.0 gives
            // "120,00". A size outside these six leaves the value null, and sendBudget then stops
            // with a toast.
            for (Service s3 : AppState.services) {
                for (ServiceItem sPrint: adapter.services) {
                    if (sPrint.getNome().equals(s3.getNome())) {
                        if (budget.getTamanho().equals("Pequeno")) {
                            sPrint.setValor(String.format(adapter.locale,"%.2f", s3.getValorCarroPequeno()));
                        } else if (budget.getTamanho().equals("Intermediario")) {
                            sPrint.setValor(String.format(adapter.locale,"%.2f", s3.getValorCarroIntermediario()));
                        } else if (budget.getTamanho().equals("Grande")) {
                            sPrint.setValor(String.format(adapter.locale,"%.2f", s3.getValorCarroGrande()));
                        } else if (budget.getTamanho().equals("SUV")) {
                            sPrint.setValor(String.format(adapter.locale,"%.2f", s3.getValorSUV()));
                        } else if (budget.getTamanho().equals("Pickup")) {
                            sPrint.setValor(String.format(adapter.locale,"%.2f", s3.getValorPickup()));
                        } else if (budget.getTamanho().equals("Moto")) {
                            sPrint.setValor(String.format(adapter.locale,"%.2f", s3.getValorMoto()));
                        }
                        // The description is copied for any exact name match, even when no size
                        // matched.
                        sPrint.setDescricao(s3.getDescricao());
                    } else if (sPrint.getNome().contains("<<")) {
                        // Names carrying a custom price look like "Name<<value>>"
                        String servicoImpresso = sPrint.getNome().substring(0, sPrint.getNome().indexOf("<<"));
                        if (s3.getNome().equals(servicoImpresso)) {
                            sPrint.setDescricao(s3.getDescricao());
                        }
                    }
                }
            }
            // With no products, the chain ends here with products null. Otherwise loadProducts
            // finishes it.
            if (budget.getProdutos() == null || budget.getProdutos().isEmpty()) {
                // The receipt printer gets the same lists as sendBudget, before the message is
                // built.
                ReceiptPrinter.printBudget(adapter.selectedItem, adapter.services, adapter.products, adapter.activity);
                adapter.sendBudget(adapter.selectedItem, adapter.services, adapter.products, printPdf);
            } else {
                adapter.loadProducts(budget, printPdf);
            }
        }
    }

    /**
     * Does nothing when the quote has no product text. Otherwise it parses, prices and then sends,
     * either at once from the cache or after a one-shot read.
     */
    public final void loadProducts(Quote budget, boolean printPdf) {
        if (budget.getProdutos() != null && !budget.getProdutos().isEmpty()) {
            String productsT = budget.getProdutos();
            ArrayList<PrintedProduct> productsPrint = new ArrayList<>();
            // Each entry has the form "Name(quantity)", entries separated by ", "
            while (!productsT.equals("")) {
                if (productsT.contains(",")) {
                    // Example: "Cera(2), Pano(1)" yields ("Cera", "2") and then ("Pano", "1"). The
                    // quantity is the text between "(" and ")", and the name is everything before
                    // "(".
                    int posicaoVirgula = productsT.indexOf(",");
                    String produto = productsT.substring(0, productsT.indexOf(","));
                    String qtton = produto.substring(produto.indexOf("("));
                    qtton = qtton.substring(1, qtton.indexOf(")"));
                    produto = produto.substring(0, produto.indexOf("("));
                    productsPrint.add(new PrintedProduct(produto, qtton));
                    // The text is kept from the comma on, and the ", " that leads it is removed on
                    // the next line.
                    productsT = productsT.substring(posicaoVirgula);
                    if (productsT.startsWith(", ")) {
                        productsT = productsT.replaceFirst(", ", "");
                    }
                } else {
                    String qtton = productsT.substring(productsT.indexOf("("));
                    qtton = qtton.substring(1, qtton.indexOf(")"));
                    String produto = productsT.substring(0, productsT.indexOf("("));
                    productsPrint.add(new PrintedProduct(produto, qtton));
                    productsT = "";
                }
            }

            // Assigned before the listener is registered, so the callback prices this same list
            // through the field.
            products = productsPrint;

            // An empty cache leads to a single read of "produtos" under HistoryKeys.pendingLabel.
            if (AppState.products.isEmpty()) {
                productsListener = new ValueEventListener() {
                    @Override
                    public final void onDataChange(DataSnapshot snapshot) {
                        // Each child is deserialized into a Product, and matching entries get the
                        // unit price and the line total. For example, 12.5 × quantity "2" gives
                        // "12,50" and "25,00". The quantity must parse as an integer for parseInt.
                        for (DataSnapshot product: snapshot.getChildren()) {
                            Product p = product.getValue(Product.class);
                            for (PrintedProduct pPrint: products) {
                                if (pPrint.getNome().equals(p.getNome())) {
                                    pPrint.setValor(String.format(locale,"%.2f", p.getValor()));
                                    double total = p.getValor() * Integer.parseInt(pPrint.getQuantidade());
                                    pPrint.setTotal(String.format(locale,"%.2f", total));
                                }
                            }
                        }
                        // Runs only after all children are matched, so sendBudget sees the final
                        // totals.
                        ReceiptPrinter.printBudget(selectedItem, services, products, activity);
                        sendBudget(selectedItem, services, products, printPdf);
                    }

                    @Override
                    public final void onCancelled(DatabaseError error) {

                    }
                };
                DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos").addListenerForSingleValueEvent(productsListener);
            } else {
                // Prices the list synchronously from the cache, using the same name match and
                // arithmetic as the callback.
                for (Product p: AppState.products) {
                    for (PrintedProduct pPrint: products) {
                        if (pPrint.getNome().equals(p.getNome())) {
                            pPrint.setValor(String.format(locale,"%.2f", p.getValor()));
                            double total = p.getValor() * Integer.parseInt(pPrint.getQuantidade());
                            pPrint.setTotal(String.format(locale,"%.2f", total));
                        }
                    }
                }
                ReceiptPrinter.printBudget(selectedItem, services, products, activity);
                sendBudget(selectedItem, services, products, printPdf);
            }
        }
    }

    /**
     * Builds the WhatsApp text and, when PDF is enabled or requested, a PDF in matching order.
     * With printPdf true, the finished PDF opens in the viewer. With printPdf false, the text goes
     * to WhatsApp. An unpriced service or product shows two toasts and returns, so nothing is sent
     * or opened.
     */
    public final void sendBudget(Quote budget, ArrayList<ServiceItem> services, ArrayList<PrintedProduct> products, boolean printPdf) {

        try {
            // With printPdf true, the phone number is not checked at all. Otherwise WhatsApp must
            // be enabled and the number non-empty, or nothing happens.
            if ((AppSettings.habilitarMensagemWhatsApp && !budget.getCelularCliente().isEmpty()) || printPdf) {
                if (AppSettings.habilitarPDF || printPdf) {
                    // A new PdfReport is made on each call and named from the client, plate, id
                    // and "Orçamento". Every later pdfWriter use sits under this same condition,
                    // so pdfWriter is always set when it is used.
                    pdfWriter = new PdfReport(this.activity);
                    pdfWriter.setFileName(budget.getNomeCliente(), budget.getPlaca(), budget.getId(), "Orçamento");
                    pdfWriter.createPdfFile("Orçamentos", true);
                    pdfWriter.addHeader(true);
                }
                StringBuilder sb = new StringBuilder();
                // Asterisks and underscores are WhatsApp bold and italic markers.
                sb.append("Olá, *")
                  .append(budget.getNomeCliente())
                  .append("*! Tudo bem?")
                  .append("\n\nAbaixo, apresentamos o seu orçamento:")
                  .append("\n\n*>> ").append(AppSettings.nomeFantasia).append(" <<*");

                if (AppSettings.imprimirEndereco) {
                    sb.append("\n").append(AppSettings.endereco);
                }
                if (AppSettings.adicionarCNPJ) {
                    sb.append("\nCNPJ: ").append(AppSettings.cnpj);
                }

                // The quote date is rendered as dd/MM/yyyy, the same format the PDF heading uses
                // below.
                sb.append("\n\n-- Orçamento - ").append(DateUtils.formatDate("dd/MM/yyyy", budget.getDataOrcamento())).append(" --")
                  .append("\n\nNome: ").append(budget.getNomeCliente())
                  .append("\nPlaca: ").append(budget.getPlaca());

                // The model line needs the setting to be enabled and a non-empty model. The
                // driver, mileage and notes lines need only non-empty values.
                if (AppSettings.modeloCorVeiculo && budget.getModelo() != null && !budget.getModelo().isEmpty()) {
                    sb.append("\nModelo: ").append(budget.getModelo());
                }
                if (budget.getNomeCondutor() != null && !budget.getNomeCondutor().isEmpty()) {
                    sb.append("\nCondutor: ").append(budget.getNomeCondutor());
                }
                if (budget.getQuilometragem() != null && !budget.getQuilometragem().isEmpty()) {
                    sb.append("\nQuilometragem: ").append(budget.getQuilometragem());
                }
                if (budget.getObservacoes() != null && !budget.getObservacoes().isEmpty()) {
                    sb.append("\nObservações: ").append(budget.getObservacoes());
                }

                if (AppSettings.habilitarPDF || printPdf) {
                    pdfWriter.addSeparator();
                    pdfWriter.addParagraph("-- Orçamento - " + DateUtils.formatDate("dd/MM/yyyy", budget.getDataOrcamento()) + " --", 1, pdfWriter.headingFont);
                    pdfWriter.addSeparator();
                    pdfWriter.addQuoteInfo(budget);
                    pdfWriter.addSeparator();
                    pdfWriter.addLabelValue("Nome do serviço", pdfWriter.highlightFont, "Valor R$", pdfWriter.highlightFont);
                    pdfWriter.addSeparator();
                }

                sb.append("\n==========================")
                  .append("\n*Nome do serviço  --  Valor(R$)*")
                  .append("\n----------------------------------------------");

                // Custom price example: "Cera<<35.00>>" → "<<35.00>>" → "35.00>>" → 35.0 →
                // "35,00", and the regex then strips the marker, leaving "Cera". This rewrites the
                // entry inside the shared services list.
                for (ServiceItem s: services) {
                    if (s.getValor() == null && s.getNome().contains("<<")) {
                        String valorApagar = s.getNome().substring(s.getNome().indexOf("<<"));
                        valorApagar = valorApagar.replace("<<","");
                        Double valor = Double.parseDouble(valorApagar.substring(0, valorApagar.indexOf(">>")));
                        s.setValor(String.format(locale,"%.2f", valor));
                        s.setNome(s.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                    } else if (s.getValor() == null && !s.getNome().contains("<<")) {
                        Toast.makeText(this.activity, "O serviço " + s.getNome() + ", presente neste orçamento, não está cadastrado.", Toast.LENGTH_LONG).show();
                        Toast.makeText(this.activity, "Cadastre esse serviço entre os serviços oferecidos no lava jato.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    sb.append("\n")
                      .append(s.getNome())
                      .append("  --  ")
                      .append(s.getValor());
                    if (AppSettings.habilitarPDF || printPdf) {
                        pdfWriter.addLabelValue(s.getNome(), pdfWriter.labelFont, s.getValor(), pdfWriter.valueFont);
                        if (s.getDescricao() != null && !s.getDescricao().isEmpty()) {
                            pdfWriter.addParagraph(s.getDescricao(), 0, pdfWriter.noteFont);
                        }
                    }
                }

                // The services subtotal and the whole product section appear only when products is
                // non-null. A quote without products goes straight to the total.
                if (products != null) {
                    // The subtotals come from the stored quote amounts, not from summing the
                    // printed lines.
                    String s = String.format(locale,"%.2f", budget.getValorEmServicos());
                    sb.append("\n----------------------------------------------")
                      .append("\n_Total em serviços: ")
                      .append("R$ ").append(s).append("_")
                      .append("\n\n==========================")
                      .append("\n*Nome do produto  --  Valor(R$)*")
                      .append("\n----------------------------------------------");
                    if (AppSettings.habilitarPDF || printPdf) {
                        pdfWriter.addSeparator();
                        pdfWriter.addLabelValue("Total em serviços", pdfWriter.highlightFont, s, pdfWriter.bodyFont);
                        pdfWriter.addSeparator();
                        pdfWriter.addLabelValue("Nome do produto", pdfWriter.highlightFont, "Valor R$", pdfWriter.highlightFont);
                        pdfWriter.addSeparator();
                    }
                    for (PrintedProduct p: products) {
                        // A null total means no cached product matched this name, so sending
                        // stops.
                        if (p.getTotal() != null) {
                            sb.append("\n")
                              .append(p.getNome())
                              .append("  --  ")
                              .append("(")
                              .append(p.getQuantidade())
                              .append(" * ")
                              .append(p.getValor())
                              .append(")")
                              .append("  --  ")
                              .append(p.getTotal());
                            if (AppSettings.habilitarPDF || printPdf) {
                                pdfWriter.addLabelValue(p.getNome(), pdfWriter.labelFont, p.getTotal(), pdfWriter.valueFont);
                                pdfWriter.addParagraph("Quantidade: " + p.getQuantidade() + " -- Valor unitário: R$ " + p.getValor(), 0, pdfWriter.noteFont);
                            }
                        } else {
                            Toast.makeText(this.activity, "O produto " + p.getNome() + ", presente neste orçamento, não está cadastrado.", Toast.LENGTH_LONG).show();
                            Toast.makeText(this.activity, "Cadastre esse produto entre os produtos à venda no lava jato.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    String totalProduto = String.format(locale,"%.2f", budget.getValorEmProdutos());
                    sb.append("\n----------------------------------------------")
                      .append("\n_Total em produtos: ")
                      .append("R$ ").append(totalProduto)
                      .append("_");
                    if (AppSettings.habilitarPDF || printPdf) {
                        pdfWriter.addSeparator();
                        pdfWriter.addLabelValue("Total em produtos", pdfWriter.highlightFont, totalProduto, pdfWriter.bodyFont);
                    }
                }
                // The grand total is the stored services plus products: 80.0 + 25.0 gives
                // "105,00".
                String totalValor = String.format(locale,"%.2f", budget.getValorEmServicos() + budget.getValorEmProdutos());
                sb.append("\n==========================")
                  .append("\n_TOTAL: ")
                  .append("R$ ").append(totalValor).append("_")
                  .append("\n----------------------------------------------")
                  .append("\n\n- Válido até: ").append(budget.getValidoAte()).append(" -")
                  .append("\n\n*> Volte sempre! <*");
                if (AppSettings.habilitarPDF || printPdf) {
                    pdfWriter.addSeparator();
                    pdfWriter.addLabelValue("Total", pdfWriter.totalFont, "R$ " + totalValor, pdfWriter.finalFont);
                    pdfWriter.addSeparator();
                    pdfWriter.addParagraph("Válido até " + budget.getValidoAte(), 1, pdfWriter.footerFont);
                    pdfWriter.addSeparator();
                    // The signature line and caption are added only when client signatures are
                    // enabled.
                    if (AppSettings.habilitarAssinaturaCliente) {
                        pdfWriter.addSpacer();
                        pdfWriter.addSpacer();
                        pdfWriter.addParagraph("________________________________________", 1, pdfWriter.smallFont);
                        pdfWriter.addParagraph("Assinatura do cliente", 1, pdfWriter.smallFont);
                    }
                    pdfWriter.addSpacer();
                    pdfWriter.addParagraph("Volte sempre!", 1, pdfWriter.footerFont);
                    // The file is finished before the viewer below is given its path.
                    pdfWriter.finish(true);
                }
                // Phone example: "(11) 91234-5678" loses its brackets, spaces and hyphen to become
                // "11912345678", then "5511912345678".
                if (!printPdf) {
                    phoneNumber = budget.getCelularCliente();
                    phoneNumber = phoneNumber.replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
                    phoneNumber = "55" + phoneNumber;
                    // WhatsAppSender.send reports success as a boolean, and the toast shown
                    // depends on it.
                    if (WhatsAppSender.send(phoneNumber, sb.toString(), this.activity)) {
                        Toast.makeText(this.activity, "Preparando WhatsApp para envio do orçamento...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The viewer receives the file path, an empty message and phone, and the entry
                    // type "Orcamento".
                    Intent intent = new Intent(this.activity, PdfViewerActivity.class);
                    intent.putExtra("file", pdfWriter.getFilePath());
                    intent.putExtra("mensagem", "");
                    intent.putExtra("telefone", "");
                    intent.putExtra("tipoEntrada", "Orcamento");
                    this.activity.startActivity(intent);
                }
            }
        } catch (DocumentException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a fresh row and holder on every call, without reading recycledView. It then binds
     * the quote at position and attaches the click handlers.
     */
    @Override
    public final View getView(int position, View recycledView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.lista_orcamento, parent, false);

        QuoteViewHolder viewHolder = new QuoteViewHolder();
        viewHolder.numeroText = (TextView) rowView.findViewById(R.id.tv_numero_orcamento);
        viewHolder.placaText = (TextView) rowView.findViewById(R.id.tv_placa_orcamento);
        viewHolder.servicoText = (TextView) rowView.findViewById(R.id.tv_servico_orcamento);

        viewHolder.editarButton = (ImageView) rowView.findViewById(R.id.bt_editar_orcamento);
        viewHolder.aprovadoButton = (ImageView) rowView.findViewById(R.id.bt_orcamento_aprovado);
        viewHolder.agendarButton = (ImageView) rowView.findViewById(R.id.bt_agendar_orcamento);
        viewHolder.excluirButton = (ImageView) rowView.findViewById(R.id.bt_excluir_orcamento);
        viewHolder.imprimirButton = (ImageView) rowView.findViewById(R.id.bt_imprimir_orcamento);
        viewHolder.gerarPdfButton = (ImageView) rowView.findViewById(R.id.bt_gerar_pdf);
        viewHolder.modeloText = (TextView) rowView.findViewById(R.id.tv_modelo_carro_orcamento);
        viewHolder.corImage = (ImageView) rowView.findViewById(R.id.iv_cor_do_carro_orcamento);
        viewHolder.clienteText = (TextView) rowView.findViewById(R.id.tv_nome_cliente_orcamento);
        viewHolder.funcionarioText = (TextView) rowView.findViewById(R.id.tv_nome_funcionario_orcamento);
        viewHolder.valorText = (TextView) rowView.findViewById(R.id.tv_valor_orcamento);
        viewHolder.dataText = (TextView) rowView.findViewById(R.id.tv_data_orcamento);
        viewHolder.validadeText = (TextView) rowView.findViewById(R.id.tv_validade_orcamento);
        viewHolder.telefoneText = (TextView) rowView.findViewById(R.id.tv_telefone_orcamento);

        // Stored in the shared field; the handlers below look the quote up again by position at
        // click time.
        item = budgets.get(position);

        viewHolder.placaText.setText(item.getPlaca());
        // Custom price markers are hidden for display, so "Lavagem, Cera<<35.00>>" shows as
        // "Lavagem, Cera".
        if (item.getServicos().contains("<<")) {
            viewHolder.servicoText.setText(item.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
        } else {
            viewHolder.servicoText.setText(item.getServicos());
        }
        viewHolder.numeroText.setText("" + item.getId());
        viewHolder.clienteText.setText("Cliente: " + item.getNomeCliente());
        viewHolder.funcionarioText.setText("Funcionário: " + item.getFuncionarioOrcamento());
        viewHolder.dataText.setText("Data: " + DateUtils.formatDate("dd/MM/yyyy", item.getDataOrcamento()));
        viewHolder.validadeText.setText("Válido até: " + item.getValidoAte());
        // Shows the sum of the stored service and product amounts, formatted with two decimals
        // after "R$ ".
        CurrencyFormatter.formatInto(locale, "%.2f", new Object[]{item.getValorEmServicos() + item.getValorEmProdutos()}, new StringBuilder("R$ "), viewHolder.valorText);
        viewHolder.telefoneText.setText("Telefone: " + item.getCelularCliente());

        // Only "administrador" gets the delete button made visible here. Other users keep the
        // layout's default visibility.
        if (AppState.userName.equals("administrador")) {
            viewHolder.excluirButton.setVisibility(View.VISIBLE);
        }

        if (item.getModelo() != null && !item.getModelo().isEmpty()) {
            viewHolder.modeloText.setText(item.getModelo());
        } else {
            viewHolder.modeloText.setVisibility(View.INVISIBLE);
        }

        // A missing colour, or one outside the ten names listed, hides the colour swatch.
        if (item.getCor() == null || item.getCor().isEmpty()) {
            viewHolder.corImage.setVisibility(View.INVISIBLE);
        } else {
            switch (item.getCor()) {
                case "Vermelho": viewHolder.corImage.setImageResource(R.drawable.vermelho); break;
                case "Azul": viewHolder.corImage.setImageResource(R.drawable.azul); break;
                case "Rosa": viewHolder.corImage.setImageResource(R.drawable.rosa); break;
                case "Cinza": viewHolder.corImage.setImageResource(R.drawable.cinza); break;
                case "Preto": viewHolder.corImage.setImageResource(R.drawable.preto); break;
                case "Verde": viewHolder.corImage.setImageResource(R.drawable.verde); break;
                case "Amarelo": viewHolder.corImage.setImageResource(R.drawable.amarelo); break;
                case "Laranja": viewHolder.corImage.setImageResource(R.drawable.laranja); break;
                case "Cinza escuro": viewHolder.corImage.setImageResource(R.drawable.cinza_escuro); break;
                case "Branco": viewHolder.corImage.setImageResource(R.drawable.branco); break;
                default: viewHolder.corImage.setVisibility(View.INVISIBLE);
            }
        }

        // Each handler captures position and sets selectedItem when clicked, so it acts on that
        // row rather than on the last one bound.
        viewHolder.aprovadoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = budgets.get(position);
                // Employees without a permission level, or allowed to register entries, may proceed
                if (AppState.userName.equals("administrador")
                        || (AppState.userName.equals("funcionario") && AppState.userPhone == null)
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.isEmpty())
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.equals("apenas entrada"))
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.equals("entrada e saida"))) {
                    // The approved quote is passed to CadastroActivity as a CarDto with the
                    // "orcamentoAprovado" flag. This screen is then finished.
                    Intent i = new Intent(BudgetAdapter.this.activity, CadastroActivity.class);
                    i.putExtra("orcamentoAprovado", true);
                    i.putExtra("carroDtoOrcamento", createCarDto(BudgetAdapter.this));
                    BudgetAdapter.this.activity.startActivity(i);
                    BudgetAdapter.this.activity.finish();
                } else {
                    Toast.makeText(BudgetAdapter.this.activity, "Usuário sem permissão para registrar a entrada de veículos", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Uses the same permission test as approval and differs only in the "agendarOrcamento"
        // extra.
        viewHolder.agendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = budgets.get(position);
                // The null clause comes before isEmpty and equals, so for a "funcionario" with a
                // null userPhone the later calls are never reached.
                if (AppState.userName.equals("administrador")
                        || (AppState.userName.equals("funcionario") && AppState.userPhone == null)
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.isEmpty())
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.equals("apenas entrada"))
                        || (AppState.userName.equals("funcionario") && AppState.userPhone.equals("entrada e saida"))) {
                    Intent i = new Intent(BudgetAdapter.this.activity, CadastroActivity.class);
                    i.putExtra("agendarOrcamento", true);
                    i.putExtra("carroDtoOrcamento", createCarDto(BudgetAdapter.this));
                    BudgetAdapter.this.activity.startActivity(i);
                    BudgetAdapter.this.activity.finish();
                } else {
                    Toast.makeText(BudgetAdapter.this.activity, "Usuário sem permissão para registrar a entrada de veículos", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Editing has no permission check and opens the same screen with "editarOrcamento".
        viewHolder.editarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = budgets.get(position);
                Intent i = new Intent(BudgetAdapter.this.activity, CadastroActivity.class);
                i.putExtra("editarOrcamento", true);
                i.putExtra("carroDtoOrcamento", createCarDto(BudgetAdapter.this));
                BudgetAdapter.this.activity.startActivity(i);
                BudgetAdapter.this.activity.finish();
            }
        });

        // Starts the chain with printPdf false, so a message goes to WhatsApp if it is enabled and
        // a PDF is also written if that setting is on.
        viewHolder.imprimirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = budgets.get(position);
                loadServices(BudgetAdapter.this, selectedItem, false);
            }
        });

        // Starts the chain with printPdf true, which always writes the PDF, opens it in the viewer
        // and skips WhatsApp.
        viewHolder.gerarPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = budgets.get(position);
                loadServices(BudgetAdapter.this, selectedItem, true);
            }
        });

        // The handler checks for the administrator again before asking for confirmation. The "Sim"
        // listener gets this adapter after selectedItem has been set.
        viewHolder.excluirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.userName.equals("administrador")) {
                    selectedItem = budgets.get(position);
                    dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setTitle("Excluir orçamento");
                    dialogBuilder.setMessage("Deseja apagar este orçamento? ");
                    dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    dialogBuilder.setPositiveButton("Sim", new DeleteOrderListener(BudgetAdapter.this));
                    dialogBuilder.setNegativeButton("Não", new CancelListener());
                    dialogBuilder.show();
                }
            }
        });

        // The holder is attached to the row, but getView does not read it back, since every call
        // builds a new holder.
        rowView.setTag(viewHolder);

        return rowView;
    }
}

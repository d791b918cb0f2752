/*
 * Shows scheduled vehicle revisions as list rows and lets the user approve, print, export to PDF,
 * send by WhatsApp, renew or delete each one. getView builds each row and wires its buttons. The
 * print, PDF and WhatsApp buttons run one chain: carregarEEnviar splits the revision's service
 * text into items and prices them, carregarProdutos does the same for "name(qty)" product text,
 * and enviarMensagem builds the WhatsApp text and optional PDF. Prices come from the AppState
 * caches when these hold data, otherwise from a one-shot Firebase read whose callback continues
 * the chain. The steps pass results through the shared fields revisaoSelecionada, listaServicos
 * and listaProdutos, so each step relies on the one before having filled them.
 */
package app.budget;

import app.settings.WhatsAppSender;
import app.settings.AppSettings;
import app.settings.DateUtils;
import app.carwash.PdfReport;
import app.carwash.ReceiptPrinter;
import app.carwash.AppState;
import app.carwash.HistoryKeys;
import app.database.RevisionDbRefs;
import app.dto.CarDto;
import app.dto.PrintedProduct;
import app.dto.ServiceItem;
import app.firebase.DatabaseRoot;
import app.parking.model.Product;
import app.parking.model.ScheduledService;
import app.parking.model.Service;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.lowagie.text.DocumentException;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mellatra.meulavajato.R;
import com.mellatra.meulavajato.activity.CadastroActivity;
import com.mellatra.meulavajato.activity.PdfViewerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Each row shows one ScheduledService from the list. The public fields below are shared by
 * getView, the click handlers, the dialog listeners and the load-price-send chain, so every click
 * overwrites the selection and item lists left by the previous click.
 */
public final class RevisaoProgramadaAdapter extends ArrayAdapter<ScheduledService> {
    /**
     * Used to start activities, finish the host screen and show toasts from the button actions.
     */
    public Activity activity;
    public Context context;
    /**
     * Replaced on every renew or delete click, so it only ever holds the builder of the latest
     * dialog.
     */
    public AlertDialog.Builder dialogBuilder;

    /**
     * Brazilian Portuguese formatting makes "%.2f" use a comma as the decimal mark, so 12.5
     * becomes "12,50" everywhere a price is shown, printed or sent.
     */
    public Locale locale;

    /**
     * Used by ListenerExcluir to remove a revision from the database.
     */
    public RevisionDbRefs revisionDbRefs;
    /**
     * Same list object that is handed to the ArrayAdapter superclass; rows and click handlers
     * index into it by position.
     */
    public ArrayList<ScheduledService> revisoes;
    /**
     * Filled by carregarEEnviar, then priced in place by the cached-path loop or by
     * ListenerServicos before enviarMensagem reads it.
     */
    public ArrayList<ServiceItem> listaServicos;
    /**
     * Stays null when the revision has no products, which tells enviarMensagem to skip the product
     * section entirely.
     */
    public ArrayList<PrintedProduct> listaProdutos;
    /**
     * Overwritten by every getView call, so after the list is drawn it holds whichever row was
     * bound last; the click handlers therefore read revisoes.get(position) again instead of using
     * it.
     */
    public ScheduledService revisao;
    /**
     * Set by each button click and read later by the dialog listeners, the print call and
     * enviarMensagem, so it must be set before any of these run.
     */
    public ScheduledService revisaoSelecionada;
    public CarDto carroDto;
    /**
     * Created in enviarMensagem only when a PDF is wanted; each later PDF step checks the same
     * condition before using it.
     */
    public PdfReport pdf;

    public ValueEventListener listenerProdutos;
    public ListenerServicos listenerServicos;
    /**
     * Captured once when the adapter is built, so the days-left colouring in getView is measured
     * from that moment and not from each redraw.
     */
    public Date dataAtual;
    /**
     * Ends up holding the digits-only number with country prefix that is passed to WhatsAppSender.
     */
    public String telefone = "";

    /**
     * The layout resource given to the superclass is 0 because getView inflates its own row layout
     * instead of relying on the default one.
     */
    public RevisaoProgramadaAdapter(Context context, ArrayList<ScheduledService> dados, Activity activity) {
        super(context, 0, dados);
        this.context = context;
        this.activity = activity;
        this.revisoes = dados;

        this.revisionDbRefs = new RevisionDbRefs();
        // Fixed Brazilian locale, independent of the device setting, so formatted prices always
        // use a comma.
        this.locale = new Locale("pt", "BR");
        this.dataAtual = new Date();
    }

    @Override
    public View getView(final int position, View articleView, ViewGroup parent) {
        View resultado;
        ViewHolder holder;

        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        resultado = mInflater.inflate(R.layout.lista_revisao_programada, parent, false);
        holder = new ViewHolder();
        holder.tvPlaca = (TextView) resultado.findViewById(R.id.tv_placa_revisao_programada);
        holder.tvNumero = (TextView) resultado.findViewById(R.id.tv_numero_revisao_programada);
        holder.tvServico = (TextView) resultado.findViewById(R.id.tv_servico_revisao_programada);
        holder.btAprovada = (ImageView) resultado.findViewById(R.id.bt_revisao_programada_aprovada);
        holder.btExcluir = (ImageView) resultado.findViewById(R.id.bt_excluir_revisao_programada);
        holder.btImprimir = (ImageView) resultado.findViewById(R.id.bt_imprimir_revisao_programada);
        holder.btGerarPdf = (ImageView) resultado.findViewById(R.id.bt_gerar_pdf);
        holder.btEnviarWhatsApp = (ImageView) resultado.findViewById(R.id.bt_enviar_whatsapp);
        holder.btRenovar = (ImageView) resultado.findViewById(R.id.bt_renovar_revisao_programada);
        holder.tvModelo = (TextView) resultado.findViewById(R.id.tv_modelo_carro_revisao_programada);
        holder.tvNomeCliente = (TextView) resultado.findViewById(R.id.tv_nome_cliente_revisao_programada);
        holder.tvNomeFuncionario = (TextView) resultado.findViewById(R.id.tv_nome_funcionario_revisao_programada);
        holder.tvValor = (TextView) resultado.findViewById(R.id.tv_valor_revisao_programada);
        holder.tvDataAgendamento = (TextView) resultado.findViewById(R.id.tv_data_agendamento_revisao);
        holder.tvPeriodo = (TextView) resultado.findViewById(R.id.tv_periodo_revisao_programada);
        holder.tvTelefone = (TextView) resultado.findViewById(R.id.tv_telefone_revisao_programada);
        holder.tvDataRevisao = (TextView) resultado.findViewById(R.id.tv_data_revisao_programada);
        holder.ivCor = (ImageView) resultado.findViewById(R.id.iv_cor_do_carro_revisao_programada);

        // Shared field; see its declaration for why the click handlers do not rely on it.
        this.revisao = this.revisoes.get(position);

        // Service text may carry embedded prices such as "Lavagem<<35.00>>, Cera"; the regex
        // strips each "<<digits.digits>>" tag for display, giving "Lavagem, Cera". A tag without a
        // dot, such as "<<35>>", does not match the pattern and is shown as it is.
        if (revisao.getServicos().contains("<<"))
            holder.tvServico.setText(revisao.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
        else
            holder.tvServico.setText(revisao.getServicos());

        // Concatenating with "" forces a text conversion, so setText receives a string.
        holder.tvNumero.setText("" + revisao.getId());
        holder.tvPlaca.setText("" + revisao.getPlaca());

        holder.tvNomeCliente.setText("Cliente: " + revisao.getNomeCliente());

        holder.tvNomeFuncionario.setText("Funcionário: " + revisao.getFuncionarioRevisaoProgramada());
        holder.tvDataAgendamento.setText("Progr. em: " + revisao.getDataDoAgendamento());
        holder.tvPeriodo.setText(" - Período: " + revisao.getPeriodoAgendamento());
        // Shows the sum of the stored service and product values, e.g. 50.0 + 12.5 is shown as "R$
        // 62,50".
        holder.tvValor.setText("R$ " + String.format(locale, "%.2f", revisao.getValorEmServicos()
                + revisao.getValorEmProdutos()));
        holder.tvTelefone.setText("Telefone: " + revisao.getCelularCliente());
        holder.tvDataRevisao.setText(revisao.getDataAgendada());

        // INVISIBLE hides the model but keeps its space in the row, so the layout does not shift
        // when the model is missing.
        if (revisao.getModelo() != null && !revisao.getModelo().isEmpty())
            holder.tvModelo.setText(revisao.getModelo());
        else
            holder.tvModelo.setVisibility(View.INVISIBLE);

        // Maps the stored colour name to a swatch drawable. The switch on a String compares with
        // equals, so only these exact, case-sensitive names match; any other name leaves corRes at
        // 0 and the swatch is hidden.
        if (revisao.getCor() != null && !revisao.getCor().isEmpty()) {
            int corRes = 0;
            switch (revisao.getCor()) {
                case "Vermelho":
                    corRes = R.drawable.vermelho;
                    break;
                case "Cinza escuro":
                    corRes = R.drawable.cinza_escuro;
                    break;
                case "Cinza":
                    corRes = R.drawable.cinza;
                    break;
                case "Rosa":
                    corRes = R.drawable.rosa;
                    break;
                case "Amarelo":
                    corRes = R.drawable.amarelo;
                    break;
                case "Azul":
                    corRes = R.drawable.azul;
                    break;
                case "Laranja":
                    corRes = R.drawable.laranja;
                    break;
                case "Verde":
                    corRes = R.drawable.verde;
                    break;
                case "Branco":
                    corRes = R.drawable.branco;
                    break;
                case "Preto":
                    corRes = R.drawable.preto;
                    break;
            }
            if (corRes == 0)
                holder.ivCor.setVisibility(View.INVISIBLE);
            else
                holder.ivCor.setImageResource(corRes);
        } else
            holder.ivCor.setVisibility(View.INVISIBLE);

        // Colours the revision date by the value from DateUtils.daysBetween: 0 or less is red, 1
        // to 5 is yellow, and above 5 keeps the layout's default colour. For example, 3 gives
        // yellow and -2 gives red.
        int dias = DateUtils.daysBetween(dataAtual, revisao.getDataRevisao());
        if (dias <= 5) {
            if (dias < 1)
                holder.tvDataRevisao.setTextColor(context.getResources().getColor(R.color.vermelhoAlvorada));
            else
                holder.tvDataRevisao.setTextColor(context.getResources().getColor(R.color.amareloBotaoComprar));
        }

        holder.btAprovada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the revision up by position at click time because the revisao field may
                // belong to another row by now.
                revisaoSelecionada = revisoes.get(position);

                // && binds tighter than ||, so this grants access to "administrador", or to
                // "funcionario" when AppState.userPhone is null, empty, "apenas entrada" or
                // "entrada e saida". The null test comes first in the chain, so once it is true
                // the later isEmpty and equals calls are never reached with a null value.
                if (AppState.userName.equals("administrador") || AppState.userName.equals("funcionario")
                        && AppState.userPhone == null || AppState.userName.equals("funcionario")
                        && AppState.userPhone.isEmpty() || AppState.userName.equals("funcionario")
                        && AppState.userPhone.equals("apenas entrada") || AppState.userName.equals("funcionario")
                        && AppState.userPhone.equals("entrada e saida")) {

                    // The boolean extra and the CarDto extra together let CadastroActivity
                    // register the approved revision as a vehicle entry.
                    Intent intent = new Intent(activity, CadastroActivity.class);
                    intent.putExtra("revisaoProgramadaAprovada", true);

                    // Copies every revision field the registration screen needs into a fresh DTO,
                    // so the CadastroActivity works on its own object.
                    carroDto = new CarDto();

                    carroDto.setNumero(revisaoSelecionada.getId());
                    carroDto.setPlaca(revisaoSelecionada.getPlaca());
                    carroDto.setTamanho(revisaoSelecionada.getTamanho());
                    carroDto.setNomeCliente(revisaoSelecionada.getNomeCliente());
                    carroDto.setCelularCliente(revisaoSelecionada.getCelularCliente());
                    carroDto.setServicos(revisaoSelecionada.getServicos());
                    carroDto.setValorEmServicos(revisaoSelecionada.getValorEmServicos());
                    carroDto.setCustoEmServicos(revisaoSelecionada.getCustoEmServicos());
                    carroDto.setProdutosSelecionados(revisaoSelecionada.getProdutos());
                    carroDto.setValorEmProdutos(revisaoSelecionada.getValorEmProdutos());
                    carroDto.setCustoEmProdutos(revisaoSelecionada.getCustoEmProdutos());
                    // The total is recomputed here from the two stored parts instead of being read
                    // from the revision.
                    carroDto.setValorTotal(revisaoSelecionada.getValorEmServicos()
                            + revisaoSelecionada.getValorEmProdutos());
                    carroDto.setModelo(revisaoSelecionada.getModelo());
                    carroDto.setCor(revisaoSelecionada.getCor());
                    carroDto.setObservacoes(revisaoSelecionada.getObservacoes());
                    carroDto.setHistoricoServicos(revisaoSelecionada.getHistoricoServicos());
                    carroDto.setEmail(revisaoSelecionada.getEmail());
                    carroDto.setEndereco(revisaoSelecionada.getEndereco());
                    carroDto.setDelivery(revisaoSelecionada.isDelivery());
                    carroDto.setPontoReferencia(revisaoSelecionada.getPontoReferencia());

                    intent.putExtra("carroDtoRevisaoProgramada", carroDto);
                    activity.startActivity(intent);
                    // Finishing the host activity removes it from the back stack, so Back from the
                    // registration screen does not return to this list.
                    activity.finish();

                } else
                    Toast.makeText(activity, "Usuário sem permissão para registrar a entrada de veículos",
                            Toast.LENGTH_SHORT).show();
            }
        });

        // Prints the reminder and then still calls enviarMensagem with fromGeraPdf false, which
        // also sends the WhatsApp message when that setting is on and the client has a phone
        // number.
        holder.btImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revisaoSelecionada = revisoes.get(position);
                carregarEEnviar(revisaoSelecionada, true, false);
            }
        });

        // Builds the PDF even when AppSettings.habilitarPDF is off and skips WhatsApp. The viewer
        // is opened afterwards only if habilitarPDF is on.
        holder.btGerarPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revisaoSelecionada = revisoes.get(position);
                carregarEEnviar(revisaoSelecionada, false, true);
            }
        });

        // The setting is checked here to give feedback. enviarMensagem also requires a non-empty
        // client phone; without one, nothing happens and no toast is shown.
        holder.btEnviarWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppSettings.habilitarMensagemWhatsApp) {
                    revisaoSelecionada = revisoes.get(position);
                    carregarEEnviar(revisaoSelecionada, false, false);
                } else
                    Toast.makeText(activity, "É preciso habilitar a opção para envio de mensagens via WhatsApp",
                            Toast.LENGTH_LONG).show();
            }
        });

        // Only opens a confirmation dialog; the renewal itself runs in ListenerRenovar after the
        // user taps "Sim".
        holder.btRenovar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revisaoSelecionada = revisoes.get(position);

                dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle("Renovar revisão");
                // Drops "em " from the period for the sentence, e.g. "em 6 meses" becomes "6
                // meses".
                dialogBuilder.setMessage("Deseja renovar a revisão programada por mais "
                        + revisaoSelecionada.getPeriodoAgendamento().replace("em ", "") + "? ");
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                dialogBuilder.setPositiveButton("Sim", new ListenerRenovar());
                dialogBuilder.setNegativeButton("Não", new ListenerCancelarRenovar());
                dialogBuilder.show();
            }
        });

        // Deletion also waits for confirmation; ListenerExcluir deletes whatever
        // revisaoSelecionada holds when "Sim" is tapped.
        holder.btExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revisaoSelecionada = revisoes.get(position);
                dialogBuilder = new AlertDialog.Builder(context);
                dialogBuilder.setTitle("Excluir revisão");
                dialogBuilder.setMessage("Deseja apagar esta revisão programada? ");
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                dialogBuilder.setPositiveButton("Sim", new ListenerExcluir());
                dialogBuilder.setNegativeButton("Não", new ListenerCancelarExclusao());
                dialogBuilder.show();
            }
        });

        // Stores the holder on the row view before it is returned to the list.
        resultado.setTag(holder);
        return resultado;
    }

    // Carrega os dados dos serviços
    public final void carregarEEnviar(ScheduledService item, boolean fromImpressaoBT, boolean fromGeraPdf) {
        // Splits the comma-separated service names into items. For example, "Lavagem,
        // Cera<<20.00>>" becomes "Lavagem" and "Cera<<20.00>>". Price tags are kept in the names
        // at this stage; enviarMensagem turns them into prices later. An empty string yields an
        // empty list.
        String servicos = item.getServicos();

        ArrayList<ServiceItem> lista = new ArrayList<>();

        // Each pass removes one name from the front, and the loop ends when nothing is left, so a
        // trailing comma adds no empty item.
        while (!servicos.equals("")) {
            if (servicos.contains(",")) {
                // Takes the text before the first comma as the current name.
                String currentObj = servicos.substring(0, servicos.indexOf(",") + 0);
                lista.add(new ServiceItem(currentObj));
                // Only the leading name and its comma are removed, so a name that appears twice
                // or repeats inside a later name is kept each time.
                servicos = servicos.substring(servicos.indexOf(",") + 1);

                // A space left at the front after the comma is stripped too, so both ", " and ","
                // work as separators.
                if (servicos.startsWith(" ")) {
                    servicos = servicos.substring(1);
                }
            } else {
                // No comma left means this is the last name, so the whole remainder becomes the
                // final item.
                lista.add(new ServiceItem(servicos));
                servicos = "";
            }
        }

        // Published in the shared field because ListenerServicos and enviarMensagem read it there,
        // not from the local variable.
        listaServicos = lista;
        // Os produtos de uma revisão anterior não devem aparecer nesta
        listaProdutos = null;

        // Creates the cache on first use so the isEmpty check below never runs on null.
        if (AppState.services == null)
            AppState.services = new ArrayList<>();

        // With no cached services, prices come from a one-shot database read. The rest of the
        // chain then runs in ListenerServicos.onDataChange, so this method returns before anything
        // is printed or sent.
        if (AppState.services.isEmpty()) {
            listenerServicos = new ListenerServicos(item, fromImpressaoBT, fromGeraPdf);
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("servicosLavaJato")
                    .addListenerForSingleValueEvent(listenerServicos);
        } else {
            // Prices each item whose name exactly equals a catalog service, using the column for
            // the revision's vehicle size. For example, "Grande" with valorCarroGrande 80.0 gives
            // "80,00". A size outside the six listed leaves the price null. If the cache lists a
            // name twice, the later entry wins.
            for (Service service : AppState.services) {
                for (ServiceItem serviceItem : listaServicos) {
                    if (serviceItem.getNome().equals(service.getNome())) {
                        if (item.getTamanho().equals("Pequeno"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorCarroPequeno()));
                        else if (item.getTamanho().equals("Intermediario"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorCarroIntermediario()));
                        else if (item.getTamanho().equals("Grande"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorCarroGrande()));
                        else if (item.getTamanho().equals("SUV"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorSUV()));
                        else if (item.getTamanho().equals("Pickup"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorPickup()));
                        else if (item.getTamanho().equals("Moto"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorMoto()));

                        serviceItem.setDescricao(service.getDescricao());

                    } else {
                        // Tagged names such as "Cera<<20.00>>" never match exactly. They take only
                        // the description of the base service "Cera", and keep their null price so
                        // enviarMensagem reads the price from the tag.
                        if (serviceItem.getNome().contains("<<")) {
                            String nomeBase = serviceItem.getNome().substring(0, serviceItem.getNome().indexOf("<<"));

                            if (service.getNome().equals(nomeBase)) {
                                serviceItem.setDescricao(service.getDescricao());
                            }
                        }
                    }
                }
            }

            // Products continue the chain in carregarProdutos, which ends with its own print and
            // send. Without products the chain ends here, and listaProdutos stays null.
            if (item.getProdutos() != null && !item.getProdutos().isEmpty())
                carregarProdutos(item, fromImpressaoBT, fromGeraPdf);
            else {
                // Uses revisaoSelecionada rather than item; the button handlers set both to the
                // same revision before calling.
                if (fromImpressaoBT)
                    ReceiptPrinter.printMaintenanceReminder(revisaoSelecionada, listaServicos, listaProdutos, activity);

                enviarMensagem(revisaoSelecionada, listaServicos, listaProdutos, fromGeraPdf);
            }
        }
    }

    // Carrega os dados dos produtos
    public final void carregarProdutos(ScheduledService item, final boolean fromImpressaoBT, final boolean fromGeraPdf) {
        // Product text is a list of "name(quantity)" entries, e.g. "Cheirinho(2), Pretinho(1)"
        // becomes ("Cheirinho","2") and ("Pretinho","1"). The name is everything before the first
        // "(", so a space before the parenthesis stays part of the name.
        String produtos = item.getProdutos();
        int ultimoIndice ;
        String currentObj, quantidade, produto;

        // Also guards direct calls, since with no products there is nothing to parse or price.
        if (item.getProdutos() == null || item.getProdutos().isEmpty())
            return;

        ArrayList<PrintedProduct> arrayBuffer = new ArrayList<>();

        while (!produtos.equals("")) {
            if (produtos.contains(",")) {
                // The comma position is kept because the remainder is cut at the comma itself, not
                // after it.
                ultimoIndice = produtos.indexOf(",");
                currentObj = produtos.substring(0, produtos.indexOf(","));

                // Quantity is the text between the first "(" and the next ")", e.g. "(2)" gives
                // "2"; every entry must contain both parentheses.
                quantidade = currentObj.substring(currentObj.indexOf("("));
                quantidade = quantidade.substring(1, quantidade.indexOf(")"));

                produto = currentObj.substring(0, currentObj.indexOf("("));

                arrayBuffer.add(new PrintedProduct(produto, quantidade));
                // The remainder still starts with the comma, and only a leading ", " is removed
                // below, so entries must be separated by exactly a comma and a space.
                produtos = produtos.substring(ultimoIndice);

                if (produtos.startsWith(", "))
                    produtos = produtos.replaceFirst(", ", "");
            } else {
                // The last entry has no trailing comma and is parsed as a whole.
                quantidade = produtos.substring(produtos.indexOf("("));
                quantidade = quantidade.substring(1, quantidade.indexOf(")"));
                produto = produtos.substring(0, produtos.indexOf("("));

                arrayBuffer.add(new PrintedProduct(produto, quantidade));
                produtos = "";
            }
        }

        // Published for the listener and enviarMensagem; replaces the null set in carregarEEnviar.
        listaProdutos = arrayBuffer;

        // With no cached products, prices come from a one-shot read of the "produtos" node, and
        // the print and send steps move into the callback because the data arrives later.
        if (AppState.products.isEmpty()) {
            listenerProdutos = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Product product = data.getValue(Product.class);

                        // Sets the unit price and line total for each exact name match, e.g. valor
                        // 7.5 with quantity "2" gives "7,50" and "15,00". The quantity must be
                        // integer text for parseInt. A product with no match keeps a null total,
                        // which makes enviarMensagem stop.
                        for (PrintedProduct printedProduct : listaProdutos) {
                            if (printedProduct.getNome().equals(product.getNome())) {
                                printedProduct.setValor(String.format(locale, "%.2f", product.getValor()));
                                double total = product.getValor() * Integer.parseInt(printedProduct.getQuantidade());
                                printedProduct.setTotal(String.format(locale, "%.2f", total));
                            }
                        }
                    }

                    // Printing and sending run only after all products are priced, keeping the
                    // same order as the cached path.
                    if (fromImpressaoBT)
                        ReceiptPrinter.printMaintenanceReminder(revisaoSelecionada, listaServicos, listaProdutos, activity);

                    enviarMensagem(revisaoSelecionada, listaServicos, listaProdutos, fromGeraPdf);
                }

                // When the read is cancelled, nothing is printed, sent or shown to the user.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            // Reads under the same HistoryKeys.pendingLabel root as the services read.
            DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("produtos")
                    .addListenerForSingleValueEvent(listenerProdutos);
        } else {
            // Cached path; uses the same pricing rule as the listener above and should be kept in
            // step with it.
            for (Product product : AppState.products) {
                for (PrintedProduct printedProduct : listaProdutos) {
                    if (printedProduct.getNome().equals(product.getNome())) {
                        printedProduct.setValor(String.format(locale, "%.2f", product.getValor()));
                        double value = product.getValor() * Integer.parseInt(printedProduct.getQuantidade());
                        printedProduct.setTotal(String.format(locale, "%.2f", value));
                    }
                }
            }

            // Same print-then-send ending as the listener, run at once because no read is pending.
            if (fromImpressaoBT)
                ReceiptPrinter.printMaintenanceReminder(revisaoSelecionada, listaServicos, listaProdutos, activity);

            enviarMensagem(revisaoSelecionada, listaServicos, listaProdutos, fromGeraPdf);
        }
    }

    // Monta a mensagem da revisão, gera o PDF e envia a mensagem por WhatsApp ao cliente
    public final void enviarMensagem(ScheduledService item, ArrayList<ServiceItem> servicos,
                                ArrayList<PrintedProduct> produtos, boolean fromGeraPdf) {
        // Builds the WhatsApp text and, when wanted, the PDF side by side, so both show the same
        // services, products and totals. Every PDF step below checks the same condition as the
        // block that creates pdf.
        StringBuilder stringBuilder;

        // Only the PDF calls throw these checked exceptions. On failure the stack trace is printed
        // and the method ends, so no message is sent and no viewer is opened.
        try {

            // Reads as (WhatsApp enabled and phone not empty) or PDF button. So print and WhatsApp
            // clicks produce nothing here unless messaging is on and a phone exists.
            if (AppSettings.habilitarMensagemWhatsApp && !item.getCelularCliente().isEmpty()
                    || fromGeraPdf) {

                // The PDF is made when PDFs are enabled globally, or always for the PDF button.
                if (AppSettings.habilitarPDF || fromGeraPdf) {
                    pdf = new PdfReport(activity);
                    pdf.setFileName(item.getNomeCliente(), item.getPlaca(), item.getId(), "Revisão programada");
                    pdf.createPdfFile("Revisões programadas", true);
                    pdf.addHeader(true);
                }

                stringBuilder = new StringBuilder();
                // Asterisks and underscores are WhatsApp's bold and italic markers, so the pairs
                // around names and totals must stay balanced.
                stringBuilder.append("Olá, *").append(item.getNomeCliente())
                        .append("*! Tudo bem?")
                        .append("\n\nEnviamos esta mensagem para lembrar da sua revisão programada:")
                        .append("\n\n*>> ").append(AppSettings.nomeFantasia).append(" <<*");

                // Address and tax id appear only in the text message, each gated by its own
                // setting; the PDF header handles its own content.
                if (AppSettings.imprimirEndereco)
                    stringBuilder.append("\n").append(AppSettings.endereco);

                if (AppSettings.adicionarCNPJ)
                    stringBuilder.append("\nCNPJ: ").append(AppSettings.cnpj);

                stringBuilder.append("\n\n-- Revisão programada - ")
                        .append(item.getDataAgendada())
                        .append(" --")
                        .append("\n\nNome: ").append(item.getNomeCliente())
                        .append("\nPlaca: ").append(item.getPlaca());

                // Model appears only when the setting is on and a model is stored.
                if (AppSettings.modeloCorVeiculo)
                    if (item.getModelo() != null && !item.getModelo().isEmpty())
                        stringBuilder.append("\nModelo: ").append(item.getModelo());

                // Optional fields are added only when non-null and non-empty, so no blank labels
                // appear.
                if (item.getNomeCondutor() != null && !item.getNomeCondutor().isEmpty())
                    stringBuilder.append("\nCondutor: ").append(item.getNomeCondutor());

                if (item.getQuilometragem() != null && !item.getQuilometragem().isEmpty())
                    stringBuilder.append("\nQuilometragem: ").append(item.getQuilometragem());

                if (item.getObservacoes() != null && !item.getObservacoes().isEmpty())
                    stringBuilder.append("\nObservações: ").append(item.getObservacoes());

                // Heading, revision details and the service column titles for the PDF table.
                if (AppSettings.habilitarPDF || fromGeraPdf) {
                    pdf.addEmptyLine();
                    pdf.addParagraph("-- Revisão programada --", 1, pdf.headingFont);
                    pdf.addEmptyLine();
                    pdf.addRevisionInfo(item);
                    pdf.addEmptyLine();
                    pdf.addLabelValue("Nome do serviço", pdf.highlightFont, "Valor R$", pdf.highlightFont);
                    pdf.addEmptyLine();
                }
                // Column header for the service lines in the message text.
                stringBuilder.append("\n==========================").append("\n*Nome do serviço")
                        .append("  --  ").append("Valor(R$)").append("*")
                        .append("\n----------------------------------------------");

                for (ServiceItem servico : servicos) {

                    // Unpriced tagged names take their price from the tag. For example,
                    // "Polimento<<120.50>>" is cut to "120.50", parsed with a dot whatever the
                    // locale, stored as "120,50" and renamed "Polimento". The item is changed in
                    // place inside listaServicos.
                    if (servico.getValor() == null && servico.getNome().contains("<<")) {
                        String valor = servico.getNome().substring(servico.getNome().indexOf("<<"));
                        valor = valor.replace("<<", "");
                        Double valorNumerico = Double.parseDouble(valor.substring(0, valor.indexOf(">>")));
                        servico.setValor(String.format(locale, "%.2f", valorNumerico));
                        servico.setNome(servico.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                    } else if (servico.getValor() == null && !servico.getNome().contains("<<")) {
                        android.widget.Toast.makeText(activity, "O serviço " + servico.getNome()
                                + ", presente nesta revisão programada, não está cadastrado.",
                                android.widget.Toast.LENGTH_LONG).show();
                        android.widget.Toast.makeText(activity, "Cadastre esse serviço entre os serviços " +
                                        "oferecidos no lava jato.",
                                android.widget.Toast.LENGTH_LONG).show();
                        return;
                    }

                    // One "name  --  price" line per service.
                    stringBuilder.append("\n").append(servico.getNome()).append("  --  ")
                            .append(servico.getValor());

                    // The service description, when present, goes only into the PDF, below its
                    // row.
                    if (AppSettings.habilitarPDF || fromGeraPdf) {
                        pdf.addLabelValue(servico.getNome(), pdf.labelFont, servico.getValor(), pdf.valueFont);
                        if (servico.getDescricao() != null && !servico.getDescricao().isEmpty())
                            pdf.addParagraph(servico.getDescricao(), 0, pdf.noteFont);
                    }
                }

                // The product section, including the services subtotal, appears only when
                // carregarProdutos ran; otherwise the message goes straight to the grand total.
                if (produtos != null) {
                    stringBuilder.append("\n----------------------------------------------");
                    // Subtotals come from the stored revision values, not from summing the priced
                    // lines above.
                    String totalEmServicosFormatado = String.format(locale, "%.2f",
                            item.getValorEmServicos());
                    stringBuilder.append("\n_Total em serviços: ").append("R$ ")
                            .append(totalEmServicosFormatado).append("_");
                    stringBuilder.append("\n\n==========================").append("\n*Nome do produto")
                            .append("  --  ").append("Valor(R$)").append("*")
                            .append("\n----------------------------------------------");

                    if (AppSettings.habilitarPDF || fromGeraPdf) {
                        pdf.addEmptyLine();
                        pdf.addLabelValue("Total em serviços", pdf.highlightFont,
                                totalEmServicosFormatado, pdf.bodyFont);
                        pdf.addEmptyLine();
                        pdf.addLabelValue("Nome do produto", pdf.highlightFont, "Valor R$", pdf.highlightFont);
                        pdf.addEmptyLine();
                    }

                    for (PrintedProduct produto : produtos) {
                        // A null total means no catalog product matched this name, so the send
                        // stops here with the same two-toast pattern as for services.
                        if (produto.getTotal() == null) {
                            android.widget.Toast.makeText(activity, "O produto " + produto.getNome()
                                    + ", presente nesta revisão programada, não está cadastrado.",
                                    android.widget.Toast.LENGTH_LONG).show();
                            android.widget.Toast.makeText(activity, "Cadastre esse produto entre os produtos " +
                                            "à venda no lava jato.",
                                    android.widget.Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Produces lines such as "Cheirinho  --  (2 * 7,50)  --  15,00".
                        stringBuilder.append("\n").append(produto.getNome()).append("  --  ")
                                .append("(").append(produto.getQuantidade()).append(" * ")
                                .append(produto.getValor()).append(")").append("  --  ")
                                .append(produto.getTotal());

                        if (AppSettings.habilitarPDF || fromGeraPdf) {
                            pdf.addLabelValue(produto.getNome(), pdf.labelFont, produto.getTotal(), pdf.valueFont);
                            pdf.addParagraph("Quantidade: " + produto.getQuantidade()
                                    + " -- Valor unitário: R$ " + produto.getValor(),
                                    0, pdf.noteFont);
                        }
                    }

                    // Closes the product table with its stored subtotal.
                    stringBuilder.append("\n----------------------------------------------");
                    String totalEmProdutosFormatado = String.format(locale, "%.2f",
                            item.getValorEmProdutos());

                    stringBuilder.append("\n_Total em produtos: ").append("R$ ")
                            .append(totalEmProdutosFormatado).append("_");

                    if (AppSettings.habilitarPDF || fromGeraPdf) {
                        pdf.addEmptyLine();
                        pdf.addLabelValue("Total em produtos", pdf.highlightFont,
                                totalEmProdutosFormatado, pdf.bodyFont);
                    }
                }

                // The grand total is the sum of the two stored values, formatted like every other
                // price.
                stringBuilder.append("\n==========================").append("\n_TOTAL: ").append("R$ ")
                        .append(String.format(locale, "%.2f", item.getValorEmServicos()
                                + item.getValorEmProdutos())).append("_")
                        .append("\n----------------------------------------------")
                        .append("\n\n- Revisão programada em ").append(item.getDataDoAgendamento())
                        .append(" -")
                        .append("\n\n*> Aguardamos por você! <*");

                // Closes the PDF with the total and footer; it is finished only after all lines
                // were written.
                if (AppSettings.habilitarPDF || fromGeraPdf) {
                    pdf.addEmptyLine();
                    pdf.addLabelValue("Total", pdf.totalFont, "R$ "
                            + String.format(locale, "%.2f", item.getValorEmServicos()
                            + item.getValorEmProdutos()), pdf.finalFont);
                    pdf.addEmptyLine();
                    pdf.addParagraph("Revisão programada em "
                            + item.getDataDoAgendamento(), 1, pdf.footerFont);
                    pdf.addParagraph("Aguardamos por você!", 1, pdf.footerFont);
                    pdf.finish(false);
                }

                // Every click except the PDF button ends in a WhatsApp send; the PDF button may
                // open the viewer instead.
                if (!fromGeraPdf) {
                    telefone = item.getCelularCliente();
                    // Prefixes Brazil's country code 55 and removes only parentheses, spaces and
                    // hyphens, so "(DD) NNNNN-NNNN" becomes "55DDNNNNNNNNN"; any other character
                    // is kept.
                    this.telefone = "55" + telefone.replace("(", "").replace(")", "").replace(" ", "")
                            .replace("-", "");

                    // The toast reflects the boolean returned by WhatsAppSender.send.
                    if (WhatsAppSender.send(this.telefone, stringBuilder.toString(), activity))
                        android.widget.Toast.makeText(activity, "Preparando WhatsApp para envio da " +
                                "revisão programada...", android.widget.Toast.LENGTH_SHORT).show();
                    else
                        android.widget.Toast.makeText(activity, "Problema ao enviar mensagem", android.widget.Toast.
                                LENGTH_SHORT).show();
                } else {

                    // The viewer opens only when habilitarPDF is on; the empty message and phone
                    // extras mean nothing is sent from there.
                    if (AppSettings.habilitarPDF) {
                        Intent intent = new Intent(activity, PdfViewerActivity.class);
                        intent.putExtra("file", pdf.getFilePath());
                        intent.putExtra("mensagem", "");
                        intent.putExtra("telefone", "");
                        intent.putExtra("tipoEntrada", "RevisaoProgramada");
                        activity.startActivity(intent);
                    }
                }
            }
        } catch (DocumentException | IOException e) {
            // Failures are only logged; the user sees no toast.
            e.printStackTrace();
        }
    }

    // Recebe a lista com os retornos do BD
    private class ListenerServicos implements ValueEventListener {
        /**
         * The revision and button flags are stored because the database callback runs after
         * carregarEEnviar has returned.
         */
        ScheduledService item;
        boolean fromImpressaoBT;
        boolean fromGeraPdf;

        public ListenerServicos(ScheduledService item, boolean fromImpressaoBT, boolean fromGeraPdf) {
            this.item = item;
            this.fromImpressaoBT = fromImpressaoBT;
            this.fromGeraPdf = fromGeraPdf;
        }

        /**
         * Uses the same pricing rules as the cached path in carregarEEnviar; the two copies must
         * be kept in step.
         */
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            for (DataSnapshot data : dataSnapshot.getChildren()) {
                // Each child of the node is read as one catalog Service.
                Service service = data.getValue(Service.class);

                for (ServiceItem serviceItem : listaServicos) {
                    if (serviceItem.getNome().equals(service.getNome())) {
                        if (item.getTamanho().equals("Pequeno"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorCarroPequeno()));
                        else if (item.getTamanho().equals("Intermediario"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorCarroIntermediario()));
                        else if (item.getTamanho().equals("Grande"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorCarroGrande()));
                        else if (item.getTamanho().equals("SUV"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorSUV()));
                        else if (item.getTamanho().equals("Pickup"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorPickup()));
                        else if (item.getTamanho().equals("Moto"))
                            serviceItem.setValor(String.format(locale, "%.2f", service.getValorMoto()));

                        serviceItem.setDescricao(service.getDescricao());
                    } else {
                        if (serviceItem.getNome().contains("<<")) {
                            String nomeBase = serviceItem.getNome().substring(0, serviceItem.getNome().indexOf("<<"));
                            if (service.getNome().equals(nomeBase)) {
                                serviceItem.setDescricao(service.getDescricao());
                            }
                        }
                    }
                }
            }

            // Continues the chain just as the cached path does: products next if any, otherwise
            // print when asked and then send.
            if (item.getProdutos() != null && !item.getProdutos().isEmpty())
                carregarProdutos(item, fromImpressaoBT, fromGeraPdf);
            else {
                if (fromImpressaoBT)
                    ReceiptPrinter.printMaintenanceReminder(revisaoSelecionada, listaServicos, listaProdutos, activity);

                enviarMensagem(revisaoSelecionada, listaServicos, listaProdutos, fromGeraPdf);
            }
        }

        /**
         * When the read is cancelled, nothing is printed, sent or shown to the user.
         */
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    }

    /**
     * "Não" only lets the dialog close; nothing is changed.
     */
    private static class ListenerCancelarRenovar implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    private class ListenerRenovar implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sets the type to "Mensal" before renewing, so DateUtils.renewRevision sees it.
            revisaoSelecionada.setTipo("Mensal");
            // The flag is true only around the call, so code reading AppState.renewRevision during
            // the renewal sees true and sees false afterwards.
            AppState.renewRevision = true;
            DateUtils.renewRevision(revisaoSelecionada, context);
            AppState.renewRevision = false;
        }
    }

    private class ListenerExcluir implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Points the shared revisao field at the deleted revision before the delete call.
            revisao = revisaoSelecionada;
            revisionDbRefs.deleteScheduledService(revisaoSelecionada);
            // The toast is shown as soon as the delete call returns; the code shown here does not
            // wait for a database result.
            Toast.makeText(context, "Revisão programada apagada", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * "Não" only lets the dialog close; the revision is kept.
     */
    private static class ListenerCancelarExclusao implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    // Armazena os objetos da lista (placa, valor, etc)
    static class ViewHolder {
        /**
         * Holds the views that getView finds in one row, so the text fields and buttons can be set
         * up from a single object.
         */
        TextView tvNumero;
        TextView tvPlaca;
        TextView tvModelo;
        TextView tvNomeCliente;
        TextView tvNomeFuncionario;
        TextView tvServico;
        TextView tvDataAgendamento;
        TextView tvPeriodo;
        TextView tvDataRevisao;
        TextView tvValor;
        TextView tvTelefone;
        ImageView ivCor;
        ImageView btAprovada;
        ImageView btImprimir;
        ImageView btGerarPdf;
        ImageView btEnviarWhatsApp;
        ImageView btRenovar;
        ImageView btExcluir;
    }
}

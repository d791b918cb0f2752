/*
 * Renders a list of CarDto records as rows, each with buttons to pay, reprint or resend the
 * receipt, and delete. getView fills a row from the item at its position and decides which buttons
 * show from AppSettings and AppState flags. Each click first copies its row's item into
 * selectedRegistro, which the dialog listeners read back through the adapter they are given, so
 * that field must be set before a dialog opens. sendReceipt builds one receipt two ways at once:
 * as a WhatsApp text in a StringBuilder and, when PDF is enabled, as a document through PdfReport.
 */
package app.budget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lowagie.text.DocumentException;

import com.mellatra.meulavajato.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.carwash.ImageUtils;
import app.carwash.PdfReport;
import app.carwash.ReceiptPrinter;
import app.carwash.AppState;
import app.dto.CarDto;
import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.WhatsAppSender;

public final class ConvenioPaymentAdapter extends ArrayAdapter<CarDto> {
    /**
     * Shared by the dialogs this adapter opens; each pay or reprint click and each
     * showSecondViaDialog call replaces it with a new builder.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * Dialogs, toasts, PdfReport and the listeners all work through this activity, while getView
     * takes its layout inflater from context.
     */
    public Activity activity;
    public Context context;
    /**
     * The same list handed to ArrayAdapter, so a position from getView indexes straight into it.
     */
    public ArrayList<CarDto> items;
    /**
     * Overwritten on every getView call, so once rows are drawn it holds whichever row was
     * rendered last; the click handlers therefore re-read items.get(position) instead of using it.
     */
    public CarDto selectedItem;
    /**
     * Row picked by the latest click; StartPaymentListener reads it to build the payment intent,
     * and sendReceipt is given it on reprint.
     */
    public CarDto selectedRegistro;
    public PdfReport pdfWriter;
    public String pendingText;
    /**
     * Code shown in the delete dialog, kept on the adapter so it is still there after the click
     * handler returns and the confirm listener runs.
     */
    public String confirmacaoExclusao;

    public ConvenioPaymentAdapter(Context context, ArrayList<CarDto> items, Activity activity) {
        // Resource id 0 is passed because getView below inflates its own row layout rather than
        // relying on ArrayAdapter's default view.
        super(context, 0, items);
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater layoutInflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and replaces the convertView argument, so every row
        // gets fresh listeners bound to its own position.
        convertView = layoutInflater.inflate(R.layout.lista_pagamento_convenio_por_carro, parent, false);
        holder = new ViewHolder();

        holder.numero = convertView.findViewById(R.id.tv_numero_convenio_pagamento);
        holder.placa = convertView.findViewById(R.id.tv_placa_convenio_pagamento);
        holder.modelo = convertView.findViewById(R.id.tv_modelo_carro_convenio_pagamento);
        holder.servico = convertView.findViewById(R.id.tv_servico_carro_convenio_pagamento);
        holder.dataEntrada = convertView.findViewById(R.id.tv_data_entrada_convenio_pagamento);
        holder.dataSaida = convertView.findViewById(R.id.tv_data_saida_convenio_pagamento);
        holder.valor = convertView.findViewById(R.id.tv_valor_convenio_pagamento);
        holder.quilometragem = convertView.findViewById(R.id.tv_quilometragem);
        holder.corCarro = convertView.findViewById(R.id.iv_cor_do_carro_convenio_pagamento);
        holder.botaoPagamento = convertView.findViewById(R.id.bt_pagamento_convenio_por_carro);
        holder.botaoSegundaVia = convertView.findViewById(R.id.iv_imprimir_segunda_via);
        holder.botaoRemover = convertView.findViewById(R.id.iv_remover_veiculo);

        // The pt-BR locale makes String.format use a comma as decimal separator for the amounts
        // below.
        Locale locale = new Locale("pt", "BR");

        selectedItem = items.get(position);

        holder.numero.setText(selectedItem.getNumero());
        holder.placa.setText(selectedItem.getPlaca());
        holder.modelo.setText(selectedItem.getModelo());
        holder.servico.setText("Serviço(s): " + selectedItem.getServicos());

        // The entry date is parsed and reformatted, while the exit date on the next lines is shown
        // exactly as stored.
        Date dataEntrada = DateUtils.parseDateLoose(selectedItem.getDataEntrada());
        holder.dataEntrada.setText("Entrada: " + DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataEntrada));

        holder.dataSaida.setText("Saída: " + selectedItem.getDataSaida());

        // Shows the amount after discount: valorTotal 50.0 with desconto 5.0 formats as "R$
        // 45,00".
        holder.valor.setText("R$ " + String.format(locale, "%.2f",
                selectedItem.getValorTotal() - selectedItem.getDesconto()));

        // A null or empty color hides the icon without trying the switch.
        if (selectedItem.getCor() == null || selectedItem.getCor().isEmpty()){
            holder.corCarro.setVisibility(View.INVISIBLE);
        } else {
            // 0 means no drawable matched; the switch compares exact, case-sensitive text, so
            // "branco" in lower case or any unlisted color leaves 0 and hides the icon.
            int cor = 0;
            switch (selectedItem.getCor()) {
                case "Branco":
                    cor = R.drawable.branco;
                    break;
                case "Cinza escuro":
                    cor = R.drawable.cinza_escuro;
                    break;
                case "Cinza":
                    cor = R.drawable.cinza;
                    break;
                case "Preto":
                    cor = R.drawable.preto;
                    break;
                case "Azul":
                    cor = R.drawable.azul;
                    break;
                case "Vermelho":
                    cor = R.drawable.vermelho;
                    break;
                case "Amarelo":
                    cor = R.drawable.amarelo;
                    break;
                case "Rosa":
                    cor = R.drawable.rosa;
                    break;
                case "Verde":
                    cor = R.drawable.verde;
                    break;
                case "Laranja":
                    cor = R.drawable.laranja;
                    break;
            }
            if (cor == 0){
                holder.corCarro.setVisibility(View.INVISIBLE);
            } else {
                holder.corCarro.setImageResource(cor);
            }
        }

        // Mostrar o botão de segunda via do recibo se impressora configurada
        // ou se houver nome e celular do cliente para envio do recibo
        if (AppSettings.configurouImpressora
                || selectedItem.getNomeCliente() != null && !selectedItem.getNomeCliente().isEmpty()
                && selectedItem.getCelularCliente() != null && !selectedItem.getCelularCliente().isEmpty()) {
            // Since && binds tighter than ||, the button shows when a printer is configured, or
            // when both client name and phone are non-empty; nothing here hides it again, so
            // otherwise it keeps the layout's own visibility.
            holder.botaoSegundaVia.setVisibility(View.VISIBLE);
        }

        // Mostrar ícone de quilometragem
        if (selectedItem.getQuilometragem() != null && !selectedItem.getQuilometragem().isEmpty()) {
            // The km line is only filled when a value exists; otherwise the view keeps its layout
            // text.
            holder.quilometragem.setText("Km: " + selectedItem.getQuilometragem());
        }

        // Exibir ícone de remover apenas para o administrador,
        // conforme a permissão de remoção configurada para o modo atual
        if (((AppState.userName.equals("administrador")) && AppSettings.administradorProprietarioPodeExcluir && AppState.hasPendingOrder) ||
                ((AppState.userName.equals("administrador")) && AppSettings.administradorComumPodeExcluir && !AppState.hasPendingOrder)) {
            // Shown only for the user "administrador", and then only if the owner flag allows it
            // while an order is pending, or the common flag allows it while none is.
            holder.botaoRemover.setVisibility(View.VISIBLE);
        }

        /** Caso seja clicado o botão "Pagar" enviar para a tela de pagamento que irá retornar as
         * informações do carro selecionado para realização do pagamento
         */
        holder.botaoPagamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading by the captured position ties the dialog to this row, whatever
                // selectedItem holds by now.
                selectedRegistro = items.get(position);

                String mensagemAlerta = "Registrar o pagamento do veículo de placa " + selectedRegistro.getPlaca() + "?";

                // The SIM button hands the adapter to StartPaymentListener, which reads the
                // selectedRegistro set just above.
                dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Confirmar pagamento");
                dialogBuilder.setMessage(mensagemAlerta);
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                // Setting Positive "Yes" Button
                dialogBuilder.setPositiveButton("SIM", new StartPaymentListener(ConvenioPaymentAdapter.this));

                // Setting Negative "No" Button
                dialogBuilder.setNegativeButton("NÃO", new CancelListener2());

                // Not cancelable, so the dialog closes only through one of its two buttons.
                dialogBuilder.setCancelable(false);

                // Showing Alert Message
                dialogBuilder.show();
            }
        });

        // Caso seja clicado em imprimir segunda via
        holder.botaoSegundaVia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before branching because sendReceipt at the end of this handler always
                // receives it.
                selectedRegistro = items.get(position);

                // With neither printer nor PDF only a toast is shown, yet sendReceipt below still
                // runs and can still send the WhatsApp text.
                if (!AppSettings.configurouImpressora && !AppSettings.habilitarPDF){
                    Toast.makeText(
                            activity, "Impressora não configurada", Toast.LENGTH_SHORT).show();
                } else if (AppSettings.configurouImpressora) {
                    // se impressora configurada, imprimir normal
                    String modelo = selectedRegistro.getModelo() == null ? "" : selectedRegistro.getModelo();

                    // se exibição da assinatura habilitada, abrir caixa de diálogo de confirmação
                    if (AppSettings.habilitarAssinaturaCliente) {
                        // With the signature option on, the print is left to the chosen button's
                        // listener; both listeners receive the model with null turned into an
                        // empty string.
                        dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setTitle("Assinatura do cliente");
                        dialogBuilder.setMessage("Imprimir espaço para assinatura do cliente?");
                        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                        // Setting Positive "Yes" Button
                        dialogBuilder.setPositiveButton("Sim", new PaymentReceiptListener(ConvenioPaymentAdapter.this, modelo));

                        // Setting Negative "No" Button
                        dialogBuilder.setNegativeButton("Não", new PaymentReceiptAltListener(ConvenioPaymentAdapter.this, modelo));

                        dialogBuilder.setCancelable(false);

                        // Showing Alert Message
                        dialogBuilder.show();
                    } else {
                        String servico = selectedRegistro.getServicos();
                        selectedRegistro.getProdutosSelecionados();
                        // A false result means printing failed and shows a long toast; either way
                        // the handler goes on to sendReceipt.
                        if (!ReceiptPrinter.printExitReceipt(selectedRegistro, modelo, servico, null, null,
                                false, true, false, false)) {
                            Toast.makeText(activity,
                                    "Não foi possível imprimir. Reestabeleça a conexão com a impressora.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Enviar o comprovante ao cliente
                sendReceipt(selectedRegistro);
            }
        });

        /** Caso seja clicado o botão "Remover veículo de convênio"
         *  será pedida a confirmação com um código.
         *  Confirmado, irá remover o veículo dos registros de usuário de convênio
         *  e dos registros gerais de entrada e saida
         **/

        holder.botaoRemover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedRegistro = items.get(position);
                // Local copy so the dialog message and ConfirmDeleteListener both use this row's
                // car.
                CarDto carro = selectedRegistro;

                // A fresh code is drawn on each click and kept as a String, replacing any earlier
                // code.
                confirmacaoExclusao = "" + ImageUtils.randomCode();

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(activity);
                builder.setTitle("Exclusão de veículo");
                builder.setMessage(String.join("",
                        "Confirma a exclusão do veículo de placa ", carro.getPlaca(), "?\n\n",
                        "Para confirmar a exclusão, informe o número ", confirmacaoExclusao,
                        " no espaço abaixo e clique em 'Sim'."));

                // The typed code lives in this EditText, which is handed to ConfirmDeleteListener
                // so the text can be read when Sim is pressed.
                EditText editText = new EditText(activity);
                editText.setLayoutParams(new LinearLayout.LayoutParams (
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                builder.setView(editText);
                builder.setIcon(android.R.drawable.ic_dialog_alert);

                // Setting Positive "Yes" Button
                builder.setPositiveButton("Sim",
                        new ConfirmDeleteListener(ConvenioPaymentAdapter.this, editText, carro));

                // Setting Negative "No" Button
                builder.setNegativeButton("Não", new NoOpDialogListener2());

                // Showing Alert Message
                builder.show();
            }
        });

        // The holder is attached as the view's tag before the row is returned.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Enviar mensagem whatsapp para o cliente com a descrição do serviço concluído.
     */
    @SuppressWarnings("ConstantConditions")
    public final void sendReceipt(CarDto carro) {
        // A DocumentException or IOException from the PDF steps jumps to the catch, so everything
        // after it, including the WhatsApp send, is skipped.
        try {
            // Caso o campo número de celular esteja vazio, não é possível enviar mensagem via whatsapp
            if (carro.getCelularCliente() == null || !carro.isEnviarSMS()) {
                // With PDF off the method returns unless the phone is non-null, enviarSMS is true,
                // WhatsApp messages are enabled and the phone is non-empty; with PDF on it always
                // goes on, so for example a null phone still yields a PDF.
                if (!AppSettings.habilitarPDF) {
                    return;
                }
            }
            // Caso whatsapp esteja desabilitado, não enviar pelo whatsapp
            // Caso o campo número de celular esteja vazio, não é possível enviar mensagem via whatsapp
            else if (!AppSettings.habilitarMensagemWhatsApp ||
                    (carro.getCelularCliente() == null || carro.getCelularCliente().isEmpty())) {
                if (!AppSettings.habilitarPDF) {
                    return;
                }
            }

            // local br para exibição de moeda
            Locale locale = new Locale("pt", "BR");

            // pdf writer
            if (AppSettings.habilitarPDF) {
                // pdfWriter is created here and each later PDF call sits behind the same
                // habilitarPDF check, so within one run it is never used before this point.
                pdfWriter = new PdfReport(activity);
                // The file name is built from client name, plate, number and the "Comprovante"
                // label.
                pdfWriter.setFileName(
                        carro.getNomeCliente(), carro.getPlaca(), carro.getNumero(), "Comprovante");
                pdfWriter.createPdfFile("Comprovantes", true);
                pdfWriter.addHeader(true);
            }

            // Número de telefone do cliente + indicativo do Brasil
            String numeroCelular = "55" + carro.getCelularCliente();

            // A mensagem dependerá do tipo de convenio realizado
            String nomeConvenio = carro.getConvenio();
            // Normalized so the isEmpty test before the payment method works without a null check.
            if (nomeConvenio == null) {
                nomeConvenio = "";
            }

            // Asterisks around text are WhatsApp bold markup, used for the title and the trade
            // name.
            StringBuilder sb = new StringBuilder();
            sb.append("*- Comprovante de serviço -*\n");

            if (AppSettings.habilitarPDF) {
                pdfWriter.addSeparator();
                pdfWriter.addParagraph("Comprovante de serviço",
                        1, pdfWriter.headingFont);
                pdfWriter.addSeparator();
            }

            // Parsed once and formatted the same way for both the text and the PDF.
            Date dataEntrada = DateUtils.parseDateLoose(
                    carro.getDataEntrada());

            // The client name is added only when conductor mode is off, and the conductor only
            // when it is on, so the text carries at most one of the two.
            if (!AppSettings.habilitarNomeCondutor && carro.getNomeCliente() != null && !carro.getNomeCliente().isEmpty()) {
                sb.append("\nNome: ").append(carro.getNomeCliente());
            }

            sb.append("\nPlaca: ").append(carro.getPlaca());

            // The model needs both the modeloCorVeiculo setting and a non-empty value.
            if (AppSettings.modeloCorVeiculo && carro.getModelo() != null && !carro.getModelo().isEmpty()) {
                sb.append("\nModelo: ").append(carro.getModelo());
            }

            sb.append("\nNúmero: ").append(carro.getNumero());

            sb.append("\nData entrada: ").append(DateUtils.formatDate(
                    "dd/MM/yyyy - HH:mm:ss", dataEntrada));

            // Exit date and permanence are copied as stored strings, with no parsing.
            sb.append("\nData saída: ").append(carro.getDataSaida());
            sb.append("\nPermanência: ").append(carro.getPermanencia());

            // condutor mode: whatsapp message
            if (AppSettings.habilitarNomeCondutor && carro.getNomeCondutor() != null && !carro.getNomeCondutor().isEmpty()) {
                sb.append("\nCondutor: ").append(carro.getNomeCondutor());
            }

            // km atual
            if (AppSettings.habilitarQuilometragem && carro.getQuilometragem() != null && !carro.getQuilometragem().isEmpty()) {
                sb.append("\nQuilometragem: ").append(carro.getQuilometragem());
            }

            // Unlike the text, the PDF adds conductor and km whenever present, regardless of
            // habilitarNomeCondutor and habilitarQuilometragem, and has no client name line.
            if (AppSettings.habilitarPDF) {
                // dados do veículo: pdf
                pdfWriter.addLabelValue("Placa:", pdfWriter.highlightFont, carro.getPlaca(), pdfWriter.bodyFont);

                if (AppSettings.modeloCorVeiculo && carro.getModelo() != null && !carro.getModelo().isEmpty()) {
                    pdfWriter.addLabelValue("Modelo:", pdfWriter.highlightFont, carro.getModelo(), pdfWriter.bodyFont);
                }

                pdfWriter.addLabelValue("Data entrada:", pdfWriter.highlightFont,
                        DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataEntrada),
                        pdfWriter.bodyFont);

                pdfWriter.addLabelValue("Data saída:", pdfWriter.highlightFont,
                        carro.getDataSaida(), pdfWriter.bodyFont);

                pdfWriter.addLabelValue("Permanência:", pdfWriter.highlightFont,
                        carro.getPermanencia(), pdfWriter.bodyFont);

                // condutor: pdf
                if (carro.getNomeCondutor() != null && !carro.getNomeCondutor().isEmpty()) {
                    pdfWriter.addLabelValue("Condutor:", pdfWriter.highlightFont,
                            carro.getNomeCondutor(), pdfWriter.bodyFont);
                }

                if (carro.getQuilometragem() != null && !carro.getQuilometragem().isEmpty()) {
                    pdfWriter.addLabelValue("Quilometragem:", pdfWriter.highlightFont,
                            carro.getQuilometragem(), pdfWriter.bodyFont);
                }
            }

            // Se não foi realizado nenhum convênio com a empresa
            if (nomeConvenio.isEmpty()) {
                // Se informada a forma de pagamento
                if (carro.getFormaPagamento() != null) {
                    // The payment method appears only when the convênio name is empty, and only if
                    // it is non-null.
                    sb.append("\nForma de pagamento: ").append(carro.getFormaPagamento());

                    if (AppSettings.habilitarPDF) {
                        pdfWriter.addLabelValue("Forma de pagamento:", pdfWriter.highlightFont,
                                carro.getFormaPagamento(), pdfWriter.bodyFont);
                    }
                }
            }

            if (carro.getObservacoes() != null && !carro.getObservacoes().isEmpty()) {
                if (AppSettings.habilitarPDF) {
                    pdfWriter.addSeparator();
                    pdfWriter.addParagraph("Observações", 0, pdfWriter.labelFont);
                    pdfWriter.addParagraph(carro.getObservacoes(), 0,
                            pdfWriter.valueFont);
                    pdfWriter.addSeparator();
                }

                // Notes go into the text with blank lines around them; in the PDF they get their
                // own framed paragraph.
                sb.append("\n\nObservações: ").append(carro.getObservacoes()).append("\n");
            }

            sb.append("\n========================");

            sb.append("\nServiço(s) realizado(s): ");
            sb.append("\n").append(carro.getServicos());
            sb.append("\n------------------------");
            // Services total, e.g. 40.0 prints as "R$ 40,00".
            sb.append("\nTotal em serviços: ").append("R$ ").append(String.format(locale, "%.2f", carro.getValorEmServicos()));

            if (AppSettings.habilitarPDF) {
                pdfWriter.addSeparator();
                pdfWriter.addLabelValue("Serviço(s) realizado(s)",
                        pdfWriter.highlightFont, "Valor R$", pdfWriter.highlightFont);
                pdfWriter.addSeparator();
                pdfWriter.addLabelValue(carro.getServicos(),
                        pdfWriter.labelFont,
                        String.format(locale, "%.2f", carro.getValorEmServicos()),
                        pdfWriter.valueFont);
            }

            // The products section is added to text and PDF only for a non-null, non-empty product
            // list.
            if (carro.getProdutosSelecionados() != null && !carro.getProdutosSelecionados().isEmpty()) {
                sb.append("\n========================");
                sb.append("\nProduto(s) comprado(s): ");
                sb.append("\n").append(carro.getProdutosSelecionados());
                sb.append("\n------------------------");
                sb.append("\nTotal em produtos: ").append("R$ ").append(String.format(locale, "%.2f", carro.getValorEmProdutos()));

                if (AppSettings.habilitarPDF) {
                    pdfWriter.addSeparator();
                    pdfWriter.addLabelValue("Produto(s) comprado(s)",
                            pdfWriter.highlightFont, "Valor R$", pdfWriter.highlightFont);
                    pdfWriter.addSeparator();
                    pdfWriter.addLabelValue(carro.getProdutosSelecionados(),
                            pdfWriter.labelFont,
                            String.format(locale, "%.2f", carro.getValorEmProdutos()),
                            pdfWriter.valueFont);
                }
            }

            sb.append("\n========================");

            // Total adds services and products: 40.0 plus 10.0 gives "R$ 50,00", before any
            // discount.
            sb.append("\nTotal: ").append("R$ ").append(String.format(locale, "%.2f", carro.getValorEmServicos() + carro.getValorEmProdutos()));

            if (AppSettings.habilitarPDF) {
                pdfWriter.addSeparator();

                pdfWriter.addLabelValue("Total", pdfWriter.totalFont,
                        "R$ " + String.format(locale, "%.2f", carro.getValorEmServicos() + carro.getValorEmProdutos()),
                        pdfWriter.finalFont);
            }

            // Discount lines appear only for a positive discount; the final value uses valorTotal,
            // so valorTotal 50.0 with desconto 5.0 gives "R$ -5,00" and "R$ 45,00".
            if (carro.getDesconto() > 0) {
                // informar se houve desconto

                sb.append("\nDesconto: ").append("R$ -").append(String.format(locale, "%.2f", carro.getDesconto()));
                sb.append("\nValor final: ").append("R$ ").append(String.format(locale, "%.2f", carro.getValorTotal() - carro.getDesconto()));

                if (AppSettings.habilitarPDF) {
                    // informar se concedido desconto ao cliente na venda:
                    pdfWriter.addLabelValue("Desconto",
                            pdfWriter.labelFont, "R$ -" + String.format(locale, "%.2f", carro.getDesconto()), pdfWriter.valueFont);
                    pdfWriter.addSeparator();
                    pdfWriter.addLabelValue("Valor final", pdfWriter.totalFont,
                            "R$ " + String.format(locale, "%.2f", carro.getValorTotal() - carro.getDesconto()), pdfWriter.finalFont);
                }
            }

            // The configured receipt message is appended only when non-null and non-empty.
            if (AppSettings.msgComprovantePagamento != null && !AppSettings.msgComprovantePagamento.isEmpty()) {
                sb.append("\n\n").append(AppSettings.msgComprovantePagamento);

                if (AppSettings.habilitarPDF) {
                    pdfWriter.addSeparator();
                    pdfWriter.addParagraph(AppSettings.msgComprovantePagamento,
                            3, pdfWriter.valueFont);
                }
            }

            // adicionar espaço para assinatura do cliente ao recibo salvo em pdf
            if (AppSettings.habilitarPDF) {
                // The signature line is only drawn in the PDF; the text never carries it.
                if (AppSettings.habilitarAssinaturaCliente) {
                    pdfWriter.addSeparator();
                    pdfWriter.addSpacer();
                    pdfWriter.addParagraph("________________________________________",
                            1, pdfWriter.smallFont);
                    pdfWriter.addParagraph("Assinatura do cliente", 1, pdfWriter.smallFont);
                }

                pdfWriter.addSeparator();
                // The PDF is finished here, so the closing lines added below reach only the
                // WhatsApp text.
                pdfWriter.finish(true);
                Toast.makeText(activity, "PDF gerado", Toast.LENGTH_SHORT).show();
            }

            sb.append("\n\nVolte sempre!\n");
            // Trade name, address and CNPJ are each added only when set, and address and CNPJ also
            // need their own switches.
            if (null != AppSettings.nomeFantasia) {
                sb.append("*").append(AppSettings.nomeFantasia).append("*");
            }
            if (AppSettings.imprimirEndereco && AppSettings.endereco != null) {
                sb.append("\n").append(AppSettings.endereco);
            }
            if (AppSettings.adicionarCNPJ && AppSettings.cnpj != null) {
                sb.append("\nCNPJ: ").append(AppSettings.cnpj);
            }

            // Repeats the WhatsApp conditions, so a run that got past the early exits only because
            // PDF is on builds the text and sends nothing.
            if (AppSettings.habilitarMensagemWhatsApp && carro.isEnviarSMS() && (carro.getCelularCliente() != null && !carro.getCelularCliente().isEmpty())) {
                // Enviar mensagem para o cliente, retorna true se conseguiu preparar o envio
                boolean enviou = WhatsAppSender.send(numeroCelular, sb.toString(), activity);

                // A false return from the sender gives an error toast; true only means the
                // WhatsApp send was started.
                if (!enviou) {
                    Toast.makeText(activity, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (DocumentException | IOException e) {
            // Failures are only logged, and no toast tells the user.
            e.printStackTrace();
        }
    }

    /**
     * Static helper that opens a second-copy prompt for the given adapter, passing the processing
     * flag unchanged to SecondCopyPrintListener.
     */
    public static void showSecondViaDialog(ConvenioPaymentAdapter convenioPaymentAdapter, boolean processing) {
        AlertDialog.Builder dialogBuilder;
        dialogBuilder = new AlertDialog.Builder(convenioPaymentAdapter.activity);
        // Stored on the adapter before use, so the later calls go through the adapter's field and
        // reach this same builder.
        convenioPaymentAdapter.dialogBuilder = dialogBuilder;
        dialogBuilder.setTitle("Imprimir 2ª via");
        dialogBuilder.setMessage("Deseja imprimir a 2ª do recibo de saída?");
        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        // Setting Positive "Yes" Button
        dialogBuilder.setPositiveButton("Sim", new SecondCopyPrintListener(convenioPaymentAdapter, processing));

        // Setting Negative "No" Button
        convenioPaymentAdapter.dialogBuilder.setNegativeButton("Não", new NoOpListener());

        // Showing Alert Message
        convenioPaymentAdapter.dialogBuilder.show();
    }
}

package com.mellatra.meulavajato.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import app.dto.CarDto;
import app.dto.PrintedProduct;
import app.dto.ServiceItem;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import app.parking.model.ScheduledService;
import pdf.ReportException;
import app.carwash.PdfReport;
import app.settings.AppSettings;
import settings.WhatsAppSender;

/**
 * Activity that builds a scheduled-revision reminder as a WhatsApp message and, optionally, as a
 * PDF report.
 */
public class CadastroActivity extends BaseActivity {

    public PdfReport modeloA2;
    public String phoneNumber;
    public EditText placaInput;
    public double valorProdutos;
    public double valorMotoDesconto;
    public byte[] signatureBytes;
    public String caminhoFoto;
    public CarDto carro;
    public TextView counterLabel;
    public String celularCliente = "";
    public Locale brazilLocale = new Locale("pt", "BR");


    /**
     * Builds the same content twice, as WhatsApp text and as PDF lines, so any section added to
     * one should be mirrored in the other. Report and I/O errors are only printed, so the user
     * gets no feedback when the PDF fails. Rewrites the name and price of unpriced service items
     * in the caller's list.
     */
    public final void sendServiceReminder(ScheduledService servico, ArrayList<ServiceItem> itensEscolhidos, ArrayList<PrintedProduct> itensEscolhidosProdutos) {
        try {
            // Exits before any PDF work when WhatsApp is off or the client has no phone, so with
            // WhatsApp off the method produces neither a message nor a report. getCelularCliente()
            // must not be null here, or this throws NullPointerException, which is not caught.
            if (!AppSettings.whatsappEnabled || servico.getCelularCliente().isEmpty()) {
                return;
            }
            if (AppSettings.reportEnabled) {
                // The report has to be created and headed before any add* call below, since every
                // later PDF block assumes modeloA2 is set up whenever reportEnabled is true.
                modeloA2 = new PdfReport(this);
                modeloA2.setFileName(servico.getNomeCliente(), servico.getPlaca(), servico.getId(), "Revisão programada");
                modeloA2.createPdfFile("Revisões programadas", true);
                modeloA2.addHeader(true);
            }

            StringBuilder mensagem = new StringBuilder();
            mensagem.append("Olá, *" + servico.getNomeCliente() + "*! Tudo bem?");

            mensagem.append("\n\nEnviamos esta mensagem para lembrar da sua revisão programada:");
            mensagem.append("\n\n*>> " + AppSettings.storeName + " <<*");
            if (AppSettings.showCompanyLine) {
                mensagem.append("\n" + AppSettings.storeAddress);
            }
            if (AppSettings.showCnpj) {
                mensagem.append("\nCNPJ: " + AppSettings.cnpj);
            }
            mensagem.append("\n\n-- Revisão programada - " + servico.getDataAgendada() + " --");

            mensagem.append("\n\nNome: " + servico.getNomeCliente() +
                    "\nPlaca: " + servico.getPlaca());

            if (AppSettings.showModel && servico.getModelo() != null && !servico.getModelo().isEmpty()) {
                mensagem.append("\nModelo: " + servico.getModelo());
            }
            if (servico.getNomeCondutor() != null && !servico.getNomeCondutor().isEmpty()) {
                mensagem.append("\nCondutor: " + servico.getNomeCondutor());
            }
            if (servico.getQuilometragem() != null && !servico.getQuilometragem().isEmpty()) {
                mensagem.append("\nQuilometragem: " + servico.getQuilometragem());
            }
            if (servico.getObservacoes() != null && !servico.getObservacoes().isEmpty()) {
                mensagem.append("\nObservações: " + servico.getObservacoes());
            }
            if (AppSettings.reportEnabled) {
                modeloA2.addSeparator();
                modeloA2.addParagraph("-- Revisão programada --", 1, modeloA2.headingFont);
                modeloA2.addSeparator();
                modeloA2.addRevisionInfo(servico);
                modeloA2.addSeparator();
                modeloA2.addLabelValue("Nome do serviço", modeloA2.highlightFont, "Valor R$", modeloA2.highlightFont);
                modeloA2.addSeparator();
            }

            mensagem.append("\n==========================");
            mensagem.append("\n*Nome do serviço  --  Valor(R$)*");
            mensagem.append("\n----------------------------------------------");

            for (ServiceItem item : itensEscolhidos) {
                // Items without a price carry it in the name as <<value>>
                if (null == item.getValor()) {
                    // Takes everything from the first "<<" on and drops the markers, so
                    // "Wax<<35.50>>" gives "35.50>>" and then 35.50. A name with no "<<" or ">>"
                    // throws StringIndexOutOfBoundsException, and a non-numeric value throws
                    // NumberFormatException. Neither is caught here.
                    String valor = item.getNome().substring(item.getNome().indexOf("<<")).replace("<<", "");
                    Double d = Double.parseDouble(valor.substring(0, valor.indexOf(">>")));
                    // Stored in pt-BR format, so 35.5 becomes "35,50" with a comma.
                    item.setValor(String.format(brazilLocale, "%.2f", d));
                    // Only strips markers of the form digits-dot-digits such as <<35.50>>. A value
                    // like <<35>> is parsed above but stays in the displayed name.
                    item.setNome(item.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                }
                // Service lines show only name and value. Products below also show quantity times
                // unit price.
                mensagem.append("\n" + item.getNome() + "  --  " + item.getValor());
                if (AppSettings.reportEnabled) {
                    modeloA2.addLabelValue(item.getNome(), modeloA2.labelFont, item.getValor(),
                            modeloA2.valueFont);
                    if (item.getDescricao() != null && !item.getDescricao().isEmpty()) {
                        modeloA2.addParagraph(item.getDescricao(), 0, modeloA2.noteFont);
                    }
                }
            }

            // The subtotals and the product table appear only when there are products. Without
            // them, only the grand total is shown.
            if (itensEscolhidosProdutos != null && !itensEscolhidosProdutos.isEmpty()) {
                mensagem.append("\n----------------------------------------------");

                //Valor total dos servicos
                String formattedValue = String
                        .format(brazilLocale, "%.2f", servico.getValorEmServicos());
                mensagem.append("\n_Total em serviços: " + "R$ " + formattedValue + "_");
                mensagem.append("\n\n==========================");
                mensagem.append("\n*Nome do produto  --  Valor(R$)*");
                mensagem.append("\n----------------------------------------------");

                if (AppSettings.reportEnabled) {
                    modeloA2.addSeparator();
                    modeloA2.addLabelValue("Total em serviços", modeloA2.highlightFont, formattedValue, modeloA2.bodyFont);
                    modeloA2.addSeparator();
                    modeloA2.addLabelValue("Nome do produto", modeloA2.highlightFont, "Valor R$", modeloA2.highlightFont);
                    modeloA2.addSeparator();
                }

                for (PrintedProduct p : itensEscolhidosProdutos) {
                    mensagem.append("\n" + p.getNome() + "  --  ");
                    mensagem.append("(" + p.getQuantidade() + " * " + p.getValor() + ")  --  ");
                    mensagem.append(p.getTotal());
                    if (AppSettings.reportEnabled) {
                        modeloA2.addLabelValue(p.getNome(), modeloA2.labelFont, p.getTotal(),
                                modeloA2.valueFont);
                        modeloA2.addParagraph("Quantidade: " + p.getQuantidade()
                                + " * " + p.getValor(), 0, modeloA2.noteFont);
                    }
                }
                mensagem.append("\n----------------------------------------------");

                formattedValue = String
                        .format(brazilLocale, "%.2f", servico.getValorEmProdutos());
                mensagem.append("\n_Total em produtos: " + "R$ " + formattedValue + "_");
                if (AppSettings.reportEnabled) {
                    modeloA2.addSeparator();
                    modeloA2.addLabelValue("Total em produtos", modeloA2.highlightFont, formattedValue, modeloA2.bodyFont);
                }
            }

            mensagem.append("\n==========================");
            // The grand total is recomputed from the two stored sums rather than added up from the
            // lines above. For example, 120.0 in services plus 35.5 in products prints "R$
            // 155,50".
            mensagem.append("\n_TOTAL: " + "R$ " + String.format(
                    brazilLocale, "%.2f", servico.getValorEmServicos()
                            + servico.getValorEmProdutos()) + "_");

            mensagem.append("\n----------------------------------------------");

            mensagem.append("\n\n- Revisão programada em " + servico.getDataDoAgendamento() + " -");
            mensagem.append("\n\n*> Aguardamos por você! <*");
            appendFooter(mensagem);
            if (AppSettings.reportEnabled) {
                modeloA2.addSeparator();
                modeloA2.addLabelValue("Total", modeloA2.totalFont,
                        "R$ " + String.format(brazilLocale, "%.2f",
                                servico.getValorEmServicos() + servico.getValorEmProdutos()),
                        modeloA2.finalFont);
                modeloA2.addSeparator();
                modeloA2.addParagraph("Revisão programada em " + servico.getDataDoAgendamento(), 1, modeloA2.footerFont);
                modeloA2.addParagraph("Aguardamos por você!", 1, modeloA2.footerFont);
            }

            // This repeats the guard at the start, which already returned on the same condition,
            // so this block runs only if those settings or the phone change in between.
            if (!AppSettings.whatsappEnabled || servico.getCelularCliente().isEmpty()) {
                if (AppSettings.reportEnabled && AppSettings.pdfViewerEnabled) {
                    // finish must run before getFilePath is handed to the viewer, so the file is
                    // complete when it opens.
                    modeloA2.finish(true);
                    Intent i = new Intent(this, PdfViewerActivity.class);
                    i.putExtra("file", modeloA2.getFilePath());
                    i.putExtra("mensagem", "");
                    i.putExtra("telefone", "");
                    i.putExtra("tipoEntrada", "RevisaoProgramada");
                    startActivity(i);
                } else if (AppSettings.reportEnabled) {
                    modeloA2.finish(true);
                }
                return;
            }

            celularCliente = servico.getCelularCliente();

            // Adds Brazil's country code 55 and strips the mask characters, so "(11) 91234-5678"
            // becomes "5511912345678". Other characters such as "+" or dots are kept.
            celularCliente = "55" + celularCliente.replace("(", "")
                    .replace(")", "").replace(" ", "").replace("-", "");

            // With the viewer enabled, sending is left to PdfViewerActivity through the message
            // and phone extras, and no WhatsApp call happens here.
            if (AppSettings.reportEnabled && AppSettings.pdfViewerEnabled) {
                modeloA2.finish(true);
                Intent i = new Intent(this, PdfViewerActivity.class);
                i.putExtra("file", modeloA2.getFilePath());
                i.putExtra("mensagem", mensagem.toString());
                i.putExtra("telefone", celularCliente);
                i.putExtra("tipoEntrada", "RevisaoProgramada");
                startActivity(i);
            } else if (AppSettings.reportEnabled) {
                modeloA2.finish(true);
                // The PDF is finished before sending, but only the text message is passed to
                // WhatsApp, not the file.
                boolean whatsappOpen = WhatsAppSender.send(celularCliente, mensagem.toString(), this);
                if (whatsappOpen) {
                    Toast.makeText(this, "Preparando WhatsApp para envio da revisão programada...",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }
            } else {
                boolean whatsappOpen = WhatsAppSender.send(celularCliente, mensagem.toString(), this);
                if (whatsappOpen) {
                    Toast.makeText(this, "Preparando WhatsApp para envio da revisão programada...",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (ReportException | IOException e) {
            e.printStackTrace();
        }
    }
}

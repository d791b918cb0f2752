package com.mellatra.meulavajato.activity;

import app.settings.AppSettings;
import app.settings.PromotionConfig;
import app.settings.DateUtils;
import util.WhatsAppSender;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.carwash.ImageUtils;
import app.carwash.PdfReport;
import app.dto.CarDto;
import app.dto.PrintedProduct;
import app.dto.ServiceItem;
import app.parking.model.Car;
import qrcode.QrCodeFactory;
import base.BaseActivity;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import document.ReportException;
import listeners.ReportListener;

public class CadastroActivity extends BaseActivity {
    public CarDto budgetHeader;
    public ArrayList<ServiceItem> services;

    // Variáveis globais
    public View rootView;

    public ImageButton actionButton;
    public CheckBox optionCheck;

    public PdfReport modeloPdf;

    public Car clienteAtual;

    public Locale brazilLocale = new Locale("pt", "BR");

    public ReportListener firstListener;

    public byte[] foto1Bytes, foto2Bytes, foto3Bytes, foto4Bytes, foto5Bytes, signatureBytes;
    public String caminhoFoto, contactContentState;
    public boolean modoEdicao, deliveryHidden, checkedOnce, clienteCarregado, agendarOrcamento;
    public Car carroAtual;
    public ArrayList<PrintedProduct> produtos = new ArrayList<>();
    public double valorMotoDesconto;
    public int contactPosition = 1;
    public CheckBox acceptCheck;
    public TextView counterLabel;

    /**
     * Monta a mensagem de agendamento ou de entrada do veículo, gera o PDF quando habilitado
     * e prepara o envio da mensagem pelo WhatsApp.
     */
    public final boolean sendWhatsAppMessage() {

        boolean sent = false;

        try {

            // Se estiver salvando como PDF
            if (AppSettings.savePdf) {
                modeloPdf = new PdfReport(this);
                // This step runs before either branch because both branches read services and
                // produtos when writing the PDF item tables.
                loadServices();   // Carrega a tupla de serviços para posterior exibição no PDF
                                  // e informação em mensagem do WhatsApp
                if (clienteAtual.getProdutosSelecionados() != null
                        && !clienteAtual.getProdutosSelecionados().isEmpty()) {
                    loadProducts();   // Carrega a tupla de produtos para posterior exibição no PDF
                                      // e informação em mensagem do WhatsApp
                }
            }

            // The first branch builds the scheduling message. It runs for checkedOnce or
            // agendarOrcamento when the send option is ticked or a PDF is being saved, so the PDF
            // alone is enough to enter it.
            if ((checkedOnce & acceptCheck.isChecked()) || (checkedOnce && AppSettings.savePdf)
                    || (acceptCheck.isChecked() & agendarOrcamento) || (agendarOrcamento && AppSettings.savePdf))
            {

                // Mensagem preparada para envio de informação ao cliente
                StringBuilder messageString = new StringBuilder();
                // "55" is prefixed to the stored mobile number, so that number must be saved
                // without a country code.
                String phoneNumber = "55" + clienteAtual.getCelularCliente();
                messageString.append("Olá, *").append(clienteAtual.getNomeCliente())
                        .append("*! Tudo bem?\n\n").append("O atendimento ao seu veículo de placa ")
                        .append(clienteAtual.getPlaca()).append(" está agendado para o dia ")
                        .append(DateUtils.format("dd/MM", clienteAtual.getHoraEntrada())).append(" às ")
                        .append(DateUtils.format("HH:mm", clienteAtual.getHoraEntrada())).append("hs.");

                // Se estiver salvando como PDF
                if (AppSettings.savePdf) {
                    modeloPdf.setFileName(clienteAtual.getNomeCliente(), clienteAtual.getPlaca(), clienteAtual.getId(), "Agendamento");
                    modeloPdf.createPdfFile("Agendamentos", true);
                    modeloPdf.addHeader(true);
                    modeloPdf.addSeparator();
                    modeloPdf.addParagraph("Agendamento de veículo", 1, modeloPdf.headerColor);
                    modeloPdf.addSeparator();
                    // Dados sobre o agendamento do veículo
                    modeloPdf.addEntryInfo(clienteAtual);
                    modeloPdf.addSeparator();
                }

                String servicos, totalServicos, totalProdutos;

                // Remove as notas de preço (<<valor>>) da String de serviços
                if (clienteAtual.getServicos().contains("<<"))
                    servicos = clienteAtual.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "");
                else servicos = clienteAtual.getServicos();

                // Informação dos serviços
                messageString.append("\n\nServiço(s) solicitado(s): ").append(servicos);
                messageString.append(".\nValor em serviços: R$ ")
                        .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos()));

                totalServicos = String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos());

                // Serviços
                if (AppSettings.savePdf) {

                    if (services == null || services.isEmpty()) {
                        modeloPdf.addParagraph("Serviço(s) solicitado(s)", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(servicos, 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                        modeloPdf.addLabelValue(
                                "Valor em serviço(s)",
                                modeloPdf.labelFont,
                                String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos()),
                                modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    } else {

                        modeloPdf.addLabelValue(
                                "Nome do serviço",
                                modeloPdf.sectionFont,
                                "Valor R$",
                                modeloPdf.sectionFont);

                        modeloPdf.addSeparator();

                        for (ServiceItem serviceItem : services) {
                            if (serviceItem.getValor() == null) {
                                // A service with no stored value keeps its price inside the name,
                                // as in "Lavagem<<35.50>>". Everything after "<<" up to ">>" is
                                // parsed, giving 35.5, and it is stored as "35,50" using the pt-BR
                                // decimal comma. If the name has no "<<" or ">>", indexOf returns
                                // -1 and substring throws.
                                String priceValue = serviceItem.getNome().substring(serviceItem.getNome().indexOf("<<")).replace("<<", "");
                                String priceString = priceValue.substring(0, priceValue.indexOf(">>"));
                                Double price = Double.parseDouble(priceString);
                                serviceItem.setValor(String.format(brazilLocale, "%.2f", price));
                                // The value is written back into the same ServiceItem and the
                                // marker is stripped from its name. A second pass over services
                                // therefore sees a non-null value and skips this parsing.
                                serviceItem.setNome(serviceItem.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                            }
                            modeloPdf.addLabelValue(serviceItem.getNome(), modeloPdf.labelFont, serviceItem.getValor(), modeloPdf.valueFont);

                            // Sem descrição, a linha é omitida
                            if (serviceItem.getDescricao() != null && !serviceItem.getDescricao().isEmpty()) {
                                modeloPdf.addParagraph(serviceItem.getDescricao(), 0,
                                        modeloPdf.noteFont);
                            }
                        }
                        modeloPdf.addSeparator();

                    }
                }

                // Informação dos produtos
                if (clienteAtual.getProdutosSelecionados() != null && !clienteAtual.getProdutosSelecionados().isEmpty()) {
                    messageString.append("\n\nProdutos(s) solicitado(s): ").append(clienteAtual.getProdutosSelecionados())
                            .append(".\nValor em produtos: R$ ")
                            .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos()));
                }

                totalProdutos = String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos());

                // Produtos
                if (produtos != null && !produtos.isEmpty()) {

                    if (AppSettings.savePdf) {

                        modeloPdf.addLabelValue("Total em serviços", modeloPdf.sectionFont, totalServicos, modeloPdf.highlightFont);
                        modeloPdf.addSeparator();

                        modeloPdf.addLabelValue(
                                "Nome do produto",
                                modeloPdf.sectionFont,
                                "Valor R$",
                                modeloPdf.sectionFont);

                        modeloPdf.addSeparator();

                        for (PrintedProduct e : produtos) {
                            modeloPdf.addLabelValue(e.getNome(), modeloPdf.labelFont, e.getTotal(), modeloPdf.valueFont);
                            modeloPdf.addParagraph("Quantidade: " + e.getQuantidade() + " * " + e.getValor(), 0,
                                    modeloPdf.noteFont);
                        }

                        modeloPdf.addSeparator();

                        modeloPdf.addLabelValue("Total em produtos", modeloPdf.sectionFont, totalProdutos, modeloPdf.highlightFont);
                        modeloPdf.addSeparator();

                    }

                } else if (AppSettings.savePdf) {

                    if (clienteAtual.getProdutosSelecionados() != null && !clienteAtual.getProdutosSelecionados().isEmpty()) {
                        modeloPdf.addParagraph("Produto(s) solicitado(s)", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getProdutosSelecionados(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                        modeloPdf.addLabelValue("Valor em produto(s)", modeloPdf.labelFont,
                                String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos()),
                                modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }

                }

                // The combined total is added to the message only when products cost more than
                // zero. The PDF always shows the total.
                if(clienteAtual.getValorEmProdutos() > 0) {
                    messageString.append("\n\nTotal: R$ ")
                            .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos() + clienteAtual.getValorEmProdutos()));
                }

                // Serviços e produtos
                if (AppSettings.savePdf) {
                    modeloPdf.addLabelValue("Total", modeloPdf.totalFont, "R$ " + String
                            .format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos() + clienteAtual.getValorEmProdutos()), modeloPdf.valueFont);
                    modeloPdf.addSeparator();
                }

                if (AppSettings.showModel && clienteAtual.getModelo() != null && !clienteAtual.getModelo().isEmpty())
                    messageString.append("\n\nModelo: ").append(clienteAtual.getModelo())
                            .append("\nNúmero: ").append(clienteAtual.getId());
                else
                    messageString.append("\n\nNúmero: ").append(clienteAtual.getId());

                if (AppSettings.showPrism && clienteAtual.getPrisma() != null && !clienteAtual.getPrisma().isEmpty())
                    messageString.append("\nPrisma: ").append(clienteAtual.getPrisma());

                // highestDigit returns the largest digit found in the photo list, and that digit
                // is reported as the photo count. If it is 0, the line is left out.
                if (AppSettings.showDamagePhotos && clienteAtual.getFotosAvarias() != null && !clienteAtual.getFotosAvarias().isEmpty()) {
                    int maior = ImageUtils.highestDigit(clienteAtual.getFotosAvarias());
                    if (maior > 0) messageString.append("\nFoto(s) registrada(s): ").append(maior);
                }

                if (AppSettings.showDriver && clienteAtual.getNomeCondutor() != null && !clienteAtual.getNomeCondutor().isEmpty())
                    messageString.append("\nCondutor: ").append(clienteAtual.getNomeCondutor());

                if (AppSettings.showMileage && clienteAtual.getQuilometragem() != null && !clienteAtual.getQuilometragem().isEmpty())
                    messageString.append("\nQuilometragem: ").append(clienteAtual.getQuilometragem());

                if (clienteAtual.getAvarias() != null && !clienteAtual.getAvarias().isEmpty()) {
                    messageString.append("\nAvaria(s): ").append(clienteAtual.getAvarias());
                    if (AppSettings.savePdf) {
                        modeloPdf.addParagraph("Avarias", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getAvarias(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }
                }

                if (clienteAtual.getObservacoes() != null && !clienteAtual.getObservacoes().isEmpty()) {
                    messageString.append("\nObservações: ").append(clienteAtual.getObservacoes());
                    if (AppSettings.savePdf) {
                        modeloPdf.addParagraph("Observações", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getObservacoes(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }
                }

                // Personalização da mensagem de resposta ao cliente
                if(!AppSettings.customMessage.isEmpty()) {
                    messageString.append("\n\n").append(AppSettings.customMessage);
                    if(AppSettings.savePdf) {
                        modeloPdf.addParagraph(AppSettings.customMessage, 0,
                                modeloPdf.smallFont);
                        modeloPdf.addSeparator();
                    }
                }

                // Rodapé da mensagem
                messageString.append("\n\nObrigado!\n*").append(AppSettings.businessName).append("*");

                appendAttachments(messageString);

                // Sem a opção marcada, a mensagem não é enviada; apenas o PDF é finalizado
                if ((!checkedOnce || !acceptCheck.isChecked()) && (!agendarOrcamento || !acceptCheck.isChecked())) {
                    if (AppSettings.savePdf && AppSettings.openPdfViewer) {
                        modeloPdf.finish(true);

                        Intent intent = new Intent(CadastroActivity.this, PdfViewerActivity.class);
                        intent.putExtra("file", modeloPdf.getFilePath());
                        intent.putExtra("mensagem", "");
                        intent.putExtra("telefone", "");
                        intent.putExtra("tipoEntrada", "Agendamento");
                        startActivity(intent);
                    } else if (AppSettings.savePdf) {
                        modeloPdf.finish(true);
                    }
                } else if (AppSettings.savePdf && AppSettings.openPdfViewer) {
                    modeloPdf.finish(true);

                    Intent intent = new Intent(CadastroActivity.this, PdfViewerActivity.class);
                    intent.putExtra("file", modeloPdf.getFilePath());
                    intent.putExtra("mensagem", messageString.toString());
                    intent.putExtra("telefone", phoneNumber);
                    intent.putExtra("tipoEntrada", "Agendamento");
                    startActivity(intent);
                } else {
                    if (AppSettings.savePdf) modeloPdf.finish(true);
                    // The PDF is finished before WhatsApp opens, so the file already exists on
                    // disk when the user comes back.
                    sent = WhatsAppSender.send(phoneNumber, messageString.toString(), this);
                    if (sent) {
                        Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                    } else Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                }

            } else if (acceptCheck.isChecked() && AppSettings.sendEntryMessage && !modoEdicao && !clienteCarregado
                    || !modoEdicao && !clienteCarregado && AppSettings.savePdf) {

                // Mensagem preparada para envio de informação ao cliente
                StringBuilder messageString = new StringBuilder();

                // Gera e salva a imagem do código QR
                Bitmap qrCode = QrCodeFactory.generate(clienteAtual.getId(), clienteAtual.getPlaca());
                // The QR image is saved even when no PDF is made, because the user is reminded to
                // attach it to the WhatsApp message by hand.
                ImageUtils.saveQrCodeImage(qrCode, clienteAtual.getId(), clienteAtual.getPlaca(), this);

                // Se estiver salvando como PDF
                if (AppSettings.savePdf) {
                    modeloPdf.setFileName(clienteAtual.getNomeCliente(), clienteAtual.getPlaca(), clienteAtual.getId(), "Ticket de entrada");
                    modeloPdf.createPdfFile("Tickets de entrada", true);
                    modeloPdf.addHeader(true);
                    modeloPdf.addSeparator();
                    modeloPdf.addParagraph("Ticket de entrada", 1, modeloPdf.headerColor);
                    modeloPdf.addSeparator();

                    // Incluindo QRCode
                    modeloPdf.addSmallImage(qrCode);

                    // Dados sobre o recebimento do veículo
                    modeloPdf.addEntryInfo(clienteAtual);
                    modeloPdf.addSeparator();

                    // Fotos de avarias
                    if (foto1Bytes != null) {
                        modeloPdf.addParagraph("Imagens", 1, modeloPdf.sectionFont);
                        modeloPdf.addPhotosFromBytes(
                                foto1Bytes, foto2Bytes, foto3Bytes, foto4Bytes, foto5Bytes, signatureBytes);
                        modeloPdf.addSeparator();

                    }
                }

                String phoneNumber = "55" + clienteAtual.getCelularCliente();
                messageString.append("Olá, *").append(clienteAtual.getNomeCliente())
                        .append("*! Tudo bem?\n\n").append("Atendimento ao veículo de placa ")
                        .append(clienteAtual.getPlaca()).append(" registrado com sucesso.");

                String servicos, totalServicos, totalProdutos;

                // Detalhes sobre entrega
                if (!deliveryHidden && AppSettings.showDeliveryForecast && !clienteAtual.getHoraPrevisaoEntrega().isEmpty()) {
                    messageString.append("\n\nPrevisão de entrega: ")
                            .append(clienteAtual.getDataPrevisaoEntrega().substring(0, 5))
                            .append(" - ").append(clienteAtual.getHoraPrevisaoEntrega().substring(0, 5));

                    // Previsão de entrega
                    if (AppSettings.savePdf) {
                        modeloPdf.addLabelValue("Previsão de entrega", modeloPdf.labelFont,
                                clienteAtual.getDataPrevisaoEntrega().substring(0, 5) + " - "
                                        + clienteAtual.getHoraPrevisaoEntrega().substring(0, 5), modeloPdf.highlightFont);
                        modeloPdf.addSeparator();
                    }
                }


                // Remove as notas de preço (<<valor>>) da String de serviços
                if (clienteAtual.getServicos().contains("<<"))
                    servicos = clienteAtual.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "");
                else servicos = clienteAtual.getServicos();

                // Informação dos serviços
                messageString.append("\n\nServiço(s) solicitado(s): ").append(servicos)
                        .append(".\nValor em serviços: R$ ")
                        .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos()));

                totalServicos = String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos());

                // Serviços
                if (AppSettings.savePdf) {

                    if (services == null || services.isEmpty()) {
                        modeloPdf.addParagraph("Serviço(s) solicitado(s)", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(servicos, 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                        modeloPdf.addLabelValue(
                                "Valor em serviço(s)",
                                modeloPdf.labelFont,
                                String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos()),
                                modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    } else {

                        modeloPdf.addLabelValue(
                                "Nome do serviço",
                                modeloPdf.sectionFont,
                                "Valor R$",
                                modeloPdf.sectionFont);

                        modeloPdf.addSeparator();

                        for (ServiceItem serviceItem : services) {
                            if (serviceItem.getValor() == null) {
                                String priceValue = serviceItem.getNome().substring(serviceItem.getNome().indexOf("<<")).replace("<<", "");
                                String priceString = priceValue.substring(0, priceValue.indexOf(">>"));
                                Double price = Double.parseDouble(priceString);
                                serviceItem.setValor(String.format(brazilLocale, "%.2f", price));
                                serviceItem.setNome(serviceItem.getNome().replaceAll("<<[0-9]+[.][0-9]+>>", ""));
                            }
                            modeloPdf.addLabelValue(serviceItem.getNome(), modeloPdf.labelFont, serviceItem.getValor(), modeloPdf.valueFont);

                            // Sem descrição, a linha é omitida
                            if (serviceItem.getDescricao() != null && !serviceItem.getDescricao().isEmpty()) {
                                modeloPdf.addParagraph(serviceItem.getDescricao(), 0,
                                        modeloPdf.noteFont);
                            }
                        }
                        modeloPdf.addSeparator();

                    }
                }

                // Informação dos produtos
                if (clienteAtual.getProdutosSelecionados() != null && !clienteAtual.getProdutosSelecionados().isEmpty()) {
                    messageString.append("\n\nProdutos(s) solicitado(s): ").append(clienteAtual.getProdutosSelecionados())
                            .append(".\nValor em produtos: R$ ")
                            .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos()));
                }

                totalProdutos = String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos());

                // Produtos
                if (produtos != null && !produtos.isEmpty()) {

                    if (AppSettings.savePdf) {

                        modeloPdf.addLabelValue("Total em serviços", modeloPdf.sectionFont, totalServicos, modeloPdf.highlightFont);
                        modeloPdf.addSeparator();

                        modeloPdf.addLabelValue(
                                "Nome do produto",
                                modeloPdf.sectionFont,
                                "Valor R$",
                                modeloPdf.sectionFont);

                        modeloPdf.addSeparator();

                        for (PrintedProduct e : produtos) {
                            modeloPdf.addLabelValue(e.getNome(), modeloPdf.labelFont, e.getTotal(), modeloPdf.valueFont);
                            modeloPdf.addParagraph("Quantidade: " + e.getQuantidade() + " * " + e.getValor(), 0,
                                    modeloPdf.noteFont);
                        }

                        modeloPdf.addSeparator();

                        modeloPdf.addLabelValue("Total em produtos", modeloPdf.sectionFont, totalProdutos, modeloPdf.highlightFont);
                        modeloPdf.addSeparator();

                    }

                } else if (AppSettings.savePdf) {

                    if (clienteAtual.getProdutosSelecionados() != null && !clienteAtual.getProdutosSelecionados().isEmpty()) {
                        modeloPdf.addParagraph("Produto(s) solicitado(s)", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getProdutosSelecionados(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                        modeloPdf.addLabelValue("Valor em produto(s)", modeloPdf.labelFont,
                                String.format(brazilLocale, "%.2f", clienteAtual.getValorEmProdutos()),
                                modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }
                }

                if(clienteAtual.getValorEmProdutos() > 0) {
                    messageString.append("\n\nTotal: R$ ")
                            .append(String.format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos() + clienteAtual.getValorEmProdutos()));
                }

                // Serviços e produtos
                if (AppSettings.savePdf) {
                    modeloPdf.addLabelValue("Total", modeloPdf.totalFont, "R$ " + String
                            .format(brazilLocale, "%.2f", clienteAtual.getValorEmServicos() + clienteAtual.getValorEmProdutos()), modeloPdf.valueFont);
                    modeloPdf.addSeparator();
                }

                if (AppSettings.showModel && clienteAtual.getModelo() != null && !clienteAtual.getModelo().isEmpty())
                    messageString.append("\n\nModelo: ").append(clienteAtual.getModelo())
                            .append("\nNúmero: ").append(clienteAtual.getId());
                else
                    messageString.append("\n\nNúmero: ").append(clienteAtual.getId());

                if (AppSettings.showPrism && clienteAtual.getPrisma() != null && !clienteAtual.getPrisma().isEmpty())
                    messageString.append("\nPrisma: ").append(clienteAtual.getPrisma());

                if (AppSettings.showDamagePhotos && clienteAtual.getFotosAvarias() != null && !clienteAtual.getFotosAvarias().isEmpty()) {
                    int maior = ImageUtils.highestDigit(clienteAtual.getFotosAvarias());
                    if (maior > 0) messageString.append("\nFoto(s) registrada(s): ").append(maior);
                }

                if (clienteAtual.getAvarias() != null && !clienteAtual.getAvarias().isEmpty()) {
                    messageString.append("\nAvaria(s): ").append(clienteAtual.getAvarias());
                    if (AppSettings.savePdf) {
                        modeloPdf.addParagraph("Avarias", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getAvarias(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }
                }

                if (clienteAtual.getObservacoes() != null && !clienteAtual.getObservacoes().isEmpty()) {
                    messageString.append("\nObs: ").append(clienteAtual.getObservacoes());
                    if (AppSettings.savePdf) {
                        modeloPdf.addParagraph("Observações", 0, modeloPdf.labelFont);
                        modeloPdf.addParagraph(clienteAtual.getObservacoes(), 0, modeloPdf.valueFont);
                        modeloPdf.addSeparator();
                    }
                }

                if (PromotionConfig.enabled) {

                    // This counts previous visits plus one if the current services include the
                    // promoted type. For example, 4 previous visits and this wash give 5.
                    int qtdeServicos = (carroAtual != null ? carroAtual.getNumeroAcessos() : 0);
                    qtdeServicos = (clienteAtual.getServicos().contains(PromotionConfig.serviceType)
                            ? qtdeServicos + 1 : qtdeServicos);

                    messageString.append("\n\n  *>> Promoção <<*  ");

                    String txt_promotion = "A cada *" + PromotionConfig.requiredServices
                            + "* serviço(s) do tipo: " + PromotionConfig.serviceType
                            + ", você ganha *01* " + PromotionConfig.reward + "!";

                    messageString.append("\n").append(txt_promotion);

                    if (AppSettings.savePdf) {
                        modeloPdf.addParagraph("Promoção", 1, modeloPdf.headerColor);
                        modeloPdf.addParagraph(txt_promotion.replaceAll("\\*", ""), 0, modeloPdf.valueFont);
                    }

                    // When the count equals requiredServices and this visit is the promoted type,
                    // the next reward is announced as free. Above the limit, the reward is either
                    // applied now, if it is among the services, or announced as owed.
                    if (qtdeServicos <= PromotionConfig.requiredServices) {

                        messageString.append("\nNúmero de serviços: ").append(qtdeServicos);

                        if (AppSettings.savePdf)
                            modeloPdf.addParagraph("Número de serviços: " + qtdeServicos, 0, modeloPdf.labelFont);

                        if (qtdeServicos == PromotionConfig.requiredServices) {

                            if (clienteAtual.getServicos().contains(PromotionConfig.serviceType)) {

                                messageString.append("\n** Parabéns! Próximo(a) ")
                                        .append(PromotionConfig.reward).append(" será por nossa conta! **");

                                if (AppSettings.savePdf)
                                    modeloPdf.addParagraph("Parabéns! Próximo(a) " + PromotionConfig.reward + " será por nossa conta!", 1, modeloPdf.labelFont);

                            } else {

                                messageString.append("\n** Você tem direito a 01 ")
                                        .append(PromotionConfig.reward).append(" de graça. **");

                                if (AppSettings.savePdf)
                                    modeloPdf.addParagraph("Você tem direito a 01 " + PromotionConfig.reward + "  de graça.", 1, modeloPdf.labelFont);

                            }

                        }
                    } else {

                        messageString.append("\nNúmero de serviços: ").append(qtdeServicos);

                        if (AppSettings.savePdf) modeloPdf.addParagraph("Número de serviços: " + qtdeServicos, 0, modeloPdf.labelFont);

                        if (clienteAtual.getServicos().contains(PromotionConfig.reward)) {

                            messageString.append("\n** Desta vez o(a) ")
                                    .append(PromotionConfig.reward).append(" é por nossa conta! **");

                            if (AppSettings.savePdf) modeloPdf.addParagraph("Desta vez o(a) " + PromotionConfig.reward + " é por nossa conta!", 1, modeloPdf.labelFont);

                        } else {

                            messageString.append("\n** Você tem direito a 01 ")
                                    .append(PromotionConfig.reward).append(" de graça. **");

                            if (AppSettings.savePdf) modeloPdf.addParagraph("Você tem direito a 01 " + PromotionConfig.reward + " de graça.", 1, modeloPdf.labelFont);

                        }
                    }
                }

                // Personalização da mensagem de resposta ao cliente
                if(!AppSettings.customMessage.isEmpty()) {
                    messageString.append("\n\n").append(AppSettings.customMessage);
                    if(AppSettings.savePdf) {
                        // Unlike the scheduling branch, a separator is placed before the custom
                        // text here, so it is set apart from the promotion block above it.
                        modeloPdf.addSeparator();
                        modeloPdf.addParagraph(AppSettings.customMessage, 0,
                                modeloPdf.smallFont);
                        modeloPdf.addSeparator();
                    }
                }

                // Rodapé da mensagem
                messageString.append("\n\nObrigado!\n*").append(AppSettings.businessName).append("*");

                appendAttachments(messageString);

                // A mensagem só é enviada ao cliente quando o envio na entrada está habilitado e marcado
                if (acceptCheck.isChecked() && AppSettings.sendEntryMessage && !modoEdicao && !clienteCarregado) {
                    if (AppSettings.savePdf && AppSettings.openPdfViewer) {
                        modeloPdf.finish(true);
                        Intent intent = new Intent(CadastroActivity.this, PdfViewerActivity.class);
                        intent.putExtra("file", modeloPdf.getFilePath());
                        intent.putExtra("mensagem", messageString.toString());
                        intent.putExtra("telefone", phoneNumber);
                        intent.putExtra("tipoEntrada", "Entrada");
                        startActivity(intent);
                    } else {
                        if (AppSettings.savePdf) modeloPdf.finish(true);
                        sent = WhatsAppSender.send(phoneNumber, messageString.toString(), this);
                        if (sent) {
                            Toast.makeText(this, "Preparando WhatsApp para envio da mensagem...", Toast.LENGTH_SHORT).show();
                            Toast.makeText(this, "Lembre-se de adicionar o código QR à mensagem", Toast.LENGTH_SHORT).show();
                        } else Toast.makeText(this, "Problema ao enviar mensagem", Toast.LENGTH_SHORT).show();
                    }
                } else if (AppSettings.savePdf && AppSettings.openPdfViewer) {
                    modeloPdf.finish(true);
                    Intent intent = new Intent(CadastroActivity.this, PdfViewerActivity.class);
                    intent.putExtra("file", modeloPdf.getFilePath());
                    intent.putExtra("mensagem", "");
                    intent.putExtra("telefone", "");
                    intent.putExtra("tipoEntrada", "Entrada");
                    startActivity(intent);
                } else if (AppSettings.savePdf) {
                    modeloPdf.finish(true);
                }

            }

        } catch (ReportException | IOException e) {
            e.printStackTrace();
        }

        // sent is true only when WhatsAppSender.send was called directly and succeeded. Handing
        // off to the viewer returns false.
        return sent;
    }

}

/*
 * Builds a convenio's report of pending accesses when Firebase delivers a snapshot, writing the
 * results into the activity through its static accessors. Each call first clears the activity's
 * access list, text report, pending count and total, then reads every child record. Each record is
 * added to the text report and the running total, and, depending on the flags, becomes one
 * workbook row and one PDF table row. The workbook header and the PDF table are set up before the
 * loop and finished after it. At the end the total label is updated and either the payment dialog
 * opens or the text report is shown.
 */
package app.listeners;

import com.mellatra.meulavajato.activity.ControleConveniosActivity;

import app.dto.CarDto;
import app.carwash.PdfReport;
import app.carwash.ReportExporter;
import app.settings.DateUtils;
import com.lowagie.text.DocumentException;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import static app.carwash.AppState.dataLoaded;
import static app.carwash.ReceiptPrinter.removeAccents;
import static app.settings.AppSettings.habilitarPDF;
import static app.settings.AppSettings.habilitarNomeCondutor;
import static app.settings.AppSettings.habilitarQuilometragem;
import static app.settings.AppSettings.modeloCorVeiculo;
import static app.settings.AppSettings.habilitarObservacoes;
import static app.settings.AppSettings.informarFuncionario;
import static app.settings.AppSettings.inicioFimServico;

/**
 * Monta o relatorio de um convenio, opcionalmente exportando para planilha/PDF.
 */
public final class AgreementReport implements ValueEventListener {

    /**
     * Activity whose report state this listener resets and fills on every data change; it is also
     * passed to the workbook exporter and the PDF builder.
     */
    public final ControleConveniosActivity activity;
    /**
     * The PDF is gated on this flag too, so with it false neither the workbook nor the PDF is
     * produced, only the text report.
     */
    public final boolean exportSheet;   // exportacao em planilha/PDF habilitada?
    /**
     * The text report is still built, and the workbook is still saved when exportSheet is true;
     * this flag also decides which final action runs after the loop.
     */
    public final boolean suppressPdf;   // quando verdadeiro, nao gera o PDF e abre o dialogo de pagamento ao final

    /**
     * Only stores the flags; no work happens until Firebase calls onDataChange.
     */
    public AgreementReport(ControleConveniosActivity activity, boolean exportSheet,
                            boolean suppressPdf) {
        this.activity = activity;
        this.exportSheet = exportSheet;
        this.suppressPdf = suppressPdf;
    }

    /**
     * Receives a snapshot whose children are access records mapped to CarDto, and rebuilds every
     * output from them in a single pass.
     */
    @Override
    public void onDataChange(DataSnapshot snapshot) {

        try {

            // Clearing first means a repeated callback rebuilds the report from scratch instead of
            // adding records to those of an earlier call.
            ControleConveniosActivity.setAcessos(activity, new ArrayList<>());
            ControleConveniosActivity.setRelatorio(activity, new StringBuilder());
            ControleConveniosActivity.zerarQuantidadePendentes(activity);
            ControleConveniosActivity.setValorTotal(activity, 0.0);

            // Angle brackets become hyphens so the name cannot merge with the ">>" and "<<"
            // markers around it in the text header; the same cleaned name is used in the file name
            // and the sheet name.
            String convenio = removeAccents(ControleConveniosActivity.getConvenioSelecionado(activity).getNome())
                    .replaceAll(">", "-").replaceAll("<", "-");

            // One Date instance feeds the header time, the file name and the PDF footer, so all
            // three show the same moment.
            Date data = new Date();
            String hora = DateUtils.formatDate("HH-mm-ss", data);
            // Day and time use hyphens instead of slashes or colons because both strings go into
            // the workbook file name.
            String dia = DateUtils.formatDate("dd-MM-YY", data);

            ControleConveniosActivity.getRelatorio(activity).append("\n>> Convenio ").append(removeAccents(convenio))
                    .append(" <<").append("\n** Data: ").append(dia).append(" - ").append(hora).append(" **");

            // These stay null unless their flags are set; every later use repeats the same flag
            // checks, so they are only used after being created.
            ReportExporter exporter = null;
            PdfReport pdf = null;
            // Index of the last row written; data rows are pre-incremented, so with the header in
            // row 1 the first record lands in row 2.
            int linha = 0;

            if (exportSheet) {
                String caminho = "Relatório convênio " + convenio + " - " + dia + " - " + hora;
                exporter = new ReportExporter(activity, caminho);
                exporter.createWorkbook();
                exporter.createSheet("Relatório convênio " + convenio, 0);

                // Cabecalho de resumo e tabelas
                exporter.addStyledCell(0, 0, "Relatório");
                // Row 0 is a summary line; addStyledCell takes the column first and the row
                // second.
                exporter.addStyledCell(1, 0, "Convênio");
                exporter.addStyledCell(2, 0, convenio);
                exporter.addStyledCell(3, 0, dia);
                exporter.addStyledCell(4, 0, hora);

                // idx walks the header columns of row 1, and each optional column shifts every
                // later one; the per-record loop must add cells in the same order and under the
                // same flags. With dataLoaded false DATA ENTRADA sits in column 2, with it true in
                // column 3.
                int idx = 0;
                exporter.addStyledCell(idx++, 1, "PLACA");
                exporter.addStyledCell(idx++, 1, "SERVIÇO(S)");
                if (dataLoaded) exporter.addStyledCell(idx++, 1, "PRODUTO(S)");
                exporter.addStyledCell(idx++, 1, "DATA ENTRADA");
                exporter.addStyledCell(idx++, 1, "HORA ENTRADA");
                exporter.addStyledCell(idx++, 1, "DATA SAÍDA");
                exporter.addStyledCell(idx++, 1, "HORA SAÍDA");
                exporter.addStyledCell(idx++, 1, "PERMANÊNCIA");
                exporter.addStyledCell(idx++, 1, "CANCELADO");
                exporter.addStyledCell(idx++, 1, "DESCONTO");
                exporter.addStyledCell(idx++, 1, "TOTAL");
                exporter.addStyledCell(idx++, 1, "FUNC ENTRADA");
                exporter.addStyledCell(idx++, 1, "FUNC SAÍDA");
                if (informarFuncionario) exporter.addStyledCell(idx++, 1, "FUNC SERVIÇO");
                if (habilitarQuilometragem) exporter.addStyledCell(idx++, 1, "KM");
                if (modeloCorVeiculo) {
                    exporter.addStyledCell(idx++, 1, "MODELO");
                    exporter.addStyledCell(idx++, 1, "COR");
                }
                if (inicioFimServico) {
                    exporter.addStyledCell(idx++, 1, "INÍCIO SERVIÇO");
                    exporter.addStyledCell(idx++, 1, "FIM SERVIÇO");
                }
                if (habilitarObservacoes) exporter.addStyledCell(idx++, 1, "OBSERVAÇÕES");
                if (habilitarNomeCondutor) exporter.addStyledCell(idx++, 1, "CONDUTOR");

                // Row 1 now holds the column titles, so data rows start below it.
                linha = 1;
            }

            // Monta o PDF apenas quando permitido e quando o relatorio em planilha esta ativo
            if (!suppressPdf && habilitarPDF && exportSheet) {
                // The PDF gets a header, a title and an empty table here; rows are added inside
                // the loop and the table is placed in the document only after the loop.
                pdf = new PdfReport(activity);
                pdf.setFileName("Relatório", "", removeAccents(convenio), "");
                pdf.createPdfFile("Relatórios PDF", false);
                pdf.addHeader(false);
                pdf.addSeparator();
                pdf.addParagraph("Relatório do convênio " + convenio + " - Pagamentos em aberto", 1, pdf.headingFont);
                pdf.addSeparator();
                // The layout depends on the mileage setting, but addTableRow always receives the
                // mileage value either way.
                if (habilitarQuilometragem) pdf.buildTableWithMileage();
                else pdf.buildTableNoMileage();
            }

            // Sempre percorre os acessos para popular a lista
            Iterable<DataSnapshot> registros = snapshot.getChildren();
            // Every child is stored, counted and added to the total whatever the flags, so the
            // list, count and total describe all records.
            for (DataSnapshot registro : registros) {

                // The DTO is added to the list before it is normalized below; the list holds the
                // same object, so it ends up with the normalized exit string.
                CarDto acesso = registro.getValue(CarDto.class);
                ControleConveniosActivity.getAcessos(activity).add(acesso);

                // The entry date is parsed loosely and then reformatted, which yields clean day
                // and time parts whatever its stored form.
                Date dataEntrada = DateUtils.parseDateLoose(acesso.getDataEntrada());
                String horaEntradaD;
                // Exit strings longer than 22 characters are rewritten as "dd/MM/yyyy - HH:mm:ss"
                // (21 characters), the shape the substrings below rely on: characters 0 to 9 are
                // the date and those from index 13 are the time. Shorter strings are assumed to be
                // in that shape already.
                if (acesso.getDataSaida().length() > 22)
                    acesso.setDataSaida(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss",
                            DateUtils.parseDateLoose(acesso.getDataSaida())));
                horaEntradaD = DateUtils.formatDate("HH:mm:ss", dataEntrada);
                String horaSaidaD = acesso.getDataSaida().substring(13);
                String diaEntradaD = DateUtils.formatDate("dd/MM/yyyy", dataEntrada);
                String diaSaidaD = acesso.getDataSaida().substring(0, 10);

                // The exit is printed as the stored, possibly normalized, string rather than being
                // reformatted like the entry.
                ControleConveniosActivity.getRelatorio(activity).append("\n-----------------------------------------")
                        .append("\nPlaca:   ").append(acesso.getPlaca()).append("\nVeiculo: ").append(acesso.getTamanho())
                        .append("\nEntrada: ").append(diaEntradaD).append(" - ").append(horaEntradaD)
                        .append("\nSaida:   ").append(acesso.getDataSaida()).append("\nPermanencia: ")
                        .append(acesso.getPermanencia());

                // The start line appears only when the setting is on and a start exists, and an
                // end time is printed only after a start.
                if (inicioFimServico && acesso.getInicioServico()!=null && !acesso.getInicioServico().equals("")) {
                    ControleConveniosActivity.getRelatorio(activity).append("\nIni servico: ")
                            .append(acesso.getInicioServico());
                    if (acesso.getFimServico() != null && !acesso.getFimServico().equals(""))
                        ControleConveniosActivity.getRelatorio(activity).append("  Fim serv: ")
                                .append(acesso.getFimServico());
                }
                // The discount line appears only when it is positive, while the charged value is
                // always total minus discount; a total of 50 with a discount of 5 prints -5.00 and
                // 45.00, using the locale's decimal separator.
                if (acesso.getDesconto() > 0)
                    ControleConveniosActivity.getRelatorio(activity).append("\nDesconto: RS -")
                            .append(String.format(ControleConveniosActivity.getLocale(activity), "%.2f", acesso.getDesconto()));
                ControleConveniosActivity.getRelatorio(activity).append("\nValor cob: RS ")
                        .append(String.format(ControleConveniosActivity.getLocale(activity), "%.2f",
                                (acesso.getValorTotal()-acesso.getDesconto())));
                ControleConveniosActivity.getRelatorio(activity).append("\nServico(s): ")
                        .append(removeAccents(acesso.getServicos()));

                // Products are listed only when present and non-empty.
                if (acesso.getProdutosSelecionados() != null && !acesso.getProdutosSelecionados().isEmpty())
                    ControleConveniosActivity.getRelatorio(activity).append("\nProduto(s): ").append(removeAccents(acesso.getProdutosSelecionados()));

                // Employee lines and the PDF row are written only when both entry and exit
                // employees are set; records without them are still counted, totaled and written
                // to the workbook.
                if (acesso.getFuncionarioEntrada() != null && acesso.getFuncionarioSaida() != null) {
                    // When the same employee handled entry and exit, one combined line replaces
                    // the two separate ones.
                    if (acesso.getFuncionarioEntrada().equals(acesso.getFuncionarioSaida())) {
                        ControleConveniosActivity.getRelatorio(activity).append("\nFunc Ent/Sai: ")
                                .append(removeAccents(acesso.getFuncionarioEntrada()));
                        if (informarFuncionario) {
                            // A null service employee prints an empty label and leaves the DTO
                            // null, so the PDF row and workbook cell later receive null.
                            if (acesso.getFuncionarioServico()==null)
                                ControleConveniosActivity.getRelatorio(activity).append("\nFunc Servico: ");
                            else
                                ControleConveniosActivity.getRelatorio(activity).append("\nFunc Servico: ")
                                    .append(removeAccents(acesso.getFuncionarioServico()));
                        }
                    }
                    else {
                        ControleConveniosActivity.getRelatorio(activity).append("\nFunc Ent: ")
                                .append(removeAccents(acesso.getFuncionarioEntrada())).append("\nFunc Sai: ")
                                .append(removeAccents(acesso.getFuncionarioSaida()));
                        if (informarFuncionario) {
                            // Unlike the branch above, this stores "" in the DTO, so the later PDF
                            // row and workbook cell get an empty string rather than null.
                            if (acesso.getFuncionarioServico()==null) acesso.setFuncionarioServico("");
                            ControleConveniosActivity.getRelatorio(activity).append("\nFunc Servico: ")
                                .append(removeAccents(acesso.getFuncionarioServico()));
                        }
                    }

                    // Linha no PDF
                    if (!suppressPdf && habilitarPDF && exportSheet) {
                        // Tokens of the form <<digits.digits>> are stripped from the services text
                        // for the PDF, so "Lavagem<<30.00>>" becomes "Lavagem"; products, when not
                        // null, are appended after " / ".
                        String prods = acesso.getProdutosSelecionados();
                        if (prods == null)
                            pdf.addTableRow(acesso.getPlaca(), diaEntradaD + " - " + horaEntradaD,
                                    acesso.getDataSaida(), acesso.getFuncionarioEntrada(), acesso.getFuncionarioSaida(),
                                    acesso.getFuncionarioServico(),
                                    acesso.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""), acesso.getModelo(),
                                    acesso.getQuilometragem(),
                                    String.format(ControleConveniosActivity.getLocale(activity), "%.2f", acesso.getDesconto()),
                                    String.format(ControleConveniosActivity.getLocale(activity), "%.2f",
                                            (acesso.getValorTotal()-acesso.getDesconto()))
                                    );
                        else
                            pdf.addTableRow(acesso.getPlaca(), diaEntradaD + " - " + horaEntradaD,
                                    acesso.getDataSaida(), acesso.getFuncionarioEntrada(), acesso.getFuncionarioSaida(),
                                    acesso.getFuncionarioServico(),
                                    acesso.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "") + " / " + prods,
                                    acesso.getModelo(), acesso.getQuilometragem(),
                                    String.format(ControleConveniosActivity.getLocale(activity), "%.2f", acesso.getDesconto()),
                                    String.format(ControleConveniosActivity.getLocale(activity), "%.2f",
                                            (acesso.getValorTotal()-acesso.getDesconto()))
                            );
                    }

                }

                // Runs for every record, including those that skipped the employee block above.
                ControleConveniosActivity.incrementarQuantidadePendentes(activity);
                // Accumulates the charged value per record: totals of 50 and 30 with a 5 discount
                // on the first give 75.
                ControleConveniosActivity.setValorTotal(activity, ControleConveniosActivity.getValorTotal(activity) + acesso.getValorTotal() - acesso.getDesconto());

                if (exportSheet) {
                    // Uma linha por registro
                    linha++;
                    // Cell order follows the header built before the loop; services go to the
                    // workbook as stored, without the token stripping done for the PDF.
                    exporter.addTextCell(0, linha, acesso.getPlaca());
                    exporter.addTextCell(1, linha, acesso.getServicos());
                    int colunaAtual = 2;
                    if (dataLoaded)
                        exporter.addTextCell(colunaAtual++, linha, acesso.getProdutosSelecionados());
                    exporter.addTextCell(colunaAtual++, linha, diaEntradaD);
                    exporter.addTextCell(colunaAtual++, linha, horaEntradaD);
                    exporter.addTextCell(colunaAtual++, linha, diaSaidaD);
                    exporter.addTextCell(colunaAtual++, linha, horaSaidaD);
                    // A permanence of "00:00:00" is what marks a record as cancelled in the next
                    // step.
                    exporter.addTextCell(colunaAtual++, linha, acesso.getPermanencia());
                    // A coluna CANCELADO sempre ocupa uma posicao, mesmo vazia
                    if (acesso.getPermanencia().equals("00:00:00")) exporter.addTextCell(colunaAtual, linha, "SIM");
                    colunaAtual++;
                    // Discount and charged value use the activity's locale, matching the text
                    // report and the PDF.
                    exporter.addTextCell(colunaAtual++, linha, String.format(ControleConveniosActivity.getLocale(activity), "%.2f", acesso.getDesconto()));
                    exporter.addTextCell(colunaAtual++, linha, String.format(ControleConveniosActivity.getLocale(activity), "%.2f", (acesso.getValorTotal() - acesso.getDesconto())));
                    exporter.addTextCell(colunaAtual++, linha, acesso.getFuncionarioEntrada());
                    exporter.addTextCell(colunaAtual++, linha, acesso.getFuncionarioSaida());
                    if (informarFuncionario) exporter.addTextCell(colunaAtual++, linha, acesso.getFuncionarioServico());
                    if (habilitarQuilometragem) {
                        // A null mileage becomes an empty cell, and the column index still
                        // advances.
                        if(acesso.getQuilometragem()==null)
                            exporter.addTextCell(colunaAtual++, linha, "");
                        else
                            exporter.addTextCell(colunaAtual++, linha, acesso.getQuilometragem());
                    }
                    // Modelo and cor come before the service times, matching the header order;
                    // both branches write the times in the same place so the columns stay aligned
                    // whatever modeloCorVeiculo is.
                    if (modeloCorVeiculo) {
                        exporter.addTextCell(colunaAtual++, linha, acesso.getModelo());
                        exporter.addTextCell(colunaAtual++, linha, acesso.getCor());
                        if (inicioFimServico) {
                            exporter.addTextCell(colunaAtual++, linha, acesso.getInicioServico());
                            exporter.addTextCell(colunaAtual++, linha, acesso.getFimServico());
                        }
                    }
                    else {
                        if (inicioFimServico) {
                            exporter.addTextCell(colunaAtual++, linha, acesso.getInicioServico());
                            exporter.addTextCell(colunaAtual++, linha, acesso.getFimServico());
                        }
                    }
                    // Observations and driver come last, in the same order as their header
                    // columns.
                    if (habilitarObservacoes) exporter.addTextCell(colunaAtual++, linha, acesso.getObservacoes());
                    if (habilitarNomeCondutor) exporter.addTextCell(colunaAtual++, linha, acesso.getNomeCondutor());
                }

            }

            // The on-screen label shows the sum of charged values, total minus discount,
            // accumulated over all records.
            ControleConveniosActivity.getValorText(activity).setText("R$ " + String.format(ControleConveniosActivity.getLocale(activity), "%.2f",
                    ControleConveniosActivity.getValorTotal(activity)));

            // The text footer closes the report with the record count and the total already shown
            // in the label.
            ControleConveniosActivity.getRelatorio(activity).append("\n\n=============================").append("\nQtd de carros: ")
                    .append(ControleConveniosActivity.getQuantidadePendentes(activity)).append("\nTotal: RS ")
                    .append(String.format(ControleConveniosActivity.getLocale(activity), "%.2f",
                            ControleConveniosActivity.getValorTotal(activity))).append("\n=============================").append("\n\n\n\n");

            if (exportSheet) {
                // Exibe resumo no final
                linha += 2;
                exporter.addStyledCell(0, linha, "Qtd de carros");
                exporter.addTextCell(1, linha, ControleConveniosActivity.getQuantidadePendentes(activity) + "");
                linha++;
                exporter.addStyledCell(0, linha, "Total (R$)");
                exporter.addTextCell(1, linha, String.format(ControleConveniosActivity.getLocale(activity), "%.2f", ControleConveniosActivity.getValorTotal(activity)));

                // The loop runs once, for sheet 0, the only sheet created, and sizes every column
                // that sheet reports.
                for (int planilha = 0; planilha <= 0; planilha++) {
                    exporter.selectSheet(planilha);
                    exporter.autoSizeColumns(exporter.getSheet().getColumns());
                }

                // Saved only after all header, data and summary cells are written.
                exporter.save();
            }

            // The table filled in the loop is placed into the document only now, followed by the
            // totals and a footer; finish runs before sharing, so the shared file is complete.
            if (!suppressPdf && habilitarPDF && exportSheet) {
                pdf.addSpacer();
                pdf.addTable();
                pdf.addSeparator();
                pdf.addLabelValue("Quantidade de veículos atendidos", pdf.highlightFont,
                        "" + ControleConveniosActivity.getQuantidadePendentes(activity), pdf.bodyFont);
                pdf.addSeparator();
                pdf.addLabelValue("Total", pdf.highlightFont,
                        "R$ " + String.format(ControleConveniosActivity.getLocale(activity), "%.2f", ControleConveniosActivity.getValorTotal(activity)), pdf.bodyFont);
                pdf.addSeparator();
                // The footer timestamp comes from the Date captured at the start, so it matches
                // the file name and header.
                pdf.addParagraph(DateUtils.formatDate("dd-MM-yyyy - HH:mm:ss", data), 1, pdf.footerFont);
                pdf.addParagraph("Obrigado!", 1, pdf.footerFont);
                pdf.finish(true);
                pdf.sharePdf();
            }

            // Ao final, dispara a impressao (ou abre o dialogo de pagamento quando suppressPdf esta ativo)
            if (suppressPdf) {
                ControleConveniosActivity.mostrarDialogoConfirmarPagamento(activity);
            }
            else
                ControleConveniosActivity.exibirRelatorio(activity, ControleConveniosActivity.getRelatorio(activity).toString());


        } catch (DocumentException | IOException e) {
            // A PDF or IO failure is only printed: the remaining steps, including the final dialog
            // or report display, are skipped, while the activity's state has already been reset
            // and partly refilled.
            e.printStackTrace();
        }

    }

    /**
     * A cancelled read does nothing, leaving the activity's previous report state as it was.
     */
    @Override
    public void onCancelled(DatabaseError error) {
    }
}

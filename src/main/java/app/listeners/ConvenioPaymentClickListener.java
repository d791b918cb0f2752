/*
 * Settles every pending charge of the selected agreement in one pass. It first rejects the click
 * when the name label still shows its placeholder, then resets the form and, when PDFs are
 * enabled, opens a receipt document. Each CarDto in activity.acessos is marked paid, added as a
 * PDF row, summed into the total and written out: twice through BancoDados, once under the history
 * node and once as a CashRecord under caixa/year/month. After the loop the PDF is closed and
 * shared, the session charge is cleared, a Bluetooth receipt is printed if configured, and the
 * list listener is re-attached when a search was active. A DocumentException or IOException from
 * the PDF steps ends the method with an error toast.
 */
package app.listeners;

import com.google.firebase.database.DatabaseReference;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.lowagie.text.DocumentException;

import app.carwash.AppState;
import app.carwash.BluetoothPrinter;
import app.carwash.HistoryKeys;
import app.carwash.PdfReport;
import app.carwash.ReceiptPrinter;
import app.database.BancoDados;
import app.dto.CarDto;
import app.firebase.DatabaseRoot;
import app.parking.model.Car;
import app.parking.model.CashRecord;
import app.settings.AppSettings;
import app.settings.DateUtils;

import com.mellatra.meulavajato.activity.ControleConveniosActivity;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

public final class ConvenioPaymentClickListener implements DialogInterface.OnClickListener {
    public final ControleConveniosActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The label showing its placeholder text means no agreement has been picked, so nothing
        // else runs.
        if (TextComparator.textMatches(this.activity.nomeConvenioText, "Nome conv\u00eanio"))
            Toast.makeText(this.activity, "Selecione o convênio", Toast.LENGTH_SHORT).show();
        else
            try {
                // The name is read before the next lines overwrite the label with its placeholder;
                // the PDF file name and title need it.
                String nomeConvenio = this.activity.nomeConvenioText.getText().toString();
                this.activity.nomeConvenioText.setText("Nome convênio");
                this.activity.contatoText.setText("Contato");
                this.activity.telefoneText.setText("Celular");
                this.activity.valorText.setText("R$");
                this.activity.dataCriacaoText.setText("");
                // Disables the actions that belong to the selection that was just cleared.
                this.activity.pagamentoButton.setEnabled(false);
                this.activity.pagamentoPorCarroButton.setEnabled(false);
                this.activity.limparPagamentoButton.setEnabled(false);
                this.activity.relatorioButton.setEnabled(false);
                this.activity.formaPgtoGroup.setVisibility(View.INVISIBLE);
                this.activity.opcoesPagamentoSpinner.setVisibility(View.INVISIBLE);
                // One timestamp feeds the receipt date and hour, the fallback exit date and the
                // cash record year and month, so they all agree.
                Date agora = new Date();
                String data = DateUtils.formatDate("dd-MM-yyyy", agora);
                String hora = DateUtils.formatDate("HH:mm:ss", agora);
                // Stays null when PDFs are disabled; every later use sits behind the same
                // AppSettings.habilitarPDF check.
                PdfReport report = null;
                if (AppSettings.habilitarPDF) {
                    report = new PdfReport(this.activity);
                    // Accents are stripped from the agreement name before it goes into the file
                    // name.
                    report.setFileName("Pagamento", "", ReceiptPrinter.removeAccents(nomeConvenio), "Comprovante");
                    report.createPdfFile("Comprovantes", false);
                    report.addHeader(false);
                    report.addSeparator();
                    report.addParagraph("Comprovante de pagamento - " + nomeConvenio, 1, report.headingFont);
                    report.addSeparator();
                    if (AppSettings.habilitarQuilometragem)
                        report.buildTableWithMileage();
                    else
                        report.buildTableNoMileage();
                }
                ControleConveniosActivity conveniosActivity = this.activity;
                // A fresh BancoDados is kept on the activity; the loop below saves each charge
                // through it.
                conveniosActivity.cobrancaDataService = new BancoDados();
                // Each paid car is later written under this node at plate, then dataOrdenacao.
                DatabaseReference historicoRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child(HistoryKeys.carHistoryKey);
                // The payment method is read from the spinner only when other methods are enabled;
                // otherwise formaPagamento keeps whatever the activity already holds.
                if (AppSettings.habilitarOutrasFormasPagamento) {
                    conveniosActivity.formaPagamento = conveniosActivity.opcoesPagamentoSpinner.getSelectedItem().toString();
                    ControleConveniosActivity selected = this.activity;
                    // The label "Em espécie" is stored as "Dinheiro", so saved records use a
                    // single name for cash.
                    if (selected.formaPagamento.equals("Em espécie")) {
                        selected.formaPagamento = "Dinheiro";
                    }
                }
                DatabaseReference caixaRef = DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("caixa");
                int quantidade = 0;
                double total = 0.0;
                final ControleConveniosActivity owner = this.activity;
                Iterator<CarDto> acessos = owner.acessos.iterator();
                for (; acessos.hasNext(); ) {
                    final CarDto acesso = acessos.next();
                    // The whole charge counts as received: valorRecebido is set to valorTotal
                    // before the PDF row and the total use it.
                    acesso.setFormaPagamento(this.activity.formaPagamento);
                    acesso.setValorRecebido(acesso.getValorTotal());
                    acesso.setFuncionarioSaida(AppState.userEmail);
                    acesso.setIdFuncionarioServico(acesso.getIdFuncionarioServico());
                    // The exit date falls back to now. A stored string longer than 22 characters
                    // goes to the loose parser; anything shorter is read with "dd/MM/yyyy -
                    // HH:mm:ss", whose formatted output is 21 characters long.
                    Date dataSaida = agora;
                    if (acesso.getDataSaida() != null) {
                        if (acesso.getDataSaida().length() > 22)
                            dataSaida = DateUtils.parseDateLoose(acesso.getDataSaida());
                        else
                            dataSaida = DateUtils.parseDateWithPattern("dd/MM/yyyy - HH:mm:ss", acesso.getDataSaida());
                    }
                    if (AppSettings.habilitarPDF) {
                        // The entry date is parsed loosely and then reformatted, so the column
                        // always shows the same pattern.
                        Date dataEntrada = DateUtils.parseDateLoose(acesso.getDataEntrada());
                        String produtos = acesso.getProdutosSelecionados();
                        if (produtos == null) {
                            // The regex removes markers such as "<<25.00>>" from the services
                            // text, so "Lavagem<<25.00>>" prints as "Lavagem". The last column
                            // shows received minus discount.
                            report.addTableRow(acesso.getPlaca(),
                                    DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataEntrada), acesso.getDataSaida(),
                                    acesso.getFuncionarioEntrada(), acesso.getFuncionarioSaida(), acesso.getFuncionarioServico(),
                                    acesso.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", ""),
                                    acesso.getModelo(), acesso.getQuilometragem(), String.format(this.activity.locale, "%.2f",
                                    acesso.getDesconto()), String.format(this.activity.locale,
                                    "%.2f", acesso.getValorRecebido() - acesso.getDesconto()));
                        } else {
                            // Same row as above, except that selected products are appended to the
                            // services text after " / ".
                            report.addTableRow(acesso.getPlaca(),
                                    DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataEntrada), acesso.getDataSaida(),
                                    acesso.getFuncionarioEntrada(), acesso.getFuncionarioSaida(), acesso.getFuncionarioServico(),
                                    acesso.getServicos().replaceAll("<<[0-9]+[.][0-9]+>>", "") + " / " + produtos,
                                    acesso.getModelo(), acesso.getQuilometragem(), String.format(this.activity.locale, "%.2f", acesso.getDesconto()),
                                    String.format(this.activity.locale, "%.2f", acesso.getValorRecebido() - acesso.getDesconto()));
                        }
                    }
                    total = total + acesso.getValorRecebido() - acesso.getDesconto();
                    quantidade += 1;
                    // yyyyMMddHHmmss sorts as text in time order, and it becomes the child key of
                    // the history entry written below.
                    acesso.setDataOrdenacao(DateUtils.formatDate("yyyyMMddHHmmss", dataSaida));
                    acesso.setDataSaida(DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataSaida));
                    // The stored amount is recomputed from services plus products minus discount,
                    // replacing the valorTotal-based value that the PDF used.
                    acesso.setValorRecebido(acesso.getValorEmServicos() + acesso.getValorEmProdutos() - acesso.getDesconto());
                    // The charge is saved twice: as the CarDto (with false) and, on the next
                    // lines, as the converted Car.
                    this.activity.cobrancaDataService.salvarSaida(acesso, false);
                    final Car car = owner.converterCobranca(acesso);
                    this.activity.cobrancaDataService.salvarSaida(car);
                    // Service history is cleared only after salvarSaida has received the full Car,
                    // so only the history-node copy is written without it.
                    car.setHistoricoServicos(null);
                    historicoRef.child(car.getPlaca()).child(car.getDataOrdenacao()).setValue(car);
                    // The cash record is filed under the year and month of the payment time, not
                    // of the car's exit date.
                    CashRecord registro = new CashRecord(car, DateUtils.formatDate("yyyy", agora),
                            DateUtils.formatDate("MM", agora));
                    caixaRef.child(registro.getAno()).child(registro.getMes()).child(registro.getId()).setValue(registro);
                }
                String dataComprovante = data;
                String horaComprovante = hora;
                if (AppSettings.habilitarPDF) {
                    report.addSpacer();
                    report.addTable();
                    report.addSeparator();
                    report.addLabelValue("Quantidade de veículos atendidos", report.highlightFont, "" + quantidade, report.bodyFont);
                    report.addSeparator();
                    report.addLabelValue("Total", report.highlightFont, "R$ " + String.format(this.activity.locale, "%.2f", total), report.bodyFont);
                    report.addSeparator();
                    report.addParagraph(dataComprovante + " - " + horaComprovante, 1, report.footerFont);
                    report.addParagraph("Obrigado!", 1, report.footerFont);
                    // The document has to be finished before it is shared.
                    report.finish(false);
                    report.sharePdf();
                }
                // Clears the session's pending charges for the selected agreement, looked up by
                // name.
                this.activity.conveniosSessao.limparCobranca(this.activity.convenioSelecionado.getNome());
                Toast.makeText(this.activity, "Pagamento efetuado", Toast.LENGTH_SHORT).show();
                if (AppSettings.configurouImpressora) {
                    // Printing errors are caught here, so a print failure never reaches the outer
                    // handlers and never shows the "not concluded" message for a payment already
                    // recorded.
                    try {
                        if (!BluetoothPrinter.isConnected())
                            BluetoothPrinter.connectPrinter();
                        Toast.makeText(this.activity, "Pagamento efetuado", Toast.LENGTH_SHORT).show();
                        Toast.makeText(this.activity, "Imprimindo comprovante...", Toast.LENGTH_SHORT).show();
                        ReceiptPrinter.printPaymentReceipt(this.activity.convenioSelecionado,
                                this.activity.valorTotal, dataComprovante, horaComprovante, this.activity.formaPagamento);
                        if (AppSettings.segundaViaReciboSaida)
                            this.activity.mostrarDialogoSegundaVia(dataComprovante, horaComprovante, this.activity.formaPagamento);
                        this.activity.imprimirRelatorio(this.activity.relatorio.toString());
                    } catch (Exception printError) {
                        printError.printStackTrace();
                    }
                }
                // When a search filter was typed, it is cleared and the list listener is attached
                // again so the full agreement list reloads.
                if (!this.activity.procurarEditText.getText().toString().isEmpty()) {
                    this.activity.procurarEditText.setText("");
                    this.activity.convenioQuery.addValueEventListener(this.activity.convenioListListener);
                }
            } catch (DocumentException reportError) {
                reportError.printStackTrace();
                Toast.makeText(this.activity, "Erro ao gerar comprovante. Pagamento não concluído", Toast.LENGTH_LONG).show();
            } catch (IOException ioError) {
                ioError.printStackTrace();
                Toast.makeText(this.activity, "Erro ao gerar comprovante. Pagamento não concluído", Toast.LENGTH_LONG).show();
            }
    }

    public ConvenioPaymentClickListener(ControleConveniosActivity activity) {
        this.activity = activity;
    }
}

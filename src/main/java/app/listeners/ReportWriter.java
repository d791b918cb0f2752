/*
 * Builds a period report from Firebase snapshots, one day's records per call to onDataChange. Each
 * record is filtered by the agreement selected on the activity, then added to counters, totals,
 * commission entries and payment sums. All of that state lives on the RelatorioActivity passed in,
 * not on this listener. Each day with a kept record adds one line to the activity's report text
 * and, when the period spreadsheet switch is on, one row on the first sheet. Only the call whose
 * date equals referenceDate writes the summary of services, employees, sales, payment methods and
 * profit, saves and shares the spreadsheet, shows the text, can print it over Bluetooth and resets
 * the filters. Days delivered after that call are not part of the summary already written.
 */
package app.listeners;

import com.mellatra.meulavajato.activity.RelatorioActivity;

import app.carwash.BluetoothPrinter;
import app.carwash.CommissionEmployee;
import app.carwash.ProductCounter;
import app.carwash.ReceiptPrinter;
import app.carwash.ServiceCounter;
import app.dto.CarDto;
import app.settings.AppSettings;
import app.settings.DateUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import app.text.TextJoiner;
import app.formatting.ReportRows;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds no running totals itself. Everything it computes is written through RelatorioActivity's
 * static accessors, so any number of these listeners can feed the same report.
 */
public final class ReportWriter implements ValueEventListener {
    /**
     * The activity that owns the text buffer relatorioTexto, the spreadsheet, the switches,
     * spinners and every counter and total this listener reads or changes.
     */
    public final RelatorioActivity reportActivity;
    /**
     * Day read by this listener. It is written to the sheet as-is, reformatted for the text line,
     * and parsed as day/month/year after its hyphens are replaced by slashes, so it is expected to
     * use hyphens as separators.
     */
    public final String date;
    /**
     * Compared with date by String.equals, so both must be written in the same form for the
     * summary to run. A single character of difference means no summary is written.
     */
    public final String referenceDate;

    /**
     * Runs in two phases. First it folds every kept record of the snapshot into the activity's
     * state and emits the day line. Then, only for the reference date, it writes the whole period
     * summary to the text and, if enabled, to the spreadsheet. The summary reads totals built by
     * all calls that ran before it, including this one.
     */
    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        // Becomes true after the first record that passes both filters. A day whose records are
        // all filtered out writes no text line and no sheet row, and adds nothing to the
        // accumulated or period totals.
        boolean foundRecord = false;
        // Sum of getValorRecebido over the kept records of this day only. For example, kept
        // records of 30.00 and 45.50 give 75.50, and that value goes to the day line and to two
        // activity totals.
        double recordTotal = 0.0;

        // Each child is one stored record, mapped onto CarDto by Firebase's getValue.
        for (final DataSnapshot daySnapshot : snapshot.getChildren()) {
            final CarDto record = daySnapshot.getValue(CarDto.class);
            // A null agreement becomes an empty string, so the equals comparison below can run
            // without a separate null check.
            final String insurer = record.getConvenio() == null ? "" : record.getConvenio();

            // Only records of the selected agreement; empty visits count only if something was received
            if (!insurer.equals(RelatorioActivity.getConvenioSemanal(reportActivity))) continue;
            // The stay string must match exactly and the received value must be exactly 0.0 for
            // the record to be dropped. A record with "00:00:00" but 10.00 received is kept, and
            // so is one with any other stay and 0.0 received.
            if (record.getPermanencia().equals("00:00:00")
                    && record.getValorRecebido() == 0.0) continue;

            // Only the received amount feeds the day total. Costs go to their own activity totals
            // below and are not subtracted here.
            recordTotal += record.getValorRecebido();
            // Every kept record counts as one entry, whether or not it sold products. This count
            // is the divisor of the average ticket and is shown as total accesses.
            RelatorioActivity.incrementContadorEntradas(reportActivity);
            // Product and service costs are summed across all days on the activity. In the summary
            // they are subtracted to get profit and then added back for the Total line.
            RelatorioActivity.addTotalCustoProdutos(reportActivity,
                            record.getCustoEmProdutos());
            RelatorioActivity.addTotalCustoServicos(reportActivity, record.getCustoEmServicos());

            // Only records that list selected products count as sales. contarItens updates the
            // product counters held in the report cache. The sales counter rises by one per
            // record, however many products that record lists.
            if (record.getProdutosSelecionados() != null
                    && !record.getProdutosSelecionados().isEmpty()) {
                RelatorioActivity.contarItens(reportActivity,
                                record.getProdutosSelecionados(),
                                RelatorioActivity.getCacheRelatorio(reportActivity));
                RelatorioActivity.incrementContadorRegistros(reportActivity);
            }

            // The service counters come from getNomesPosicoes and are shared across all days of
            // the report. They are cleared only at the end of the summary.
            for (final ServiceCounter service
                    : RelatorioActivity.getNomesPosicoes(reportActivity)) {
                // A counter is increased only when this contains check and contemItem both
                // succeed. It rises by exactly one per record, even if the service name appears
                // several times in that record.
                final boolean actualEquality = record.getServicos().contains(service.getName());

                if (actualEquality
                        && RelatorioActivity.contemItem(reportActivity,
                                service.getName(),
                                record.getServicos())) {
                    service.setQuantity(service.getQuantity() + 1);
                }
            }

            // Commissions are tracked only when AppSettings.informarFuncionario is on and the
            // record names a non-empty employee. Records without an employee still count in every
            // other total.
            if (AppSettings.informarFuncionario
                    && record.getFuncionarioServico() != null
                    && record.getFuncionarioServico() != null
                    && !record.getFuncionarioServico().equals("")) {
                // Looks the employee up by both name and id in the activity's commission list. A
                // result of -1 means no entry yet, and any other value is the index of the entry
                // to update.
                final int employeeIndex = RelatorioActivity.buscarIndiceComissao(reportActivity,
                        record.getFuncionarioServico(), record.getIdFuncionarioServico());

                if (employeeIndex == -1) {
                    // First record for this employee: one service counted, commission type and
                    // rate set through their no-argument setters, and the clamped services value
                    // stored as the starting base.
                    final CommissionEmployee commissionedEmployee =
                            new CommissionEmployee(record.getFuncionarioServico());

                    commissionedEmployee.setServiceCount(1);
                    commissionedEmployee.setCommissionType();
                    commissionedEmployee.setCommissionRate();
                    // The base is the services value minus the discount, floored at zero. With
                    // services 50.00 and discount 60.00 the difference is -10.00, which becomes 0,
                    // so a large discount never lowers an employee's base.
                    double serviceTotal = (record.getValorEmServicos() - record.getDesconto());

                    if (serviceTotal < 0) serviceTotal = 0;

                    commissionedEmployee.setAccumulatedValue(serviceTotal);
                    RelatorioActivity.getListaComissoes(reportActivity).add(commissionedEmployee);
                } else {
                    // Existing employee: the service count goes up by one and the clamped value is
                    // added. With a base of 80.00 and a record of 50.00 less a 5.00 discount, the
                    // base becomes 125.00.
                    RelatorioActivity.getListaComissoes(reportActivity).get(employeeIndex)
                                    .setServiceCount(RelatorioActivity
                                            .getListaComissoes(reportActivity)
                                            .get(employeeIndex).getServiceCount() + 1);

                    double serviceTotal = (record.getValorEmServicos() - record.getDesconto());

                    if (serviceTotal < 0) serviceTotal = 0;

                    RelatorioActivity.getListaComissoes(reportActivity).get(employeeIndex)
                            .setAccumulatedValue(RelatorioActivity.getListaComissoes(reportActivity)
                                    .get(employeeIndex)
                                    .getAccumulatedValue() + serviceTotal);
                }
            }

            // Both calls take the whole record. somarFormaPagamento feeds the per-payment-method
            // totals that the summary prints, so it must run for every kept record before the
            // reference day's summary.
            RelatorioActivity.adicionarLinhaHistorico(reportActivity, record);
            RelatorioActivity.somarFormaPagamento(reportActivity, record);
            // Set after every update for the record has been applied, so the day line below only
            // appears once real data was folded in.
            foundRecord = true;
        }

        if (foundRecord) {
            // The same day total goes into two totals. The accumulated total is the numerator of
            // the average ticket. The period total later becomes profit after commissions and
            // costs are subtracted.
            RelatorioActivity.addTotalAcumulado(reportActivity, recordTotal);

            final String dataDMA = date;
            // dateDMY comes from DateUtils.reformatDate. dateMDY holds whatever
            // DateUtils.weekdayName returns for the parsed date, and that value is what the text
            // and sheet show next to the date.
            final String dateDMY = DateUtils.reformatDate(dataDMA);
            final String dateMDY = DateUtils.weekdayName(DateUtils.parseDateDmy(dataDMA.replaceAll("-", "/")));

            RelatorioActivity.addTotalPeriodo(reportActivity, recordTotal);
            // Text form of a day line: the reformatted date, a dash, the weekday string with
            // accents removed, then the total with two decimals in the activity's locale, for
            // example 75.50 with that locale's decimal separator.
            reportActivity.relatorioTexto
                    .append("\n")
                    .append(dateDMY)
                    .append(" - ").append(ReceiptPrinter.removeAccents(dateMDY))
                    .append(": R$ ")
                    .append(String.format(RelatorioActivity.getLocale(reportActivity),
                            "%.2f", recordTotal));

            // Sheet form of the same day on the first sheet: column 0 holds the date as stored,
            // column 1 the weekday with accents kept, and column 2 the formatted total.
            if (RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).isChecked()) {
                RelatorioActivity.getPlanilha(reportActivity).selectSheet(0);
                // The row index is advanced before writing, so each day lands on the row after the
                // last one written, wherever earlier days left the pointer.
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                RelatorioActivity.getPlanilha(reportActivity)
                        .addTextCell(0, RelatorioActivity.getLinhaAtual(reportActivity), dataDMA);
                RelatorioActivity.getPlanilha(reportActivity)
                        .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity), dateMDY);
                RelatorioActivity.getPlanilha(reportActivity).addTextCell(2,
                        RelatorioActivity.getLinhaAtual(reportActivity),
                        String.format(RelatorioActivity.getLocale(reportActivity),
                                "%.2f", recordTotal));
            }
        }

        // The summary is written once, when the last day of the period has been read
        if (date.equals(referenceDate)) {
            // Commissions are computed once, after every day has added to the employee list. Their
            // sum is stored as valorPeriodo. That value is subtracted from profit and printed as
            // the commissions total further down.
            if (AppSettings.informarFuncionario) {
                RelatorioActivity.calcularComissoes(reportActivity);

                RelatorioActivity.setValorPeriodo(reportActivity,
                        RelatorioActivity.somarComissoes(reportActivity));
            }

            // Opens the services block on the first sheet: two rows are skipped with
            // ReportRows.skipRows, the block title is written, and a header row follows on the
            // next line.
            if (RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).isChecked()) {
                RelatorioActivity.getPlanilha(reportActivity).selectSheet(0);
                ReportRows.skipRows(reportActivity, 2, reportActivity);
                RelatorioActivity.getPlanilha(reportActivity)
                        .addStyledCell(0, RelatorioActivity.getLinhaAtual(reportActivity),
                                "Serviços realizados");
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                RelatorioActivity.getPlanilha(reportActivity)
                        .addStyledCell(0, RelatorioActivity.getLinhaAtual(reportActivity),
                                "SERVIÇO");
                RelatorioActivity.getPlanilha(reportActivity)
                        .addStyledCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                "QUANTIDADE");
            }

            // Starts the services section of the text report. The counters listed below are the
            // same objects updated for every day.
            TextJoiner.join(reportActivity.relatorioTexto, "\n",
                    "\n********  Servicos  *********", "\n-----------------------------");

            final ArrayList<ServiceCounter>
                    names = RelatorioActivity.getNomesPosicoes(reportActivity);

            for (final ServiceCounter service : names) {
                // Services never matched during the period are left out of both the text and the
                // sheet.
                if (service.getQuantity() <= 0) continue;

                // The text gets the service name with accents removed, while the sheet below gets
                // the name unchanged.
                reportActivity.relatorioTexto
                        .append("\n>> ").append(ReceiptPrinter.removeAccents(service.getName()))
                        .append("\nQuantidade: ").append(service.getQuantity());

                if (RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).isChecked()) {
                    RelatorioActivity.getPlanilha(reportActivity)
                            .selectSheet(0);
                    RelatorioActivity.proximoLinhaAtual(reportActivity);
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addTextCell(0, RelatorioActivity.getLinhaAtual(reportActivity),
                                    service.getName());
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                    "" + service.getQuantity());
                }
            }

            // The service cost line appears only when the period's total service cost is above
            // zero. In the sheet it takes one row with a label and the formatted value.
            if (RelatorioActivity.getTotalCustoServicos(reportActivity) > 0) {
                reportActivity.relatorioTexto
                        .append("\n\n>> Custo servicos: RS ").append(String.format(
                                RelatorioActivity.getLocale(reportActivity),
                                "%.2f", RelatorioActivity.getTotalCustoServicos(reportActivity)));

                if (RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).isChecked()) {
                    RelatorioActivity.getPlanilha(reportActivity)
                            .selectSheet(0);
                    RelatorioActivity.proximoLinhaAtual(reportActivity);
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addTextCell(0, RelatorioActivity
                                    .getLinhaAtual(reportActivity), "Custo serviços R$");
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                    String.format(RelatorioActivity.getLocale(reportActivity),
                                            "%.2f", RelatorioActivity.getTotalCustoServicos(reportActivity)));
                }
            }

            // The employees section appears only when employee tracking is on. With the sheet
            // switch on, it goes to a new sheet instead of the first one.
            if (AppSettings.informarFuncionario) {
                TextJoiner.join(reportActivity.relatorioTexto, "\n",
                        "\n*******  Funcionarios  ********", "\n-----------------------------");

                if (RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).isChecked()) {
                    // On the new sheet, contadorDias is reused as the row index. It is reset to 0
                    // for the title, moved to 2 for the header, and incremented before each
                    // employee, so the first employee lands on row 3.
                    RelatorioActivity.setContadorDias(reportActivity, 0);
                    // proximoNumeroAba moves the sheet counter on. getContadorDiasAba is the index
                    // passed to createSheet and also the last index visited by the column autosize
                    // loop at the end.
                    RelatorioActivity.proximoNumeroAba(reportActivity);
                    RelatorioActivity.getPlanilha(reportActivity)
                            .createSheet("Funcionários",
                                    RelatorioActivity.getContadorDiasAba(reportActivity));
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addStyledCell(0, RelatorioActivity.getContadorDias(reportActivity),
                                    "Funcionários");
                    RelatorioActivity.setContadorDias(reportActivity,
                            RelatorioActivity.getContadorDias(reportActivity) + 2);
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addStyledCell(0, RelatorioActivity.getContadorDias(reportActivity),
                                    "FUNCIONÁRIO");
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addStyledCell(1, RelatorioActivity.getContadorDias(reportActivity),
                                    "QUANTIDADE SERVIÇOS");
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addStyledCell(2, RelatorioActivity.getContadorDias(reportActivity),
                                    "COMISSÃO");
                }

                // Lists every employee collected over the period, in list order, with the amount
                // from getAmountToReceive read after calcularComissoes ran above.
                for (final CommissionEmployee employee
                        : RelatorioActivity.getListaComissoes(reportActivity)) {

                    reportActivity.relatorioTexto
                            .append("\n\n >> ").append(ReceiptPrinter.removeAccents(employee.getName()))
                            .append("\n > Qtd servico(s): ").append(employee.getServiceCount())
                            .append("\n > Comissao: R$ ").append(String.format(
                                    RelatorioActivity.getLocale(reportActivity),
                                    "%.2f", employee.getAmountToReceive()));

                    // Each employee gets one row on the employees sheet. The commission cell is
                    // the default string form of the double, not the two-decimal locale format
                    // used in the text.
                    if (RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).isChecked()) {
                        RelatorioActivity.incrementContadorDias(reportActivity);
                        RelatorioActivity.getPlanilha(reportActivity).addTextCell(0,
                                RelatorioActivity.getContadorDias(reportActivity),
                                employee.getName());
                        RelatorioActivity.getPlanilha(reportActivity).addTextCell(1,
                                RelatorioActivity.getContadorDias(reportActivity),
                                "" + employee.getServiceCount());
                        RelatorioActivity.getPlanilha(reportActivity).addTextCell(2,
                                RelatorioActivity.getContadorDias(reportActivity),
                                "" + employee.getAmountToReceive());
                    }
                }
            }

            // The sales section is written only when the product cache holds at least one entry.
            // When it is empty, neither the product list nor the product cost line is written.
            if (RelatorioActivity.getCacheRelatorio(reportActivity).size() > 0) {
                TextJoiner.join(reportActivity.relatorioTexto, "\n",
                        "\n*********  Vendas  **********", "\n-----------------------------");
                if (RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).isChecked()) {
                    // The first sheet is selected again because the employees block writes to
                    // another sheet. The block begins after two skipped rows with its title.
                    RelatorioActivity.getPlanilha(reportActivity).selectSheet(0);
                    ReportRows.skipRows(reportActivity, 2, reportActivity);
                    RelatorioActivity.getPlanilha(reportActivity).addStyledCell(0,
                            RelatorioActivity.getLinhaAtual(reportActivity),
                            "Vendas");
                    RelatorioActivity.proximoLinhaAtual(reportActivity);
                }
                reportActivity.relatorioTexto.append("\n> Relacao Produto x Quantidade <");
                // The sheet gets a subtitle row and then a Produto/Quantidade header row, each on
                // a freshly advanced row.
                if (RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).isChecked()) {
                    RelatorioActivity.getPlanilha(reportActivity).selectSheet(0);
                    RelatorioActivity.proximoLinhaAtual(reportActivity);
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addStyledCell(0, RelatorioActivity.getLinhaAtual(reportActivity),
                                    "Relação: Produto x Quantidade");
                    RelatorioActivity.proximoLinhaAtual(reportActivity);
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addStyledCell(0, RelatorioActivity.getLinhaAtual(reportActivity),
                                    "Produto");
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addStyledCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                    "Quantidade");
                }
                // Each product writes its name and quantity to the text and, when enabled, one
                // sheet row.
                for (final ProductCounter product
                        : RelatorioActivity.getCacheRelatorio(reportActivity)) {
                    reportActivity.relatorioTexto
                            .append("\n>> ").append(product.getName())
                            .append("\nQuantidade: ").append(product.getQuantity());

                    // The row index is advanced both before and after each product row, which
                    // leaves one empty row between products. For example, rows 10 and 12 are used
                    // and row 11 stays empty.
                    if (RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).isChecked()) {
                        RelatorioActivity.getPlanilha(reportActivity).selectSheet(0);
                        RelatorioActivity.proximoLinhaAtual(reportActivity);
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(0, RelatorioActivity.getLinhaAtual(reportActivity),
                                        product.getName());
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                        "" + product.getQuantity());
                        RelatorioActivity.proximoLinhaAtual(reportActivity);
                    }
                }
                // Printed whenever the sales section is printed, even when the product cost total
                // is zero.
                reportActivity.relatorioTexto.append("\n\n>> Custo produtos: R$ ")
                        .append(String.format(RelatorioActivity.getLocale(reportActivity),
                                "%.2f", RelatorioActivity.getTotalCustoProdutos(reportActivity)));
                if (RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).isChecked()) {
                    RelatorioActivity.getPlanilha(reportActivity).selectSheet(0);
                    RelatorioActivity.proximoLinhaAtual(reportActivity);
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addStyledCell(0, RelatorioActivity.getLinhaAtual(reportActivity),
                                    "Custo produtos");
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                    "R$ " + String.format(
                                            RelatorioActivity.getLocale(reportActivity),
                                            "%.2f",
                                            RelatorioActivity.getTotalCustoProdutos(reportActivity)));
                    RelatorioActivity.proximoLinhaAtual(reportActivity);
                }
            }

            // Called whether or not the period spreadsheet switch is on.
            RelatorioActivity.gerarPlanilhaConvenio(reportActivity);

            // Profit: sales minus commissions, product costs and service costs
            RelatorioActivity.setTotalPeriodo(reportActivity,
                    RelatorioActivity.getTotalPeriodo(reportActivity) - RelatorioActivity.getValorPeriodo(reportActivity)
                    - RelatorioActivity.getTotalCustoProdutos(reportActivity) - RelatorioActivity.getTotalCustoServicos(reportActivity));

            // Closes the section list of the text report before the payment-method block.
            reportActivity.relatorioTexto.append("\n-----------------------------");

            // Labels and amounts are interleaved. The join ends with the cash label, each
            // appendFormatted call carries one amount plus the label of the next line, and the PIX
            // amount closes the four fixed lines with a plain append.
            TextJoiner.join(reportActivity.relatorioTexto, "\n\n=======================",
                    "\nTotal por forma de pagamento", "\nEm especie:        R$ ");
            StringBuilder relatorioTexto = reportActivity.relatorioTexto;
            FormatUtils.appendFormatted(RelatorioActivity.getLocale(reportActivity),
                    "%.2f", new Object[]{RelatorioActivity.getTotalDinheiro(reportActivity)}, relatorioTexto, "\nDebito:            R$ ");
            FormatUtils.appendFormatted(RelatorioActivity.getLocale(reportActivity),
                    "%.2f", new Object[]{RelatorioActivity.getTotalDebito(reportActivity)}, relatorioTexto, "\nCartao de credito: R$ ");
            FormatUtils.appendFormatted(RelatorioActivity.getLocale(reportActivity),
                    "%.2f", new Object[]{RelatorioActivity.getTotalCartao(reportActivity)}, relatorioTexto, "\nPIX:               R$ ");
            relatorioTexto.append(String.format(RelatorioActivity.getLocale(reportActivity), "%.2f", RelatorioActivity.getTotalPix(reportActivity)));
            // The further payment methods appear only when
            // AppSettings.habilitarOutrasFormasPagamento is on, and each one only when its total
            // is above zero. The four fixed methods above are always printed, even at zero.
            if (AppSettings.habilitarOutrasFormasPagamento) {
                if (RelatorioActivity.getTotalCreditoEspecie(reportActivity) > 0) {
                    reportActivity.relatorioTexto.append("\nEm espec. + Cred.: R$ ")
                            .append(String.format(RelatorioActivity.getLocale(reportActivity),
                                    "%.2f", RelatorioActivity.getTotalCreditoEspecie(reportActivity)));
                }
                if (RelatorioActivity.getTotalDebitoEspecie(reportActivity) > 0) {
                    reportActivity.relatorioTexto.append("\nEm espec. + Deb.: R$ ")
                            .append(String.format(RelatorioActivity.getLocale(reportActivity),
                                    "%.2f", RelatorioActivity.getTotalDebitoEspecie(reportActivity)));
                }
                if (RelatorioActivity.getTotalTransferencia(reportActivity) > 0) {
                    reportActivity.relatorioTexto.append("\nTransferencia:     R$ ")
                            .append(String.format(RelatorioActivity.getLocale(reportActivity),
                                    "%.2f", RelatorioActivity.getTotalTransferencia(reportActivity)));
                }
                if (RelatorioActivity.getTotalBoleto(reportActivity) > 0) {
                    reportActivity.relatorioTexto.append("\nBoleto:            R$ ")
                            .append(String.format(RelatorioActivity.getLocale(reportActivity),
                                    "%.2f", RelatorioActivity.getTotalBoleto(reportActivity)));
                }
                if (RelatorioActivity.getTotalCheque(reportActivity) > 0) {
                    reportActivity.relatorioTexto.append("\nCheque:            R$ ")
                            .append(String.format(RelatorioActivity.getLocale(reportActivity),
                                    "%.2f", RelatorioActivity.getTotalCheque(reportActivity)));
                }
                if (RelatorioActivity.getTotalPicPay(reportActivity) > 0) {
                    reportActivity.relatorioTexto.append("\nPicPay:            R$ ")
                            .append(String.format(RelatorioActivity.getLocale(reportActivity),
                                    "%.2f", RelatorioActivity.getTotalPicPay(reportActivity)));
                }
                if (RelatorioActivity.getTotalMercadoPago(reportActivity) > 0) {
                    reportActivity.relatorioTexto.append("\nMercado Pago:      R$ ")
                            .append(String.format(RelatorioActivity.getLocale(reportActivity),
                                    "%.2f", RelatorioActivity.getTotalMercadoPago(reportActivity)));
                }
                if (RelatorioActivity.getTotalTicketLog(reportActivity) > 0) {
                    reportActivity.relatorioTexto.append("\nTicket Log:        R$ ")
                            .append(String.format(RelatorioActivity.getLocale(reportActivity),
                                    "%.2f", RelatorioActivity.getTotalTicketLog(reportActivity)));
                }
                if (RelatorioActivity.getTotalOutros(reportActivity) > 0) {
                    reportActivity.relatorioTexto.append("\nOutras opcoes pgmt:R$ ")
                            .append(String.format(RelatorioActivity.getLocale(reportActivity),
                                    "%.2f", RelatorioActivity.getTotalOutros(reportActivity)));
                }
            }

            // Printed only with employee tracking on and a positive commission sum. valorPeriodo
            // is the value set from somarComissoes at the start of the summary.
            if (AppSettings.informarFuncionario
                    && RelatorioActivity.getValorPeriodo(reportActivity) > 0) {
                reportActivity.relatorioTexto.append("\n=======================")
                        .append("\nTotal em comissoes: R$ ").append(String.format(
                                RelatorioActivity.getLocale(reportActivity), "%.2f",
                                RelatorioActivity.getValorPeriodo(reportActivity)));
            }

            // Shows how many records had products, as counted per record during the day loop.
            if (RelatorioActivity.getContadorRegistros(reportActivity) > 0) {
                reportActivity.relatorioTexto.append("\n=======================")
                        .append("\nQtd vendas: ").append(RelatorioActivity.getContadorRegistros(reportActivity));
            }

            // Average ticket is the accumulated total over the entry count, or 0.00 when no entry
            // was counted. For example, 900.00 over 12 entries gives 75.00. Total adds both costs
            // back to profit: with sales 1000, commissions 100, products 50 and services 30,
            // profit is 820 and Total shows 900.
            reportActivity.relatorioTexto.append("\n=======================")
                    .append("\nTicket medio: R$ ").append(String.format(
                            RelatorioActivity.getLocale(reportActivity), "%.2f",
                            RelatorioActivity.getContadorEntradas(reportActivity) == 0 ? 0.0
                                    : RelatorioActivity.getTotalAcumulado(reportActivity)
                                    / (double) RelatorioActivity.getContadorEntradas(reportActivity)))
                    .append("\nTotal acessos: ").append(RelatorioActivity.getContadorEntradas(reportActivity))
                    .append("\n=======================")
                    .append("\nTotal: R$ ").append(String.format(
                            RelatorioActivity.getLocale(reportActivity), "%.2f",
                            RelatorioActivity.getTotalPeriodo(reportActivity)
                                    + RelatorioActivity.getTotalCustoProdutos(reportActivity)
                                    + RelatorioActivity.getTotalCustoServicos(reportActivity)))
                    .append("\nCusto serviços: R$ ")
                    .append(String.format(RelatorioActivity.getLocale(reportActivity),
                            "%.2f", RelatorioActivity.getTotalCustoServicos(reportActivity)));

            // The product cost line is skipped at zero, while the service cost line above is
            // always printed.
            if (RelatorioActivity.getTotalCustoProdutos(reportActivity) > 0) {
                reportActivity.relatorioTexto.append("\nCusto produtos: R$ ")
                        .append(String.format(RelatorioActivity.getLocale(reportActivity),
                                "%.2f", RelatorioActivity.getTotalCustoProdutos(reportActivity)));
            }

            // Profit is the period total after the subtraction made just before the payment block.
            reportActivity.relatorioTexto.append("\nLucro: R$ ")
                    .append(String.format(RelatorioActivity.getLocale(reportActivity),
                            "%.2f", RelatorioActivity.getTotalPeriodo(reportActivity)))
                    .append("\n=======================");

            // The sheet summary repeats the text summary on the first sheet. Two advances leave
            // one empty row before the payment title.
            if (RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).isChecked()) {
                RelatorioActivity.getPlanilha(reportActivity).selectSheet(0);
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                RelatorioActivity.getPlanilha(reportActivity)
                        .addStyledCell(0, RelatorioActivity.getLinhaAtual(reportActivity),
                                "Total por forma de pagamento");
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                RelatorioActivity.getPlanilha(reportActivity)
                        .addStyledCell(0,
                                RelatorioActivity.getLinhaAtual(reportActivity), "Em espécie");
                RelatorioActivity.getPlanilha(reportActivity)
                        .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                String.format(RelatorioActivity.getLocale(reportActivity),
                                        "%.2f",
                                        RelatorioActivity.getTotalDinheiro(reportActivity)));
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                RelatorioActivity.getPlanilha(reportActivity)
                        .addStyledCell(0,
                                RelatorioActivity.getLinhaAtual(reportActivity), "Débito");
                RelatorioActivity.getPlanilha(reportActivity)
                        .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                String.format(RelatorioActivity.getLocale(reportActivity),
                                        "%.2f",
                                        RelatorioActivity.getTotalDebito(reportActivity)));
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                RelatorioActivity.getPlanilha(reportActivity)
                        .addStyledCell(0,
                                RelatorioActivity.getLinhaAtual(reportActivity),
                                "Cartão de crédito");
                RelatorioActivity.getPlanilha(reportActivity)
                        .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                String.format(RelatorioActivity.getLocale(reportActivity),
                                        "%.2f",
                                        RelatorioActivity.getTotalCartao(reportActivity)));
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                // Unlike the three fixed methods before it, the PIX label is written with
                // addTextCell rather than addStyledCell.
                RelatorioActivity.getPlanilha(reportActivity).addTextCell(0,
                        RelatorioActivity.getLinhaAtual(reportActivity), "PIX");
                RelatorioActivity.getPlanilha(reportActivity)
                        .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                String.format(RelatorioActivity.getLocale(reportActivity),
                                        "%.2f",
                                        RelatorioActivity.getTotalPix(reportActivity)));
                // After PIX the row is advanced before the optional methods. Each optional method
                // then writes at the current row and advances, so only methods with a positive
                // total take a row.
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                if (AppSettings.habilitarOutrasFormasPagamento) {
                    if (RelatorioActivity.getTotalCreditoEspecie(reportActivity) > 0) {
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(0,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        "Em espécie + Crédito");
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(1,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        String.format(RelatorioActivity.getLocale(reportActivity),
                                                "%.2f",
                                                RelatorioActivity.getTotalCreditoEspecie(reportActivity)));
                        RelatorioActivity.proximoLinhaAtual(reportActivity);
                    }
                    if (RelatorioActivity.getTotalDebitoEspecie(reportActivity) > 0) {
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(0,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        "Em espécie + Débito");
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(1,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        String.format(RelatorioActivity.getLocale(reportActivity),
                                                "%.2f",
                                                RelatorioActivity.getTotalDebitoEspecie(reportActivity)));
                        RelatorioActivity.proximoLinhaAtual(reportActivity);
                    }
                    if (RelatorioActivity.getTotalTransferencia(reportActivity) > 0) {
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(0,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        "Transferência");
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(1,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        String.format(RelatorioActivity.getLocale(reportActivity),
                                                "%.2f",
                                                RelatorioActivity.getTotalTransferencia(reportActivity)));
                        RelatorioActivity.proximoLinhaAtual(reportActivity);
                    }
                    if (RelatorioActivity.getTotalBoleto(reportActivity) > 0) {
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(0,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        "Boleto");
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(1,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        String.format(RelatorioActivity.getLocale(reportActivity),
                                                "%.2f", RelatorioActivity.getTotalBoleto(reportActivity)));
                        RelatorioActivity.proximoLinhaAtual(reportActivity);
                    }
                    if (RelatorioActivity.getTotalCheque(reportActivity) > 0) {
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(0,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        "Cheque");
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(1,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        String.format(RelatorioActivity.getLocale(reportActivity),
                                                "%.2f", RelatorioActivity.getTotalCheque(reportActivity)));
                        RelatorioActivity.proximoLinhaAtual(reportActivity);
                    }
                    if (RelatorioActivity.getTotalPicPay(reportActivity) > 0) {
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(0,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        "PicPay");
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(1,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        String.format(RelatorioActivity.getLocale(reportActivity),
                                                "%.2f", RelatorioActivity.getTotalPicPay(reportActivity)));
                        RelatorioActivity.proximoLinhaAtual(reportActivity);
                    }
                    if (RelatorioActivity.getTotalMercadoPago(reportActivity) > 0) {
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(0,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        "Mercado Pago");
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(1,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        String.format(RelatorioActivity.getLocale(reportActivity),
                                                "%.2f", RelatorioActivity.getTotalMercadoPago(reportActivity)));
                        RelatorioActivity.proximoLinhaAtual(reportActivity);
                    }
                    if (RelatorioActivity.getTotalTicketLog(reportActivity) > 0) {
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(0,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        "Ticket Log");
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(1,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        String.format(RelatorioActivity.getLocale(reportActivity),
                                                "%.2f", RelatorioActivity.getTotalTicketLog(reportActivity)));
                        RelatorioActivity.proximoLinhaAtual(reportActivity);
                    }
                    if (RelatorioActivity.getTotalOutros(reportActivity) > 0) {
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(0,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        "Outras opções pgmto");
                        RelatorioActivity.getPlanilha(reportActivity)
                                .addTextCell(1,
                                        RelatorioActivity.getLinhaAtual(reportActivity),
                                        String.format(RelatorioActivity.getLocale(reportActivity),
                                                "%.2f", RelatorioActivity.getTotalOutros(reportActivity)));
                        RelatorioActivity.proximoLinhaAtual(reportActivity);
                    }
                }
                // Adds one more row of space. Each of the next two optional lines advances again
                // before writing.
                RelatorioActivity.proximoLinhaAtual(reportActivity);

                if (AppSettings.informarFuncionario
                        && RelatorioActivity.getValorPeriodo(reportActivity) > 0) {
                    RelatorioActivity.proximoLinhaAtual(reportActivity);
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addStyledCell(0,
                                    RelatorioActivity.getLinhaAtual(reportActivity),
                                    "Total em comissões");
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addTextCell(1,
                                    RelatorioActivity.getLinhaAtual(reportActivity),
                                    String.format(RelatorioActivity.getLocale(reportActivity),
                                            "%.2f",
                                            RelatorioActivity.getValorPeriodo(reportActivity)));
                }

                if (RelatorioActivity.getContadorRegistros(reportActivity) > 0) {
                    RelatorioActivity.proximoLinhaAtual(reportActivity);
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addStyledCell(0,
                                    RelatorioActivity.getLinhaAtual(reportActivity),
                                    "Qtd vendas");
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addTextCell(1,
                                    RelatorioActivity.getLinhaAtual(reportActivity),
                                    "" + RelatorioActivity.getContadorRegistros(reportActivity));
                }

                // Average ticket and total accesses are written on their own rows, computed the
                // same way as in the text, including 0.00 when there were no entries.
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                RelatorioActivity.getPlanilha(reportActivity).addStyledCell(0,
                        RelatorioActivity.getLinhaAtual(reportActivity), "Ticket médio");
                RelatorioActivity.getPlanilha(reportActivity)
                        .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                String.format(RelatorioActivity.getLocale(reportActivity),
                                        "%.2f",
                                        RelatorioActivity.getContadorEntradas(reportActivity) == 0 ? 0.0
                                                : RelatorioActivity.getTotalAcumulado(reportActivity)
                                                / (double) RelatorioActivity.getContadorEntradas(reportActivity)));
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                RelatorioActivity.getPlanilha(reportActivity)
                        .addStyledCell(0,
                                RelatorioActivity.getLinhaAtual(reportActivity),
                                "Total acessos");
                RelatorioActivity.getPlanilha(reportActivity)
                        .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                "" + RelatorioActivity.getContadorEntradas(reportActivity));

                // Two rows are skipped before the totals. Total R$ is profit plus both costs,
                // matching the Total line of the text.
                ReportRows.skipRows(reportActivity, 2, reportActivity);

                RelatorioActivity.getPlanilha(reportActivity)
                        .addStyledCell(0, RelatorioActivity.getLinhaAtual(reportActivity),
                                "Total R$");
                RelatorioActivity.getPlanilha(reportActivity)
                        .addTextCell(1, RelatorioActivity.getLinhaAtual(reportActivity),
                                String.format(RelatorioActivity.getLocale(reportActivity),
                                        "%.2f",
                                        (RelatorioActivity.getTotalPeriodo(reportActivity)
                                                + RelatorioActivity.getTotalCustoProdutos(reportActivity)
                                        + RelatorioActivity.getTotalCustoServicos(reportActivity))));
                RelatorioActivity.proximoLinhaAtual(reportActivity);
                RelatorioActivity.getPlanilha(reportActivity).addStyledCell(0,
                        RelatorioActivity.getLinhaAtual(reportActivity), "Custo serviços R$");
                RelatorioActivity.getPlanilha(reportActivity).addTextCell(1,
                        RelatorioActivity.getLinhaAtual(reportActivity),
                        String.format(RelatorioActivity.getLocale(reportActivity),
                                "%.2f", RelatorioActivity.getTotalCustoServicos(reportActivity)));

                // As in the text, the product cost row appears only when the product cost total is
                // above zero, while the service cost row is always written.
                if (RelatorioActivity.getTotalCustoProdutos(reportActivity) > 0) {
                    RelatorioActivity.proximoLinhaAtual(reportActivity);
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addStyledCell(0,
                                    RelatorioActivity.getLinhaAtual(reportActivity),
                                    "Custo produtos R$");
                    RelatorioActivity.getPlanilha(reportActivity)
                            .addTextCell(1,
                                    RelatorioActivity.getLinhaAtual(reportActivity),
                                    String.format(RelatorioActivity.getLocale(reportActivity),
                                            "%.2f", RelatorioActivity.getTotalCustoProdutos(reportActivity)));
                }

                RelatorioActivity.proximoLinhaAtual(reportActivity);
                RelatorioActivity.getPlanilha(reportActivity)
                        .addStyledCell(0,
                                RelatorioActivity.getLinhaAtual(reportActivity),
                                "Lucro R$");
                RelatorioActivity.getPlanilha(reportActivity)
                        .addTextCell(1,
                                RelatorioActivity.getLinhaAtual(reportActivity),
                                String.format(RelatorioActivity.getLocale(reportActivity),
                                        "%.2f", RelatorioActivity.getTotalPeriodo(reportActivity)));


                // The upper bound is inclusive, so every sheet from index 0 through
                // getContadorDiasAba has its columns autosized. Each sheet is selected first so
                // that getSheet returns that sheet's columns.
                for (int cont = 0; cont <= RelatorioActivity.getContadorDiasAba(reportActivity); cont++) {
                    RelatorioActivity.getPlanilha(reportActivity).selectSheet(cont);
                    RelatorioActivity.getPlanilha(reportActivity)
                            .autoSizeColumns(RelatorioActivity.getPlanilha(reportActivity)
                                    .getSheet().getColumns());
                }

                // The file is saved before it is shared. Both spreadsheet switches are then turned
                // off, so the next report does not build a sheet unless the user turns one on
                // again.
                RelatorioActivity.getPlanilha(reportActivity).save();
                RelatorioActivity.getPlanilha(reportActivity).shareFile();
                RelatorioActivity.getSwPlanilhaDiario(reportActivity).setChecked(false);
                RelatorioActivity.getSwPlanilhaPeriodo(reportActivity).setChecked(false);
            }
            // The progress dialog closes and the full text report is shown, whether or not a
            // spreadsheet was produced.
            RelatorioActivity.getProgresso(reportActivity).dismiss();
            RelatorioActivity.exibirDialogo(reportActivity, reportActivity.relatorioTexto.toString());
            // The employee and agreement spinners go back to position 0, and the stored weekly
            // employee and agreement filters are cleared through their limpar methods.
            RelatorioActivity.getSpFuncionariosSemanal(reportActivity).setSelection(0);
            RelatorioActivity.limparFuncionarioSemanal(reportActivity);
            RelatorioActivity.getSpConveniosSemanal(reportActivity).setSelection(0);
            RelatorioActivity.limparConvenioSemanal(reportActivity);
            // Printing runs only when the print switch is on. If printReceipt throws, the
            // exception's stack trace is printed and the switch stays on, because the line that
            // turns it off is skipped.
            if (RelatorioActivity.getSwImprimirSemanal(reportActivity).isChecked()) {
                try {
                    BluetoothPrinter.printReceipt(reportActivity.relatorioTexto.toString());
                    RelatorioActivity.getSwImprimirSemanal(reportActivity).setChecked(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The service counters are zeroed so that the next report starts counting from
            // nothing. No other activity total is reset in this listener.
            for (ServiceCounter service : RelatorioActivity.getNomesPosicoes(reportActivity))
                service.setQuantity(0);
        }
    }

    /**
     * A failed read closes the progress dialog and tells the user; no summary is written for it.
     */
    @Override public final void onCancelled(DatabaseError error) {
        RelatorioActivity.getProgresso(reportActivity).dismiss();
        // The message is the fixed prefix followed by the text from DatabaseError.getMessage.
        RelatorioActivity.exibirDialogo(reportActivity, "Erro ao gerar relatorio: " + error.getMessage());
    }

    /**
     * Stores the activity and the two dates unchanged. Nothing is read until Firebase calls
     * onDataChange or onCancelled.
     */
    public ReportWriter(RelatorioActivity reportActivity, String date, String referenceDate) {
        this.reportActivity = reportActivity;
        this.date = date;
        this.referenceDate = referenceDate;
    }

}

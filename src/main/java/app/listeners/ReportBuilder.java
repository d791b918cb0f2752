/*
 * Turns one day's car-wash records from a Firebase Realtime Database query into part of a period
 * report. All totals, counters and output buffers live in the shared RelatorioActivity and are
 * reached through its static accessors, so each listener instance adds to the same state. Each
 * callback first filters and accumulates that day's records and, if any matched, writes one line
 * for the day to the text report and, when the period-spreadsheet switch is on, to sheet 0. The
 * callback whose date equals targetDate then writes the closing summary, saves the spreadsheet,
 * shows the report dialog, resets the filters, can print the text and zeroes the service counters.
 * Totals from any day delivered after that callback are left out of the summary.
 */
package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;

import app.carwash.BluetoothPrinter;
import app.carwash.ProductCounter;
import app.carwash.ReceiptPrinter;
import app.carwash.ServiceCounter;
import app.dto.CarDto;
import app.settings.AppSettings;
import app.settings.DateUtils;
import app.text.TextJoiner;
import app.formatting.ReportRows;

import java.io.IOException;

/**
 * One instance handles the snapshot for a single day. The targetDate comparison decides whether it
 * also closes the whole report.
 */
public final class ReportBuilder implements ValueEventListener {
    /**
     * Day whose callback finalizes the report. It is compared to date with equals, so both must
     * use the same string format.
     */
    public final String targetDate;
    /**
     * Day this listener's snapshot belongs to, with dashes as separators. It is written as-is to
     * the sheet and reshaped for the text line.
     */
    public final String date;
    /**
     * Owner of every accumulator, widget and exporter this listener reads and writes.
     */
    public final RelatorioActivity activity;

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // Records whether at least one record passed the filter. Days with no match add nothing to
        // the period totals and get no line in the text or sheet.
        boolean registroEncontrado = false;
        // Sum of getValorRecebido over the matching records of this day only. It feeds the
        // accumulated total, the period total and the day's printed line.
        double totalDia = 0.0;
        // Each child is mapped to a CarDto. Null employee name and id are turned into empty
        // strings so the equals checks below don't fail on them.
        for (DataSnapshot snap : dataSnapshot.getChildren()) {
            CarDto carDto = snap.getValue(CarDto.class);
            String nomeProfissionalCarro = carDto.getFuncionarioServico() == null ? "" : carDto.getFuncionarioServico();
            String idProfissionalServico = carDto.getIdFuncionarioServico() == null ? "" : carDto.getIdFuncionarioServico();
            // && binds tighter than ||, so a record is kept when (name equals the weekly employee
            // and the id equals the current commission's service id or is empty) or the id alone
            // equals that service id. It must also have a stay other than "00:00:00" or a nonzero
            // received value. For example, stay "00:00:00" with 0.0 received is skipped, while the
            // same stay with 30.0 received is kept.
            if ((nomeProfissionalCarro.equals(RelatorioActivity.getFuncionarioSemanal(this.activity))
                    && (idProfissionalServico.equals(RelatorioActivity.getComissaoAtual(this.activity).getServiceId()) || idProfissionalServico.isEmpty())
                    || idProfissionalServico.equals(RelatorioActivity.getComissaoAtual(this.activity).getServiceId()))
                    && (!carDto.getPermanencia().equals("00:00:00") || carDto.getPermanencia().equals("00:00:00") && carDto.getValorRecebido() != 0.0D)) {
                // Total por dia
                totalDia += carDto.getValorRecebido();
                // Counts accepted records across all days. This is the divisor of the average
                // ticket and the "Total acessos" figure in the summary.
                RelatorioActivity.incrementContadorEntradas(this.activity);

                // Product and service costs accumulate for the whole period and are later
                // subtracted from the period total to give profit.
                RelatorioActivity.addTotalCustoProdutos(this.activity, carDto.getCustoEmProdutos());
                RelatorioActivity.addTotalCustoServicos(this.activity, carDto.getCustoEmServicos());

                // Verifica procedimento realizado
                for (ServiceCounter item : RelatorioActivity.getNomesPosicoes(this.activity)) {
                    // A service counts for this record only when both the contains check and
                    // contemItem confirm it. A match adds exactly one to that service's quantity.
                    if (carDto.getServicos().contains(item.getName())) {
                        if (RelatorioActivity.contemItem(this.activity, item.getName(), carDto.getServicos())) {
                            item.setQuantity(item.getQuantity() + 1);
                        }
                    }
                }

                //Verifica produtos vendidos que foram selecionados
                if (carDto.getProdutosSelecionados() != null && !carDto.getProdutosSelecionados().isEmpty()) {
                    RelatorioActivity.contarItens(this.activity, carDto.getProdutosSelecionados(), RelatorioActivity.getCacheRelatorio(this.activity));
                    RelatorioActivity.incrementContadorRegistros(this.activity);
                }

                //VERIFICA COMISSÃO DO FUNCIONÁRIO POR DIA
                if (AppSettings.informarFuncionario && carDto.getFuncionarioServico() != null && !carDto.getFuncionarioServico().equals("")) {
                    // Service value minus discount, floored at zero. For example, 50.0 of services
                    // with a 60.0 discount gives -10.0, which becomes 0.0 and adds nothing.
                    double valorNegocioServico = carDto.getValorEmServicos() - carDto.getDesconto();
                    if (valorNegocioServico < 0) {
                        valorNegocioServico = 0.0;
                    }
                    // The value accumulates on getComissaoAtual, while the count below goes to
                    // getCommissionEmployee. The fixed-value formula later uses getComissaoAtual's
                    // count, and the text report prints getCommissionEmployee's.
                    RelatorioActivity.getComissaoAtual(this.activity).setAccumulatedValue(RelatorioActivity.getComissaoAtual(this.activity).getAccumulatedValue() + (valorNegocioServico));
                    RelatorioActivity.getCommissionEmployee(this.activity).setServiceCount(RelatorioActivity.getCommissionEmployee(this.activity).getServiceCount() + 1);
                }

                // Each accepted record adds a history line and adds its amount to the matching
                // payment-method total in the activity.
                RelatorioActivity.adicionarLinhaHistorico(this.activity, carDto);
                RelatorioActivity.somarFormaPagamento(this.activity, carDto);
                registroEncontrado = true;
            }
        }
        // Per-day output runs before the summary check, so the target day's own records are
        // included in the final totals.
        if (registroEncontrado) {
            // Acumula o total por mes
            RelatorioActivity.addTotalAcumulado(this.activity, totalDia);
            // Totaliza por dia
            String dataSimples = DateUtils.reformatDate(date);
            String dataAmericana = date.replaceAll("-", "/");
            String dataISO = DateUtils.weekdayName(DateUtils.parseDateDmy(dataAmericana));
            RelatorioActivity.addTotalPeriodo(this.activity, totalDia);
            // Two decimals with the activity's locale, so the decimal separator follows that
            // locale. For example, 125.5 becomes "125.50" or "125,50".
            String total = String.format(RelatorioActivity.getLocale(this.activity), "%.2f", totalDia);
            // The weekday has accents removed in the text, while the sheet row below keeps the
            // original name.
            this.activity.relatorioTexto.append("\n" + dataSimples + " - " + ReceiptPrinter.removeAccents(dataISO) + ": R$ " + total);
            // Each matching day takes one new row on sheet 0, holding the raw date, the weekday
            // and the formatted total as text cells.
            if (RelatorioActivity.getSwPlanilhaPeriodo(this.activity).isChecked()) {
                RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), date);
                RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), dataISO);
                RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), total);
            }
        }
        // Only the listener built for targetDate runs the summary. Every other day stops after its
        // own line.
        if (date.equals(targetDate)) { // Totaliza o mês
            // Cálculo total das comissões
            if (AppSettings.informarFuncionario) {
                // "valor fixo" means a fixed amount per service: 12 services at a rate of 5.0 give
                // 60.0. Any other type is a percentage of the accumulated base: a rate of 10 on
                // 800.0 gives 80.0.
                if (RelatorioActivity.getCommissionEmployee(this.activity).getCommissionType().equals("valor fixo")) {
                    RelatorioActivity.getComissaoAtual(this.activity).setAmountToReceive((RelatorioActivity.getComissaoAtual(this.activity).getServiceCount() * RelatorioActivity.getComissaoAtual(this.activity).getCommissionRate()));
                } else {
                    RelatorioActivity.getComissaoAtual(this.activity).setAmountToReceive((RelatorioActivity.getComissaoAtual(this.activity).getCommissionRate() / 100.0 * RelatorioActivity.getComissaoAtual(this.activity).getAccumulatedValue()));
                }
            }
            // On sheet 0, two rows are skipped before the services title, and the next row gets
            // the column headers the service rows fill in later.
            if (RelatorioActivity.getSwPlanilhaPeriodo(this.activity).isChecked()) {
                RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                ReportRows.skipRows(this.activity, 2, this.activity);
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Serviços realizados");
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "SERVIÇO");
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "QUANTIDADE");
            }
            // Funcionarios
            if (AppSettings.informarFuncionario) {
                TextJoiner.join(this.activity.relatorioTexto, "\n", "\n******  Funcionarios  *******",
                       "\n-----------------------------");
                if (RelatorioActivity.getSwPlanilhaPeriodo(this.activity).isChecked()) {
                    // The employees sheet uses contadorDias as its own row counter, reset to 0
                    // here. The title goes on row 0 and the column headers two rows down.
                    RelatorioActivity.setContadorDias(this.activity, 0);
                    RelatorioActivity.incrementNumeroAba(this.activity);
                    // The sheet index comes from numeroAba, and the autosize loop at the end walks
                    // sheets 0 through numeroAba. A new sheet must raise that counter, or it will
                    // not be resized.
                    RelatorioActivity.getPlanilha(this.activity).createSheet("Funcionários", RelatorioActivity.getNumeroAba(this.activity));
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getContadorDias(this.activity), "Funcionários");
                    RelatorioActivity.setContadorDias(this.activity, RelatorioActivity.getContadorDias(this.activity) + 2);
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getContadorDias(this.activity), "FUNCIONÁRIO");
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getContadorDias(this.activity), "QUANTIDADE SERVIÇOS");
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getContadorDias(this.activity), "COMISSÃO");
                }
                // Only one employee block is written, built from the current commission's name,
                // with the count and commission amount computed above.
                this.activity.relatorioTexto.append("\n\n >> " + ReceiptPrinter.removeAccents(RelatorioActivity.getComissaoAtual(this.activity).getName()) +
                        "\n > Qtd servico(s): " + RelatorioActivity.getCommissionEmployee(this.activity).getServiceCount());
                String comissaoTotal = String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getComissaoAtual(this.activity).getAmountToReceive());
                this.activity.relatorioTexto.append("\n > Comissao: R$ " + comissaoTotal);
                if (RelatorioActivity.getSwPlanilhaPeriodo(this.activity).isChecked()) {
                    // The employee's data row comes right after the header row on the employees
                    // sheet, counted by contadorDias, not by the sheet-0 row counter.
                    RelatorioActivity.incrementContadorDias(this.activity);
                    RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getContadorDias(this.activity), (RelatorioActivity.getComissaoAtual(this.activity).getName()));
                    RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getContadorDias(this.activity), "" + RelatorioActivity.getComissaoAtual(this.activity).getServiceCount());
                    RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getContadorDias(this.activity), comissaoTotal);
                }
            }
            TextJoiner.join(this.activity.relatorioTexto, "\n", "\n********  Servicos  *********",
                    "\n-----------------------------");
            // Services with quantity 0 are left out of both outputs. Sheet 0 is reselected before
            // each write, so the rows land there even if another sheet was created or selected
            // just before.
            for (ServiceCounter item : RelatorioActivity.getNomesPosicoes(this.activity)) {
                if (item.getQuantity() > 0) {
                    this.activity.relatorioTexto.append("\n>> " + ReceiptPrinter.removeAccents(item.getName()) + "\nQuantidade: " + item.getQuantity());
                    if (RelatorioActivity.getSwPlanilhaPeriodo(this.activity).isChecked()) {
                        RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                        RelatorioActivity.nextRow(this.activity);
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), (item.getName()));
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + item.getQuantity());
                    }
                }
            }
            // Service cost appears in this section only when positive. The summary further down
            // prints it even when zero.
            if (RelatorioActivity.getTotalCustoServicos(this.activity) > 0) {
                this.activity.relatorioTexto.append("\n\n>> Custo servicos: RS " + String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
                if (RelatorioActivity.getSwPlanilhaPeriodo(this.activity).isChecked()) {
                    RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo serviços R$");
                    RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
                }
            }
            // The sales section, with its titles and rows, is written only when at least one
            // product was counted.
            if (RelatorioActivity.getCacheRelatorio(this.activity).size() > 0) {// PRODUTOS
                TextJoiner.join(this.activity.relatorioTexto, "\n", "\n*********  Vendas  **********",
                        "\n-----------------------------");
                if (RelatorioActivity.getSwPlanilhaPeriodo(this.activity).isChecked()) {
                    RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                    ReportRows.skipRows(this.activity, 2, this.activity);
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Vendas");
                    RelatorioActivity.nextRow(this.activity);
                }
                this.activity.relatorioTexto.append("\n> Relacao Produto x Quantidade <");
                if (RelatorioActivity.getSwPlanilhaPeriodo(this.activity).isChecked()) {
                    RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Relação: Produto x Quantidade");
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Produto");
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
                }
                // In the sheet, each product advances the row both before and after its cells, so
                // product rows are spaced apart rather than packed together.
                for (ProductCounter item : RelatorioActivity.getCacheRelatorio(this.activity)) {
                    this.activity.relatorioTexto.append("\n>> " + ((item.getName())) + "\nQuantidade: " + item.getQuantity());
                    if (RelatorioActivity.getSwPlanilhaPeriodo(this.activity).isChecked()) {
                        RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                        RelatorioActivity.nextRow(this.activity);
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), (item.getName()));
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + item.getQuantity());
                        RelatorioActivity.nextRow(this.activity);
                    }
                }
            // This line is still inside the sales block, so the product cost line here is printed
            // only when the product cache is not empty.
            this.activity.relatorioTexto.append("\n\n>> Custo produtos: R$ " + String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity)));
                if (RelatorioActivity.getSwPlanilhaPeriodo(this.activity).isChecked()) {
                    RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo produtos");
                    RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "R$ " + String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity)));
                    RelatorioActivity.nextRow(this.activity);
                }
            }
            // The period total becomes profit: income minus commission, product cost and service
            // cost. For example, 1000.0 − 80.0 − 150.0 − 70.0 leaves 700.0. Everything printed as
            // "Lucro" after this point reads the reduced value.
            RelatorioActivity.setTotalPeriodo(this.activity, RelatorioActivity.getTotalPeriodo(this.activity) - RelatorioActivity.getComissaoAtual(this.activity).getAmountToReceive() - RelatorioActivity.getTotalCustoProdutos(this.activity) - RelatorioActivity.getTotalCustoServicos(this.activity));
            this.activity.relatorioTexto.append("\n-----------------------------");
            TextJoiner.join(this.activity.relatorioTexto, "\n\n=======================", "\nTotal por forma de pagamento",
                    "\nEm especie:        R$ ");
            // The four base payment methods are always printed, even at 0.00.
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDinheiro(this.activity)));
            this.activity.relatorioTexto.append("\nDebito:            R$ ");
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebito(this.activity)));
            this.activity.relatorioTexto.append("\nCartao de credito: R$ ");
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCartao(this.activity)));
            this.activity.relatorioTexto.append("\nPIX:               R$ ");
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPix(this.activity)));
            // Extra payment methods are listed only when enabled in settings, and each one only
            // when its total is positive.
            if (AppSettings.habilitarOutrasFormasPagamento) {
                if (RelatorioActivity.getTotalCreditoEspecie(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nEm espec. + Cred.: R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCreditoEspecie(this.activity)));
                }
                if (RelatorioActivity.getTotalDebitoEspecie(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nEm espec. + Deb.: R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebitoEspecie(this.activity)));
                }
                if (RelatorioActivity.getTotalTransferencia(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nTransferencia:     R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalTransferencia(this.activity)));
                }
                if (RelatorioActivity.getTotalBoleto(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nBoleto:            R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalBoleto(this.activity)));
                }
                if (RelatorioActivity.getTotalCheque(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nCheque:            R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCheque(this.activity)));
                }
                if (RelatorioActivity.getTotalPicPay(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nPicPay:            R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPicPay(this.activity)));
                }
                if (RelatorioActivity.getTotalMercadoPago(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nMercado Pago:      R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalMercadoPago(this.activity)));
                }
                if (RelatorioActivity.getTotalTicketLog(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nTicket Log:        R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalTicketLog(this.activity)));
                }
                if (RelatorioActivity.getTotalOutros(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nOutras opcoes pgmt:R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalOutros(this.activity)));
                }
            }
            // The commission total line is shown only in employee mode and only when the amount is
            // positive.
            if (AppSettings.informarFuncionario && RelatorioActivity.getComissaoAtual(this.activity).getAmountToReceive() > 0) {
                this.activity.relatorioTexto.append("\n=======================")
                        .append("\nTotal em comissoes: R$ ")
                        .append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getComissaoAtual(this.activity).getAmountToReceive()));

            }
            // The sales count is printed only when at least one record had selected products.
            if (RelatorioActivity.getContadorRegistros(this.activity) > 0) {
                this.activity.relatorioTexto.append("\n=======================")
                        .append("\nQtd vendas: ")
                        .append(RelatorioActivity.getContadorRegistros(this.activity));

            }
            this.activity.relatorioTexto.append("\n=======================");
            this.activity.relatorioTexto.append("\nTicket medio: R$ ");
            // Average ticket is the accumulated total divided by the accepted-record count, for
            // example 920.0 / 23 = 40.00. With no entries it prints 0.00 instead of dividing by
            // zero, which would give NaN.
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", (RelatorioActivity.getContadorEntradas(this.activity) > 0 ? RelatorioActivity.getTotalAcumulado(this.activity) / (double) RelatorioActivity.getContadorEntradas(this.activity) : 0.0)));
            this.activity.relatorioTexto.append("\nTotal acessos: ");
            this.activity.relatorioTexto.append(RelatorioActivity.getContadorEntradas(this.activity));
            this.activity.relatorioTexto.append("\n=======================");
            this.activity.relatorioTexto.append("\nTotal: R$ ");
            // The costs are added back onto profit, so "Total" is income minus commission. For
            // example, 700.0 + 150.0 + 70.0 = 920.0.
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity),
                    "%.2f",
                    RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));
            this.activity.relatorioTexto.append("\nCusto serviços: R$ ");
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
            // Product cost in the summary appears only when positive, while service cost above is
            // always shown.
            if (RelatorioActivity.getTotalCustoProdutos(this.activity) > 0.0) {
                this.activity.relatorioTexto.append("\nCusto produtos: R$ ");
                this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity)));
            }
            this.activity.relatorioTexto.append("\nLucro: R$ ");
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity)));
            this.activity.relatorioTexto.append("\n=======================");

            // The sheet-0 summary mirrors the text summary. It starts two rows below the last
            // written row and puts labels in column 0 and amounts in column 1.
            if (RelatorioActivity.getSwPlanilhaPeriodo(this.activity).isChecked()) {
                RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total por forma de pagamento");
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie");
                RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDinheiro(this.activity)));
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Débito");
                RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebito(this.activity)));
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Cartão de crédito");
                RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCartao(this.activity)));
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "PIX");
                RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPix(this.activity)));
                RelatorioActivity.nextRow(this.activity);
                // As in the text, each optional method gets a row only when enabled and positive.
                // nextRow is called only after a row is written, so skipped methods leave no gap.
                if (AppSettings.habilitarOutrasFormasPagamento) {
                    if (RelatorioActivity.getTotalCreditoEspecie(this.activity) > 0) {
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie + Crédito");
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCreditoEspecie(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalDebitoEspecie(this.activity) > 0) {
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie + Débito");
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebitoEspecie(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalTransferencia(this.activity) > 0) {
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Transferência");
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalTransferencia(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalBoleto(this.activity) > 0) {
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Boleto");
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalBoleto(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalCheque(this.activity) > 0) {
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Cheque");
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCheque(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalPicPay(this.activity) > 0) {
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "PicPay");
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPicPay(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalMercadoPago(this.activity) > 0) {
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Mercado Pago");
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalMercadoPago(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalOutros(this.activity) > 0) {
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Outras opções pgmto");
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalOutros(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                }
                // A blank row separates the payment block from the commission, sales and ticket
                // rows.
                RelatorioActivity.nextRow(this.activity);
                if (AppSettings.informarFuncionario && RelatorioActivity.getComissaoAtual(this.activity).getAmountToReceive() > 0) {
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total em comissões");
                    RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getComissaoAtual(this.activity).getAmountToReceive()));
                }
                if (RelatorioActivity.getContadorRegistros(this.activity) > 0) {
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Qtd vendas");
                    RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + RelatorioActivity.getContadorRegistros(this.activity));
                }
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Ticket médio");
                RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", (RelatorioActivity.getContadorEntradas(this.activity) > 0 ? RelatorioActivity.getTotalAcumulado(this.activity) / (double) RelatorioActivity.getContadorEntradas(this.activity) : 0.0)));
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total acessos");
                RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + RelatorioActivity.getContadorEntradas(this.activity));
                // Two rows are skipped before the total, costs and profit rows, which use the same
                // formulas as the text summary.
                ReportRows.skipRows(this.activity, 2, this.activity);
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total R$");
                RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo serviços R$");
                RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
                if (RelatorioActivity.getTotalCustoProdutos(this.activity) > 0.0) {
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo produtos R$");
                    RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity)));
                }
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Lucro R$");
                RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity)));

                // Every sheet from 0 to numeroAba inclusive has its columns autosized before the
                // workbook is saved, so the column widths fit the final contents.
                for (int j = 0; j <= RelatorioActivity.getNumeroAba(this.activity); j++) {
                    RelatorioActivity.getReportExporter(this.activity).selectSheet(j);
                    RelatorioActivity.getPlanilha(this.activity).autoSizeColumns(RelatorioActivity.getPlanilha(this.activity).getSheet().getColumns());
                }
                // After saving, the detail checkbox and the spreadsheet switch are cleared, so the
                // next report exports only if the user turns them on again.
                RelatorioActivity.getReportExporter(this.activity).save();
                RelatorioActivity.getCbDetalhado(this.activity).setChecked(false);
                RelatorioActivity.getSwPlanilhaPeriodo(this.activity).setChecked(false);
            }
            // The progress dialog is closed only here, on the target day. Earlier days leave it
            // open while their callbacks run.
            RelatorioActivity.getProgresso(this.activity).dismiss();
            String relatorio = this.activity.relatorioTexto.toString();
            RelatorioActivity.exibirDialogo(this.activity, relatorio);
            // The weekly employee and agreement spinners go back to their first entry, and their
            // stored selections are cleared for the next report.
            RelatorioActivity.getSpFuncionariosSemanal(this.activity).setSelection(0);
            RelatorioActivity.limparFuncionarioSemanal(this.activity);

            RelatorioActivity.getSpConveniosSemanal(this.activity).setSelection(0);
            RelatorioActivity.limparConvenioSemanal(this.activity);
            // The full text is printed only when the print switch is on. The switch is unchecked
            // only after printReceipt returns; if an IOException is caught, it stays on and the
            // stack trace is logged.
            if (RelatorioActivity.getSwImprimirSemanal(this.activity).isChecked()) {
                try {
                    // print() declares no checked exception; this keeps the handler below valid
                    if (false) {
                        throw (IOException) null;
                    }
                    BluetoothPrinter.printReceipt(this.activity.relatorioTexto.toString());
                    RelatorioActivity.getSwImprimirSemanal(this.activity).setChecked(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Service quantities are shared across reports and are zeroed here so the next report
            // counts from zero. This block resets no other activity total.
            for (ServiceCounter item : RelatorioActivity.getNomesPosicoes(this.activity)) {
                item.setQuantity(0);
            }
        }
    }

    /**
     * A cancelled query produces no output. Nothing here closes the progress dialog or writes a
     * summary.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // Empty implementation
    }

    /**
     * date picks the snapshot's day and targetDate picks the day that triggers the summary. A
     * listener is built with both, for example once per day of the period with the same
     * targetDate.
     */
    public ReportBuilder(RelatorioActivity activity, String date, String targetDate) {
        this.activity = activity;
        this.date = date;
        this.targetDate = targetDate;
    }
}

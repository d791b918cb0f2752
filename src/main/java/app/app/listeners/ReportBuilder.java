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
import text.HeaderFormatter;
import util.CurrencyFormatter;

import java.io.IOException;

/**
 * Listener for one day's records. Each instance adds its day's matching records into totals kept
 * on the activity. Only the instance whose date equals targetDate also writes the month summary,
 * the spreadsheet and the optional print, using whatever totals have built up by then.
 */
public final class ReportBuilder implements ValueEventListener {
    public final String targetDate;
    public final String date;
    public final RelatorioActivity activity;

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        boolean registroEncontrado = false;
        double totalDia = 0.0;
        for (DataSnapshot snap : dataSnapshot.getChildren()) {
            CarDto carDto = snap.getValue(CarDto.class);
            // A null name or id becomes "" so the equals calls in the filter below cannot throw on
            // it.
            String nomeProfissionalCarro = carDto.getFuncionarioServico() == null ? "" : carDto.getFuncionarioServico();
            String idProfissionalServico = carDto.getIdFuncionarioServico() == null ? "" : carDto.getIdFuncionarioServico();
            // Java's && binds tighter than ||. A record matches when its name equals the selected
            // employee and its id is that employee's id or empty, or when its id alone matches. It
            // must also have a stay other than "00:00:00", or a zero stay with a nonzero amount
            // received. An empty id lets records without an id match by name only.
            if ((nomeProfissionalCarro.equals(RelatorioActivity.getEmployeeName(this.activity))
                    && (idProfissionalServico.equals(RelatorioActivity.getCommissionEmployee(this.activity).getId()) || idProfissionalServico.isEmpty())
                    || idProfissionalServico.equals(RelatorioActivity.getCommissionEmployee(this.activity).getId()))
                    && (!carDto.getPermanencia().equals("00:00:00") || carDto.getPermanencia().equals("00:00:00") && carDto.getValorRecebido() != 0.0D)) {
                // Total por dia
                totalDia += carDto.getValorRecebido();
                // Counts one access per matching record. This count is the divisor of the average
                // ticket.
                RelatorioActivity.incrementAccessCount(this.activity);

                RelatorioActivity.addProductCost(this.activity, carDto.getCustoEmProdutos());
                RelatorioActivity.addServiceCost(this.activity, carDto.getCustoEmServicos());

                // Verifica procedimento realizado
                for (ServiceCounter item : RelatorioActivity.getServiceCounters(this.activity)) {
                    // contains() on the services string only pre-filters by substring. hasService
                    // makes the final decision, so a name that appears inside a longer service
                    // name is not counted by contains() alone.
                    if (carDto.getServicos().contains(item.getName())) {
                        if (RelatorioActivity.hasService(this.activity, item.getName(), carDto.getServicos())) {
                            item.setCount(item.getCount() + 1);
                        }
                    }
                }

                //Verifica produtos vendidos que foram selecionados
                if (carDto.getProdutosSelecionados() != null && !carDto.getProdutosSelecionados().isEmpty()) {
                    RelatorioActivity.countProducts(this.activity, carDto.getProdutosSelecionados(), RelatorioActivity.getProductCounters(this.activity));
                    RelatorioActivity.incrementSalesCount(this.activity);
                }

                //VERIFICA COMISSÃO DO FUNCIONÁRIO POR DIA
                if (AppSettings.commissionEnabled && carDto.getFuncionarioServico() != null && !carDto.getFuncionarioServico().equals("")) {
                    // Service value after discount, floored at zero. For example, 50.00 services
                    // minus a 10.00 discount gives 40.00, while a 60.00 discount gives 0.00 rather
                    // than -10.00.
                    double valorNegocioServico = carDto.getValorEmServicos() - carDto.getDesconto();
                    if (valorNegocioServico < 0) {
                        valorNegocioServico = 0.0;
                    }
                    RelatorioActivity.getCommissionEmployee(this.activity).setServiceValue(RelatorioActivity.getCommissionEmployee(this.activity).getServiceValue() + (valorNegocioServico));
                    RelatorioActivity.getCommissionEmployee(this.activity).setServiceCount(RelatorioActivity.getCommissionEmployee(this.activity).getServiceCount() + 1);
                }

                RelatorioActivity.addPaymentTotals(this.activity, carDto);
                RelatorioActivity.addExtraPaymentTotals(this.activity, carDto);
                registroEncontrado = true;
            }
        }
        // A day with no matching record adds nothing to the month total and writes no line to the
        // text or the spreadsheet.
        if (registroEncontrado) {
            // Acumula o total por mes
            RelatorioActivity.addMonthTotal(this.activity, totalDia);
            // Totaliza por dia
            String dataSimples = DateUtils.formatDate(date);
            // Dashes are turned into slashes before parsing, and the result is used only to get
            // the weekday name.
            String dataAmericana = date.replaceAll("-", "/");
            String dataISO = DateUtils.getDayName(DateUtils.parseDate(dataAmericana));
            RelatorioActivity.addToProfit(this.activity, totalDia);
            // The report's locale is used so the decimal separator matches the rest of the report.
            String total = String.format(RelatorioActivity.getLocale(this.activity), "%.2f", totalDia);
            this.activity.relatorioTexto.append("\n" + dataSimples + " - " + ReceiptPrinter.formatText(dataISO) + ": R$ " + total);
            if (RelatorioActivity.getSpreadsheetCheckBox(this.activity).isChecked()) {
                RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                // The row is advanced before each write, so the row counter always points at the
                // last row written on sheet 0.
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), date);
                RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), dataISO);
                RelatorioActivity.getReportExporter(this.activity).writeCell(2, RelatorioActivity.getRow(this.activity), total);
            }
        }
        // The month summary runs for the target day whether or not that day had any matching
        // records.
        if (date.equals(targetDate)) { // Totaliza o mês
            // Cálculo total das comissões
            if (AppSettings.commissionEnabled) {
                if (RelatorioActivity.getCommissionEmployee(this.activity).getCommissionType().equals("valor fixo")) {
                    // Fixed-value commission is the service count times the rate. For example, 12
                    // services at a rate of 5 give 60.00. Any other type is read as a percentage
                    // of the service value, so a rate of 10 on 400.00 gives 40.00.
                    RelatorioActivity.getCommissionEmployee(this.activity).setCommission((RelatorioActivity.getCommissionEmployee(this.activity).getServiceCount() * RelatorioActivity.getCommissionEmployee(this.activity).getCommissionRate()));
                } else {
                    RelatorioActivity.getCommissionEmployee(this.activity).setCommission((RelatorioActivity.getCommissionEmployee(this.activity).getCommissionRate() / 100.0 * RelatorioActivity.getCommissionEmployee(this.activity).getServiceValue()));
                }
            }
            if (RelatorioActivity.getSpreadsheetCheckBox(this.activity).isChecked()) {
                RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                // Leaves a gap of two rows on sheet 0 before the services header.
                CurrencyFormatter.skipRows(this.activity, 2, this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Serviços realizados");
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "SERVIÇO");
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(1, RelatorioActivity.getRow(this.activity), "QUANTIDADE");
            }
            // Funcionarios
            if (AppSettings.commissionEnabled) {
                HeaderFormatter.appendAll(this.activity.relatorioTexto, "\n", "\n******  Funcionarios  *******",
                       "\n-----------------------------");
                if (RelatorioActivity.getSpreadsheetCheckBox(this.activity).isChecked()) {
                    // The employee sheet keeps its own row counter, reset to 0 for each new sheet.
                    // The header goes on row 0 and the column titles two rows below it.
                    RelatorioActivity.setEmployeeRow(this.activity, 0);
                    // The sheet index is advanced before the sheet is created, so the new sheet
                    // gets the next free index. The auto-size loop later covers sheets 0 up to
                    // this index.
                    RelatorioActivity.nextSheet(this.activity);
                    RelatorioActivity.getReportExporter(this.activity).createSheet("Funcionários", RelatorioActivity.getSheetIndex(this.activity));
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getEmployeeRow(this.activity), "Funcionários");
                    RelatorioActivity.setEmployeeRow(this.activity, RelatorioActivity.getEmployeeRow(this.activity) + 2);
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getEmployeeRow(this.activity), "FUNCIONÁRIO");
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(1, RelatorioActivity.getEmployeeRow(this.activity), "QUANTIDADE SERVIÇOS");
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(2, RelatorioActivity.getEmployeeRow(this.activity), "COMISSÃO");
                }
                this.activity.relatorioTexto.append("\n\n >> " + ReceiptPrinter.formatText(RelatorioActivity.getCommissionEmployee(this.activity).getName()) +
                        "\n > Qtd servico(s): " + RelatorioActivity.getCommissionEmployee(this.activity).getServiceCount());
                String comissaoTotal = String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getCommissionEmployee(this.activity).getCommission());
                this.activity.relatorioTexto.append("\n > Comissao: R$ " + comissaoTotal);
                if (RelatorioActivity.getSpreadsheetCheckBox(this.activity).isChecked()) {
                    // The employee's data row goes directly below the column titles on the
                    // employee sheet.
                    RelatorioActivity.nextEmployeeRow(this.activity);
                    RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getEmployeeRow(this.activity), (RelatorioActivity.getCommissionEmployee(this.activity).getName()));
                    RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getEmployeeRow(this.activity), "" + RelatorioActivity.getCommissionEmployee(this.activity).getServiceCount());
                    RelatorioActivity.getReportExporter(this.activity).writeCell(2, RelatorioActivity.getEmployeeRow(this.activity), comissaoTotal);
                }
            }
            HeaderFormatter.appendAll(this.activity.relatorioTexto, "\n", "\n********  Servicos  *********",
                    "\n-----------------------------");
            // Only services counted at least once appear in the text and the spreadsheet.
            for (ServiceCounter item : RelatorioActivity.getServiceCounters(this.activity)) {
                if (item.getCount() > 0) {
                    this.activity.relatorioTexto.append("\n>> " + ReceiptPrinter.formatText(item.getName()) + "\nQuantidade: " + item.getCount());
                    if (RelatorioActivity.getSpreadsheetCheckBox(this.activity).isChecked()) {
                        RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                        RelatorioActivity.nextRow(this.activity);
                        RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), (item.getName()));
                        RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), "" + item.getCount());
                    }
                }
            }
            // The service cost line in this section appears only when it is positive. The totals
            // block further down always prints it.
            if (RelatorioActivity.getServiceCost(this.activity) > 0) {
                this.activity.relatorioTexto.append("\n\n>> Custo servicos: RS " + String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getServiceCost(this.activity)));
                if (RelatorioActivity.getSpreadsheetCheckBox(this.activity).isChecked()) {
                    RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), "Custo serviços R$");
                    RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getServiceCost(this.activity)));
                }
            }
            // The sales section, including the product cost line, is written only when at least
            // one product counter exists.
            if (RelatorioActivity.getProductCounters(this.activity).size() > 0) {// PRODUTOS
                HeaderFormatter.appendAll(this.activity.relatorioTexto, "\n", "\n*********  Vendas  **********",
                        "\n-----------------------------");
                if (RelatorioActivity.getSpreadsheetCheckBox(this.activity).isChecked()) {
                    RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                    CurrencyFormatter.skipRows(this.activity, 2, this.activity);
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Vendas");
                    RelatorioActivity.nextRow(this.activity);
                }
                this.activity.relatorioTexto.append("\n> Relacao Produto x Quantidade <");
                if (RelatorioActivity.getSpreadsheetCheckBox(this.activity).isChecked()) {
                    RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Relação: Produto x Quantidade");
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Produto");
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(1, RelatorioActivity.getRow(this.activity), "Quantidade");
                }
                for (ProductCounter item : RelatorioActivity.getProductCounters(this.activity)) {
                    this.activity.relatorioTexto.append("\n>> " + ((item.getName())) + "\nQuantidade: " + item.getQuantity());
                    if (RelatorioActivity.getSpreadsheetCheckBox(this.activity).isChecked()) {
                        RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                        RelatorioActivity.nextRow(this.activity);
                        RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), (item.getName()));
                        RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), "" + item.getQuantity());
                        // An extra row advance after each product leaves a blank row between
                        // products on the sheet.
                        RelatorioActivity.nextRow(this.activity);
                    }
                }
            this.activity.relatorioTexto.append("\n\n>> Custo produtos: R$ " + String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getProductCost(this.activity)));
                if (RelatorioActivity.getSpreadsheetCheckBox(this.activity).isChecked()) {
                    RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Custo produtos");
                    RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), "R$ " + String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getProductCost(this.activity)));
                    RelatorioActivity.nextRow(this.activity);
                }
            }
            // Profit so far is the sum of the daily totals. The commission and both costs are
            // subtracted from it here. For example, 1000 received, 50 commission, 100 product cost
            // and 80 service cost leave 770 profit.
            RelatorioActivity.setProfit(this.activity, RelatorioActivity.getProfit(this.activity) - RelatorioActivity.getCommissionEmployee(this.activity).getCommission() - RelatorioActivity.getProductCost(this.activity) - RelatorioActivity.getServiceCost(this.activity));
            this.activity.relatorioTexto.append("\n-----------------------------");
            HeaderFormatter.appendAll(this.activity.relatorioTexto, "\n\n=======================", "\nTotal por forma de pagamento",
                    "\nEm especie:        R$ ");
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCash(this.activity)));
            this.activity.relatorioTexto.append("\nDebito:            R$ ");
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebit(this.activity)));
            this.activity.relatorioTexto.append("\nCartao de credito: R$ ");
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCredit(this.activity)));
            this.activity.relatorioTexto.append("\nPIX:               R$ ");
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPix(this.activity)));
            // Extra payment methods are listed only when this option is on, and each only when its
            // total is positive.
            if (AppSettings.morePaymentOptions) {
                if (RelatorioActivity.getTotalCashCredit(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nEm espec. + Cred.: R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCashCredit(this.activity)));
                }
                if (RelatorioActivity.getTotalCashDebit(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nEm espec. + Deb.: R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCashDebit(this.activity)));
                }
                if (RelatorioActivity.getTotalTransfer(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nTransferencia:     R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalTransfer(this.activity)));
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
                if (RelatorioActivity.getTotalOther(this.activity) > 0) {
                    this.activity.relatorioTexto.append("\nOutras opcoes pgmt:R$ ");
                    this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalOther(this.activity)));
                }
            }
            // The commission total is shown only when commission is enabled and the computed
            // commission is above zero.
            if (AppSettings.commissionEnabled && RelatorioActivity.getCommissionEmployee(this.activity).getCommission() > 0) {
                this.activity.relatorioTexto.append("\n=======================")
                        .append("\nTotal em comissoes: R$ ")
                        .append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getCommissionEmployee(this.activity).getCommission()));

            }
            if (RelatorioActivity.getSalesCount(this.activity) > 0) {
                this.activity.relatorioTexto.append("\n=======================")
                        .append("\nQtd vendas: ")
                        .append(RelatorioActivity.getSalesCount(this.activity));

            }
            this.activity.relatorioTexto.append("\n=======================");
            this.activity.relatorioTexto.append("\nTicket medio: R$ ");
            // Average ticket is the month total divided by the number of matching records counted
            // in access count.
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", (RelatorioActivity.getMonthTotal(this.activity) / (double) RelatorioActivity.getAccessCount(this.activity))));
            this.activity.relatorioTexto.append("\nTotal acessos: ");
            this.activity.relatorioTexto.append(RelatorioActivity.getAccessCount(this.activity));
            this.activity.relatorioTexto.append("\n=======================");
            this.activity.relatorioTexto.append("\nTotal: R$ ");
            // Adding both costs back to profit gives the received amount minus commission only.
            // With the numbers above, Total shows 950 while Lucro shows 770.
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity),
                    "%.2f",
                    RelatorioActivity.getProfit(this.activity) + RelatorioActivity.getProductCost(this.activity) + RelatorioActivity.getServiceCost(this.activity)));
            this.activity.relatorioTexto.append("\nCusto serviços: R$ ");
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getServiceCost(this.activity)));
            // The product cost line is shown only when positive. The service cost line is always
            // shown.
            if (RelatorioActivity.getProductCost(this.activity) > 0.0) {
                this.activity.relatorioTexto.append("\nCusto produtos: R$ ");
                this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getProductCost(this.activity)));
            }
            this.activity.relatorioTexto.append("\nLucro: R$ ");
            this.activity.relatorioTexto.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getProfit(this.activity)));
            this.activity.relatorioTexto.append("\n=======================");

            if (RelatorioActivity.getSpreadsheetCheckBox(this.activity).isChecked()) {
                RelatorioActivity.getReportExporter(this.activity).selectSheet(0);
                // Two row advances leave one blank row before the payment totals on sheet 0.
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Total por forma de pagamento");
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Em espécie");
                RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCash(this.activity)));
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Débito");
                RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebit(this.activity)));
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Cartão de crédito");
                RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCredit(this.activity)));
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), "PIX");
                RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPix(this.activity)));
                RelatorioActivity.nextRow(this.activity);
                if (AppSettings.morePaymentOptions) {
                    if (RelatorioActivity.getTotalCashCredit(this.activity) > 0) {
                        RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), "Em espécie + Crédito");
                        RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCashCredit(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalCashDebit(this.activity) > 0) {
                        RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), "Em espécie + Débito");
                        RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCashDebit(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalTransfer(this.activity) > 0) {
                        RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), "Transferência");
                        RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalTransfer(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalBoleto(this.activity) > 0) {
                        RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), "Boleto");
                        RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalBoleto(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalCheque(this.activity) > 0) {
                        RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), "Cheque");
                        RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCheque(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalPicPay(this.activity) > 0) {
                        RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), "PicPay");
                        RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPicPay(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalMercadoPago(this.activity) > 0) {
                        RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), "Mercado Pago");
                        RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalMercadoPago(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                    if (RelatorioActivity.getTotalOther(this.activity) > 0) {
                        RelatorioActivity.getReportExporter(this.activity).writeCell(0, RelatorioActivity.getRow(this.activity), "Outras opções pgmto");
                        RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalOther(this.activity)));
                        RelatorioActivity.nextRow(this.activity);
                    }
                }
                // Leaves a blank row between the payment totals and the summary figures.
                RelatorioActivity.nextRow(this.activity);
                if (AppSettings.commissionEnabled && RelatorioActivity.getCommissionEmployee(this.activity).getCommission() > 0) {
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Total em comissões");
                    RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getCommissionEmployee(this.activity).getCommission()));
                }
                if (RelatorioActivity.getSalesCount(this.activity) > 0) {
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Qtd vendas");
                    RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), "" + RelatorioActivity.getSalesCount(this.activity));
                }
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Ticket médio");
                RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", (RelatorioActivity.getMonthTotal(this.activity) / (double) RelatorioActivity.getAccessCount(this.activity))));
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Total acessos");
                RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), "" + RelatorioActivity.getAccessCount(this.activity));
                CurrencyFormatter.skipRows(this.activity, 2, this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Total R$");
                RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getProfit(this.activity) + RelatorioActivity.getProductCost(this.activity) + RelatorioActivity.getServiceCost(this.activity)));
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Custo serviços R$");
                RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getServiceCost(this.activity)));
                if (RelatorioActivity.getProductCost(this.activity) > 0.0) {
                    RelatorioActivity.nextRow(this.activity);
                    RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Custo produtos R$");
                    RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getProductCost(this.activity)));
                }
                RelatorioActivity.nextRow(this.activity);
                RelatorioActivity.getReportExporter(this.activity).writeHeaderCell(0, RelatorioActivity.getRow(this.activity), "Lucro R$");
                RelatorioActivity.getReportExporter(this.activity).writeCell(1, RelatorioActivity.getRow(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getProfit(this.activity)));

                // The bound is inclusive, so the employee sheet, when created, is auto-sized too.
                for (int j = 0; j <= RelatorioActivity.getSheetIndex(this.activity); j++) {
                    RelatorioActivity.getReportExporter(this.activity).selectSheet(j);
                    RelatorioActivity.getReportExporter(this.activity).autoSizeColumns(RelatorioActivity.getReportExporter(this.activity).getCurrentSheet().getColumnCount());
                }
                // The workbook is saved and closed only after every sheet has been written and
                // sized. Both boxes are then unchecked so the next report does not export again
                // unless the user asks.
                RelatorioActivity.getReportExporter(this.activity).save();
                RelatorioActivity.getReportExporter(this.activity).close();
                RelatorioActivity.getShareCheckBox(this.activity).setChecked(false);
                RelatorioActivity.getSpreadsheetCheckBox(this.activity).setChecked(false);
            }
            // The progress dialog is closed only after the whole text is built. The selectors are
            // then reset for the next request.
            RelatorioActivity.getProgressDialog(this.activity).dismiss();
            String relatorio = this.activity.relatorioTexto.toString();
            RelatorioActivity.setReportText(this.activity, relatorio);
            RelatorioActivity.getReportSpinner(this.activity).setSelection(0);
            RelatorioActivity.clearReportSelection(this.activity);

            RelatorioActivity.getPeriodSpinner(this.activity).setSelection(0);
            RelatorioActivity.clearPeriodSelection(this.activity);
            // The report prints only when requested, and the box is unchecked only after print()
            // returns. An IOException leaves the box checked.
            if (RelatorioActivity.getPrintCheckBox(this.activity).isChecked()) {
                try {
                    // print() declares no checked exception; this keeps the handler below valid
                    if (false) {
                        throw (IOException) null;
                    }
                    BluetoothPrinter.print(this.activity.relatorioTexto.toString());
                    RelatorioActivity.getPrintCheckBox(this.activity).setChecked(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Service counters are reset here so the next month's report starts from zero. This
            // loop does not reset product counters or money totals.
            for (ServiceCounter item : RelatorioActivity.getServiceCounters(this.activity)) {
                item.setCount(0);
            }
        }
    }

    /**
     * Cancellation is ignored, so no text or spreadsheet is produced for that day.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // Empty implementation
    }

    /**
     * The date is the day this listener totals, and targetDate is the day that closes the month.
     */
    public ReportBuilder(RelatorioActivity activity, String date, String targetDate) {
        this.activity = activity;
        this.date = date;
        this.targetDate = targetDate;
    }
}

/*
 * Handles one day's read of sales from Firebase Realtime Database for a report period, keeping all
 * running state in the shared RelatorioActivity. On the day equal to startDate it resets the sales
 * total and writes a section heading. For every day it sums that day's sales, feeds each sale's
 * products into the activity's item counter and adds each amount to a per-payment-method total. A
 * day with sales gets one text line and, when swPlanilhaPeriodo is checked, one spreadsheet row.
 * On the day equal to endDate it writes the sales total, the product-quantity list and the product
 * cost.
 */
package app.listeners;

import app.text.TextJoiner;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import com.mellatra.meulavajato.activity.RelatorioActivity;

import app.carwash.ProductCounter;
import app.carwash.ReceiptPrinter;
import app.parking.model.Sale;
import app.cells.CellWriter;
import app.settings.DateUtils;

/**
 * Listener que soma as vendas por dia do período do relatório, acumula os totais por
 * forma de pagamento e escreve o resumo de vendas no texto do relatório e na planilha.
 */
public final class SalesReportListener implements ValueEventListener {
    /**
     * Shared report state: the text buffer, running totals, counters, row cursor and spreadsheet
     * all live here and are changed by each day's listener.
     */
    public final RelatorioActivity activity;
    /**
     * Day this snapshot belongs to, compared by equals with startDate and endDate, so all three
     * must be written in the same string form.
     */
    public final String date;
    public final String startDate;
    public final String endDate;

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Sum for this day only; the period and payment-method totals on the activity accumulate
        // across days.
        double valorRecebidoPorData = 0;
        String builder;
        String diaSemana;
        String dataSemBarras;
        String valorTotalFormatado;
        // Stays false for a day without sales, which then gets no line and adds nothing to the
        // period total.
        boolean hasChild = false;

        // Only totalServicos is reset here; the payment-method totals, counters and product cache
        // keep whatever the activity already held.
        if (date.equals(startDate)) {
            activity.totalServicos = 0;
            TextJoiner.join(activity.relatorioTexto, "\n",
                    "\n*********  Vendas  **********",
                    "\n-----------------------------");
            if (activity.swPlanilhaPeriodo.isChecked()) {
                activity.planilha.selectSheet(0);
                // Skips two rows below the previous section before writing the heading.
                activity.linhaAtual += 2;
                activity.planilha.addStyledCell(0, activity.linhaAtual, "Vendas");
                RelatorioActivity.proximoLinhaAtual(activity);
            }
        }
        // Percorre os filhos do snapshot, convertendo cada um em Sale
        // Each child of the snapshot is one sale of this day.
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            Sale sale = child.getValue(Sale.class);
            hasChild = true;
            builder = sale.getProdutos();
            valorRecebidoPorData += sale.getValorRecebido();
            activity.contadorSaidas++;
            RelatorioActivity.addTotalCustoProdutos(activity, sale.getCustoTotal());
            // Each sale's products text goes to contarItens, which builds the ProductCounter
            // entries listed at endDate.
            RelatorioActivity.contarItens(activity, builder, activity.cacheRelatorio);

            String forma = sale.getFormaPagamento();
            // A missing payment method counts as cash.
            if (forma == null) {
                activity.totalDinheiro += sale.getValorRecebido();
            } else if (forma.equals("Dinheiro") || forma.equals("Dinheiro")) {
                activity.totalDinheiro += sale.getValorRecebido();
            } else if (forma.equals("Cartão") || forma.equals("Crédito")) {
                activity.totalCartao += sale.getValorRecebido();
            } else if (forma.equals("Débito")) {
                activity.totalDebito += sale.getValorRecebido();
            } else if (forma.equals("Em espécie + Crédito")) {
                activity.totalCreditoEspecie += sale.getValorRecebido();
            } else if (forma.equals("Em espécie + Débito")) {
                activity.totalDebitoEspecie += sale.getValorRecebido();
            } else if (forma.equals("Transferência")) {
                activity.totalTransferencia += sale.getValorRecebido();
            } else if (forma.equals("PIX")) {
                activity.totalPix += sale.getValorRecebido();
            } else if (forma.equals("Boleto")) {
                activity.totalBoleto += sale.getValorRecebido();
            } else if (forma.equals("Cheque")) {
                activity.totalCheque += sale.getValorRecebido();
            } else if (forma.equals("PicPay")) {
                activity.totalPicPay += sale.getValorRecebido();
            } else if (forma.equals("Mercado Pago")) {
                activity.totalMercadoPago += sale.getValorRecebido();
            } else if (forma.equals("Ticket Log")) {
                activity.totalTicketLog += sale.getValorRecebido();
            } else if (forma.equals("Outras opções de pagamento")) {
                activity.totalOutros += sale.getValorRecebido();
            }
            // Added for every sale, including one whose method matches no branch: a sale of 30
            // paid by an unlisted method raises totalServicos by 30 but no per-method total.
            activity.totalServicos += sale.getValorRecebido();
        }

        if (hasChild) {
            String dataFormatada = date;
            // The line shows the reformatted date, then the accent-stripped weekday name, obtained
            // by turning hyphens into slashes and parsing as day-month-year.
            diaSemana = DateUtils.reformatDate(dataFormatada);
            dataSemBarras = DateUtils.weekdayName(DateUtils.parseDateDmy(dataFormatada.replaceAll("-", "/")));
            RelatorioActivity.addTotalPeriodo(activity, valorRecebidoPorData);
            // The locale decides the separator: 12.5 becomes 12,50 under a comma-decimal locale
            // and 12.50 otherwise.
            valorTotalFormatado = String.format(activity.locale, "%.2f", valorRecebidoPorData);
            activity.relatorioTexto.append("\n").append(diaSemana)
                    .append(" - ").append(ReceiptPrinter.removeAccents(dataSemBarras))
                    .append(": R$ ").append(valorTotalFormatado);
            if (activity.swPlanilhaPeriodo.isChecked()) {
                activity.planilha.selectSheet(0);
                activity.planilha.addTextCell(0, activity.linhaAtual, dataFormatada);
                activity.planilha.addTextCell(1, activity.linhaAtual, dataSemBarras);
                activity.planilha.addTextCell(2, activity.linhaAtual, valorTotalFormatado);
                RelatorioActivity.proximoLinhaAtual(activity);
            }
        }
        // The summary is written only when this listener's day is endDate, so it includes just the
        // days whose callbacks ran before it.
        if (date.equals(endDate)) {
            // A zero sum skips the total in both the text and the spreadsheet.
            if (activity.totalServicos > 0) {
                activity.relatorioTexto.append("\n\n=======================")
                        .append("\nTot arrecad vend: R$ ");
                FormatUtils.appendFormatted(activity.locale, "%.2f", new Object[]{activity.totalServicos}, activity.relatorioTexto, "\n=======================");
                if (activity.swPlanilhaPeriodo.isChecked()) {
                    activity.planilha.selectSheet(0);
                    RelatorioActivity.proximoLinhaAtual(activity);
                    activity.planilha.addStyledCell(0, activity.linhaAtual, "Total arrecadado em vendas R$");
                    // Written by appending the double, not with the two-decimal pattern: a total
                    // of 12.5 lands in the cell as 12.5, not 12.50.
                    activity.planilha.addTextCell(1, activity.linhaAtual, new StringBuilder("").append(activity.totalServicos).toString());
                    RelatorioActivity.proximoLinhaAtual(activity);
                }
            }
            // The cost line sits inside this block, so product cost is reported only when at least
            // one product was counted.
            if (activity.cacheRelatorio.size() > 0) {
                activity.relatorioTexto.append("\n\n> Relacao Produto x Quantidade <");
                if (activity.swPlanilhaPeriodo.isChecked()) {
                    activity.planilha.selectSheet(0);
                    RelatorioActivity.proximoLinhaAtual(activity);
                    activity.planilha.addStyledCell(0, activity.linhaAtual, "Relação: Produto x Quantidade");
                    RelatorioActivity.proximoLinhaAtual(activity);
                    activity.planilha.addStyledCell(0, activity.linhaAtual, "Produto");
                    activity.planilha.addStyledCell(1, activity.linhaAtual, "Quantidade");
                }

                // Each counter adds one name-and-quantity pair to the text and one spreadsheet
                // row, the row cursor advancing before each so the first product lands below the
                // header row.
                for (ProductCounter produtoContador : activity.cacheRelatorio) {
                    activity.relatorioTexto.append("\n>> ").append(produtoContador.name)
                            .append("\nQuantidade: ").append(produtoContador.quantity);
                    if (activity.swPlanilhaPeriodo.isChecked()) {
                        activity.planilha.selectSheet(0);
                        RelatorioActivity.proximoLinhaAtual(activity);
                        activity.planilha.addTextCell(0, activity.linhaAtual, produtoContador.name);
                        activity.planilha.addTextCell(1, activity.linhaAtual, new StringBuilder("").append(produtoContador.quantity).toString());
                    }
                }
                activity.relatorioTexto.append("\n\n>> Custo produtos: R$ ")
                        .append(String.format(activity.locale, "%.2f", activity.totalCustoProdutos));
                if (activity.swPlanilhaPeriodo.isChecked()) {
                    activity.planilha.selectSheet(0);
                    RelatorioActivity.proximoLinhaAtual(activity);
                    activity.planilha.addStyledCell(0, activity.linhaAtual, "Custo produtos");
                    // Passes the same two-decimal pattern as the text line plus an R$ prefix,
                    // unlike the sales total cell above.
                    CellWriter.writeFormatted(activity.locale, "%.2f", new Object[]{activity.totalCustoProdutos}, new StringBuilder("R$ "), activity.planilha, 1, activity.linhaAtual);
                }
            }
        }
    }

    public SalesReportListener(RelatorioActivity activity, String date, String startDate, String endDate) {
        this.activity = activity;
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * A cancelled read adds nothing, and if it is the endDate read, no summary is written.
     */
    @Override
    public void onCancelled(DatabaseError error) {
    }
}

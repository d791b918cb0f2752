package app.listeners;

import app.carwash.BluetoothPrinter;
import carwash.StockControl;
import carwash.TextFormat;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;
import app.parking.model.Expense;
import app.settings.AppSettings;

import java.io.IOException;

/**
 * Builds one section of the report per database read. The same class is used for every section,
 * and only the expense and total sections add extra steps, chosen by comparing section to the two
 * names given.
 */
public final class ReportBuilderListener implements ValueEventListener{
    public final RelatorioActivity activity;
    public final String section;
    public final String despesasSection;
    public final String totalSection;

    /**
     * The section, despesasSection and totalSection strings are compared with equals, so section
     * must not be null. Passing the same string for both names runs the expense header and the
     * totals in one call.
     */
    public ReportBuilderListener(RelatorioActivity activity, String section, String despesasSection, String totalSection) {
        this.activity = activity;
        this.section = section;
        this.despesasSection = despesasSection;
        this.totalSection = totalSection;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Opening the expense section resets totalExpenses, so each report run sums its expenses
        // from zero rather than adding to a previous run.
        if (section.equals(despesasSection)) {
            activity.totalExpenses = 0.0;
            activity.reportText.append("\n").append("\n********  Despesas  *********").append("\n-----------------------------");
            if (activity.sheetCheckBox.isChecked()) {
                // The += inside the argument moves rowIndex down two rows before the title is
                // written, and the next line moves two more. The title sits two rows below the
                // previous content and the first expense two rows below the title.
                activity.sheet.addTitleCell(0, activity.rowIndex += 2, "Despesas");
                activity.rowIndex += 2;
            }
        }
        // Every section's children are read as Expense objects and added to totalExpenses, not
        // just those of the expense section. An empty snapshot adds nothing and writes no rows.
        for (DataSnapshot estadoMaquia : dataSnapshot.getChildren()) {
            // If a child has no value, getValue gives null and the next line throws. A null
            // description goes to removeAccents unchecked.
            Expense despesas = estadoMaquia.getValue(Expense.class);
            activity.reportText.append("\nDescricao: ").append(TextFormat.removeAccents(despesas.getDescricao())).append("\nValor: R$ ");
            activity.reportText.append(String.format(activity.reportLocale, "%.2f", despesas.getValor())).append("\n-----------------------------");

            // Each expense takes two sheet rows, one for the description and one for the value,
            // and rowIndex ends one row past the value.
            if (activity.sheetCheckBox.isChecked()){
                activity.sheet.selectColumn(0);
                activity.sheet.addTitleCell(0, activity.rowIndex, "Descrição");
                activity.sheet.addCell(1, activity.rowIndex, despesas.getDescricao());
                activity.rowIndex++;
                activity.sheet.addTitleCell(0, activity.rowIndex, "Valor: R$");
                activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", despesas.getValor()));
                activity.rowIndex++;
            }
            activity.totalExpenses += despesas.getValor();
        }

        // Everything below runs only for the total section. It depends on the revenue, cost and
        // count fields already filled in, so this section has to be read last.
        if (section.equals(totalSection)) {

            // Net profit is revenue minus expenses, commissions, product cost and service cost.
            // For example, 1000.00 - 200.00 - 50.00 - 30.00 - 20.00 = 700.00. All five are
            // subtracted even when the matching lines below are hidden.
            double aux4 = activity.totalRevenue - activity.totalExpenses - activity.totalCommissions - activity.productCost - activity.serviceCost;
            activity.reportText.append("\n\n=======================")
                    .append("\nTotal acessos p servico(s): ").append(activity.serviceCount);

            if (activity.directSaleCount > 0) {
                activity.reportText.append("\nQtd vendas diretas: ").append (activity.directSaleCount);
            }
            if (activity.carWashSaleCount > 0) {
                activity.reportText.append("\nQtd vendas com lava rapido: ").append (activity.carWashSaleCount);
            }

            activity.reportText.append("\nTotal despesas: R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalExpenses));

            activity.reportText.append("\n=======================");
            activity.reportText.append("\nTotal por forma de pagamento") ;
            activity.reportText.append("\nEm especie:        R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalCash));
            activity.reportText.append("\nDebito:            R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalDebit));
            activity.reportText.append("\nCartao de credito: R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalCredit));
            activity.reportText.append("\nPIX:               R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalPix));
            // Only the four main payment types are always listed. The others appear only when
            // enabled and above zero, so a zero or negative total is left out.
            if (AppSettings.otherPaymentOptionsEnabled) {
                if (activity.totalCashCredit > 0) {
                    activity.reportText.append("\nEm espec. + Cred.: R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalCashCredit));
                }
                if (activity.totalCashDebit > 0) {
                    activity.reportText.append("\nEm espec. + Deb.: R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalCashDebit));
                }

                if (activity.totalTransfer > 0) {
                    activity.reportText.append("\nTransferencia:     R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalTransfer));
                }
                if (activity.totalBoleto > 0) {
                    activity.reportText.append("\nBoleto:            R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalBoleto));
                }
                if (activity.totalCheque > 0) {
                    activity.reportText.append("\nCheque:            R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalCheque));
                }
                if (activity.totalPicPay > 0) {
                    activity.reportText.append("\nPicPay:            R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalPicPay));
                }
                if (activity.totalMercadoPago > 0) {
                    activity.reportText.append("\nMercado Pago:      R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalMercadoPago));
                }
                if (activity.totalTicketLog > 0) {
                    activity.reportText.append("\nTicket Log:        R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalTicketLog));
                }
                if (activity.totalOtherPayments > 0) {
                    activity.reportText.append("\nOutras opcoes pgmt:R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalOtherPayments));
                }
            }

            activity.reportText.append("\n=======================");


            // Commissions stay in the profit subtraction above even when this line is hidden
            // because they are disabled.
            if (AppSettings.commissionsEnabled) {
                if (activity.totalCommissions > 0) {
                    activity.reportText.append("\nTotal em comissoes: R$ ").append(String.format(activity.reportLocale, "%.2f", activity.totalCommissions));
                    activity.reportText.append("\n=============================");
                }
            }

            if (activity.serviceCost > 0) {
                activity.reportText.append("\nCusto com servicos: R$ ").append(String.format(activity.reportLocale, "%.2f", activity.serviceCost));
                activity.reportText.append("\n=============================");
            }
            if (StockControl.enabled) {
                activity.reportText.append("\nCusto com produtos: R$ ").append(String.format(activity.reportLocale, "%.2f", activity.productCost));
                activity.reportText.append("\n=============================");
            }

            // The count checks guard the divisions. With doubles, a zero count would print NaN or
            // Infinity instead of failing.
            if (activity.serviceCount > 0) {
                activity.reportText.append("\nTicket medio atend. lava rapido\nR$ ").append(String.format(activity.reportLocale, "%.2f", activity.serviceRevenue / activity.serviceCount));
            }
            if (activity.directSaleCount > 0) {
                activity.reportText.append("\nTicket medio apenas vendas\nR$ ").append(String.format(activity.reportLocale, "%.2f", activity.salesRevenue / activity.directSaleCount));
            }
            if ((activity.serviceCount > 0) || (activity.directSaleCount > 0)) {
                activity.reportText.append("\n=======================");
            }

            activity.reportText.append("\n\n*****************************");
            activity.reportText.append("\n******* Lucro liquido *******");
            activity.reportText.append("\nTotal: R$ ").append(String.format(activity.reportLocale, "%.2f", aux4)).append("\n*****************************");


            // The sheet rows follow a different order from the text: counts and averages come
            // after the costs here.
            if (activity.sheetCheckBox.isChecked()) {
                activity.sheet.selectColumn(0);

                //Despesas (inicio)
                activity.rowIndex++;
                activity.sheet.addTitleCell(0, activity.rowIndex, "Total despesas");
                activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalExpenses));

                // The two-row step leaves one blank row between blocks. Several blocks below use
                // the same spacing.
                activity.rowIndex += 2;

                //formas de pagamento

                activity.sheet.addTitleCell(0, activity.rowIndex, "Total por forma de pagamento");
                activity.rowIndex++;
                activity.sheet.addTitleCell(0, activity.rowIndex, "Em espécie");
                activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalCash));
                activity.rowIndex++;
                activity.sheet.addTitleCell(0, activity.rowIndex, "Débito");
                activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalDebit));
                activity.rowIndex++;
                activity.sheet.addTitleCell(0, activity.rowIndex, "Cartão de crédito");
                activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalCredit));
                activity.rowIndex++;
                activity.sheet.addCell(0, activity.rowIndex, "PIX");
                activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f",activity.totalPix));
                activity.rowIndex++;
                if (AppSettings.otherPaymentOptionsEnabled) {
                    if (activity.totalCashCredit > 0) {
                        activity.sheet.addCell(0, activity.rowIndex, "Em espécie + Crédito");
                        activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalCashCredit));
                        activity.rowIndex++;
                    }
                    if (activity.totalCashDebit > 0) {
                        activity.sheet.addCell(0, activity.rowIndex, "Em espécie + Débito");
                        activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalCashDebit));
                        activity.rowIndex++;
                    }
                    if (activity.totalTransfer > 0) {
                        activity.sheet.addCell(0, activity.rowIndex, "Transferência");
                        activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalTransfer));
                        activity.rowIndex++;
                    }
                    if (activity.totalBoleto > 0) {
                        activity.sheet.addCell(0, activity.rowIndex, "Boleto");
                        activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalBoleto));
                        activity.rowIndex++;
                    }
                    if (activity.totalCheque > 0) {
                        activity.sheet.addCell(0, activity.rowIndex, "Cheque");
                        activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalCheque));
                        activity.rowIndex++;
                    }
                    if (activity.totalPicPay > 0) {
                        activity.sheet.addCell(0, activity.rowIndex, "PicPay");
                        activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalPicPay));
                        activity.rowIndex++;
                    }
                    if (activity.totalMercadoPago > 0) {
                        activity.sheet.addCell(0, activity.rowIndex, "Mercado Pago");
                        activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalMercadoPago));
                        activity.rowIndex++;
                    }
                    if (activity.totalTicketLog > 0) {
                        activity.sheet.addCell(0, activity.rowIndex, "Ticket Log");
                        activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalTicketLog));
                        activity.rowIndex++;
                    }
                    if (activity.totalOtherPayments > 0) {
                        activity.sheet.addCell(0, activity.rowIndex, "Outras opções pgmto");
                        activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalOtherPayments));
                        activity.rowIndex++;
                    }
                }
                // This leaves one blank row after the payment list.
                activity.rowIndex++;
                if (AppSettings.commissionsEnabled) {
                    if (activity.totalCommissions > 0) {
                        //Comissoes (inicio)
                        activity.sheet.addTitleCell(0, activity.rowIndex, "Total em comissões");
                        activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.totalCommissions));
                        activity.rowIndex += 2;
                    }
                }


                //Custo com servicos
                activity.rowIndex++;
                activity.sheet.addTitleCell(0, activity.rowIndex, "Custo em serviços");
                activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.serviceCost));
                activity.rowIndex += 2;

                if (StockControl.enabled) {
                    activity.sheet.addTitleCell(0, activity.rowIndex, "Custo em produtos");
                    activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.productCost));
                    activity.rowIndex += 2;
                }


                // Car-wash sale count is written only when serviceCount is positive. In the text
                // it depends only on its own count.
                if (activity.serviceCount > 0) {

                    if (activity.carWashSaleCount > 0) {
                        activity.sheet.addTitleCell(0, activity.rowIndex, "Qtd vendas com lava rápido");
                        activity.sheet.addCell(1, activity.rowIndex, "" + (activity.carWashSaleCount));
                        activity.rowIndex++;
                    }

                    activity.sheet.addTitleCell(0, activity.rowIndex, "Total acessos p serviço(s)");
                    activity.sheet.addCell(1, activity.rowIndex, "" + (activity.serviceCount));
                    activity.rowIndex++;
                    activity.sheet.addTitleCell(0, activity.rowIndex, "Ticket médio em serviços");
                    activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.serviceRevenue / activity.serviceCount));
                    activity.rowIndex++;

                }

                if (activity.directSaleCount > 0) {
                    activity.sheet.addTitleCell(0, activity.rowIndex, "Qtd vendas diretas");
                    activity.sheet.addCell(1, activity.rowIndex, "" + (activity.directSaleCount));
                    activity.rowIndex++;
                    activity.sheet.addTitleCell(0, activity.rowIndex, "Ticket médio em vendas");
                    activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", activity.salesRevenue / activity.directSaleCount));
                    activity.rowIndex++;
                }



                activity.rowIndex++;
                activity.sheet.addTitleCell(0, activity.rowIndex, "Lucro líquido");
                activity.sheet.addCell(1, activity.rowIndex, String.format(activity.reportLocale, "%.2f", aux4));
                // The closing steps come after the last cell. Column widths are applied from 0
                // through lastColumn inclusive, then the sheet is written and closed. Unchecking
                // both boxes means the next run does not export again unless the user asks.
                activity.finishSheet();

                for (int ij = 0; ij <= activity.lastColumn; ij++) {
                    activity.sheet.selectColumn(ij);
                    activity.sheet.setColumnWidth(activity.sheet.getColumnFormat().getWidth());
                }

                activity.sheet.write();
                activity.sheet.close();
                activity.exportCheckBox
                        .setChecked(false);
                activity.sheetCheckBox
                        .setChecked(false);
            }


            // The dialog is dismissed and the report is shown before printing, so a printing
            // failure does not leave the progress dialog open.
            activity.progressDialog.dismiss();
            activity.showReport(activity.reportText.toString());

            if (activity.printCheckBox.isChecked()) {
                try {
                    // The print box is cleared only after a successful print. On an IOException it
                    // stays checked and the error is only logged.
                    BluetoothPrinter.printWithFeed(activity.reportText.toString());
                    activity.printCheckBox.setChecked(false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}

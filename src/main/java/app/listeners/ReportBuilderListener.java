/*
 * Appends one section of a period report to the RelatorioActivity's text buffer and, when the
 * period spreadsheet switch is on, to its spreadsheet. The comparison of section with
 * despesasSection and totalSection decides which parts run: the expense header, the expense list
 * and the closing summary. All state is shared through the activity's public fields.
 * relatorioTexto collects the text, linhaAtual is the spreadsheet row cursor, and somaDespesas
 * sums the expense values that the totals step then uses. The totals step also saves the
 * spreadsheet, dismisses the progress dialog, shows the text and can print it.
 */
package app.listeners;

import app.carwash.BluetoothPrinter;
import app.carwash.AppState;
import app.carwash.ReceiptPrinter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;
import app.parking.model.Expense;
import app.settings.AppSettings;

import java.io.IOException;

public final class ReportBuilderListener implements ValueEventListener{
    /**
     * Every counter, total, widget and buffer this listener reads or writes is a public field of
     * this activity. Running totals such as totalPeriodo and totalDinheiro are only read here,
     * never set.
     */
    public final RelatorioActivity activity;
    /**
     * Sections are compared with equals, so the strings must match exactly. A section equal to
     * neither despesasSection nor totalSection only lists the expense entries.
     */
    public final String section;
    public final String despesasSection;
    public final String totalSection;

    public ReportBuilderListener(RelatorioActivity activity, String section, String despesasSection, String totalSection) {
        this.activity = activity;
        this.section = section;
        this.despesasSection = despesasSection;
        this.totalSection = totalSection;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The header and the reset come before the loop, so somaDespesas starts from zero for this
        // listing. In any other section the sum keeps growing from earlier calls.
        if (section.equals(despesasSection)) {
            activity.somaDespesas = 0.0;
            activity.relatorioTexto.append("\n").append("\n********  Despesas  *********").append("\n-----------------------------");
            if (activity.swPlanilhaPeriodo.isChecked()) {
                // The compound assignment moves the cursor down two rows before the header is
                // written, and the next line adds two more. With linhaAtual at 10, the header goes
                // on row 12 and the first expense on row 14.
                activity.planilha.addStyledCell(0, activity.linhaAtual += 2, "Despesas");
                activity.linhaAtual += 2;
            }
        }
        // Each child is read as an Expense. With no children the loop is skipped, and only the
        // header or totals parts produce output.
        for (DataSnapshot estadoMaquia : dataSnapshot.getChildren()) {
            Expense despesas = estadoMaquia.getValue(Expense.class);
            // The text version passes the description through ReceiptPrinter.removeAccents, while
            // the spreadsheet below keeps the raw description.
            activity.relatorioTexto.append("\nDescricao: ").append(ReceiptPrinter.removeAccents(despesas.getDescricao())).append("\nValor: R$ ");
            // Values are formatted to two decimals with the activity's locale, so 12.5 becomes
            // 12.50 using that locale's decimal separator.
            activity.relatorioTexto.append(String.format(activity.locale, "%.2f", despesas.getValor())).append("\n-----------------------------");

            if (activity.swPlanilhaPeriodo.isChecked()){
                // Sheet 0 is selected for every expense, so these rows always land on the first
                // sheet whatever sheet was active before.
                activity.planilha.selectSheet(0);
                // Each expense takes two rows, each with a styled label in column 0 and its text
                // value in column 1. linhaAtual advances after each row.
                activity.planilha.addStyledCell(0, activity.linhaAtual, "Descrição");
                activity.planilha.addTextCell(1, activity.linhaAtual, despesas.getDescricao());
                activity.linhaAtual++;
                activity.planilha.addStyledCell(0, activity.linhaAtual, "Valor: R$");
                activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", despesas.getValor()));
                activity.linhaAtual++;
            }
            // The sum grows for every expense whether or not the spreadsheet is on, so the totals
            // step sees the same figure either way.
            activity.somaDespesas += despesas.getValor();
        }

        if (section.equals(totalSection)) {

            // Net profit is the period total minus expenses, commissions (valorPeriodo), product
            // costs and service costs. For example, 1000 - 150 - 100 - 200 - 50 gives 500.00.
            // Every term is subtracted even when its own line is not printed below.
            double aux4 = activity.totalPeriodo - activity.somaDespesas - activity.valorPeriodo - activity.totalCustoProdutos - activity.totalCustoServicos;
            activity.relatorioTexto.append("\n\n=======================")
                    .append("\nTotal acessos p servico(s): ").append(activity.contadorEntradas);

            // The two sale counts print only when positive, while the access count above always
            // appears.
            if (activity.contadorSaidas > 0) {
                activity.relatorioTexto.append("\nQtd vendas diretas: ").append (activity.contadorSaidas);
            }
            if (activity.contadorRegistros > 0) {
                activity.relatorioTexto.append("\nQtd vendas com lava rapido: ").append (activity.contadorRegistros);
            }

            activity.relatorioTexto.append("\nTotal despesas: R$ ").append(String.format(activity.locale, "%.2f", activity.somaDespesas));

            activity.relatorioTexto.append("\n=======================");
            activity.relatorioTexto.append("\nTotal por forma de pagamento") ;
            // The four main payment totals always print, even at 0.00.
            activity.relatorioTexto.append("\nEm especie:        R$ ").append(String.format(activity.locale, "%.2f", activity.totalDinheiro));
            activity.relatorioTexto.append("\nDebito:            R$ ").append(String.format(activity.locale, "%.2f", activity.totalDebito));
            activity.relatorioTexto.append("\nCartao de credito: R$ ").append(String.format(activity.locale, "%.2f", activity.totalCartao));
            activity.relatorioTexto.append("\nPIX:               R$ ").append(String.format(activity.locale, "%.2f", activity.totalPix));
            // Extra payment forms appear only when enabled in AppSettings, and then each one only
            // when its total is positive.
            if (AppSettings.habilitarOutrasFormasPagamento) {
                if (activity.totalCreditoEspecie > 0) {
                    activity.relatorioTexto.append("\nEm espec. + Cred.: R$ ").append(String.format(activity.locale, "%.2f", activity.totalCreditoEspecie));
                }
                if (activity.totalDebitoEspecie > 0) {
                    activity.relatorioTexto.append("\nEm espec. + Deb.: R$ ").append(String.format(activity.locale, "%.2f", activity.totalDebitoEspecie));
                }

                if (activity.totalTransferencia > 0) {
                    activity.relatorioTexto.append("\nTransferencia:     R$ ").append(String.format(activity.locale, "%.2f", activity.totalTransferencia));
                }
                if (activity.totalBoleto > 0) {
                    activity.relatorioTexto.append("\nBoleto:            R$ ").append(String.format(activity.locale, "%.2f", activity.totalBoleto));
                }
                if (activity.totalCheque > 0) {
                    activity.relatorioTexto.append("\nCheque:            R$ ").append(String.format(activity.locale, "%.2f", activity.totalCheque));
                }
                if (activity.totalPicPay > 0) {
                    activity.relatorioTexto.append("\nPicPay:            R$ ").append(String.format(activity.locale, "%.2f", activity.totalPicPay));
                }
                if (activity.totalMercadoPago > 0) {
                    activity.relatorioTexto.append("\nMercado Pago:      R$ ").append(String.format(activity.locale, "%.2f", activity.totalMercadoPago));
                }
                if (activity.totalTicketLog > 0) {
                    activity.relatorioTexto.append("\nTicket Log:        R$ ").append(String.format(activity.locale, "%.2f", activity.totalTicketLog));
                }
                if (activity.totalOutros > 0) {
                    activity.relatorioTexto.append("\nOutras opcoes pgmt:R$ ").append(String.format(activity.locale, "%.2f", activity.totalOutros));
                }
            }

            activity.relatorioTexto.append("\n=======================");


            // The commission line needs both the informarFuncionario setting and a positive value.
            if (AppSettings.informarFuncionario) {
                if (activity.valorPeriodo > 0) {
                    activity.relatorioTexto.append("\nTotal em comissoes: R$ ").append(String.format(activity.locale, "%.2f", activity.valorPeriodo));
                    activity.relatorioTexto.append("\n=============================");
                }
            }

            if (activity.totalCustoServicos > 0) {
                activity.relatorioTexto.append("\nCusto com servicos: R$ ").append(String.format(activity.locale, "%.2f", activity.totalCustoServicos));
                activity.relatorioTexto.append("\n=============================");
            }
            // The product cost line depends only on AppState.dataLoaded, not on the amount, so it
            // can print 0.00.
            if (AppState.dataLoaded) {
                activity.relatorioTexto.append("\nCusto com produtos: R$ ").append(String.format(activity.locale, "%.2f", activity.totalCustoProdutos));
                activity.relatorioTexto.append("\n=============================");
            }

            // The average ticket divides the accumulated total by the access count, so 450 over 3
            // accesses gives 150.00. The guard keeps the division from running with a zero count.
            if (activity.contadorEntradas > 0) {
                activity.relatorioTexto.append("\nTicket medio atend. lava rapido\nR$ ").append(String.format(activity.locale, "%.2f", activity.totalAcumulado / activity.contadorEntradas));
            }
            // The direct-sale average divides totalServicos by the direct-sale count, under the
            // same kind of guard.
            if (activity.contadorSaidas > 0) {
                activity.relatorioTexto.append("\nTicket medio apenas vendas\nR$ ").append(String.format(activity.locale, "%.2f", activity.totalServicos / activity.contadorSaidas));
            }
            // The separator is added only when at least one average above was printed.
            if ((activity.contadorEntradas > 0) || (activity.contadorSaidas > 0)) {
                activity.relatorioTexto.append("\n=======================");
            }

            activity.relatorioTexto.append("\n\n*****************************");
            activity.relatorioTexto.append("\n******* Lucro liquido *******");
            activity.relatorioTexto.append("\nTotal: R$ ").append(String.format(activity.locale, "%.2f", aux4)).append("\n*****************************");


            // The spreadsheet summary repeats the text figures on sheet 0, starting from the
            // current linhaAtual. Sheet 0 is reselected so the writes do not depend on which sheet
            // was active.
            if (activity.swPlanilhaPeriodo.isChecked()) {
                activity.planilha.selectSheet(0);

                //Despesas (inicio)
                activity.linhaAtual++;
                // The row increment above leaves one blank row between the last expense and this
                // total.
                activity.planilha.addStyledCell(0, activity.linhaAtual, "Total despesas");
                activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.somaDespesas));

                // The two-row step leaves one empty row before the payment block.
                activity.linhaAtual += 2;

                //formas de pagamento

                activity.planilha.addStyledCell(0, activity.linhaAtual, "Total por forma de pagamento");
                activity.linhaAtual++;
                activity.planilha.addStyledCell(0, activity.linhaAtual, "Em espécie");
                activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalDinheiro));
                activity.linhaAtual++;
                activity.planilha.addStyledCell(0, activity.linhaAtual, "Débito");
                activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalDebito));
                activity.linhaAtual++;
                activity.planilha.addStyledCell(0, activity.linhaAtual, "Cartão de crédito");
                activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalCartao));
                activity.linhaAtual++;
                activity.planilha.addTextCell(0, activity.linhaAtual, "PIX");
                activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f",activity.totalPix));
                activity.linhaAtual++;
                // Same rule as the text: each extra payment form gets its own row only when the
                // option is enabled and its total is positive.
                if (AppSettings.habilitarOutrasFormasPagamento) {
                    if (activity.totalCreditoEspecie > 0) {
                        activity.planilha.addTextCell(0, activity.linhaAtual, "Em espécie + Crédito");
                        activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalCreditoEspecie));
                        activity.linhaAtual++;
                    }
                    if (activity.totalDebitoEspecie > 0) {
                        activity.planilha.addTextCell(0, activity.linhaAtual, "Em espécie + Débito");
                        activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalDebitoEspecie));
                        activity.linhaAtual++;
                    }
                    if (activity.totalTransferencia > 0) {
                        activity.planilha.addTextCell(0, activity.linhaAtual, "Transferência");
                        activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalTransferencia));
                        activity.linhaAtual++;
                    }
                    if (activity.totalBoleto > 0) {
                        activity.planilha.addTextCell(0, activity.linhaAtual, "Boleto");
                        activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalBoleto));
                        activity.linhaAtual++;
                    }
                    if (activity.totalCheque > 0) {
                        activity.planilha.addTextCell(0, activity.linhaAtual, "Cheque");
                        activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalCheque));
                        activity.linhaAtual++;
                    }
                    if (activity.totalPicPay > 0) {
                        activity.planilha.addTextCell(0, activity.linhaAtual, "PicPay");
                        activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalPicPay));
                        activity.linhaAtual++;
                    }
                    if (activity.totalMercadoPago > 0) {
                        activity.planilha.addTextCell(0, activity.linhaAtual, "Mercado Pago");
                        activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalMercadoPago));
                        activity.linhaAtual++;
                    }
                    if (activity.totalTicketLog > 0) {
                        activity.planilha.addTextCell(0, activity.linhaAtual, "Ticket Log");
                        activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalTicketLog));
                        activity.linhaAtual++;
                    }
                    if (activity.totalOutros > 0) {
                        activity.planilha.addTextCell(0, activity.linhaAtual, "Outras opções pgmto");
                        activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalOutros));
                        activity.linhaAtual++;
                    }
                }
                // This increment leaves a blank row after the payment block.
                activity.linhaAtual++;
                if (AppSettings.informarFuncionario) {
                    if (activity.valorPeriodo > 0) {
                        //Comissoes (inicio)
                        activity.planilha.addStyledCell(0, activity.linhaAtual, "Total em comissões");
                        activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.valorPeriodo));
                        // The two-row step leaves a blank row after the commission entry.
                        activity.linhaAtual += 2;
                    }
                }


                //Custo com servicos
                activity.linhaAtual++;
                // Unlike the text, the service cost row is always written, even at 0.00.
                activity.planilha.addStyledCell(0, activity.linhaAtual, "Custo em serviços");
                activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalCustoServicos));
                activity.linhaAtual += 2;

                // The product cost row follows AppState.dataLoaded, as in the text.
                if (AppState.dataLoaded) {
                    activity.planilha.addStyledCell(0, activity.linhaAtual, "Custo em produtos");
                    activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalCustoProdutos));
                    activity.linhaAtual += 2;
                }


                // In the sheet, the count of sales with car wash appears only when there are
                // accesses. The text prints that count based only on its own value.
                if (activity.contadorEntradas > 0) {

                    if (activity.contadorRegistros > 0) {
                        activity.planilha.addStyledCell(0, activity.linhaAtual, "Qtd vendas com lava rápido");
                        activity.planilha.addTextCell(1, activity.linhaAtual, "" + (activity.contadorRegistros));
                        activity.linhaAtual++;
                    }

                    activity.planilha.addStyledCell(0, activity.linhaAtual, "Total acessos p serviço(s)");
                    activity.planilha.addTextCell(1, activity.linhaAtual, "" + (activity.contadorEntradas));
                    activity.linhaAtual++;
                    activity.planilha.addStyledCell(0, activity.linhaAtual, "Ticket médio em serviços");
                    // Same average as in the text, guarded by the nonzero access count above.
                    activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalAcumulado / activity.contadorEntradas));
                    activity.linhaAtual++;

                }

                if (activity.contadorSaidas > 0) {
                    activity.planilha.addStyledCell(0, activity.linhaAtual, "Qtd vendas diretas");
                    activity.planilha.addTextCell(1, activity.linhaAtual, "" + (activity.contadorSaidas));
                    activity.linhaAtual++;
                    activity.planilha.addStyledCell(0, activity.linhaAtual, "Ticket médio em vendas");
                    activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", activity.totalServicos / activity.contadorSaidas));
                    activity.linhaAtual++;
                }



                // A blank row comes before the net profit row, which reuses aux4 from the text.
                activity.linhaAtual++;
                activity.planilha.addStyledCell(0, activity.linhaAtual, "Lucro líquido");
                activity.planilha.addTextCell(1, activity.linhaAtual, String.format(activity.locale, "%.2f", aux4));
                // RelatorioActivity.gerarPlanilhaConvenios runs after the profit row and before
                // the column sizing and save below, so whatever it writes is included in both.
                RelatorioActivity.gerarPlanilhaConvenios(activity);

                // The loop bound is inclusive, so numeroAba acts as the last sheet index. With
                // numeroAba at 2, sheets 0, 1 and 2 are each selected and their columns
                // auto-sized.
                for (int ij = 0; ij <= activity.numeroAba; ij++) {
                    activity.planilha.selectSheet(ij);
                    activity.planilha.autoSizeColumns(activity.planilha.getSheet().getColumns());
                }

                // The sheet is saved only after every sheet is written and sized. cbDetalhado and
                // swPlanilhaPeriodo are then unchecked, so the next run starts with both off.
                activity.planilha.save();
                activity.cbDetalhado
                        .setChecked(false);
                activity.swPlanilhaPeriodo
                        .setChecked(false);
            }


            // Only the totals step dismisses the progress dialog and shows the full text, so
            // earlier sections leave the dialog open.
            activity.progresso.dismiss();
            RelatorioActivity.exibirDialogo(activity, activity.relatorioTexto.toString());

            // Printing sends the same text through BluetoothPrinter. The switch is cleared only
            // when printReceipt returns without throwing; after a failure it stays checked and the
            // stack trace is printed.
            if (activity.swImprimirSemanal.isChecked()) {
                try {
                    BluetoothPrinter.printReceipt(activity.relatorioTexto.toString());
                    activity.swImprimirSemanal.setChecked(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // When the query is cancelled or fails, the progress dialog is closed and the error
        // message is shown instead of the report. Nothing is added to the text or the spreadsheet.
        activity.progresso.dismiss();
        RelatorioActivity.exibirDialogo(activity, "Erro ao gerar relatorio: " + databaseError.getMessage());
    }
}

/*
 * Adds one day's entries, read from a database snapshot, to a report that RelatorioActivity holds
 * in its fields. Each counted entry adds to the day's sales total, the service and product cost
 * totals, the per-service counters, the per-employee commission base, the history text and the
 * payment-method sums. A day with at least one counted entry gets a text line, and optionally a
 * spreadsheet row, with its date, weekday and total. When the start and end dates are equal, it
 * also writes the closing summary, lists service counts, cost and commissions, and sets the
 * service counters back to zero. All accumulators live on the activity, so they carry over between
 * runs until that reset.
 */
package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;

import java.util.Iterator;

import app.carwash.CommissionEmployee;
import app.carwash.ReceiptPrinter;
import app.carwash.ServiceCounter;
import app.dto.CarDto;
import app.settings.AppSettings;
import app.settings.DateUtils;

public final class RelatorioReportBuilder implements ValueEventListener {
    public final RelatorioActivity activity;
    /**
     * Must use '-' as its separator; it is shown reformatted and, after '-' is replaced by '/',
     * parsed to get the weekday name.
     */
    public final String startDate;
    public final String endDate;

    @Override
    public final void onDataChange(DataSnapshot rootSnapshot) {
        boolean hasEntries = false;
        // Counts only this snapshot's received amounts, which are added to the activity's running
        // totals after the loop.
        double _totalVendas = 0.0D;
        for (DataSnapshot snapshot : rootSnapshot.getChildren()) {
            // getValue may return null for a child that cannot be mapped, and the next line would
            // then throw.
            CarDto registro = snapshot.getValue(CarDto.class);
            // entries without a stay and without any amount received are skipped
            if (registro.getPermanencia().equals("00:00:00")
                    && (!registro.getPermanencia().equals("00:00:00") || registro.getValorRecebido() == 0.0D)) {
                continue;
            }
            _totalVendas += registro.getValorRecebido();
            RelatorioActivity.addTotalCustoServicos(this.activity, registro.getCustoEmServicos());
            RelatorioActivity.incrementContadorEntradas(this.activity);
            // Each service counter grows by at most one per entry. A name found in the services
            // text must also pass contemItem before it is counted, so partial name matches can be
            // filtered out.
            Iterator j = this.activity.nomesPosicoes.iterator();
            while (j.hasNext()) {
                ServiceCounter posicao = (ServiceCounter) j.next();
                if (registro.getServicos().contains(posicao.name)) {
                    if (RelatorioActivity.contemItem(this.activity, posicao.name, registro.getServicos())) {
                        posicao.quantity++;
                    }
                }
            }
            // Products are tallied only when the entry has a non-empty product list.
            // incrementContadorRegistros therefore counts entries with products, not every entry.
            if (registro.getProdutosSelecionados() != null && !registro.getProdutosSelecionados().isEmpty()) {
                RelatorioActivity.contarItens(this.activity, registro.getProdutosSelecionados(), this.activity.cacheRelatorio);
                RelatorioActivity.incrementContadorRegistros(this.activity);
                RelatorioActivity.addTotalCustoProdutos(this.activity, registro.getCustoEmProdutos());
            }
            if (AppSettings.informarFuncionario && registro.getFuncionarioServico() != null && registro.getFuncionarioServico() != null && !registro.getFuncionarioServico().equals("")) {
                // Returns -1 when the employee is not in the commission list yet.
                int indice = RelatorioActivity.buscarIndiceComissao(this.activity, registro.getFuncionarioServico(), registro.getIdFuncionarioServico());
                if (indice == -1) {
                    // A new employee starts with one service, type "valor fixo" and rate 0. Only
                    // the commission base is collected here; calcularComissoes turns it into a
                    // payout later.
                    CommissionEmployee funcionario = new CommissionEmployee(registro.getFuncionarioServico());
                    funcionario.serviceCount = 1;
                    funcionario.commissionType = "valor fixo";
                    funcionario.commissionRate = 0.0D;
                    // The base is the service value minus the discount, floored at zero. For
                    // example, 80.00 with 20.00 off gives 60.00, while 30.00 with 50.00 off gives
                    // 0.00 rather than -20.00.
                    double funcionario_var = registro.getValorEmServicos() - registro.getDesconto();
                    if (funcionario_var < 0.0D) {
                        funcionario_var = 0.0D;
                    }
                    funcionario.accumulatedValue = funcionario_var;
                    this.activity.listaComissoes.add(funcionario);
                } else {
                    ((CommissionEmployee) this.activity.listaComissoes.get(indice)).serviceCount = ((CommissionEmployee) this.activity.listaComissoes.get(indice)).serviceCount + 1;
                    double funcionario_var2 = registro.getValorEmServicos() - registro.getDesconto();
                    if (funcionario_var2 < 0.0D) {
                        funcionario_var2 = 0.0D;
                    }
                    ((CommissionEmployee) this.activity.listaComissoes.get(indice)).accumulatedValue = ((CommissionEmployee) this.activity.listaComissoes.get(indice)).accumulatedValue + funcionario_var2;
                }
            }
            RelatorioActivity.adicionarLinhaHistorico(this.activity, registro);
            RelatorioActivity.somarFormaPagamento(this.activity, registro);
            hasEntries = true;
        }
        // A day with no counted entries adds nothing to the totals and writes no date line.
        if (hasEntries) {
            RelatorioActivity.addTotalAcumulado(this.activity, _totalVendas);
            String dataExibicao = DateUtils.reformatDate(this.startDate);
            String dataSemAno = DateUtils.weekdayName(DateUtils.parseDateDmy(this.startDate.replaceAll("-", "/")));
            RelatorioActivity.addTotalPeriodo(this.activity, _totalVendas);
            // Uses the activity's locale, so 125.5 becomes "125,50" in a comma-decimal locale.
            String totalFormatado = String.format(this.activity.locale, "%.2f", _totalVendas);
            this.activity.relatorioTexto.append("\n").append(dataExibicao).append(" - ")
                    .append(ReceiptPrinter.removeAccents(dataSemAno)).append(": R$ ").append(totalFormatado);
            // Spreadsheet rows on the first sheet hold date, weekday name and total.
            // proximoLinhaAtual moves to the next row before writing.
            if (this.activity.swPlanilhaPeriodo.isChecked()) {
                this.activity.planilha.selectSheet(0);
                RelatorioActivity.proximoLinhaAtual(this.activity);
                this.activity.planilha.addTextCell(0, this.activity.linhaAtual, this.startDate);
                this.activity.planilha.addTextCell(1, this.activity.linhaAtual, dataSemAno);
                this.activity.planilha.addTextCell(2, this.activity.linhaAtual, totalFormatado);
            }
        }
        // The summary is written only in the run whose start and end dates match.
        if (this.startDate.equals(this.endDate)) {
            if (AppSettings.informarFuncionario) {
                RelatorioActivity.calcularComissoes(this.activity);
                // With employee tracking on, valorPeriodo is replaced by the sum of the computed
                // commissions.
                this.activity.valorPeriodo = RelatorioActivity.somarComissoes(this.activity);
            }
            this.activity.relatorioTexto.append("\n-----------------------------").append("\n\n=======================").append("\nTot arrecad serv: R$ ");
            this.activity.relatorioTexto.append(String.format(this.activity.locale, "%.2f", this.activity.totalPeriodo)).append("\n=======================");
            if (this.activity.swPlanilhaPeriodo.isChecked()) {
                this.activity.planilha.selectSheet(0);
                this.activity.linhaAtual += 2;
                this.activity.planilha.addStyledCell(0, this.activity.linhaAtual, "Total arrecadado em servi\u00e7os R$");
                // Double.toString writes the raw value, so 125.5 appears as "125.5". The text
                // report uses two decimals instead.
                this.activity.planilha.addTextCell(1, this.activity.linhaAtual, Double.valueOf(this.activity.totalPeriodo).toString());
            }
            if (this.activity.swPlanilhaPeriodo.isChecked()) {
                this.activity.planilha.selectSheet(0);
                this.activity.linhaAtual += 2;
                this.activity.planilha.addStyledCell(0, this.activity.linhaAtual, "Servi\u00e7os realizados");
                RelatorioActivity.proximoLinhaAtual(this.activity);
                this.activity.planilha.addStyledCell(0, this.activity.linhaAtual, "SERVI\u00c7O");
                this.activity.planilha.addStyledCell(1, this.activity.linhaAtual, "QUANTIDADE");
            }
            this.activity.relatorioTexto.append("\n").append("\n********  Servicos  *********").append("\n-----------------------------");
            Iterator servicos = this.activity.nomesPosicoes.iterator();
            while (servicos.hasNext()) {
                ServiceCounter servico = (ServiceCounter) servicos.next();
                // Services with a zero count are left out of both the text and the sheet.
                if (servico.quantity > 0) {
                    this.activity.relatorioTexto.append("\n>> ").append(ReceiptPrinter.removeAccents(servico.name)).append("\nQuantidade: ").append(servico.quantity);
                    if (this.activity.swPlanilhaPeriodo.isChecked()) {
                        this.activity.planilha.selectSheet(0);
                        RelatorioActivity.proximoLinhaAtual(this.activity);
                        this.activity.planilha.addTextCell(0, this.activity.linhaAtual, servico.name);
                        this.activity.planilha.addTextCell(1, this.activity.linhaAtual, Integer.toString(servico.quantity));
                    }
                }
            }
            // The cost line appears only when the total service cost is positive.
            if (this.activity.totalCustoServicos > 0) {
                StringBuilder custoServicos = this.activity.relatorioTexto.append("\n\n>> Custo servicos: R$ ");
                String custoFormatado = String.format(this.activity.locale, "%.2f", this.activity.totalCustoServicos);
                custoServicos.append(custoFormatado);
                if (this.activity.swPlanilhaPeriodo.isChecked()) {
                    this.activity.planilha.selectSheet(0);
                    RelatorioActivity.proximoLinhaAtual(this.activity);
                    this.activity.planilha.addTextCell(0, this.activity.linhaAtual, "Custo servi\u00e7os R$");
                    this.activity.planilha.addTextCell(1, this.activity.linhaAtual, custoFormatado);
                }
            }
            // The counters go back to zero after printing, so the next report built with this
            // activity starts counting from nothing.
            Iterator contadores = this.activity.nomesPosicoes.iterator();
            while (contadores.hasNext()) {
                ((ServiceCounter) contadores.next()).quantity = 0;
            }
            if (AppSettings.informarFuncionario) {
                this.activity.relatorioTexto.append("\n").append("\n*******  Funcionarios  ********").append("\n-----------------------------");
                if (this.activity.swPlanilhaPeriodo.isChecked()) {
                    // The employee table goes on a new sheet whose index is the incremented
                    // numeroAba. contadorDias is reused as that sheet's row cursor, starting at
                    // row 0 with the header two rows below.
                    this.activity.contadorDias = 0;
                    this.activity.planilha.createSheet("Funcion\u00e1rios", ++this.activity.numeroAba);
                    this.activity.planilha.addStyledCell(0, this.activity.contadorDias, "Funcion\u00e1rios");
                    this.activity.contadorDias += 2;
                    this.activity.planilha.addStyledCell(0, this.activity.contadorDias, "FUNCION\u00c1RIO");
                    this.activity.planilha.addStyledCell(1, this.activity.contadorDias, "QUANTIDADE SERVI\u00c7OS");
                    this.activity.planilha.addStyledCell(2, this.activity.contadorDias, "COMISS\u00c3O");
                }
                Iterator comissoes = this.activity.listaComissoes.iterator();
                while (comissoes.hasNext()) {
                    CommissionEmployee comissao = (CommissionEmployee) comissoes.next();
                    String nome = comissao.name;
                    this.activity.relatorioTexto.append("\n\n >> ").append(ReceiptPrinter.removeAccents(comissao.name)).append("\n > Qtd servico(s): ").append(comissao.serviceCount).append("\n > Comissao: R$ ").append(String.format(this.activity.locale, "%.2f", comissao.amountToReceive));
                    if (this.activity.swPlanilhaPeriodo.isChecked()) {
                        RelatorioActivity.incrementContadorDias(this.activity);
                        this.activity.planilha.addTextCell(0, this.activity.contadorDias, comissao.name);
                        this.activity.planilha.addTextCell(1, this.activity.contadorDias, String.valueOf(comissao.serviceCount));
                        // String.valueOf writes the commission unrounded, whereas the text report
                        // shows two decimals.
                        this.activity.planilha.addTextCell(2, this.activity.contadorDias, String.valueOf(comissao.amountToReceive));
                    }
                }
            }
        }
    }

    public RelatorioReportBuilder(final RelatorioActivity activity, final String startDate, final String endDate) {
        this.activity = activity;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * If the read is cancelled, nothing is added to the report.
     */
    @Override
    public final void onCancelled(DatabaseError databaseError) {
    }
}

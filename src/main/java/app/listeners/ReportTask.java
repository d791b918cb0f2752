/*
 * Builds a daily report for one selected employee from a Firebase snapshot of vehicle records. It
 * produces three outputs: on-screen text, an accent-free text for a Bluetooth printer and, when
 * the spreadsheet switch is on, a multi-sheet workbook. onDataChange walks the children once,
 * keeps the records tied to the activity's current commission, and accumulates category, payment,
 * discount, scheduling, cost and commission figures while writing one block and one sheet row per
 * vehicle. After the loop the same figures are rendered as category, employee, service, product
 * and summary sections into all three outputs in step. Shared state lives on RelatorioActivity and
 * is reached through its static accessors: totals, the sheet row cursor and sheet index, the
 * commission object, the service counters and the product cache. The method zeroes the totals at
 * its start and the service counters at its end, and resets the selection spinners afterwards.
 */
package app.listeners;

import com.mellatra.meulavajato.activity.RelatorioActivity;

import app.carwash.BluetoothPrinter;
import app.carwash.CommissionEmployee;
import app.carwash.ProductCounter;
import app.carwash.ReceiptPrinter;
import app.carwash.ReportExporter;
import app.carwash.ServiceCounter;
import app.cells.CellWriter;
import app.cells.CounterCellWriter;
import app.dto.CarDto;
import app.formatting.ReportRows;
import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.PromotionConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Firebase value listener bound to one RelatorioActivity. onDataChange renders the daily report
 * and onCancelled reports a failed read. It keeps no state of its own besides the activity
 * reference. The per-run sums are local to onDataChange, and everything that outlives a call is
 * stored on the activity.
 */
public final class ReportTask implements ValueEventListener {
   /**
    * The activity whose widgets, totals, spreadsheet and commission data every step reads and
    * writes. It is set once by the constructor and is final, so one listener serves exactly one
    * activity instance.
    */
   public final RelatorioActivity activity;

   /**
    * Receives the snapshot whose children are the vehicle records to report on. The work runs in
    * three phases. First it resets totals and builds the header and spreadsheet start. Then one
    * pass over the children filters and accumulates. Finally it renders the aggregate sections and
    * summary, shows the dialog, optionally prints, and zeroes the service counters. Screen text,
    * printer text and workbook are built side by side, so changing one section usually needs the
    * matching change in the other two.
    */
   @Override
   public final void onDataChange(DataSnapshot snapshot) {
      // The period total and both cost totals are zeroed first because the loop only adds to the
      // cost totals through addTotalCustoServicos and addTotalCustoProdutos. Without this, a
      // second report in the same activity would start from the previous run's costs. The period
      // total is overwritten after the loop in any case.
      RelatorioActivity.setTotalPeriodo(this.activity, 0.0);
      RelatorioActivity.resetTotalCustoProdutos(this.activity);
      RelatorioActivity.resetTotalCustoServicos(this.activity);
      // relatorio is the on-screen body and relatorioImpressao the printer body, written without
      // accents and with RS as the currency. cabecalho is the header shared by both. The dialog
      // shows cabecalho followed by relatorio, while printing sends cabecalho and
      // relatorioImpressao as two separate calls.
      StringBuilder relatorio = new StringBuilder();
      StringBuilder relatorioImpressao = new StringBuilder();
      StringBuilder cabecalho = new StringBuilder();
      // The progress dialog is opened elsewhere; only its message changes here, and it is
      // dismissed just before the report dialog is shown.
      RelatorioActivity.getProgresso(this.activity).setMessage("Processando...");
      // The generation time is captured once and reused in the header, the export file name and
      // the spreadsheet title row, so all three match. It uses hyphens as separators, unlike the
      // colon-separated vehicle times formatted inside the loop.
      String horaRelatorioAtual = DateUtils.formatDate("HH-mm-ss", new Date());
      // The date in the header is the text of the date button, so it shows the date the user
      // picked rather than the current date. The employee name comes from getFuncionarioDiario,
      // the same value the record filter compares against.
      cabecalho.append("\n*****************************");
      cabecalho.append("\n****** Relatorio Diario *****");
      cabecalho.append("\n** Funcionario: ");
      cabecalho.append(RelatorioActivity.getFuncionarioDiario(this.activity));
      cabecalho.append(" **");
      cabecalho.append("\n***** Data: ");
      cabecalho.append(RelatorioActivity.getBtDataDiario(this.activity).getText().toString());
      cabecalho.append(" *****");
      cabecalho.append("\n****** Hora: ");
      cabecalho.append(horaRelatorioAtual);
      cabecalho.append(" *******");
      // Spreadsheet setup runs only when the export switch is on. A new ReportExporter is created
      // per run and stored on the activity, because later sections and the final save reach it
      // through getPlanilha. The first sheet is created at the activity's current sheet index. Its
      // first rows are the trade name, a title row with employee, date and time, and then the
      // column headers.
      if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
         // The file name joins the employee, the selected date and the generation time. Two
         // exports for the same employee and date therefore differ only by their time part.
         String nomeArquivo = "Relatório diário-Funcionario " + RelatorioActivity.getFuncionarioDiario(this.activity) + " - " + RelatorioActivity.getBtDataDiario(this.activity).getText().toString() + " - " + horaRelatorioAtual;
         RelatorioActivity.setPlanilha(this.activity, new ReportExporter(this.activity, nomeArquivo));
         RelatorioActivity.getPlanilha(this.activity).createWorkbook();
         RelatorioActivity.getPlanilha(this.activity).createSheet("Relatório diário-Funcionário " + RelatorioActivity.getFuncionarioDiario(this.activity), RelatorioActivity.getNumeroAba(this.activity));
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), AppSettings.nomeFantasia);
         // proximoLinhaAtual moves the shared row cursor down one row. Every cell write in this
         // method targets getLinhaAtual, so all row changes must go through the cursor; a local
         // counter would desynchronise the sections.
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Relatório");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Diário");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), "funcionário");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(3, RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getFuncionarioDiario(this.activity));
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(4, RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getBtDataDiario(this.activity).getText().toString());
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(5, RelatorioActivity.getLinhaAtual(this.activity), horaRelatorioAtual);
         RelatorioActivity.proximoLinhaAtual(this.activity);
         // Column headers for the per-vehicle rows. Columns 0 to 13 are fixed. The optional
         // columns that follow must be chosen by the same two settings, in the same order, as the
         // cell writes in the loop, or values would land under the wrong headers.
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "PLACA");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "NÚMERO ACESSOS");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), "SERVIÇO(S)");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(3, RelatorioActivity.getLinhaAtual(this.activity), "DATA ENTRADA");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(4, RelatorioActivity.getLinhaAtual(this.activity), "HORA ENTRADA");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(5, RelatorioActivity.getLinhaAtual(this.activity), "DATA SAÍDA");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(6, RelatorioActivity.getLinhaAtual(this.activity), "HORA SAÍDA");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(7, RelatorioActivity.getLinhaAtual(this.activity), "PERMANÊNCIA");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(8, RelatorioActivity.getLinhaAtual(this.activity), "CANCELADO");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(9, RelatorioActivity.getLinhaAtual(this.activity), "TOTAL");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(10, RelatorioActivity.getLinhaAtual(this.activity), "DESCONTO");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(11, RelatorioActivity.getLinhaAtual(this.activity), "FORMA PGTO");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(12, RelatorioActivity.getLinhaAtual(this.activity), "AGENDADO");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(13, RelatorioActivity.getLinhaAtual(this.activity), "FUNC SERVIÇO");
         // With model/color enabled, columns 14–16 hold model, color and size, and service
         // start/end go to 17–18. Without it, start/end move down to 14–15. With both settings on,
         // a row spans columns 0 to 18; with only inicioFimServico on, it spans 0 to 15.
         if (AppSettings.modeloCorVeiculo) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(14, RelatorioActivity.getLinhaAtual(this.activity), "MODELO");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(15, RelatorioActivity.getLinhaAtual(this.activity), "COR");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(16, RelatorioActivity.getLinhaAtual(this.activity), "TAMANHO");
            if (AppSettings.inicioFimServico) {
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(17, RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(18, RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
            }
         } else if (AppSettings.inicioFimServico) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(14, RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(15, RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
         }
      }

      // Per-run accumulators. Category counters and sums grow only for records passing the
      // counted-vehicle test inside the loop. Payment sums, discount figures and the scheduling
      // count grow for every record that survives the two filters. They are locals, so no reset
      // between runs is needed.
      int contadorMoto = 0;
      int contadorGrandes = 0;
      int contadorIntermediarios = 0;
      int contadorPequenos = 0;
      int contadorPickup = 0;
      int contadorSuv = 0;
      int contadorDescontos = 0;
      int contadorAgendamento = 0;
      double somaTotalDinheiro = 0.0;
      double somaAcumuladaMoto = 0.0;
      double somaAcumuladaPequenos = 0.0;
      double somaAcumuladaIntermediarios = 0.0;
      double somaAcumuladaGrandes = 0.0;
      double somaAcumuladaSuv = 0.0;
      double somaAcumuladaPickup = 0.0;
      double somaDescontos = 0.0;
      double somaPix = 0.0;
      double somaDebito = 0.0;
      double somaCredito = 0.0;
      double somaDinheiroCredito = 0.0;
      double somaDinheiroDebito = 0.0;
      double somaTransferencia = 0.0;
      double somaBoleto = 0.0;
      double somaCheque = 0.0;
      double somaPicPay = 0.0;
      double somaMercadoPago = 0.0;
      double somaTicketLog = 0.0;
      double somaOutras = 0.0;
      // Counts records that pass the counted-vehicle test, including those whose size matches no
      // category. It is the divisor for the average ticket, which falls back to 0.00 when it stays
      // at zero.
      int quantidadeVeiculos = 0;
      // Each child of the snapshot is read as one vehicle record. Iteration order sets the order
      // of the text blocks and of the rows in the first sheet.
      Iterator iterator = snapshot.getChildren().iterator();

      while(iterator.hasNext()) {
         DataSnapshot snapshotVeiculo = (DataSnapshot)iterator.next();
         // Maps the child into a CarDto. Permanence, exit date, size and the service list are
         // dereferenced without null checks further down, so every record is expected to carry
         // them. A record missing one makes the method throw and no report is shown.
         CarDto veiculo = (CarDto)snapshotVeiculo.getValue(CarDto.class);
         String funcionarioServico = veiculo.getFuncionarioServico();
         // Null service-employee name and id become empty strings so the filter below can call
         // equals and isEmpty on them.
         if (funcionarioServico == null) {
            funcionarioServico = "";
         }

         String idFuncionarioServico = veiculo.getIdFuncionarioServico();
         if (idFuncionarioServico == null) {
            idFuncionarioServico = "";
         }

         // Keeps a record only if it belongs to the current commission. It passes when its
         // service-employee id equals the commission's service id, or when the id is empty and the
         // name equals the selected employee. A record with an empty id and a matching name is
         // kept. A record with a different non-empty id is skipped even when its name matches. A
         // record whose id matches is kept whatever its name.
         if ((!funcionarioServico.equals(RelatorioActivity.getFuncionarioDiario(this.activity)) || !idFuncionarioServico.equals(RelatorioActivity.getComissaoAtual(this.activity).getServiceId()) && !idFuncionarioServico.isEmpty()) && !idFuncionarioServico.equals(RelatorioActivity.getComissaoAtual(this.activity).getServiceId())) {
            continue;
         } else if (veiculo.getPermanencia().equals("00:00:00") && (!veiculo.getPermanencia().equals("00:00:00") || veiculo.getValorRecebido() == (double)0.0F)) {
            continue;
         } else {
            // The entry date is parsed once with parseDateLoose and then formatted twice. The time
            // goes to the text and the sheet, and the date goes to the sheet only; the printed
            // text formats the same Date again.
            Date dataCarro = DateUtils.parseDateLoose(veiculo.getDataEntrada());
            String horaEntrada = DateUtils.formatDate("HH:mm:ss", dataCarro);
            String dataEntrada = DateUtils.formatDate("dd/MM/yyyy", dataCarro);
            // The exit string is split by position: its first ten characters become the date, and
            // everything from index 13 on becomes the time, skipping the three characters between.
            // A string shorter than 13 characters makes substring throw.
            String horaSaida = veiculo.getDataSaida().substring(13);
            String dataSaida = veiculo.getDataSaida().substring(0, 10);
            // With the simplified checkbox on, the per-vehicle blocks for both text outputs are
            // skipped, including promotion and payment lines. The counting, totals, commission and
            // spreadsheet row below still run, so every summary figure stays the same.
            if (!RelatorioActivity.getCbSimplificado(this.activity).isChecked()) {
               relatorio.append("\n----------------------");
               relatorio.append("\nPlaca: ");
               relatorio.append(veiculo.getPlaca());
               // Model appears only when the model/color setting is on and the record has a
               // non-empty model.
               if (AppSettings.modeloCorVeiculo && veiculo.getModelo() != null && !veiculo.getModelo().isEmpty()) {
                  relatorio.append("\nModelo: ");
                  relatorio.append(veiculo.getModelo());
               }

               relatorio.append("\nVeículo: ");
               relatorio.append(veiculo.getTamanho());
               relatorio.append("\nHora Entrada: ");
               relatorio.append(horaEntrada);
               relatorio.append("\nHora Saída: ");
               relatorio.append(horaSaida);
               relatorio.append("\nPermanência: ");
               relatorio.append(veiculo.getPermanencia());
               // Service start is shown only when the setting is on and a non-empty start exists.
               // The end check is nested inside, so an end without a start is not shown in this
               // block.
               if (AppSettings.inicioFimServico && veiculo.getInicioServico() != null && !veiculo.getInicioServico().equals("")) {
                  relatorio.append("\nInício do serviço: ");
                  relatorio.append(veiculo.getInicioServico());
                  if (veiculo.getFimServico() != null && !veiculo.getFimServico().equals("")) {
                     relatorio.append("\nConclusão do serviço: ");
                     relatorio.append(veiculo.getFimServico());
                  }
               }

               if (veiculo.isAgendado()) {
                  relatorio.append("\nAgendado: Sim");
               }

               relatorio.append("\nServiços: ");
               relatorio.append(veiculo.getServicos());
               relatorio.append("\nValor cobrado: R$ ");
               // Amounts use the activity's locale, so the decimal separator follows that locale.
               // The same locale is passed to every amount formatter in all three outputs, keeping
               // them consistent.
               relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getValorTotal()));
               // Discount lines appear only when discounts are enabled and this record has a
               // positive discount. FormatUtils.appendFormatted is given the next label as its
               // trailing argument, writing the discount followed by the Valor recebido label,
               // whose value is appended next. Both branches end with the same received-value
               // text.
               if (AppSettings.habilitarDesconto && veiculo.getDesconto() > (double)0.0F) {
                  relatorio.append("\nValor desconto: R$ ");
                  FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{veiculo.getDesconto()}, relatorio, "\nValor recebido: R$ ");
                  relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getValorRecebido()));
               } else {
                  relatorio.append("\nValor recebido: R$ ");
                  relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getValorRecebido()));
               }

               // Zero permanence selects one of two labels. With nothing received, the record is
               // labelled cancelled; with a positive amount, it is labelled as an administrator
               // closure. The same two-way test is repeated for the printed text and the
               // spreadsheet column.
               if (veiculo.getPermanencia().equals("00:00:00") && veiculo.getValorRecebido() == (double)0.0F) {
                  relatorio.append("\nVeículo cancelado");
               } else if (veiculo.getPermanencia().equals("00:00:00") && veiculo.getValorRecebido() > (double)0.0F) {
                  relatorio.append("\nBaixa por administrador");
               }

               // Entry and exit employees are shown only when both are known. Equal names collapse
               // into a single combined line.
               if (veiculo.getFuncionarioEntrada() != null && veiculo.getFuncionarioSaida() != null) {
                  if (veiculo.getFuncionarioEntrada().equals(veiculo.getFuncionarioSaida())) {
                     relatorio.append("\nFunc Ent/Sai: ");
                     relatorio.append(veiculo.getFuncionarioEntrada());
                  } else {
                     relatorio.append("\nFunc Ent: ");
                     relatorio.append(veiculo.getFuncionarioEntrada());
                     relatorio.append("\nFunc Saí: ");
                     relatorio.append(veiculo.getFuncionarioSaida());
                  }
               }

               // With the employee setting on, the service-employee line is written even when the
               // name is null, leaving its value empty.
               if (AppSettings.informarFuncionario) {
                  if (veiculo.getFuncionarioServico() != null) {
                     relatorio.append("\nFunc Servico: ");
                     relatorio.append(veiculo.getFuncionarioServico());
                  } else {
                     relatorio.append("\nFunc Servico: ");
                  }
               }

               // Printer layout puts two fields on some lines, with labels padded by spaces to
               // fixed widths so values line up on the receipt. Model, services and names pass
               // through ReceiptPrinter.removeAccents, and the currency is written as RS.
               relatorioImpressao.append("\n-----------------------------------------");
               relatorioImpressao.append("\nPlaca:       ");
               relatorioImpressao.append(veiculo.getPlaca());
               relatorioImpressao.append("  Veiculo:   ");
               relatorioImpressao.append(veiculo.getTamanho());
               if (AppSettings.modeloCorVeiculo && veiculo.getModelo() != null && !veiculo.getModelo().isEmpty()) {
                  relatorioImpressao.append("\nModelo: ");
                  relatorioImpressao.append(ReceiptPrinter.removeAccents(veiculo.getModelo()));
               }

               relatorioImpressao.append("\nEntrada:     ");
               relatorioImpressao.append(DateUtils.formatDate("HH:mm:ss", dataCarro));
               relatorioImpressao.append("  Saida:     ");
               relatorioImpressao.append(horaSaida);
               relatorioImpressao.append("\nPermanencia: ");
               relatorioImpressao.append(veiculo.getPermanencia());
               // Where the payment method goes depends on inicioFimServico. When it is on, the
               // payment gets its own line after the service times. When it is off, the payment
               // follows the permanence on the same line with a shorter label, except other
               // payment options, which start a new line. In both layouts a null method or
               // Dinheiro prints as cash, and a method matching no branch prints nothing.
               if (AppSettings.inicioFimServico) {
                  if (veiculo.getInicioServico() != null && !veiculo.getInicioServico().equals("")) {
                     relatorioImpressao.append("\nIni servico: ");
                     relatorioImpressao.append(veiculo.getInicioServico());
                     if (veiculo.getFimServico() != null && !veiculo.getFimServico().equals("")) {
                        relatorioImpressao.append("  Fim serv:  ");
                        relatorioImpressao.append(veiculo.getFimServico());
                     }
                  }

                  if (veiculo.getFormaPagamento() != null) {
                     if (!veiculo.getFormaPagamento().equals("Dinheiro") && !veiculo.getFormaPagamento().equals("Dinheiro")) {
                        if (veiculo.getFormaPagamento().equals("Cartão") || veiculo.getFormaPagamento().equals("Crédito")) {
                           relatorioImpressao.append("\nPgto:        Credito");
                        } else if (veiculo.getFormaPagamento().equals("Débito")) {
                           relatorioImpressao.append("\nPgto:        Debito");
                        } else if (veiculo.getFormaPagamento().equals("PIX")) {
                           relatorioImpressao.append("\nPgto:        PIX");
                        } else if (veiculo.getFormaPagamento().equals("Em espécie + Crédito")) {
                           relatorioImpressao.append("\nPgto:        Em especie + Credito");
                        } else if (veiculo.getFormaPagamento().equals("Em espécie + Débito")) {
                           relatorioImpressao.append("\nPgto:        Em especie + Debito");
                        } else if (veiculo.getFormaPagamento().equals("Transferência")) {
                           relatorioImpressao.append("\nPgto:        Transferencia");
                        } else if (veiculo.getFormaPagamento().equals("Cheque")) {
                           relatorioImpressao.append("\nPgto:        Cheque");
                        } else if (veiculo.getFormaPagamento().equals("PicPay")) {
                           relatorioImpressao.append("\nPgto:        PicPay");
                        } else if (veiculo.getFormaPagamento().equals("Mercado Pago")) {
                           relatorioImpressao.append("\nPgto:        Mercado Pago");
                        } else if (veiculo.getFormaPagamento().equals("Outras opções de pagamento")) {
                           relatorioImpressao.append("\nPgto: Outras opçoes de pagamento");
                        }
                     } else {
                        relatorioImpressao.append("\nPgto:        Em especie");
                     }
                  } else {
                     relatorioImpressao.append("\nPgto:        Em especie");
                  }
               } else if (veiculo.getFormaPagamento() == null) {
                  relatorioImpressao.append("  Pgto:    Em especie");
               } else if (!veiculo.getFormaPagamento().equals("Dinheiro") && !veiculo.getFormaPagamento().equals("Dinheiro")) {
                  if (!veiculo.getFormaPagamento().equals("Cartão") && !veiculo.getFormaPagamento().equals("Crédito")) {
                     if (veiculo.getFormaPagamento().equals("Débito")) {
                        relatorioImpressao.append("  Pgto:    Debito");
                     } else if (veiculo.getFormaPagamento().equals("PIX")) {
                        relatorioImpressao.append("  Pgto:    PIX");
                     } else if (veiculo.getFormaPagamento().equals("Em espécie + Crédito")) {
                        relatorioImpressao.append("  Pgto:    Em especie + Credito");
                     } else if (veiculo.getFormaPagamento().equals("Em espécie + Débito")) {
                        relatorioImpressao.append("  Pgto:    Em especie + Debito");
                     } else if (veiculo.getFormaPagamento().equals("Transferência")) {
                        relatorioImpressao.append("  Pgto:    Transferencia");
                     } else if (veiculo.getFormaPagamento().equals("Cheque")) {
                        relatorioImpressao.append("  Pgto:    Cheque");
                     } else if (veiculo.getFormaPagamento().equals("PicPay")) {
                        relatorioImpressao.append("  Pgto:    PicPay");
                     } else if (veiculo.getFormaPagamento().equals("Mercado Pago")) {
                        relatorioImpressao.append("  Pgto:    Mercado Pago");
                     } else if (veiculo.getFormaPagamento().equals("Outras opções de pagamento")) {
                        relatorioImpressao.append("\nPgto: Outras opcoes de pagamento");
                     }
                  } else {
                     relatorioImpressao.append("  Pgto:    Credito");
                  }
               } else {
                  relatorioImpressao.append("  Pgto:    Em especie");
               }

               if (veiculo.getPermanencia().equals("00:00:00") && veiculo.getValorRecebido() == (double)0.0F) {
                  relatorioImpressao.append("\n  ->    Veiculo cancelado    <-");
               } else if (veiculo.getPermanencia().equals("00:00:00") && veiculo.getValorRecebido() > (double)0.0F) {
                  relatorioImpressao.append("\n  -> Baixa por administrador <-");
               }

               if (veiculo.isAgendado()) {
                  relatorioImpressao.append("\nAgendado:    SIM");
               }

               relatorioImpressao.append("\nValor cob:   RS ");
               relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getValorTotal()));
               // The space before each value label shrinks as the charged value grows, so the
               // label and value start at the same column. A charged value below 10, such as 9,50,
               // is four characters and gets three spaces. One below 100, such as 45,00, gets two,
               // and 100 or more, such as 120,00, gets one. With a discount, only the discount
               // label is padded and the received value moves to its own line.
               if (AppSettings.habilitarDesconto && veiculo.getDesconto() > (double)0.0F) {
                  if (veiculo.getValorTotal() < (double)10.0F) {
                     relatorioImpressao.append("   Valor des: RS ");
                     relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getDesconto()));
                  } else if (veiculo.getValorTotal() < (double)100.0F) {
                     relatorioImpressao.append("  Valor des: RS ");
                     relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getDesconto()));
                  } else {
                     relatorioImpressao.append(" Valor des: RS ");
                     relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getDesconto()));
                  }

                  relatorioImpressao.append("\nValor rec:   RS ");
                  relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getValorRecebido()));
               } else if (veiculo.getValorTotal() < (double)10.0F) {
                  relatorioImpressao.append("   Valor rec: RS ");
                  relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getValorRecebido()));
               } else if (veiculo.getValorTotal() < (double)100.0F) {
                  relatorioImpressao.append("  Valor rec: RS ");
                  relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getValorRecebido()));
               } else {
                  relatorioImpressao.append(" Valor rec: RS ");
                  relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getValorRecebido()));
               }

               relatorioImpressao.append("\nServico(s):  ");
               relatorioImpressao.append(ReceiptPrinter.removeAccents(veiculo.getServicos()));
               if (veiculo.getFuncionarioEntrada() != null && veiculo.getFuncionarioSaida() != null) {
                  if (veiculo.getFuncionarioEntrada().equals(veiculo.getFuncionarioSaida())) {
                     relatorioImpressao.append("\nFunc Ent/Sai: ");
                     relatorioImpressao.append(ReceiptPrinter.removeAccents(veiculo.getFuncionarioEntrada()));
                  } else {
                     relatorioImpressao.append("\nFunc Ent: ");
                     relatorioImpressao.append(ReceiptPrinter.removeAccents(veiculo.getFuncionarioEntrada()));
                     relatorioImpressao.append("\nFunc Sai: ");
                     relatorioImpressao.append(ReceiptPrinter.removeAccents(veiculo.getFuncionarioSaida()));
                  }
               }

               if (AppSettings.informarFuncionario) {
                  if (veiculo.getFuncionarioServico() != null) {
                     relatorioImpressao.append("\nFunc Servico: ");
                     relatorioImpressao.append(ReceiptPrinter.removeAccents(veiculo.getFuncionarioServico()));
                  } else {
                     relatorioImpressao.append("\nFunc Servico: ");
                  }
               }

               // Promotion text is added to both outputs when promotions are active and the
               // record's access count is strictly above the configured threshold. With a
               // threshold of 5, a count of 6 shows it and 5 does not. It sits inside the detailed
               // block, so the simplified report omits it.
               if (PromotionConfig.ativo && veiculo.getNumeroAcessos() > PromotionConfig.numeroAcessos) {
                  relatorio.append("\nPromoção: ");
                  relatorio.append(PromotionConfig.servicoBrinde);
                  relatorio.append(" gratuito(a)");
                  relatorioImpressao.append("\nPromocao: ");
                  relatorioImpressao.append(PromotionConfig.servicoBrinde);
                  relatorioImpressao.append(" gratuito(a)");
               }

               // The on-screen payment line is written last in the block, after the promotion,
               // while the printed one appears earlier. Null and Dinheiro are shown as cash, and
               // Cartão shares the credit card label with Crédito.
               if (veiculo.getFormaPagamento() == null) {
                  relatorio.append("\nPagamento: Em espécie");
               } else if (veiculo.getFormaPagamento().equals("Dinheiro") || veiculo.getFormaPagamento().equals("Dinheiro")) {
                  relatorio.append("\nPagamento: Em espécie");
               } else if (veiculo.getFormaPagamento().equals("Cartão") || veiculo.getFormaPagamento().equals("Crédito")) {
                  relatorio.append("\nPagamento: Cartão de crédito");
               } else if (veiculo.getFormaPagamento().equals("Débito")) {
                  relatorio.append("\nPagamento: Débito");
               } else if (veiculo.getFormaPagamento().equals("PIX")) {
                  relatorio.append("\nPagamento: PIX");
               } else if (veiculo.getFormaPagamento().equals("Em espécie + Crédito")) {
                  relatorio.append("\nPagamento: Em espécie + Crédito");
               } else if (veiculo.getFormaPagamento().equals("Em espécie + Débito")) {
                  relatorio.append("\nPagamento: Em espécie + Débito");
               } else if (veiculo.getFormaPagamento().equals("Transferência")) {
                  relatorio.append("\nPagamento: Transferência");
               } else if (veiculo.getFormaPagamento().equals("Cheque")) {
                  relatorio.append("\nPagamento: Cheque");
               } else if (veiculo.getFormaPagamento().equals("PicPay")) {
                  relatorio.append("\nPagamento: PicPay");
               } else if (veiculo.getFormaPagamento().equals("Mercado Pago")) {
                  relatorio.append("\nPagamento: Mercado Pago");
               } else if (veiculo.getFormaPagamento().equals("Outras opções de pagamento")) {
                  relatorio.append("\nPagamento: Outras opções de pagamento");
               }
            }

            // Products attached to the record are handed to contarItens together with the
            // activity's report cache. The products section reads that cache after the loop;
            // records without products are left out.
            if (veiculo.getProdutosSelecionados() != null && !veiculo.getProdutosSelecionados().isEmpty()) {
               RelatorioActivity.contarItens(this.activity, veiculo.getProdutosSelecionados(), RelatorioActivity.getCacheRelatorio(this.activity));
            }

            if (veiculo.isAgendado()) {
               ++contadorAgendamento;
            }

            // Discounts are counted only when the discount feature is on. With it off, a positive
            // discount is ignored here, although the spreadsheet discount column still shows it.
            if (AppSettings.habilitarDesconto && veiculo.getDesconto() > (double)0.0F) {
               ++contadorDescontos;
               somaDescontos += veiculo.getDesconto();
            }

            // The received value goes into at most one payment bucket. Null and Dinheiro count as
            // cash, Cartão and Crédito as credit, and each other known name goes to its own sum. A
            // name matching none adds to no bucket, but the record still counts in its size
            // category and therefore in Total.
            if (veiculo.getFormaPagamento() == null) {
               somaTotalDinheiro += veiculo.getValorRecebido();
            } else if (!veiculo.getFormaPagamento().equals("Dinheiro") && !veiculo.getFormaPagamento().equals("Dinheiro")) {
               if (!veiculo.getFormaPagamento().equals("Cartão") && !veiculo.getFormaPagamento().equals("Crédito")) {
                  if (veiculo.getFormaPagamento().equals("Débito")) {
                     somaDebito += veiculo.getValorRecebido();
                  } else if (veiculo.getFormaPagamento().equals("Em espécie + Crédito")) {
                     somaDinheiroCredito += veiculo.getValorRecebido();
                  } else if (veiculo.getFormaPagamento().equals("Em espécie + Débito")) {
                     somaDinheiroDebito += veiculo.getValorRecebido();
                  } else if (veiculo.getFormaPagamento().equals("Transferência")) {
                     somaTransferencia += veiculo.getValorRecebido();
                  } else if (veiculo.getFormaPagamento().equals("PIX")) {
                     somaPix += veiculo.getValorRecebido();
                  } else if (veiculo.getFormaPagamento().equals("Boleto")) {
                     somaBoleto += veiculo.getValorRecebido();
                  } else if (veiculo.getFormaPagamento().equals("Cheque")) {
                     somaCheque += veiculo.getValorRecebido();
                  } else if (veiculo.getFormaPagamento().equals("PicPay")) {
                     somaPicPay += veiculo.getValorRecebido();
                  } else if (veiculo.getFormaPagamento().equals("Mercado Pago")) {
                     somaMercadoPago += veiculo.getValorRecebido();
                  } else if (veiculo.getFormaPagamento().equals("Ticket Log")) {
                     somaTicketLog += veiculo.getValorRecebido();
                  } else if (veiculo.getFormaPagamento().equals("Outras opções de pagamento")) {
                     somaOutras += veiculo.getValorRecebido();
                  }
               } else {
                  somaCredito += veiculo.getValorRecebido();
               }
            } else {
               somaTotalDinheiro += veiculo.getValorRecebido();
            }

            // A record counts as a vehicle when its permanence is not zero, or when it is zero but
            // something was received. Only counted records add to the vehicle total, the size
            // categories and the two cost totals.
            if (!veiculo.getPermanencia().equals("00:00:00") || veiculo.getPermanencia().equals("00:00:00") && veiculo.getValorRecebido() != (double)0.0F) {
               ++quantidadeVeiculos;
               // Switching on a null size string throws. A size matching no case still counts in
               // quantidadeVeiculos but adds to no category sum. Because Total is built from the
               // category sums, that record's value is left out of Total yet still divides the
               // average ticket. For two vehicles of 40, one Grande and one of an unlisted size,
               // with no commission, Total is 40,00 and the average is 20,00.
               switch(veiculo.getTamanho()) {
               case "Pickup":
                  ++contadorPickup;
                  somaAcumuladaPickup += veiculo.getValorRecebido();
                  break;
               case "Intermediario":
                  ++contadorIntermediarios;
                  somaAcumuladaIntermediarios += veiculo.getValorRecebido();
                  break;
               case "SUV":
                  ++contadorSuv;
                  somaAcumuladaSuv += veiculo.getValorRecebido();
                  break;
               case "Moto":
                  ++contadorMoto;
                  somaAcumuladaMoto += veiculo.getValorRecebido();
                  break;
               case "Pequeno":
                  ++contadorPequenos;
                  somaAcumuladaPequenos += veiculo.getValorRecebido();
                  break;
               case "Grande":
                  ++contadorGrandes;
                  somaAcumuladaGrandes += veiculo.getValorRecebido();
                  break;
               default:
                  break;
               }

               // Costs are added to the activity's running totals, which were zeroed at the start
               // of this call.
               RelatorioActivity.addTotalCustoServicos(this.activity, veiculo.getCustoEmServicos());
               RelatorioActivity.addTotalCustoProdutos(this.activity, veiculo.getCustoEmProdutos());
            }

            // Each surviving record gets one spreadsheet row. The cursor moves down before
            // writing, so the first vehicle lands directly below the column headers. Column 9
            // holds the received value, and column 10 stays empty when there is no discount.
            // Column 8 is filled only for the zero-permanence cases.
            if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
               RelatorioActivity.proximoLinhaAtual(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getPlaca());
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + veiculo.getTotalAcessos());
               RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getServicos());
               RelatorioActivity.getPlanilha(this.activity).addTextCell(3, RelatorioActivity.getLinhaAtual(this.activity), dataEntrada);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(4, RelatorioActivity.getLinhaAtual(this.activity), horaEntrada);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(5, RelatorioActivity.getLinhaAtual(this.activity), dataSaida);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(6, RelatorioActivity.getLinhaAtual(this.activity), horaSaida);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(7, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getPermanencia());
               if (veiculo.getPermanencia().equals("00:00:00") && veiculo.getValorRecebido() == (double)0.0F) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(8, RelatorioActivity.getLinhaAtual(this.activity), "SIM");
               } else if (veiculo.getPermanencia().equals("00:00:00") && veiculo.getValorRecebido() != (double)0.0F) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(8, RelatorioActivity.getLinhaAtual(this.activity), "Baixa por administrador");
               }

               RelatorioActivity.getPlanilha(this.activity).addTextCell(9, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getValorRecebido()));
               if (veiculo.getDesconto() > (double)0.0F) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(10, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", veiculo.getDesconto()));
               }

               RelatorioActivity.getPlanilha(this.activity).addTextCell(11, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getFormaPagamento());
               if (veiculo.isAgendado()) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(12, RelatorioActivity.getLinhaAtual(this.activity), "SIM");
               } else {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(12, RelatorioActivity.getLinhaAtual(this.activity), "NÃO");
               }

               RelatorioActivity.getPlanilha(this.activity).addTextCell(13, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getFuncionarioServico());
               // Same branching as the header row, so the optional values fall under their
               // matching headers.
               if (AppSettings.modeloCorVeiculo) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(14, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getModelo());
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(15, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getCor());
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(16, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getTamanho());
                  if (AppSettings.inicioFimServico) {
                     RelatorioActivity.getPlanilha(this.activity).addTextCell(17, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getInicioServico());
                     RelatorioActivity.getPlanilha(this.activity).addTextCell(18, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getFimServico());
                  }
               } else if (AppSettings.inicioFimServico) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(14, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getInicioServico());
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(15, RelatorioActivity.getLinhaAtual(this.activity), veiculo.getFimServico());
               }
            }

            // Commission base: counted records with a non-empty service employee add their service
            // value minus the discount, floored at zero, to the commission's accumulated value.
            // They also add one to its service count. Services of 50 with a discount of 60 add 0
            // but still count one service. This method only adds to these two figures, so they
            // start from whatever the commission object held when it was called.
            if (AppSettings.informarFuncionario) {
               if (!veiculo.getPermanencia().equals("00:00:00") || veiculo.getPermanencia().equals("00:00:00") && veiculo.getValorRecebido() != (double)0.0F) {
                  if (veiculo.getFuncionarioServico() != null && !veiculo.getFuncionarioServico().equals("")) {
                     double valorEmServicos = veiculo.getValorEmServicos() - veiculo.getDesconto();
                     if (valorEmServicos < (double)0.0F) {
                        valorEmServicos = (double)0.0F;
                     }

                     RelatorioActivity.getComissaoAtual(this.activity).setAccumulatedValue(RelatorioActivity.getComissaoAtual(this.activity).getAccumulatedValue() + valorEmServicos);
                     RelatorioActivity.getComissaoAtual(this.activity).setServiceCount(RelatorioActivity.getComissaoAtual(this.activity).getServiceCount() + 1);
                  }
               }
            }

            if (!veiculo.getPermanencia().equals("00:00:00") || veiculo.getPermanencia().equals("00:00:00") && veiculo.getValorRecebido() != (double)0.0F) {
               // A service is counted at most once per counted vehicle. Its name must occur as a
               // substring of the service list, and contemItem must also accept it. The counters
               // live on the activity and are zeroed at the end of this method.
               for (ServiceCounter servicoCount : (ArrayList<ServiceCounter>) RelatorioActivity.getNomesPosicoes(this.activity)) {
                  if (veiculo.getServicos().contains(servicoCount.getName())
                          && RelatorioActivity.contemItem(this.activity, servicoCount.getName(), veiculo.getServicos())) {
                     servicoCount.setQuantity(servicoCount.getQuantity() + 1);
                  }
               }
            }
         }
      }

      // Commission is computed once, after the loop, from the figures gathered above. The valor
      // fixo type pays the rate per service: rate 5 and 7 services give 35,00. Any other type
      // treats the rate as a percentage of the accumulated value: rate 10 on 350,00 gives 35,00.
      // With the employee setting off, the amount is not recomputed here and keeps its earlier
      // value.
      if (AppSettings.informarFuncionario) {
         if (RelatorioActivity.getComissaoAtual(this.activity).getCommissionType().equals("valor fixo")) {
            CommissionEmployee comissao = RelatorioActivity.getComissaoAtual(this.activity);
            double quantidadeServicos = RelatorioActivity.getComissaoAtual(this.activity).getServiceCount();
            double taxa = RelatorioActivity.getComissaoAtual(this.activity).getCommissionRate();
            comissao.setAmountToReceive(taxa * quantidadeServicos);
         } else {
            CommissionEmployee comissao = RelatorioActivity.getComissaoAtual(this.activity);
            double valorAcumulado = RelatorioActivity.getComissaoAtual(this.activity).getAccumulatedValue();
            comissao.setAmountToReceive(RelatorioActivity.getComissaoAtual(this.activity).getCommissionRate() / 100.0 * valorAcumulado);
         }
      }

      // From here on, aggregate sections are appended to both texts and, when exporting, to new
      // sheets. Each new sheet resets the row cursor to 0 and increments the sheet index before
      // createSheet, so it becomes the next tab with its content starting at the top.
      relatorio.append("\n\n=============================");
      relatorioImpressao.append("\n\n===============================");
      relatorio.append("\n=== Arrecadação por categoria ===");
      relatorioImpressao.append("\n== Arrecadacao por categoria ==");
      // The category sheet is created only when at least one category has a vehicle. Without it no
      // category rows are written either, because each category block below requires its own
      // counter to be positive.
      if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()
              && (contadorPequenos > 0 || contadorIntermediarios > 0 || contadorGrandes > 0 || contadorSuv > 0 || contadorSuv > 0 || contadorMoto > 0 || contadorPickup > 0)) {
         RelatorioActivity.setLinhaAtual(this.activity, 0);
         RelatorioActivity.incrementNumeroAba(this.activity);
         RelatorioActivity.getPlanilha(this.activity).createSheet("Por categoria", RelatorioActivity.getNumeroAba(this.activity));
      }

      // Each category block writes its title, a Quantidade/Arrecadação label row and a value row.
      // CounterCellWriter is given the count for column 0, and CellWriter is given a builder
      // starting with R$ and the formatted sum for column 1. The block ends by moving past its
      // value row, so the next title starts on a fresh row.
      if (contadorMoto > 0) {
         relatorio.append("\n-----------------------------");
         relatorio.append("\n>> Motos");
         relatorio.append("\nQuantidade: ");
         relatorio.append(contadorMoto);
         relatorio.append("\nArrecadação: R$ ");
         relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaMoto));
         relatorioImpressao.append("\n-----------------------------");
         relatorioImpressao.append("\n>> Motos");
         relatorioImpressao.append("\nQuantidade: ");
         relatorioImpressao.append(contadorMoto);
         relatorioImpressao.append("\nArrecadacao: RS ");
         relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaMoto));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Motos");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", contadorMoto, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            ReportExporter planilha = RelatorioActivity.getPlanilha(this.activity);
            int linha = RelatorioActivity.getLinhaAtual(this.activity);
            StringBuilder valor = new StringBuilder("R$ ");
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaAcumuladaMoto}, valor, planilha, 1, linha);
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      if (contadorPequenos > 0) {
         relatorio.append("\n-----------------------------");
         relatorio.append("\n>> Veículos pequenos");
         relatorio.append("\nQuantidade: ");
         relatorio.append(contadorPequenos);
         relatorio.append("\nArrecadação: R$ ");
         relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaPequenos));
         relatorioImpressao.append("\n-----------------------------");
         relatorioImpressao.append("\n>> Veiculos pequenos");
         relatorioImpressao.append("\nQuantidade: ");
         relatorioImpressao.append(contadorPequenos);
         relatorioImpressao.append("\nArrecadacao: RS ");
         relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaPequenos));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos pequenos");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", contadorPequenos, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            ReportExporter planilha = RelatorioActivity.getPlanilha(this.activity);
            int linha = RelatorioActivity.getLinhaAtual(this.activity);
            StringBuilder valor = new StringBuilder("R$ ");
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaAcumuladaPequenos}, valor, planilha, 1, linha);
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      if (contadorIntermediarios > 0) {
         relatorio.append("\n-----------------------------");
         relatorio.append("\nVeículos intermediários");
         relatorio.append("\nQuantidade: ");
         relatorio.append(contadorIntermediarios);
         relatorio.append("\nArrecadação: R$ ");
         relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaIntermediarios));
         relatorioImpressao.append("\n-----------------------------");
         relatorioImpressao.append("\n>> Veiculos intermediarios");
         relatorioImpressao.append("\nQuantidade: ");
         relatorioImpressao.append(contadorIntermediarios);
         relatorioImpressao.append("\nArrecadacao: RS ");
         relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaIntermediarios));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos intermediários");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", contadorIntermediarios, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            ReportExporter planilha = RelatorioActivity.getPlanilha(this.activity);
            int linha = RelatorioActivity.getLinhaAtual(this.activity);
            StringBuilder valor = new StringBuilder("R$ ");
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaAcumuladaIntermediarios}, valor, planilha, 1, linha);
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      if (contadorGrandes > 0) {
         relatorio.append("\n-----------------------------");
         relatorio.append("\nVeículos Grandes");
         relatorio.append("\nQuantidade: ");
         relatorio.append(contadorGrandes);
         relatorio.append("\nArrecadação: R$ ");
         relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaGrandes));
         relatorioImpressao.append("\n-----------------------------");
         relatorioImpressao.append("\n>> Veiculos Grandes");
         relatorioImpressao.append("\nQuantidade: ");
         relatorioImpressao.append(contadorGrandes);
         relatorioImpressao.append("\nArrecadacao: RS ");
         relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaGrandes));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            // Unlike the motorcycle, small and intermediate blocks, this block and the two after
            // it move the cursor before writing the title, leaving a blank row above it.
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos grandes");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", contadorGrandes, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            ReportExporter planilha = RelatorioActivity.getPlanilha(this.activity);
            int linha = RelatorioActivity.getLinhaAtual(this.activity);
            StringBuilder valor = new StringBuilder("R$ ");
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaAcumuladaGrandes}, valor, planilha, 1, linha);
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      if (contadorSuv > 0) {
         relatorio.append("\n-----------------------------");
         relatorio.append("\nVeículos SUV");
         relatorio.append("\nQuantidade: ");
         relatorio.append(contadorSuv);
         relatorio.append("\nArrecadação: R$ ");
         relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaSuv));
         relatorioImpressao.append("\n-----------------------------");
         relatorioImpressao.append("\n>> Veiculos SUV");
         relatorioImpressao.append("\nQuantidade: ");
         relatorioImpressao.append(contadorSuv);
         relatorioImpressao.append("\nArrecadacao: RS ");
         relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaSuv));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos SUV");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", contadorSuv, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            ReportExporter planilha = RelatorioActivity.getPlanilha(this.activity);
            int linha = RelatorioActivity.getLinhaAtual(this.activity);
            StringBuilder valor = new StringBuilder("R$ ");
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaAcumuladaSuv}, valor, planilha, 1, linha);
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      if (contadorPickup > 0) {
         relatorio.append("\n-----------------------------");
         relatorio.append("\n>> Pickups");
         relatorio.append("\nQuantidade: ");
         relatorio.append(contadorPickup);
         relatorio.append("\nArrecadação: R$ ");
         relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaPickup));
         relatorioImpressao.append("\n-----------------------------");
         relatorioImpressao.append("\n>> Pickups");
         relatorioImpressao.append("\nQuantidade: ");
         relatorioImpressao.append(contadorPickup);
         relatorioImpressao.append("\nArrecadacao: RS ");
         relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaAcumuladaPickup));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Pickups");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", contadorPickup, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            ReportExporter planilha = RelatorioActivity.getPlanilha(this.activity);
            int linha = RelatorioActivity.getLinhaAtual(this.activity);
            StringBuilder valor = new StringBuilder("R$ ");
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaAcumuladaPickup}, valor, planilha, 1, linha);
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      // Employee section, written only with the employee setting on and covering only the current
      // commission's employee. Its sheet holds a title, then, after skipRows with a count of 2,
      // the header row, then one data row. The commission amount is formatted once and reused in
      // all three outputs so they show the same figure.
      if (AppSettings.informarFuncionario) {
         relatorio.append("\n\n=============================");
         relatorio.append("\n========= Funcionário =========");
         relatorioImpressao.append("\n\n================================");
         relatorioImpressao.append("\n======== Funcionario ========");
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            RelatorioActivity.setLinhaAtual(this.activity, 0);
            RelatorioActivity.incrementNumeroAba(this.activity);
            RelatorioActivity.getPlanilha(this.activity).createSheet("Funcionários", RelatorioActivity.getNumeroAba(this.activity));
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Funcionários");
            ReportRows.skipRows(this.activity, 2, this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "FUNCIONÁRIO");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "QUANTIDADE SERVIÇOS");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), "COMISSÃO");
         }

         relatorio.append("\n\n >> ");
         relatorio.append(RelatorioActivity.getComissaoAtual(this.activity).getName());
         relatorio.append("\n > Qtd serviço(s): ");
         relatorio.append(RelatorioActivity.getComissaoAtual(this.activity).getServiceCount());
         relatorioImpressao.append("\n\n >> ");
         relatorioImpressao.append(ReceiptPrinter.removeAccents(RelatorioActivity.getComissaoAtual(this.activity).getName()));
         relatorioImpressao.append("\n > Qtd servico(s): ");
         relatorioImpressao.append(RelatorioActivity.getComissaoAtual(this.activity).getServiceCount());
         String valorComissao = String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getComissaoAtual(this.activity).getAmountToReceive());
         relatorio.append("\n > Comissão: R$ ");
         relatorio.append(valorComissao);
         relatorioImpressao.append("\n > Comissao: RS " + valorComissao);
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getComissaoAtual(this.activity).getName());
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + RelatorioActivity.getComissaoAtual(this.activity).getServiceCount());
            RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), valorComissao);
         }
      }

      relatorio.append("\n\n==============================");
      relatorio.append("\n=========== Serviços ===========\n");
      relatorioImpressao.append("\n\n================================");
      relatorioImpressao.append("\n=========== Servicos ===========\n");
      // The services sheet is created whenever exporting, even when no service was counted; in
      // that case it holds only its header row.
      if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
         RelatorioActivity.setLinhaAtual(this.activity, 0);
         RelatorioActivity.incrementNumeroAba(this.activity);
         RelatorioActivity.getPlanilha(this.activity).createSheet("Serviços realizados", RelatorioActivity.getNumeroAba(this.activity));
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "SERVIÇO");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "QUANTIDADE");
      }

      // Only services with a positive count are listed. The order of the activity's list sets the
      // order of the text lines and sheet rows.
      for (ServiceCounter servicoCount : (ArrayList<ServiceCounter>) RelatorioActivity.getNomesPosicoes(this.activity)) {
         if (servicoCount.getQuantity() > 0) {
            relatorio.append("\n>> ");
            relatorio.append(servicoCount.getName());
            relatorio.append("\nQuantidade: ");
            relatorio.append(servicoCount.getQuantity());
            relatorioImpressao.append("\n>>");
            relatorioImpressao.append(ReceiptPrinter.removeAccents(servicoCount.getName()));
            relatorioImpressao.append("\nQuantidade: ");
            relatorioImpressao.append(servicoCount.getQuantity());
            if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
               RelatorioActivity.proximoLinhaAtual(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), servicoCount.getName());
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + servicoCount.getQuantity());
            }
         }
      }

      // Service cost is listed when positive. On the sheet it goes on the row after the last
      // service.
      if (RelatorioActivity.getTotalCustoServicos(this.activity) > 0.0) {
         relatorio.append("\n\n>> Custo serviços: R$ ");
         relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
         relatorioImpressao.append("\n\n>> Custo servicos: RS ");
         relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo em serviços R$");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
         }
      }

      // The products section appears only when the cache filled through contarItens has entries.
      // Every entry is listed whatever its quantity. The cost shown after the list is the total
      // gathered from the records' product costs, not a value derived from the cache.
      if (((ArrayList) RelatorioActivity.getCacheRelatorio(this.activity)).size() > 0) {
         relatorio.append("\n\n=============================");
         relatorioImpressao.append("\n\n================================");
         relatorio.append("\n=== Total de produtos vendidos ===\n");
         relatorioImpressao.append("\n== Total de produtos vendidos ==\n");
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            RelatorioActivity.setLinhaAtual(this.activity, 0);
            RelatorioActivity.incrementNumeroAba(this.activity);
            RelatorioActivity.getPlanilha(this.activity).createSheet("Produtos vendidos", RelatorioActivity.getNumeroAba(this.activity));
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Relação: Produtos vendidos x Quantidade");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Produto");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
         }

         for (ProductCounter produto : (ArrayList<ProductCounter>) RelatorioActivity.getCacheRelatorio(this.activity)) {
            relatorio.append("\n>> ");
            relatorio.append(produto.getName());
            relatorio.append("\nQuantidade: ");
            relatorio.append(produto.getQuantity());
            relatorioImpressao.append("\n>> ");
            relatorioImpressao.append(ReceiptPrinter.removeAccents(produto.getName()));
            relatorioImpressao.append("\nQuantidade: ");
            relatorioImpressao.append(produto.getQuantity());
            if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
               RelatorioActivity.proximoLinhaAtual(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), produto.getName());
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + produto.getQuantity());
            }
         }

         relatorio.append("\n\n>> ");
         relatorio.append("\nCusto produtos: R$ ");
         relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity)));
         relatorioImpressao.append("\n\n>> ");
         relatorioImpressao.append("\nCusto produtos: RS ");
         relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity)));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            ReportRows.skipRows(this.activity, 2, this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo produtos");
            ReportExporter planilha = RelatorioActivity.getPlanilha(this.activity);
            int linha = RelatorioActivity.getLinhaAtual(this.activity);
            StringBuilder valor = new StringBuilder("R$ ");
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{RelatorioActivity.getTotalCustoProdutos(this.activity)}, valor, planilha, 1, linha);
         }
      }

      // The period total is the net result: category sums minus the commission, product cost and
      // service cost. Total adds both costs back, so it equals category sums minus commission,
      // while Lucro shows the net. With categories of 500, commission 50, product cost 30 and
      // service cost 20, the period total is 400, Total is 450,00 and Lucro is 400,00.
      RelatorioActivity.setTotalPeriodo(this.activity,
              somaAcumuladaMoto + somaAcumuladaPequenos + somaAcumuladaIntermediarios + somaAcumuladaGrandes + somaAcumuladaSuv + somaAcumuladaPickup
              - RelatorioActivity.getComissaoAtual(this.activity).getAmountToReceive() - RelatorioActivity.getTotalCustoProdutos(this.activity)
              - RelatorioActivity.getTotalCustoServicos(this.activity));
      relatorio.append("\n\n=============================");
      relatorio.append("\n========== RESUMO ==========");
      // Scheduled and discount lines appear only when their counts are positive.
      if (contadorAgendamento > 0) {
         relatorio.append("\nQtd veículos agendados: ");
         relatorio.append(contadorAgendamento);
         relatorio.append("\n=============================");
      }

      if (contadorDescontos > 0) {
         relatorio.append("\nQuantidade desconto(s): ");
         relatorio.append(contadorDescontos);
         relatorio.append("\nTotal em desconto(s): R$ ");
         FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaDescontos}, relatorio, "\n=============================");
      }

      // The payment lines are chained: each appendFormatted call writes one sum followed by the
      // next label, and the PIX value is appended directly. Cash, debit, credit and PIX are listed
      // even at 0,00.
      relatorio.append("\nEm espécie: R$ ");
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaTotalDinheiro}, relatorio, "\nCartão de débito: R$ ");
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaDebito}, relatorio, "\nCartão de crédito: R$ ");
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaCredito}, relatorio, "\nPIX: R$ ");
      relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaPix));
      // The other methods are listed only when the setting is on and their sum is positive. Their
      // sums are gathered either way, and those records still reach Total through their
      // categories, so the listed methods need not add up to Total.
      if (AppSettings.habilitarOutrasFormasPagamento) {
         if (somaDinheiroCredito > 0.0) {
            relatorio.append("\nEm espécie + Crédito: R$ ");
            relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaDinheiroCredito));
         }

         if (somaDinheiroDebito > 0.0) {
            relatorio.append("\nEm espécie + Débito: R$ ");
            relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaDinheiroDebito));
         }

         if (somaTransferencia > 0.0) {
            relatorio.append("\nTransferência: R$ ");
            relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaTransferencia));
         }

         if (somaBoleto > 0.0) {
            relatorio.append("\nBoleto: R$ ");
            relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaBoleto));
         }

         if (somaCheque > 0.0) {
            relatorio.append("\nCheque: R$ ");
            relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaCheque));
         }

         if (somaPicPay > 0.0) {
            relatorio.append("\nPicPay: R$ ");
            relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaPicPay));
         }

         if (somaMercadoPago > 0.0) {
            relatorio.append("\nMercado Pago: R$ ");
            relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaMercadoPago));
         }

         if (somaTicketLog > 0.0) {
            relatorio.append("\nTicket Log: R$ ");
            relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaTicketLog));
         }

         if (somaOutras > 0.0) {
            relatorio.append("\nOutras opções pgmto: R$ ");
            relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaOutras));
         }
      }

      // Total, average ticket and the matching export and print rows all use the same expression,
      // period total plus both costs. Changing one without the others would make the outputs
      // disagree.
      relatorio.append("\nTotal: R$ ");
      relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f",
              RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));
      if (RelatorioActivity.getTotalCustoServicos(this.activity) > 0.0) {
         relatorio.append("\nCusto serviços: R$ ");
         relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
      }

      // Lucro is shown only when there is a product cost, even if a service cost alone makes the
      // net differ from Total.
      if (RelatorioActivity.getTotalCustoProdutos(this.activity) > 0.0) {
         relatorio.append("\nCusto produtos: R$ ");
         FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{RelatorioActivity.getTotalCustoProdutos(this.activity)}, relatorio, "\nLucro: R$ ");
         relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity)));
      }

      relatorio.append("\n=============================");
      relatorio.append("\nTicket médio: R$ ");
      // The average is taken over quantidadeVeiculos. When no vehicle was counted, it is 0.00.
      relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f",
              quantidadeVeiculos == 0 ? 0.0 : (RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)) / (double) quantidadeVeiculos));
      relatorio.append("\nQtd total de veículos: ");
      relatorio.append(quantidadeVeiculos);
      relatorio.append("\n=============================");
      // The commission lines are written even with the employee setting off; the amount shown then
      // is whatever the commission object already held.
      relatorio.append("\nComissão para: ");
      relatorio.append(RelatorioActivity.getComissaoAtual(this.activity).getName());
      relatorio.append("\nValor: R$ ");
      relatorio.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getComissaoAtual(this.activity).getAmountToReceive()));
      relatorio.append("\n=============================");
      relatorio.append("\n\n\n\n");
      // Summary sheet that mirrors the on-screen summary, but the discount rows are written even
      // when there are none. The cursor advances after each label/value pair. The optional payment
      // rows advance it only when written, so skipped methods leave no gaps.
      if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
         RelatorioActivity.setLinhaAtual(this.activity, 0);
         RelatorioActivity.incrementNumeroAba(this.activity);
         RelatorioActivity.getPlanilha(this.activity).createSheet("Resumo", RelatorioActivity.getNumeroAba(this.activity));
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Resumo");
         RelatorioActivity.proximoLinhaAtual(this.activity);
         if (contadorAgendamento > 0) {
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Qtd veículos agendados");
            ReportExporter planilha = RelatorioActivity.getPlanilha(this.activity);
            int linha = RelatorioActivity.getLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", contadorAgendamento, planilha, 1, linha);
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }

         // An extra advance leaves a blank row after the title or the scheduled row.
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade descontos");
         CounterCellWriter.writeCount("", contadorDescontos, RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total em descontos (R$)");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaDescontos));
         // skipRows with a count of 2 separates the discount group from the payment group.
         ReportRows.skipRows(this.activity, 2, this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie (R$)");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaTotalDinheiro));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Cartão de débito (R$)");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaDebito));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Cartão de crédito (R$)");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaCredito));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "PIX (R$)");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaPix));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         if (AppSettings.habilitarOutrasFormasPagamento) {
            if (somaDinheiroCredito > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie + Crédito (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaDinheiroCredito));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (somaDinheiroDebito > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie + Débito (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaDinheiroDebito));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (somaTransferencia > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Transferência (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaTransferencia));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (somaBoleto > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Boleto (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaBoleto));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (somaCheque > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Cheque (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaCheque));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (somaPicPay > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "PicPay (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaPicPay));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (somaMercadoPago > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Mercado Pago (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaMercadoPago));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (somaTicketLog > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Ticket Log (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaTicketLog));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (somaOutras > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Outras opções pgmto (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaOutras));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }
         }

         // Another extra advance leaves a blank row before the commission rows.
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Comissão para");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getComissaoAtual(this.activity).getName());
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Valor da comissão");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getComissaoAtual(this.activity).getAmountToReceive()));
         // skipRows with 2 separates the commission rows from the vehicle-count group.
         ReportRows.skipRows(this.activity, 2, this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total de veículos");
         CounterCellWriter.writeCount("", quantidadeVeiculos, RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Ticket médio");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f",
                 quantidadeVeiculos == 0 ? 0.0 : (RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)) / (double) quantidadeVeiculos));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total (R$)");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f",
                 RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));
         // The cost and profit rows each advance the cursor first, because the Total row above did
         // not.
         if (RelatorioActivity.getTotalCustoServicos(this.activity) > 0.0) {
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo serviços (R$)");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
         }

         if (RelatorioActivity.getTotalCustoProdutos(this.activity) > 0.0) {
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo produtos (R$)");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity)));
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Lucro (R$)");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity)));
         }

         // adjust the columns of every sheet written above before saving
         for (int aba = 0; aba <= RelatorioActivity.getContadorDiasAba(this.activity); aba++) {
            // getSheet is read after selectSheet, so the column count passed to autoSizeColumns
            // belongs to the sheet just selected. The loop bound comes from getContadorDiasAba and
            // is inclusive.
            RelatorioActivity.getPlanilha(this.activity).selectSheet(aba);
            RelatorioActivity.getPlanilha(this.activity).autoSizeColumns(RelatorioActivity.getPlanilha(this.activity).getSheet().getColumns());
         }

         // The workbook is written only after every sheet is filled and sized. The switch is then
         // turned off, so the next report is exported only if the user turns it on again.
         RelatorioActivity.getPlanilha(this.activity).save();
         RelatorioActivity.getSwPlanilhaDiario(this.activity).setChecked(false);
      }

      // The printed summary is built after the export and follows the on-screen summary line for
      // line, with accents removed and RS as the currency.
      relatorioImpressao.append("\n\n=============================");
      relatorioImpressao.append("\n========== RESUMO ===========");
      if (contadorAgendamento > 0) {
         relatorioImpressao.append("\nQtd veiculos agendados: ");
         relatorioImpressao.append(contadorAgendamento);
         relatorioImpressao.append("\n=============================");
      }

      if (contadorDescontos > 0) {
         relatorioImpressao.append("\nQuantidade desconto(s): ");
         relatorioImpressao.append(contadorDescontos);
         relatorioImpressao.append("\nTotal em desconto(s): RS ");
         FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaDescontos}, relatorioImpressao, "\n=============================");
      }

      relatorioImpressao.append("\nEm especie: RS ");
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaTotalDinheiro}, relatorioImpressao, "\nCartao de debito: RS ");
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaDebito}, relatorioImpressao, "\nCartao de credito: RS ");
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{somaCredito}, relatorioImpressao, "\nPIX: RS ");
      relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaPix));
      if (AppSettings.habilitarOutrasFormasPagamento) {
         if (somaDinheiroCredito > 0.0) {
            relatorioImpressao.append("\nEm especie + Credito: RS ");
            relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaDinheiroCredito));
         }

         if (somaDinheiroDebito > 0.0) {
            relatorioImpressao.append("\nEm especie + Debito: RS ");
            relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaDinheiroDebito));
         }

         if (somaTransferencia > 0.0) {
            relatorioImpressao.append("\nTransferencia: RS ");
            relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaTransferencia));
         }

         if (somaBoleto > 0.0) {
            relatorioImpressao.append("\nBoleto: RS ");
            relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaBoleto));
         }

         if (somaCheque > 0.0) {
            relatorioImpressao.append("\nCheque: RS ");
            relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaCheque));
         }

         if (somaPicPay > 0.0) {
            relatorioImpressao.append("\nPicPay: RS ");
            relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaPicPay));
         }

         if (somaMercadoPago > 0.0) {
            relatorioImpressao.append("\nMercado Pago: RS ");
            relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaMercadoPago));
         }

         if (somaTicketLog > 0.0) {
            relatorioImpressao.append("\nTicket Log: RS ");
            relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaTicketLog));
         }

         if (somaOutras > 0.0) {
            relatorioImpressao.append("\nOutras opcoes pgmto: RS ");
            relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", somaOutras));
         }
      }

      relatorioImpressao.append("\nTotal: RS ");
      relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f",
              RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));
      if (RelatorioActivity.getTotalCustoServicos(this.activity) > 0.0) {
         relatorioImpressao.append("\nCusto servicos: RS ");
         relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
      }

      if (RelatorioActivity.getTotalCustoProdutos(this.activity) > 0.0) {
         relatorioImpressao.append("\nCusto produtos: RS ");
         FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{RelatorioActivity.getTotalCustoProdutos(this.activity)}, relatorioImpressao, "\nLucro: RS ");
         relatorioImpressao.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity)));
      }

      // Average ticket, vehicle count and commission use the same expressions as the on-screen
      // summary. The commission name passes through removeAccents like the other printed names.
      relatorioImpressao.append("\n=============================").append("\nTicket medio: RS ")
              .append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f",
              quantidadeVeiculos == 0 ? 0.0 : (RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)) / (double) quantidadeVeiculos))
              .append("\nQtd total de veiculos: ").append(quantidadeVeiculos).append("\n=============================")
              .append("\nComissao para: ").append(ReceiptPrinter.removeAccents(RelatorioActivity.getComissaoAtual(this.activity).getName())).append("\nValor: RS ")
              .append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getComissaoAtual(this.activity).getAmountToReceive()))
              .append("\n=============================")
              .append("\n\n\n\n");
      // The progress dialog closes before the report dialog opens. The report dialog shows the
      // header followed by the on-screen body.
      RelatorioActivity.getProgresso(this.activity).dismiss();
      RelatorioActivity.exibirDialogo(this.activity, cabecalho.toString() + relatorio.toString());
      // The employee and Convenio selections are reset after the report is shown. The text already
      // contains the employee name, so clearing the selection does not change what is displayed.
      RelatorioActivity.getSpFuncionariosDiario(this.activity).setSelection(0);
      RelatorioActivity.limparFuncionarioDiario(this.activity);
      RelatorioActivity.getSpConveniosDiario(this.activity).setSelection(0);
      RelatorioActivity.limparConvenioDiario(this.activity);
      // Printing runs only with the print switch on: the header goes first through
      // printForAppointment, then the body through printIncome. The switch is turned off only
      // after both calls return. If either throws, the stack trace is printed, the switch stays on
      // and the dialog is already visible.
      if (RelatorioActivity.getSwImprimirDiario(this.activity).isChecked()) {
         try {
            BluetoothPrinter.printForAppointment(cabecalho.toString());
            BluetoothPrinter.printIncome(relatorioImpressao.toString());
            RelatorioActivity.getSwImprimirDiario(this.activity).setChecked(false);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Service counters are zeroed at the very end because they live on the activity and the loop
      // only increments them. Without this, a second report would add to the first report's
      // counts. An exception earlier in the method skips this reset.
      for (ServiceCounter servicoCount : (ArrayList<ServiceCounter>) RelatorioActivity.getNomesPosicoes(this.activity)) {
         servicoCount.setQuantity(0);
      }
   }

   /**
    * Stores the activity that every callback reads from and writes to.
    */
   public ReportTask(RelatorioActivity activity) {
      this.activity = activity;
   }

   /**
    * A failed read closes the progress dialog and tells the user.
    */
   @Override
   public final void onCancelled(DatabaseError error) {
      RelatorioActivity.getProgresso(this.activity).dismiss();
      // The message joins a fixed prefix with the message of the DatabaseError. Nothing else is
      // touched, so totals, counters and switches keep the values they had before the read.
      RelatorioActivity.exibirDialogo(this.activity, "Erro ao gerar relatorio: " + error.getMessage());
   }
}

/*
 * Turns one database snapshot of vehicle records into the daily report for one agreement. Each
 * child is read as a CarDto and kept only when its agreement equals the one chosen on the
 * activity. Kept records feed local counters and totals, the activity's commission list, service
 * counters, product cache and cost totals, and rows of the first sheet when exporting. After the
 * loop, commissions are computed and the category, yard, employee, service, product, agreement and
 * summary sections follow in that order, before the dialog, the printout and the filter reset.
 * Every sheet section shares the activity's row cursor, column cursor and sheet number, and resets
 * or advances them before it writes.
 */
package app.listeners;


import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import app.carwash.AppState;
import app.carwash.BluetoothPrinter;
import app.carwash.CommissionEmployee;
import app.carwash.ProductCounter;
import app.carwash.ReceiptPrinter;
import app.carwash.ReportExporter;
import app.carwash.ServiceCounter;
import app.cells.CounterCellWriter;
import app.dto.CarDto;
import app.text.TextJoiner;
import app.formatting.ReportRows;
import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.PromotionConfig;
import app.cells.CellWriter;

/**
 * Firebase listener that builds the daily report for the agreement chosen in the activity. One
 * pass over the snapshot produces three outputs: on-screen text, plain-ASCII text for the
 * Bluetooth printer, and, when the spreadsheet switch is on, a multi-sheet spreadsheet. Running
 * totals live on the activity, so the activity must outlive each callback.
 */
public final class AgreementDailyReportGenerator implements ValueEventListener {
   /**
    * Every read and write goes through static accessors that take this activity. Its widgets,
    * filters, cursors and totals are therefore the only state shared between callbacks, and the
    * listener itself keeps nothing else.
    */
   public final RelatorioActivity activity;

   /**
    * No work is done here; the whole report is built when the database delivers data to
    * onDataChange.
    */
   public AgreementDailyReportGenerator(RelatorioActivity activity) {
      this.activity = activity;
   }

   /**
    * Vehicles whose agreement differs from the selected one are skipped entirely. Per-vehicle text
    * is written only when the simplified checkbox is off, but counts and totals are always
    * accumulated. At the end the activity's selections and switches are reset so the next report
    * starts clean.
    */
   @Override
   public final void onDataChange(DataSnapshot snapshot) {
      // These accumulators live on the activity and persist between calls. Zeroing them first
      // keeps a second delivery of data from adding onto the previous report.
      RelatorioActivity.setTotalPeriodo(this.activity, 0.0);
      RelatorioActivity.resetTotalCustoProdutos(this.activity);
      RelatorioActivity.resetTotalCustoServicos(this.activity);
      // reportText collects the on-screen body and printText the accent-free printer body.
      // headerText is kept apart because it is prefixed to the dialog text and is also sent to the
      // printer on its own, through a separate call at the end.
      StringBuilder reportText = new StringBuilder();
      StringBuilder printText = new StringBuilder();
      StringBuilder headerText = new StringBuilder();
      // The same progress dialog is dismissed near the end of this method or in onCancelled, so a
      // run that returns normally always closes it.
      RelatorioActivity.getProgresso(this.activity).setMessage("Processando...");
      // Hyphens keep this stamp usable inside the spreadsheet title built below. The same string
      // is also printed in the header.
      String time = DateUtils.formatDate("HH-mm-ss", new Date());
      // The frame lines are fixed strings, but the agreement name and the date button's text are
      // inserted between them, so the middle lines vary in width with those values. The date is
      // whatever text the button currently shows, not a parsed date.
      headerText.append("\n*****************************");
      headerText.append("\n****** Relatorio Diario *****");
      headerText.append("\n** Convenio: ");
      headerText.append(RelatorioActivity.getConvenioDiario(this.activity));
      headerText.append(" **");
      headerText.append("\n***** Data: ");
      headerText.append(RelatorioActivity.getBtDataDiario(this.activity).getText().toString());
      headerText.append(" *****");
      headerText.append("\n****** Hora: ");
      headerText.append(time);
      headerText.append(" *******");
      // Header columns 15 and up depend on three settings, giving several possible layouts. The
      // per-vehicle row writes under the spreadsheet check inside the loop must take exactly the
      // same branches, or values land under the wrong header.
      if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
         // The exporter title joins the fixed prefix, the agreement, the date button's text and
         // the hyphenated time, separated by " - ".
         String title = new StringBuilder("Relatório diário-Convênio ")
               .append(RelatorioActivity.getConvenioDiario(this.activity)).append(" - ")
               .append(RelatorioActivity.getBtDataDiario(this.activity).getText().toString()).append(" - ").append(time).toString();
         // A new exporter is stored on the activity for each exporting run, so every section below
         // and the save and share calls at the end reach the same workbook through getPlanilha.
         RelatorioActivity.setPlanilha(this.activity, new ReportExporter(this.activity, title));
         // The workbook must exist before createSheet is called, and every later sheet is added to
         // this same workbook.
         RelatorioActivity.getPlanilha(this.activity).createWorkbook();
         // Unlike the later sheets, this first one takes the current sheet number without calling
         // proximoNumeroAba, so it gets whatever index the activity already holds. Each following
         // section advances the number before it creates its sheet.
         RelatorioActivity.getPlanilha(this.activity).createSheet(new StringBuilder("Relatório diário-Convênio ").append(RelatorioActivity.getConvenioDiario(this.activity)).toString(), RelatorioActivity.getNumeroAba(this.activity));
         // The trade name fills column 0 of the current row. The row cursor is not reset here, so
         // the first sheet starts wherever the activity's row cursor already stands.
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), AppSettings.nomeFantasia);
         RelatorioActivity.proximoLinhaAtual(this.activity);
         // Columns 0 to 5 of the second row repeat the report kind, the agreement, the date text
         // and the time inside the sheet itself.
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Relatório");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Diário");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), "convênio");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(3, RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getConvenioDiario(this.activity));
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(4, RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getBtDataDiario(this.activity).getText().toString());
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(5, RelatorioActivity.getLinhaAtual(this.activity), time);
         RelatorioActivity.proximoLinhaAtual(this.activity);
         // Columns 0 to 14 are always present. The per-vehicle row inside the loop writes the same
         // fixed indexes 0 to 14 with the same meaning, so reordering one list requires reordering
         // the other.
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
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(13, RelatorioActivity.getLinhaAtual(this.activity), "FUNC ENTRADA");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(14, RelatorioActivity.getLinhaAtual(this.activity), "FUNC SAÍDA");
         // Example of the shifting indexes: with the employee setting off and both the model and
         // service-time settings on, MODELO, COR and TAMANHO take 15 to 17 and the service times
         // take 18 and 19. With all three on, FUNC SERVIÇO takes 15 and the rest move one column
         // right, ending at 20.
         if (AppSettings.informarFuncionario) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(15, RelatorioActivity.getLinhaAtual(this.activity), "FUNC SERVIÇO");
            if (AppSettings.modeloCorVeiculo) {
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(16, RelatorioActivity.getLinhaAtual(this.activity), "MODELO");
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(17, RelatorioActivity.getLinhaAtual(this.activity), "COR");
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(18, RelatorioActivity.getLinhaAtual(this.activity), "TAMANHO");
               if (AppSettings.inicioFimServico) {
                  RelatorioActivity.getPlanilha(this.activity).addStyledCell(19, RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
                  RelatorioActivity.getPlanilha(this.activity).addStyledCell(20, RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
               }
            } else if (AppSettings.inicioFimServico) {
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(16, RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(17, RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
            }
         } else if (AppSettings.modeloCorVeiculo) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(15, RelatorioActivity.getLinhaAtual(this.activity), "MODELO");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(16, RelatorioActivity.getLinhaAtual(this.activity), "COR");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(17, RelatorioActivity.getLinhaAtual(this.activity), "TAMANHO");
            if (AppSettings.inicioFimServico) {
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(18, RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(19, RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
            }
         } else if (AppSettings.inicioFimServico) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(15, RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(16, RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
         }
      }

      // Per-category revenue and the payment totals are locals, so each callback starts them at
      // zero whatever happened in earlier runs. Only totalPeriodo and the two cost totals live on
      // the activity, which is why they need the explicit resets at the top.
      double motoRevenue = 0.0;
      double smallRevenue = 0.0;
      double mediumRevenue = 0.0;
      double largeRevenue = 0.0;
      double suvRevenue = 0.0;
      double pickupRevenue = 0.0;
      double totalDiscount = 0.0;
      double creditTotal = 0.0;
      double cashCreditTotal = 0.0;
      double cashDebitTotal = 0.0;
      double transferTotal = 0.0;
      double pixTotal = 0.0;
      double boletoTotal = 0.0;
      double chequeTotal = 0.0;
      double picPayTotal = 0.0;
      double mercadoPagoTotal = 0.0;
      double cashTotal = 0.0;
      double debitTotal = 0.0;
      double ticketLogTotal = 0.0;
      double otherTotal = 0.0;
      // Category counts decide whether each category section, and the category sheet itself,
      // appear after the loop. vehicleCount is also the divisor of the average ticket.
      int scheduledCount = 0;
      int mediumCount = 0;
      int pickupCount = 0;
      int suvCount = 0;
      int discountCount = 0;
      int vehicleCount = 0;
      int smallCount = 0;
      int motoCount = 0;
      int largeCount = 0;

      // Each child is mapped to CarDto. The code then reads getPermanencia, getDataSaida and
      // getTamanho without null checks, so every matching record must carry them.
      for (DataSnapshot child : snapshot.getChildren()) {
         // The database maps the child's keys onto CarDto properties by name, so a record's field
         // names must match the DTO for their values to arrive.
         CarDto car = child.getValue(CarDto.class);
         // A record without an agreement is treated as an empty string, so equals() below never
         // sees null.
         RelatorioActivity.setNomeFiltro(this.activity, car.getConvenio());
         // The agreement is staged in the activity's filter field rather than in a local. After
         // the loop that field therefore holds the last record's agreement, or an empty string.
         if (RelatorioActivity.getNomeFiltro(this.activity) == null) {
            RelatorioActivity.setNomeFiltro(this.activity, "");
         }

         // The comparison is exact and case-sensitive, so a record stored as "norte" does not
         // match a selected "Norte". Records that fail it are skipped without touching any
         // counter, total or sheet row.
         if (RelatorioActivity.getNomeFiltro(this.activity).equals(RelatorioActivity.getConvenioDiario(this.activity))) {
            // The date and hour of entry come from parsing the stored value. The exit values come
            // from fixed offsets in the stored exit string.
            Date entrada = DateUtils.parseDateLoose(car.getDataEntrada());
            // HH gives a 24-hour clock, so an entry at 2:05 PM reads 14:05:00.
            String horaEntrada = DateUtils.formatDate("HH:mm:ss", entrada);
            // The entry date is used only for the spreadsheet row; the on-screen and printed
            // blocks show the hour alone.
            String dataEntrada = DateUtils.formatDate("dd/MM/yyyy", entrada);
            // Exit time starts at offset 13 and the date occupies offsets 0–9. This assumes a
            // 10-character date followed by a three-character separator. A shorter string throws
            // StringIndexOutOfBoundsException.
            String horaSaida = car.getDataSaida().substring(13);
            // Like dataEntrada, dataSaida reaches only the spreadsheet. The exit hour, by
            // contrast, is shown in every output exactly as it appears in the stored string.
            String dataSaida = car.getDataSaida().substring(0, 10);
            // Simplified mode drops only the per-vehicle text and print blocks. Payment totals,
            // category counts, commissions and the spreadsheet row below still run.
            if (!RelatorioActivity.getCbSimplificado(this.activity).isChecked()) {
               // Each vehicle block opens with a separator line. The plate is appended with no
               // null check, so a missing plate shows as the text null, which is how StringBuilder
               // appends a null String.
               reportText.append("\n----------------------");
               reportText.append("\nPlaca: ");
               reportText.append(car.getPlaca());
               // The model line appears only with the model-and-color setting on and a non-empty
               // value, so an empty model leaves no dangling label.
               if (AppSettings.modeloCorVeiculo && car.getModelo() != null && !car.getModelo().isEmpty()) {
                  reportText.append("\nModelo: ");
                  reportText.append(car.getModelo());
               }

               reportText.append("\nVeículo: ");
               // The size is written exactly as stored, the same string the category switch
               // further down matches, such as Pequeno or SUV.
               reportText.append(car.getTamanho());
               reportText.append("\nHora Entrada: ");
               reportText.append(horaEntrada);
               reportText.append("\nHora Saída: ");
               reportText.append(horaSaida);
               reportText.append("\nPermanência: ");
               reportText.append(car.getPermanencia());
               // The conclusion line is nested under the start line. A record with an end time but
               // no start time therefore shows neither, and both lines need the service-time
               // setting.
               if (AppSettings.inicioFimServico && car.getInicioServico() != null && !car.getInicioServico().equals("")) {
                  reportText.append("\nInício do serviço: ");
                  reportText.append(car.getInicioServico());
                  if (car.getFimServico() != null && !car.getFimServico().equals("")) {
                     reportText.append("\nConclusão do serviço: ");
                     reportText.append(car.getFimServico());
                  }
               }

               // Only scheduled vehicles get a line here, and unscheduled ones show nothing, while
               // the spreadsheet row writes NÃO for them.
               if (car.isAgendado()) {
                  reportText.append("\nAgendado: Sim");
               }

               reportText.append("\nServiços: ");
               // Services are shown as the single stored string. The per-service counts after the
               // loop come from matching names inside this same string.
               reportText.append(car.getServicos());
               reportText.append("\nValor cobrado: R$ ");
               // Amounts use the activity's locale with two decimals, so 25.5 prints as 25,50
               // under a Brazilian Portuguese locale and as 25.50 under an English one. Every
               // money value in the text, the print and the sheet follows the same locale.
               reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getValorTotal()));
               // A discount line appears only when discounts are enabled and the amount is
               // positive.
               if (AppSettings.habilitarDesconto && car.getDesconto() > 0.0) {
                  reportText.append("\nValor desconto: R$ ");
                  // Formats the discount and then appends the next label in one call, which is why
                  // the received value follows directly.
                  FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{car.getDesconto()}, reportText, "\nValor recebido: R$ ");
                  // The received value fills the label that appendFormatted left at the end of the
                  // builder, completing that line.
                  reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getValorRecebido()));
               } else {
                  // Without an active discount, both the charged and the received lines are
                  // written, and nothing shows the difference between them even when they differ.
                  reportText.append("\nValor recebido: R$ ");
                  reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getValorRecebido()));
               }

               // A stay of exactly 00:00:00 has two meanings. With nothing received the vehicle
               // was cancelled. With a positive amount received it was closed by an administrator.
               // The print block and the spreadsheet use the same rule.
               if (car.getPermanencia().equals("00:00:00") && car.getValorRecebido() == 0.0) {
                  reportText.append("\nVeículo cancelado");
               } else if (car.getPermanencia().equals("00:00:00") && car.getValorRecebido() > 0.0) {
                  reportText.append("\nBaixa por administrador");
               }

               // Entry and exit employees are shown only when both are set. They collapse into one
               // line when they are equal.
               if (car.getFuncionarioEntrada() != null && car.getFuncionarioSaida() != null) {
                  // The names are compared exactly, so one person typed with different case or
                  // spacing appears on two separate lines.
                  if (car.getFuncionarioEntrada().equals(car.getFuncionarioSaida())) {
                     reportText.append("\nFunc Ent/Sai: ");
                     reportText.append(car.getFuncionarioEntrada());
                  } else {
                     reportText.append("\nFunc Ent: ");
                     reportText.append(car.getFuncionarioEntrada());
                     reportText.append("\nFunc Saí: ");
                     reportText.append(car.getFuncionarioSaida());
                  }
               }

               // With service employees enabled the label is always written, even when empty, so
               // every vehicle block has the same lines.
               if (AppSettings.informarFuncionario) {
                  if (car.getFuncionarioServico() != null) {
                     reportText.append("\nFunc Servico: ");
                     reportText.append(car.getFuncionarioServico());
                  } else {
                     reportText.append("\nFunc Servico: ");
                  }
               }

               // The printed block covers the same data as the on-screen one, with a longer
               // separator and two fields per line where space allows; plate and size, for
               // example, share the first line.
               printText.append("\n-----------------------------------------");
               // Every first-column label is padded to 13 characters, such as "Placa:" plus seven
               // spaces or "Entrada:" plus five, so the values start in the same printer column.
               printText.append("\nPlaca:       ");
               printText.append(car.getPlaca());
               // Second-column labels are also 13 characters including their two leading spaces,
               // such as "  Saida:" plus five spaces. The right-hand values line up whenever the
               // left values have equal width, as the fixed-format times do.
               printText.append("  Veiculo:   ");
               printText.append(car.getTamanho());
               // Printer text passes names through removeAccents, while the on-screen text keeps
               // accents.
               if (AppSettings.modeloCorVeiculo && car.getModelo() != null && !car.getModelo().isEmpty()) {
                  printText.append("\nModelo: ");
                  printText.append(ReceiptPrinter.removeAccents(car.getModelo()));
               }

               printText.append("\nEntrada:     ");
               // This formats the same entry Date as horaEntrada with the same pattern, so the
               // printed and on-screen entry hours always agree.
               printText.append(DateUtils.formatDate("HH:mm:ss", entrada));
               printText.append("  Saida:     ");
               printText.append(horaSaida);
               printText.append("\nPermanencia: ");
               // The stay is printed as stored, and the cancellation test below compares this same
               // string with 00:00:00.
               printText.append(car.getPermanencia());
               // With service times enabled, payment goes on its own line. Otherwise it is
               // appended to the stay line with shorter padding. Payment forms not listed print
               // nothing.
               if (AppSettings.inicioFimServico) {
                  if (car.getInicioServico() != null && !car.getInicioServico().equals("")) {
                     printText.append("\nIni servico: ");
                     printText.append(car.getInicioServico());
                     if (car.getFimServico() != null && !car.getFimServico().equals("")) {
                        printText.append("  Fim serv:  ");
                        printText.append(car.getFimServico());
                     }
                  }

                  // A null payment form is shown as cash here, in the on-screen text and in the
                  // totals.
                  if (car.getFormaPagamento() == null) {
                     printText.append("\nPgto:        Em especie");
                  } else if (car.getFormaPagamento().equals("Dinheiro") || car.getFormaPagamento().equals("Dinheiro")) {
                     printText.append("\nPgto:        Em especie");
                  } else if (car.getFormaPagamento().equals("Cartão") || car.getFormaPagamento().equals("Crédito")) {
                     printText.append("\nPgto:        Credito");
                  } else if (car.getFormaPagamento().equals("Débito")) {
                     printText.append("\nPgto:        Debito");
                  } else if (car.getFormaPagamento().equals("PIX")) {
                     printText.append("\nPgto:        PIX");
                  } else if (car.getFormaPagamento().equals("Em espécie + Crédito")) {
                     printText.append("\nPgto:        Em especie + Credito");
                  } else if (car.getFormaPagamento().equals("Em espécie + Débito")) {
                     printText.append("\nPgto:        Em especie + Debito");
                  } else if (car.getFormaPagamento().equals("Transferência")) {
                     printText.append("\nPgto:        Transferencia");
                  } else if (car.getFormaPagamento().equals("Cheque")) {
                     printText.append("\nPgto:        Cheque");
                  } else if (car.getFormaPagamento().equals("PicPay")) {
                     printText.append("\nPgto:        PicPay");
                  } else if (car.getFormaPagamento().equals("Mercado Pago")) {
                     printText.append("\nPgto:        Mercado Pago");
                  } else if (car.getFormaPagamento().equals("Outras opções de pagamento")) {
                     printText.append("\nPgto:        Outras opcoes de pagamento");
                  }
               } else if (car.getFormaPagamento() == null) {
                  printText.append("  Pgto:    Em especie");
               } else if (!car.getFormaPagamento().equals("Dinheiro") && !car.getFormaPagamento().equals("Dinheiro")) {
                  if (!car.getFormaPagamento().equals("Cartão") && !car.getFormaPagamento().equals("Crédito")) {
                     if (car.getFormaPagamento().equals("Débito")) {
                        printText.append("  Pgto:    Debito");
                     } else if (car.getFormaPagamento().equals("PIX")) {
                        printText.append("  Pgto:    PIX");
                     } else if (car.getFormaPagamento().equals("Em espécie + Crédito")) {
                        printText.append("  Pgto:    Em especie + Credito");
                     } else if (car.getFormaPagamento().equals("Em espécie + Débito")) {
                        printText.append("  Pgto:    Em especie + Debito");
                     } else if (car.getFormaPagamento().equals("Transferência")) {
                        printText.append("  Pgto:    Transferencia");
                     } else if (car.getFormaPagamento().equals("Cheque")) {
                        printText.append("  Pgto:    Cheque");
                     } else if (car.getFormaPagamento().equals("PicPay")) {
                        printText.append("  Pgto:    PicPay");
                     } else if (car.getFormaPagamento().equals("Mercado Pago")) {
                        printText.append("  Pgto:    Mercado Pago");
                     } else if (car.getFormaPagamento().equals("Outras opções de pagamento")) {
                        // This one form starts its own line with a single-space label instead of
                        // sharing the stay line, so its block is one line taller than the others
                        // in this layout.
                        printText.append("\nPgto: Outras opcoes de pagamento");
                     }
                  } else {
                     printText.append("  Pgto:    Credito");
                  }
               } else {
                  printText.append("  Pgto:    Em especie");
               }

               // In print the cancellation marker comes after the payment line, while on screen it
               // comes before the employee lines. Both use the same test on the stay and the
               // amount received.
               if (car.getPermanencia().equals("00:00:00") && car.getValorRecebido() == 0.0) {
                  printText.append("\n  ->    Veiculo cancelado    <-");
               } else if (car.getPermanencia().equals("00:00:00") && car.getValorRecebido() > 0.0) {
                  printText.append("\n  -> Baixa por administrador <-");
               }

               if (car.isAgendado()) {
                  printText.append("\nAgendado:    SIM");
               }

               // Print amounts use "RS" where the screen text has "R$". The charged amount opens a
               // line that the discount or received amount then completes.
               printText.append("\nValor cob:   RS ");
               printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getValorTotal()));
               // With an active discount, the discount shares the charged line and the received
               // amount moves to a line of its own. Otherwise the received amount shares the
               // charged line.
               if (AppSettings.habilitarDesconto && car.getDesconto() > 0.0) {
                  // Padding keeps the columns aligned for one-, two- and three-digit amounts
                  if (car.getValorTotal() < 10.0) {
                     // Worked case: a charged 9.50 is four characters, so three spaces follow it;
                     // 45.00 is five, so two; 150.00 is six, so one. Each way the second label
                     // begins at the same column. Amounts of 1000.00 or more also get one space,
                     // so their label starts one column further right per extra digit.
                     printText.append("   Valor des: RS ");
                     printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getDesconto()));
                  } else if (car.getValorTotal() < 100.0) {
                     printText.append("  Valor des: RS ");
                     printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getDesconto()));
                  } else {
                     printText.append(" Valor des: RS ");
                     printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getDesconto()));
                  }

                  printText.append("\nValor rec:   RS ");
                  printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getValorRecebido()));
               } else if (car.getValorTotal() < 10.0) {
                  printText.append("   Valor rec: RS ");
                  printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getValorRecebido()));
               } else if (car.getValorTotal() < 100.0) {
                  printText.append("  Valor rec: RS ");
                  printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getValorRecebido()));
               } else {
                  printText.append(" Valor rec: RS ");
                  printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getValorRecebido()));
               }

               // Services are printed without accents, while the screen shows them with accents.
               printText.append("\nServico(s):  ");
               printText.append(ReceiptPrinter.removeAccents(car.getServicos()));
               // The rule is the same as on screen: both employee names must be non-null, and
               // equal names print once.
               if (car.getFuncionarioEntrada() != null && car.getFuncionarioSaida() != null) {
                  if (car.getFuncionarioEntrada().equals(car.getFuncionarioSaida())) {
                     printText.append("\nFunc Ent/Sai: ");
                     printText.append(ReceiptPrinter.removeAccents(car.getFuncionarioEntrada()));
                  } else {
                     printText.append("\nFunc Ent: ");
                     printText.append(ReceiptPrinter.removeAccents(car.getFuncionarioEntrada()));
                     printText.append("\nFunc Sai: ");
                     printText.append(ReceiptPrinter.removeAccents(car.getFuncionarioSaida()));
                  }
               }

               // As on screen, the label appears even without a name, so with the setting on every
               // printed block has the same number of lines.
               if (AppSettings.informarFuncionario) {
                  if (car.getFuncionarioServico() != null) {
                     printText.append("\nFunc Servico: ");
                     printText.append(ReceiptPrinter.removeAccents(car.getFuncionarioServico()));
                  } else {
                     printText.append("\nFunc Servico: ");
                  }
               }

               // The promotion note appears when the access count is strictly greater than the
               // free threshold. With a threshold of 5, the 6th access shows it and the 5th does
               // not.
               if (PromotionConfig.ativo && car.getNumeroAcessos() > PromotionConfig.numeroAcessos) {
                  // The promotion note goes to both outputs at the same point, after the employee
                  // lines. The gift service name is appended as configured, and in the print text
                  // it does not pass through removeAccents.
                  reportText.append("\nPromoção: ");
                  reportText.append(PromotionConfig.servicoBrinde);
                  reportText.append(" gratuito(a)");
                  printText.append("\nPromocao: ");
                  printText.append(PromotionConfig.servicoBrinde);
                  printText.append(" gratuito(a)");
               }

               // The on-screen payment line is added last, after the promotion note, so its
               // position differs from the printed layout.
               if (car.getFormaPagamento() == null) {
                  reportText.append("\nPagamento: Em espécie");
               } else if (!car.getFormaPagamento().equals("Dinheiro") && !car.getFormaPagamento().equals("Dinheiro")) {
                  if (!car.getFormaPagamento().equals("Cartão") && !car.getFormaPagamento().equals("Crédito")) {
                     if (car.getFormaPagamento().equals("Débito")) {
                        reportText.append("\nPagamento: Débito");
                     } else if (car.getFormaPagamento().equals("PIX")) {
                        reportText.append("\nPagamento: PIX");
                     } else if (car.getFormaPagamento().equals("Em espécie + Crédito")) {
                        reportText.append("\nPagamento: Em espécie + Crédito");
                     } else if (car.getFormaPagamento().equals("Em espécie + Débito")) {
                        reportText.append("\nPagamento: Em espécie + Débito");
                     } else if (car.getFormaPagamento().equals("Transferência")) {
                        reportText.append("\nPagamento: Transferência");
                     } else if (car.getFormaPagamento().equals("Cheque")) {
                        reportText.append("\nPagamento: Cheque");
                     } else if (car.getFormaPagamento().equals("PicPay")) {
                        reportText.append("\nPagamento: PicPay");
                     } else if (car.getFormaPagamento().equals("Mercado Pago")) {
                        reportText.append("\nPagamento: Mercado Pago");
                     } else if (car.getFormaPagamento().equals("Outras opções de pagamento")) {
                        reportText.append("\nPagamento: Outras opções de pagamento");
                     }
                  } else {
                     // Both card spellings show as credit card on screen, the same pair that feeds
                     // creditTotal.
                     reportText.append("\nPagamento: Cartão de crédito");
                  }
               } else {
                  reportText.append("\nPagamento: Em espécie");
               }
            }

            // Product names are parsed into the report cache. That cache later decides whether
            // the "products sold" section and sheet appear.
            if (car.getProdutosSelecionados() != null && !car.getProdutosSelecionados().isEmpty()) {
               // contarItens receives the raw product string and the activity's cache, and the
               // products section and sheet later read that cache. This call sits outside the
               // simplified check and before the cancellation test, so it runs in both modes and
               // for cancelled vehicles too.
               RelatorioActivity.contarItens(this.activity, car.getProdutosSelecionados(), RelatorioActivity.getCacheRelatorio(this.activity));
            }

            // Scheduled vehicles are counted before the cancellation test, so a cancelled
            // scheduled vehicle still adds to scheduledCount.
            if (car.isAgendado()) {
               ++scheduledCount;
            }

            // Only a positive discount with discounts enabled counts in discountCount and
            // totalDiscount.
            if (AppSettings.habilitarDesconto && car.getDesconto() > 0.0) {
               // Like scheduledCount, discounts are counted for cancelled vehicles too. Example:
               // discounts of 5.00 and 2.50 give a discountCount of 2 and a totalDiscount of 7.50.
               ++discountCount;
               totalDiscount += car.getDesconto();
            }

            // Totals run outside the simplified check, so both modes give the same summary
            // figures. A null form counts as cash, "Cartão" and "Crédito" share the credit total,
            // and a form matching no branch is added to no total.
            if (car.getFormaPagamento() == null) {
               // A cancelled vehicle adds its received amount of 0.0 here, so it changes no
               // payment total even though it passes through this chain.
               cashTotal += car.getValorRecebido();
            } else if (!car.getFormaPagamento().equals("Dinheiro") && !car.getFormaPagamento().equals("Dinheiro")) {
               if (!car.getFormaPagamento().equals("Cartão") && !car.getFormaPagamento().equals("Crédito")) {
                  if (car.getFormaPagamento().equals("Débito")) {
                     debitTotal += car.getValorRecebido();
                  } else if (car.getFormaPagamento().equals("Em espécie + Crédito")) {
                     cashCreditTotal += car.getValorRecebido();
                  } else if (car.getFormaPagamento().equals("Em espécie + Débito")) {
                     cashDebitTotal += car.getValorRecebido();
                  } else if (car.getFormaPagamento().equals("Transferência")) {
                     transferTotal += car.getValorRecebido();
                  } else if (car.getFormaPagamento().equals("PIX")) {
                     pixTotal += car.getValorRecebido();
                  } else if (car.getFormaPagamento().equals("Boleto")) {
                     boletoTotal += car.getValorRecebido();
                  } else if (car.getFormaPagamento().equals("Cheque")) {
                     chequeTotal += car.getValorRecebido();
                  } else if (car.getFormaPagamento().equals("PicPay")) {
                     picPayTotal += car.getValorRecebido();
                  } else if (car.getFormaPagamento().equals("Mercado Pago")) {
                     mercadoPagoTotal += car.getValorRecebido();
                  } else if (car.getFormaPagamento().equals("Ticket Log")) {
                     ticketLogTotal += car.getValorRecebido();
                  } else if (car.getFormaPagamento().equals("Outras opções de pagamento")) {
                     otherTotal += car.getValorRecebido();
                  }
               } else {
                  // Reached when the form is "Cartão" or "Crédito".
                  creditTotal += car.getValorRecebido();
               }
            } else {
               // Reached when the form equals "Dinheiro". Together with the null case above, these
               // two make up the whole cash total.
               cashTotal += car.getValorRecebido();
            }

            // A stay of 00:00:00 with nothing received marks a cancelled vehicle
            if (!car.getPermanencia().equals("00:00:00") || car.getPermanencia().equals("00:00:00") && car.getValorRecebido() != 0.0) {
               // Only vehicles reaching this block count toward the vehicle total, the category
               // revenue and the service and product costs.
               ++vehicleCount;
               // A size not among these six labels is still counted in vehicleCount but adds to no
               // category revenue.
               switch (car.getTamanho()) {
               // Matching is exact, so "suv" or an accented "Intermediário" is not one of these
               // labels.
               case "Pickup":
                  ++pickupCount;
                  pickupRevenue += car.getValorRecebido();
                  break;
               case "Intermediario":
                  ++mediumCount;
                  mediumRevenue += car.getValorRecebido();
                  break;
               case "SUV":
                  suvRevenue += car.getValorRecebido();
                  ++suvCount;
                  break;
               case "Moto":
                  ++motoCount;
                  motoRevenue += car.getValorRecebido();
                  break;
               case "Pequeno":
                  ++smallCount;
                  smallRevenue += car.getValorRecebido();
                  break;
               case "Grande":
                  ++largeCount;
                  largeRevenue += car.getValorRecebido();
                  break;
               default:
                  break;
               }

               // Service and product costs go into activity totals, because the summary and the
               // "products sold" section read them after the loop.
               RelatorioActivity.addTotalCustoServicos(this.activity, car.getCustoEmServicos());
               // Costs are added only for vehicles that pass the cancellation test, so a cancelled
               // record's costs never reduce the result.
               RelatorioActivity.addTotalCustoProdutos(this.activity, car.getCustoEmProdutos());
            }

            // Each vehicle row advances the row first, so row 2 stays the header written before
            // the loop. Unlike the totals, cancelled vehicles still get a row.
            if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
               RelatorioActivity.proximoLinhaAtual(this.activity);
               // The plate goes in column 0 of the new row. Every per-vehicle cell uses
               // addTextCell, while the headers use addStyledCell.
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), car.getPlaca());
               // This column reads getTotalAcessos, while the promotion test in the text blocks
               // reads getNumeroAcessos, so the two figures come from different fields.
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), new StringBuilder("").append(car.getTotalAcessos()).toString());
               RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), car.getServicos());
               // Entry date and hour come from the parsed Date as dd/MM/yyyy and HH:mm:ss. Exit
               // date and hour are raw substrings, so their format is whatever the stored exit
               // string holds.
               RelatorioActivity.getPlanilha(this.activity).addTextCell(3, RelatorioActivity.getLinhaAtual(this.activity), dataEntrada);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(4, RelatorioActivity.getLinhaAtual(this.activity), horaEntrada);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(5, RelatorioActivity.getLinhaAtual(this.activity), dataSaida);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(6, RelatorioActivity.getLinhaAtual(this.activity), horaSaida);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(7, RelatorioActivity.getLinhaAtual(this.activity), car.getPermanencia());
               // Column 8 stays empty for ordinary vehicles. Here any nonzero received amount, not
               // only a positive one, marks an administrator close.
               if (car.getPermanencia().equals("00:00:00") && car.getValorRecebido() == 0.0) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(8, RelatorioActivity.getLinhaAtual(this.activity), "SIM");
               } else if (car.getPermanencia().equals("00:00:00") && car.getValorRecebido() != 0.0) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(8, RelatorioActivity.getLinhaAtual(this.activity), "Baixa por administrador");
               }

               // The TOTAL column holds the amount received. The agreement sheet further down uses
               // total minus discount instead.
               RelatorioActivity.getPlanilha(this.activity).addTextCell(9, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getValorRecebido()));
               // The discount cell depends only on the amount being positive, not on the discount
               // setting, so a stored discount still shows here when discounts are disabled.
               if (car.getDesconto() > 0.0) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(10, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", car.getDesconto()));
               }

               // The raw stored form is written, so a null form is not shown as cash here, unlike
               // in the text and the totals.
               RelatorioActivity.getPlanilha(this.activity).addTextCell(11, RelatorioActivity.getLinhaAtual(this.activity), car.getFormaPagamento());
               // SIM or NÃO is always written, so this column has no empty cells, unlike CANCELADO
               // and DESCONTO.
               if (car.isAgendado()) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(12, RelatorioActivity.getLinhaAtual(this.activity), "SIM");
               } else {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(12, RelatorioActivity.getLinhaAtual(this.activity), "NÃO");
               }

               // Employee names are written raw and with accents, whether or not they are set.
               RelatorioActivity.getPlanilha(this.activity).addTextCell(13, RelatorioActivity.getLinhaAtual(this.activity), car.getFuncionarioEntrada());
               RelatorioActivity.getPlanilha(this.activity).addTextCell(14, RelatorioActivity.getLinhaAtual(this.activity), car.getFuncionarioSaida());
               // These branches mirror the header branches exactly. For example, with only the
               // service-time setting on, start and end land in columns 15 and 16, under INÍCIO
               // SERVIÇO and FIM SERVIÇO.
               if (AppSettings.informarFuncionario) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(15, RelatorioActivity.getLinhaAtual(this.activity), car.getFuncionarioServico());
                  if (AppSettings.modeloCorVeiculo) {
                     RelatorioActivity.getPlanilha(this.activity).addTextCell(16, RelatorioActivity.getLinhaAtual(this.activity), car.getModelo());
                     RelatorioActivity.getPlanilha(this.activity).addTextCell(17, RelatorioActivity.getLinhaAtual(this.activity), car.getCor());
                     RelatorioActivity.getPlanilha(this.activity).addTextCell(18, RelatorioActivity.getLinhaAtual(this.activity), car.getTamanho());
                     if (AppSettings.inicioFimServico) {
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(19, RelatorioActivity.getLinhaAtual(this.activity), car.getInicioServico());
                        RelatorioActivity.getPlanilha(this.activity).addTextCell(20, RelatorioActivity.getLinhaAtual(this.activity), car.getFimServico());
                     }
                  } else if (AppSettings.inicioFimServico) {
                     RelatorioActivity.getPlanilha(this.activity).addTextCell(16, RelatorioActivity.getLinhaAtual(this.activity), car.getInicioServico());
                     RelatorioActivity.getPlanilha(this.activity).addTextCell(17, RelatorioActivity.getLinhaAtual(this.activity), car.getFimServico());
                  }
               } else if (AppSettings.modeloCorVeiculo) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(15, RelatorioActivity.getLinhaAtual(this.activity), car.getModelo());
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(16, RelatorioActivity.getLinhaAtual(this.activity), car.getCor());
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(17, RelatorioActivity.getLinhaAtual(this.activity), car.getTamanho());
                  if (AppSettings.inicioFimServico) {
                     RelatorioActivity.getPlanilha(this.activity).addTextCell(18, RelatorioActivity.getLinhaAtual(this.activity), car.getInicioServico());
                     RelatorioActivity.getPlanilha(this.activity).addTextCell(19, RelatorioActivity.getLinhaAtual(this.activity), car.getFimServico());
                  }
               } else if (AppSettings.inicioFimServico) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(15, RelatorioActivity.getLinhaAtual(this.activity), car.getInicioServico());
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(16, RelatorioActivity.getLinhaAtual(this.activity), car.getFimServico());
               }
            }

            // Commission counts only non-cancelled vehicles with a named service employee. It uses
            // the same cancellation test as the vehicle count.
            if (AppSettings.informarFuncionario && (!car.getPermanencia().equals("00:00:00") || car.getPermanencia().equals("00:00:00") && car.getValorRecebido() != 0.0) && car.getFuncionarioServico() != null && !car.getFuncionarioServico().equals("")) {
               // -1 means the employee has no entry yet, so one is created with a count of 1.
               // Otherwise the existing entry's count and value grow.
               int index = RelatorioActivity.buscarIndiceComissao(this.activity, car.getFuncionarioServico(), car.getIdFuncionarioServico());
               // A new entry starts with this vehicle as its only service, and its accumulated
               // value is this vehicle's floored service value.
               if (index == -1) {
                  // Only the name goes into the new entry; the id takes part in the lookup alone.
                  CommissionEmployee employee = new CommissionEmployee(car.getFuncionarioServico());
                  employee.setServiceCount(1);
                  employee.setCommissionType();
                  employee.setCommissionRate();
                  // The commission base is the service value minus the discount, floored at zero.
                  // For example, services 40.00 with discount 50.00 give 0.00 rather than -10.00.
                  double serviceValue = car.getValorEmServicos() - car.getDesconto();
                  if (serviceValue < 0.0) {
                     serviceValue = 0.0;
                  }

                  // Example: services of 60.00 with a discount of 10.00 start the entry at 50.00
                  // with a count of 1.
                  employee.setAccumulatedValue(serviceValue);
                  ((ArrayList) RelatorioActivity.getListaComissoes(this.activity)).add(employee);
               } else {
                  ((CommissionEmployee) ((ArrayList) RelatorioActivity.getListaComissoes(this.activity)).get(index)).setServiceCount(((CommissionEmployee) ((ArrayList) RelatorioActivity.getListaComissoes(this.activity)).get(index)).getServiceCount() + 1);
                  // This is the same floor as for a new entry: a discount larger than the service
                  // value adds 0.00 to the running value, not a negative amount.
                  double serviceValue = car.getValorEmServicos() - car.getDesconto();
                  if (serviceValue < 0.0) {
                     serviceValue = 0.0;
                  }

                  ((CommissionEmployee) ((ArrayList) RelatorioActivity.getListaComissoes(this.activity)).get(index)).setAccumulatedValue(((CommissionEmployee) ((ArrayList) RelatorioActivity.getListaComissoes(this.activity)).get(index)).getAccumulatedValue() + serviceValue);
               }
            }

            // This is the third use of the cancellation test, so the service counters count only
            // vehicles that also count toward vehicleCount.
            if (!car.getPermanencia().equals("00:00:00") || car.getPermanencia().equals("00:00:00") && car.getValorRecebido() != 0.0) {
               // Service counters are activity state shared across reports. They are zeroed at the
               // end of this method.
               for (ServiceCounter counter : (ArrayList<ServiceCounter>) RelatorioActivity.getNomesPosicoes(this.activity)) {
                  // contains() is a quick substring filter. contemPalavra then decides the match,
                  // which keeps a service name that is only part of a longer name from being
                  // counted.
                  if (car.getServicos().contains(counter.getName()) && RelatorioActivity.contemItem(this.activity, counter.getName(), car.getServicos())) {
                     // A counter rises by at most one per vehicle, even if its name occurs twice
                     // in the services string. Two vehicles that both list "Lavagem" give that
                     // counter 2.
                     counter.setQuantity(counter.getQuantity() + 1);
                  }
               }
            }
         }
      }

      // It is declared without a value and assigned in both branches below, so it is always set
      // before the summary and the net result read it.
      double commissionTotal;
      // Commission rates are applied only after every vehicle has been added, because each
      // employee's count and value must be complete first. With the feature off, commissions do
      // not reduce the result.
      if (AppSettings.informarFuncionario) {
         // Order matters here: calcularComissoes must finish before somarComissoes sums the
         // employees' amounts, and before the employee section reads getAmountToReceive.
         RelatorioActivity.calcularComissoes(this.activity);
         commissionTotal = RelatorioActivity.somarComissoes(this.activity);
      } else {
         commissionTotal = 0.0;
      }

      // The print separators here are two characters longer than the screen ones, in keeping with
      // the wider printer lines used throughout the print text.
      reportText.append("\n\n=============================");
      printText.append("\n\n===============================");
      reportText.append("\n=== Arrecadação por categoria ===");
      printText.append("\n== Arrecadacao por categoria ==");
      // The category sheet is created only if some category has vehicles. The row goes back to 0
      // because every sheet starts at the top.
      if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked() && (smallCount > 0 || mediumCount > 0 || largeCount > 0 || suvCount > 0 || motoCount > 0 || pickupCount > 0)) {
         // Resetting the row for the new sheet keeps the category rows away from the vehicle rows,
         // which stay on the first sheet.
         RelatorioActivity.setLinhaAtual(this.activity, 0);
         // proximoNumeroAba runs before createSheet, so the new sheet takes the next index and the
         // first sheet keeps its own.
         RelatorioActivity.proximoNumeroAba(this.activity);
         RelatorioActivity.getPlanilha(this.activity).createSheet("Por categoria", RelatorioActivity.getNumeroAba(this.activity));
      }

      // Each category section appears only when its count is positive, in the same order in text,
      // print and spreadsheet.
      if (motoCount > 0) {
         reportText.append("\n-----------------------------");
         reportText.append("\n>> Motos");
         reportText.append("\nQuantidade: ");
         reportText.append(motoCount);
         reportText.append("\nArrecadação: R$ ");
         reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", motoRevenue));
         printText.append("\n-----------------------------");
         printText.append("\n>> Motos");
         printText.append("\nQuantidade: ");
         printText.append(motoCount);
         printText.append("\nArrecadacao: RS ");
         printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", motoRevenue));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            // The title takes the current row, Quantidade and Arrecadação the next, and the
            // figures the one after. Starting at row 0, Motos uses rows 0 to 2 and leaves the
            // cursor at 3.
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Motos");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            // Count goes in column 0 and formatted revenue in column 1 of the same row. The row
            // advances afterwards so the next category starts below.
            CounterCellWriter.writeCount("", motoCount, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            // writeFormatted receives the "R$ " prefix builder, the two-decimal pattern, the
            // activity's locale and the target cell, which is column 1 of the same row as the
            // count.
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{motoRevenue}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      if (smallCount > 0) {
         reportText.append("\n-----------------------------");
         // This is the same three-row layout as Motos, with no blank row before it; with Motos
         // present, the small-vehicle title lands on row 3, directly below.
         reportText.append("\n>> Veículos pequenos");
         reportText.append("\nQuantidade: ");
         reportText.append(smallCount);
         reportText.append("\nArrecadação: R$ ");
         reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", smallRevenue));
         printText.append("\n-----------------------------");
         printText.append("\n>> Veiculos pequenos");
         printText.append("\nQuantidade: ");
         printText.append(smallCount);
         printText.append("\nArrecadacao: RS ");
         printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", smallRevenue));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos pequenos");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", smallCount, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{smallRevenue}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      if (mediumCount > 0) {
         reportText.append("\n-----------------------------");
         // On screen this title has no ">> " prefix, unlike Motos, small vehicles and the printed
         // version of the same title.
         reportText.append("\nVeículos intermediários");
         reportText.append("\nQuantidade: ");
         reportText.append(mediumCount);
         reportText.append("\nArrecadação: R$ ");
         reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", mediumRevenue));
         printText.append("\n-----------------------------");
         printText.append("\n>> Veiculos intermediarios");
         printText.append("\nQuantidade: ");
         printText.append(mediumCount);
         printText.append("\nArrecadacao: RS ");
         printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", mediumRevenue));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            // The layout is the same three rows, again with no blank row before the title.
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos intermediários");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", mediumCount, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{mediumRevenue}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      if (largeCount > 0) {
         reportText.append("\n-----------------------------");
         // The screen title here also lacks the ">> " prefix that the printed line carries.
         reportText.append("\nVeículos Grandes");
         reportText.append("\nQuantidade: ");
         reportText.append(largeCount);
         reportText.append("\nArrecadação: R$ ");
         reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", largeRevenue));
         printText.append("\n-----------------------------");
         printText.append("\n>> Veiculos Grandes");
         printText.append("\nQuantidade: ");
         printText.append(largeCount);
         printText.append("\nArrecadacao: RS ");
         printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", largeRevenue));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            // This section advances the row before its title, unlike the three above, so a blank
            // row separates it. With the cursor at 3, the title lands on 4, the headers on 5 and
            // the figures on 6, and the cursor ends at 7.
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos grandes");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", largeCount, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{largeRevenue}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      if (suvCount > 0) {
         reportText.append("\n-----------------------------");
         // As with large vehicles, the screen title has no ">> " prefix, though the print line
         // does.
         reportText.append("\nVeículos SUV");
         reportText.append("\nQuantidade: ");
         reportText.append(suvCount);
         reportText.append("\nArrecadação: R$ ");
         reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", suvRevenue));
         printText.append("\n-----------------------------");
         printText.append("\n>> Veiculos SUV");
         printText.append("\nQuantidade: ");
         printText.append(suvCount);
         printText.append("\nArrecadacao: RS ");
         printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", suvRevenue));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            // SUV, like the large and pickup sections, opens with a row advance that leaves one
            // blank row above its title.
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos SUV");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", suvCount, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{suvRevenue}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      if (pickupCount > 0) {
         reportText.append("\n-----------------------------");
         reportText.append("\n>> Pickups");
         reportText.append("\nQuantidade: ");
         reportText.append(pickupCount);
         reportText.append("\nArrecadação: R$ ");
         reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", pickupRevenue));
         printText.append("\n-----------------------------");
         printText.append("\n>> Pickups");
         printText.append("\nQuantidade: ");
         printText.append(pickupCount);
         printText.append("\nArrecadacao: RS ");
         printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", pickupRevenue));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            // Pickups also open with a blank row. This is the last category section, so the
            // category sheet ends here.
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Pickups");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            CounterCellWriter.writeCount("", pickupCount, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{pickupRevenue}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }
      }

      // Vehicles still in the yard appear only when the selected index is positive. The count and
      // plate list come from the activity, not from this snapshot.
      if (RelatorioActivity.getIndiceSelecionado(this.activity) > 0) {
         // TextJoiner.join receives the separator, the section title and the quantity label in
         // display order, all for the screen builder; the printer block below writes its own ASCII
         // versions.
         TextJoiner.join(reportText, "\n\n=============================", "\n        << Veículos no pátio >>", "\n - Quantidade: ");
         // The yard count is whatever getIndiceSelecionado holds, so it reflects state set outside
         // this snapshot, and it appears both on screen and on paper.
         reportText.append(RelatorioActivity.getIndiceSelecionado(this.activity));
         reportText.append("\n - Placa(s): ");
         // The plate list is the activity's filter text, appended verbatim and closed with a
         // period.
         reportText.append(RelatorioActivity.getTextoFiltro(this.activity));
         reportText.append(".");
         printText.append("\n\n================================");
         printText.append("\n    << Veiculos no patio >>");
         printText.append("\n - Quantidade: ");
         printText.append(RelatorioActivity.getIndiceSelecionado(this.activity));
         printText.append("\n - Placa(s): ");
         printText.append(RelatorioActivity.getTextoFiltro(this.activity));
         printText.append(".");
      }

      // The whole employee section depends only on the employee setting. An empty commission list
      // still produces the heading and, when exporting, a sheet with headers but no rows.
      if (AppSettings.informarFuncionario) {
         reportText.append("\n\n=============================");
         reportText.append("\n========= Funcionários =========");
         printText.append("\n\n================================");
         printText.append("\n======== Funcionarios ========");
         // The employee sheet is filled only after calcularComissoes has set each amount to
         // receive.
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            // The title sits on row 0, then skipRows moves two rows, so row 1 stays blank and the
            // headers sit on row 2.
            RelatorioActivity.setLinhaAtual(this.activity, 0);
            RelatorioActivity.proximoNumeroAba(this.activity);
            RelatorioActivity.getPlanilha(this.activity).createSheet("Funcionários", RelatorioActivity.getNumeroAba(this.activity));
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Funcionários");
            ReportRows.skipRows(this.activity, 2, this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "FUNCIONÁRIO");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "QUANTIDADE SERVIÇOS");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), "COMISSÃO");
         }

         // The list holds only employees met in this report's loop; amounts come from
         // getAmountToReceive.
         for (CommissionEmployee employee : (ArrayList<CommissionEmployee>) RelatorioActivity.getListaComissoes(this.activity)) {
            // Each employee gets a three-line block. The count is the number of qualifying
            // vehicles, and the commission is the figure calcularComissoes set.
            reportText.append("\n\n >> ");
            reportText.append(employee.getName());
            reportText.append("\n > Qtd serviço(s): ");
            reportText.append(employee.getServiceCount());
            reportText.append("\n > Comissão: R$ ");
            reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", employee.getAmountToReceive()));
            printText.append("\n\n >> ");
            // Only the employee name passes through removeAccents; the count and the amount are
            // numbers.
            printText.append(ReceiptPrinter.removeAccents(employee.getName()));
            printText.append("\n > Qtd servico(s): ");
            printText.append(employee.getServiceCount());
            printText.append("\n > Comissao: RS ");
            printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", employee.getAmountToReceive()));
            if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
               // The row advances before each employee, so with the headers on row 2 the first
               // employee lands on row 3.
               RelatorioActivity.proximoLinhaAtual(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), employee.getName());
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), new StringBuilder("").append(employee.getServiceCount()).toString());
               // The commission cell is built by concatenating the double, so it holds Java's
               // default number text, such as 12.5, rather than the two-decimal locale form the
               // text shows.
               RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), new StringBuilder("").append(employee.getAmountToReceive()).toString());
            }
         }
      }

      // The services heading is written on screen and on paper even when no counter is positive,
      // which leaves the section empty.
      reportText.append("\n\n==============================");
      reportText.append("\n=========== Serviços ===========\n");
      printText.append("\n\n================================");
      printText.append("\n=========== Servicos ===========\n");
      // The services sheet is always created when exporting, even if every counter is zero.
      if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
         // Headers go on row 0 of the new sheet and the first service on row 1, because each
         // service row advances first.
         RelatorioActivity.setLinhaAtual(this.activity, 0);
         RelatorioActivity.proximoNumeroAba(this.activity);
         RelatorioActivity.getPlanilha(this.activity).createSheet("Serviços realizados", RelatorioActivity.getNumeroAba(this.activity));
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "SERVIÇO");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "QUANTIDADE");
      }

      // Counters are visited in the activity's list order, which sets the order of the lines and
      // rows; their quantities are the ones the loop above accumulated.
      for (ServiceCounter counter : (ArrayList<ServiceCounter>) RelatorioActivity.getNomesPosicoes(this.activity)) {
         // Services never performed are left out of text, print and sheet.
         if (counter.getQuantity() > 0) {
            reportText.append("\n>> ");
            reportText.append(counter.getName());
            reportText.append("\nQuantidade: ");
            reportText.append(counter.getQuantity());
            // The print version has no space after ">>", unlike the screen version and the product
            // lines.
            printText.append("\n>>");
            printText.append(ReceiptPrinter.removeAccents(counter.getName()));
            printText.append("\nQuantidade: ");
            printText.append(counter.getQuantity());
            if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
               RelatorioActivity.proximoLinhaAtual(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), counter.getName());
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), new StringBuilder("").append(counter.getQuantity()).toString());
            }
         }
      }

      // Service cost is written on the services sheet, below the last service row.
      if (RelatorioActivity.getTotalCustoServicos(this.activity) > 0.0) {
         // The service cost appears only when positive, under the service list, apart from the
         // summary line with the same figure further down.
         reportText.append("\n\n>> Custo serviços: R$ ");
         reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
         printText.append("\n\n>> Custo servicos: RS ");
         printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            // The row advances once, so the cost row sits directly under the last service row, or
            // under the headers when no service was listed.
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo serviços");
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{RelatorioActivity.getTotalCustoServicos(this.activity)}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
         }
      }

      // The product section depends on the cache parsed during the loop. In simplified mode
      // nothing is parsed, so this section is skipped.
      if (((ArrayList) RelatorioActivity.getCacheRelatorio(this.activity)).size() > 0) {
         // This section depends on the cache size, not on product cost. When it appears, the cost
         // line at its end is written even if the cost is 0.00.
         reportText.append("\n\n=============================");
         printText.append("\n\n================================");
         reportText.append("\n=== Total de produtos vendidos ===\n");
         printText.append("\n== Total de produtos vendidos ==\n");
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            // The title sits on row 0 and the Produto and Quantidade headers on row 1. Each
            // product row advances before writing, so the first product lands on row 2.
            RelatorioActivity.setLinhaAtual(this.activity, 0);
            RelatorioActivity.proximoNumeroAba(this.activity);
            RelatorioActivity.getPlanilha(this.activity).createSheet("Produtos vendidos", RelatorioActivity.getNumeroAba(this.activity));
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Relação: Produtos vendidos x Quantidade");
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Produto");
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
         }

         // Products appear in cache order with the counts contarItens accumulated. Names keep
         // their accents on screen and lose them in print.
         for (ProductCounter product : (ArrayList<ProductCounter>) RelatorioActivity.getCacheRelatorio(this.activity)) {
            reportText.append("\n>> ");
            reportText.append(product.getName());
            reportText.append("\nQuantidade: ");
            reportText.append(product.getQuantity());
            printText.append("\n>> ");
            printText.append(ReceiptPrinter.removeAccents(product.getName()));
            printText.append("\nQuantidade: ");
            printText.append(product.getQuantity());
            if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
               RelatorioActivity.proximoLinhaAtual(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), product.getName());
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), new StringBuilder("").append(product.getQuantity()).toString());
            }
         }

         // This product-cost line has no positive check, unlike the service-cost line above.
         reportText.append("\n\n>> Custo produtos: R$ ");
         reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity)));
         printText.append("\n\n>> Custo produtos: RS ");
         printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity)));
         if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
            // Like the service cost, the product cost row goes directly below the last product
            // row.
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo produtos");
            CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{RelatorioActivity.getTotalCustoProdutos(this.activity)}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
         }
      }

      // The agreement sheet needs the sales list and the export switch. Its columns use a moving
      // column cursor instead of fixed indexes, so every optional column shifts the ones after it.
      if (RelatorioActivity.getListaConvenio(this.activity) != null && RelatorioActivity.getListaConvenio(this.activity).size() > 0 && RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
         // Both cursors are reset because this sheet places its cells by column cursor, unlike the
         // earlier sheets, which use fixed indexes.
         RelatorioActivity.setLinhaAtual(this.activity, 0);
         RelatorioActivity.limparColunaAtual(this.activity);
         RelatorioActivity.proximoNumeroAba(this.activity);
         RelatorioActivity.getPlanilha(this.activity).createSheet("Convênio", RelatorioActivity.getNumeroAba(this.activity));
         // The banner row uses fixed indexes 0 to 3 without moving the column cursor, so the
         // header row below still starts at the cursor's reset position.
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "CONVÊNIO");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "COM");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), "PAGAMENTO");
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(3, RelatorioActivity.getLinhaAtual(this.activity), "EM ABERTO");
         RelatorioActivity.proximoLinhaAtual(this.activity);
         // The whole sheet follows one pattern: write at the current column, then call
         // proximaColuna. With every optional setting off there are 14 headers, from PLACA at 0 to
         // FUNC SAÍDA at 13. Turning on the product data adds PRODUTOS at 2 and moves DATA ENTRADA
         // from 2 to 3.
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "PLACA");
         RelatorioActivity.proximaColuna(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SERVIÇO(S)");
         RelatorioActivity.proximaColuna(this.activity);
         // The products and product-cost columns depend on AppState.dataLoaded. Header and rows
         // must check it at the same points.
         if (AppState.dataLoaded) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "PRODUTOS");
            RelatorioActivity.proximaColuna(this.activity);
         }

         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "DATA ENTRADA");
         RelatorioActivity.proximaColuna(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "HORA ENTRADA");
         RelatorioActivity.proximaColuna(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "DATA SAÍDA");
         RelatorioActivity.proximaColuna(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "HORA SAÍDA");
         RelatorioActivity.proximaColuna(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "PERMANÊNCIA");
         RelatorioActivity.proximaColuna(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CANCELADO");
         RelatorioActivity.proximaColuna(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "TOTAL");
         RelatorioActivity.proximaColuna(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "DESCONTO");
         RelatorioActivity.proximaColuna(this.activity);
         // Service cost always has a column here, unlike the product cost beside it.
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CUSTO SERVIÇOS");
         RelatorioActivity.proximaColuna(this.activity);
         if (AppState.dataLoaded) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CUSTO PRODUTOS");
            RelatorioActivity.proximaColuna(this.activity);
         }

         // OBSERVAÇÕES appears only with the observations setting on, and the data cell below
         // checks the same flag.
         if (AppSettings.habilitarObservacoes) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "OBSERVAÇÕES");
            RelatorioActivity.proximaColuna(this.activity);
         }

         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "AGENDADO");
         RelatorioActivity.proximaColuna(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FUNC ENTRADA");
         RelatorioActivity.proximaColuna(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FUNC SAÍDA");
         RelatorioActivity.proximaColuna(this.activity);
         // The same three settings as on the daily sheet choose the trailing columns. Here each
         // one only advances the cursor, so no index needs adjusting when a column is added.
         if (AppSettings.informarFuncionario) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FUNC SERVIÇO");
            RelatorioActivity.proximaColuna(this.activity);
            if (AppSettings.modeloCorVeiculo) {
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "MODELO");
               RelatorioActivity.proximaColuna(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "COR");
               RelatorioActivity.proximaColuna(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "TAMANHO");
               RelatorioActivity.proximaColuna(this.activity);
               if (AppSettings.inicioFimServico) {
                  RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
                  RelatorioActivity.proximaColuna(this.activity);
                  RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
                  RelatorioActivity.proximaColuna(this.activity);
               }
            } else if (AppSettings.inicioFimServico) {
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
               RelatorioActivity.proximaColuna(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
               RelatorioActivity.proximaColuna(this.activity);
            }
         } else if (AppSettings.modeloCorVeiculo) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "MODELO");
            RelatorioActivity.proximaColuna(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "COR");
            RelatorioActivity.proximaColuna(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "TAMANHO");
            RelatorioActivity.proximaColuna(this.activity);
            if (AppSettings.inicioFimServico) {
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
               RelatorioActivity.proximaColuna(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
               RelatorioActivity.proximaColuna(this.activity);
            }
         } else if (AppSettings.inicioFimServico) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
            RelatorioActivity.proximaColuna(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
            RelatorioActivity.proximaColuna(this.activity);
         }

         // The sales list comes from the activity, not from this snapshot. It is traversed on its
         // own, without the agreement filter.
         Iterator salesIterator = RelatorioActivity.getListaConvenio(this.activity).iterator();
         // amountDue accumulates over the whole list and is written once after the loop, below the
         // last sale.
         double amountDue = 0.0;
         // The list is used raw, so each element is cast to CarDto, and any other element type
         // would throw ClassCastException here.
         while (salesIterator.hasNext()) {
            CarDto sale = (CarDto) salesIterator.next();
            // The row advances before each sale, so with the headers on row 1 the first sale sits
            // on row 2. The column cursor then restarts, so every sale begins at PLACA.
            RelatorioActivity.proximoLinhaAtual(this.activity);
            RelatorioActivity.limparColunaAtual(this.activity);
            // Sums total minus discount for each sale. For example, 50.00 with 5.00 off and 30.00
            // with none give 75.00.
            amountDue = sale.getValorTotal() + amountDue - sale.getDesconto();
            // Entry and exit are split exactly as for the daily sheet, so each sale's stored exit
            // string needs the same layout.
            Date saleEntrada = DateUtils.parseDateLoose(sale.getDataEntrada());
            String saleHoraEntrada = DateUtils.formatDate("HH:mm:ss", saleEntrada);
            String saleDataEntrada = DateUtils.formatDate("dd/MM/yyyy", saleEntrada);
            String saleHoraSaida = sale.getDataSaida().substring(13);
            String saleDataSaida = sale.getDataSaida().substring(0, 10);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getPlaca());
            RelatorioActivity.proximaColuna(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getServicos());
            RelatorioActivity.proximaColuna(this.activity);
            if (AppState.dataLoaded) {
               // The raw product string is written, not the parsed counts, under the PRODUTOS
               // header that the same flag controls.
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getProdutosSelecionados());
               RelatorioActivity.proximaColuna(this.activity);
            }

            RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), saleDataEntrada);
            RelatorioActivity.proximaColuna(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), saleHoraEntrada);
            RelatorioActivity.proximaColuna(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), saleDataSaida);
            RelatorioActivity.proximaColuna(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), saleHoraSaida);
            RelatorioActivity.proximaColuna(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getPermanencia());
            RelatorioActivity.proximaColuna(this.activity);
            // Cancelled or administrator flag, using the same rule as the daily sheet.
            if (sale.getPermanencia().equals("00:00:00") && sale.getValorRecebido() == 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SIM");
            } else if (sale.getPermanencia().equals("00:00:00") && sale.getValorRecebido() != 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "Baixa por administrador");
            }

            // The column advances even when no flag was written, so CANCELADO stays one column
            // wide for every row.
            RelatorioActivity.proximaColuna(this.activity);
            // This column shows the charged value net of discount, not the amount received.
            RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", sale.getValorTotal() - sale.getDesconto()));
            RelatorioActivity.proximaColuna(this.activity);
            if (sale.getDesconto() > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", sale.getDesconto()));
            }

            // Advanced whether or not a discount exists, keeping later columns aligned.
            RelatorioActivity.proximaColuna(this.activity);
            // Service cost is written for every sale, cancelled ones included, with two decimals.
            RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", sale.getCustoEmServicos()));
            RelatorioActivity.proximaColuna(this.activity);
            if (AppState.dataLoaded) {
               // Product cost is written only under dataLoaded, matching the CUSTO PRODUTOS
               // header.
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", sale.getCustoEmProdutos()));
               RelatorioActivity.proximaColuna(this.activity);
            }

            if (AppSettings.habilitarObservacoes) {
               // Observations are written raw, as stored on the sale.
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getObservacoes());
               RelatorioActivity.proximaColuna(this.activity);
            }

            // Both branches advance the cursor, so the employee columns start at the same place
            // for scheduled and unscheduled sales.
            if (sale.isAgendado()) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SIM");
               RelatorioActivity.proximaColuna(this.activity);
            } else {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "NÃO");
               RelatorioActivity.proximaColuna(this.activity);
            }

            RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getFuncionarioEntrada());
            RelatorioActivity.proximaColuna(this.activity);
            RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getFuncionarioSaida());
            RelatorioActivity.proximaColuna(this.activity);
            // This nesting repeats the header's exactly. A branch that advanced the cursor a
            // different number of times would shift every later cell of the row away from its
            // header.
            if (AppSettings.informarFuncionario) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getFuncionarioServico());
               RelatorioActivity.proximaColuna(this.activity);
               if (AppSettings.modeloCorVeiculo) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getModelo());
                  RelatorioActivity.proximaColuna(this.activity);
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getCor());
                  RelatorioActivity.proximaColuna(this.activity);
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getTamanho());
                  RelatorioActivity.proximaColuna(this.activity);
                  if (AppSettings.inicioFimServico) {
                     RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getInicioServico());
                     RelatorioActivity.proximaColuna(this.activity);
                     RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getFimServico());
                     RelatorioActivity.proximaColuna(this.activity);
                  }
               } else if (AppSettings.inicioFimServico) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getInicioServico());
                  RelatorioActivity.proximaColuna(this.activity);
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getFimServico());
                  RelatorioActivity.proximaColuna(this.activity);
               }
            } else if (AppSettings.modeloCorVeiculo) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getModelo());
               RelatorioActivity.proximaColuna(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getCor());
               RelatorioActivity.proximaColuna(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getTamanho());
               RelatorioActivity.proximaColuna(this.activity);
               if (AppSettings.inicioFimServico) {
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getInicioServico());
                  RelatorioActivity.proximaColuna(this.activity);
                  RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getFimServico());
                  RelatorioActivity.proximaColuna(this.activity);
               }
            } else if (AppSettings.inicioFimServico) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getInicioServico());
               RelatorioActivity.proximaColuna(this.activity);
               RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), sale.getFimServico());
               RelatorioActivity.proximaColuna(this.activity);
            }
         }

         // Moving two rows down from the last sale leaves one blank row before the total; a last
         // sale on row 4 puts the total on row 6.
         ReportRows.skipRows(this.activity, 2, this.activity);
         // The total-due row starts back at the first column.
         RelatorioActivity.limparColunaAtual(this.activity);
         // Label and value share one row: the label in the first column and, after proximaColuna,
         // the value in the next.
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "Total a receber: R$ ");
         RelatorioActivity.proximaColuna(this.activity);
         // The value's row is the return value of proximoLinhaAtual rather than getLinhaAtual, and
         // that call also moves the row cursor.
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.proximoLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", amountDue));
      }

      // Net result equals category revenue minus commissions, product cost and service cost. For
      // example, revenue 200.00, commissions 20.00, product cost 30.00 and service cost 10.00 give
      // 140.00. Cancelled vehicles add to no category, so they never reach this sum.
      RelatorioActivity.setTotalPeriodo(this.activity, motoRevenue + smallRevenue + mediumRevenue + largeRevenue + suvRevenue + pickupRevenue - commissionTotal - RelatorioActivity.getTotalCustoProdutos(this.activity) - RelatorioActivity.getTotalCustoServicos(this.activity));
      // The summary uses the local totals from the loop and the activity totals set just above.
      // Its screen and print versions are built separately, but from the same figures.
      reportText.append("\n\n=============================");
      reportText.append("\n========== RESUMO ==========");
      // Lines for scheduled vehicles, discounts and commissions appear only when nonzero. Cash,
      // debit, credit and PIX lines always appear.
      if (scheduledCount > 0) {
         reportText.append("\nQtd veículos agendados: ");
         reportText.append(scheduledCount);
         reportText.append("\n=============================");
      }

      if (discountCount > 0) {
         // Discount lines appear when at least one counted discount exists. Both the count and the
         // sum come from the loop check that already required the discount setting.
         reportText.append("\nQuantidade desconto(s): ");
         reportText.append(discountCount);
         reportText.append("\nTotal em desconto(s): R$ ");
         FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{totalDiscount}, reportText, "\n=============================");
      }

      // Commissions are listed only with the employee setting on and a positive sum; with the
      // setting off, commissionTotal is 0.0 anyway.
      if (AppSettings.informarFuncionario && commissionTotal > 0.0) {
         reportText.append("\nTotal em comissões: R$ ");
         FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{commissionTotal}, reportText, "\n=============================");
      }

      reportText.append("\nEm espécie: R$ ");
      // Each call formats one amount and then appends the label for the next one, chaining the
      // four fixed payment lines.
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{cashTotal}, reportText, "\nCartão de débito: R$ ");
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{debitTotal}, reportText, "\nCartão de crédito: R$ ");
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{creditTotal}, reportText, "\nPIX: R$ ");
      // The PIX amount closes the chain with no trailing label.
      reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", pixTotal));
      // Extra payment forms appear only with the setting on and a positive total. With the setting
      // off their amounts are missing from the listed forms, but they are still part of "Total".
      if (AppSettings.habilitarOutrasFormasPagamento) {
         // Each extra form is listed only when its total is positive, in the same order as the
         // totals chain in the loop.
         if (cashCreditTotal > 0.0) {
            reportText.append("\nEm espécie + Crédito: R$ ");
            reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", cashCreditTotal));
         }

         if (cashDebitTotal > 0.0) {
            reportText.append("\nEm espécie + Débito: R$ ");
            reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", cashDebitTotal));
         }

         if (transferTotal > 0.0) {
            reportText.append("\nTransferência: R$ ");
            reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", transferTotal));
         }

         if (boletoTotal > 0.0) {
            reportText.append("\nBoleto: R$ ");
            reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", boletoTotal));
         }

         if (chequeTotal > 0.0) {
            reportText.append("\nCheque: R$ ");
            reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", chequeTotal));
         }

         if (picPayTotal > 0.0) {
            reportText.append("\nPicPay: R$ ");
            reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", picPayTotal));
         }

         if (mercadoPagoTotal > 0.0) {
            reportText.append("\nMercado Pago: R$ ");
            reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", mercadoPagoTotal));
         }

         if (ticketLogTotal > 0.0) {
            reportText.append("\nTicket Log: R$ ");
            reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", ticketLogTotal));
         }

         if (otherTotal > 0.0) {
            reportText.append("\nOutras opções pgmto: R$ ");
            reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", otherTotal));
         }
      }

      reportText.append("\nTotal: R$ ");
      // Product and service cost are added back here, so "Total" equals category revenue minus
      // commissions. In the example above that is 140 + 30 + 10 = 180.00.
      reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));
      // Service cost follows Total only when it is positive, as in the services section.
      if (RelatorioActivity.getTotalCustoServicos(this.activity) > 0.0) {
         reportText.append("\nCusto serviços: R$ ");
         reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
      }

      // Profit is shown only when product cost is positive. It equals the net result computed
      // above.
      if (RelatorioActivity.getTotalCustoProdutos(this.activity) > 0.0) {
         reportText.append("\nCusto produtos: R$ ");
         // appendFormatted writes the product cost and then the profit label, and the next line
         // appends totalPeriodo as the profit figure.
         FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{RelatorioActivity.getTotalCustoProdutos(this.activity)}, reportText, "\nLucro: R$ ");
         reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity)));
      }

      reportText.append("\n=============================");
      reportText.append("\nTicket médio: R$ ");
      // The divisor counts only vehicles that passed the cancellation test, not every record of
      // the agreement. The numerator is the same figure shown as "Total".
      reportText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", vehicleCount == 0 ? 0.0 : (RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)) / (double) vehicleCount));
      // The vehicle total is vehicleCount, so cancelled records are not included.
      reportText.append("\nQtd total de veículos: ");
      reportText.append(vehicleCount);
      reportText.append("\n=============================");
      // Trailing blank lines end the dialog text.
      reportText.append("\n\n\n\n");
      // The summary sheet always lists discount count and total, even when zero, unlike the
      // on-screen summary.
      if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
         // The summary sheet is opened last, after every other section's sheet.
         RelatorioActivity.setLinhaAtual(this.activity, 0);
         RelatorioActivity.proximoNumeroAba(this.activity);
         RelatorioActivity.getPlanilha(this.activity).createSheet("Resumo", RelatorioActivity.getNumeroAba(this.activity));
         RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Resumo");
         RelatorioActivity.proximoLinhaAtual(this.activity);
         // The scheduled-count row appears only when positive; otherwise the blank-row advance
         // below follows the title directly.
         if (scheduledCount > 0) {
            RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Qtd veículos agendados");
            CounterCellWriter.writeCount("", scheduledCount, RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
            RelatorioActivity.proximoLinhaAtual(this.activity);
         }

         // The extra row advance leaves a blank row after the title or the scheduled line.
         RelatorioActivity.proximoLinhaAtual(this.activity);
         // Worked layout with no scheduled vehicles: title on row 0, row 1 blank, discount count
         // on 2, discount total on 3, row 4 blank, then commissions or cash from row 5.
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade descontos");
         CounterCellWriter.writeCount("", discountCount, RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total em descontos (R$)");
         // The discount total uses two decimals, so with no discounts it shows 0.00 in the
         // locale's form.
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", totalDiscount));
         ReportRows.skipRows(this.activity, 2, this.activity);
         // The commission row, when present, is followed by its own blank row through the second
         // skipRows.
         if (AppSettings.informarFuncionario && commissionTotal > 0.0) {
            RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total em comissões");
            RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", commissionTotal));
            ReportRows.skipRows(this.activity, 2, this.activity);
         }

         // Cash, debit, credit and PIX each take one row whenever exporting, even when zero. Each
         // writes its label and value and then advances.
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie (R$)");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", cashTotal));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Cartão de débito (R$)");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", debitTotal));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Cartão de crédito (R$)");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", creditTotal));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "PIX (R$)");
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", pixTotal));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         // Extra forms add rows only when positive, so the rows after them move up when some forms
         // are absent.
         if (AppSettings.habilitarOutrasFormasPagamento) {
            if (cashCreditTotal > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie + Crédito (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", cashCreditTotal));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (cashDebitTotal > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie + Débito (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", cashDebitTotal));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (transferTotal > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Transferência (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", transferTotal));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (boletoTotal > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Boleto (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", boletoTotal));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (chequeTotal > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Cheque (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", chequeTotal));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (picPayTotal > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "PicPay (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", picPayTotal));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (mercadoPagoTotal > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Mercado Pago (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", mercadoPagoTotal));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (ticketLogTotal > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Ticket Log (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", ticketLogTotal));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }

            if (otherTotal > 0.0) {
               RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Outras opções pgmto (R$)");
               RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", otherTotal));
               RelatorioActivity.proximoLinhaAtual(this.activity);
            }
         }

         // This advance leaves a blank row between the payment rows and the average ticket.
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Ticket médio");
         // This is the same average-ticket formula as the screen text; with vehicleCount 0 it
         // writes 0.00 instead of dividing.
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", vehicleCount == 0 ? 0.0 : (RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)) / (double) vehicleCount));
         // A blank row separates the average ticket from the totals block.
         ReportRows.skipRows(this.activity, 2, this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total de veículos");
         // The vehicle total uses vehicleCount, so cancelled vehicles are excluded.
         CounterCellWriter.writeCount("", vehicleCount, RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
         RelatorioActivity.proximoLinhaAtual(this.activity);
         RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total (R$)");
         // This is the same figure as the screen's Total: the net result with both costs added
         // back.
         RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));
         // Each cost row advances first, so it sits directly under the line before it, and profit
         // follows the product cost as it does in the text.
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

         // Sheet indexes run from 0 through the counter inclusive, covering every sheet opened
         // above. Each sheet is selected before its rows are locked.
         for (int sheet = 0; sheet <= RelatorioActivity.getContadorDiasAba(this.activity); ++sheet) {
            RelatorioActivity.getPlanilha(this.activity).selectSheet(sheet);
            RelatorioActivity.getPlanilha(this.activity).autoSizeColumns(RelatorioActivity.getPlanilha(this.activity).getSheet().getColumns());
         }

         // The file is finished before it is shared. Afterwards the switch is cleared so the next
         // report does not export again by default.
         RelatorioActivity.getPlanilha(this.activity).save();
         // shareFile runs after save, so the file that is shared already contains every sheet.
         RelatorioActivity.getPlanilha(this.activity).shareFile();
         RelatorioActivity.getSwPlanilhaDiario(this.activity).setChecked(false);
      }

      // The printed summary is built after the spreadsheet work, but from the same unchanged
      // locals and activity totals, so its figures equal the screen summary's.
      printText.append("\n\n=============================");
      printText.append("\n========== RESUMO ===========");
      if (scheduledCount > 0) {
         printText.append("\nQtd veiculos agendados: ");
         printText.append(scheduledCount);
         printText.append("\n=============================");
      }

      if (discountCount > 0) {
         printText.append("\nQuantidade desconto(s): ");
         printText.append(discountCount);
         printText.append("\nTotal em desconto(s): RS ");
         FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{totalDiscount}, printText, "\n=============================");
      }

      if (AppSettings.informarFuncionario && commissionTotal > 0.0) {
         printText.append("\nTotal em comissoes: RS ");
         FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{commissionTotal}, printText, "\n=============================");
      }

      printText.append("\nEm especie: RS ");
      // This is the same chain as on screen with ASCII labels: each call writes one amount and
      // then the next label.
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{cashTotal}, printText, "\nCartao de debito: RS ");
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{debitTotal}, printText, "\nCartao de credito: RS ");
      FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{creditTotal}, printText, "\nPIX: RS ");
      printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", pixTotal));
      // Extra forms on paper follow the same positive-only rule and order as on screen.
      if (AppSettings.habilitarOutrasFormasPagamento) {
         if (cashCreditTotal > 0.0) {
            printText.append("\nEm especie + Credito: RS ");
            printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", cashCreditTotal));
         }

         if (cashDebitTotal > 0.0) {
            printText.append("\nEm especie + Debito: RS ");
            printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", cashDebitTotal));
         }

         if (transferTotal > 0.0) {
            printText.append("\nTransferencia: RS ");
            printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", transferTotal));
         }

         if (boletoTotal > 0.0) {
            printText.append("\nBoleto: RS ");
            printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", boletoTotal));
         }

         if (chequeTotal > 0.0) {
            printText.append("\nCheque: RS ");
            printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", chequeTotal));
         }

         if (picPayTotal > 0.0) {
            printText.append("\nPicPay: RS ");
            printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", picPayTotal));
         }

         if (mercadoPagoTotal > 0.0) {
            printText.append("\nMercado Pago: RS ");
            printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", mercadoPagoTotal));
         }

         if (ticketLogTotal > 0.0) {
            printText.append("\nTicket Log: RS ");
            printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", ticketLogTotal));
         }

         if (otherTotal > 0.0) {
            printText.append("\nOutras opcoes pgmto: RS ");
            printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", otherTotal));
         }
      }

      printText.append("\nTotal: RS ");
      // Total on paper is again totalPeriodo plus both costs.
      printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));
      if (RelatorioActivity.getTotalCustoServicos(this.activity) > 0.0) {
         printText.append("\nCusto servicos: RS ");
         printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity)));
      }

      if (RelatorioActivity.getTotalCustoProdutos(this.activity) > 0.0) {
         printText.append("\nCusto produtos: RS ");
         // Profit on paper is totalPeriodo, written right after the label that appendFormatted
         // adds.
         FormatUtils.appendFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{RelatorioActivity.getTotalCustoProdutos(this.activity)}, printText, "\nLucro: RS ");
         printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity)));
      }

      printText.append("\n=============================");
      printText.append("\nTicket medio: RS ");
      // The average ticket on paper uses the same guarded division as the screen and the sheet.
      printText.append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", vehicleCount == 0 ? 0.0 : (RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)) / (double) vehicleCount));
      printText.append("\nQtd total de veiculos: ");
      printText.append(vehicleCount);
      printText.append("\n=============================");
      // The trailing blank lines go to the printer together with the body.
      printText.append("\n\n\n\n");
      // The progress dialog is closed before the report dialog, which shows header plus on-screen
      // text.
      RelatorioActivity.getProgresso(this.activity).dismiss();
      // The dialog shows only the header and the screen text; printText never reaches the screen.
      RelatorioActivity.exibirDialogo(this.activity, headerText.toString() + reportText.toString());
      // Employee and agreement filters go back to the first entry and the stored selections are
      // cleared for the next run.
      RelatorioActivity.getSpFuncionariosDiario(this.activity).setSelection(0);
      RelatorioActivity.limparFuncionarioDiario(this.activity);
      RelatorioActivity.getSpConveniosDiario(this.activity).setSelection(0);
      RelatorioActivity.limparConvenioDiario(this.activity);
      // The print switch is cleared only when both prints succeed. After an IOException it stays
      // on and the error is only logged.
      if (RelatorioActivity.getSwImprimirDiario(this.activity).isChecked()) {
         try {
            // The header prints first through its own call, then the body. If the first call
            // throws, the second is skipped and the switch stays on.
            BluetoothPrinter.printForAppointment(headerText.toString());
            BluetoothPrinter.printIncome(printText.toString());
            RelatorioActivity.getSwImprimirDiario(this.activity).setChecked(false);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Counters are zeroed so the next report does not add onto this day's quantities.
      for (ServiceCounter counter : (ArrayList<ServiceCounter>) RelatorioActivity.getNomesPosicoes(this.activity)) {
         // This runs even when printing failed, because the catch above swallows the exception and
         // execution continues here.
         counter.setQuantity(0);
      }
   }

   /**
    * A cancelled or failed read produces no report and resets nothing; it closes the progress
    * dialog and tells the user.
    */
   @Override
   public final void onCancelled(DatabaseError error) {
      // The progress dialog is dismissed before the error dialog opens, and the database's error
      // message is appended to a fixed prefix.
      RelatorioActivity.getProgresso(this.activity).dismiss();
      RelatorioActivity.exibirDialogo(this.activity, "Erro ao gerar relatorio: " + error.getMessage());
   }
}

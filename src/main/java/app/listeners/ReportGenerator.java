/*
 * Builds the daily report when a Firebase read of the day's finished vehicle records arrives. It
 * walks each record once to fill two text reports and, when the spreadsheet switch is on, a
 * workbook with several sheets. One text keeps accents and "R$" and is shown in a dialog after the
 * header block. The other strips accents, uses "RS" and goes to the Bluetooth printer. Running
 * totals, counters, lists and the spreadsheet's row, column and tab cursors all live in
 * RelatorioActivity and are reached through its static accessors, so every cell lands where the
 * earlier cursor calls left it.
 */
package app.listeners;

import app.carwash.AgreementReportData;
import app.carwash.AppState;
import app.carwash.BluetoothPrinter;
import app.carwash.CommissionEmployee;
import app.carwash.ProductCounter;
import app.carwash.ReceiptPrinter;
import app.carwash.ReportExporter;
import app.carwash.ServiceCounter;
import app.cells.CellWriter;
import app.dto.CarDto;
import app.formatting.ReportRows;
import app.parking.model.Car;
import app.parking.model.Expense;
import app.parking.model.Sale;
import app.settings.AppSettings;
import app.settings.DateUtils;
import app.settings.PromotionConfig;
import app.cells.CounterCellWriter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.RelatorioActivity;
import java.io.IOException;
import java.util.Date;

/**
 * Firebase value listener that turns one delivered snapshot into the report. It keeps no state of
 * its own beyond the activity reference, so every figure it prints is read from, or accumulated
 * into, that activity. onDataChange zeroes only totalPeriodo up front and resets a few
 * open-payment accumulators inside their own sections. It only adds to the payment and cost
 * totals, so a second delivery builds on whatever those totals hold when it starts.
 */
public final class ReportGenerator implements ValueEventListener {

	/**
	 * Target of every read and write. The switches, the date button, the progress dialog, the
	 * locale, the accumulators and the spreadsheet exporter are all reached through static
	 * RelatorioActivity accessors that take this reference, so this listener is bound to one
	 * activity instance for its lifetime.
	 */
	public final RelatorioActivity activity;

	/**
	 * Only stores the activity; nothing is read until Firebase delivers data. The widgets, lists
	 * and counters this listener touches are therefore read in whatever state they are in at
	 * delivery time, not at construction.
	 */
	public ReportGenerator(RelatorioActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs the whole report in one pass on the delivered snapshot. It writes the header and
	 * optional workbook setup, loops over the vehicles, then emits summary sections in a fixed
	 * order: categories, agreements, employees, services, yard, open agreements, deferred
	 * payments, direct sales, products, expenses and summary. It then shows the dialog, optionally
	 * prints, and zeroes the service counters. The spreadsheet switch is re-read at each step
	 * rather than cached, and is cleared only after the file has been saved and shared.
	 */
	@Override
	public final void onDataChange(DataSnapshot dataSnapshot) {
		// Starts from zero. The real value is assigned near the end from this run's category
		// revenues, direct sales, expenses, commissions and costs, and no section in between reads
		// it, so the summary lines that print it always see the figure computed in this run.
		RelatorioActivity.setTotalPeriodo(this.activity, 0);

		// listaRelatorioRede is the accented text for the on-screen dialog. listaRelatorioRedeNfce
		// mirrors it without accents and with "RS" instead of "R$" for the thermal printer.
		// listaDetalhes holds only the date and time header that both outputs begin with, either
		// prepended to the dialog text or printed as its own job.
		StringBuilder listaRelatorioRede = new StringBuilder();
		StringBuilder listaRelatorioRedeNfce = new StringBuilder();
		StringBuilder listaDetalhes = new StringBuilder();

		// Updates the message of the already-open progress dialog. The dialog stays up until both
		// text reports and any spreadsheet are finished, and is dismissed just before the result
		// dialog appears.
		RelatorioActivity.getProgresso(this.activity).setMessage("Processando...");

		// One timestamp is taken per run and reused in the text header, the spreadsheet file name
		// and the first sheet's title row, so all three show the same time; for example 14:05:09
		// is rendered as "14-05-09" because the pattern uses dashes.
		String agora = DateUtils.formatDate("HH-mm-ss", new Date());

		// The header uses the date button's current label rather than a date computed here.
		// Whatever day the user picked is the day the report claims to cover, and the same label
		// is later compared with exit dates in the open-agreement and deferred-payment sections.
		listaDetalhes.append("\n*****************************").append("\n****** Relatorio Diario *****").append("\n***** Data: ").append(RelatorioActivity.getBtDataDiario(this.activity).getText().toString()).append(" *****").append("\n****** Hora: ").append(agora).append(" *******");

		// Planilha
		if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
			// The file name joins the picked day's label with the run time, so repeated exports of
			// the same day differ only by their time suffix.
			String nomePlan = "Relatório diário- " + RelatorioActivity.getBtDataDiario(this.activity).getText().toString() + " - " + agora;
			// A new exporter replaces any previous one on the activity on every run.
			// createWorkbook is called before any sheet or cell call, and every later section
			// writes through getPlanilha, so they all target this same workbook.
			RelatorioActivity.setPlanilha(this.activity, new ReportExporter(this.activity, nomePlan));
			RelatorioActivity.getPlanilha(this.activity).createWorkbook();

			// The first sheet is placed at the activity's current tab number. Each later section
			// bumps that number with proximoNumeroAba before its own createSheet, so sheets appear
			// in the order the sections run.
			RelatorioActivity.getPlanilha(this.activity).createSheet("Relatório diário", RelatorioActivity.getNumeroAba(this.activity));
			// Title rows: the business name sits alone in column 0. The next row holds the report
			// kind, the picked day and the run time in columns 0 to 3. Each title row is followed
			// by proximoLinhaAtual, so the column header row starts on a fresh line.
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), AppSettings.nomeFantasia);
			RelatorioActivity.proximoLinhaAtual(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Relatório");
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Diário");
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getBtDataDiario(this.activity).getText().toString());
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(3, RelatorioActivity.getLinhaAtual(this.activity), agora);
			RelatorioActivity.proximoLinhaAtual(this.activity);
			// Column headers are written at the shared column cursor, each followed by
			// proximaColuna. The per-vehicle row later repeats the same sequence of cursor steps
			// under the same flags. Adding, removing or reordering a header here without the
			// matching data cell shifts every column to its right.
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "PLACA");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CLIENTE");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "NÚMERO ACESSOS");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SERVIÇO(S)");
			RelatorioActivity.proximaColuna(this.activity);
			// PRODUTOS appears only when AppState.dataLoaded is true, matching the products cell
			// that the data row adds under the same flag. The CUSTO PRODUTOS header further along
			// follows the same rule.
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
			// CANCELADO and DESCONTO always take a column, even though the data row leaves them
			// blank for ordinary vehicles. The data row still advances the cursor past them, so
			// the columns after them stay aligned.
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CANCELADO");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "TOTAL");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "DESCONTO");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CUSTO SERVIÇOS");
			RelatorioActivity.proximaColuna(this.activity);
			if (AppState.dataLoaded) {
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CUSTO PRODUTOS");
				RelatorioActivity.proximaColuna(this.activity);
			}
			// FORMA PGTO is unconditional. OBSERVAÇÕES follows it only with habilitarObservacoes
			// on, in the same position as the data row's observations cell.
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FORMA PGTO");
			RelatorioActivity.proximaColuna(this.activity);
			if (AppSettings.habilitarObservacoes) {
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "OBSERVAÇÕES");
				RelatorioActivity.proximaColuna(this.activity);
			}
			// AGENDADO, FUNC ENTRADA and FUNC SAÍDA are always present. The data row always fills
			// AGENDADO with "SIM" or "NÃO" and writes both employee names even when they are null.
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "AGENDADO");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FUNC ENTRADA");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FUNC SAÍDA");
			RelatorioActivity.proximaColuna(this.activity);
			// The trailing optional columns follow a fixed nesting. informarFuncionario adds FUNC
			// SERVIÇO, modeloCorVeiculo adds MODELO, COR and TAMANHO, inicioFimServico adds the
			// service start and end columns, and paymentEnabled adds CONVÊNIO. The per-vehicle row
			// spells out the identical branch tree, so any change here has to be made in the data
			// row as well.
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
						// With all three outer flags on, CONVÊNIO is the last column, after the
						// service start and end times.
						if (AppState.paymentEnabled) {
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CONVÊNIO");
							RelatorioActivity.proximaColuna(this.activity);
						}
					} else {
						// Without inicioFimServico, CONVÊNIO comes directly after TAMANHO.
						if (AppState.paymentEnabled) {
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CONVÊNIO");
							RelatorioActivity.proximaColuna(this.activity);
						}
					}
				} else {
					// With informarFuncionario on but modeloCorVeiculo off, CONVÊNIO is written
					// only inside the inicioFimServico branch. The data row follows the same
					// branches, so header and cells end at the same column in every combination.
					if (AppSettings.inicioFimServico) {
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
						RelatorioActivity.proximaColuna(this.activity);
						if (AppState.paymentEnabled) {
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CONVÊNIO");
							RelatorioActivity.proximaColuna(this.activity);
						}
					}
				}
			} else {
				// Same nesting without the FUNC SERVIÇO column, for when the service employee
				// setting is off. The data row has the matching else branch further down.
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
						if (AppState.paymentEnabled) {
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CONVÊNIO");
							RelatorioActivity.proximaColuna(this.activity);
						}
					} else {
						if (AppState.paymentEnabled) {
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CONVÊNIO");
							RelatorioActivity.proximaColuna(this.activity);
						}
					}
				} else {
					if (AppSettings.inicioFimServico) {
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
						RelatorioActivity.proximaColuna(this.activity);
						if (AppState.paymentEnabled) {
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CONVÊNIO");
							RelatorioActivity.proximaColuna(this.activity);
						}
					}
				}
			}
		}

		// Per-run tallies kept in locals: scheduled vehicles, discount count and sum, and a count
		// plus received value for each of the six size labels. Because they are locals, they start
		// at zero on every delivery, unlike the payment and cost totals held on the activity.
		int veiculosAgendados = 0;
		int quantidadeDescontos = 0;
		double valorDesconto = 0;
		double valorCarrosPequenos = 0;
		double valorCarrosIntermediarios = 0;
		double valorCarrosGrandes = 0;
		double valorMotos = 0;
		double valorSuv = 0;
		double valorPickup = 0;
		int quantidadeCarrosPequenos = 0;
		int quantidadeCarrosIntermediarios = 0;
		int quantidadeCarrosGrandes = 0;
		int quantidadeMotos = 0;
		int quantidadeSuvs = 0;
		int quantidadePickup = 0;
		// Counts every vehicle that passes the not-cancelled test, including those whose size
		// matches none of the six labels. It is the divisor of the average ticket and the vehicle
		// total in both summaries.
		int totalCarros = 0;

		// One iteration per child of the snapshot, in the order Firebase returns them. Each child
		// is mapped to CarDto and then drives, in this order, the detailed text, product counting,
		// the payment and size totals, the spreadsheet row, commissions and service counts.
		for (DataSnapshot child : dataSnapshot.getChildren()) {
			CarDto c = child.getValue(CarDto.class);
			// Entry time comes from a loose parse of the stored text and is rendered twice:
			// HH:mm:ss for the texts and the sheet's time column, and dd/MM/yyyy for the sheet's
			// date column.
			Date data = DateUtils.parseDateLoose(c.getDataEntrada());
			String hora = DateUtils.formatDate("HH:mm:ss", data);
			String dataEntrada = DateUtils.formatDate("dd/MM/yyyy", data);
			// Exit date and time are cut from the stored exit text by fixed positions. The first
			// ten characters are the date, and everything from index 13 onward is the time, so a
			// value shaped like "dd/MM/yyyy - HH:mm:ss" splits cleanly. A string shorter than 13
			// characters makes substring throw, which ends the whole report.
			String horaSaida = c.getDataSaida().substring(13);
			String dataSaida = c.getDataSaida().substring(0, 10);

			// When details are hidden, this whole block is skipped. That also skips agreement
			// tallying, so that summary comes out empty in that mode.
			if (!RelatorioActivity.getCbSimplificado(this.activity).isChecked()) {
				// Each detailed entry opens with a dashed line. Everything down to the
				// observations is appended only in this non-simplified branch, for both text
				// outputs, so simplified mode yields just the section summaries.
				listaRelatorioRede.append("\n----------------------");
				listaRelatorioRede.append("\nPlaca: ").append(c.getPlaca());
				// The model is printed only when the setting is on and the field has text, so a
				// null or empty model prints nothing rather than an empty label.
				if (AppSettings.modeloCorVeiculo && c.getModelo() != null && !c.getModelo().isEmpty()) {
					listaRelatorioRede.append("\nModelo: ").append(c.getModelo());
				}
				listaRelatorioRede.append("\nVeículo: ").append(c.getTamanho());
				listaRelatorioRede.append("\nHora Entrada: ").append(hora);
				listaRelatorioRede.append("\nHora Saída: ").append(horaSaida);
				listaRelatorioRede.append("\nPermanência: ").append(c.getPermanencia());
				// The products line needs both the products feature flag and a non-empty product
				// string; the printer version below applies the same test.
				if (AppState.dataLoaded && c.getProdutosSelecionados() != null && !c.getProdutosSelecionados().isEmpty()) {
					listaRelatorioRede.append("\nProdutos: ").append(c.getProdutosSelecionados());
				}
				// An end time is printed only if a start time exists, so a record with an end but
				// no start shows neither line.
				if (AppSettings.inicioFimServico) {
					if (c.getInicioServico() != null && !c.getInicioServico().equals("")) {
						listaRelatorioRede.append("\nInício do serviço: ").append(c.getInicioServico());
						if (c.getFimServico() != null && !c.getFimServico().equals("")) {
							listaRelatorioRede.append("\nConclusão do serviço: ").append(c.getFimServico());
						}
					}
				}
				if (c.isAgendado()) {
					listaRelatorioRede.append("\nAgendado: Sim");
				}
				listaRelatorioRede.append("\nServiços: ").append(c.getServicos());
				// Amounts use the activity's locale with two decimals; under a locale with a comma
				// decimal separator, 12.5 becomes "12,50". The same pattern is used for every
				// money value in this method.
				listaRelatorioRede.append("\nValor cobrado: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getValorTotal()));
				// With discounts enabled and a positive discount, the charged, discount and
				// received amounts all appear. Otherwise only charged and received are shown, even
				// if a discount is stored while the feature is off.
				if (AppSettings.habilitarDesconto && c.getDesconto() > 0) {
					listaRelatorioRede.append("\nValor desconto: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getDesconto())).append("\nValor recebido: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getValorRecebido()));
				} else {
					listaRelatorioRede.append("\nValor recebido: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getValorRecebido()));
				}
				// Zero stay marks special cases. Nothing received means the entry was cancelled,
				// and a positive amount means it was closed by an administrator. A zero stay with
				// a negative received amount matches neither test and prints no marker.
				if (c.getPermanencia().equals("00:00:00") && c.getValorRecebido() == 0) {
					listaRelatorioRede.append("\nVeículo cancelado");
				} else if (c.getPermanencia().equals("00:00:00") && c.getValorRecebido() > 0) {
					listaRelatorioRede.append("\nBaixa por administrador");
				}
				// Employee names are printed only when both entry and exit names are present.
				// Equal names collapse into a single "Ent/Sai" line; different names get one line
				// each.
				if (c.getFuncionarioEntrada() != null && c.getFuncionarioSaida() != null) {
					if (c.getFuncionarioEntrada().equals(c.getFuncionarioSaida())) {
						listaRelatorioRede.append("\nFunc Ent/Sai: ").append(c.getFuncionarioEntrada());
					} else {
						listaRelatorioRede.append("\nFunc Ent: ").append(c.getFuncionarioEntrada());
						listaRelatorioRede.append("\nFunc Saí: ").append(c.getFuncionarioSaida());
					}
				}
				// With the setting on, the service employee line is always printed, with an empty
				// value when the field is null, so every entry has the label.
				if (AppSettings.informarFuncionario) {
					if (c.getFuncionarioServico() != null) {
						listaRelatorioRede.append("\nFunc Servico: ").append(c.getFuncionarioServico());
					} else {
						listaRelatorioRede.append("\nFunc Servico: ");
					}
				}
				// The agreement name is parked in the activity's nomeFiltro, with null turned into
				// an empty string so the isEmpty checks below cannot throw. The printer block and
				// the spreadsheet's CONVÊNIO cell read this same field later. It is assigned only
				// here, inside the non-simplified branch.
				RelatorioActivity.setNomeFiltro(this.activity, c.getConvenio());
				if (RelatorioActivity.getNomeFiltro(this.activity) == null) {
					RelatorioActivity.setNomeFiltro(this.activity, "");
				}
				if (AppState.paymentEnabled && !RelatorioActivity.getNomeFiltro(this.activity).isEmpty()) {
					listaRelatorioRede.append("\nConvênio: ").append(RelatorioActivity.getNomeFiltro(this.activity));
					// Tallies the agreement. The list's toString serves as a quick substring
					// check, and the loop then looks for an exact name match. If the substring hit
					// came from a longer name, for example "Gold" inside "Gold Plus", the loop
					// runs to the end and a new entry is added, so each distinct name ends up with
					// exactly one entry.
					if (RelatorioActivity.getListaOrdens(this.activity).toString().contains(RelatorioActivity.getNomeFiltro(this.activity))) {
						int foreachInt = 0;
						while (foreachInt < RelatorioActivity.getListaOrdens(this.activity).size() && !RelatorioActivity.getListaOrdens(this.activity).get(foreachInt).getName().equals(RelatorioActivity.getNomeFiltro(this.activity))) {
							foreachInt++;
						}
						if (foreachInt < RelatorioActivity.getListaOrdens(this.activity).size()) {
							// Existing entry: one more vehicle and this vehicle's received amount
							// added to its total. For example, an entry at 2 vehicles and 80.00
							// becomes 3 and 115.00 after a vehicle that paid 35.00.
							RelatorioActivity.getListaOrdens(this.activity).get(foreachInt).setQuantity(RelatorioActivity.getListaOrdens(this.activity).get(foreachInt).getQuantity() + 1);
							RelatorioActivity.getListaOrdens(this.activity).get(foreachInt).setTotal(RelatorioActivity.getListaOrdens(this.activity).get(foreachInt).getTotal() + c.getValorRecebido());
						} else {
							RelatorioActivity.getListaOrdens(this.activity).add(new AgreementReportData(RelatorioActivity.getNomeFiltro(this.activity), c.getValorRecebido()));
						}
					} else {
						// No occurrence of the name in the list's text, so a new
						// AgreementReportData starts with this name and this vehicle's received
						// amount.
						RelatorioActivity.getListaOrdens(this.activity).add(new AgreementReportData(RelatorioActivity.getNomeFiltro(this.activity), c.getValorRecebido()));
					}
				}

				// The printer layout packs two fields per line behind fixed-width labels. Accented
				// free text, such as model, products, services, names and observations, goes
				// through ReceiptPrinter.removeAccents before it is appended.
				listaRelatorioRedeNfce.append("\n-----------------------------------------");
				listaRelatorioRedeNfce.append("\nPlaca:       ").append(c.getPlaca());
				listaRelatorioRedeNfce.append("  Veiculo:   ").append(c.getTamanho());
				if (AppSettings.modeloCorVeiculo && c.getModelo() != null && !c.getModelo().isEmpty()) {
					listaRelatorioRedeNfce.append("\nModelo: ").append(ReceiptPrinter.removeAccents(c.getModelo()));
				}
				listaRelatorioRedeNfce.append("\nEntrada:     ").append(DateUtils.formatDate("HH:mm:ss", data));
				listaRelatorioRedeNfce.append("  Saida:     ").append(horaSaida);
				listaRelatorioRedeNfce.append("\nPermanencia: ").append(c.getPermanencia());
				if (AppState.dataLoaded && c.getProdutosSelecionados() != null && !c.getProdutosSelecionados().isEmpty()) {
					listaRelatorioRedeNfce.append("\nProdutos: ").append(ReceiptPrinter.removeAccents(c.getProdutosSelecionados()));
				}
				// With inicioFimServico on, the payment line comes right after the service times;
				// otherwise the else branch prints it with the same mapping. Stored payment names
				// map to unaccented printer labels, a null payment shows as cash, and "Cartão"
				// counts as credit. A name outside the listed ones prints no payment line.
				if (AppSettings.inicioFimServico) {
					if (c.getInicioServico() != null && !c.getInicioServico().equals("")) {
						listaRelatorioRedeNfce.append("\nIni servico: ").append(c.getInicioServico());
						if (c.getFimServico() != null && !c.getFimServico().equals("")) {
							listaRelatorioRedeNfce.append("  Fim serv:  ").append(c.getFimServico());
						}
					}
					if (c.getFormaPagamento() != null) {
						if (c.getFormaPagamento().equals("Dinheiro") || c.getFormaPagamento().equals("Dinheiro")) {
							listaRelatorioRedeNfce.append("\nPgto:        Em especie");
						} else if (c.getFormaPagamento().equals("Cartão") || c.getFormaPagamento().equals("Crédito")) {
							listaRelatorioRedeNfce.append("\nPgto:        Credito");
						} else if (c.getFormaPagamento().equals("Débito")) {
							listaRelatorioRedeNfce.append("\nPgto:        Debito");
						} else if (c.getFormaPagamento().equals("PIX")) {
							listaRelatorioRedeNfce.append("\nPgto:        PIX");
						} else if (c.getFormaPagamento().equals("Em espécie + Crédito")) {
							listaRelatorioRedeNfce.append("\nPgto:        Em especie + Credito");
						} else if (c.getFormaPagamento().equals("Em espécie + Débito")) {
							listaRelatorioRedeNfce.append("\nPgto:        Em especie + Debito");
						} else if (c.getFormaPagamento().equals("Transferência")) {
							listaRelatorioRedeNfce.append("\nPgto:        Transferencia");
						} else if (c.getFormaPagamento().equals("Cheque")) {
							listaRelatorioRedeNfce.append("\nPgto:        Cheque");
						} else if (c.getFormaPagamento().equals("PicPay")) {
							listaRelatorioRedeNfce.append("\nPgto:        PicPay");
						} else if (c.getFormaPagamento().equals("Mercado Pago")) {
							listaRelatorioRedeNfce.append("\nPgto:        Mercado Pago");
						} else if (c.getFormaPagamento().equals("Outras opções de pagamento")) {
							listaRelatorioRedeNfce.append("\nPgto: Outras opcoes de pagamento");
						}
					} else {
						listaRelatorioRedeNfce.append("\nPgto:        Em especie");
					}
				} else {
					// Same mapping as the branch above, with the null check moved to the front of
					// the chain.
					if (c.getFormaPagamento() == null) {
						listaRelatorioRedeNfce.append("\nPgto:        Em especie");
					} else if (c.getFormaPagamento().equals("Dinheiro") || c.getFormaPagamento().equals("Dinheiro")) {
						listaRelatorioRedeNfce.append("\nPgto:        Em especie");
					} else if (c.getFormaPagamento().equals("Cartão") || c.getFormaPagamento().equals("Crédito")) {
						listaRelatorioRedeNfce.append("\nPgto:        Credito");
					} else if (c.getFormaPagamento().equals("Débito")) {
						listaRelatorioRedeNfce.append("\nPgto:        Debito");
					} else if (c.getFormaPagamento().equals("PIX")) {
						listaRelatorioRedeNfce.append("\nPgto:        PIX");
					} else if (c.getFormaPagamento().equals("Em espécie + Crédito")) {
						listaRelatorioRedeNfce.append("\nPgto:        Em especie + Credito");
					} else if (c.getFormaPagamento().equals("Em espécie + Débito")) {
						listaRelatorioRedeNfce.append("\nPgto:        Em especie + Debito");
					} else if (c.getFormaPagamento().equals("Transferência")) {
						listaRelatorioRedeNfce.append("\nPgto:        Transferencia");
					} else if (c.getFormaPagamento().equals("Cheque")) {
						listaRelatorioRedeNfce.append("\nPgto:        Cheque");
					} else if (c.getFormaPagamento().equals("PicPay")) {
						listaRelatorioRedeNfce.append("\nPgto:        PicPay");
					} else if (c.getFormaPagamento().equals("Mercado Pago")) {
						listaRelatorioRedeNfce.append("\nPgto:        Mercado Pago");
					} else if (c.getFormaPagamento().equals("Outras opções de pagamento")) {
						listaRelatorioRedeNfce.append("\nPgto: Outras opcoes de pagamento");
					}
				}

				// Cancellation and administrator markers use the same zero-stay rule as the
				// on-screen text, framed with arrows for the printer.
				if (c.getPermanencia().equals("00:00:00") && c.getValorRecebido() == 0) {
					listaRelatorioRedeNfce.append("\n  ->    Veiculo cancelado    <-");
				} else if (c.getPermanencia().equals("00:00:00") && c.getValorRecebido() > 0) {
					listaRelatorioRedeNfce.append("\n  -> Baixa por administrador <-");
				}
				if (c.isAgendado()) {
					listaRelatorioRedeNfce.append("\nAgendado:    SIM");
				}
				// The charged amount starts the line, and either the discount or the received
				// amount is placed after it on the same line.
				listaRelatorioRedeNfce.append("\nValor cob:   RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getValorTotal()));
				if (AppSettings.habilitarDesconto && c.getDesconto() > 0) {
					// Padding keeps the second field at a fixed column. "%.2f" of a value under 10
					// is four characters (9.50), under 100 five (45.00), otherwise six (120.00),
					// so three, two or one spaces make each amount plus padding seven characters
					// wide. A value of 1000 or more widens the line by one character per extra
					// digit.
					if (c.getValorTotal() < 10) {
						listaRelatorioRedeNfce.append("   Valor des: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getDesconto()));
					} else if (c.getValorTotal() < 100) {
						listaRelatorioRedeNfce.append("  Valor des: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getDesconto()));
					} else {
						listaRelatorioRedeNfce.append(" Valor des: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getDesconto()));
					}
					// With a discount, the received amount moves to its own line, because the
					// discount took the slot beside the charged amount.
					listaRelatorioRedeNfce.append("\nValor rec:   RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getValorRecebido()));
				} else {
					// Without a discount shown, the received amount takes the slot beside the
					// charged amount, using the same three padding widths.
					if (c.getValorTotal() < 10) {
						listaRelatorioRedeNfce.append("   Valor rec: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getValorRecebido()));
					} else if (c.getValorTotal() < 100) {
						listaRelatorioRedeNfce.append("  Valor rec: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getValorRecebido()));
					} else {
						listaRelatorioRedeNfce.append(" Valor rec: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getValorRecebido()));
					}
				}
				// On the printer, services come after the amounts; in the on-screen text they come
				// before them.
				listaRelatorioRedeNfce.append("\nServico(s):  ").append(ReceiptPrinter.removeAccents(c.getServicos()));
				if (c.getFuncionarioEntrada() != null && c.getFuncionarioSaida() != null) {
					if (c.getFuncionarioEntrada().equals(c.getFuncionarioSaida())) {
						listaRelatorioRedeNfce.append("\nFunc Ent/Sai: ").append(ReceiptPrinter.removeAccents(c.getFuncionarioEntrada()));
					} else {
						listaRelatorioRedeNfce.append("\nFunc Ent: ").append(ReceiptPrinter.removeAccents(c.getFuncionarioEntrada()));
						listaRelatorioRedeNfce.append("\nFunc Sai: ").append(ReceiptPrinter.removeAccents(c.getFuncionarioSaida()));
					}
				}
				if (AppSettings.informarFuncionario) {
					if (c.getFuncionarioServico() != null) {
						listaRelatorioRedeNfce.append("\nFunc Servico: ").append(ReceiptPrinter.removeAccents(c.getFuncionarioServico()));
					} else {
						listaRelatorioRedeNfce.append("\nFunc Servico: ");
					}
				}
				// Reads the agreement name stored above for this vehicle. It was already turned
				// into an empty string if absent, so no agreement means no line.
				if (AppState.paymentEnabled && !RelatorioActivity.getNomeFiltro(this.activity).isEmpty()) {
					listaRelatorioRedeNfce.append("\nConvenio: ").append(ReceiptPrinter.removeAccents(RelatorioActivity.getNomeFiltro(this.activity)));
				}
				// The promotion line goes to both outputs when the promotion is active and this
				// vehicle's access count is strictly above the configured threshold. With a
				// threshold of 10, a count of 11 qualifies and a count of 10 does not.
				if (PromotionConfig.ativo) {
					if (c.getNumeroAcessos() > PromotionConfig.numeroAcessos) {
						listaRelatorioRede.append("\nPromoção: ").append(PromotionConfig.servicoBrinde).append(" gratuito(a)");
						listaRelatorioRedeNfce.append("\nPromocao: ").append(PromotionConfig.servicoBrinde).append(" gratuito(a)");
					}
				}
				// On-screen payment line, placed after the promotion line. Null counts as cash,
				// and "Cartão" and "Crédito" both read as credit card. A name matching none of the
				// branches, including the two the totals below recognise but this chain does not,
				// prints no payment line.
				if (c.getFormaPagamento() == null) {
					listaRelatorioRede.append("\nPagamento: Em espécie");
				} else if (c.getFormaPagamento().equals("Dinheiro") || c.getFormaPagamento().equals("Dinheiro")) {
					listaRelatorioRede.append("\nPagamento: Em espécie");
				} else if (c.getFormaPagamento().equals("Cartão") || c.getFormaPagamento().equals("Crédito")) {
					listaRelatorioRede.append("\nPagamento: Cartão de crédito");
				} else if (c.getFormaPagamento().equals("Débito")) {
					listaRelatorioRede.append("\nPagamento: Débito");
				} else if (c.getFormaPagamento().equals("PIX")) {
					listaRelatorioRede.append("\nPagamento: PIX");
				} else if (c.getFormaPagamento().equals("Em espécie + Crédito")) {
					listaRelatorioRede.append("\nPagamento: Em espécie + Crédito");
				} else if (c.getFormaPagamento().equals("Em espécie + Débito")) {
					listaRelatorioRede.append("\nPagamento: Em espécie + Débito");
				} else if (c.getFormaPagamento().equals("Transferência")) {
					listaRelatorioRede.append("\nPagamento: Transferência");
				} else if (c.getFormaPagamento().equals("Cheque")) {
					listaRelatorioRede.append("\nPagamento: Cheque");
				} else if (c.getFormaPagamento().equals("PicPay")) {
					listaRelatorioRede.append("\nPagamento: PicPay");
				} else if (c.getFormaPagamento().equals("Mercado Pago")) {
					listaRelatorioRede.append("\nPagamento: Mercado Pago");
				} else if (c.getFormaPagamento().equals("Outras opções de pagamento")) {
					listaRelatorioRede.append("\nPagamento: Outras opções de pagamento");
				}
				// Observations go to both outputs only with the setting on and non-empty text; the
				// printer copy has its accents removed.
				if (AppSettings.habilitarObservacoes) {
					if (c.getObservacoes() != null && !c.getObservacoes().isEmpty()) {
						listaRelatorioRede.append("\nObservações: ").append(c.getObservacoes());
						listaRelatorioRedeNfce.append("\nObservacoes: ").append(ReceiptPrinter.removeAccents(c.getObservacoes()));
					}
				}
			}
			// Product counting runs in both simplified and detailed modes and feeds
			// getCacheRelatorio, which the products-sold section lists later. It sits outside the
			// not-cancelled test, so a cancelled vehicle's products are counted too.
			if (AppState.dataLoaded && c.getProdutosSelecionados() != null && !c.getProdutosSelecionados().isEmpty()) {
				RelatorioActivity.contarItens(this.activity, c.getProdutosSelecionados(), RelatorioActivity.getCacheRelatorio(this.activity));
			}
			// The scheduled and discount tallies also ignore the cancellation rule. Discounts
			// count only while the discount feature is enabled, so a stored discount with the
			// feature off adds nothing to the summary.
			if (c.isAgendado()) {
				veiculosAgendados++;
			}
			if (AppSettings.habilitarDesconto && c.getDesconto() > 0) {
				quantidadeDescontos++;
				valorDesconto += c.getDesconto();
			}
			// Cancelled entries (zero stay and nothing received) are left out of the totals
			if (!c.getPermanencia().equals("00:00:00") || c.getPermanencia().equals("00:00:00") && c.getValorRecebido() != 0) {
				// Truth table: a stay of "00:00:00" with 0 received is skipped. A stay of
				// "00:00:00" with 15.00 received, an administrator close, is counted. Any other
				// stay is counted whatever was received. Product and service costs go into the
				// activity's totals before the payment split.
				RelatorioActivity.addTotalCustoProdutos(this.activity, c.getCustoEmProdutos());
				RelatorioActivity.addTotalServicos(this.activity, c.getCustoEmServicos());
				// The received amount goes into exactly one payment bucket chosen by the stored
				// name, with null counting as cash. A name matching none of the branches adds to
				// no bucket, yet the vehicle still counts in its size category and in totalCarros,
				// so the buckets can sum to less than the category revenue.
				if (c.getFormaPagamento() == null) {
					RelatorioActivity.addTotalDinheiro(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("Dinheiro") || c.getFormaPagamento().equals("Dinheiro")) {
					RelatorioActivity.addTotalDinheiro(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("Cartão") || c.getFormaPagamento().equals("Crédito")) {
					RelatorioActivity.addTotalCartao(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("Débito")) {
					RelatorioActivity.addTotalDebito(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("Em espécie + Crédito")) {
					RelatorioActivity.addTotalCreditoEspecie(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("Em espécie + Débito")) {
					RelatorioActivity.addTotalDebitoEspecie(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("Transferência")) {
					RelatorioActivity.addTotalTransferencia(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("PIX")) {
					RelatorioActivity.addTotalPix(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("Boleto")) {
					RelatorioActivity.addTotalBoleto(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("Cheque")) {
					RelatorioActivity.addTotalCheque(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("PicPay")) {
					RelatorioActivity.addTotalPicPay(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("Mercado Pago")) {
					RelatorioActivity.addTotalMercadoPago(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("Ticket Log")) {
					RelatorioActivity.addTotalTicketLog(this.activity, c.getValorRecebido());
				} else if (c.getFormaPagamento().equals("Outras opções de pagamento")) {
					RelatorioActivity.addTotalOutros(this.activity, c.getValorRecebido());
				}
				// Sizes are matched by exact text, case included, and "Intermediario" has no
				// accent. Any other label falls to default and joins no category, while a null
				// size makes the string switch throw NullPointerException.
				switch (c.getTamanho()) {
				case "Pequeno":
					quantidadeCarrosPequenos++;
					valorCarrosPequenos += c.getValorRecebido();
					break;
				case "Intermediario":
					quantidadeCarrosIntermediarios++;
					valorCarrosIntermediarios += c.getValorRecebido();
					break;
				case "Grande":
					quantidadeCarrosGrandes++;
					valorCarrosGrandes += c.getValorRecebido();
					break;
				case "SUV":
					quantidadeSuvs++;
					valorSuv += c.getValorRecebido();
					break;
				case "Moto":
					quantidadeMotos++;
					valorMotos += c.getValorRecebido();
					break;
				case "Pickup":
					quantidadePickup++;
					valorPickup += c.getValorRecebido();
					break;
				default:
					break;
				}
				// Counted after the switch, so a vehicle with an unknown size still raises the
				// vehicle total used by the average ticket.
				totalCarros++;
			}

			// One sheet row per vehicle, cancelled ones included. The row cursor moves down and
			// the column cursor resets, so the cells line up under the header written before the
			// loop.
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.limparColunaAtual(this.activity);

				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getPlaca());
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getNomeCliente());
				RelatorioActivity.proximaColuna(this.activity);
				// The access count is turned into text by concatenation. The sheet shows
				// getTotalAcessos, while the promotion test above uses getNumeroAcessos.
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "" + c.getTotalAcessos());
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getServicos());
				RelatorioActivity.proximaColuna(this.activity);
				if (AppState.dataLoaded) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getProdutosSelecionados());
					RelatorioActivity.proximaColuna(this.activity);
				}
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), dataEntrada);
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), hora);
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), dataSaida);
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), horaSaida);
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getPermanencia());
				RelatorioActivity.proximaColuna(this.activity);
				// CANCELADO cell: "SIM" for a cancelled entry, an administrator note for zero stay
				// with money received, blank otherwise. The column advance below happens in every
				// case, keeping later cells aligned.
				if (c.getPermanencia().equals("00:00:00") && c.getValorRecebido() == 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SIM");
				} else if (c.getPermanencia().equals("00:00:00") && c.getValorRecebido() != 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "Baixa por administrador");
				}
				RelatorioActivity.proximaColuna(this.activity);
				// The TOTAL column holds the received amount, not the charged one, formatted with
				// the report locale.
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getValorRecebido()));
				RelatorioActivity.proximaColuna(this.activity);
				// The discount cell is written whenever the stored discount is positive,
				// regardless of habilitarDesconto, unlike the text outputs.
				if (c.getDesconto() > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getDesconto()));
				}
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getCustoEmServicos()));
				RelatorioActivity.proximaColuna(this.activity);
				// Product cost is filled only for a vehicle with a non-zero stay and a non-zero
				// amount received. The column itself exists whenever dataLoaded is on, so the
				// advance happens outside the inner test.
				if (AppState.dataLoaded) {
					if (!c.getPermanencia().equals("00:00:00") && c.getValorRecebido() != 0) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", c.getCustoEmProdutos()));
					}
					RelatorioActivity.proximaColuna(this.activity);
				}
				// The payment name is written as stored, without the label mapping used in the
				// texts, and a null value is passed straight to addTextCell.
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getFormaPagamento());
				RelatorioActivity.proximaColuna(this.activity);
				if (AppSettings.habilitarObservacoes) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getObservacoes());
					RelatorioActivity.proximaColuna(this.activity);
				}
				// The scheduled flag becomes "SIM" or "NÃO". Both branches advance the column, so
				// the AGENDADO column is never skipped.
				if (c.isAgendado()) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SIM");
					RelatorioActivity.proximaColuna(this.activity);
				} else {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "NÃO");
					RelatorioActivity.proximaColuna(this.activity);
				}
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getFuncionarioEntrada());
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getFuncionarioSaida());
				RelatorioActivity.proximaColuna(this.activity);
				// The trailing cells repeat the header's nesting exactly, branch for branch.
				// Changing one tree without the other misaligns the columns from that point on.
				if (AppSettings.informarFuncionario) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getFuncionarioServico());
					RelatorioActivity.proximaColuna(this.activity);
					if (AppSettings.modeloCorVeiculo) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getModelo());
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getCor());
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getTamanho());
						RelatorioActivity.proximaColuna(this.activity);
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getInicioServico());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getFimServico());
							RelatorioActivity.proximaColuna(this.activity);
							if (AppState.paymentEnabled) {
								// The CONVÊNIO cell reads nomeFiltro, which is assigned only in
								// the detailed text branch. In simplified mode it therefore holds
								// whatever value that field had before this vehicle.
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getNomeFiltro(this.activity));
								RelatorioActivity.proximaColuna(this.activity);
							}
						} else {
							if (AppState.paymentEnabled) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getNomeFiltro(this.activity));
								RelatorioActivity.proximaColuna(this.activity);
							}
						}
					} else {
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getInicioServico());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getFimServico());
							RelatorioActivity.proximaColuna(this.activity);
							if (AppState.paymentEnabled) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getNomeFiltro(this.activity));
								RelatorioActivity.proximaColuna(this.activity);
							}
						}
					}
				} else {
					if (AppSettings.modeloCorVeiculo) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getModelo());
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getCor());
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getTamanho());
						RelatorioActivity.proximaColuna(this.activity);
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getInicioServico());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getFimServico());
							RelatorioActivity.proximaColuna(this.activity);
							if (AppState.paymentEnabled) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getNomeFiltro(this.activity));
								RelatorioActivity.proximaColuna(this.activity);
							}
						} else {
							if (AppState.paymentEnabled) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getNomeFiltro(this.activity));
								RelatorioActivity.proximaColuna(this.activity);
							}
						}
					} else {
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getInicioServico());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), c.getFimServico());
							RelatorioActivity.proximaColuna(this.activity);
							if (AppState.paymentEnabled) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), RelatorioActivity.getNomeFiltro(this.activity));
								RelatorioActivity.proximaColuna(this.activity);
							}
						}
					}
				}
			}
			// Commissions are gathered only with informarFuncionario on, and only for
			// non-cancelled vehicles that name a service employee. A null or empty name adds
			// nothing to the list.
			if (AppSettings.informarFuncionario) {
				if (!c.getPermanencia().equals("00:00:00") || c.getPermanencia().equals("00:00:00") && c.getValorRecebido() != 0) {
					if (c.getFuncionarioServico() != null && !c.getFuncionarioServico().equals("")) {
						// The lookup uses both the employee's name and id, and this code treats a
						// result of -1 as meaning the employee is not in getListaComissoes yet.
						int index = RelatorioActivity.buscarIndiceComissao(this.activity, c.getFuncionarioServico(), c.getIdFuncionarioServico());
						if (index == -1) {
							// A new employee entry starts at one service, and its commission type
							// and rate are set through their no-argument setters before the value
							// is stored and the entry is appended.
							CommissionEmployee f = new CommissionEmployee(c.getFuncionarioServico());
							f.setServiceCount(1);
							f.setCommissionType();
							f.setCommissionRate();
							// The commission base is service value minus discount, floored at
							// zero. 50.00 with a 10.00 discount gives 40.00, but 30.00 with a
							// 45.00 discount gives 0.00 rather than -15.00.
							double soma = c.getValorEmServicos() - c.getDesconto();
							if (soma < 0) {
								soma = 0;
							}
							f.setAccumulatedValue(soma);
							RelatorioActivity.getListaComissoes(this.activity).add(f);
						} else {
							// Existing employee: one more service, and the same floored base added
							// to the accumulated value; for example, 40.00 already accumulated
							// plus a 25.00 base gives 65.00.
							RelatorioActivity.getListaComissoes(this.activity).get(index).setServiceCount(RelatorioActivity.getListaComissoes(this.activity).get(index).getServiceCount() + 1);
							double aux = c.getValorEmServicos() - c.getDesconto();
							if (aux < 0) {
								aux = 0;
							}
							RelatorioActivity.getListaComissoes(this.activity).get(index).setAccumulatedValue(RelatorioActivity.getListaComissoes(this.activity).get(index).getAccumulatedValue() + aux);
						}
					}
				}
			}

			// Service counts use the same not-cancelled test. A counter goes up when its name
			// appears in the vehicle's service text and contemItem also accepts it, with the plain
			// contains acting as a quick pre-check. Each counter rises by at most one per vehicle.
			if (!c.getPermanencia().equals("00:00:00") || c.getPermanencia().equals("00:00:00") && c.getValorRecebido() != 0) {
				for (ServiceCounter s : RelatorioActivity.getNomesPosicoes(this.activity)) {
					if (c.getServicos().contains(s.getName()) && RelatorioActivity.contemItem(this.activity, s.getName(), c.getServicos())) {
						s.setQuantity(s.getQuantity() + 1);
					}
				}
			}
		}

		// Runs once, after every vehicle has been seen. calcularComissoes works on the accumulated
		// list, and its sum becomes valorPeriodo, which is printed as total commissions and
		// subtracted in the period result. With the setting off, valorPeriodo keeps the value it
		// already had.
		if (AppSettings.informarFuncionario) {
			RelatorioActivity.calcularComissoes(this.activity);
			RelatorioActivity.setValorPeriodo(this.activity, RelatorioActivity.somarComissoes(this.activity));
		}

		// The category header goes into both texts even when every category is empty, so the
		// section title always appears.
		listaRelatorioRede.append("\n\n=============================");
		listaRelatorioRedeNfce.append("\n\n===============================");
		listaRelatorioRede.append("\n=== Arrecadação por categoria ===\n");
		listaRelatorioRedeNfce.append("\n== Arrecadacao por categoria ==\n");

		// The "Por categoria" sheet is created only when at least one size has vehicles. The row
		// cursor restarts at 0 and the tab number moves on first, so the sheet becomes the next
		// tab.
		if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked() && (quantidadeCarrosIntermediarios > 0 || quantidadeCarrosPequenos > 0 || quantidadeCarrosGrandes > 0 || quantidadeSuvs > 0 || quantidadeMotos > 0 || quantidadePickup > 0)) {
			RelatorioActivity.setLinhaAtual(this.activity, 0);
			RelatorioActivity.proximoNumeroAba(this.activity);
			RelatorioActivity.getPlanilha(this.activity).createSheet("Por categoria", RelatorioActivity.getNumeroAba(this.activity));
		}

		// Each category block prints only when it has vehicles. The fixed order is motos, small,
		// intermediate, large, SUV, pickup.
		if (quantidadeMotos > 0) {
			listaRelatorioRede.append("\n>> Motos");
			listaRelatorioRede.append("\nQuantidade: ").append(quantidadeMotos);
			listaRelatorioRede.append("\nArrecadação: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorMotos));

			listaRelatorioRedeNfce.append("\n>> Motos");
			listaRelatorioRedeNfce.append("\nQuantidade: ").append(quantidadeMotos);
			listaRelatorioRedeNfce.append("\nArrecadacao: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorMotos));
			// A dashed separator is added only when the next category in the fixed order has
			// vehicles. With motos and large vehicles but no small ones, the motos block is
			// followed straight by the large block with no dashed line between them.
			if (quantidadeCarrosPequenos > 0) {
				listaRelatorioRede.append("\n-----------------------------");
				listaRelatorioRedeNfce.append("\n-----------------------------");
			}
			// Sheet block: a title in column 0, a row with the "Quantidade" and "Arrecadação"
			// labels, then the count through CounterCellWriter and the amount through CellWriter
			// with an "R$ " prefix, each row followed by a cursor move.
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Motos");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
				RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				CounterCellWriter.writeCount("", quantidadeMotos, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{valorMotos}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
				RelatorioActivity.proximoLinhaAtual(this.activity);
			}
		}

		if (quantidadeCarrosPequenos > 0) {
			listaRelatorioRede.append("\n>> Veículos pequenos");
			listaRelatorioRede.append("\nQuantidade: ").append(quantidadeCarrosPequenos);
			listaRelatorioRede.append("\nArrecadação: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorCarrosPequenos));

			listaRelatorioRedeNfce.append("\n>> Veiculos pequenos");
			listaRelatorioRedeNfce.append("\nQuantidade: ").append(quantidadeCarrosPequenos);
			listaRelatorioRedeNfce.append("\nArrecadacao: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorCarrosPequenos));
			if (quantidadeCarrosIntermediarios > 0) {
				listaRelatorioRede.append("\n-----------------------------");
				listaRelatorioRedeNfce.append("\n-----------------------------");
			}
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos pequenos");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
				RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				CounterCellWriter.writeCount("", quantidadeCarrosPequenos, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{valorCarrosPequenos}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
				RelatorioActivity.proximoLinhaAtual(this.activity);
			}
		}
		if (quantidadeCarrosIntermediarios > 0) {
			listaRelatorioRede.append("\n>> Veículos intermediários");
			listaRelatorioRede.append("\nQuantidade: ").append(quantidadeCarrosIntermediarios);
			listaRelatorioRede.append("\nArrecadação: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorCarrosIntermediarios));

			listaRelatorioRedeNfce.append("\n>> Veiculos intermediarios");
			listaRelatorioRedeNfce.append("\nQuantidade: ").append(quantidadeCarrosIntermediarios);
			listaRelatorioRedeNfce.append("\nArrecadacao: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorCarrosIntermediarios));
			if (quantidadeCarrosGrandes > 0) {
				listaRelatorioRede.append("\n-----------------------------");
				listaRelatorioRedeNfce.append("\n-----------------------------");
			}
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos intermediários");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
				RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				CounterCellWriter.writeCount("", quantidadeCarrosIntermediarios, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{valorCarrosIntermediarios}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
				RelatorioActivity.proximoLinhaAtual(this.activity);
			}
		}
		if (quantidadeCarrosGrandes > 0) {
			listaRelatorioRede.append("\n>> Veículos Grandes");
			listaRelatorioRede.append("\nQuantidade: ").append(quantidadeCarrosGrandes);
			listaRelatorioRede.append("\nArrecadação: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorCarrosGrandes));

			listaRelatorioRedeNfce.append("\n>> Veiculos Grandes");
			listaRelatorioRedeNfce.append("\nQuantidade: ").append(quantidadeCarrosGrandes);
			listaRelatorioRedeNfce.append("\nArrecadacao: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorCarrosGrandes));
			if (quantidadeSuvs > 0) {
				listaRelatorioRede.append("\n-----------------------------");
				listaRelatorioRedeNfce.append("\n-----------------------------");
			}
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				// The large, SUV and pickup blocks move the row cursor once more before their
				// title, leaving an empty row above it; the first three blocks do not.
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos grandes");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
				RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				CounterCellWriter.writeCount("", quantidadeCarrosGrandes, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{valorCarrosGrandes}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
				RelatorioActivity.proximoLinhaAtual(this.activity);
			}
		}
		if (quantidadeSuvs > 0) {
			listaRelatorioRede.append("\n>> Veículos SUV");
			listaRelatorioRede.append("\nQuantidade: ").append(quantidadeSuvs);
			listaRelatorioRede.append("\nArrecadação: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorSuv));

			listaRelatorioRedeNfce.append("\n>> Veiculos SUV");
			listaRelatorioRedeNfce.append("\nQuantidade: ").append(quantidadeSuvs);
			listaRelatorioRedeNfce.append("\nArrecadacao: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorSuv));
			if (quantidadePickup > 0) {
				listaRelatorioRede.append("\n-----------------------------");
				listaRelatorioRedeNfce.append("\n-----------------------------");
			}
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Veículos SUV");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
				RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				CounterCellWriter.writeCount("", quantidadeSuvs, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{valorSuv}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
				RelatorioActivity.proximoLinhaAtual(this.activity);
			}
		}
		if (quantidadePickup > 0) {
			listaRelatorioRede.append("\n>> Pickups");
			listaRelatorioRede.append("\nQuantidade: ").append(quantidadePickup);
			listaRelatorioRede.append("\nArrecadação: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorPickup));

			listaRelatorioRedeNfce.append("\n>> Pickups");
			listaRelatorioRedeNfce.append("\nQuantidade: ").append(quantidadePickup);
			listaRelatorioRedeNfce.append("\nArrecadacao: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorPickup));
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Pickups");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
				RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Arrecadação");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				CounterCellWriter.writeCount("", quantidadePickup, RelatorioActivity.getPlanilha(this.activity), 0, RelatorioActivity.getLinhaAtual(this.activity));
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{valorPickup}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
				RelatorioActivity.proximoLinhaAtual(this.activity);
			}
		}

		// The agreement summary reads the activity's listaOrdens as it stands after the loop. The
		// section and its sheet appear only with payments enabled and at least one entry.
		if (AppState.paymentEnabled && RelatorioActivity.getListaOrdens(this.activity) != null && RelatorioActivity.getListaOrdens(this.activity).size() > 0) {
			listaRelatorioRede.append("\n\n=============================");
			listaRelatorioRedeNfce.append("\n\n================================");
			listaRelatorioRede.append("\n========= Convênios ===========\n");
			listaRelatorioRedeNfce.append("\n========== Convenios ==========\n");
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				// New "Convênios" sheet: the cursor goes back to row 0, the tab number is bumped,
				// a title is written, a gap is left through ReportRows.skipRows with a count of 2,
				// then the three column headers follow.
				RelatorioActivity.setLinhaAtual(this.activity, 0);
				RelatorioActivity.proximoNumeroAba(this.activity);
				RelatorioActivity.getPlanilha(this.activity).createSheet("Convênios", RelatorioActivity.getNumeroAba(this.activity));
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Convênios");
				ReportRows.skipRows(this.activity, 2, this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "CONVÊNIO");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "QTD VEÍCULOS");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), "TOTAL (R$)");
			}
			// One block per agreement in list order, which is the order in which names were first
			// met in the loop. Each sheet row is preceded by a row advance, so the first lands
			// below the headers.
			for (AgreementReportData a : RelatorioActivity.getListaOrdens(this.activity)) {
				listaRelatorioRede.append("\n> ").append(a.getName()).append("\nQtd veículo(s): ").append(a.getQuantity()).append("\nTotal: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", a.getTotal()));

				listaRelatorioRedeNfce.append("\n > ").append(ReceiptPrinter.removeAccents(a.getName())).append("\nQtd veiculo(s): ").append(a.getQuantity()).append("\nTotal: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", a.getTotal()));
				if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), a.getName());
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + a.getQuantity());
					// The total goes through CellWriter with an empty prefix, since the column
					// header already says R$.
					CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{a.getTotal()}, new StringBuilder(""), RelatorioActivity.getPlanilha(this.activity), 2, RelatorioActivity.getLinhaAtual(this.activity));
				}
			}
		}

		// Employee section: header lines in both texts and, with the spreadsheet on, a
		// "Funcionários" sheet built the same way as the agreements sheet.
		if (AppSettings.informarFuncionario) {
			listaRelatorioRede.append("\n=============================");
			listaRelatorioRedeNfce.append("\n================================");
			listaRelatorioRede.append("\n========= Funcionários =========");
			listaRelatorioRedeNfce.append("\n======== Funcionarios ========");
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.setLinhaAtual(this.activity, 0);
				RelatorioActivity.proximoNumeroAba(this.activity);
				RelatorioActivity.getPlanilha(this.activity).createSheet("Funcionários", RelatorioActivity.getNumeroAba(this.activity));
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Funcionários");
				ReportRows.skipRows(this.activity, 2, this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "FUNCIONÁRIO");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "QUANTIDADE SERVIÇOS");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), "COMISSÃO");
			}
			// Lists every entry of getListaComissoes, with its service count and
			// getAmountToReceive. The loop runs after calcularComissoes has been called above.
			for (CommissionEmployee f : RelatorioActivity.getListaComissoes(this.activity)) {
				listaRelatorioRede.append("\n\n >> ").append(f.getName()).append("\n > Qtd serviço(s): ").append(f.getServiceCount()).append("\n > Comissão: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", f.getAmountToReceive()));
				listaRelatorioRedeNfce.append("\n\n >> ").append(ReceiptPrinter.removeAccents(f.getName())).append("\n > Qtd servico(s): ").append(f.getServiceCount()).append("\n > Comissao: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", f.getAmountToReceive()));
				if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), f.getName());
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + f.getServiceCount());
					// The commission cell is the double concatenated into text, so 12.5 appears as
					// "12.5" with a dot and no fixed decimals, unlike the locale-formatted amounts
					// elsewhere.
					RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "" + f.getAmountToReceive());
				}
			}
		}

		// The services section is always emitted, with its own "Serviços realizados" sheet when
		// the spreadsheet is on.
		listaRelatorioRede.append("\n\n==============================");
		listaRelatorioRede.append("\n=========== Serviços ===========\n");
		listaRelatorioRedeNfce.append("\n\n================================");
		listaRelatorioRedeNfce.append("\n=========== Servicos ===========\n");
		if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
			RelatorioActivity.setLinhaAtual(this.activity, 0);
			RelatorioActivity.proximoNumeroAba(this.activity);
			RelatorioActivity.getPlanilha(this.activity).createSheet("Serviços realizados", RelatorioActivity.getNumeroAba(this.activity));
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "SERVIÇO");
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "QUANTIDADE");
		}
		// Only counters used at least once are listed. The counts come from the loop above and are
		// zeroed at the very end of this method.
		for (ServiceCounter s : RelatorioActivity.getNomesPosicoes(this.activity)) {
			if (s.getQuantity() > 0) {
				listaRelatorioRede.append("\n>> ").append(s.getName()).append("\nQuantidade: ").append(s.getQuantity());

				listaRelatorioRedeNfce.append("\n>>").append(ReceiptPrinter.removeAccents(s.getName())).append("\nQuantidade: ").append(s.getQuantity());
				if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), s.getName());
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + s.getQuantity());
				}
			}
		}
		// The service cost total from getTotalServicos is shown only when positive. On the sheet
		// it goes onto the services sheet, below the last service row.
		if (RelatorioActivity.getTotalServicos(this.activity) > 0) {
			listaRelatorioRede.append("\n\n>> Custo serviços: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalServicos(this.activity)));
			listaRelatorioRedeNfce.append("\n\n>> Custo servicos: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalServicos(this.activity)));
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo em serviços R$");
				RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalServicos(this.activity)));
			}
		}
		// The yard block uses getIndiceSelecionado as the quantity and getTextoFiltro as the plate
		// list. This method reads both and never sets them.
		if (RelatorioActivity.getIndiceSelecionado(this.activity) > 0) {
			listaRelatorioRede.append("\n\n=============================").append("\n======= Veículos no pátio =======").append("\n - Quantidade: ").append(RelatorioActivity.getIndiceSelecionado(this.activity)).append("\n - Placa(s): ").append(RelatorioActivity.getTextoFiltro(this.activity)).append(".");

			listaRelatorioRedeNfce.append("\n\n================================").append("\n====== Veiculos no patio ======").append("\n - Quantidade: ").append(RelatorioActivity.getIndiceSelecionado(this.activity)).append("\n - Placa(s): ").append(RelatorioActivity.getTextoFiltro(this.activity)).append(".");
		}

		// The yard sheet needs both a non-empty getListaMovimentos and the spreadsheet switch. Its
		// header has no client, exit, cost or payment columns, and the data rows below match this
		// shorter layout.
		if (RelatorioActivity.getListaMovimentos(this.activity) != null && RelatorioActivity.getListaMovimentos(this.activity).size() > 0 && RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
			RelatorioActivity.setLinhaAtual(this.activity, 0);
			RelatorioActivity.limparColunaAtual(this.activity);
			RelatorioActivity.proximoNumeroAba(this.activity);
			RelatorioActivity.getPlanilha(this.activity).createSheet("Pátio", RelatorioActivity.getNumeroAba(this.activity));
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "CARROS");
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "NO PÁTIO");

			RelatorioActivity.proximoLinhaAtual(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "PLACA");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SERVIÇO(S)");
			RelatorioActivity.proximaColuna(this.activity);
			if (AppState.dataLoaded) {
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "PRODUTOS");
				RelatorioActivity.proximaColuna(this.activity);
			}
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "DATA ENTRADA");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "HORA ENTRADA");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "TOTAL");
			RelatorioActivity.proximaColuna(this.activity);
			if (AppSettings.habilitarObservacoes) {
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "OBSERVAÇÕES");
				RelatorioActivity.proximaColuna(this.activity);
			}
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "AGENDADO");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FUNC ENTRADA");
			RelatorioActivity.proximaColuna(this.activity);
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
				} else {
					if (AppSettings.inicioFimServico) {
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
						RelatorioActivity.proximaColuna(this.activity);
					}
				}
			} else {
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
				} else {
					if (AppSettings.inicioFimServico) {
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
						RelatorioActivity.proximaColuna(this.activity);
					}
				}
			}
			// Here CONVÊNIO depends only on paymentEnabled and comes after all the other optional
			// columns. The data row below ends with the same check.
			if (AppState.paymentEnabled) {
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CONVÊNIO");
				RelatorioActivity.proximaColuna(this.activity);
			}

			// Sum of open amounts for vehicles in the yard: service value plus product value for
			// each Car. For example, 40.00 and 12.00 give 52.00 for that row and add 52.00 to the
			// total.
			double total = 0;

			for (Car p : RelatorioActivity.getListaMovimentos(this.activity)) {
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.limparColunaAtual(this.activity);

				total = total + p.getValorEmServicos() + p.getValorEmProdutos();
				// Car provides its entry time directly, so it is formatted without the loose parse
				// used for CarDto records.
				String hora = DateUtils.formatDate("HH:mm:ss", p.getHoraEntrada());
				String dataEntrada = DateUtils.formatDate("dd/MM/yyyy", p.getHoraEntrada());

				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getPlaca());
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getServicos());
				RelatorioActivity.proximaColuna(this.activity);
				if (AppState.dataLoaded) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getProdutosSelecionados());
					RelatorioActivity.proximaColuna(this.activity);
				}
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), dataEntrada);
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), hora);
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", p.getValorEmProdutos() + p.getValorEmServicos()));
				RelatorioActivity.proximaColuna(this.activity);
				if (AppSettings.habilitarObservacoes) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getObservacoes());
					RelatorioActivity.proximaColuna(this.activity);
				}
				if (p.isAgendado()) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SIM");
					RelatorioActivity.proximaColuna(this.activity);
				} else {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "NÃO");
					RelatorioActivity.proximaColuna(this.activity);
				}
				RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFuncionarioEntrada());
				RelatorioActivity.proximaColuna(this.activity);
				if (AppSettings.informarFuncionario) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFuncionarioServico());
					RelatorioActivity.proximaColuna(this.activity);
					if (AppSettings.modeloCorVeiculo) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getModelo());
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getCor());
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getTamanho());
						RelatorioActivity.proximaColuna(this.activity);
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
							RelatorioActivity.proximaColuna(this.activity);
						}
					} else {
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
							RelatorioActivity.proximaColuna(this.activity);
						}
					}
				} else {
					if (AppSettings.modeloCorVeiculo) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getModelo());
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getCor());
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getTamanho());
						RelatorioActivity.proximaColuna(this.activity);
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
							RelatorioActivity.proximaColuna(this.activity);
						}
					} else {
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
							RelatorioActivity.proximaColuna(this.activity);
						}
					}
				}
				if (AppState.paymentEnabled) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getConvenio());
					RelatorioActivity.proximaColuna(this.activity);
				}
			}

			// Closing row: the label goes in the first column, and the total is placed at the row
			// that proximoLinhaAtual returns, so writing it also advances the row cursor.
			RelatorioActivity.proximoLinhaAtual(this.activity);
			RelatorioActivity.limparColunaAtual(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "Total a receber: R$ ");
			RelatorioActivity.proximaColuna(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.proximoLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", total));
		}

		// Open agreement section: a sheet listing getListaVendas grouped by agreement, plus totals
		// kept on the activity for the summary. The four resets run only when the list has
		// entries, so with an empty list the earlier valorExtra, counters and saldoFinal stay as
		// they were.
		if (RelatorioActivity.getListaVendas(this.activity) != null && RelatorioActivity.getListaVendas(this.activity).size() > 0) {
			RelatorioActivity.setValorExtra(this.activity, 0);
			RelatorioActivity.setContadorTotais(this.activity, 0);
			RelatorioActivity.resetContadorLinhasDetalhe(this.activity);
			RelatorioActivity.setSaldoFinal(this.activity, 0);
			// This sheet's header matches the daily one minus client, accesses, payment and
			// CONVÊNIO, and the rows below follow the same shorter sequence.
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.setLinhaAtual(this.activity, 0);
				RelatorioActivity.limparColunaAtual(this.activity);
				RelatorioActivity.proximoNumeroAba(this.activity);
				RelatorioActivity.getPlanilha(this.activity).createSheet("Convênios em aberto", RelatorioActivity.getNumeroAba(this.activity));
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "CONVÊNIOS");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "COM");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), "PAGAMENTO");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(3, RelatorioActivity.getLinhaAtual(this.activity), "EM ABERTO");

				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "PLACA");
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SERVIÇO(S)");
				RelatorioActivity.proximaColuna(this.activity);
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
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CUSTO SERVIÇOS");
				RelatorioActivity.proximaColuna(this.activity);
				if (AppState.dataLoaded) {
					RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CUSTO PRODUTOS");
					RelatorioActivity.proximaColuna(this.activity);
				}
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
					} else {
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
							RelatorioActivity.proximaColuna(this.activity);
						}
					}
				} else {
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
					} else {
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
							RelatorioActivity.proximaColuna(this.activity);
						}
					}
				}
			}

			// total is the running sum for the current agreement group. nomeConvenio remembers
			// which group is being written and stays empty until the first vehicle.
			double total = 0;
			String nomeConvenio = "";

			// Grouping relies on list order: vehicles of one agreement have to be adjacent, or the
			// same name opens a second group with its own subtotal.
			for (CarDto p : RelatorioActivity.getListaVendas(this.activity)) {
				if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.limparColunaAtual(this.activity);
					// Each agreement gets its own subtotal line before the next one starts
					if (nomeConvenio.isEmpty()) {
						// First vehicle: its agreement name becomes a title row, and the row for
						// that title is whatever proximoLinhaAtual returns, which also moves the
						// cursor.
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.proximoLinhaAtual(this.activity), p.getConvenio());
						nomeConvenio = p.getConvenio();
					} else if (!nomeConvenio.equals(p.getConvenio())) {
						// The name changed: the previous group is closed with its subtotal before
						// total is touched, then the new group gets a title and total resets to 0.
						// For example, A 10.00, A 20.00, B 5.00 gives title A, two rows, a 30.00
						// subtotal, title B, one row, then the final 5.00 subtotal after the loop.
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "Total: R$ ");
						RelatorioActivity.proximaColuna(this.activity);
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.proximoLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", total));

						RelatorioActivity.proximoLinhaAtual(this.activity);
						RelatorioActivity.limparColunaAtual(this.activity);
						nomeConvenio = p.getConvenio();
						RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.proximoLinhaAtual(this.activity), p.getConvenio());
						total = 0;
					}
				}
				// Amounts are net of discount. A 60.00 charge with a 10.00 discount adds 50.00 to
				// the group total and to valorExtra, and the vehicle is counted. This runs with
				// the spreadsheet off too, though the group total is then never written.
				total = p.getValorTotal() + total - p.getDesconto();
				RelatorioActivity.setValorExtra(this.activity, p.getValorTotal() + RelatorioActivity.getValorExtra(this.activity) - p.getDesconto());
				RelatorioActivity.incrementContadorTotais(this.activity);
				// The exit date is changed from slashes to dashes, dd/MM/yyyy becoming dd-MM-yyyy,
				// so it can equal the date button's label. Only exits on the picked day add to
				// contadorLinhasDetalhe and saldoFinal.
				String dataSaida = p.getDataSaida().substring(0, 10).replace("/", "-");

				if (dataSaida.equals(RelatorioActivity.getBtDataDiario(this.activity).getText().toString())) {
					RelatorioActivity.incrementContadorLinhasDetalhe(this.activity);
					RelatorioActivity.setSaldoFinal(this.activity, p.getValorTotal() + RelatorioActivity.getSaldoFinal(this.activity) - p.getDesconto());
				}
				// For display, dataSaida is cut again here without the dash replacement, and the
				// exit time comes from index 13 as in the main loop.
				if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
					Date data = DateUtils.parseDateLoose(p.getDataEntrada());
					String hora = DateUtils.formatDate("HH:mm:ss", data);
					String dataEntrada = DateUtils.formatDate("dd/MM/yyyy", data);
					String horaSaida = p.getDataSaida().substring(13);
					dataSaida = p.getDataSaida().substring(0, 10);

					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getPlaca());
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getServicos());
					RelatorioActivity.proximaColuna(this.activity);
					if (AppState.dataLoaded) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getProdutosSelecionados());
						RelatorioActivity.proximaColuna(this.activity);
					}
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), dataEntrada);
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), hora);
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), dataSaida);
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), horaSaida);
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getPermanencia());
					RelatorioActivity.proximaColuna(this.activity);
					if (p.getPermanencia().equals("00:00:00") && p.getValorRecebido() == 0) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SIM");
					} else if (p.getPermanencia().equals("00:00:00") && p.getValorRecebido() != 0) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "Baixa por administrador");
					}
					RelatorioActivity.proximaColuna(this.activity);
					// TOTAL shows the charge minus the discount, the same net amount that was
					// added to the group total above.
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", p.getValorTotal() - p.getDesconto()));
					RelatorioActivity.proximaColuna(this.activity);
					if (p.getDesconto() > 0) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", p.getDesconto()));
					}
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", p.getCustoEmServicos()));
					RelatorioActivity.proximaColuna(this.activity);
					if (AppState.dataLoaded) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", p.getCustoEmProdutos()));
						RelatorioActivity.proximaColuna(this.activity);
					}
					if (AppSettings.habilitarObservacoes) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getObservacoes());
						RelatorioActivity.proximaColuna(this.activity);
					}
					if (p.isAgendado()) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SIM");
						RelatorioActivity.proximaColuna(this.activity);
					} else {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "NÃO");
						RelatorioActivity.proximaColuna(this.activity);
					}
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFuncionarioEntrada());
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFuncionarioSaida());
					RelatorioActivity.proximaColuna(this.activity);
					if (AppSettings.informarFuncionario) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFuncionarioServico());
						RelatorioActivity.proximaColuna(this.activity);
						if (AppSettings.modeloCorVeiculo) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getModelo());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getCor());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getTamanho());
							RelatorioActivity.proximaColuna(this.activity);
							if (AppSettings.inicioFimServico) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
								RelatorioActivity.proximaColuna(this.activity);
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
								RelatorioActivity.proximaColuna(this.activity);
							}
						} else {
							if (AppSettings.inicioFimServico) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
								RelatorioActivity.proximaColuna(this.activity);
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
								RelatorioActivity.proximaColuna(this.activity);
							}
						}
					} else {
						if (AppSettings.modeloCorVeiculo) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getModelo());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getCor());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getTamanho());
							RelatorioActivity.proximaColuna(this.activity);
							if (AppSettings.inicioFimServico) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
								RelatorioActivity.proximaColuna(this.activity);
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
								RelatorioActivity.proximaColuna(this.activity);
							}
						} else {
							if (AppSettings.inicioFimServico) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
								RelatorioActivity.proximaColuna(this.activity);
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
								RelatorioActivity.proximaColuna(this.activity);
							}
						}
					}
				}
			}

			// After the loop the last group still needs its subtotal. "Total a receber" then shows
			// valorExtra, the net sum over all agreements in the list.
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.limparColunaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "Total: R$ ");
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.proximoLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", total));

				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.limparColunaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "Total a receber: R$ ");
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.proximoLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getValorExtra(this.activity)));
			}
		}
		// The deferred-payment section needs both a non-empty getListaConvenio and
		// habilitarPagamentoPosterior. It uses the activity's somaPermanencia, contadorDespesas,
		// contadorVendas and somaVendasProdutos fields as its accumulators and resets them first.
		if (RelatorioActivity.getListaConvenio(this.activity) != null && RelatorioActivity.getListaConvenio(this.activity).size() > 0 && AppSettings.habilitarPagamentoPosterior) {
			RelatorioActivity.setSomaPermanencia(this.activity, 0);
			RelatorioActivity.resetContadorDespesas(this.activity);
			RelatorioActivity.resetContadorVendas(this.activity);
			RelatorioActivity.setSomaVendasProdutos(this.activity, 0);
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.setLinhaAtual(this.activity, 0);
				RelatorioActivity.limparColunaAtual(this.activity);
				RelatorioActivity.proximoNumeroAba(this.activity);
				RelatorioActivity.getPlanilha(this.activity).createSheet("Pagamentos em aberto", RelatorioActivity.getNumeroAba(this.activity));
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "CLIENTES");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "COM");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), "PAGAMENTO");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(3, RelatorioActivity.getLinhaAtual(this.activity), "EM ABERTO");

				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "PLACA");
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SERVIÇO(S)");
				RelatorioActivity.proximaColuna(this.activity);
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
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "TOTAL");
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "DESCONTO");
				RelatorioActivity.proximaColuna(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CUSTO SERVIÇOS");
				RelatorioActivity.proximaColuna(this.activity);
				if (AppState.dataLoaded) {
					RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "CUSTO PRODUTOS");
					RelatorioActivity.proximaColuna(this.activity);
				}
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
					} else {
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
							RelatorioActivity.proximaColuna(this.activity);
						}
					}
				} else {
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
					} else {
						if (AppSettings.inicioFimServico) {
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "INÍCIO SERVIÇO");
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "FIM SERVIÇO");
							RelatorioActivity.proximaColuna(this.activity);
						}
					}
				}
			}

			for (CarDto p : RelatorioActivity.getListaConvenio(this.activity)) {
				// Every vehicle adds its net amount, charge minus discount, to somaPermanencia and
				// adds one to contadorDespesas. Those with an exit on the picked day also add to
				// contadorVendas and somaVendasProdutos, which the summaries print as exits with
				// open payment.
				RelatorioActivity.setSomaPermanencia(this.activity, p.getValorTotal() + RelatorioActivity.getSomaPermanencia(this.activity) - p.getDesconto());
				RelatorioActivity.incrementContadorDespesas(this.activity);
				// The row and column cursors move for each vehicle whether or not the spreadsheet
				// is on.
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.limparColunaAtual(this.activity);
				String dataSaida = p.getDataSaida().substring(0, 10).replace("/", "-");
				if (dataSaida.equals(RelatorioActivity.getBtDataDiario(this.activity).getText().toString())) {
					RelatorioActivity.incrementContadorVendas(this.activity);
					RelatorioActivity.setSomaVendasProdutos(this.activity, p.getValorTotal() + RelatorioActivity.getSomaVendasProdutos(this.activity) - p.getDesconto());
				}
				if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
					Date data = DateUtils.parseDateLoose(p.getDataEntrada());
					String hora = DateUtils.formatDate("HH:mm:ss", data);
					String dataEntrada = DateUtils.formatDate("dd/MM/yyyy", data);
					String horaSaida = p.getDataSaida().substring(13);
					dataSaida = p.getDataSaida().substring(0, 10);

					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getPlaca());
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getServicos());
					RelatorioActivity.proximaColuna(this.activity);
					if (AppState.dataLoaded) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getProdutosSelecionados());
						RelatorioActivity.proximaColuna(this.activity);
					}
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), dataEntrada);
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), hora);
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), dataSaida);
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), horaSaida);
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getPermanencia());
					RelatorioActivity.proximaColuna(this.activity);
					// This is the same net amount as the running sum, so the sheet's final "Total"
					// equals the sum of this column.
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", p.getValorTotal() - p.getDesconto()));
					RelatorioActivity.proximaColuna(this.activity);
					if (p.getDesconto() > 0) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", p.getDesconto()));
					}
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", p.getCustoEmServicos()));
					RelatorioActivity.proximaColuna(this.activity);
					if (AppState.dataLoaded) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", p.getCustoEmProdutos()));
						RelatorioActivity.proximaColuna(this.activity);
					}
					if (AppSettings.habilitarObservacoes) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getObservacoes());
						RelatorioActivity.proximaColuna(this.activity);
					}
					if (p.isAgendado()) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "SIM");
						RelatorioActivity.proximaColuna(this.activity);
					} else {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "NÃO");
						RelatorioActivity.proximaColuna(this.activity);
					}
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFuncionarioEntrada());
					RelatorioActivity.proximaColuna(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFuncionarioSaida());
					RelatorioActivity.proximaColuna(this.activity);
					if (AppSettings.informarFuncionario) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFuncionarioServico());
						RelatorioActivity.proximaColuna(this.activity);
						if (AppSettings.modeloCorVeiculo) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getModelo());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getCor());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getTamanho());
							RelatorioActivity.proximaColuna(this.activity);
							if (AppSettings.inicioFimServico) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
								RelatorioActivity.proximaColuna(this.activity);
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
								RelatorioActivity.proximaColuna(this.activity);
							}
						} else {
							if (AppSettings.inicioFimServico) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
								RelatorioActivity.proximaColuna(this.activity);
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
								RelatorioActivity.proximaColuna(this.activity);
							}
						}
					} else {
						if (AppSettings.modeloCorVeiculo) {
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getModelo());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getCor());
							RelatorioActivity.proximaColuna(this.activity);
							RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getTamanho());
							RelatorioActivity.proximaColuna(this.activity);
							if (AppSettings.inicioFimServico) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
								RelatorioActivity.proximaColuna(this.activity);
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
								RelatorioActivity.proximaColuna(this.activity);
							}
						} else {
							if (AppSettings.inicioFimServico) {
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getInicioServico());
								RelatorioActivity.proximaColuna(this.activity);
								RelatorioActivity.getPlanilha(this.activity).addTextCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), p.getFimServico());
								RelatorioActivity.proximaColuna(this.activity);
							}
						}
					}
				}
			}

			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.limparColunaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.getLinhaAtual(this.activity), "Total: R$ ");
				RelatorioActivity.proximaColuna(this.activity);
				// The final total uses incrementLinhaAtual's return value as its row, and the
				// cursor is advanced once more after it.
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(RelatorioActivity.getColunaAtual(this.activity), RelatorioActivity.incrementLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getSomaPermanencia(this.activity)));

				RelatorioActivity.proximoLinhaAtual(this.activity);
			}
		}

		// Declared outside the sales block, so it stays 0 when there are no direct sales. Both the
		// period result and the average ticket subtract it.
		double vendaAuxiliar = 0.0;
		// Direct sales from getListaControleOperacoes are kept apart from vehicle sales, as the
		// note in both texts says. vendaAuxiliar sums the received amounts and vendaAuxiliar2 the
		// discounts.
		if (RelatorioActivity.getListaControleOperacoes(this.activity).size() > 0) {
			double vendaAuxiliar2 = 0.0;
			listaRelatorioRede.append("\n\n=============================");
			listaRelatorioRedeNfce.append("\n\n================================");
			listaRelatorioRede.append("\n======== Vendas diretas =======\n");
			listaRelatorioRede.append("Não considera as vendas aos veículos em serviço\n");
			listaRelatorioRedeNfce.append("\n========= Vendas diretas ========\n");
			listaRelatorioRedeNfce.append("Nao considera as vendas aos veiculos em servico\n");
			// The sheet gets a title, a gap of two rows and four column headers: products,
			// discount, payment and amount received.
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked() && RelatorioActivity.getListaControleOperacoes(this.activity).size() > 0) {
				RelatorioActivity.setLinhaAtual(this.activity, 0);
				RelatorioActivity.proximoNumeroAba(this.activity);
				RelatorioActivity.getPlanilha(this.activity).createSheet("Vendas diretas", RelatorioActivity.getNumeroAba(this.activity));
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Vendas diretas");
				ReportRows.skipRows(this.activity, 2, this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "PRODUTOS");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "DESCONTO");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(2, RelatorioActivity.getLinhaAtual(this.activity), "FORMA PGTO");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(3, RelatorioActivity.getLinhaAtual(this.activity), "VALOR RECEBIDO");
			}
			// For each sale: the products and amount received, a discount line only when the
			// discount is positive, then the payment label, then a dashed separator.
			for (Sale s : RelatorioActivity.getListaControleOperacoes(this.activity)) {
				listaRelatorioRede.append("\n> ").append(s.getProdutos()).append("\nTotal recebido: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", s.getValorRecebido()));

				listaRelatorioRedeNfce.append("\n > ").append(ReceiptPrinter.removeAccents(s.getProdutos())).append("\nTotal recebido: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", s.getValorRecebido()));
				if (s.getValorDesconto() > 0) {
					listaRelatorioRede.append("\nDesconto: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", s.getValorDesconto()));
					listaRelatorioRedeNfce.append("\nDesconto: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", s.getValorDesconto()));
				}
				// Same payment mapping as the vehicle text, with null as cash. A name outside the
				// list prints no line in either text and leaves the sheet's payment cell empty.
				if (s.getFormaPagamento() == null) {
					listaRelatorioRede.append("\nPagamento: Em espécie");
					listaRelatorioRedeNfce.append("\nPagamento: Em especie");
				} else if (s.getFormaPagamento().equals("Dinheiro") || s.getFormaPagamento().equals("Dinheiro")) {
					listaRelatorioRede.append("\nPagamento: Em espécie");
					listaRelatorioRedeNfce.append("\nPagamento: Em especie");
				} else if (s.getFormaPagamento().equals("Cartão") || s.getFormaPagamento().equals("Crédito")) {
					listaRelatorioRede.append("\nPagamento: Cartão de crédito");
					listaRelatorioRedeNfce.append("\nPagamento: Cartao de credito");
				} else if (s.getFormaPagamento().equals("Débito")) {
					listaRelatorioRede.append("\nPagamento: Débito");
					listaRelatorioRedeNfce.append("\nPagamento: Debito");
				} else if (s.getFormaPagamento().equals("PIX")) {
					listaRelatorioRede.append("\nPagamento: PIX");
					listaRelatorioRedeNfce.append("\nPagamento: PIX");
				} else if (s.getFormaPagamento().equals("Em espécie + Crédito")) {
					listaRelatorioRede.append("\nPagamento: Em espécie + Crédito");
					listaRelatorioRedeNfce.append("\nPagamento: Em especie + Credito");
				} else if (s.getFormaPagamento().equals("Em espécie + Débito")) {
					listaRelatorioRede.append("\nPagamento: Em espécie + Débito");
					listaRelatorioRedeNfce.append("\nPagamento: Em especie + Debito");
				} else if (s.getFormaPagamento().equals("Transferência")) {
					listaRelatorioRede.append("\nPagamento: Transferência");
					listaRelatorioRedeNfce.append("\nPagamento: Transferencia");
				} else if (s.getFormaPagamento().equals("Cheque")) {
					listaRelatorioRede.append("\nPagamento: Cheque");
					listaRelatorioRedeNfce.append("\nPagamento: Cheque");
				} else if (s.getFormaPagamento().equals("PicPay")) {
					listaRelatorioRede.append("\nPagamento: PicPay");
					listaRelatorioRedeNfce.append("\nPagamento: PicPay");
				} else if (s.getFormaPagamento().equals("Mercado Pago")) {
					listaRelatorioRede.append("\nPagamento: Mercado Pago");
					listaRelatorioRedeNfce.append("\nPagamento: Mercado Pago");
				} else if (s.getFormaPagamento().equals("Outras opções de pagamento")) {
					listaRelatorioRede.append("\nPagamento: Outras opções de pagamento");
					listaRelatorioRedeNfce.append("\nPagamento: Outras opcoes de pagamento");
				}
				if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
					RelatorioActivity.proximoLinhaAtual(this.activity);

					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), s.getProdutos());
					// The discount cell is always written as "R$ " plus the formatted value, so a
					// sale without a discount shows 0.00 rather than a blank.
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "R$ " + String.format(RelatorioActivity.getLocale(this.activity), "%.2f", s.getValorDesconto()));
					if (s.getFormaPagamento() == null) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie");
					} else if (s.getFormaPagamento().equals("Dinheiro") || s.getFormaPagamento().equals("Dinheiro")) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie");
					} else if (s.getFormaPagamento().equals("Cartão") || s.getFormaPagamento().equals("Crédito")) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "Cartão de crédito");
					} else if (s.getFormaPagamento().equals("Débito")) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "Débito");
					} else if (s.getFormaPagamento().equals("Em espécie + Crédito")) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie + Crédito");
					} else if (s.getFormaPagamento().equals("Em espécie + Débito")) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie + Débito");
					} else if (s.getFormaPagamento().equals("Transferência")) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "Transferência");
					} else if (s.getFormaPagamento().equals("Cheque")) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "Cheque");
					} else if (s.getFormaPagamento().equals("PicPay")) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "PicPay");
					} else if (s.getFormaPagamento().equals("Mercado Pago")) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "Mercado Pago");
					} else if (s.getFormaPagamento().equals("Outras opções de pagamento")) {
						RelatorioActivity.getPlanilha(this.activity).addTextCell(2, RelatorioActivity.getLinhaAtual(this.activity), "Outras opções de pagamento");
					}
					CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{s.getValorRecebido()}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 3, RelatorioActivity.getLinhaAtual(this.activity));
				}
				listaRelatorioRede.append("\n---------------------------------------");
				listaRelatorioRedeNfce.append("\n---------------------------------------");
				// The sums are updated after each sale's lines. With sales of 30.00 and 20.00 and
				// a single 5.00 discount, vendaAuxiliar ends at 50.00 and vendaAuxiliar2 at 5.00.
				vendaAuxiliar = vendaAuxiliar + s.getValorRecebido();
				vendaAuxiliar2 = vendaAuxiliar2 + s.getValorDesconto();
			}

			// Profit line: sales received minus sale discounts minus getTotalCustoServicos, for
			// example 50.00 − 5.00 − 12.00 = 33.00. The printer text and the sheet below show the
			// same four values.
			listaRelatorioRede.append("\n >> Total em vendas: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", vendaAuxiliar)).append("\n >> Tot desconto vendas: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", vendaAuxiliar2)).append("\n >> Tot custo produtos: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity))).append("\n >> Lucro: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", (vendaAuxiliar - vendaAuxiliar2) - RelatorioActivity.getTotalCustoServicos(this.activity)));

			listaRelatorioRedeNfce.append("\n >> Total em vendas: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", vendaAuxiliar)).append("\n >> Tot desconto vendas: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", vendaAuxiliar2)).append("\n >> Tot custo produtos: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoServicos(this.activity))).append("\n >> Lucro: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", (vendaAuxiliar - vendaAuxiliar2) - RelatorioActivity.getTotalCustoServicos(this.activity)));

			// The sheet totals go under the sales rows on the same sheet after a gap of two rows,
			// each label in column 0 and its value in column 1.
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				ReportRows.skipRows(this.activity, 2, this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "TOTAL EM VENDAS (R$)");
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{vendaAuxiliar}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "TOTAL DE DESCONTO EM VENDAS (R$)");
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{vendaAuxiliar2}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "TOTAL DE CUSTO COM PRODUTOS (R$)");
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{RelatorioActivity.getTotalCustoServicos(this.activity)}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "LUCRO (R$)");
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{vendaAuxiliar - vendaAuxiliar2 - RelatorioActivity.getTotalCustoServicos(this.activity)}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
			}
		}

		// The products section lists getCacheRelatorio, filled by contarItens during the loop from
		// each vehicle's product text.
		if (RelatorioActivity.getCacheRelatorio(this.activity).size() > 0) {
			listaRelatorioRede.append("\n\n=============================");
			listaRelatorioRedeNfce.append("\n\n==================================");
			listaRelatorioRede.append("\n=== Total de produtos vendidos ===\n");
			listaRelatorioRedeNfce.append("\n=== Total de produtos vendidos ===\n");
			// No new sheet here: the rows go to whichever sheet was created last, such as "Vendas
			// diretas" or "Serviços realizados", after a gap of two rows.
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				ReportRows.skipRows(this.activity, 2, this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Relação: Produtos vendidos x Quantidade");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Produto");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade");
			}
			for (ProductCounter f : RelatorioActivity.getCacheRelatorio(this.activity)) {
				listaRelatorioRede.append("\n>> ").append(f.getName()).append("\nQuantidade: ").append(f.getQuantity());
				listaRelatorioRedeNfce.append("\n>> ").append(ReceiptPrinter.removeAccents(f.getName())).append("\nQuantidade: ").append(f.getQuantity());
				if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), f.getName());
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + f.getQuantity());
				}
			}
			listaRelatorioRede.append("\n\n>> ");
			// The cost line adds getTotalCustoProdutos and getTotalCustoServicos, the same sum
			// that the summaries print as "Custo produtos".
			listaRelatorioRede.append("\nCusto produtos: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));

			listaRelatorioRedeNfce.append("\n\n>> ").append("\nCusto produtos: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));

			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				ReportRows.skipRows(this.activity, 2, this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo produtos");
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
			}
		}

		// Declared outside the block, so an empty expense list leaves it at 0 for the period
		// result and for the summary's "Despesas" line, which is printed regardless.
		double totalDespesas = 0;
		if (RelatorioActivity.getListaRegistros(this.activity).size() > 0) {
			listaRelatorioRede.append("\n\n=============================");
			listaRelatorioRedeNfce.append("\n\n==================================");
			listaRelatorioRede.append("\n========== Despesas ==========");
			listaRelatorioRedeNfce.append("\n================ Despesas ================");
			// The expenses section gets its own "Despesas" sheet, laid out like the other list
			// sheets with a title, a gap and two headers.
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked() && RelatorioActivity.getListaRegistros(this.activity).size() > 0) {
				RelatorioActivity.setLinhaAtual(this.activity, 0);
				RelatorioActivity.proximoNumeroAba(this.activity);
				RelatorioActivity.getPlanilha(this.activity).createSheet("Despesas", RelatorioActivity.getNumeroAba(this.activity));
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Despesas");
				ReportRows.skipRows(this.activity, 2, this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "DESCRIÇÃO");
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(1, RelatorioActivity.getLinhaAtual(this.activity), "VALOR");
			}
			// Each expense adds its value to totalDespesas after its lines are written. On the
			// sheet it gets the description and the value with an "R$ " prefix.
			for (Expense e : RelatorioActivity.getListaRegistros(this.activity)) {
				listaRelatorioRede.append("\n > ").append(e.getDescricao()).append("\n > R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", e.getValor()));
				listaRelatorioRedeNfce.append("\n > ").append(ReceiptPrinter.removeAccents(e.getDescricao())).append("\n > RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", e.getValor()));
				if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), e.getDescricao());
					CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{e.getValor()}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
				}
				listaRelatorioRede.append("\n---------------------------------------");
				listaRelatorioRedeNfce.append("\n---------------------------------------");
				totalDespesas += e.getValor();
			}
			// The total line follows the last expense in both texts and on the sheet, using the
			// same formatted sum.
			listaRelatorioRede.append("\n >> Total despesas: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", totalDespesas));

			listaRelatorioRedeNfce.append("\n >> Total despesas: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", totalDespesas));
			if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
				RelatorioActivity.proximoLinhaAtual(this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "TOTAL DESPESAS (R$)");
				CellWriter.writeFormatted(RelatorioActivity.getLocale(this.activity), "%.2f", new Object[]{totalDespesas}, new StringBuilder("R$ "), RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
			}
		}

		// Period result: category revenues plus direct sales, minus expenses, commissions, product
		// cost, getTotalCustoServicos and service cost. For example 300.00 + 50.00 − 40.00 − 30.00
		// − 20.00 − 10.00 − 25.00 = 225.00, printed below as "Lucro". Open agreements and deferred
		// payments do not enter it.
		RelatorioActivity.setTotalPeriodo(this.activity, valorMotos + valorCarrosPequenos + valorCarrosIntermediarios + valorCarrosGrandes + valorSuv + valorPickup + vendaAuxiliar - totalDespesas - RelatorioActivity.getValorPeriodo(this.activity) - RelatorioActivity.getTotalCustoProdutos(this.activity) - RelatorioActivity.getTotalCustoServicos(this.activity) - RelatorioActivity.getTotalServicos(this.activity));

		// On-screen summary. The lines for scheduled vehicles, discounts and commissions appear
		// only when their values are positive, each followed by its own separator.
		listaRelatorioRede.append("\n\n=============================");
		listaRelatorioRede.append("\n========== RESUMO ===========");
		if (veiculosAgendados > 0) {
			listaRelatorioRede.append("\nQtd veículos agendados: ").append(veiculosAgendados);
			listaRelatorioRede.append("\n=============================");
		}
		if (quantidadeDescontos > 0) {
			listaRelatorioRede.append("\nQuantidade descontos: ").append(quantidadeDescontos);
			listaRelatorioRede.append("\nTotal em descontos: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorDesconto)).append("\n=============================");
		}
		if (AppSettings.informarFuncionario) {
			if (RelatorioActivity.getValorPeriodo(this.activity) > 0) {
				listaRelatorioRede.append("\nTotal em comissões: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getValorPeriodo(this.activity))).append("\n=============================");
			}
		}
		// Cash, debit, credit and instant-transfer totals are always printed, even at 0.00. The
		// other payment totals appear only with the feature enabled and a positive total.
		listaRelatorioRede.append("\nEm espécie: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDinheiro(this.activity))).append("\nCartão de débito: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebito(this.activity))).append("\nCartão de crédito: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCartao(this.activity))).append("\nPIX: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPix(this.activity)));
		if (AppSettings.habilitarOutrasFormasPagamento) {
			if (RelatorioActivity.getTotalCreditoEspecie(this.activity) > 0) {
				listaRelatorioRede.append("\nEm espécie + Crédito: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCreditoEspecie(this.activity)));
			}
			if (RelatorioActivity.getTotalDebitoEspecie(this.activity) > 0) {
				listaRelatorioRede.append("\nEm espécie + Débito: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebitoEspecie(this.activity)));
			}
			if (RelatorioActivity.getTotalTransferencia(this.activity) > 0) {
				listaRelatorioRede.append("\nTransferência: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalTransferencia(this.activity)));
			}
			if (RelatorioActivity.getTotalBoleto(this.activity) > 0) {
				listaRelatorioRede.append("\nBoleto: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalBoleto(this.activity)));
			}
			if (RelatorioActivity.getTotalCheque(this.activity) > 0) {
				listaRelatorioRede.append("\nCheque: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCheque(this.activity)));
			}
			if (RelatorioActivity.getTotalPicPay(this.activity) > 0) {
				listaRelatorioRede.append("\nPicPay: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPicPay(this.activity)));
			}
			if (RelatorioActivity.getTotalMercadoPago(this.activity) > 0) {
				listaRelatorioRede.append("\nMercado Pago: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalMercadoPago(this.activity)));
			}
			if (RelatorioActivity.getTotalTicketLog(this.activity) > 0) {
				listaRelatorioRede.append("\nTicket Log: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalTicketLog(this.activity)));
			}
			if (RelatorioActivity.getTotalOutros(this.activity) > 0) {
				listaRelatorioRede.append("\nOutras opções pgmto: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalOutros(this.activity)));
			}
		}
		// The expenses line is always present. Service cost appears only when positive, and
		// product cost whenever the products feature is loaded.
		listaRelatorioRede.append("\nDespesas: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", totalDespesas));
		if (RelatorioActivity.getTotalServicos(this.activity) > 0) {
			listaRelatorioRede.append("\nCusto serviços: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalServicos(this.activity)));
		}
		if (AppState.dataLoaded) {
			listaRelatorioRede.append("\nCusto produtos: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));
		}
		// "Total" adds the three costs back onto the period result, leaving revenue minus expenses
		// and commissions. With the figures above, 225.00 + 20.00 + 10.00 + 25.00 = 280.00, while
		// "Lucro" stays at 225.00.
		listaRelatorioRede.append("\nTotal: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity) + RelatorioActivity.getTotalServicos(this.activity))).append("\nLucro: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity)));

		listaRelatorioRede.append("\n=============================");
		// The average divides non-direct-sale profit, with product cost and getTotalReceber added
		// back, by the counted vehicles. With totalCarros at 0, it is 0.00.
		listaRelatorioRede.append("\nTicket médio serviços: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", totalCarros == 0 ? 0.0 : ((RelatorioActivity.getTotalPeriodo(this.activity) - vendaAuxiliar) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalServicos(this.activity)) / (double) totalCarros));
		// The vehicle count is totalCarros, so cancelled entries are not included, while unknown
		// sizes are.
		listaRelatorioRede.append("\nQtd total de veículos: ").append(totalCarros);
		listaRelatorioRede.append("\n=============================");

		// The open-payments block appears if any of its three sources is positive. getTotalExtra
		// goes with the yard count, somaVendasProdutos with contadorVendas from the
		// deferred-payment section, and saldoFinal with contadorLinhasDetalhe from the
		// open-agreement section.
		if (RelatorioActivity.getTotalExtra(this.activity) > 0 || RelatorioActivity.getSomaVendasProdutos(this.activity) > 0 || RelatorioActivity.getSaldoFinal(this.activity) > 0) {
			listaRelatorioRede.append("\nPagamentos em aberto");

			if (RelatorioActivity.getTotalExtra(this.activity) > 0) {
				listaRelatorioRede.append("\n********************").append("\nNo pátio").append("\n--------------------").append("\nNúmero de veículos: ").append(RelatorioActivity.getIndiceSelecionado(this.activity)).append("\nTotal: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalExtra(this.activity)));
			}
			if (RelatorioActivity.getSomaVendasProdutos(this.activity) > 0) {
				listaRelatorioRede.append("\n********************").append("\nSaídas com pagamento em aberto").append("\n--------------------").append("\nNúmero de veículos: ").append(RelatorioActivity.getContadorVendas(this.activity)).append("\nTotal: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getSomaVendasProdutos(this.activity)));
			}
			if (RelatorioActivity.getSaldoFinal(this.activity) > 0) {
				listaRelatorioRede.append("\n********************").append("\nConvênios com saída registrada").append("\n--------------------").append("\nNúmero de veículos: ").append(RelatorioActivity.getContadorLinhasDetalhe(this.activity)).append("\nTotal: R$ ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getSaldoFinal(this.activity)));

				listaRelatorioRede.append("\n********************");
			}
			listaRelatorioRede.append("\n=============================");
		}

		// Trailing blank lines close the dialog text.
		listaRelatorioRede.append("\n\n\n\n");
		// The summary sheet is created last, is always present when the spreadsheet is on, and
		// mirrors the on-screen summary row by row.
		if (RelatorioActivity.getSwPlanilhaDiario(this.activity).isChecked()) {
			RelatorioActivity.setLinhaAtual(this.activity, 0);
			RelatorioActivity.proximoNumeroAba(this.activity);
			RelatorioActivity.getPlanilha(this.activity).createSheet("Resumo", RelatorioActivity.getNumeroAba(this.activity));
			RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Resumo");
			// The scheduled row appears only with a positive count, preceded by a gap of two rows.
			if (veiculosAgendados > 0) {
				ReportRows.skipRows(this.activity, 2, this.activity);
				RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Qtd veículos agendados");
				CounterCellWriter.writeCount("", veiculosAgendados, RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));
			}
			// The discount rows are written even when the count is zero, unlike the text summary,
			// which leaves them out.
			ReportRows.skipRows(this.activity, 2, this.activity);
			RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Quantidade descontos");
			CounterCellWriter.writeCount("", quantidadeDescontos, RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));

			RelatorioActivity.proximoLinhaAtual(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total em descontos (R$)");
			RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorDesconto));
			ReportRows.skipRows(this.activity, 2, this.activity);
			// The commission row appears only with the setting on and a positive valorPeriodo,
			// followed by a gap of two rows.
			if (AppSettings.informarFuncionario) {
				if (RelatorioActivity.getValorPeriodo(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total em comissões");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getValorPeriodo(this.activity)));
					ReportRows.skipRows(this.activity, 2, this.activity);
				}
			}
			RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie (R$)");
			RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDinheiro(this.activity)));

			RelatorioActivity.proximoLinhaAtual(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Cartão de débito (R$)");
			RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebito(this.activity)));

			RelatorioActivity.proximoLinhaAtual(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Cartão de crédito (R$)");
			RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCartao(this.activity)));

			RelatorioActivity.proximoLinhaAtual(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "PIX (R$)");
			RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPix(this.activity)));

			RelatorioActivity.proximoLinhaAtual(this.activity);
			// Each optional payment row advances the cursor only when it is written, so absent
			// totals leave no blank rows.
			if (AppSettings.habilitarOutrasFormasPagamento) {
				if (RelatorioActivity.getTotalCreditoEspecie(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie + Crédito (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCreditoEspecie(this.activity)));

					RelatorioActivity.proximoLinhaAtual(this.activity);
				}
				if (RelatorioActivity.getTotalDebitoEspecie(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Em espécie + Débito (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebitoEspecie(this.activity)));

					RelatorioActivity.proximoLinhaAtual(this.activity);
				}
				if (RelatorioActivity.getTotalTransferencia(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Transferência (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalTransferencia(this.activity)));

					RelatorioActivity.proximoLinhaAtual(this.activity);
				}
				if (RelatorioActivity.getTotalBoleto(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Boleto (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalBoleto(this.activity)));

					RelatorioActivity.proximoLinhaAtual(this.activity);
				}
				if (RelatorioActivity.getTotalCheque(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Cheque (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCheque(this.activity)));

					RelatorioActivity.proximoLinhaAtual(this.activity);
				}
				if (RelatorioActivity.getTotalPicPay(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "PicPay (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPicPay(this.activity)));

					RelatorioActivity.proximoLinhaAtual(this.activity);
				}
				if (RelatorioActivity.getTotalMercadoPago(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Mercado Pago (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalMercadoPago(this.activity)));

					RelatorioActivity.proximoLinhaAtual(this.activity);
				}
				if (RelatorioActivity.getTotalTicketLog(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Ticket Log (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalTicketLog(this.activity)));

					RelatorioActivity.proximoLinhaAtual(this.activity);
				}
				if (RelatorioActivity.getTotalOutros(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Outras opções pgmto (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalOutros(this.activity)));

					RelatorioActivity.proximoLinhaAtual(this.activity);
				}
			}

			// After the payment rows come expenses, service cost when positive, product cost when
			// loaded, then "Total" and "Lucro".
			RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Despesas (R$)");
			RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", totalDespesas));

			RelatorioActivity.proximoLinhaAtual(this.activity);
			if (RelatorioActivity.getTotalServicos(this.activity) > 0) {
				RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo serviços (R$)");
				RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalServicos(this.activity)));

				RelatorioActivity.proximoLinhaAtual(this.activity);
			}
			if (AppState.dataLoaded) {
				RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Custo produtos (R$)");
				RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));

				RelatorioActivity.proximoLinhaAtual(this.activity);
			}
			// These are the same Total and Lucro values as the text summary, computed from the
			// same getters.
			RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total (R$)");
			RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalServicos(this.activity)));

			RelatorioActivity.proximoLinhaAtual(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Lucro (R$)");
			RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity)));

			ReportRows.skipRows(this.activity, 2, this.activity);
			RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Ticket Médio (R$)");
			// Average ticket with the earlier figures: (225.00 − 50.00 + 20.00 + 25.00) / 4
			// vehicles = 55.00. With no counted vehicles the cell shows 0.00 instead of dividing
			// by zero.
			RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", totalCarros == 0 ? 0.0 : ((RelatorioActivity.getTotalPeriodo(this.activity) - vendaAuxiliar) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalServicos(this.activity)) / (double) totalCarros));

			RelatorioActivity.proximoLinhaAtual(this.activity);
			RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total de veículos");
			CounterCellWriter.writeCount("", totalCarros, RelatorioActivity.getPlanilha(this.activity), 1, RelatorioActivity.getLinhaAtual(this.activity));

			// The open-payment rows on the sheet test the same three sources as the text, in the
			// order yard, exits, agreements.
			if (RelatorioActivity.getSaldoFinal(this.activity) > 0 || RelatorioActivity.getSomaVendasProdutos(this.activity) > 0 || RelatorioActivity.getTotalExtra(this.activity) > 0) {
				ReportRows.skipRows(this.activity, 2, this.activity);
				RelatorioActivity.getPlanilha(this.activity).addStyledCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Pagamentos em aberto");
				RelatorioActivity.proximoLinhaAtual(this.activity);
				if (RelatorioActivity.getTotalExtra(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "No pátio");

					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Nº de veículos");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + RelatorioActivity.getIndiceSelecionado(this.activity));

					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalExtra(this.activity)));

					RelatorioActivity.proximoLinhaAtual(this.activity);
				}
				if (RelatorioActivity.getSomaVendasProdutos(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Saídas com pgmto em aberto");

					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Nº de veículos");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + RelatorioActivity.getContadorVendas(this.activity));

					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getSomaVendasProdutos(this.activity)));

					RelatorioActivity.proximoLinhaAtual(this.activity);
				}
				if (RelatorioActivity.getSaldoFinal(this.activity) > 0) {
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Convênios com saída registrada");

					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Nº de veículos");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), "" + RelatorioActivity.getContadorLinhasDetalhe(this.activity));

					RelatorioActivity.proximoLinhaAtual(this.activity);
					RelatorioActivity.getPlanilha(this.activity).addTextCell(0, RelatorioActivity.getLinhaAtual(this.activity), "Total (R$)");
					RelatorioActivity.getPlanilha(this.activity).addTextCell(1, RelatorioActivity.getLinhaAtual(this.activity), String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getSaldoFinal(this.activity)));
				}
			}

			// Auto-sizes the columns of sheets 0 through getContadorDiasAba inclusive, selecting
			// each sheet in turn and using its own column count.
			for (int foreachInt = 0; foreachInt <= RelatorioActivity.getContadorDiasAba(this.activity); foreachInt++) {
				RelatorioActivity.getPlanilha(this.activity).selectSheet(foreachInt);
				RelatorioActivity.getPlanilha(this.activity).autoSizeColumns(RelatorioActivity.getPlanilha(this.activity).getSheet().getColumns());
			}

			// The file is saved and then shared. The switch is turned off afterwards, so the next
			// run exports again only if the user turns it back on.
			RelatorioActivity.getPlanilha(this.activity).save();
			RelatorioActivity.getPlanilha(this.activity).shareFile();
			RelatorioActivity.getSwPlanilhaDiario(this.activity).setChecked(false);
		}

		// The printer summary mirrors the on-screen one with unaccented labels and "RS". It is
		// built after the spreadsheet, and only the placement of separators differs.
		listaRelatorioRedeNfce.append("\n\n=========== RESUMO ==========");
		if (veiculosAgendados > 0) {
			listaRelatorioRedeNfce.append("\n=============================");
			listaRelatorioRedeNfce.append("\nQtd veiculos agendados: ").append(veiculosAgendados);
		}
		if (quantidadeDescontos > 0) {
			listaRelatorioRedeNfce.append("\n=============================");
			listaRelatorioRedeNfce.append("\nQuantidade desconto(s): ").append(quantidadeDescontos);

			listaRelatorioRedeNfce.append("\nTotal em desconto(s): RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", valorDesconto));
		}
		if (AppSettings.informarFuncionario) {
			if (RelatorioActivity.getValorPeriodo(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\nTotal em comissoes: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getValorPeriodo(this.activity))).append("\n=============================");
			}
		}
		listaRelatorioRedeNfce.append("\n=============================");
		// The same four always-present payment totals as the dialog, then the optional ones under
		// the same feature flag and positive-value tests.
		listaRelatorioRedeNfce.append("\nEm especie: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDinheiro(this.activity))).append("\nCartao de debito: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebito(this.activity))).append("\nCartao de credito: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCartao(this.activity))).append("\nPIX: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPix(this.activity)));
		if (AppSettings.habilitarOutrasFormasPagamento) {
			if (RelatorioActivity.getTotalCreditoEspecie(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\nEm especie + Credito: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCreditoEspecie(this.activity)));
			}
			if (RelatorioActivity.getTotalDebitoEspecie(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\nEm especie + Debito: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalDebitoEspecie(this.activity)));
			}
			if (RelatorioActivity.getTotalTransferencia(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\nTransferencia: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalTransferencia(this.activity)));
			}
			if (RelatorioActivity.getTotalBoleto(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\nBoleto: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalBoleto(this.activity)));
			}
			if (RelatorioActivity.getTotalCheque(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\nCheque: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCheque(this.activity)));
			}
			if (RelatorioActivity.getTotalPicPay(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\nPicPay: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPicPay(this.activity)));
			}
			if (RelatorioActivity.getTotalMercadoPago(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\nMercado Pago: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalMercadoPago(this.activity)));
			}
			if (RelatorioActivity.getTotalTicketLog(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\nTicket Log: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalTicketLog(this.activity)));
			}
			if (RelatorioActivity.getTotalOutros(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\nOutras opcoes pgmto: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalOutros(this.activity)));
			}
		}
		// Same expense, service cost and product cost lines as the dialog summary, under the same
		// conditions.
		listaRelatorioRedeNfce.append("\nDespesas: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", totalDespesas));
		if (RelatorioActivity.getTotalServicos(this.activity) > 0) {
			listaRelatorioRedeNfce.append("\nCusto servicos: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalServicos(this.activity)));
		}
		if (AppState.dataLoaded) {
			listaRelatorioRedeNfce.append("\nCusto produtos: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity)));
		}
		// These are the same total and profit figures as the on-screen summary.
		listaRelatorioRedeNfce.append("\nTotal: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalCustoServicos(this.activity) + RelatorioActivity.getTotalServicos(this.activity))).append("\nLucro: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalPeriodo(this.activity)));

		listaRelatorioRedeNfce.append("\n=============================");
		// Same average as the dialog version, with the same guard against zero vehicles.
		listaRelatorioRedeNfce.append("\nTicket medio: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", totalCarros == 0 ? 0.0 : ((RelatorioActivity.getTotalPeriodo(this.activity) - vendaAuxiliar) + RelatorioActivity.getTotalCustoProdutos(this.activity) + RelatorioActivity.getTotalServicos(this.activity)) / (double) totalCarros));
		listaRelatorioRedeNfce.append("\nQtd total de veiculos: ").append(totalCarros);
		listaRelatorioRedeNfce.append("\n=============================");

		// Open payments for the printer, under the same three conditions and with the same counts
		// as the dialog version.
		if (RelatorioActivity.getSaldoFinal(this.activity) > 0 || RelatorioActivity.getSomaVendasProdutos(this.activity) > 0 || RelatorioActivity.getTotalExtra(this.activity) > 0) {
			listaRelatorioRedeNfce.append("\nPagamentos em aberto");
			if (RelatorioActivity.getTotalExtra(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\n********************");
				listaRelatorioRedeNfce.append("\nNo patio");
				listaRelatorioRedeNfce.append("\n--------------------");
				listaRelatorioRedeNfce.append("\nNumero de veiculos: ").append(RelatorioActivity.getIndiceSelecionado(this.activity));
				listaRelatorioRedeNfce.append("\nTotal: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getTotalExtra(this.activity)));
			}
			if (RelatorioActivity.getSomaVendasProdutos(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\n********************");
				listaRelatorioRedeNfce.append("\nSaidas com pagamento em aberto");
				listaRelatorioRedeNfce.append("\n--------------------");
				listaRelatorioRedeNfce.append("\nNumero de veiculos: ").append(RelatorioActivity.getContadorVendas(this.activity));
				listaRelatorioRedeNfce.append("\nTotal: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getSomaVendasProdutos(this.activity)));
			}
			if (RelatorioActivity.getSaldoFinal(this.activity) > 0) {
				listaRelatorioRedeNfce.append("\n********************");
				listaRelatorioRedeNfce.append("\nConvenios com saida registrada");
				listaRelatorioRedeNfce.append("\n--------------------");
				listaRelatorioRedeNfce.append("\nNumero de veiculos: ").append(RelatorioActivity.getContadorLinhasDetalhe(this.activity));
				listaRelatorioRedeNfce.append("\nTotal: RS ").append(String.format(RelatorioActivity.getLocale(this.activity), "%.2f", RelatorioActivity.getSaldoFinal(this.activity)));
			}
			listaRelatorioRedeNfce.append("\n=============================");
		}
		listaRelatorioRedeNfce.append("\n\n\n\n");

		// The progress dialog closes only after both texts and any spreadsheet are finished.
		RelatorioActivity.getProgresso(this.activity).dismiss();

		// The dialog shows the header block followed by the accented report.
		RelatorioActivity.exibirDialogo(this.activity, listaDetalhes.toString() + listaRelatorioRede.toString());
		// Printing sends the header and the unaccented report as two separate jobs. The switch is
		// cleared only if both calls return without throwing, so after a printer failure it stays
		// on. Any exception is only logged.
		if (RelatorioActivity.getSwImprimirDiario(this.activity).isChecked()) {
			try {
				BluetoothPrinter.printForAppointment(listaDetalhes.toString());
				BluetoothPrinter.printIncome(listaRelatorioRedeNfce.toString());
				RelatorioActivity.getSwImprimirDiario(this.activity).setChecked(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The service counters are zeroed after output, so the next report counts from scratch.
		// The agreement and commission lists filled above are appended to and never emptied in
		// this method.
		for (ServiceCounter s : RelatorioActivity.getNomesPosicoes(this.activity)) {
			s.setQuantity(0);
		}
	}

	/**
	 * A cancelled read produces no report; it closes the progress dialog and tells the user.
	 */
	@Override
	public final void onCancelled(DatabaseError databaseError) {
		// Same closing steps as the end of onDataChange: the progress dialog is dismissed, then a
		// dialog is shown, here with the database error's message appended to a fixed prefix.
		RelatorioActivity.getProgresso(this.activity).dismiss();
		RelatorioActivity.exibirDialogo(this.activity, "Erro ao gerar relatorio: " + databaseError.getMessage());
	}

}

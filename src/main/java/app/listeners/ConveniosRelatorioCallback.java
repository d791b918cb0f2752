/*
 * Builds a spreadsheet of open agreement charges from one database snapshot, then saves and shares
 * it. The snapshot is read two levels deep: each child is a group, and each grandchild is decoded
 * as a CarDto charge. A new sheet with a header starts whenever a charge's agreement name differs
 * from the one before it. Each charge becomes one row whose columns depend on AppState and
 * AppSettings flags, and a total row follows each group. Every sheet that was created is
 * auto-sized before ReportExporter saves and shares the file.
 */
package app.listeners;

import com.mellatra.meulavajato.activity.ControleConveniosActivity;

import java.util.Date;

import app.carwash.AppState;
import app.carwash.ReportExporter;
import app.dto.CarDto;
import app.settings.AppSettings;
import app.settings.DateUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/** Ouvinte do relatório de convênios em aberto. */
public final class ConveniosRelatorioCallback implements ValueEventListener {
    public final ControleConveniosActivity activity;

    public ConveniosRelatorioCallback(ControleConveniosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshotRelatorio) {
        Date d = new Date();
        // Both parts are formatted from the same Date, so they describe one moment. Hyphens stand
        // in for slashes and colons, which many file systems do not allow in names.
        String nomeRelatorio = "Convênios - Pagamentos em aberto - "
                + DateUtils.formatDate("dd-MM-yyyy", d) + " - "
                + DateUtils.formatDate("HH-mm-ss", d);
        ReportExporter r = new ReportExporter(activity, nomeRelatorio);
        r.createWorkbook();
        // linha is the row cursor. It is incremented before each charge is written, so the first
        // charge of a sheet lands on row 1 and row 0 stays free.
        int linha = 0;

        // uma aba por convênio
        int aba = 0;
        // aba counts the sheets created so far and serves as the next sheet's index. The final
        // auto-size loop depends on it.
        double total = 0.0;
        String convenio = "";
        for (DataSnapshot snapGrupoConvenios : dataSnapshotRelatorio.getChildren()) {

            for (DataSnapshot snapCobranca : snapGrupoConvenios.getChildren()) {
                CarDto cobranca = snapCobranca.getValue(CarDto.class);

                // The first charge always opens a sheet. After that, a sheet opens only when the
                // agreement name changes, so if one agreement's charges are not consecutive, that
                // agreement gets more than one sheet.
                if (convenio.isEmpty()) {
                    r.createSheet(cobranca.getConvenio(), aba++);
                    ControleConveniosActivity.escreverCabecalho(activity, r);
                    convenio = cobranca.getConvenio();
                    // Both the row cursor and the running total restart with each new sheet. They
                    // do not restart between groups that share the current agreement name.
                    linha = 0;
                    total = 0.0;
                } else if (!convenio.equals(cobranca.getConvenio())) {
                    r.createSheet(cobranca.getConvenio(), aba++);
                    ControleConveniosActivity.escreverCabecalho(activity, r);
                    convenio = cobranca.getConvenio();
                    linha = 0;
                    total = 0.0;
                }

                linha++;

                // Adds the net amount. For example, valorTotal 50.0 with desconto 5.0 adds 45.0 to
                // total.
                total = total + cobranca.getValorTotal() - cobranca.getDesconto();
                Date dataEntrada = DateUtils.parseDateLoose(cobranca.getDataEntrada());
                String horaEntrada = DateUtils.formatDate("HH:mm:ss", dataEntrada);
                String dataEntradaTexto = DateUtils.formatDate("dd/MM/yyyy", dataEntrada);
                // The exit text is split by position: the first 10 characters become the date and
                // everything from index 13 becomes the time. getDataSaida must therefore hold at
                // least 13 characters, or substring throws.
                String horaSaida = cobranca.getDataSaida().substring(13);
                String dataSaidaTexto = cobranca.getDataSaida().substring(0, 10);

                // col advances once per column written. Every optional column below shifts all
                // later columns when its flag is off.
                int col = 0;
                r.addTextCell(col++, linha, cobranca.getPlaca());
                r.addTextCell(col++, linha, cobranca.getServicos());
                // When AppState.dataLoaded is false, the products column is left out and every
                // later cell moves one column to the left.
                if (AppState.dataLoaded) {
                    r.addTextCell(col++, linha, cobranca.getProdutosSelecionados());
                }
                r.addTextCell(col++, linha, dataEntradaTexto);
                r.addTextCell(col++, linha, horaEntrada);
                r.addTextCell(col++, linha, dataSaidaTexto);
                r.addTextCell(col++, linha, horaSaida);
                r.addTextCell(col++, linha, cobranca.getPermanencia());

                // A permanence of 00:00:00 with nothing received writes SIM. The same permanence
                // with a non-zero amount received writes the administrator write-off text. In
                // every other case the cell is left blank.
                if (cobranca.getPermanencia().equals("00:00:00") && cobranca.getValorRecebido() == 0) {
                    r.addTextCell(col, linha, "SIM");
                } else if (cobranca.getPermanencia().equals("00:00:00") && cobranca.getValorRecebido() != 0) {
                    r.addTextCell(col, linha, "Baixa por administrador");
                }
                // The column advances in all three cases, so the value columns stay aligned
                // whether or not a text was written.
                col++;

                r.addTextCell(col++, linha, String.format(activity.locale, "%.2f", cobranca.getValorTotal() - cobranca.getDesconto()));
                // The discount cell is filled only for a positive discount. Otherwise col still
                // advances, leaving the cell empty but keeping the columns in place.
                if (cobranca.getDesconto() > 0) {
                    r.addTextCell(col++, linha, String.format(activity.locale, "%.2f", cobranca.getDesconto()));
                } else {
                    col++;
                }

                if (AppSettings.habilitarObservacoes) {
                    r.addTextCell(col++, linha, cobranca.getObservacoes());
                }

                if (cobranca.isAgendado()) {
                    r.addTextCell(col++, linha, "SIM");
                } else {
                    r.addTextCell(col++, linha, "NÃO");
                }

                r.addTextCell(col++, linha, cobranca.getFuncionarioEntrada());
                r.addTextCell(col++, linha, cobranca.getFuncionarioSaida());
                if (AppSettings.informarFuncionario) {
                    r.addTextCell(col++, linha, cobranca.getFuncionarioServico());
                }

                if (AppSettings.habilitarQuilometragem) {
                    // A null kilometre reading is written as an empty string, so the column is
                    // still filled and later columns keep their position.
                    if (cobranca.getQuilometragem() == null) {
                        r.addTextCell(col++, linha, "");
                    } else {
                        r.addTextCell(col++, linha, cobranca.getQuilometragem());
                    }
                }

                // Model, colour and size come before the start and end times. The else-if branch
                // writes the times alone, so they appear exactly once whenever inicioFimServico is
                // on.
                if (AppSettings.modeloCorVeiculo) {
                    r.addTextCell(col++, linha, cobranca.getModelo());
                    r.addTextCell(col++, linha, cobranca.getCor());
                    r.addTextCell(col++, linha, cobranca.getTamanho());

                    if (AppSettings.inicioFimServico) {
                        r.addTextCell(col++, linha, cobranca.getInicioServico());
                        r.addTextCell(col++, linha, cobranca.getFimServico());
                    }
                } else if (AppSettings.inicioFimServico) {

                    r.addTextCell(col++, linha, cobranca.getInicioServico());
                    r.addTextCell(col++, linha, cobranca.getFimServico());
                }
            }
            // After each group, one row is skipped and the styled total goes into columns 0 and 1.
            // When consecutive groups share an agreement name, this total is cumulative across
            // them.
            linha++;

            r.addStyledCell(0, linha, "Total: R$ ");
            r.addStyledCell(1, linha, String.format(activity.locale, "%.2f", total));

            linha++;
        }

        // Runs once for every sheet created. Each sheet is selected first, so r.sheet refers to it
        // when its column count is read.
        for (int i = 0; i < aba; i++) {
            r.selectSheet(i);
            r.autoSizeColumns(r.sheet.getColumns());
        }

        // The file is saved before it is shared, so the share step works on the written workbook.
        r.save();
        r.shareFile();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}

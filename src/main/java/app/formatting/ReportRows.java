/*
 * Adds a row count to one activity's row cursor and stores the sum on another activity, so row 3
 * plus 2 gives row 5.
 */
package app.formatting;

import com.mellatra.meulavajato.activity.RelatorioActivity;

/** Moves the report's current spreadsheet row on by a number of rows, leaving them blank. */
public final class ReportRows {

    private ReportRows() {
    }

    public static void skipRows(RelatorioActivity from, int rows, RelatorioActivity to) {
        to.linhaAtual = from.linhaAtual + rows;
    }
}

package app.cells;

import app.carwash.ReportExporter;

import java.util.Locale;

/**
 * Writes a formatted value into a spreadsheet cell, e.g. prefix "R$ " and "%.2f" of 12.5 give
 * "R$ 12,50" in the pt-BR locale.
 */
public final class CellWriter {

    private CellWriter() {
    }

    public static void writeFormatted(Locale locale, String format, Object[] args, StringBuilder prefix,
                                      ReportExporter sheet, int column, int row) {
        // This appends to the caller's builder, which stays changed. Reusing it for the next cell
        // would repeat the earlier text.
        prefix.append(String.format(locale, format, args));
        sheet.addTextCell(column, row, prefix.toString());
    }
}

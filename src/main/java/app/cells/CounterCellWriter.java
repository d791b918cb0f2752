package app.cells;

import app.carwash.ReportExporter;

/** Writes a count into a spreadsheet cell after its prefix. */
public final class CounterCellWriter {

    private CounterCellWriter() {
    }

    public static void writeCount(String prefix, int count, ReportExporter sheet, int column, int row) {
        // This is plain concatenation, so "Carros: " and 3 give "Carros: 3", with no locale
        // formatting.
        sheet.addTextCell(column, row, prefix + count);
    }
}

/*
 * Rebuilds the activity's car list from a Firebase snapshot and, when write permission was
 * granted, exports it as a one-sheet spreadsheet and shares it. Row 0 holds the title with the
 * date and hour, row 1 the headers, and each car follows from row 2. Optional columns move the
 * later ones: an agreement column when AppState.paymentEnabled is set, and a delivery-forecast
 * column at the end when that setting is on. After sharing, the activity's saidaListener is
 * detached from exitQuery.
 */
package app.listeners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.mellatra.meulavajato.activity.PatioActivity;

import app.carwash.AppState;
import app.carwash.ReportExporter;
import app.parking.model.Car;
import app.settings.AppSettings;
import app.settings.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;


public final class PatioReportCallback implements ValueEventListener {
    public final PatioActivity activity;

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        // A new list on each delivery keeps repeated callbacks from piling up cars.
        this.activity.allCars = new ArrayList<Car>();
        // Walks the child nodes of the snapshot and converts each one to a Car
        for (DataSnapshot child : snapshot.getChildren()) {
            Car car = child.getValue(Car.class);
            this.activity.allCars.add(car);
        }
        // Without permission the list is still refreshed, but no file is produced.
        if (this.activity.permissionGranted) {
            Date agora = new Date();
            String data = DateUtils.formatDate("dd-MM-yyyy", agora);
            // Date and hour use dashes here because they go into the exporter title; only the
            // cells below swap them for "/" and ":".
            String hora = DateUtils.formatDate("HH-mm-ss", agora);
            ReportExporter exporter = new ReportExporter(this.activity,
                    "Relatório do pátio - " + data + " - " + hora);
            exporter.createWorkbook();
            exporter.createSheet("Pátio", 0);
            // addStyledCell takes column first, then row, so the title spans columns 0 to 3 of row
            // 0.
            exporter.addStyledCell(0, 0, "Relatório");
            exporter.addStyledCell(1, 0, "do pátio");
            exporter.addStyledCell(2, 0, data.replaceAll("-", "/"));
            exporter.addStyledCell(3, 0, hora.replaceAll("-", ":"));
            exporter.addStyledCell(0, 1, "PLACA");
            exporter.addStyledCell(1, 1, "DATA ENTRADA");
            exporter.addStyledCell(2, 1, "HORA ENTRADA");
            exporter.addStyledCell(3, 1, "MODELO");
            exporter.addStyledCell(4, 1, "COR");
            exporter.addStyledCell(5, 1, "NOME");
            exporter.addStyledCell(6, 1, "TELEFONE");
            // Row starts at the header row and is incremented before each write, so the first car
            // lands on row 2.
            int row = 1;
            // With payments enabled, SERVIÇOS, FUNCIONÁRIO ENTRADA and OBSERVAÇÕES sit at columns
            // 8, 9 and 10 and the forecast at 11; without payments they sit at 7, 8, 9 and 10.
            int column = 7;
            if (AppState.paymentEnabled) {
                exporter.addStyledCell(7, 1, "CONVÊNIO");
                column = 8;
            }
            exporter.addStyledCell(column, 1, "SERVIÇOS");
            exporter.addStyledCell(column + 1, 1,
                    "FUNCIONÁRIO ENTRADA");
            exporter.addStyledCell(column + 2, 1, "OBSERVAÇÕES");
            int previsaoColumn = column + 3;
            if (AppSettings.habilitarPrevisaoEntrega)
                exporter.addStyledCell(previsaoColumn, 1, "PREVISÃO DE ENTREGA");
            Iterator<Car> cars = this.activity.allCars.iterator();
            for (; cars.hasNext(); ) {
                final Car car = cars.next();
                row++;
                String dataEntrada = DateUtils.formatDate("dd/MM/yyyy", car.getHoraEntrada());
                String horaEntrada = DateUtils.formatDate("HH:mm:ss", car.getHoraEntrada());
                exporter.addTextCell(0, row, car.getPlaca());
                exporter.addTextCell(1, row, dataEntrada);
                exporter.addTextCell(2, row, horaEntrada);
                exporter.addTextCell(3, row, car.getModelo());
                exporter.addTextCell(4, row, car.getCor());
                exporter.addTextCell(5, row, car.getNomeCliente());
                exporter.addTextCell(6, row, car.getCelularCliente());
                // The column is reset for each car so data rows follow the same shift as the
                // header.
                column = 7;
                if (AppState.paymentEnabled) {
                    // Cars without an agreement leave that cell empty, while the column still
                    // shifts.
                    if (car.getConvenio() != null) {
                        exporter.addTextCell(7, row, car.getConvenio());
                    }
                    column = 8;
                }
                exporter.addTextCell(column, row, car.getServicos());
                exporter.addTextCell(column + 1, row, car.getFuncionarioEntrada());
                exporter.addTextCell(column + 2, row, car.getObservacoes());
                if (AppSettings.habilitarPrevisaoEntrega) {
                    // String concatenation turns a null date or hour into the text "null".
                    exporter.addTextCell(column + 3, row, car.getDataPrevisaoEntrega() + " - " + car.getHoraPrevisaoEntrega());
                }
            }
            // Runs only for sheet 0, the only sheet created.
            for (int sheet = 0; sheet <= 0; ++sheet) {
                exporter.selectSheet(sheet);
                exporter.autoSizeColumns(exporter.sheet.getColumns());
            }
            exporter.save();
            exporter.shareFile();
            this.activity.exitQuery.removeEventListener(this.activity.saidaListener);
        }
    }

    /**
     * A cancelled read is ignored: the list and the file stay as they were.
     */
    @Override
    public final void onCancelled(DatabaseError error) {
    }

    public PatioReportCallback(PatioActivity activity) {
        this.activity = activity;
    }
}

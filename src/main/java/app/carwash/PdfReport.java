/*
 * Builds PDF receipts and reports with the com.lowagie PDF library and hands them to other apps. A
 * file-name setter runs first, then createPdfFile builds the path from fileName, opens document
 * and creates every font the add methods use. Callers then append content in the order it should
 * appear: header and logo, separators, label/value lines, photo rows, and tables. A table is laid
 * out by one of the buildTable methods, filled by addTableRow and placed by addTable. finish
 * closes the document, which writes the file, and sharePdf offers it through a FileProvider URI;
 * generateSaleReceipt runs this whole sequence for a sale.
 */
package app.carwash;

import app.settings.AppSettings;
import app.settings.DateUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;
import com.lowagie.text.pdf.draw.VerticalPositionMark;

import com.mellatra.meulavajato.R;

import app.dto.CarDto;
import app.dto.PrintedProduct;

import app.parking.model.Car;
import app.parking.model.BusinessSettings;
import app.parking.model.Quote;
import app.parking.model.ScheduledService;
import app.parking.model.Sale;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds one document in progress at a time. createPdfFile replaces document, filePath and all
 * fonts, so one instance can build only one PDF at a time.
 */
public final class PdfReport {

    /**
     * Null until createPdfFile runs. Every add method writes to it, and finish closes it.
     */
    public Document document;
    /**
     * Set by buildTableNoMileage or buildTableWithMileage. addTableRow appends cells to it, and
     * addTable places it in document.
     */
    public PdfPTable table;
    /**
     * These fonts are all created in createPdfFile and stay null before it runs. The add methods
     * receive them as arguments, for example highlightFont for labels and bodyFont for values.
     */
    public Font titleFont;
    public Font subtitleFont;
    public Font headingFont;
    public Font highlightFont;
    public Font bodyFont;
    public Font smallFont;
    public Font labelFont;
    public Font totalFont;
    public Font finalFont;
    public Font noteFont;
    public Font footerFont;
    public Font valueFont;
    /**
     * Colour shared by highlightFont and totalFont, set in createPdfFile.
     */
    public Color headerColor;
    /**
     * Full path of the current PDF. createPdfFile sets it and sharePdf reads it.
     */
    public String filePath;
    /**
     * Base name without the .pdf extension. setFileName or setSaleFileName sets it, and
     * createPdfFile reads it, so one of those setters must run before that call.
     */
    public String fileName;
    /**
     * Used for toasts, string resources, the package manager and starting the share chooser.
     */
    public Activity activity;

    public PdfReport(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lays out a nine-column table for rows without mileage. addTableRow must then run with
     * AppSettings.habilitarQuilometragem off, or each row writes one cell more than the table has
     * columns.
     */
    public final void buildTableNoMileage() {
        // Widths are relative weights summing to 21, so the plate column gets 2/21 of the width
        // and the services column 4/21.
        table = new PdfPTable(new float[] {2, 2, 2, 3, 3, 4, 2, 2, 1});
        // In this library, alignment code 1 means centred.
        table.getDefaultCell().setHorizontalAlignment(1);
        // Landscape A4 measures 842 by 595 points, so the total width is 842.
        Rectangle page = PageSize.A4.rotate();
        table.setTotalWidth(page.getRight() - (page.getLeft()));  // table width = page width
        table.setWidthPercentage(100);  // % da página a ser ocupada pela tabela
        // Header labels, in the same order as the cells addTableRow writes.
        table.addCell("Placa");
        table.addCell("Entrada");
        table.addCell("Saída");
        table.addCell("Func entrada/saída");
        table.addCell("Func serviço");
        table.addCell("Serviços / Produtos");
        table.addCell("Modelo");
        table.addCell("Desconto");
        table.addCell("Valor");
        table.setHeaderRows(1);  // primeira linha será considerada cabeçalho
        // Row 0 holds only the header cells just added. Data rows are appended later, so only the
        // header gets the grey background.
        PdfPCell[] cells = table.getRow(0).getCells();
        for (int i=0; i<cells.length; i++) {
            cells[i].setBackgroundColor(Color.GRAY);  // Set background color.
        }
        table.getDefaultCell().setHorizontalAlignment(1);
    }

    /**
     * Same layout as buildTableNoMileage with a narrow Km column inserted before Desconto. The ten
     * weights sum to 22.
     */
    public final void buildTableWithMileage() {
        // There are ten widths, because the "Km" column is added. Row data must match this through
        // AppSettings.habilitarQuilometragem in addTableRow.
        table = new PdfPTable(new float[] {2, 2, 2, 3, 3, 4, 2, 1, 2, 1});
        table.getDefaultCell().setHorizontalAlignment(1);
        Rectangle page = PageSize.A4.rotate();
        table.setTotalWidth(page.getRight() - (page.getLeft()));  // table width = page width
        table.setWidthPercentage(100);  // % da página a ser ocupada pela tabela
        table.addCell("Placa");
        table.addCell("Entrada");
        table.addCell("Saída");
        table.addCell("Func entrada/saída");
        table.addCell("Func serviço");
        table.addCell("Serviços / Produtos");
        table.addCell("Modelo");
        // Km sits between Modelo and Desconto, matching where addTableRow inserts the km cell.
        table.addCell("Km");
        table.addCell("Desconto");
        table.addCell("Valor");
        table.setHeaderRows(1);  // primeira linha será considerada cabeçalho
        PdfPCell[] cells = table.getRow(0).getCells();
        for (int i=0; i<cells.length; i++) {
            cells[i].setBackgroundColor(Color.GRAY);  // Set background color.
        }
        table.getDefaultCell().setHorizontalAlignment(1);
    }

    /**
     * Prints sale details as label/value lines. Client and seller appear only when non-empty;
     * payment method and date/time are always printed.
     */
    public final void addSaleInfo(Sale s) throws DocumentException {

        if ((s.getNomeCliente() != null) && !s.getNomeCliente().isEmpty()) {
            addLabelValue("Cliente:", highlightFont, s.getNomeCliente(), bodyFont);
        }

        if ((s.getVendedor() != null) && !s.getVendedor().isEmpty()) {
            addLabelValue("Vendedor:", highlightFont, s.getVendedor(), bodyFont);
        }

        addLabelValue("Forma de pagamento:", highlightFont, s.getFormaPagamento(), bodyFont);

        // Date and time are joined as stored strings with " / " between them, with no
        // reformatting.
        addLabelValue("Data/Hora:", highlightFont, s.getDataVenda() + " / " + s.getHoraVenda(), bodyFont);
    }

    /**
     * Prints a service order's customer and vehicle lines in a fixed order. Optional fields are
     * skipped when null or empty, while code, plate and entry date are always printed.
     */
    public final void addServiceOrderInfo(CarDto car) throws DocumentException {
        if ((car.getNomeCliente() != null) && !car.getNomeCliente().isEmpty()) {
            addLabelValue("Nome:", highlightFont, car.getNomeCliente(), bodyFont);
        }

        if ((car.getEndereco() != null) && !car.getEndereco().isEmpty()) {
            addLabelValue("Endereço:", highlightFont, car.getEndereco(), bodyFont);
        }

        if ((car.getCelularCliente() != null) && !car.getCelularCliente().isEmpty()) {
            // ImageUtils.formatPhone reformats the stored phone before it is printed.
            String s = ImageUtils.formatPhone(car.getCelularCliente());
            addLabelValue("Telefone:", highlightFont, s, bodyFont);
        }

        if ((car.getConvenio() != null) && !car.getConvenio().isEmpty()) {
            addLabelValue("Convênio:", highlightFont, car.getConvenio(), bodyFont);
        }

        addLabelValue("Código:", highlightFont, car.getNumero(), bodyFont);

        // With a model, the line joins model and plate, so model "M" and plate "P" give "M / P".
        // Without a model, only the plate is printed under the shorter label.
        if ((car.getModelo() != null) && !car.getModelo().isEmpty()) {
            addLabelValue("Veículo/Placa:", highlightFont, car.getModelo() + " / " + car.getPlaca(), bodyFont);
        } else {
            addLabelValue("Placa:", highlightFont, car.getPlaca(), bodyFont);
        }

        if ((car.getPrisma() != null) && !car.getPrisma().isEmpty()) {
            addLabelValue("Prisma:", highlightFont, car.getPrisma(), bodyFont);
        }

        // The photo line appears only when damage photos are enabled in settings, a photo list is
        // stored, and ImageUtils.highestDigit derives a count above zero from that list.
        if (AppSettings.habilitarTirarFotoAvarias) {
            if ((car.getFotosAvarias() != null) && !car.getFotosAvarias().isEmpty()) {
                int qtde = ImageUtils.highestDigit(car.getFotosAvarias());
                if (qtde > 0) {
                    String texto = "" + qtde;
                    addLabelValue("Foto(s) registrada(s):", highlightFont, texto, bodyFont);
                }
            }
        }

        if ((car.getNomeCondutor() != null) && !car.getNomeCondutor().isEmpty()) {
            addLabelValue("Condutor:", highlightFont, car.getNomeCondutor(), bodyFont);
        }

        if ((car.getQuilometragem() != null) && !car.getQuilometragem().isEmpty()) {
            addLabelValue("Quilometragem:", highlightFont, car.getQuilometragem(), bodyFont);
        }

        // The DTO keeps the entry date as a string, so it is parsed loosely before being
        // reformatted to day/month/year and 24-hour time.
        Date dataEntrada = DateUtils.parseDateLoose(car.getDataEntrada());
        addLabelValue("Data/Hora entrada:", highlightFont,
                DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", dataEntrada), bodyFont);
    }

    /**
     * Mirrors addServiceOrderInfo for a Car model. The code comes from getId, and the entry time
     * is already a date, so it is formatted without parsing.
     */
    public final void addEntryInfo(Car car) throws DocumentException {
        if ((car.getNomeCliente() != null) && !car.getNomeCliente().isEmpty()) {
            addLabelValue("Nome:", highlightFont, car.getNomeCliente(), bodyFont);
        }

        if ((car.getEndereco() != null) && !car.getEndereco().isEmpty()) {
            addLabelValue("Endereço:", highlightFont, car.getEndereco(), bodyFont);
        }

        if ((car.getCelularCliente() != null) && !car.getCelularCliente().isEmpty()) {
            String s = ImageUtils.formatPhone(car.getCelularCliente());
            addLabelValue("Telefone:", highlightFont, s, bodyFont);
        }

        if ((car.getConvenio() != null) && !car.getConvenio().isEmpty()) {
            addLabelValue("Convênio:", highlightFont, car.getConvenio(), bodyFont);
        }

        addLabelValue("Código:", highlightFont, car.getId(), bodyFont);

        if ((car.getModelo() != null) && !car.getModelo().isEmpty()) {
            addLabelValue("Veículo/Placa:", highlightFont, car.getModelo() + " / " + car.getPlaca(), bodyFont);
        } else {
            addLabelValue("Placa:", highlightFont, car.getPlaca(), bodyFont);
        }

        if ((car.getPrisma() != null) && !car.getPrisma().isEmpty()) {
            addLabelValue("Prisma:", highlightFont, car.getPrisma(), bodyFont);
        }

        if (AppSettings.habilitarTirarFotoAvarias) {
            if ((car.getFotosAvarias() != null) && !car.getFotosAvarias().isEmpty()) {
                int qtde = ImageUtils.highestDigit(car.getFotosAvarias());
                if (qtde > 0) {
                    String texto = "" + qtde;
                    addLabelValue("Foto(s) registrada(s):", highlightFont, texto, bodyFont);
                }
            }
        }

        if ((car.getNomeCondutor() != null) && !car.getNomeCondutor().isEmpty()) {
            addLabelValue("Condutor:", highlightFont, car.getNomeCondutor(), bodyFont);
        }

        if ((car.getQuilometragem() != null) && !car.getQuilometragem().isEmpty()) {
            addLabelValue("Quilometragem:", highlightFont, car.getQuilometragem(), bodyFont);
        }

        addLabelValue("Data/Hora entrada:", highlightFont,
                DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", car.getHoraEntrada()), bodyFont);
    }

    /**
     * Name, code, plate and quote date are always printed; address, phone, driver, mileage and
     * notes only when non-empty. Unlike the car variants, there is no Convênio, Prisma or photo
     * line, and observations are included.
     */
    public final void addQuoteInfo(Quote quote) throws DocumentException {
        addLabelValue("Nome:", highlightFont, quote.getNomeCliente(), bodyFont);

        if ((quote.getEndereco() != null) && !quote.getEndereco().isEmpty()) {
            addLabelValue("Endereço:", highlightFont, quote.getEndereco(), bodyFont);
        }

        if ((quote.getCelularCliente() != null) && !quote.getCelularCliente().isEmpty()) {
            String s = ImageUtils.formatPhone(quote.getCelularCliente());
            addLabelValue("Telefone:", highlightFont, s, bodyFont);
        }

        addLabelValue("Código:", highlightFont, quote.getId(), bodyFont);

        if ((quote.getModelo() != null) && !quote.getModelo().isEmpty()) {
            addLabelValue("Veículo/Placa:", highlightFont, quote.getModelo() + " / " + quote.getPlaca(), bodyFont);
        } else {
            addLabelValue("Placa:", highlightFont, quote.getPlaca(), bodyFont);
        }

        if ((quote.getNomeCondutor() != null) && !quote.getNomeCondutor().isEmpty()) {
            addLabelValue("Condutor:", highlightFont, quote.getNomeCondutor(), bodyFont);
        }

        if ((quote.getQuilometragem() != null) && !quote.getQuilometragem().isEmpty()) {
            addLabelValue("Quilometragem:", highlightFont, quote.getQuilometragem(), bodyFont);
        }

        if ((quote.getObservacoes() != null) && !quote.getObservacoes().isEmpty()) {
            addLabelValue("Observações:", highlightFont, quote.getObservacoes(), bodyFont);
        }

        // The quote date includes the time of day, unlike the revision date in addRevisionInfo.
        addLabelValue("Data/Hora orçamento:", highlightFont,
                DateUtils.formatDate("dd/MM/yyyy - HH:mm:ss", quote.getDataOrcamento()), bodyFont);
    }

    /**
     * Same line order as addQuoteInfo, applied to a scheduled service. It ends with the scheduled
     * revision date, formatted as day/month/year only.
     */
    public final void addRevisionInfo(ScheduledService scheduledService) throws DocumentException {
        addLabelValue("Nome:", highlightFont, scheduledService.getNomeCliente(), bodyFont);

        if ((scheduledService.getEndereco() != null) && !scheduledService.getEndereco().isEmpty()) {
            addLabelValue("Endereço:", highlightFont, scheduledService.getEndereco(), bodyFont);
        }

        if ((scheduledService.getCelularCliente() != null) && !scheduledService.getCelularCliente().isEmpty()) {
            String s = ImageUtils.formatPhone(scheduledService.getCelularCliente());
            addLabelValue("Telefone:", highlightFont, s, bodyFont);
        }

        addLabelValue("Código:", highlightFont, scheduledService.getId(), bodyFont);

        if ((scheduledService.getModelo() != null) && !scheduledService.getModelo().isEmpty()) {
            addLabelValue("Veículo/Placa:", highlightFont,
                    scheduledService.getModelo() + " / " + scheduledService.getPlaca(), bodyFont);
        } else {
            addLabelValue("Placa:", highlightFont, scheduledService.getPlaca(), bodyFont);
        }

        if ((scheduledService.getNomeCondutor() != null) && !scheduledService.getNomeCondutor().isEmpty()) {
            addLabelValue("Condutor:", highlightFont, scheduledService.getNomeCondutor(), bodyFont);
        }

        if ((scheduledService.getQuilometragem() != null) && !scheduledService.getQuilometragem().isEmpty()) {
            addLabelValue("Quilometragem:", highlightFont, scheduledService.getQuilometragem(), bodyFont);
        }

        if ((scheduledService.getObservacoes() != null) && !scheduledService.getObservacoes().isEmpty()) {
            addLabelValue("Observações:", highlightFont, scheduledService.getObservacoes(), bodyFont);
        }

        addLabelValue("Data da revisão programada:", highlightFont,
                DateUtils.formatDate("dd/MM/yyyy", scheduledService.getDataRevisao()), bodyFont);
    }

    /**
     * Adds up to six photos in two rows of up to three. Only the leading run of non-null bitmaps
     * is used: a null bitmap2 drops bitmaps 3 to 6 even when they are present. bitmap1 is always
     * converted, and its size alone sets the width limit for all six photos.
     */
    public final void addPhotosFromBitmaps(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3,
                                      Bitmap bitmap4, Bitmap bitmap5, Bitmap bitmap6) throws IOException, DocumentException {
        // Portrait A4, 595 by 842 points, is the reference for sizing.
        Rectangle page = PageSize.A4;

        // Fatores que afetarão a largura da imagem
        int fator1 = 1, fator2 = 4;

        Image image1 = Image.getInstance(bitmapToBytes(bitmap1));

        float medidaHImage1 = image1.getTop() - image1.getBottom();

        // Any height up to 150 gives divisor 3, up to 200 gives 4, and anything taller gives 5.
        if ((medidaHImage1 <= 100) || ((medidaHImage1 > 100) && (medidaHImage1 <= 150)))
            fator1 = 3;
        else if ((medidaHImage1 > 150) && (medidaHImage1 <= 200))
            fator1 = 4;
        else fator1 = 5;

        // Largura da imagem
        float medidaWImage1 = image1.getRight() - image1.getLeft();

        // The width then adjusts the divisor: under 100 multiplies by fator2 (4), 100–150 by 3,
        // 150–200 by 2, 200–250 adds 2, 250–300 adds 1, and 300 or more leaves it. For example,
        // height 120 and width 180 give 3 then 3*2 = 6, so photos fit in 595/6 ≈ 99 points of
        // width. Height 250 and width 400 give 5, about 119 points.
        if (medidaWImage1 <100) fator1 = fator1 * fator2;
        else if ((medidaWImage1 >= 100) && (medidaWImage1 < 150)) fator1 = fator1 * 3;
        else if ((medidaWImage1 >= 150) && (medidaWImage1 < 200)) fator1 = fator1 * 2;
        else if ((medidaWImage1 >= 200) && (medidaWImage1 < 250)) fator1 = fator1 + 2;
        else if ((medidaWImage1 >= 250) && (medidaWImage1 < 300)) fator1 = fator1 + 1;

        // The height limit is the whole page, so in practice the width limit decides the size, and
        // the aspect ratio is kept.
        image1.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));

        Image image2 = null, image3 = null, image4 = null, image5 = null, image6 = null;

        // Each further photo is read only if the previous one was. All of them reuse the divisor
        // from image1, so they share the same maximum width.
        if (bitmap2 != null) {
            image2 = Image.getInstance(bitmapToBytes(bitmap2));
            image2.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
            if (bitmap3 != null) {
                image3 = Image.getInstance(bitmapToBytes(bitmap3));
                image3.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
                if (bitmap4 != null) {
                    image4 = Image.getInstance(bitmapToBytes(bitmap4));
                    image4.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
                    if (bitmap5 != null) {
                        image5 = Image.getInstance(bitmapToBytes(bitmap5));
                        image5.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
                        if (bitmap6 != null) {
                            image6 = Image.getInstance(bitmapToBytes(bitmap6));
                            image6.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
                        }
                    }
                }
            }
        }

        // fotos1 and fotos2 add near-blank lines above each photo row, and the phrases start with
        // spaces to indent the row.
        Paragraph fotos1 = new Paragraph("   ");
        Phrase cadaFoto1 = new Phrase("      ");
        Paragraph fotos2 = new Paragraph("    ");
        Phrase cadaFoto2 = new Phrase("      ");

        // Images go in as inline chunks with no offset. The true flag lets the line height grow to
        // fit the image.
        cadaFoto1.add(new Chunk(image1, 0, 0, true));
        cadaFoto1.add(" ");
        if (image2 != null)
        {
            cadaFoto1.add(new Chunk(image2, 0, 0, true));
            cadaFoto1.add(" ");
            if (image3 != null) {
                // No space follows the third image, because the first row ends there; images 4 to
                // 6 go into the second phrase.
                cadaFoto1.add(new Chunk(image3, 0, 0, true));
                if (image4 != null) {
                    cadaFoto2.add(new Chunk(image4, 0, 0, true));
                    cadaFoto2.add(" ");
                    if (image5 != null) {
                        cadaFoto2.add(new Chunk(image5, 0, 0, true));
                        cadaFoto2.add(" ");
                        if (image6 != null) cadaFoto2.add(new Chunk(image6, 0, 0, true));
                    }
                }
            }
        }

        document.add(fotos1);
        document.add(cadaFoto1);
        // The second row and its leading line are added only when a fourth photo exists.
        if (image4 != null) {
            document.add(fotos2);
            document.add(cadaFoto2);
        }
    }

    /**
     * Same layout and sizing as addPhotosFromBitmaps, but the photos arrive as encoded bytes, so
     * no JPEG conversion happens. A null arrayImage2 likewise drops arrays 3 to 6.
     */
    public final void addPhotosFromBytes(byte[] arrayImage1, byte[] arrayImage2, byte[] arrayImage3,
                                    byte[] arrayImage4, byte[] arrayImage5, byte[] arrayImage6) throws IOException, DocumentException {
        Rectangle page = PageSize.A4;

        // Fatores que afetarão a largura da imagem
        int fator1 = 1, fator2 = 4;

        Image image1 = Image.getInstance(arrayImage1);

        float medidaHImage1 = image1.getTop() - image1.getBottom();

        if ((medidaHImage1 <= 100) || ((medidaHImage1 > 100) && (medidaHImage1 <= 150)))
            fator1 = 3;
        else if ((medidaHImage1 > 150) && (medidaHImage1 <= 200))
            fator1 = 4;
        else fator1 = 5;

        // Largura da imagem
        float medidaWImage1 = image1.getRight() - image1.getLeft();

        // The thresholds and multipliers match addPhotosFromBitmaps, so the same worked numbers
        // apply: height 120 and width 180 give a divisor of 6.
        if (medidaWImage1 <100) fator1 = fator1 * fator2;
        else if ((medidaWImage1 >= 100) && (medidaWImage1 < 150)) fator1 = fator1 * 3;
        else if ((medidaWImage1 >= 150) && (medidaWImage1 < 200)) fator1 = fator1 * 2;
        else if ((medidaWImage1 >= 200) && (medidaWImage1 < 250)) fator1 = fator1 + 2;
        else if ((medidaWImage1 >= 250) && (medidaWImage1 < 300)) fator1 = fator1 + 1;

        image1.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));

        Image image2 = null, image3 = null, image4 = null, image5 = null, image6 = null;

        if (arrayImage2 != null) {
            image2 = Image.getInstance(arrayImage2);
            image2.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
            if (arrayImage3 != null) {
                image3 = Image.getInstance(arrayImage3);
                image3.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
                if (arrayImage4 != null) {
                    image4 = Image.getInstance(arrayImage4);
                    image4.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
                    if (arrayImage5 != null) {
                        image5 = Image.getInstance(arrayImage5);
                        image5.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
                        if (arrayImage6 != null) {
                            image6 = Image.getInstance(arrayImage6);
                            image6.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
                        }
                    }
                }
            }
        }

        Paragraph fotos1 = new Paragraph("   ");
        Phrase cadaFoto1 = new Phrase("      ");
        Paragraph fotos2 = new Paragraph("    ");
        Phrase cadaFoto2 = new Phrase("      ");

        cadaFoto1.add(new Chunk(image1, 0, 0, true));
        cadaFoto1.add(" ");
        if (image2 != null)
        {
            cadaFoto1.add(new Chunk(image2, 0, 0, true));
            cadaFoto1.add(" ");
            if (image3 != null) {
                cadaFoto1.add(new Chunk(image3, 0, 0, true));
                if (image4 != null) {
                    cadaFoto2.add(new Chunk(image4, 0, 0, true));
                    cadaFoto2.add(" ");
                    if (image5 != null) {
                        cadaFoto2.add(new Chunk(image5, 0, 0, true));
                        cadaFoto2.add(" ");
                        if (image6 != null) cadaFoto2.add(new Chunk(image6, 0, 0, true));
                    }
                }
            }
        }

        document.add(fotos1);
        document.add(cadaFoto1);
        if (image4 != null) {
            document.add(fotos2);
            document.add(cadaFoto2);
        }
    }

    /**
     * Appends one row of cells in column order. The cell count equals the table's column count
     * only when habilitarQuilometragem matches the build method used: ten cells with km, nine
     * without.
     */
    public final void addTableRow(String vehicleLicensePlate, String dataEntrada, String dataSaida,
                             String employeeInput, String employeeOutput, String serviceEmployee,
                             String description, String model, String km, String discount, String totalPrice) {
        table.addCell(vehicleLicensePlate);
        table.addCell(dataEntrada);
        table.addCell(dataSaida);
        // employeeInput must be non-null because equals is called on it. Equal names collapse to
        // one, so "A" and "A" print "A", while "A" and "B" print "A / B".
        if (employeeInput.equals(employeeOutput))
            table.addCell(employeeInput);
        else table.addCell(employeeInput + " / " + employeeOutput);
        // A missing service employee prints a placeholder text, so the cell is never blank.
        if ((serviceEmployee == null) || serviceEmployee.isEmpty())
            table.addCell("Não especificado");
        else table.addCell(serviceEmployee);
        table.addCell(description);
        // A null or empty model prints "--" instead.
        if ((model == null) || model.isEmpty())
            table.addCell("--");
        else table.addCell(model);
        if (AppSettings.habilitarQuilometragem) {
            // A null km becomes an empty cell, so the row still fills the Km column.
            if (km == null) km = "";
            table.addCell(km);
        }
        table.addCell(discount);
        table.addCell(totalPrice);
    }

    /**
     * Places the logo at an absolute position near the top-left, sized and offset by its measured
     * height and width, then adds fator3 invisible spacers. marginTop moves the logo further down;
     * addHeader passes 15 when the business name is printed beside it.
     */
    public final void addLogo(boolean savingAsScreenshot, int marginTop) throws IOException, DocumentException {
        // fator1: divisor da largura; fator2: deslocamento vertical; fator3: espaços após o logotipo
        int fator1 = 4, fator2, fator3 = 3;

        // AppSettings.logotipoBitmap is converted to JPEG bytes; addHeader calls this only when
        // that bitmap is non-null.
        Image image = Image.getInstance(bitmapToBytes(AppSettings.logotipoBitmap));

        // Altura da imagem
        float medidaHImage = image.getTop() - image.getBottom();

        // Height bands pick fator2 and fator3, and for small logos also fator1. Heights above 250
        // set all three to 0, so no spacers follow.
        if (medidaHImage <= 100) {
            fator2 = 90;
            fator1 = 3;
            fator3 = 0;
        } else if ((medidaHImage > 100) && (medidaHImage <= 150)) {
            fator2 = 100;
            fator1 = 3;
            fator3 = 0;
        } else if ((medidaHImage > 150) && (medidaHImage <= 200)) {
            if (savingAsScreenshot) {
                fator2 = 110;
                fator3 = 1;
            } else { // saving as normal PDF
                fator2 = 130;
                fator3 = 2;
            }
        } else if ((medidaHImage > 200) && (medidaHImage <= 250)) {
            fator1 = 5;
            if (savingAsScreenshot) {
                fator2 = 120;
                fator3 = 2;
            } else { // saving as normal PDF
                fator2 = 140;
            }
        } else {
            fator2 = 0;
            fator1 = 0;
            fator3 = 0;
        }

        // Largura da imagem
        float medidaWImage = image.getRight() - image.getLeft();

        // Same width adjustments as for photos. For example, height 180 and width 220 in a normal
        // PDF give fator2 130, fator3 2 and fator1 4 + 2 = 6.
        if (medidaWImage < 100) fator1 = fator1 * 4;
        else if ((medidaWImage >= 100) && (medidaWImage < 150)) fator1 = fator1 * 3;
        else if ((medidaWImage >= 150) && (medidaWImage < 200)) fator1 = fator1 * 2;
        else if ((medidaWImage >= 200) && (medidaWImage < 250)) fator1 = fator1 + 2;
        else if ((medidaWImage >= 250) && (medidaWImage < 300)) fator1 = fator1 + 1;

        // Screenshot mode lays out on portrait A4. Otherwise the logo is laid out on landscape A4,
        // where the width is divided by fator1 + 1.
        if (savingAsScreenshot) {
            Rectangle page = PageSize.A4;
            image.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
            // Y counts up from the page bottom, so subtracting fator2 and marginTop from the page
            // height places the logo that far below the top edge. With height 180 in screenshot
            // mode and marginTop 0, y = 842 - 110 = 732.
            image.setAbsolutePosition(40f, (page.getTop() - page.getBottom()) - fator2 - marginTop);
        } else {
            Rectangle page = PageSize.A4.rotate();
            // Continuing the landscape example: the logo fits 842 / 7 ≈ 120 points of width, at y
            // = 595 - 130 - marginTop.
            image.scaleToFit((page.getRight() - page.getLeft()) / (float)(fator1 + 1), (page.getTop() - page.getBottom()));
            image.setAbsolutePosition(40f, (page.getTop() - page.getBottom()) - fator2 - marginTop);
        }

        // An image with an absolute position is drawn at that spot rather than in the text flow,
        // so the spacers below push the following content down instead.
        document.add(image);

        int cont = 0;

        // Adiciona a linha no fim do cabeçalho
        while (cont < fator3) {
            // Each spacer is a transparent line between two empty paragraphs.
            addSpacer();
            cont++;
        }

    }

    /**
     * Like addLogo, but centres the logo horizontally; addHeader uses it only when no address,
     * phone or CNPJ line shares the header. logoAndNameDisplayed adds three more spacers before
     * the name paragraph that addHeader prints next.
     */
    public final void addLogoCentered(boolean savingAsScreenshot, boolean logoAndNameDisplayed) throws IOException, DocumentException {
        // fator1: divisor da largura; fator2: deslocamento vertical; fator3: espaços após o logotipo
        int fator1 = 4, fator2, fator3 = 2;

        Image image = Image.getInstance(bitmapToBytes(AppSettings.logotipoBitmap));

        Rectangle page = PageSize.A4;
        // A first fit to a third of the page width happens before the height is measured, unlike
        // in addLogo.
        image.scaleToFit((page.getRight() - page.getLeft()) / 3, (page.getTop() - page.getBottom()));

        // Altura da imagem
        float medidaHImage = image.getTop() - image.getBottom();

        if (medidaHImage <= 100) {
            fator2 = 90;
            fator1 = 3;
            fator3 = 0;
        } else if ((medidaHImage > 100) && (medidaHImage <= 150)) {
            fator2 = 100;
            fator1 = 3;
            fator3 = 0;
        } else if ((medidaHImage > 150) && (medidaHImage <= 200)) {
            if (savingAsScreenshot) {
                fator2 = 110;
                fator3 = 1;
            } else { // saving as normal PDF
                fator2 = 130;
            }
        } else if ((medidaHImage > 200) && (medidaHImage <= 250)) {
            fator1 = 5;
            if (savingAsScreenshot) {
                fator2 = 120;
            } else { // saving as normal PDF
                fator2 = 140;
                fator3 = 3;
            }
        } else {
            fator2 = 0;
            fator1 = 0;
            fator3 = 0;
        }

        // Largura da imagem
        float medidaWImage = image.getRight() - image.getLeft();

        if (medidaWImage < 100) fator1 = fator1 * 4;
        else if ((medidaWImage >= 100) && (medidaWImage < 150)) fator1 = fator1 * 3;
        else if ((medidaWImage >= 150) && (medidaWImage < 200)) fator1 = fator1 * 2;
        else if ((medidaWImage >= 200) && (medidaWImage < 250)) fator1 = fator1 + 2;
        else if ((medidaWImage >= 250) && (medidaWImage < 300)) fator1 = fator1 + 1;

        if (savingAsScreenshot) {
            image.scaleToFit((page.getRight() - page.getLeft()) / (float)fator1, (page.getTop() - page.getBottom()));
            // The x set here is replaced by the centring step; only the y from this step is kept.
            image.setAbsolutePosition(image.getAbsoluteX(), (page.getTop() - page.getBottom()) - (fator2));
        } else {
            Rectangle rotatedPage = PageSize.A4.rotate();
            image.scaleToFit((rotatedPage.getRight() - rotatedPage.getLeft()) / (float)(fator1 + 1), (rotatedPage.getTop() - rotatedPage.getBottom()));
            image.setAbsolutePosition(image.getAbsoluteX(), (rotatedPage.getTop() - rotatedPage.getBottom()) - fator2);
        }

        // Centralizar a imagem
        image.setAbsolutePosition((page.getRight() - page.getLeft() - image.getScaledWidth()) / 2, image.getAbsoluteY());

        // The centring step above uses the portrait width of 595. A logo scaled to 150 points wide
        // starts at x = (595 - 150) / 2 = 222.5.
        document.add(image);

        int cont = 0;

        // With the name shown, three more spacers follow; a 180-point-tall logo in a normal PDF
        // then gets 2 + 3 = 5.
        if (logoAndNameDisplayed) fator3 = fator3 + 3;

        // Adiciona a linha no fim do cabeçalho
        while (cont < fator3) {
            addSpacer();
            cont++;
        }

    }

    /**
     * alignment uses the library's codes: 0 left, 1 centre, 2 right. addHeader passes 1 or 2
     * through place.
     */
    public final void addParagraph(String description, int alignment, Font font) throws DocumentException {
        Chunk chunk = new Chunk(description, font);
        Paragraph p = new Paragraph(chunk);
        p.setAlignment(alignment);
        document.add(p);
    }

    /**
     * Puts label and value on one line. The VerticalPositionMark chunk acts as a separator that
     * pushes the value to the right margin, so "Total" sits on the left and "85,00" on the right.
     */
    public final void addLabelValue(String label, Font labelFont, String value, Font valueFont) throws DocumentException {
        Chunk key_value = new Chunk(label, labelFont);
        Chunk value_value = new Chunk(value, valueFont);
        Paragraph f = new Paragraph(key_value);
        Chunk t = new Chunk(new VerticalPositionMark(), false);
        f.add(t);
        f.add(value_value);
        document.add(f);
    }

    /**
     * Fits the bitmap within a sixth of portrait A4 each way, about 99 by 140 points, keeping its
     * aspect ratio.
     */
    public final void addSmallImage(Bitmap bitmap) throws IOException, DocumentException {
        Image image = Image.getInstance(bitmapToBytes(bitmap));
        Rectangle page = PageSize.A4;
        image.scaleToFit((page.getRight() - page.getLeft()) / 6f, (page.getTop() - page.getBottom()) / 6f);
        image.setAlignment(1);  // center image
        document.add(image);
    }

    /**
     * Draws a horizontal rule between two empty paragraphs. The colour's alpha of 68 out of 255
     * makes it a faint line.
     */
    public final void addSeparator() throws DocumentException {
        LineSeparator drawableSeparator = new LineSeparator();
        drawableSeparator.setLineColor(new Color(0, 0, 0, 68));
        addEmptyLine();
        Chunk separator = new Chunk(drawableSeparator, false);
        document.add(separator);
        addEmptyLine();
    }

    /**
     * Same shape as addSeparator but fully transparent, so it adds only vertical space. addLogo,
     * addLogoCentered and addHeader use it to move text below the absolutely placed logo.
     */
    public final void addSpacer() throws DocumentException {
        LineSeparator drawableSeparator = new LineSeparator();
        drawableSeparator.setLineColor(new Color(255, 255, 255, 0));
        addEmptyLine();
        Chunk separator = new Chunk(drawableSeparator, false);
        document.add(separator);
        addEmptyLine();
    }

    /**
     * Encodes the bitmap as JPEG at quality 100. Returns null for a null bitmap or when
     * compression throws, so callers get null instead of an exception.
     */
    public final byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream os;
        byte[] bArray = null;
        try {
            os = new ByteArrayOutputStream();
            if (bitmap == null) return null;
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100 /*qualidade*/, os);
            bArray = os.toByteArray();
        } catch (Exception e) {
            return null;
        }
        return bArray;
    }

    /**
     * Writes the business header. A logo is used only when imprimirMarca asks for one and
     * logotipoBitmap is set. It is centred when no address, phone or CNPJ line will follow;
     * otherwise it goes top-left with the text lines right-aligned. Without a logo, the business
     * name is printed as a centred title.
     */
    public final void addHeader(boolean savingAsScreenshot) throws IOException, DocumentException {
        int cont = 0;
        // cont first counts the address line; the phone and CNPJ lines are added to it further
        // down.
        if (AppSettings.imprimirEndereco) cont++;
        boolean eAdicionado = false, logoCentralizadoComNome = false,
                telefoneEstaPresente = AppSettings.adicionarTelefone, cnpjEstaPresente = AppSettings.adicionarCNPJ;

        // 1 centres the text lines; 2 right-aligns them opposite a left-placed logo.
        int place = 1; // alinhamento dos parágrafos do cabeçalho

        // imprimirMarca is compared with the exact option text stored in settings, so any other
        // value falls through to the plain name title.
        if (AppSettings.imprimirMarca.equals("Imprimir logotipo") && (AppSettings.logotipoBitmap) != null) {
            if ((cont == 0) && !telefoneEstaPresente && !cnpjEstaPresente) {
                addLogoCentered(savingAsScreenshot, false);
                place = 1;
            } else {
                addLogo(savingAsScreenshot, 0);
                place = 2;
            }
            eAdicionado = true;
        } else if (AppSettings.imprimirMarca.equals("Imprimir nome e logotipo") && (AppSettings.logotipoBitmap) != null) {
            if ((cont == 0) && !telefoneEstaPresente && !cnpjEstaPresente) {
                addLogoCentered(savingAsScreenshot, true);
                addParagraph(AppSettings.nomeFantasia, 1, subtitleFont);
                place = 1;
                logoCentralizadoComNome = true;
            } else {
                // marginTop 15 lowers the left-placed logo when the name paragraph is printed
                // beside it.
                addLogo(savingAsScreenshot, 15);
                addParagraph(AppSettings.nomeFantasia, 2, subtitleFont);
                place = 2;
            }
            eAdicionado = true;
        } else addParagraph(AppSettings.nomeFantasia, 1, titleFont);

        if (cont != 0)
            addParagraph(AppSettings.endereco, place, smallFont);

        if (telefoneEstaPresente) {
            // The label depends on tipoTelefone: a plain phone label for
            // BusinessSettings.TIPO_TELEFONE, WhatsApp for any other value.
            if (AppSettings.tipoTelefone.equals(BusinessSettings.TIPO_TELEFONE))
                addParagraph("Telefone: " + AppSettings.telefone, place, smallFont);
            else addParagraph("WhatsApp: " + AppSettings.telefone, place, smallFont);
        }

        if (cnpjEstaPresente)
            addParagraph("CNPJ: " + AppSettings.cnpj, place, smallFont);

        // The more text lines printed beside a left-placed logo, the fewer spacers follow: no
        // extra line gets 3, one gets 2, two get 1, and address, phone and CNPJ together get none.
        if (eAdicionado && !logoCentralizadoComNome) { // logotipo adicionado, exceto centralizado com o nome
            if (telefoneEstaPresente) cont = cont + 1; // caso o telefone esteja presente, soma 1
            if (cnpjEstaPresente) cont = cont + 1; // caso o CNPJ esteja presente, soma 1

            if (cont == 0) { // nenhuma informação adicional, telefone ou cnpj presente
                addSpacer();
                addSpacer();
                addSpacer();
            } else if (cont == 1) {
                addSpacer();
                addSpacer();
            } else if (cont == 2) {
                addSpacer();
            }
        }

    }

    /**
     * Builds fileName from the client's corporate name if present, otherwise from
     * orderForServiceOrPaidService, followed by dataEhoraSaida and the order number when that is
     * non-empty. numeroOrdem must be non-null, since isEmpty is called on it.
     */
    public final void setFileName(String razaoSocialCliente, String orderForServiceOrPaidService, String dataEhoraSaida,
                             String numeroOrdem) {
        // Slashes in the client name become dashes because fileName becomes one path segment in
        // createPdfFile. For example, "A/B", time text T and order 7 give "A-B - T - 7".
        if ((razaoSocialCliente != null) && !razaoSocialCliente.isEmpty()) {
            if (!numeroOrdem.isEmpty())
                this.fileName = razaoSocialCliente.replace("/", "-") + " - "
                        + dataEhoraSaida + " - " + numeroOrdem;
            else
                this.fileName = razaoSocialCliente.replace("/", "-") + " - "
                        + dataEhoraSaida;
        } else {
            if (!numeroOrdem.isEmpty())
                this.fileName = orderForServiceOrPaidService + " - "
                        + dataEhoraSaida + " - " + numeroOrdem;
            else
                this.fileName = orderForServiceOrPaidService + " - "
                        + dataEhoraSaida;
        }
    }

    /**
     * Sale file names start with "Venda". Client "A/B" and id 12 give "Venda - A-B - 12"; a null
     * or empty client gives "Venda - 12".
     */
    public final void setSaleFileName(String nomeCliente, String idVenda) {
        String sale = "Venda";
        if ((nomeCliente != null) && !nomeCliente.isEmpty()) {
            this.fileName = sale + " - " + nomeCliente.replace("/", "-") + " - " + idVenda;
        } else this.fileName = sale + " - " + idVenda;
    }

    /**
     * Closing the document writes the remaining PDF data to the file, so this must run before
     * sharePdf.
     */
    public final void finish(boolean showToast) {

        if (showToast) {
            Toast.makeText(activity, "PDF gerado", Toast.LENGTH_SHORT).show();
        }

        document.close();
    }

    /**
     * Shares filePath as a content URI from androidx FileProvider. This needs a provider
     * registered under packageName + ".fileprovider" whose configured paths cover the file.
     */
    public final void sharePdf() {

        Context context = activity.getApplicationContext();
        String packageName = context.getPackageName();

        Uri uri = FileProvider.getUriForFile(
                context, packageName + ".fileprovider",
                new File(filePath));

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("application/pdf");
        CharSequence share = activity.getResources().getText(R.string.compartilhar_pdf);
        Intent shareIntent = Intent.createChooser(intent, share);

        // Permitir acesso a URI do pdf aos apps que podem recebê-lo
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each activity the package manager resolves for the chooser intent gets read and write
        // access to the URI before the chooser starts.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName1 = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName1, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        activity.startActivity(shareIntent);
    }

    /* Gera o comprovante de venda em PDF e o compartilha */
    public final void generateSaleReceipt(Sale s, ArrayList<PrintedProduct> listaProdutos) {
        // Order matters. The file name is set before createPdfFile, which needs it for the path
        // and creates the document and fonts every later add uses. finish closes the file before
        // sharePdf hands it out.
        try {
            // The Brazilian locale gives a decimal comma, so 12.5 prints as "12,50".
            Locale brasil = new Locale("pt", "BR");
            setSaleFileName(s.getNomeCliente(), s.getOrdenacaoDataNumero() + "");
            String tipoDocumento = "Vendas";

            createPdfFile(tipoDocumento, true);  // true -> página em tamanho A4
            addHeader(true); // imprimir cabeçalho
            addSeparator();
            addParagraph("Comprovante ", 1, headingFont);
            addSeparator();
            addSaleInfo(s);
            addSeparator();
            addLabelValue("Nome do produto", highlightFont, "Valor R$", highlightFont);
            addSeparator();
            // With a product list, each product gets a name/total line plus a note showing
            // quantity times unit value. Without a list, the sale's stored product text is printed
            // as a paragraph.
            if (listaProdutos != null) {
                for (PrintedProduct p : listaProdutos) {
                    addLabelValue(p.getNome(), labelFont, p.getTotal(), valueFont);
                    addParagraph("Quantidade: " + p.getQuantidade() + " * " + p.getValor(), 0, noteFont);
                }
            } else {
                addParagraph("Produto(s)", 0, labelFont);
                addParagraph(s.getProdutos(), 0, valueFont);
            }
            double valorTotal = s.getValorTotal();
            double desconto = s.getValorDesconto();
            String total = String.format(brasil, "%.2f", valorTotal);
            // For example, total 100 and discount 15 print Total 100,00, Desconto -15,00 and Valor
            // final R$ 85,00. With no discount, only the total is printed, in the larger fonts.
            if (desconto > 0) {
                addSeparator();
                addLabelValue("Total", highlightFont, total, bodyFont);
                addLabelValue("Desconto", labelFont, "-" + String.format(brasil, "%.2f", desconto), valueFont);
                addSeparator();
                double valorFinal = valorTotal - desconto;
                addLabelValue("Valor final", totalFont, "R$ " + String.format(brasil, "%.2f", valorFinal), finalFont);
            } else {
                addSeparator();
                addLabelValue("Total", totalFont, total, finalFont);
            }
            addSeparator();

            finish(false); // finaliza o documento

            sharePdf();
        } catch (DocumentException | IOException e) {
            // Only document and I/O errors are caught here; the user sees a short error toast.
            e.printStackTrace();
            Toast.makeText(activity, "Erro ao gerar PDF", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the day folder and file path, opens a new Document writing to that file, and creates
     * all fonts. a4 true gives portrait A4; false gives landscape A4 for the wide tables.
     */
    public final void createPdfFile(String tipo, boolean a4) throws DocumentException {

        // Files are grouped in a folder named after today's date in dd-MM-yyyy form, under the
        // tipo folder.
        String dataAtual = DateUtils.formatDate("dd-MM-yyyy", new Date());

        String caminho, caminhoAno;

        // With scoped storage, the folders go under Downloads on external storage; otherwise they
        // sit directly under the external storage root.
        if (ImageUtils.usesScopedStorage()) {

            caminho = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "Meu Lava Jato" + File.separator
                    + tipo + File.separator
                    + dataAtual + File.separator + fileName + ".pdf";

            caminhoAno = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "Meu Lava Jato" + File.separator
                    + tipo + File.separator + dataAtual;

        } else {

            caminho = Environment.getExternalStorageDirectory()
                    + File.separator + "Meu Lava Jato" + File.separator
                    + tipo + File.separator
                    + dataAtual + File.separator + fileName + ".pdf";

            caminhoAno = Environment.getExternalStorageDirectory()
                    + File.separator + "Meu Lava Jato" + File.separator
                    + tipo + File.separator + dataAtual;
        }

        // caminhoAno is the date folder that will hold the file; mkdirs creates it along with any
        // missing parents.
        filePath = caminho;
        File fileYear = new File(caminhoAno);
        if (!fileYear.exists()) {
            fileYear.mkdirs();
        }
        File verificaExistenciaPdf = new File(filePath);
        // An existing file with the same name is deleted, so the new PDF replaces it.
        if (verificaExistenciaPdf.exists()) { // Se o arquivo já existir, deleta o mesmo e gera um novo
            File verificaExistenciaPdf2 = new File(filePath);
            verificaExistenciaPdf2.delete();
        }
        try {
            document = new Document();

            // The writer is attached to the output stream before the page size is set and the
            // document is opened. If the file cannot be opened, the error is only printed and
            // document stays unopened, so the adds that follow throw DocumentException, which
            // generateSaleReceipt reports to the user.
            PdfWriter.getInstance(document, new FileOutputStream(filePath));

            if (a4) {
                document.setPageSize(PageSize.A4);
            } else {
                document.setPageSize(PageSize.A4.rotate());
            }
            // The page size is set before open so that it applies from the first page.
            document.open();

            document.addCreationDate();

            // -- metadados do documento
            // These metadata entries must be added after the document is opened; a failure is
            // rethrown unchecked.
            document.addAuthor(AppSettings.nomeFantasia);
            document.addCreator(HistoryKeys.pendingText + " - Meu Lava Jato");

            // Opaque colour with red 0, green 95 and blue 125, shared by highlightFont and
            // totalFont.
            headerColor = new Color(0, 95, 125, 255);
            // Each Font takes family, size in points, style and colour. In this library, family 2
            // is Times Roman, and style 0 is normal, 1 bold and 2 italic.
            titleFont = new Font(2,
                    26f,
                    1,
                    Color.BLACK);
            subtitleFont = new Font(2,
                    14f,
                    1,
                    Color.BLACK);
            headingFont = new Font(2,
                    17f,
                    1,
                    Color.BLACK);
            highlightFont = new Font(2,
                    12f,
                    1,
                    headerColor);
            bodyFont = new Font(2,
                    12f,
                    0,
                    Color.BLACK);
            labelFont = new Font(2,
                    12f,
                    1,
                    Color.BLACK);
            valueFont = new Font(2,
                    12f,
                    0,
                    Color.BLACK);
            // The italic dark-grey font used for product quantity notes in generateSaleReceipt.
            noteFont = new Font(2,
                    10f,
                    2,
                    Color.DARK_GRAY);
            smallFont = new Font(2,
                    10f,
                    0,
                    Color.BLACK);
            totalFont = new Font(2,
                    14f, 1,
                    headerColor);
            finalFont = new Font(2,
                    14f,
                    1,
                    Color.BLACK);
            footerFont = new Font(2,
                    12f,
                    0,
                    Color.BLACK);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty paragraph adds one blank line of vertical space.
     */
    public final void addEmptyLine() throws DocumentException {
        Paragraph f = new Paragraph("");
        document.add(f);
    }

    /**
     * Adds the table built by a buildTable method with the rows added so far, so call it after the
     * last addTableRow.
     */
    public final void addTable() throws DocumentException {
        document.add(table);
    }

    /**
     * Null until createPdfFile has run.
     */
    public final String getFilePath() {
        return filePath;
    }
}

/*
 * Builds an .xls spreadsheet with the JExcelApi library and offers it through a share sheet. The
 * constructor works out the file path under external storage, creates the folder and prepares a
 * bold Arial 12 cell format. The caller then calls createWorkbook, then createSheet or
 * selectSheet, then the add-cell methods and autoSizeColumns, and finally save, after which
 * shareFile can send the file. The sheet field is the target of every cell write, so a sheet must
 * be selected before any cell is added.
 */
package app.carwash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mellatra.meulavajato.R;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.format.ScriptStyle;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReportExporter {
  public WritableWorkbook workbook = null;
  public File file;
  /**
   * Set only when the workbook could not be opened on the file; save then shows an error and
   * shareFile returns at once.
   */
  public boolean noFile;
  public WritableFont font;
  public WritableCellFormat cellFormat;
  public WritableSheet sheet;

  public Activity activity;
  public String filePath;

  public ReportExporter(Activity activity, String reportName) {
    new Locale("pt", "BR");
    this.activity = activity;
    String filePath;
    String directoryPath;
    // With scoped storage the report goes under the public Download folder, otherwise directly
    // under the storage root. For example, the name Vendas gives .../Download/Meu Lava
    // Jato/Relatórios/Vendas.xls.
    if (ImageUtils.usesScopedStorage()) {
      filePath = Environment.getExternalStorageDirectory()
                 + File.separator + Environment.DIRECTORY_DOWNLOADS
                 + File.separator + "Meu Lava Jato" + File.separator
                 + "Relatórios" + File.separator + reportName + ".xls";
      directoryPath = Environment.getExternalStorageDirectory()
                      + File.separator + Environment.DIRECTORY_DOWNLOADS
                      + File.separator + "Meu Lava Jato" + File.separator
                      + "Relatórios";
    } else {
      filePath = Environment.getExternalStorageDirectory()
                 + File.separator + "Meu Lava Jato" + File.separator + "Relatórios"
                 + File.separator + reportName + ".xls";
      directoryPath = Environment.getExternalStorageDirectory()
                      + File.separator + "Meu Lava Jato"
                      + File.separator + "Relatórios";
    }
    File directory = new File(directoryPath);
    boolean exists = directory.exists();
    // mkdirs also creates missing parent folders. If it fails, file, filePath and cellFormat all
    // stay null.
    if (!exists) {
      exists = directory.mkdirs();
    }
    if (exists) {
      file = new File(filePath);
      this.filePath = this.file.getAbsolutePath();

      font = new WritableFont(WritableFont.ARIAL, 12, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE,
          Colour.BLACK,
          ScriptStyle.NORMAL_SCRIPT);

      try {
        // Sets the font weight to 700 (bold); throws when the font is already in use, leaving its
        // weight unchanged.
        font.setBoldStyle(WritableFont.BOLD);
      } catch (WriteException e) {
        e.printStackTrace();
      }
      cellFormat = new WritableCellFormat(this.font);
    }
  }

  /**
   * Places a plain label at the zero-based column and row of the current sheet. Any failure,
   * including a null sheet, is only logged and the cell is skipped.
   */
  public void addTextCell(int column, int row, String label) {
    Label cell = new Label(column, row, label);
    try {
      sheet.addCell(cell);
    } catch (RowsExceededException e) {
      e.printStackTrace();
    } catch (WriteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as addTextCell but uses the bold format, one format object shared by every styled cell.
   */
  public void addStyledCell(int column, int row, String label) {
    Label cell = new Label(column, row, label, cellFormat);
    try {
      sheet.addCell(cell);
    } catch (RowsExceededException e) {
      e.printStackTrace();
    } catch (WriteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shares the file through a FileProvider content URI whose authority is the package name plus
   * .fileprovider, which must match the provider the app declares. Each app that can handle the
   * chooser gets read and write access to that URI before the chooser opens.
   */
  public void shareFile() {
    if (noFile) {
      return;
    }
    Uri contentUri = FileProvider.getUriForFile(
        activity.getApplicationContext(),
        activity.getApplicationContext()
                .getPackageName()
            + ".fileprovider",
        new File(
            filePath));
    Intent intent = new Intent();
    intent.setAction("android.intent.action.SEND");
    intent.putExtra("android.intent.extra.STREAM", contentUri);
    intent.setType("application/vnd.ms-excel");
    Intent chooser = Intent.createChooser(
        intent, activity.getResources()
                    .getText(R.string.compartilhar_xls));
    // 65536 is PackageManager.MATCH_DEFAULT_ONLY, and the 3 below is
    // FLAG_GRANT_READ_URI_PERMISSION combined with FLAG_GRANT_WRITE_URI_PERMISSION.
    List<ResolveInfo> resInfoList = activity.getPackageManager()
                                        .queryIntentActivities(chooser,
                                            65536);
    for (ResolveInfo resolveInfo : resInfoList) {
      activity.grantUriPermission(resolveInfo.activityInfo.packageName,
          contentUri,
          3);
    }
    activity.startActivity(chooser);
  }

  /**
   * When the file cannot be opened (no folder, storage unavailable), the sheets are built in memory
   * and dropped: the report's steps still run, save tells the user and nothing is shared.
   */
  public void createWorkbook() {
    WorkbookSettings settings = new WorkbookSettings();
    try {
      workbook = Workbook.createWorkbook(this.file, settings);
    } catch (Exception e) {
      e.printStackTrace();
      noFile = true;
      try {
        workbook = Workbook.createWorkbook(new ByteArrayOutputStream(), settings);
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * Inserts a sheet at the index, shifting later sheets along, and makes it the current sheet for
   * the add-cell methods.
   */
  public void createSheet(String name, int index) {
    workbook.createSheet(name, index);
    selectSheet(index);
  }

  public void selectSheet(int index) {
    sheet = workbook.getSheet(index);
  }

  public WritableSheet getSheet() {
    return sheet;
  }

  /**
   * Marks columns 0 to count-1 of the current sheet for automatic width, which jxl works out from
   * the cell contents when the workbook is written.
   */
  public void autoSizeColumns(int count) {
    for (int column = 0; column < count; column++) {
      CellView view = sheet.getColumnView(column);
      view.setAutosize(true);
      sheet.setColumnView(column, view);
    }
  }

  /**
   * Writes and then closes the workbook; both branches show the same toast with the folder path,
   * and a workbook without a file shows an error instead.
   */
  public void save() {
    try {
      // write must come before close, because close finishes the workbook and anything not yet
      // written is lost.
      workbook.write();
      workbook.close();
      if (noFile) {
        Toast.makeText(activity, "Erro ao gerar planilha", Toast.LENGTH_LONG).show();
        return;
      }
      String folder = ImageUtils.usesScopedStorage()
                       ? "/Download/Meu Lava Jato"
                       : "/Meu Lava Jato";
      if (ImageUtils.usesScopedStorage()) {
        Toast.makeText(activity, "Arquivo criado na pasta " + folder, Toast.LENGTH_LONG)
            .show();
      } else {
        Toast.makeText(activity, "Arquivo criado na pasta " + folder, Toast.LENGTH_LONG)
            .show();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (WriteException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

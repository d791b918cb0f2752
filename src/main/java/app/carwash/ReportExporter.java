package app.carwash;

import app.settings.b0_2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.mellatra.meulavajato.R;

import ga.c2_2;
import ga.d2_2;
import ga.g1_2;
import ga.n0_2;
import ga.r1_2;
import ga.x_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportExporter {
  public d2_2 workbook = null;
  public File file;
  public fa.j_2 font;
  public fa.i_2 cellFormat;
  public fa.l_2 sheet;

  public Activity activity;
  public String filePath;

  /**
   * Builds the .xls path under Downloads when scoped storage applies, otherwise at the storage
   * root. file and filePath stay null if the folder cannot be created.
   */
  public ReportExporter(Activity activity, String reportName) {
    // Creates a Locale that is not stored anywhere.
    new Locale("pt", "BR");
    this.activity = activity;
    String filePath;
    String directoryPath;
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
    if (!exists) {
      exists = directory.mkdirs();
    }
    if (exists) {
      file = new File(filePath);
      this.filePath = this.file.getAbsolutePath();

      font = new fa.j_2(12, ea.j_2.c,
          ea.d_2.d,
          ea.i_2.c);

      try {
        // Sets the font weight to 700 unless the font is already in use.
        boolean initialized = font.n;
        // Throws when the font is already in use, leaving its weight unchanged.
        if (initialized) {
          throw new n0_2(n0_2.e);
        }
        b0_2.v(!initialized);
        font.h = 700;
      } catch (fa.n_2 e) {
        e.printStackTrace();
      }
      cellFormat = new fa.i_2(this.font);
    }
  }

  /**
   * Needs createSheet or selectSheet first; any failure is only logged and the cell is skipped.
   */
  public void addTextCell(int column, int row, String label) {
    fa.d_2 cell = new fa.d_2(column, row, label);
    try {
      sheet.f(cell);
    } catch (g1_2 e) {
      e.printStackTrace();
    } catch (fa.n_2 e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void addStyledCell(int column, int row, String label) {
    fa.d_2 cell = new fa.d_2(column, row, label, cellFormat);
    try {
      sheet.f(cell);
    } catch (g1_2 e) {
      e.printStackTrace();
    } catch (fa.n_2 e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void shareFile() {
    // The authority must equal packageName + ".fileprovider" as declared in the manifest.
    Uri contentUri = FileProvider.b(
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
    // Flag 65536 is MATCH_DEFAULT_ONLY; each matching app receives read and write grants (3) on
    // the URI.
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
   * Leaves workbook null when the stream cannot be opened, so later sheet calls would fail.
   */
  public void createWorkbook() {
    try {
      y9.j_2 settings = new y9.j_2();
      workbook = new d2_2(new FileOutputStream(this.file), settings);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * An index at or below 0 inserts first and one past the size appends, so the position is always
   * valid.
   */
  public void createSheet(String name, int index) {
    d2_2 book = workbook;
    c2_2 newSheet = new c2_2(name, book.g, book.f, book.n, book.p, book);
    int position;
    if (index <= 0) {
      book.h.add(0, newSheet);
      position = 0;
    } else if (index > book.h.size()) {
      position = book.h.size();
      book.h.add(newSheet);
    } else {
      book.h.add(index, newSheet);
      position = index;
    }
    // Shifts the sheet indexes that point at or past the inserted sheet.
    x_2 references = book.j;
    if (references != null) {
      for (x_2.a_2 entry : (ArrayList<x_2.a_2>) references.f) {
        if (entry.b >= position) {
          entry.b++;
        }
        if (entry.c >= position) {
          entry.c++;
        }
      }
    }
    ArrayList records = book.k;
    if (records != null && records.size() > 0) {
      r1_2 firstRecord = (r1_2) book.k.get(0);
      // Updates the stored sheet count only when the first record is of the matched type.
      if (firstRecord.f == r1_2.m) {
        int size = book.h.size();
        b0_2.v(firstRecord.f == r1_2.m);
        firstRecord.h = size;
        firstRecord.m();
      }
    }
    // Selects by the requested index, not the clamped position, so an index out of range may not
    // select the new sheet.
    selectSheet(index);
  }

  public void selectSheet(int index) {
    sheet = workbook.e(index);
  }

  public fa.l_2 getSheet() {
    return sheet;
  }

  public void autoSizeColumns(int count) {
    for (int column = 0; column < count; column++) {
      y9.d_2 view = sheet.a(column);
      view.f = true;
      sheet.c(column, view);
    }
  }

  /**
   * Writes and then closes the workbook; both branches show the same toast with the folder path.
   */
  public void save() {
    try {
      workbook.g();
      workbook.b();
      String folder = ImageUtils.usesScopedStorage()
                       ? "/Download/Meu Lava Jato"
                       : "/Meu Lava Jato";
      if (b0_2.S) {
        Toast.makeText(activity, "Arquivo criado na pasta " + folder, Toast.LENGTH_LONG)
            .show();
      } else {
        Toast.makeText(activity, "Arquivo criado na pasta " + folder, Toast.LENGTH_LONG)
            .show();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (fa.n_2 e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

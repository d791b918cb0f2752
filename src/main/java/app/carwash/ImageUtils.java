/*
 * Static helpers that write bitmaps as JPEG files to external storage, downscale bitmaps by SDK
 * level and a device string, format phone numbers, make random names and codes, and fill shared
 * static fields only when they are still empty. Both save methods compress the bitmap in memory
 * first. They then pick a folder layout through usesScopedStorage (API 30+ nests under Downloads),
 * create the folder, write the bytes, and finally call scanMediaFile so the media scanner indexes
 * the new file.
 */
package app.carwash;

import app.settings.DateUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Random;

public final class ImageUtils {
    public static void scanMediaFile(String filePath, Activity context) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File f = new File(filePath);
        Uri picUri = Uri.fromFile(f);
        intent.setData(picUri);
        context.sendBroadcast(intent);
    }

    public static String generateFileName() {
        Random r = new Random();
        int min = 10000;
        int max = 99999;
        // nextInt(89999) gives 0..89998, so the suffix is always five digits, from 10000 to 99998.
        int random = r.nextInt(max - min) + min;

        Date date = new Date();
        String dateFormatted = DateUtils.formatDate("yyMMddHHmmss", date);
        // Twelve timestamp digits plus five random digits give a 17-character name. Two calls in
        // the same second differ only by the random part.
        return dateFormatted + random;
    }

    public static int randomCode() {
        Random r = new Random();
        int min = 100;
        int max = 999;
        // Yields 100 to 998, always three digits.
        return r.nextInt(max - min) + min;
    }

    public static String formatPhone(String phone) {
        if (phone == null) return phone;
        if (phone.isEmpty()) return phone;
        // A string containing "(" is treated as already formatted, so formatting the same value
        // twice leaves it unchanged.
        if (phone.contains("(")) return phone;

        // Eleven characters split 2-5-4, e.g. "11987654321" becomes "(11) 98765-4321".
        if (phone.length() == 11) {
            return "(" + phone.substring(0, 2) + ") " +
                    phone.substring(2, 7) + "-" +
                    phone.substring(7, 11);
        } else {
            // Other lengths of ten or more use only the first ten characters, split 2-4-4:
            // "1134567890" becomes "(11) 3456-7890". Anything after the tenth character is
            // dropped.
            if (phone.length() < 10) return phone;
            return "(" + phone.substring(0, 2) + ") " +
                    phone.substring(2, 6) + "-" +
                    phone.substring(6, 10);
        }
    }

    public static void loadEstablishmentId(Context context) {
        // Preferences are read only while the static field is null or empty, so a value already
        // set elsewhere is kept.
        if (HistoryKeys.pendingLabel == null || HistoryKeys.pendingLabel.isEmpty()) {
            SharedPreferences prefs = context.getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE);
            prefs.edit();
            // A missing key stores "", so the field stays empty and the next call reads the
            // preferences again.
            HistoryKeys.pendingLabel = prefs.getString("Identificador estabelecimento", "");
        }
    }

    /**
     * Checks run from 5 downward, so the result is the largest of the digits 1 to 5 found
     * anywhere, e.g. "a3b1" gives 3. Other digits give 0, and a null input throws.
     */
    public static int highestDigit(String input) {
        if (input.contains("5")) return 5;
        if (input.contains("4")) return 4;
        if (input.contains("3")) return 3;
        if (input.contains("2")) return 2;
        if (input.contains("1")) return 1;
        return 0;
    }

    // Older Android versions get a stronger downscale, "moto" devices the strongest.
    public static Bitmap scaleForDevice(String cp, Bitmap src) {
        // Integer division by the factor: a 4000x3000 source becomes 333x250 for "moto", 500x375
        // otherwise, and 1000x750 on SDK 26 and above.
        if (Build.VERSION.SDK_INT <= 25) {
            if (cp.contains("moto")) {
                return Bitmap.createScaledBitmap(src, src.getWidth() / 12, src.getHeight() / 12, true);
            } else {
                return Bitmap.createScaledBitmap(src, src.getWidth() / 8, src.getHeight() / 8, true);
            }
        } else {
            return Bitmap.createScaledBitmap(src, src.getWidth() / 4, src.getHeight() / 4, true);
        }
    }

    public static void saveQrCodeImage(Bitmap src, String plate, String hour, Activity context) {
        File file;
        // The name depends only on plate and hour, so a second save with the same pair replaces
        // the earlier file.
        String imageName = plate + "-" + hour + ".jpg";

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        if (usesScopedStorage()) {
            file = new File(Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_DOWNLOADS + File.separator +
                    "Meu Lava Jato" + File.separator +
                    "QR Code" + File.separator + imageName);

            File directory = new File(Environment.getExternalStorageDirectory() + File.separator +
                    Environment.DIRECTORY_DOWNLOADS + File.separator +
                    "Meu Lava Jato" + File.separator +
                    "QR Code");

            // If the folder is missing and cannot be created, the method returns without writing
            // or scanning.
            if (!directory.exists() && !directory.mkdirs()) return;
        } else {
            file = new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Meu Lava Jato" + File.separator +
                    "QR Code" + File.separator + imageName);

            File directory =  new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Meu Lava Jato" + File.separator +
                    "QR Code");

            if (!directory.exists() && !directory.mkdirs()) return;
        }

        FileOutputStream fo = null;
        try {
            // The boolean result is ignored; FileOutputStream then truncates any existing file.
            file.createNewFile();
            fo = new FileOutputStream(file);
            fo.write(stream.toByteArray());
            // The scan runs only after the write succeeds, because an IOException jumps past it.
            scanMediaFile(file.getAbsolutePath(), context);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String saveTempImage(Bitmap src, Activity context) {
        File file;
        // The fixed name means each call overwrites the previous temporary image.
        String fileName = "imagem.jpg";
        String filePath;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        if (usesScopedStorage()) {
            file = new File(Environment.getExternalStorageDirectory() +
                    File.separator + Environment.DIRECTORY_DOWNLOADS +
                    File.separator + "Meu Lava Jato" +
                    File.separator + fileName);

            filePath = Environment.getExternalStorageDirectory() +
                    File.separator + Environment.DIRECTORY_DOWNLOADS +
                    File.separator + "Meu Lava Jato";
        } else {
            file = new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Meu Lava Jato" +
                    File.separator + "Tmp" +
                    File.separator + fileName);

            filePath = Environment.getExternalStorageDirectory() +
                    File.separator + "Meu Lava Jato" +
                    File.separator + "Tmp";
        }

        File folder = new File(filePath);
        // The path is returned even when the folder could not be created, so callers cannot tell
        // from the result whether the file exists.
        if (!folder.exists() && !folder.mkdirs()) return file.getPath();

        FileOutputStream fo = null;
        try {
            file.createNewFile();
            fo = new FileOutputStream(file);
            fo.write(stream.toByteArray());
            ImageUtils.scanMediaFile(file.getAbsolutePath(), context);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The same path is returned after a failed write, since the IOException is only printed.
        return file.getPath();
    }

    public static void setDefaultEndDate() {
        // Only an unset end date is filled, using today's date joined with "235959", i.e. the last
        // second of the current day.
        if (AppState.endDate == null) {
            String now = DateUtils.formatDate("yyyyMMdd", new Date());
            AppState.endDate = DateUtils.parseDateTime(now, "235959");
        }
    }

    public static boolean usesScopedStorage() {
        // R is API level 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}

package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.carwash.HistoryKeys;
import app.firebase.DatabaseRoot;
import app.parking.model.ScheduledService;
import app.text.TextJoiner;

public final class DateUtils {
    public static final DateUtils instance;
    public static final DateUtils secondInstance;
    public static final DateUtils thirdInstance;
    public static final byte[] placeholderBytes;
    public static String[] binaryNibbles;

    public static Date addDaysFromToday(int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, i + 1);
        return calendar.getTime();
    }

    public static Date addDays(Date date, int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, i);
        return calendar.getTime();
    }

    public static Date addDaysPlusOne(Date date, int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, i + 1);
        return calendar.getTime();
    }

    public static int daysBetween(Date date, Date date2) {
        return (int) ((date2.getTime() - date.getTime()) / (1000 * 60 * 60 * 24));
    }

    public static Date parseDateTime(String datePart, String timePart) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.ENGLISH);
        try {
            return simpleDateFormat.parse(datePart + " " + timePart);
        } catch (ParseException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String weekdayName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return formatDate("EEEE", calendar.getTime());
    }

    public static String twoDigit(int value) {
        String text = TextJoiner.concat("", value);
        if (value < 10) {
            text = TextJoiner.concat("0", value);
        }
        return text;
    }

    public static String monthTwoDigit(int month) {
        final int value = month + 1;
        String text = TextJoiner.concat("", value);
        if (value < 10) {
            text = TextJoiner.concat("0", value);
        }
        return text;
    }

    public static Date parseDateLoose(String s) {
        Date date = null;
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException ex) {
            // retry with the time zone rewritten
            String adjusted;
            if (s.contains("")) {
                adjusted = s.replace("", "GMT-03:00");
            } else if (s.contains("")) {
                adjusted = s.replace("", "GMT-03:00");
            } else {
                adjusted = s;
            }
            try {
                date = simpleDateFormat.parse(adjusted);
            } catch (ParseException ex2) {
                ex2.printStackTrace();
            }
        }
        return date;
    }

    public static Date parseDateWithPattern(String pattern, String text) {
        Date date = null;
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        try {
            date = simpleDateFormat.parse(text);
        } catch (ParseException ex) {
            // retry with the time zone rewritten
            String adjusted;
            if (text.contains("")) {
                adjusted = text.replace("", "GMT-03:00");
            } else if (text.contains("")) {
                adjusted = text.replace("", "GMT-03:00");
            } else {
                adjusted = text;
            }
            try {
                date = simpleDateFormat.parse(adjusted);
            } catch (ParseException ex2) {
                ex2.printStackTrace();
            }
        }
        return date;
    }

    public static Date parseDateDmy(String s) {
        Date date = null;
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date;
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        final int fullBytes = width / 8;
        final int remainder = width % 8;
        // zero bits that fill each row up to a whole byte
        String padding = "";
        if (remainder > 0) {
            for (int i = 0; i < 8 - remainder; ++i) {
                padding = TextJoiner.join(padding, "0");
            }
        }
        final ArrayList<String> rows = new ArrayList<String>();
        for (int y = 0; y < height; ++y) {
            final StringBuffer sb = new StringBuffer();
            for (int x = 0; x < width; ++x) {
                final int pixel = bitmap.getPixel(x, y);
                int red = pixel >> 16 & 0xFF;
                int green = pixel >> 8 & 0xFF;
                int blue = pixel & 0xFF;
                // light pixels stay blank, all others are set
                if (red > 160 && green > 160 && blue > 160) {
                    sb.append("0");
                }
                else {
                    sb.append("1");
                }
            }
            if (remainder > 0) {
                sb.append(padding);
            }
            rows.add(sb.toString());
        }
        final ArrayList<String> hexRows = new ArrayList<String>();
        for (final String row : rows) {
            final StringBuffer sb2 = new StringBuffer();
            for (int k = 0; k < row.length(); k += 8) {
                final String bits = row.substring(k, k + 8);
                final String highBits = bits.substring(0, 4);
                final String lowBits = bits.substring(4, 8);
                String high = "";
                for (int l = 0; l < 16; ++l) {
                    if (highBits.equals(binaryNibbles[l])) {
                        high = new StringBuilder(high).append("0123456789ABCDEF".substring(l, l + 1)).toString();
                    }
                }
                String hex = high;
                for (int m = 0; m < 16; ++m) {
                    if (lowBits.equals(binaryNibbles[m])) {
                        hex = new StringBuilder(hex).append("0123456789ABCDEF".substring(m, m + 1)).toString();
                    }
                }
                sb2.append(hex);
            }
            hexRows.add(sb2.toString());
        }
        int byteWidth = fullBytes;
        if (remainder != 0) {
            byteWidth = fullBytes + 1;
        }
        String widthHex = Integer.toHexString(byteWidth);
        if (widthHex.length() <= 2) {
            if (widthHex.length() == 1) {
                widthHex = TextJoiner.join("0", widthHex);
            }
            final String widthField = "" + TextJoiner.join(widthHex, "00");
            String heightHex = Integer.toHexString(height);
            if (heightHex.length() <= 2) {
                if (heightHex.length() == 1) {
                    heightHex = TextJoiner.join("0", heightHex);
                }
                final String heightField = TextJoiner.join(heightHex, "00");
                final ArrayList<String> hexLines = new ArrayList<String>();
                hexLines.add(widthField + heightField);
                hexLines.addAll(hexRows);
                int total = 0;
                final ArrayList<byte[]> chunks = new ArrayList<byte[]>();
                final Iterator<String> lineIterator = hexLines.iterator();
                while (lineIterator.hasNext()) {
                    final String line = lineIterator.next();
                    byte[] bytesFromString;
                    if (line != null && !line.equals("")) {
                        final String upper = line.toUpperCase();
                        final int byteCount = upper.length() / 2;
                        final char[] charArray = upper.toCharArray();
                        bytesFromString = new byte[byteCount];
                        for (int index = 0; index < byteCount; ++index) {
                            final int charIndex = index * 2;
                            bytesFromString[index] = (byte)((byte)"0123456789ABCDEF".indexOf(charArray[charIndex]) << 4 | (byte)"0123456789ABCDEF".indexOf(charArray[charIndex + 1]));
                        }
                    } else {
                        bytesFromString = null;
                    }
                    chunks.add(bytesFromString);
                }
                final Iterator<byte[]> chunkIterator = chunks.iterator();
                while (chunkIterator.hasNext()) {
                    total += chunkIterator.next().length;
                }
                final byte[] result = new byte[total];
                int offset = 0;
                for (final byte[] chunk : chunks) {
                    System.arraycopy(chunk, 0, result, offset, chunk.length);
                    offset += chunk.length;
                }
                return result;
            }
            Log.e("decodeBitmap error", " height is too large");
            return null;
        }
        Log.e("decodeBitmap error", " width is too large");
        return null;
    }

    public static void writeDoubleLe(final double value, final byte[] array, final int offset) {
        final long doubleToLongBits = Double.doubleToLongBits(value);
        array[offset]     = (byte)(doubleToLongBits         & 255L);
        array[offset + 1] = (byte)((doubleToLongBits >> 8)  & 255L);
        array[offset + 2] = (byte)((doubleToLongBits >> 16) & 255L);
        array[offset + 3] = (byte)((doubleToLongBits >> 24) & 255L);
        array[offset + 4] = (byte)((doubleToLongBits >> 32) & 255L);
        array[offset + 5] = (byte)((doubleToLongBits >> 40) & 255L);
        array[offset + 6] = (byte)((doubleToLongBits >> 48) & 255L);
        array[offset + 7] = (byte)((doubleToLongBits >> 56) & 255L);
    }

    public static String firstFive(final String s) {
        return s.substring(0, 5);
    }

    public static String reformatDate(final String s) {
        final String day = s.substring(0, 2);
        final String month = s.substring(3, 5);
        final String year = s.substring(6, 10);
        return TextJoiner.join(year, month, day);
    }

    public static int daysFromPeriodText(String s) {
        switch (s) {
            case "em 9 meses": {
                return 270;
            }
            case "em 11 meses": {
                return 330;
            }
            case "em 45 dias": {
                return 45;
            }
            case "em 5 meses": {
                return 150;
            }
            case "em 7 dias": {
                return 7;
            }
            case "em 12 meses": {
                return 360;
            }
            case "em 6 meses": {
                return 180;
            }
            case "em 10 dias": {
                return 10;
            }
            case "em 15 dias": {
                return 15;
            }
            case "em 2 meses": {
                return 60;
            }
            case "em 7 meses": {
                return 210;
            }
            case "em 20 dias": {
                return 20;
            }
            case "em 3 meses": {
                return 90;
            }
            case "em 8 meses": {
                return 240;
            }
            case "em 10 meses": {
                return 300;
            }
            case "em 30 dias": {
                return 30;
            }
            case "em 4 meses": {
                return 120;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Renews a scheduled revision: moves its revision date on by its period (as the date-update
     * dialog does) and writes the revision back under revisaoProgramada/<id>-<placa>.
     */
    public static void renewRevision(ScheduledService revisao, Context context) {
        Date dataRevisao = revisao.getDataRevisao();
        revisao.setDataDoAgendamento(formatDate("dd/MM/yyyy", dataRevisao));
        Date dataNova = addDays(dataRevisao, daysFromPeriodText(revisao.getPeriodoAgendamento()));
        revisao.setDataRevisao(dataNova);
        revisao.setDataAgendada(formatDate("dd/MM/yyyy", dataNova));
        revisao.setDataOrdenacao(formatDate("yyyyMMddHHmmss", dataNova));
        DatabaseRoot.getReference().child(HistoryKeys.pendingLabel).child("revisaoProgramada")
                .child(revisao.getId() + "-" + revisao.getPlaca()).setValue(revisao);
    }

    public static String formatDate(String s, Date date) {
        return new SimpleDateFormat(s, new Locale("", "")).format(date);
    }

    public static float distance(final float x1, final float y1, final float x2, final float y2) {
        return (float)Math.hypot(x2 - x1, y2 - y1);
    }

    public static float lerp(final float start, final float end, final float fraction) {
        return (1.0f - fraction) * start + fraction * end;
    }

    static {
        instance = new DateUtils();
        secondInstance = new DateUtils();
        thirdInstance = new DateUtils();
        placeholderBytes = new byte[] {
                '#', '#', '#', '#', '#', '#', '#', '#', '#', '#',
                '#', '#', '#', '#', '#', '#', '#', '#', '#', '#',
                '#', '#', '#', '#', '#', '#', '#', '#', '#', '#'
        };
        binaryNibbles = new String[] {
                "0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111", "1000", "1001",
                "1010", "1011", "1100", "1101", "1110", "1111"
        };
    }
}

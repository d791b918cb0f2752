/*
 * Joins two strings into a new StringBuilder that callers can keep appending to.
 */
package app.strings;

public final class StringUtils {
    public static StringBuilder concatStrings(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }
}

package app.listeners;

import java.util.Locale;

/**
 * Acrescenta ao StringBuilder o texto formatado com String.format(Locale...) seguido de outro texto.
 */
public final class FormatUtils {

    /**
     * The text is formatted with the given locale, so decimal separators follow that locale and
     * not the device default. The line text is appended after the formatted text, never before it.
     */
    public static void appendFormatted(Locale locale, String pattern, Object[] args, StringBuilder out, String line) {
        out.append(String.format(locale, pattern, args));
        out.append(line);
    }
}

package app.format;

import android.widget.TextView;

import java.util.Locale;

/** Shows a formatted value after its prefix in a text view, e.g. "R$ " and "%.2f". */
public final class CurrencyFormatter {

    private CurrencyFormatter() {
    }

    public static void formatInto(Locale locale, String format, Object[] args, StringBuilder prefix, TextView view) {
        // This appends to the caller's builder, which stays changed after the call.
        prefix.append(String.format(locale, format, args));
        view.setText(prefix.toString());
    }
}

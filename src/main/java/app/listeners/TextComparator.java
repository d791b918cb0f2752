package app.listeners;

import android.widget.TextView;

/** Compares what a text view (or field) shows with a text, e.g. a placeholder such as "Data". */
public final class TextComparator {

    private TextComparator() {
    }

    public static boolean textMatches(TextView view, String text) {
        // This is an exact, case-sensitive match, so "data" does not match "Data".
        return view.getText().toString().equals(text);
    }
}

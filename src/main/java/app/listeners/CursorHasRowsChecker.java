/*
 * Holds a shared instance and a helper that returns how many characters are currently typed in an
 * EditText.
 */
package app.listeners;

import android.database.Cursor;
import android.widget.EditText;

public final class CursorHasRowsChecker {
    public static final CursorHasRowsChecker INSTANCE = new CursorHasRowsChecker();

    public CursorHasRowsChecker() {}

    public static int textLength(EditText edit) {
        return edit.getText().toString().length();
    }
}

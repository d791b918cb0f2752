package app.listeners;

import android.database.Cursor;
import android.widget.EditText;

public final class CursorHasRowsChecker implements x2.z_2.a_2 {
    public static final CursorHasRowsChecker INSTANCE = new CursorHasRowsChecker();

    public CursorHasRowsChecker() {}

    @Override
    public Object b(Object cursorObj) {
        Cursor cursor = (Cursor) cursorObj;
        n2.b_2 sharedField = x2.z_2.j;

        // True when the cursor has at least one row; the cursor is not closed here.
        return cursor.getCount() > 0;
    }

    /**
     * Returns the text length, which is zero for an empty field.
     */
    public static int textLength(EditText edit) {
        return edit.getText().toString().length();
    }
}

package app.util;

import android.widget.EditText;

/** Whether a field was left empty. */
public final class EditTextHelper {

    private EditTextHelper() {
    }

    public static boolean isEmpty(EditText field) {
        // Only a zero-length text counts, so a field holding just spaces is not empty.
        return field.getText().toString().isEmpty();
    }
}

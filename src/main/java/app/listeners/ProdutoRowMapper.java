/*
 * Provides one shared instance and a helper that tells whether an EditText's current text exactly
 * equals a given string.
 */
package app.listeners;

import android.database.Cursor;
import android.util.Base64;
import android.widget.EditText;

import java.util.ArrayList;

public final class ProdutoRowMapper {
    public static final ProdutoRowMapper INSTANCE = new ProdutoRowMapper();

    public ProdutoRowMapper() {
    }

    public static boolean textMatches(EditText editText, String str) {
        return editText.getText().toString().equals(str);
    }
}

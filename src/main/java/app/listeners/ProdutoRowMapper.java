package app.listeners;

import android.database.Cursor;
import android.util.Base64;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Maps every remaining cursor row to an object, reading columns 1 to 3; column 0 is never read.
 */
public final class ProdutoRowMapper implements x2.z_2.a_2 {
    public static final ProdutoRowMapper INSTANCE = new ProdutoRowMapper();

    public ProdutoRowMapper() {
    }

    public static boolean textMatches(EditText editText, String str) {
        return editText.getText().toString().equals(str);
    }

    @Override
    public Object b(Object obj) {
        Cursor cursor = (Cursor) obj;
        ArrayList produtosEncontrados = new ArrayList();
        // An empty cursor gives an empty list, never null.
        while (cursor.moveToNext()) {
            q2.q_2.a_2 produtoCriador = q2.q_2.a();
            produtoCriador.a(cursor.getString(1));
            n2.d_2 situacao = a3.a_2.b(cursor.getInt(2));
            q2.i_2.a_2 produtoCriadorImpl = (q2.i_2.a_2) produtoCriador;
            produtoCriadorImpl.c = situacao;
            String foto = cursor.getString(3);
            // The photo column holds Base64 text; a null column leaves the photo bytes null.
            produtoCriadorImpl.b = foto == null ? null : Base64.decode(foto, 0);
            produtosEncontrados.add(produtoCriadorImpl.b());
        }
        return produtosEncontrados;
    }
}

package app.listeners;

// Google datatransport (Firebase/ML Kit telemetry) internals split verbatim out of CursorHasRowsChecker and
// ProdutoRowMapper, whose static text helpers the app uses: these are SQLiteEventStore's cursor functions
// (x2.z_2.a_2 = SQLiteEventStore.Function, q2.q_2 = TransportContext(.Builder), a3.a_2 = PriorityMapping,
// n2.* = Encoding/Priority), called nowhere. com.google.android.datatransport:transport-runtime is not served
// by any reachable registry, so this file stays out of the build (see the README).

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;

public final class DatatransportInternals {
    /** From CursorHasRowsChecker. */
    public static final class HasRows implements x2.z_2.a_2 {
        @Override
        public Object b(Object cursorObj) {
            // An argument that is not a Cursor throws ClassCastException.
            Cursor cursor = (Cursor) cursorObj;
            n2.b_2 sharedField = x2.z_2.j;

            // True when the cursor has at least one row; the cursor is not closed here.
            return cursor.getCount() > 0;
        }
    }

    /** From ProdutoRowMapper. Maps every remaining cursor row to an object, reading columns 1 to 3; column 0 is never read. */
    public static final class RowMapper implements x2.z_2.a_2 {
        @Override
        public Object b(Object obj) {
            // An argument that is not a Cursor throws ClassCastException.
            Cursor cursor = (Cursor) obj;
            ArrayList produtosEncontrados = new ArrayList();
            // An empty cursor gives an empty list, never null.
            while (cursor.moveToNext()) {
                // A fresh builder is made per row, so no value carries over from one row to the
                // next.
                q2.q_2.a_2 produtoCriador = q2.q_2.a();
                produtoCriador.a(cursor.getString(1));
                n2.d_2 situacao = a3.a_2.b(cursor.getInt(2));
                // This cast requires q2.q_2.a() to return a q2.i_2.a_2, or it throws
                // ClassCastException.
                q2.i_2.a_2 produtoCriadorImpl = (q2.i_2.a_2) produtoCriador;
                produtoCriadorImpl.c = situacao;
                String foto = cursor.getString(3);
                // The photo column holds Base64 text; a null column leaves the photo bytes null.
                produtoCriadorImpl.b = foto == null ? null : Base64.decode(foto, 0);
                // The list keeps cursor order, and each row's object is built only after all three
                // columns are set.
                produtosEncontrados.add(produtoCriadorImpl.b());
            }
            return produtosEncontrados;
        }
    }
}

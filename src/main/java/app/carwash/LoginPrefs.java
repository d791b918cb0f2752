/*
 * Keeps login choices and printer settings in one private preferences file, read through prefs and
 * written through a single editor made in the constructor.
 */
package app.carwash;

import android.content.Context;
import android.content.SharedPreferences;

public final class LoginPrefs {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public LoginPrefs(Context context) {
        prefs = context.getSharedPreferences("preferencias.properties", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /** The password is not kept: a stay-connected start resumes the session that Firebase Auth saves. */
    public void saveLogin(String username, boolean staySignedIn) {
        editor.putString("login", username);
        editor.putBoolean("ficar conectado", staySignedIn);
        // commit writes synchronously, so the values are on disk before this method returns.
        editor.commit();
    }

    public void setImpressoraConfigurada(boolean configurada) { editor.putBoolean("IMPRESSORA_CONFIGURADA", configurada).commit(); }

    public String getPrinterMac() {
        // Yields an empty string when no printer address has been saved.
        return prefs.getString("MAC impressora", "");
    }
}

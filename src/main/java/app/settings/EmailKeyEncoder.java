package app.settings;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The key of a user's node under "usuarios": the login e-mail with "@" and "." turned to "-", e.g.
 * "ana@mail.com" gives "ana-mail-com".
 */
public final class EmailKeyEncoder {

    private EmailKeyEncoder() {
    }

    public static String encode(String email) {
        // replace is literal while replaceAll takes a regex, hence the escaped dot.
        return email.replace("@", "-").replaceAll("\\.", "-");
    }

    /** The key of the signed-in user. */
    public static String encode(FirebaseAuth auth) {
        // This throws NullPointerException when nobody is signed in or the user has no e-mail.
        return encode(auth.getCurrentUser().getEmail());
    }
}

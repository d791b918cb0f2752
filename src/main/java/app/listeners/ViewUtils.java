package app.listeners;

import android.widget.EditText;

/** Pequenas operações reutilizadas pelos ouvintes. */
public final class ViewUtils {

    /** Texto aparado de um campo de texto. */
    public static String trimmedText(EditText campo) {
        // Leading and trailing spaces are removed; an empty field gives "".
        return campo.getText().toString().trim();
    }

    /** Escala um valor e acrescenta um deslocamento. */
    public static int scaledOffset(int valor, int escala, int divisor, int deslocamento) {
        // Integer arithmetic: for 7, 3, 2 and 1, 7*3 is 21, 21/2 is 10 and 10+1 is 11. A divisor
        // of 0 throws.
        return valor * escala / divisor + deslocamento;
    }
}

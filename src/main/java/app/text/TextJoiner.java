package app.text;

/** Joins texts, appending them to a builder or to each other. */
public final class TextJoiner {

    private TextJoiner() {
    }

    /** Appends every part to the builder and returns its whole text. */
    public static String join(StringBuilder builder, String... parts) {
        // A null part is appended as "null", as StringBuilder.append does.
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Starts from an empty builder, so only the given parts are joined.
     */
    public static String join(String... parts) {
        return join(new StringBuilder(), parts);
    }

    /**
     * For example, concat("Vaga ", 3) gives "Vaga 3".
     */
    public static String concat(String text, int value) {
        return text + value;
    }
}

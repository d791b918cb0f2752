// Replacement for mflibrary's SimpleMaskFormatter, written from the app's callers: N is a digit, L a letter, A a letter or digit; other mask characters are written as they are.
package com.github.rtoshiro.util.format;

public class SimpleMaskFormatter {
    private final String mask;

    public SimpleMaskFormatter(String mask) {
        this.mask = mask;
    }

    public String format(String value) {
        StringBuilder out = new StringBuilder();
        int v = 0;
        for (int m = 0; m < mask.length() && v < value.length(); m++) {
            char token = mask.charAt(m);
            if (token == 'N' || token == 'L' || token == 'A') {
                // Characters that do not fit the slot are dropped.
                while (v < value.length() && !fits(token, value.charAt(v))) {
                    v++;
                }
                if (v == value.length()) {
                    break;
                }
                out.append(value.charAt(v++));
            } else {
                out.append(token);
                if (value.charAt(v) == token) {
                    v++;
                }
            }
        }
        return out.toString();
    }

    private static boolean fits(char token, char c) {
        return token == 'N' ? Character.isDigit(c) : token == 'L' ? Character.isLetter(c) : Character.isLetterOrDigit(c);
    }
}

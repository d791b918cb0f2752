/*
 * Fixed printer command byte sequences kept as shared constants and written to the printer as they
 * are.
 */
package app.printer;

/** ESC/POS commands for the Bluetooth receipt printer. */
public final class PrinterCommands {

    public static final byte[] RESET_PRINTER = {0x1B, 0x40};
    public static final byte[] RESET_STYLE = {0x1B, 0x21, 0x00};
    public static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0x00};
    public static final byte[] ALIGN_CENTER = {0x1B, 0x61, 0x01};
    public static final byte[] ALIGN_RIGHT = {0x1B, 0x61, 0x02};
    public static final byte[] LINE_FEED = {0x0A};

    /**
     * Private, so the class holds only constants and is never instantiated.
     */
    private PrinterCommands() {
    }
}

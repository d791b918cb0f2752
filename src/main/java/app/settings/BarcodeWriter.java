/*
 * Abstract writer that turns text into a barcode BitMatrix and declares hooks for serialization,
 * parsing, text conversion and drawing that subclasses implement. encode checks its arguments,
 * takes a module pattern from encodeBits, scales every module by one integer factor and centers
 * the pattern inside the requested width, filling each dark module down the full height. The
 * static encodeUtf8 stands apart from the rest: it writes a CharSequence as UTF-8 into a
 * ByteBuffer at the buffer's current position and moves that position only once the whole string
 * has been written.
 */
package app.settings;

import android.graphics.Path;
import android.graphics.Typeface;

import java.io.IOException;
import java.nio.ByteBuffer;

import enumeration.Enumerated;
import matrix.BitMatrix;
import parsing.DecodeException;
import parsing.MessageErrors.ParseException;
import types.DatabaseRefs;
import types.EncodedText;
import types.Extension;
import types.MapEntry;
import types.MapField;
import types.MessageInfo;
import types.Metadata;
import types.Registry;
import types.Repeated;
import types.Varint;

public abstract class BarcodeWriter implements barcode.Writer {

    public abstract int encodeInto(CharSequence seq, byte[] dst, int off, int len);

    public abstract int sizeOf(byte[] data, int off, int len);

    public abstract void writeUtf8(CharSequence seq, ByteBuffer buf);

    public abstract void writeBytes(byte[] data, int len);

    @Override
    public BitMatrix encode(String contents, barcode.EncodeHints hints, int width, int height) {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException(
                    "Negative size is not allowed. Input: " + width + "" + height);
        }
        int quietZone = quietZone();
        // One entry per module, true for a dark bar; the array length becomes the code width.
        boolean[] sections = encodeBits(contents);

        int codeWidth = sections.length;
        // Requested widths below code width plus quiet zone are raised to that minimum, so the
        // result is never narrower than one pixel per module plus the margin.
        int outputWidth = Math.max(width, codeWidth + quietZone);
        // Negative heights were rejected above, so this only turns a requested height of zero into
        // one row.
        int outputHeight = Math.max(1, height);

        // Integer scale factor; for example codeWidth 67, quiet zone 10 and width 200 give 200 /
        // 77 = 2, and leftPadding = (200 - 134) / 2 = 33.
        int multiple = outputWidth / (codeWidth + quietZone);
        int leftPadding = (outputWidth - (codeWidth * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputX = 0, outputX = leftPadding;
             inputX < codeWidth;
             inputX++, outputX += multiple) {
            if (sections[inputX]) {
                // A dark module fills a band multiple pixels wide and the full output height;
                // light modules stay unset.
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
        }
        return output;
    }

    public abstract boolean[] encodeBits(String contents);

    /**
     * Counted once in the minimum width in encode, so it is the combined margin for both sides;
     * subclasses can override it.
     */
    public int quietZone() {
        return 10;
    }

    public abstract void setTypeface(Typeface type, boolean flag);

    public abstract void writeExtension(Extension ext, Registry registry);

    public abstract void writeMessage(MessageInfo data, Registry registry);

    public abstract void writeEnumerated(Enumerated entry, Registry registry);

    public abstract void writeMetadata(Metadata meta, Registry registry);

    public abstract void writeMapEntry(MapEntry entry, Registry registry);

    public abstract void writeVarint(Varint varint, Registry registry);

    public abstract void writeRepeated(Repeated repeated, Registry registry);

    public abstract void writeRefs(DatabaseRefs refs, Registry registry);

    public abstract void setColor(int color);

    public abstract void writeMap(MapField map, Registry registry);

    public abstract void parseBytes(byte[] data, int off, int len) throws ParseException;

    public abstract EncodedText parseText(CharSequence seq);

    public abstract String toText(Object obj, boolean flag) throws IOException;

    public abstract Path createPath(float x, float y, float width, float height);

    public abstract AppSettings getSettings();

    public abstract String decodeString(byte[] data, int off, int len) throws DecodeException;

    public static void encodeUtf8(CharSequence in, ByteBuffer out) {
        int inIndex = 0;
        int inLength = in.length();
        int outIndex = out.position();
        try {
            // Fast path for a leading run of ASCII characters.
            for (; inIndex < inLength; inIndex++) {
                char c = in.charAt(inIndex);
                if (c < 0x80) {
                    // Absolute put at outIndex + inIndex, because each ASCII char takes exactly
                    // one byte.
                    out.put(outIndex + inIndex, (byte) c);
                } else {
                    break;
                }
            }
            if (inIndex == inLength) {
                // Successfully encoded the entire string.
                out.position(outIndex + inIndex);
                return;
            }

            // Do a second pass and do real UTF-8 encoding for the rest of the string.
            outIndex += inIndex;
            for (; inIndex < inLength; inIndex++, outIndex++) {
                char c = in.charAt(inIndex);
                if (c < 0x80) {
                    // One byte (0xxx xxxx)
                    out.put(outIndex, (byte) c);
                } else if (c < 0x800) {
                    // Two bytes (110x xxxx 10xx xxxx)
                    out.put(outIndex++, (byte) (0xC0 | (c >>> 6)));
                    out.put(outIndex, (byte) (0x80 | (0x3F & c)));
                } else if (c < Character.MIN_SURROGATE || Character.MAX_SURROGATE < c) {
                    // Three bytes (1110 xxxx 10xx xxxx 10xx xxxx)
                    // Maximum single-char code point is 0xFFFF, 16 bits.
                    out.put(outIndex++, (byte) (0xE0 | (c >>> 12)));
                    out.put(outIndex++, (byte) (0x80 | (0x3F & (c >>> 6))));
                    out.put(outIndex, (byte) (0x80 | (0x3F & c)));
                } else {
                    // Four bytes (1111 xxxx 10xx xxxx 10xx xxxx 10xx xxxx)

                    // Minimum code point represented by a surrogate pair is 0x10000, 17 bits,
                    // four UTF-8 bytes
                    char low;
                    // A high surrogate at the end of input, or any surrogate that does not pair
                    // with the next char, throws; on success ++inIndex has already consumed the
                    // low surrogate, so the loop's own increment moves past it.
                    if (inIndex + 1 == inLength || !Character.isSurrogatePair(c, (low = in.charAt(++inIndex)))) {
                        throw new encoding.IndexException(inIndex, inLength);
                    }

                    int codePoint = Character.toCodePoint(c, low);
                    // Example: U+1F600 encodes as 0xF0, 0x9F, 0x98, 0x80.
                    out.put(outIndex++, (byte) (0xF0 | (codePoint >>> 18)));
                    out.put(outIndex++, (byte) (0x80 | (0x3F & (codePoint >>> 12))));
                    out.put(outIndex++, (byte) (0x80 | (0x3F & (codePoint >>> 6))));
                    out.put(outIndex, (byte) (0x80 | (0x3F & codePoint)));
                }
            }

            // The position moves only here, so a failed write leaves it at the starting offset.
            out.position(outIndex);
        } catch (IndexOutOfBoundsException e) {
            // If the ASCII pass failed, outIndex was not advanced, so inIndex gives the bad position.
            int badWriteIndex = out.position() + Math.max(inIndex, outIndex - out.position() + 1);
            throw new ArrayIndexOutOfBoundsException("Failed writing " + in.charAt(inIndex)
                    + " at index " + badWriteIndex);
        }
    }

}

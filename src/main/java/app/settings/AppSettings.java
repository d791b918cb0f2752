/*
 * Holds the app's settings as static flags and strings, and as a Firebase ValueEventListener
 * refills AppState.modelos with car model names from a snapshot. Beside that it gathers standalone
 * helpers: a protobuf wire-format reader, UTF-8 and surrogate decoding steps, 16-byte block
 * padding and doubling, path splitting and joining, and small time and arithmetic utilities. Each
 * reader takes a byte array and a position and returns the next unread position. It passes the
 * decoded value back through a shared Registers object, which the next read overwrites, so the
 * value must be taken before another call. parseField and skipField dispatch on the wire type and
 * recurse for groups, and every varint read goes through readVarint32 or readVarint64.
 */
package app.settings;

import com.google.protobuf.ByteString;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.carwash.AppState;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class AppSettings implements ValueEventListener {
    /**
     * Settings are static, so every part of the app reads one process-wide copy; no method in this
     * class assigns them, and the booleans without an initializer start as false until assigned.
     */
    public static boolean funcionarioComumVerCaixa;
    public static boolean funcionarioComumCadastrarDespesa;
    public static boolean adicionarCNPJ;
    public static boolean adicionarTelefone;
    public static boolean modeloCorVeiculo;
    public static boolean inicioFimServico;
    public static boolean habilitarDesconto;
    public static boolean imprimirNomeCliente;
    public static boolean informarFuncionario;
    public static boolean habilitarAvarias;
    public static boolean habilitarObservacoes;
    public static boolean habilitarMensagemWhatsApp;
    public static boolean imprimirCPFCNPJRPS;
    public static boolean habilitarPrevisaoEntrega;
    public static boolean habilitarFotoEntrada;
    public static boolean habilitarTirarFotoAvarias;
    public static boolean habilitarPagamentoPosterior;
    public static boolean funcionarioAtualizarObservacoes;
    public static boolean funcionarioRemoverServicoProduto;
    public static boolean habilitarPDF;
    public static boolean exibirPDF;
    public static boolean imprimirFotoCarroTicket;
    public static boolean habilitarPrisma;
    public static boolean habilitarOutrasFormasPagamento;
    public static boolean administradorProprietarioPodeExcluir;
    public static boolean administradorComumPodeExcluir;
    public static boolean habilitarNomeCondutor;
    public static boolean habilitarQuilometragem;
    public static boolean habilitarAssinaturaCliente;
    public static boolean imprimirObsComprovante;
    public static boolean desabilitarImpressaoQRCode;
    public static boolean funcionarioComumHistoricoDiario;
    public static boolean configurouImpressora;
    public static String tipoChavePIX = "";
    public static boolean habilitarDelivery = false;
    public static boolean adicionarOpcaoCaixaTelaPrincipal = false;
    public static boolean habilitarNumeracaoSequencial = false;
    public static String nomeFantasia = "";
    public static String tipoTelefone = "Telefone";
    public static String endereco = "";
    public static String cnpj = "";
    public static String telefone = "";
    public static String temLogotipo = "";
    public static String qrCodePagamento = "";
    public static String chavePIX = "";
    public static String msgReciboEntrada = "";
    public static String msgDoisReciboEntrada = "";
    public static String msgComprovantePagamento = "";
    public static String imprimirMarca = "";
    public static Bitmap logotipoBitmap = null;
    public static boolean receberValorMenor = false;
    public static boolean imprimirEndereco = false;
    public static boolean segundaViaReciboSaida = false;

    /**
     * The class has no instance fields, so these four objects differ only as separate listener
     * objects; current is the one non-final reference and can be pointed at another instance.
     */
    public static final AppSettings primary = new AppSettings();
    public static final AppSettings secondary = new AppSettings();
    public static final AppSettings fallback = new AppSettings();
    public static AppSettings current = new AppSettings();

    /**
     * Throws NullPointerException when the key or value is null, with a message showing the entry
     * as key=value; e.g. a null value under key "x" gives "null value in entry: x=null". When both
     * are null the key check fires first.
     */
    public static void checkEntry(Object rawKey, Object rawEntry) {
        if (rawKey == null) {
            String str = rawEntry == null ? "null" : rawEntry.toString();
            // The extra 24 chars cover the fixed text around the value, so the builder need not
            // grow.
            StringBuilder sb = new StringBuilder(str.length() + 24);
            sb.append("null key in entry: ");
            sb.append("null");
            sb.append("=");
            sb.append(str);
            throw new NullPointerException(sb.toString());
        }
        if (rawEntry == null) {
            String str2 = rawKey.toString();
            StringBuilder sb2 = new StringBuilder(str2.length() + 26);
            sb2.append("null value in entry: ");
            sb2.append(str2);
            sb2.append("=null");
            throw new NullPointerException(sb2.toString());
        }
    }

    /**
     * Returns a new array one row longer with newRow last; the old array is left untouched and its
     * rows are shared, not copied. A null array yields a one-row array, so callers can start from
     * null and append repeatedly.
     */
    public static Object[][] appendRow(Object[][] currentArray, Object[] newRow) {
        if (currentArray == null) {
            return new Object[][]{newRow};
        }

        int newLength = currentArray.length + 1;
        Object[][] newArray = new Object[newLength][];

        System.arraycopy(currentArray, 0, newArray, 0, currentArray.length);
        newArray[currentArray.length] = newRow;

        return newArray;
    }
    // Computes n over k, dividing as it goes to keep the intermediate product small.
    public static int binomial(int n, int k) {
        // Expects 0 <= k <= n and uses C(n,k) = C(n,n-k): min ends as the smaller of k and n-k and
        // k as the larger, so the loop multiplies only min factors. Each division is exact because
        // a product of j consecutive integers is divisible by j!. Example binomial(5,2): min=2,
        // k=3; n=5 gives 5/1=5, n=4 gives 20/2=10. Results past int range wrap silently.
        int min = n - k;
        if (min > k) {
            int tmp = min;
            min = k;
            k = tmp;
        }

        int result = 1;
        int divisor = 1;
        for (; n > k; n--) {
            result *= n;
            if (divisor <= min) {
                result /= divisor;
                divisor++;
            }
        }
        for (; divisor <= min; divisor++) {
            result /= divisor;
        }
        return result;
    }
    public static String formatVersion(int major, int minor, int patch) {
        return String.format(new Locale("", ""), "", major) + ":" +
                String.format(new Locale("", ""), "", minor) + ":" +
                String.format(new Locale("", ""), "", patch);
    }

    public static int countCombinations(int[] array, int n, boolean flg) {
        int k = array.length;
        int s = 0;
        int permutations = 0;
        // Bit mask of the element currently held at its narrowest width.
        int c = 0;

        // s starts as the sum of all entries.
        for (int i = 0; i < array.length; i++) {
            s = s + array[i];
        }

        for (int i = 0; i < k - 1; i++) {
            int bit = 1 << i;
            c |= bit;
            int x;
            for (x = 1; x < array[i]; x++) {
                int remaining = s - x;
                int slots = k - i;
                int count = binomial(remaining - 1, slots - 2);
                if (flg && c == 0 && remaining - (slots - 1) >= slots - 1)
                {
                    count -= binomial(remaining - slots, slots - 2);
                }
                if (slots - 1 > 1)
                {
                    int partial = 0;
                    for (int j = remaining - (slots - 2); j > n; j--) {
                        partial += binomial(remaining - j - 1, slots - 3);
                    }
                    count -= (k - 1 - i) * partial;

                } else if (remaining > n) {
                    count -= 1;
                }

                permutations += count;
                c &= ~bit;
            }

            // After the inner loop x equals array[i], or 1 when array[i] < 1, so s drops to the
            // sum of the entries after position i.
            s -= x;
        }

        return permutations;
    }

    /**
     * The message is a String.format pattern filled with args only when the check fails, so
     * formatting costs nothing on success; AssertionError is thrown whether or not the JVM runs
     * with -ea.
     */
    public static void hardAssert(boolean assertion, String message, Object... args) {
        if (!assertion) {
            throw new AssertionError("hardAssert failed: " + String.format(message, args));
        }
    }
    /**
     * True when a high surrogate at i is followed by a low surrogate (56320 to 57343, U+DC00 to
     * U+DFFF) at i+1; an index out of range, including the last char, gives false rather than an
     * exception.
     */
    public static boolean isSurrogatePairAt(String string, int i) {
        if (i >= 0 && i <= string.length() - 2 && isHighSurrogate(string.charAt(i))) {
            char charAt = string.charAt(i + 1);
            return charAt >= 56320 && charAt <= 57343;
        }
        return false;
    }

    /**
     * Same test over a char array.
     */
    public static boolean isSurrogatePairAt(char[] chars, int i) {
        if (i >= 0 && i <= chars.length - 2 && isHighSurrogate(chars[i])) {
            char c = chars[i + 1];
            return c >= 56320 && c <= 57343;
        }
        return false;
    }

    public static void requireTrue(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Pads a partial 16-byte block: the data is copied into a zero-filled 16-byte array and 0x80
     * marks where it ends. Example: 3 input bytes give those bytes, 0x80 at index 3 and zeros at 4
     * to 15; an empty input gives 0x80 and fifteen zeros. Inputs of 16 bytes or more are rejected,
     * since a full block leaves no room for the marker.
     */
    public static byte[] padBlock(byte[] array) {
        int blockSize = 0x10;
        int x = array.length;
        if (x >= blockSize)
        {
            throw new IllegalArgumentException("x must be smaller than a block.");
        }
        byte[] y = Arrays.copyOf(array, blockSize);
        y[x] = (byte)0x80;
        return y;
    }

    /**
     * Decodes a four-byte UTF-8 sequence whose lead byte the caller has already classified and
     * writes the code point as a surrogate pair into resultPos and resultPos+1, so two slots must
     * be free.
     */
    public static void decodeFourByte(byte byte1, byte byte2, byte byte3, byte byte4, char[] resultArr, int resultPos) throws InvalidProtocolBufferException {
        // Rejects a bad byte in positions two to four; the shifted-sum test is nonzero for F0 with
        // byte2 below 0x90 (overlong), and for F4 with byte2 at or above 0x90 or lead bytes F5 and
        // up (beyond U+10FFFF).
        if (isContinuation(byte2) || (((byte1 << 28) + (byte2 + 112)) >> 30) != 0 || isContinuation(byte3) || isContinuation(byte4)) {
            throw new InvalidProtocolBufferException("Protocol message had invalid UTF-8.");
        }
        int codePoint = ((byte1 & 7) << 18) | ((byte2 & 63) << 12) | ((byte3 & 63) << 6) | (byte4 & 63);
        // Example: F0 9F 98 80 gives code point 0x1F600, stored as 0xD83D then 0xDE00; adding
        // MIN_HIGH_SURROGATE minus 0x40 to cp >>> 10 folds in the subtraction of 0x10000.
        resultArr[resultPos] = (char) ((codePoint >>> 10) + (Character.MIN_HIGH_SURROGATE - (Character.MIN_SUPPLEMENTARY_CODE_POINT >>> 10)));
        resultArr[resultPos + 1] = (char) ((codePoint & 1023) + Character.MIN_LOW_SURROGATE);
    }

    public static void decodeThreeByte(byte byte1, byte byte2, byte byte3, char[] resultArr, int resultPos) throws InvalidProtocolBufferException {
        // Besides bad second or third bytes, this refuses the overlong form (E0 with byte2 below
        // 0xA0, signed -96) and encoded surrogates (ED with byte2 at or above 0xA0). Example: E2
        // 82 AC gives 0x20AC.
        if (isContinuation(byte2) || ((byte1 == -32 && byte2 < -96) || (byte1 == -19 && byte2 >= -96) || isContinuation(byte3))) {
            throw new InvalidProtocolBufferException("Protocol message had invalid UTF-8.");
        }
        resultArr[resultPos] = (char) (((byte1 & 15) << 12) | ((byte2 & 63) << 6) | (byte3 & 63));
    }

    public static void decodeTwoByte(byte byte1, byte byte2, char[] resultArr, int resultPos) throws InvalidProtocolBufferException {
        // Lead bytes below 0xC2 (signed -62) would encode values under 0x80 and are refused as
        // overlong. Example: C3 A9 gives (3 << 6) | 0x29 = 0xE9.
        if (byte1 < -62 || isContinuation(byte2)) {
            throw new InvalidProtocolBufferException("Protocol message had invalid UTF-8.");
        }
        resultArr[resultPos] = (char) (((byte1 & 31) << 6) | (byte2 & 63));
    }
    /**
     * Doubles a 16-byte block in GF(2^128) with reduction constant 0x87: a one-bit left shift
     * across all bytes, then 0x87 XORed into the last byte if the bit shifted out was 1.
     */
    public static byte[] doubleBlock(byte[] block)
    {
        int blockSize = 0x10;
        if (block.length != blockSize)
        {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte[] result = new byte[blockSize];

        // Shift the whole block left by one bit.
        for (int i = 0; i < blockSize; i++)
        {
            result[i] = (byte)((block[i] << 1) & -2);
            if (i < blockSize - 1)
            {
                // Carries the top bit of the next byte into bit 0; the & 1 discards the sign
                // extension of the byte shift.
                result[i] |= (block[i + 1] >> 7) & 1;
            }
        }

        // block[0] >> 7 sign-extends to -1 when the top bit is set and 0 otherwise, so the AND
        // below yields 0x87 or 0. Example: 0x80 followed by fifteen zero bytes doubles to fifteen
        // zeros then 0x87.
        int R = 0x87;

        // Fold in R when the top bit of the input was set.
        result[blockSize - 1] ^= (byte)((block[0] >> 7) & R);

        return result;
    }
    /**
     * Widens Integer to Long and passes Long through; any other type, including null and other
     * Number types such as Double, gives null.
     */
    public static Long toLongOrNull(Object obj) {
        if (obj instanceof Integer) {
            return Long.valueOf(((Integer) obj).intValue());
        }
        if (obj instanceof Long) {
            return (Long) obj;
        }
        return null;
    }

    /**
     * Joins segments with '/' and no leading slash, e.g. [a, b] gives "a/b"; an empty list gives
     * "/".
     */
    public static String joinPath(List<String> list) {
        if (list.isEmpty()) {
            return "/";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String str : list) {
            if (!first) {
                sb.append("/");
            }
            first = false;
            sb.append(str);
        }
        return sb.toString();
    }
    /**
     * Limit -1 keeps trailing empty pieces, and the empty check drops them along with those from
     * leading or doubled slashes, so "/a//b/" gives [a, b] and "/" or "" gives an empty list,
     * which joinPath turns back into "/".
     */
    public static List<String> splitPath(String str) {
        ArrayList arrayList = new ArrayList();
        for (String segment : str.split("/", -1)) {
            if (!segment.isEmpty()) {
                arrayList.add(segment);
            }
        }
        return arrayList;
    }
    /** protobuf-javalite's ArrayDecoders.Registers, package-private there: the value the decoder steps below read. */
    public static final class Registers {
        /**
         * Set by readVarint32 and the length reads; readVarint64 writes long1 and the string and
         * ByteString readers write object1, each leaving the other fields as they were.
         */
        public int int1;
        public long long1;
        public Object object1;
    }

    /**
     * Stores one field's value in output under the whole tag (field number and wire type) and
     * returns the position just past it; a repeated tag replaces the earlier value. Wire types: 0
     * varint as Long, 1 fixed 64-bit as Long, 2 length-delimited bytes copied as ByteString, 3 a
     * group parsed recursively into a nested LinkedHashMap, 5 fixed 32-bit as Integer; 4, 6 and 7
     * throw. Only the group case checks limit.
     */
    public static int parseField(int tag, byte[] buf, int pos, int limit, Map<Integer, Object> output, Registers helper) throws InvalidProtocolBufferException {
        // Field number zero is never valid, whatever the wire type.
        if ((tag >>> 3) == 0) {
            throw new InvalidProtocolBufferException("Protocol message contained an invalid tag (zero).");
        }
        switch (tag & 7) {
            case 0:
                int offset = readVarint64(buf, pos, helper);
                output.put(tag, helper.long1);
                return offset;
            case 1:
                output.put(tag, readLittleEndian64(buf, pos));
                return pos + 8;
            case 2:
                int length = readVarint32(buf, pos, helper);
                int bytesLength = helper.int1;
                if (bytesLength == 0) {
                    output.put(tag, ByteString.EMPTY);
                } else {
                    ByteString bytes = ByteString.copyFrom(buf, length, bytesLength);
                    output.put(tag, bytes);
                }
                return length + bytesLength;
            case 3:
                Map<Integer, Object> subOutput = new LinkedHashMap<>();
                // The end-group tag keeps the field number with wire type 4; e.g. start tag 0x0B
                // (field 1, type 3) ends at 0x0C.
                int field = (tag & -8) | 4;
                int tmp = 0;
                while (pos < limit) {
                    pos = readVarint32(buf, pos, helper);
                    tmp = helper.int1;
                    if (tmp == field) {
                        break;
                    }
                    pos = parseField(tmp, buf, pos, limit, subOutput, helper);
                }
                // Fails when input ran out before the end tag was seen or a nested field overran
                // limit.
                if (pos > limit || tmp != field) {
                    throw new InvalidProtocolBufferException("Failed to parse the message.");
                }
                output.put(tag, subOutput);
                return pos;
            case 4:
                throw new InvalidProtocolBufferException("Protocol message contained an invalid tag (zero).");
            case 5:
                output.put(tag, readLittleEndian32(buf, pos));
                return pos + 4;
            default:
                throw new InvalidProtocolBufferException("Protocol message contained an invalid tag (zero).");
        }
    }
    /**
     * A byte with the high bit clear is a whole varint; otherwise the slow path reads on. The
     * value goes to helper.int1.
     */
    public static int readVarint32(byte[] data, int pos, Registers helper) {
        int next = pos + 1;
        byte first = data[pos];
        if (first < 0) {
            return readVarint32Slow(first, data, next, helper);
        }
        helper.int1 = first;
        return next;
    }

    /**
     * Reads a length prefix, then varints until the consumed bytes reach it, appending each to
     * output, which must be an Internal.IntList or the cast fails. Example: 03 01 96 01 appends 1
     * and 150 and returns pos + 4. A last varint running past the declared length leaves i beyond
     * it and throws.
     */
    public static int readPackedVarints(byte[] data, int pos, Internal.ProtobufList<Integer> output, Registers helper) throws InvalidProtocolBufferException {
        Internal.IntList t0Out = (Internal.IntList) output;
        int i = readVarint32(data, pos, helper);
        int length = helper.int1 + i;
        while (i < length) {
            i = readVarint32(data, i, helper);
            t0Out.addInt(helper.int1);
        }
        if (i == length) {
            return i;
        }
        throw new InvalidProtocolBufferException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
    }
    /**
     * Reverses ZigZag: 0, 1, 2, 3 map to 0, -1, 1, -2; the unsigned shift halves, and the negated
     * low bit flips all bits for odd inputs.
     */
    public static long zigZagDecode64(long n)
    {
        return (n >>> 1) ^ -(n & 1);
    }

    /**
     * Calls Throwable.addSuppressed by reflection and swallows any failure of lookup or call, so
     * in that case the second throwable is dropped without error.
     */
    public static void addSuppressed(Throwable t, Throwable throwable)
    {
        try
        {
            Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(t, throwable);
        }
        catch (Exception ignored)
        {
        }
    }
    /**
     * Reads seven bits per byte, least significant first, into helper.long1, stopping only at a
     * byte with the high bit clear. Example: AC 02 gives 44 | (2 << 7) = 300 and returns pos + 2.
     */
    public static int readVarint64(byte[] data, int pos, Registers helper) {
        int next = pos + 1;
        // Keeping the signed byte in a long makes >= 0 mean the high bit is clear, and first & 127
        // strips the sign extension.
        long first = data[pos];
        if (first >= 0) {
            helper.long1 = first;
            return next;
        }
        int position = next + 1;
        byte current = data[next];
        long result = (first & 127) | (((long) (current & 127)) << 7);
        int shift = 7;
        while (current < 0) {
            current = data[position];
            shift += 7;
            result |= ((long) (current & 127)) << shift;
            position++;
        }
        helper.long1 = result;
        return position;
    }

    /**
     * The byte at pos is least significant; masking with 0xff stops sign extension. Example: 01 02
     * 00 00 gives 0x0201 = 513.
     */
    public static int readLittleEndian32(byte[] data, int pos) {
        return ((data[pos] & 0xff)) | ((data[pos + 1] & 0xff) << 8) | ((data[pos + 2] & 0xff) << 16) | ((data[pos + 3] & 0xff) << 24);
    }
    /**
     * Decodes without validating, so malformed UTF-8 becomes U+FFFD replacement characters;
     * readStringRequireUtf8 throws instead. A zero length gives "" without reading further.
     */
    public static int readString(byte[] data, int pos, Registers helper) {
        int pos2 = readVarint32(data, pos, helper);
        int size = helper.int1;
        if (size == 0) {
            helper.object1 = "";
        } else {
            helper.object1 = new String(data, pos2, size, StandardCharsets.UTF_8);
            pos2 += size;
        }
        return pos2;
    }

    public static int readStringRequireUtf8(byte[] data, int pos, Registers helper) throws InvalidProtocolBufferException {
        int pos2 = readVarint32(data, pos, helper);
        int size = helper.int1;
        if (size == 0) {
            helper.object1 = "";
            return pos2;
        }
        int newPos = pos2 + size;
        // Validity is checked before any String is built, so helper.object1 is left unchanged when
        // the bytes are bad.
        if (!ByteString.copyFrom(data, pos2, size).isValidUtf8()) {
            throw new InvalidProtocolBufferException("Protocol message had invalid UTF-8.");
        }
        helper.object1 = new String(data, pos2, size, StandardCharsets.UTF_8);
        return newPos;
    }

    /**
     * Each byte is widened to long before shifting, since an int shift by 32 or more would wrap
     * the shift count.
     */
    public static long readLittleEndian64(byte[] data, int pos) {
        return (((long) data[pos] & 0xff)) | (((long) data[pos + 1] & 0xff) << 8) | (((long) data[pos + 2] & 0xff) << 16) | (((long) data[pos + 3] & 0xff) << 24) | (((long) data[pos + 4] & 0xff) << 32) | (((long) data[pos + 5] & 0xff) << 40) | (((long) data[pos + 6] & 0xff) << 48) | (((long) data[pos + 7] & 0xff) << 56);
    }

    /**
     * The bytes are copied, so the result does not follow later changes to data; an empty field
     * gives ByteString.EMPTY.
     */
    public static int readByteString(byte[] data, int pos, Registers helper) {
        int pos2 = readVarint32(data, pos, helper);
        int size = helper.int1;
        if (size == 0) {
            helper.object1 = ByteString.EMPTY;
            return pos2;
        }
        helper.object1 = ByteString.copyFrom(data, pos2, size);
        return pos2 + size;
    }
    public static long millisBetween(Date startDate, Date endDate) {
        // Absolute difference, so the order of the two dates does not matter.
        return Math.abs(endDate.getTime() - startDate.getTime());
    }

    public static int minutesOfHour(long millis) {
        // Minutes within the hour: 3,725,000 ms (1 h 2 min 5 s) % 3,600,000 = 125,000, / 60,000 =
        // 2.
        return (int) ((millis % 3600000) / 60000);
    }

    public static int secondsOfMinute(long millis) {
        // Seconds within the minute: 3,725,000 % 60,000 = 5,000, / 1,000 = 5.
        return (int) ((millis % 60000) / 1000);
    }

    /** A stay as "HH:mm:ss", e.g. 1, 5, 9 gives "01:05:09". */
    public static String formatarPermanencia(int horas, int minutos, int segundos) {
        // %02d sets only a minimum width, so 123 hours prints as "123" and nothing is cut off.
        return String.format("%02d:%02d:%02d", horas, minutos, segundos);
    }
    /**
     * Combines a high and a low surrogate into a code point without checking them; test with
     * isSurrogatePairAt first. Example: D83D DE00 gives 0x3D * 1024 + 0x200 + 0x10000 = 0x1F600.
     */
    public static int codePointAt(String s, int i) {
        int charAt = s.charAt(i) - 55296;
        return charAt * 1024 + (s.charAt(i + 1) - 56320) + 65536;
    }

    public static int codePointAt(char[] chars, int i) {
        return ((chars[i] - 55296) * 1024) + (chars[i + 1] - 56320) + 65536;
    }

    /**
     * True for any byte outside 0x80 to 0xBF (signed -128 to -65), that is, one that cannot
     * continue a UTF-8 sequence; the decoders above reject on true.
     */
    public static boolean isContinuation(byte byte0) {
        return byte0 > -65;
    }

    public static boolean isHighSurrogate(char c) {
        return c >= '\ud800' && c <= '\udbff';
    }
    /**
     * Same reversal in 32 bits, e.g. 3 gives -2.
     */
    public static int zigZagDecode32(int n)
    {
        return (n >>> 1) ^ -(n & 1);
    }
    /**
     * Stops quietly as soon as skip reports no progress, so at end of stream fewer bytes may be
     * skipped without any error.
     */
    public static void skipFully(InputStream in, int bytes) throws IOException {
        while (bytes > 0) {
            long skipped = in.skip(bytes);
            if (skipped <= 0) break;
            bytes -= skipped;
        }
    }
    /**
     * Follows parseField's wire-type rules but stores nothing and returns the position after the
     * field; varints are still decoded through helper, overwriting int1 or long1.
     */
    public static int skipField(int tag, byte[] buf, int pos, int limit, Registers helper) throws InvalidProtocolBufferException {
        if ((tag >>> 3) == 0) {
            throw new InvalidProtocolBufferException("Protocol message contained an invalid tag (zero).");
        }
        switch (tag & 7) {
            case 0:
                return readVarint64(buf, pos, helper);
            case 1:
                return pos + 8;
            case 2:
                int length = readVarint32(buf, pos, helper);
                return length + helper.int1;
            case 3:
                int field = (tag & -8) | 4;
                int tmp = 0;
                while (pos < limit) {
                    pos = readVarint32(buf, pos, helper);
                    tmp = helper.int1;
                    if (tmp == field) {
                        break;
                    }
                    pos = skipField(tmp, buf, pos, limit, helper);
                }
                if (pos > limit || tmp != field) {
                    throw new InvalidProtocolBufferException("Failed to parse the message.");
                }
                return pos;
            case 4:
                throw new InvalidProtocolBufferException("Protocol message contained an invalid tag (zero).");
            case 5:
                return pos + 4;
            default:
                throw new InvalidProtocolBufferException("Protocol message contained an invalid tag (zero).");
        }
    }

    /**
     * The first value is read at pos, after the caller has consumed its tag. Each loop reads the
     * next tag ahead; when it differs, pos stays before that tag so the caller reads it next.
     * Returns the position after the last value.
     */
    public static int readRepeatedField(int tag, byte[] buf, int pos, int limit, Internal.ProtobufList<Integer> output, Registers helper) {
        Internal.IntList t0Out = (Internal.IntList) output;
        pos = readVarint32(buf, pos, helper);
        t0Out.addInt(helper.int1);
        while (pos < limit) {
            int tmpPos = readVarint32(buf, pos, helper);
            if (tag != helper.int1) {
                break;
            }
            pos = readVarint32(buf, tmpPos, helper);
            t0Out.addInt(helper.int1);
        }
        return pos;
    }
    // Reads the remaining bytes of a varint whose first byte had its continuation bit set.
    public static int readVarint32Slow(int currentByte, byte[] data, int pos, Registers helper) {
        // Each following byte adds seven bits at shift 7, 14, 21 or 28; e.g. 96 01 gives 0x16 | (1
        // << 7) = 150.
        int result = currentByte & 127;
        int pos2 = pos + 1;
        int tmp = data[pos];
        if (tmp >= 0) {
            helper.int1 = result | (tmp << 7);
            return pos2;
        }
        int result2 = result | ((tmp & 127) << 7);
        pos = pos2 + 1;
        tmp = data[pos2];
        if (tmp >= 0) {
            helper.int1 = result2 | (tmp << 14);
            return pos;
        }
        result2 |= (tmp & 127) << 14;
        pos2 = pos + 1;
        tmp = data[pos];
        if (tmp >= 0) {
            helper.int1 = result2 | (tmp << 21);
            return pos2;
        }
        result2 |= (tmp & 127) << 21;
        pos = pos2 + 1;
        tmp = data[pos2];
        if (tmp >= 0) {
            helper.int1 = result2 | (tmp << 28);
            return pos;
        }
        // Bits past 32 are dropped: the rest of a longer varint, as for a negative int32 encoded
        // in ten bytes, is skipped up to the first byte with the high bit clear.
        int result3 = result2 | ((tmp & 127) << 28);
        while (true) {
            pos2 = pos + 1;
            if (data[pos] >= 0) {
                helper.int1 = result3;
                return pos2;
            }
            pos = pos2;
        }
    }
    /**
     * Cancellation is ignored; AppState.modelos keeps whatever the last onDataChange left in it.
     */
    @Override
    public void onCancelled(DatabaseError reportError) {
    }

    /** As the listener of "modelosCarros": the car model names (the child keys) for the entry forms. */
    @Override
    public void onDataChange(DataSnapshot reportResult) {
        // Clearing first makes the list mirror only the latest snapshot, so removed models drop
        // out; order follows the snapshot's child order.
        AppState.modelos.clear();
        for (Iterator entries = reportResult.getChildren().iterator(); entries.hasNext(); ) {
            DataSnapshot dataSnapshot = (DataSnapshot) entries.next();
            DatabaseReference child = dataSnapshot.getRef();
            AppState.modelos.add(child.getKey());
        }
    }

}

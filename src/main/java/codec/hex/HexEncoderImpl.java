/*
 * Converts bytes to lowercase hex digits and back, writing each result byte to a caller's
 * OutputStream. The encoding table maps each nibble value to its ASCII digit. The constructor runs
 * initTables, which inverts that table into a 128-entry decoding table that also accepts uppercase
 * digits. Decoding accepts whitespace before, between and after digits.
 */
package codec.hex;

import java.io.IOException;
import java.io.OutputStream;

public class HexEncoderImpl implements HexEncoder {
    protected final byte[] encodingTable = {
            (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7',
            (byte)'8', (byte)'9', (byte)'a', (byte)'b', (byte)'c', (byte)'d', (byte)'e', (byte)'f'
    };

    /**
     * Indexed by ASCII code, with -1 marking a character that is not a hex digit, so only codes
     * below 128 can be looked up.
     */
    protected final byte[] decodingTable = new byte[128];

    public HexEncoderImpl() {
        initTables();
    }

    private static boolean isWhitespace(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }

    @Override
    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        for (int i = off; i < (off + length); i++) {
            // Masking maps negative bytes into 0..255, so 0xA7 selects entries 10 and 7, written
            // as 'a' then '7'.
            int v = data[i] & 0xff;
            out.write(encodingTable[v >>> 4]);
            out.write(encodingTable[v & 0xf]);
        }

        return length * 2;
    }

    @Override
    public int decode(String data, OutputStream out) throws IOException {
        int length = 0;

        // Trailing whitespace is stripped first, so after the leading-whitespace skip, index i
        // points at a character rather than past the end.
        while (data.length() > 0 && isWhitespace(data.charAt(data.length() - 1))) {
            data = data.substring(0, data.length() - 1);
        }
        int end = data.length();

        for (int i = 0; i < end;) {
            while (i < end && isWhitespace(data.charAt(i))) {
                i++;
            }

            byte b1 = decodingTable[data.charAt(i++)];

            while (i < end && isWhitespace(data.charAt(i))) {
                i++;
            }

            byte b2 = decodingTable[data.charAt(i++)];

            // A bad character decodes to -1, so OR-ing both values is negative when either digit
            // is invalid.
            if ((b1 | b2) < 0) {
                throw new IOException("invalid characters encountered in Hex string");
            }

            out.write((b1 << 4) | b2);

            length++;
        }

        return length;
    }

    protected void initTables() {
        for (int i = 0; i < decodingTable.length; i++) {
            decodingTable[i] = (byte)-1;
        }

        // Field initializers run before the constructor body, so encodingTable is already filled
        // when initTables reads it.
        for (int i = 0; i < encodingTable.length; i++) {
            decodingTable[encodingTable[i]] = (byte)i;
        }

        decodingTable['A'] = decodingTable['a'];
        decodingTable['B'] = decodingTable['b'];
        decodingTable['C'] = decodingTable['c'];
        decodingTable['D'] = decodingTable['d'];
        decodingTable['E'] = decodingTable['e'];
        decodingTable['F'] = decodingTable['f'];
    }
}

/*
 * Checks that HexUtil round trips with lowercase output and accepts uppercase and whitespace when
 * decoding. It also checks that decoding raises DecodeException for a non-hex digit or an odd
 * number of digits.
 */
package codec.hex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexUtilTest {
    @Test
    public void encodesAndDecodesBack() {
        byte[] data = {0, 1, (byte) 0x7f, (byte) 0x80, (byte) 0xff};
        assertEquals("00017f80ff", HexUtil.encodeToString(data));
        assertArrayEquals(data, HexUtil.decode("00017F80FF"));
        assertArrayEquals(data, HexUtil.decode(" 00 01 7f 80 ff\n"));
    }

    @Test(expected = DecodeException.class)
    public void badHexRaisesDecodeException() {
        HexUtil.decode("0g");
    }

    @Test(expected = DecodeException.class)
    public void oddLengthRaisesDecodeException() {
        // "abc" has three digits, one short of a whole number of bytes.
        HexUtil.decode("abc");
    }
}

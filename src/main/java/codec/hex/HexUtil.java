/*
 * Wraps one shared HexEncoderImpl in static helpers. Each helper collects the encoder's output in
 * a ByteArrayOutputStream and returns it as a byte array, or through ByteStrings as a String.
 * Failures from the encoder are rethrown as EncodeException or DecodeException, which receive the
 * original exception and its message. The encoder's tables are only read after construction, so
 * the one instance serves every call.
 */
package codec.hex;

import java.io.ByteArrayOutputStream;

import utils.ByteStrings;

public class HexUtil
{
    private static final HexEncoder encoder = new HexEncoderImpl();

    public static byte[] encode(
            byte[] data,
            int off,
            int length)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try
        {
            encoder.encode(data, off, length, bOut);
        }
        catch (Exception e)
        {
            throw new EncodeException("exception encoding Hex string: " + e.getMessage(), e);
        }

        return bOut.toByteArray();
    }

    public static byte[] encode(
            byte[] data)
    {
        return encode(data, 0, data.length);
    }

    public static byte[] decode(
            String data)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try
        {
            // Catching Exception also turns runtime errors, such as reading past the end on an odd
            // digit count, into DecodeException.
            encoder.decode(data, bOut);
        }
        catch (Exception e)
        {
            throw new DecodeException("exception decoding Hex string: " + e.getMessage(), e);
        }

        return bOut.toByteArray();
    }

    public static String encodeToString(
            byte[] data)
    {
        return encodeToString(data, 0, data.length);
    }

    public static String encodeToString(byte[] data, int off, int length) {
        return ByteStrings.fromByteArray(encode(data,off,length));
    }

}

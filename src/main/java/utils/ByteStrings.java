/*
 * Turns bytes into a String with one char per byte; masking with 0xff makes a byte of -1 become
 * char 255 rather than a negative value.
 */
package utils;

public final class ByteStrings {
    private ByteStrings() {
    }

    /** One char per byte, each byte read as an unsigned value (ASCII/ISO-8859-1 text). */
    public static String fromByteArray(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return new String(chars);
    }
}

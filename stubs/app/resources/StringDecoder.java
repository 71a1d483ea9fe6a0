package app.resources;

/**
 * Stand-in: the app hides its strings as encoded bytes, and their text is not part of this project.
 * It decodes nothing and answers an empty string for every call.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        return "";
    }
}

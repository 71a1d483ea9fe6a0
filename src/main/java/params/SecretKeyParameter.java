/*
 * Holds a private copy of a key's bytes, taken from a whole array or from a slice of it.
 */
package params;

import java.util.Arrays;

import primitives.Parameters;

public class SecretKeyParameter implements Parameters {
    private final byte[] key;

    public SecretKeyParameter(byte[] key) {
        this(key, 0, key.length);
    }

    public SecretKeyParameter(byte[] key, int off, int len) {
        this.key = Arrays.copyOfRange(key, off, off + len);
    }

    public byte[] getKey() {
        // Returns the stored array itself, so a caller who changes it changes the key.
        return key;
    }
}

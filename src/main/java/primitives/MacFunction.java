/*
 * Message authentication code: call init with a key, then update with data, then doFinal to get
 * the result.
 */
package primitives;

public interface MacFunction {
    void init(Parameters params);

    int getMacSize();

    void update(byte[] in, int off, int len);

    /** Writes the MAC at out[off] and resets for the next message under the same key. */
    int doFinal(byte[] out, int off);
}

/*
 * Base for deriving keys. init stores the password, salt and iteration count for subclasses, which
 * build a key of bitLen bits in generateKeyParameter.
 */
package primitives;

/** Derives key parameters from a password, a salt and an iteration count. */
public abstract class ParametersGenerator {
    protected byte[] password;
    protected byte[] salt;
    protected int iterationCount;

    public void init(byte[] password, byte[] salt, int iterationCount) {
        // The arrays are kept as passed, not copied.
        this.password = password;
        this.salt = salt;
        this.iterationCount = iterationCount;
    }

    public abstract Parameters generateKeyParameter(int bitLen);
}

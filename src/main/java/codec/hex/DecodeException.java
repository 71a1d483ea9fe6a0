/*
 * Unchecked, as an IllegalStateException, so decoding callers need not declare it.
 */
package codec.hex;

/** Raised when a string is not valid encoded data. */
public class DecodeException extends IllegalStateException {
    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}

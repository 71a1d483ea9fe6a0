/*
 * Unchecked counterpart for encoding failures, always carrying a cause.
 */
package codec.hex;

/** Raised when data cannot be encoded. */
public class EncodeException extends IllegalStateException {
    public EncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}

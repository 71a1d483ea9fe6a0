/*
 * Unchecked wrapper for a JSON parse failure that keeps the cause and its message.
 */
package json;

/**
 * The text given to {@link JsonParser} is not JSON of the asked type.
 */
public class MalformedDataException extends RuntimeException {

    public MalformedDataException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

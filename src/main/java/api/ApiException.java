/*
 * Checked exception that ApiClient.request throws for every failure, optionally wrapping the
 * underlying cause.
 */
package api;

/**
 * A call to the server failed: no answer, an error status, or an answer that can't be read.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}

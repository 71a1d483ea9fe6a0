/*
 * Read-only view of an outgoing request that shows callbacks only its full URL, query included,
 * and its HTTP method.
 */
package http;

/**
 * A request about to be sent, as callbacks see it.
 */
public class Request {

    private final okhttp3.Request request;

    Request(okhttp3.Request request) {
        this.request = request;
    }

    public String url() {
        return request.url().toString();
    }

    public String method() {
        return request.method();
    }
}

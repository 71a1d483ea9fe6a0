/*
 * Wraps an OkHttp response to expose its status, its HTTP code and its body. isSuccessful means a
 * code from 200 to 299, and the body can be read only once.
 */
package http;

import okhttp3.ResponseBody;

/**
 * The server's answer to a request.
 */
public class Response {

    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public int code() {
        return response.code();
    }

    public ResponseBody body() {
        return response.body();
    }
}

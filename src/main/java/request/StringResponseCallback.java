/*
 * Parses each response by reading its entire body as one string, leaving success and failure to
 * subclasses.
 */
package request;

import http.Response;

import java.io.IOException;

public abstract class StringResponseCallback extends ResponseCallback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}

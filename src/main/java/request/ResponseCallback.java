/*
 * Base callback for an HTTP request, which subclasses extend to turn a response into a typed
 * result and handle success or failure. Progress, attempt and start hooks do nothing by default.
 */
package request;

import http.ApiRequest;
import http.Request;
import http.Response;

public abstract class ResponseCallback<T> {

    /**
     * A shared no-op instance whose parse step returns null and whose success and failure handlers
     * ignore their arguments.
     */
    public static ResponseCallback DEFAULT_CALLBACK = new ResponseCallback() {
        @Override
        public void onFailure(ApiRequest request, Exception exception, int id) {
        }

        @Override
        public void onSuccess(Object response, int id) {
        }

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            return null;
        }
    };

    public abstract void onFailure(ApiRequest request, Exception exception, int id);
    public abstract void onSuccess(T response, int id);
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * By default a response is valid exactly when it reports success, and subclasses may narrow
     * this.
     */
    public boolean isValidResponse(Response response, int id) {
        return response.isSuccessful();
    }

    public void onRequestStarted(Request request, int id) {
    }

    public void onAttempt(int id) {
    }

    public void onProgress(float progress, long total, int id) {
    }
}

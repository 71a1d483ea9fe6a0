package request;

import http.ApiRequest;
import http.Request;
import http.Response;

public abstract class ResponseCallback<T> {

    /**
     * No-op callback. It parses every response to null, so onSuccess receives null.
     */
    public static ResponseCallback DEFAULT_CALLBACK = new ResponseCallback() {
        @Override
        public void onFailure(ApiRequest request, Exception exception, int i) {
        }

        @Override
        public void onSuccess(Object obj, int i) {
        }

        @Override
        public Object parseNetworkResponse(Response response, int i) throws Exception {
            return null;
        }
    };

    public abstract void onFailure(ApiRequest request, Exception exception, int i);
    public abstract void onSuccess(T t, int i);
    public abstract T parseNetworkResponse(Response response, int i) throws Exception;

    /**
     * By default a response is valid only when it reports success. Override this to accept other
     * responses.
     */
    public boolean isValidResponse(Response response, int i) {
        return response.isSuccessful();
    }

    public void onRequestStarted(Request request, int i) {
    }

    public void onAttempt(int i) {
    }

    public void onProgress(float f, long j, int i) {
    }
}

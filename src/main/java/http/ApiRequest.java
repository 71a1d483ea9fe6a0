/*
 * Runs a prepared OkHttp request on one shared client, either blocking the caller or
 * asynchronously. The async path reports the start on the calling thread and checks and parses the
 * reply on the OkHttp worker thread. It then hands success or failure to the callback on the main
 * thread through a shared Handler, and closes the raw response in every case.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import request.ResponseCallback;

/**
 * A built request: {@link #execute()} sends it and waits; {@link #execute(ResponseCallback)} sends it in
 * the background and tells the callback on the main thread.
 */
public class ApiRequest {

    /**
     * One client serves all requests, so connections and threads are shared. A connect over 10 s
     * or a read pause over 15 s fails the call.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final okhttp3.Request request;

    ApiRequest(okhttp3.Request request) {
        this.request = request;
    }

    public Response execute() throws IOException {
        // The caller owns the returned Response and must read and close its body.
        return new Response(CLIENT.newCall(request).execute());
    }

    public <T> void execute(final ResponseCallback<T> callback) {
        // Every asynchronous call reports id 0 to its callback.
        final int id = 0;
        callback.onRequestStarted(new Request(request), id);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e, id);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response response = new Response(raw);
                try {
                    // A rejected response becomes an IOException carrying the HTTP code, for
                    // example "HTTP 404", and is reported as a failure.
                    if (!callback.isValidResponse(response, id)) {
                        fail(callback, new IOException("HTTP " + response.code()), id);
                        return;
                    }
                    // Parsing runs here on the worker thread, before finally closes the body, so
                    // the callback must read the body inside parseNetworkResponse.
                    final T result = callback.parseNetworkResponse(response, id);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onSuccess(result, id);
                            } catch (RuntimeException e) {
                                // an answer the callback can't use goes to its error path
                                callback.onFailure(ApiRequest.this, e, id);
                            }
                        }
                    });
                } catch (Exception e) {
                    fail(callback, e, id);
                } finally {
                    // Runs after the success post is queued, so onSuccess gets only the parsed
                    // result and never a live body.
                    raw.close();
                }
            }
        });
    }

    private <T> void fail(final ResponseCallback<T> callback, final Exception e, final int id) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ApiRequest.this, e, id);
            }
        });
    }
}

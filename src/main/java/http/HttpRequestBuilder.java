/*
 * Collects a URL and named parameters, then turns them into an ApiRequest. A GET carries them as
 * query parameters and a POST as a url-encoded form body. Parameters keep the order in which they
 * were first added, and null values are left out. The class also stores the install channel on
 * App.
 */
package http;

import android.text.TextUtils;

import com.calrivan.full.App;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

/**
 * Builds a GET ({@link #get()}, {@link #newRequest()}) or a form POST ({@link #create()}) to a URL.
 */
public class HttpRequestBuilder {

    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;

    private HttpRequestBuilder(boolean post) {
        this.post = post;
    }

    /**
     * Sets up the request layer with the install channel, which the login then reports.
     */
    public static void init(String channel) {
        // A null or empty channel leaves whatever App already holds.
        if (!TextUtils.isEmpty(channel)) {
            App.setChannel(channel);
        }
    }

    public static HttpRequestBuilder get() {
        return new HttpRequestBuilder(false);
    }

    /**
     * Same as get(): it also builds a GET.
     */
    public static HttpRequestBuilder newRequest() {
        return new HttpRequestBuilder(false);
    }

    public static HttpRequestBuilder create() {
        return new HttpRequestBuilder(true);
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder addParam(String key, String value) {
        // A repeated key replaces the value but keeps its first position: adding a=1, b=2, a=3
        // sends a=3&b=2.
        params.put(key, value);
        return this;
    }

    public HttpRequestBuilder params(RequestParams requestParams) {
        // Copies the entries at this moment; later changes to requestParams do not reach this
        // builder.
        params.putAll(requestParams.toMap());
        return this;
    }

    public ApiRequest build() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            builder.url(url).post(form.build());
        } else {
            // url must be set and well formed, or HttpUrl.get throws. Query values are
            // percent-encoded here.
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    httpUrl.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(httpUrl.build());
        }
        return new ApiRequest(builder.build());
    }
}

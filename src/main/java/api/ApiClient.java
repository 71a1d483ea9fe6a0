/*
 * Builds request URLs from AppConfig's base address, posts RequestParams through
 * HttpRequestBuilder and turns the body into the caller's type with JsonParser. Every failure
 * surfaces as ApiException: I/O, a bad argument, a non-success status, or unreadable or null JSON.
 * When a parsed LoaderRespV2 carries a username, the same body is parsed again as LoginData and
 * saved through LoginDataLoader. getClientId and getHeaderValue later read that saved login.
 */
package api;

import android.content.Context;
import android.text.TextUtils;

import com.calrivan.full.entities.v2.LoaderRespV2;
import com.calrivan.full.entities.v2.LoginData;

import app.login.LoginDataLoader;
import config.AppConfig;
import http.HttpRequestBuilder;
import http.RequestParams;
import http.Response;
import json.JsonParser;
import json.MalformedDataException;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The app's client of its server: posts a request's values to the server's address plus a path and
 * reads the answer as the asked type. A login answer (a user's record) is kept as the saved login.
 */
public class ApiClient {

    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public static String getBaseUrl() {
        return AppConfig.getBaseUrl();
    }

    public static String buildUrl(Context context, String path) {
        // Plain concatenation, so the separator between base address and path must come from one
        // of them.
        return getBaseUrl() + path;
    }

    public static String getPageUrl(Context context, String path) {
        return buildUrl(context, path);
    }

    /** The saved user's device id on the server, or "" before the first login. */
    public String getClientId() {
        // Reads the saved login on every call, so a login saved by request() is seen at once; a
        // null id becomes an empty string so callers never get null.
        String id = LoginDataLoader.loadLoginData().getDeviceId();
        return id == null ? "" : id;
    }

    /** The saved user's token, sent with the server's pages. */
    public String getHeaderValue() {
        String token = LoginDataLoader.loadLoginData().getToken();
        return token == null ? "" : token;
    }

    public <T> T post(String path, RequestParams params, Type type) throws ApiException {
        return request(path, params, type);
    }

    public <T> T request(String path, RequestParams params, Type type) throws ApiException {
        String body;
        try {
            Response response = HttpRequestBuilder.create().url(buildUrl(context, path)).params(params).build().execute();
            // The body is read before the status check, so it is consumed even when the status
            // then turns into an ApiException.
            body = response.body().string();
            if (!response.isSuccessful()) {
                throw new ApiException("HTTP " + response.code());
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new ApiException(e.getMessage(), e);
        }
        // Asking for String.class skips JSON parsing and returns the raw body unchanged.
        if (type == String.class) {
            return (T) body;
        }
        T result;
        try {
            result = new JsonParser().fromJson(body, type);
        } catch (MalformedDataException e) {
            throw new ApiException(e.getMessage(), e);
        }
        // A null from the parser is reported as a failure rather than returned.
        if (result == null) {
            throw new ApiException("empty answer");
        }
        // Only a login-style answer with a non-empty username replaces the saved login; the body
        // is parsed a second time as LoginData for saving.
        if (result instanceof LoaderRespV2 && !TextUtils.isEmpty(((LoaderRespV2) result).getUsername())) {
            LoginDataLoader.saveLoginData(new JsonParser().fromJson(body, LoginData.class));
        }
        return result;
    }
}

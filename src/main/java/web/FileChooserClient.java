/*
 * Bridges a web page's file inputs to the system chooser. onShowFileChooser, or openFileChooser on
 * older web views, stores the page's callback and starts a chooser under its own request code. The
 * activity must route each result to onFileChosen or onFileChosenLegacy, matching that code. At
 * most one callback of each kind is pending; each is answered once, with the chosen Uri or with
 * null for a cancel, and then cleared.
 */
package web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of a web page that lets the page's file inputs pick a file through the system chooser;
 * the activity hands the chooser's answer back through onFileChosen / onFileChosenLegacy.
 */
public class FileChooserClient extends WebChromeClient {

    public static final int REQUEST_FILE = 1001;
    public static final int REQUEST_FILE_LEGACY = 1002;

    private final Activity activity;
    private ValueCallback<Uri[]> filesCallback;
    private ValueCallback<Uri> fileCallback;

    public FileChooserClient(WebView webView, Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filesCallback != null) {
            // An earlier request that was never answered is cancelled with null before the new
            // callback replaces it, so the page is not left waiting on it.
            filesCallback.onReceiveValue(null);
        }
        filesCallback = callback;
        activity.startActivityForResult(Intent.createChooser(params.createIntent(), null), REQUEST_FILE);
        // Returning true tells the web view that this client will answer the callback.
        return true;
    }

    // Asked by web views older than Android 5
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        fileCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_LEGACY);
    }

    public void onFileChosen(Intent data, int resultCode) {
        if (filesCallback != null) {
            Uri uri = chosenUri(data, resultCode);
            filesCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // The callback is cleared after answering, so a second result for the same request is
            // ignored.
            filesCallback = null;
        }
    }

    public void onFileChosenLegacy(Intent data, int resultCode) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(chosenUri(data, resultCode));
            fileCallback = null;
        }
    }

    private static Uri chosenUri(Intent data, int resultCode) {
        // Any result other than RESULT_OK, or a result with no data, yields null, which the page
        // takes as a cancel.
        return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
    }
}

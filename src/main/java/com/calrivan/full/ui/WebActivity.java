/*
 * Shows web content in an X5 WebView that has JavaScript and DOM storage turned on. The page comes
 * from the static content field when a chosen intent extra is non-empty, or else from a URL extra
 * loaded with one extra header from ApiClient. The WebViewClient sends two URL prefixes to an
 * external activity. A third prefix makes the activity finish with resultCode after one second,
 * and every other URL loads in the same view. File picks come back through onActivityResult to the
 * FileChooserClient, which is also the WebChromeClient.
 */
package com.calrivan.full.ui;

import app.resources.StringDecoder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import api.ApiClient;

import com.Ruanmengdashi.R;
import com.calrivan.full.App;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import web.FileChooserClient;

import web.WindowHelper;

import java.util.HashMap;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

public class WebActivity extends LightActivity {

    /**
     * Static, so any class can change the code handed back when the result URL is reached.
     */
    public static int resultCode = 688;
    /**
     * HTML shown when hasUrlExtra is true; static, so it must be set before this activity is
     * created.
     */
    public static String content = "";

    private WebView webView;
    private FileChooserClient fileChooser;

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Two request codes route the result to the matching chooser callback; other codes are
        // ignored.
        if (requestCode == FileChooserClient.REQUEST_FILE) {
            fileChooser.onFileChosen(intent, responseCode);
        } else if (requestCode == FileChooserClient.REQUEST_FILE_LEGACY) {
            fileChooser.onFileChosenLegacy(intent, responseCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView history first and leaves the activity only when none
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);
        WindowHelper.setup(this);
        Intent intent = getIntent();
        setToolbarTitle(intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        webView = findViewById(R.id.webView);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        HashMap<String, String> headers = new HashMap<>();
        // This header is sent only with the first loadUrl below, not with the links loaded in
        // shouldOverrideUrlLoading.
        headers.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new ApiClient(App.getInstance()).getHeaderValue());

        fileChooser = new FileChooserClient(webView, this);
        webView.setWebChromeClient(fileChooser);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError sslerror) {
                super.onReceivedSslError(webview, handler, sslerror);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Either prefix goes to another app through an intent; a toast reports it when no
                // activity can take it.
                if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) ||
                        url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    try {
                        Intent viewIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(url));
                        WebActivity.this.startActivity(viewIntent);
                    } catch (Exception e) {
                        Toast.makeText(WebActivity.this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    }
                    // Returning true keeps the WebView itself from loading this URL.
                    return true;
                }
                if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + url);
                    // Hand the result code back to the caller after a short delay
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WebActivity.this.setResult(resultCode);
                            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + resultCode);
                            WebActivity.this.finish();
                        }
                    }, 1000);
                    return true;
                } else {
                    // All other URLs are loaded here by hand without the custom header, and true
                    // is returned so the WebView does not load them a second time.
                    webview.loadUrl(url);
                    return true;
                }
            }
        });

        if (hasUrlExtra()) {
            // Loads the static content with a base URL, so relative links resolve and no network
            // request fetches the page itself.
            webView.loadDataWithBaseURL(StringDecoder.decode(new byte[]{}, new byte[]{}), content, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), null);

        } else {
            webView.loadUrl(intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})), headers);
        }
    }

    /**
     * True when the checked extra is non-empty, since TextUtils.isEmpty treats both a missing
     * extra and an empty string as empty.
     */
    public boolean hasUrlExtra() {
        Intent intent = getIntent();
        return !TextUtils.isEmpty(intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

}

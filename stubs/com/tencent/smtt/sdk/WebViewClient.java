package com.tencent.smtt.sdk;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

/**
 * Stand-in for the X5 (TBS) web view client: Android's WebViewClient, whose callbacks are handed on
 * to the members below, which take the stand-in WebView.
 */
public class WebViewClient extends android.webkit.WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return shouldOverrideUrlLoading((WebView) view, url);
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
        onReceivedSslError((WebView) view, handler, error);
    }
}

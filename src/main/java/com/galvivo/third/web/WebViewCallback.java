package com.galvivo.third.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/** What HiveWebView's page loading reports; override what is needed. */
public abstract class WebViewCallback {

    /** Returns true when the URL is handled here and the WebView must not load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** Returns true when the started page was taken over (e.g. recognised as a media URL). */
    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onInterceptRequest(WebView view, String url) {
    }
}

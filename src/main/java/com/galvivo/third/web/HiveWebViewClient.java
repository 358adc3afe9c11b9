/*
 * Forwards HiveWebView's page-load events to an optional WebViewCallback, which setCallback can
 * replace or clear at any time. With no callback set, each event gets the default WebViewClient
 * behaviour. The callback can veto URL loads and take over page starts, but it only observes page
 * finishes, resource loads and intercepted requests.
 */
package com.galvivo.third.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Passes HiveWebView's page events to the WebViewCallback. */
public class HiveWebViewClient extends WebViewClient {
    private WebViewCallback callback;

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a callback, false lets the WebView load the URL itself.
        return callback != null && callback.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // When the callback claims the page start, the base handling is skipped.
        if (callback != null && callback.onPageStarted(view, url, favicon)) {
            return;
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (callback != null) {
            callback.onLoadResource(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (callback != null) {
            // The callback only sees the URL string. The base method returns null, so the WebView
            // still loads the resource normally.
            callback.onInterceptRequest(view, request.getUrl().toString());
        }
        return super.shouldInterceptRequest(view, request);
    }
}

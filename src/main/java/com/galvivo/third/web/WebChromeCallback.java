package com.galvivo.third.web;

import android.webkit.WebView;

/** What a page of HiveWebView reports through its chrome client; override what is needed. */
public abstract class WebChromeCallback {

    public void onProgressChanged(WebView view, int newProgress) {
        if (view instanceof HiveWebView) {
            ((HiveWebView) view).setLoadProgress(newProgress / 100f);
        }
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}

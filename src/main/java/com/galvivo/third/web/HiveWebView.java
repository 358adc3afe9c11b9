/*
 * A WebView subclass that configures its own settings and installs its own HiveChromeClient and
 * HiveWebViewClient from every constructor. Pages react to loading events by registering a
 * WebChromeCallback or WebViewCallback through the two listener setters, which forward to those
 * clients instead of replacing them. Helper methods wrap back and forward navigation, and
 * handleActivityResult passes activity results on to the chrome client.
 */
package com.galvivo.third.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;


import app.utils.PathUtils;

import app.utils.DensityUtil;

public class HiveWebView extends WebView {
    private Paint strokePaint;
    private int strokeWidth = 1;
    private HiveChromeClient chromeClient;
    private HiveWebViewClient webViewClient;
    private float loadProgress = 0f;


    public HiveWebView(Context context) {
        super(context);
        initSettings();
    }


    public HiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public HiveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    /**
     * Runs from each constructor after the superclass is built, so getContext and getSettings are
     * available here.
     */
    protected void initSettings() {
        strokeWidth = DensityUtil.dpToPx(this.getContext(), 1);
        strokePaint = new Paint();
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xFFFCAA01);

        WebSettings settings = getSettings();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(PathUtils.getDatabaseDir());
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setDefaultTextEncodingName("utf-8");
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and only goes to the
        // network when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setLoadsImagesAutomatically(true);

        // Both clients are kept in fields so the listener setters and handleActivityResult can
        // reach them later; the chrome client is given this view.
        chromeClient = new HiveChromeClient(this);
        webViewClient = new HiveWebViewClient();
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
    }

    public void loadPage(String url) {
        loadUrl(url);
    }


    public boolean canGoBack2() {
        return canGoBack();
    }

    public boolean canGoForward2() {
        return canGoForward();
    }

    /**
     * Returns whether a step back happened, so a caller such as a back-press handler can fall back
     * to its own behaviour on false.
     */
    public boolean goBackIfPossible() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Mirrors goBackIfPossible for forward history, returning false when there is nothing to go
     * forward to.
     */
    public boolean goForwardIfPossible() {
        if (canGoForward()) {
            goForward();
            return true;
        }
        return false;
    }

    /**
     * A hosting activity has to forward its own onActivityResult here for the chrome client to
     * receive results.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null)
            chromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public void setLoadProgress(float loadProgress) {
        this.loadProgress = loadProgress;
        invalidate();
    }

    /**
     * Forwards to the chrome client created in initSettings, so a caller can attach behaviour
     * without installing a client of its own.
     */
    public void setWebChromeClientListener(WebChromeCallback listener) {
        chromeClient.setCallback(listener);
    }

    public void setWebViewClientListener(WebViewCallback listener) {
        webViewClient.setCallback(listener);
    }
}

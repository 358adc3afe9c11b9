/*
 * Bridges WebView chrome events for a HiveWebView. Progress and title go to an optional
 * WebChromeCallback, and progress falls back to the view's own load bar when no callback is set.
 * File inputs open the picker intent that the WebView builds, started through the nearest hosting
 * Activity. The page's ValueCallback is held until the host forwards the picker result to
 * onActivityResult, so at most one chooser is pending at a time.
 */
package com.galvivo.third.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Passes progress and title to the WebChromeCallback and answers &lt;input type=file&gt; with the system picker. */
public class HiveChromeClient extends WebChromeClient {
    /**
     * The host must pass this code through unchanged from its own onActivityResult so the picked
     * files reach the page.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x1F01;

    private final HiveWebView webView;
    private WebChromeCallback callback;
    /**
     * The page's pending file callback, or null when no chooser is open.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public HiveChromeClient(HiveWebView webView) {
        this.webView = webView;
    }

    public void setCallback(WebChromeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.onProgressChanged(view, newProgress);
        } else {
            // WebView reports progress as 0..100 and the view takes a fraction, so 45 becomes
            // 0.45.
            webView.setLoadProgress(newProgress / 100f);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null) {
            callback.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Without an Activity no result can come back, so the chooser is declined.
        Activity activity = findActivity(view.getContext());
        if (activity == null) {
            return false;
        }
        // A still-pending earlier request is answered with null so that page is not left waiting,
        // and it is then replaced.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // No app handles the picker intent, so the callback is dropped and false is returned,
            // leaving nothing pending here.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or results that arrive when nothing is pending, are
        // ignored.
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult turns a cancelled or empty result into null. The field is then cleared so
        // the next chooser starts fresh.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers, such as a theme wrapper, until an Activity is found. A
        // context that is not a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}

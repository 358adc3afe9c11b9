/*
 * Shows one web page, given as the "url" extra by start, in a HiveWebView with a title bar, a
 * close button and a progress bar. initPage hides the web view, starts loading, then attaches two
 * callbacks. Chrome progress updates drive the progress bar and the received page title fills the
 * title text. onPageFinished hides the bar and reveals the web view. The close button finishes the
 * activity and onDestroy destroys the web view.
 */
package com.galvivo.third.web;

import app.utils.ActivityNavigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.third.R;
import com.galvivo.views.widgets.ProgressView;


public class ActivityCommonWeb extends BaseActivity implements View.OnClickListener {

    private CommonWebViews views;
    private String url;

    /**
     * Builds an explicit intent carrying the URL under the key "url", which initPage reads back,
     * and launches it through ActivityNavigator rather than calling context.startActivity
     * directly.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ActivityCommonWeb.class);
        intent.putExtra("url", url);
        ActivityNavigator.startActivity(context, intent);
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        views = new CommonWebViews(this);
        views.closeButton.setOnClickListener(this);
        // Without an intent, url stays null and that null is what loadPage receives.
        if (getIntent() != null)
            url = getIntent().getStringExtra("url");
        // Kept invisible until onPageFinished makes it visible, so a partly rendered page is not
        // shown.
        views.webView.setVisibility(View.INVISIBLE);
        views.webView.loadPage(url);
        views.webView.setWebChromeClientListener(new WebChromeCallback() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Both 0 and 100 hide the bar; any value in between shows it as a fraction, e.g.
                // 45 becomes setPercent(0.45f).
                if (newProgress == 0 || newProgress == 100) {
                    views.progressView.setVisibility(View.GONE);
                } else {
                    views.progressView.setVisibility(View.VISIBLE);
                    views.progressView.setPercent(newProgress / 100.0f);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                views.titleText.setText(title);
            }


        });

        // Hides the progress bar again when the page finishes, since progress may never report
        // exactly 100, and reveals the web view hidden above.
        views.webView.setWebViewClientListener(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                views.progressView.setVisibility(View.GONE);
                views.webView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a;
    }


    @Override
    public void onClick(View v) {
        // The close button is the only view registered with this listener.
        if (v.getId() == R.id.k) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the superclass teardown, so it is released together with
        // the activity.
        views.webView.destroy();
    }

    /**
     * Holds view references looked up once by id; the constructor must run after the layout is
     * inflated, or findViewById returns null for every field.
     */
    static class CommonWebViews {

        ImageView closeButton;
        TextView titleText;
        RelativeLayout errorLayout;
        HiveWebView webView;
        ProgressView progressView;

        CommonWebViews(Activity activity) {
            closeButton = activity.findViewById(R.id.k);
            titleText = activity.findViewById(R.id.D);
            errorLayout = activity.findViewById(R.id.w);
            webView = activity.findViewById(R.id.E);
            progressView = activity.findViewById(R.id.x);
        }
    }
}

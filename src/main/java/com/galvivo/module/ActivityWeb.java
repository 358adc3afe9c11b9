/*
 * Shows one URL, passed as an intent extra by start, in a HiveWebView under a title bar with a
 * close button. initPage hides the web view, starts the load, and installs callbacks. These copy
 * each received page title into the header and reveal the web view once a page finishes. onDestroy
 * destroys the web view after the activity's own teardown.
 */
package com.galvivo.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.third.web.HiveWebView;

import com.galvivo.third.web.WebChromeCallback;
import com.galvivo.third.web.WebViewCallback;

/**
 * 网页加载页面
 *
 */
public class ActivityWeb extends BaseActivity implements View.OnClickListener
{

    private WebViews views;
    private String url;

    public static void start(Context context, String url)
    {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void initPage(Bundle args)
    {
        views = new WebViews(this);
        views.closeButton.setOnClickListener(this);
        // With no intent, url stays null and that null is what loadPage receives.
        if (getIntent() != null)
        {
            url = getIntent().getStringExtra("url");
        }

        // 默认不显示
        views.webView.setVisibility(View.INVISIBLE);

        views.webView.loadPage(url);
        views.webView.setWebChromeClientListener(new WebChromeCallback()
        {
            @Override
            public void onReceivedTitle(WebView webView, String title)
            {
                super.onReceivedTitle(webView, title);
                views.titleView.setText(title);
            }
        });

        // This runs for every finished page, including later navigations; nothing hides the web
        // view again after the first reveal.
        views.webView.setWebViewClientListener(new WebViewCallback()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                // 页面加载成功之后再显示
                views.webView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_common_web;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    /**
     * Holds the views found by id in the activity layout so the callbacks and listeners can reach
     * them.
     */
    static class WebViews
    {
        RelativeLayout topLayout;
        TextView titleView;
        ImageView closeButton;
        HiveWebView webView;

        WebViews(Activity activity)
        {
            closeButton = (ImageView) activity.findViewById(R.id.iv_close);
            titleView = (TextView) activity.findViewById(R.id.tv_title);
            topLayout = (RelativeLayout) activity.findViewById(R.id.layout_top);
            webView = (HiveWebView) activity.findViewById(R.id.web_view);
        }
    }

    /**
     * views is set in initPage, so this relies on initPage having run before the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        views.webView.destroy();
    }
}

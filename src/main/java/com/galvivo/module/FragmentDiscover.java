/*
 * Loads a web page chosen by a tab key into a HiveWebView wrapped in a StatefulLayout. initViews
 * shows the loading state and installs clients that switch to content once progress passes 60 or a
 * page finishes. It then reads the tab key from the arguments and loads one of four content URLs
 * from the discover tab config held by ConfigManager. Activity results and back presses are passed
 * on to the web view.
 */
package com.galvivo.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.request.net.data.DiscoverTabContentConfig;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.views.StatefulLayout;

import app.utils.ConfigManager;

import app.list.ContentListener;

import app.util.holder.EventData;

import app.events.DataState;

/**
 * 论坛网页容器
 *
 */
public class FragmentDiscover extends BaseFragment implements ContentListener
{
    private DiscoverViews views;
    /**
     * The default key; any key other than f10_2, f10_3 or f10_4 loads the main content URL.
     */
    private String tabKey = "f10";

    static class DiscoverViews
    {
        HiveWebView webView;
        StatefulLayout stateLayout;

        DiscoverViews(View root)
        {
            webView = (HiveWebView) root.findViewById(R.id.web_view);
            stateLayout = (StatefulLayout) root.findViewById(R.id.layout_state);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_forum;
    }

    @Override
    protected void initViews()
    {
        views = new DiscoverViews(getView());

        views.stateLayout.showLoading();

        views.webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);

                // Shows the page before it has fully loaded: at progress 61 the state layout
                // already switches to content, and onPageFinished switches again later.
                if (newProgress > 60)
                {
                    views.stateLayout.showContent();
                }
            }
        });

        views.webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                views.stateLayout.showContent();
            }
        });
        // Arguments take priority over the field, so a key set through setTabKey survives fragment
        // recreation; a missing key keeps the current value.
        tabKey = getArguments() == null ? tabKey : getArguments().getString("tab_key", tabKey);
        DiscoverTabContentConfig config = ConfigManager.getInstance().getConfig("config.home.discover.tab", DiscoverTabContentConfig.class, null);
        // Without the config no page loads and the loading state stays on screen.
        if (config != null)
        {
            if (("f10_2").equals(tabKey)) {
                views.webView.loadPage(config.getContent2());
            } else if (("f10_3").equals(tabKey)) {
                views.webView.loadPage(config.getContent3());
            }else if (("f10_4").equals(tabKey)) {
                views.webView.loadPage(config.getContent4());
            } else {
                views.webView.loadPage(config.getContent());
            }
        }
    }

    /**
     * Stores the key in the field and in a new arguments bundle that replaces any earlier one.
     * setArguments throws once the fragment is added and its state is saved, so call this before
     * attaching the fragment.
     */
    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
        Bundle args = new Bundle();
        args.putString("tab_key", tabKey);
        setArguments(args);
    }

    @Override
    public void onEvent(EventData data)
    {

    }

    @Override
    public void onStateChanged(DataState state)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Uses views, so this relies on initViews having run.
        views.webView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed()
    {
        // Returns true only when the web view navigated back; otherwise it returns false and the
        // host handles the back press.
        if (views.webView.canGoBack2())
        {
            return views.webView.goBackIfPossible();
        }

        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

    }
}

/*
 * Runs a keyword search on a configured web site inside a HiveWebView and shows media URLs found
 * there as pops. The tab's pagerTag holds a WebSearchConfig.Site whose search URL has {key}
 * replaced by the keyword. One UrlCollector is both the page's HTMLOUT JavaScript interface and
 * the URL sink of SearchWebViewClient. When it reports a new URL, onUrlAdded queues message 2 so
 * that handleMessage shows the pop. Message 1 rescans the page two seconds after setup and then
 * every four seconds.
 */
package com.galvivo.module.search;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dandanaixc.android.R;
import com.galvivo.module.web.PageInfo;
import com.galvivo.module.web.UrlCollector;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.request.net.data.WebSearchConfig;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.widgets.ProgressView;

import thread.util.MessageHandler;
import com.galvivo.third.web.WebChromeCallback;

import org.eclipse.jetty.util.UrlEncoded;

public class FragmentSearchWeb extends PagerFragment implements UrlCollector.UrlListener, MessageHandler.MessageCallback {


    /**
     * The last requested keyword, kept so that initViews can replay a call made before the views
     * existed.
     */
    private String url;

    private WebViewHolder webHolder;

    private UrlCollector jsBridge;

    private MessageHandler handler;

    private SearchWebViewClient webClient;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_web;
    }

    @Override
    public void initViews() {
        super.initViews();
        handler = new MessageHandler(this);

        webHolder = new WebViewHolder(getRootView());

        jsBridge = new UrlCollector();
        jsBridge.setListener(this);
        webHolder.webView.getSettings().setBuiltInZoomControls(false);
        webClient = new SearchWebViewClient(webHolder.popLayout, webHolder.webView, jsBridge);
        webHolder.webView.setWebViewClientListener(webClient);
        webHolder.webView.addJavascriptInterface(jsBridge, "HTMLOUT");
        handler.removeMessages(1);
        // The first processPage runs two seconds after setup. Clearing message 1 first keeps only
        // one scan pending.
        handler.sendEmptyMessageDelayed(1, 2 * 1000);
        webHolder.webView.setWebChromeClientListener(new WebChromeCallback() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 0 and at 100; otherwise it shows the fraction, so 45 gives
                // 0.45.
                if (newProgress == 0 || newProgress == 100) {
                    webHolder.progressView.setVisibility(View.GONE);
                } else {
                    webHolder.progressView.setVisibility(View.VISIBLE);
                    webHolder.progressView.setPercent(newProgress / 100f);

                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title goes to the UrlCollector from getInstance, not to jsBridge.
                UrlCollector.getInstance().setBaseUrl(title);
            }
        });
        loadSearchUrl(url);
    }

    static class WebViewHolder {
        HiveWebView webView;
        ProgressView progressView;
        PopLayout popLayout;

        WebViewHolder(View view) {
            webView = view.findViewById(R.id.web_view);
            progressView = view.findViewById(R.id.progress_view);
            popLayout = view.findViewById(R.id.pop_layout);
        }
    }

    public void loadSearchUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.url = url;
        // Before initViews, the keyword is only stored, and initViews loads it later.
        if (webHolder == null) return;
        WebSearchConfig.Site searchConfig = (WebSearchConfig.Site) pagerTag.obj;
        // With isEncode set, the keyword is URL-encoded before it replaces {key}; otherwise it is
        // inserted as typed.
        String finalUrl = searchConfig.getSearchUrl().replace("{key}", searchConfig.isEncode() ? UrlEncoded.encodeString(url) : url);
        webHolder.webView.loadPage(finalUrl);
    }

    @Override
    public void onUrlAdded(String url, PageInfo pageInfo) {
        // Passes the URL and PageInfo as one Object array, deferring showPop to handleMessage.
        Message message = new Message();
        message.what = 2;
        message.obj = new Object[]{url, pageInfo};
        handler.sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Scans, then schedules the next scan four seconds later, leaving only one
                // pending.
                webClient.processPage();
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 4 * 1000);
                break;
            case 2:
                Object[] objs = (Object[]) msg.obj;
                webHolder.popLayout.showPop((PageInfo) objs[1], (String) objs[0]);
                break;
            default:
                break;
        }
    }

    public boolean onBackPressed() {
        // Returns goBackIfPossible's result, so the caller can handle back itself when it is
        // false.
        return webHolder.webView.goBackIfPossible();
    }
}

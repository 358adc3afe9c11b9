/*
 * Web view callbacks that feed every URL the page loads, requests or navigates to into the
 * UrlCollector, and that trigger page scans. onPageStarted clears pops and, for a URL the
 * collector does not accept, resets the collector for the new page. onPageFinished and the
 * FragmentSearchWeb timer both call processPage.
 */
package com.galvivo.module.search;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.galvivo.module.web.UrlCollector;
import com.galvivo.module.web.UrlUtils;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.views.widgets.ToastUtils;

import app.playrecord.RecentItemStore;
import app.playrecord.RecentRecordStore;
import com.galvivo.third.web.WebHelper;
import com.galvivo.third.web.WebViewCallback;

public class SearchWebViewClient extends WebViewCallback {

    private PopLayout popLayout;

    private HiveWebView webView;

    private UrlCollector jsBridge;

    public SearchWebViewClient(PopLayout popLayout, HiveWebView webView, UrlCollector jsBridge) {
        this.popLayout = popLayout;
        this.webView = webView;
        this.jsBridge = jsBridge;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onInterceptRequest(WebView view, String url) {
        super.onInterceptRequest(view, url);

        jsBridge.addUrl(url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

        jsBridge.addUrl(url);

        // A favicon load passes the page URL and the icon URL to both recent stores.
        if (url.contains("favicon.ico")) {
            RecentItemStore.updateWithPrimary(view.getUrl(), url);
            RecentRecordStore.updateWithPrimary(view.getUrl(), url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        processPage();
    }

    @Override
    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        popLayout.clearPops();

        // When addUrl accepts the URL, super is skipped and the collector keeps its state;
        // otherwise the tag and contents are reset.
        if (jsBridge.addUrl(url)) {

            return true;
        } else {
            super.onPageStarted(view, url, favicon);
            jsBridge.setTag(url);
            jsBridge.clear();
            return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        boolean isRequest = jsBridge.addUrl(url);
        int kind = UrlUtils.checkUrlKind(url);

        // Returns true for any kind of 0 or above. The toast and the scroll to the pop appear only
        // if addUrl did not accept the URL.
        if (kind >= 0 && !isRequest) {
            ToastUtils.show("点击右侧可下载播放！");
            popLayout.scrollToPop(url);
        }
        return kind >= 0;
    }

    public void processPage() {
        // Sends the whole page HTML to the HTMLOUT interface, and the first video src to jsBridge
        // as the result callback.
        webView.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
        webView.evaluateJavascript("document.querySelectorAll('video')[0].src", jsBridge);
        WebHelper.getInstance().scanPage(webView);
    }

}

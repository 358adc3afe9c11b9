/*
 * Gathers downloadable links from page HTML that arrives from JavaScript through processHTML or as
 * a ValueCallback result. Each HTML string is queued on BackgroundExecutor as a ProcessHtmlTask,
 * which calls back into collectUrls. collectUrls merges the href values and pattern matches from
 * UrlUtils and passes each one to addUrl. addUrl rewrites the link through resolveUrl and keeps it
 * only if UrlUtils.checkUrlKind accepts it. It then stores a PageInfo stamped with the current
 * baseUrl and tag and notifies a weakly held listener. The page map and the last-seen HTML are
 * shared between the caller's thread and the background task.
 */
package com.galvivo.module.web;

import app.net.UrlParamParser;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.galvivo.plugin.provider.IThunderProvider;

import com.galvivo.plugin.provider.ServiceLocator;

import thread.util.BackgroundExecutor;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlCollector implements ValueCallback<String> {

    /**
     * Insertion-ordered map keyed by resolved URL; that order is what lets addUrl evict the oldest
     * entry first.
     */
    private LinkedHashMap<String, PageInfo> pages;
    /**
     * Compared in processHTML to skip an identical repeat; it is assigned in collectUrls only
     * after both scans have run.
     */
    private String lastHtml;
    private final IThunderProvider thunderProvider;
    private String baseUrl;
    private String tag;
    /**
     * Held weakly so the collector does not keep the listener alive; addUrl checks get() before
     * notifying.
     */
    private WeakReference<UrlListener> listener;
    private static UrlCollector instance;

    /**
     * Creates one shared collector on first call; the public constructor still allows separate
     * instances.
     */
    public static UrlCollector getInstance() {
        if (instance == null)
            instance = new UrlCollector();
        return instance;
    }

    public UrlCollector() {
        thunderProvider = (IThunderProvider) ServiceLocator.getInstance().getProvider(IThunderProvider.class);
        pages = new LinkedHashMap<>();
    }

    public void clear() {
        pages.clear();
        lastHtml = null;
    }

    @JavascriptInterface
    public void processHTML(final String html) {
        try {
            // An exact repeat of the last parsed HTML is dropped before any background work is
            // queued.
            if (lastHtml != null && lastHtml.equals(html))
                return;
            // parse on a background thread
            BackgroundExecutor.getInstance().execute(new ProcessHtmlTask(this, html));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void parseAndCollect(UrlCollector collector, String html) {
        collector.collectUrls(html);
    }

    private void collectUrls(String html) {
        // Both scans run over the same HTML, so a link found both as an href and by the pattern
        // appears twice in this list; the map lookup in addUrl ignores the second copy.
        List<String> urls = UrlUtils.findHrefUrls(html);
        urls.addAll(UrlUtils.findUrlsByPattern(html));
        lastHtml = html;
        for (int i = 0; i < urls.size(); i++) {
            addUrl(urls.get(i));
        }
    }

    @Override
    public void onReceiveValue(String value) {
        // A JavaScript evaluation result goes through the same repeat check and background path as
        // processHTML.
        processHTML(value);
    }

    public boolean addUrl(String url) {
        url = resolveUrl(url);
        // Anything checkUrlKind scores below zero is rejected: not a known scheme, or an http,
        // https or ftp link without a listed media extension.
        if (UrlUtils.checkUrlKind(url) >= 0) {
            if (pages.get(url) == null) {
                // The cap is checked before the insert, so the map peaks at 101 entries: at 100 a
                // new URL makes 101, and at 101 the eldest is removed and the new one brings it
                // back to 101.
                if (pages.size() > 100) {
                    // drop the oldest entry
                    Iterator<Map.Entry<String, PageInfo>> eldest = pages.entrySet().iterator();
                    eldest.next();
                    eldest.remove();
                }
                PageInfo info = new PageInfo();
                // referer and tag are whatever setBaseUrl and setTag last stored, so those must be
                // set before the page's HTML is processed.
                info.name = thunderProvider.getUrlName(url);
                info.referer = baseUrl;
                info.tag = tag;
                pages.put(url, info);
                // Only new keys trigger a notification; the return value tells callers a fresh add
                // from a duplicate or rejected link.
                if (listener != null && listener.get() != null)
                    listener.get().onUrlAdded(url, pages.get(url));
                return true;
            }
        }
        return false;
    }

    // Prefers a downloadable link carried in one of the URL's parameters.
    private String resolveUrl(String url) {
        Map<String, String> res = UrlParamParser.parseParams(url);
        if (res != null && res.size() != 0) {
            Set<Map.Entry<String, String>> entries = res.entrySet();
            // Takes the first parameter value that checkUrlKind accepts, in the map's iteration
            // order. For example, a redirect URL whose parameter holds a .mp4 link resolves to
            // that link. With no parameters, or none that qualify, the URL comes back unchanged.
            for (Map.Entry<String, String> entry : entries) {
                if (UrlUtils.checkUrlKind(entry.getValue()) >= 0) {
                    url = entry.getValue();
                    break;
                }
            }
        }
        return url;
    }

    /**
     * Replaces any previous listener; a null argument stores a reference whose get() is null,
     * which addUrl treats as no listener.
     */
    public void setListener(UrlListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public interface UrlListener {
        void onUrlAdded(String url, PageInfo info);
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}

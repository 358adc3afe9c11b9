/*
 * In-app browser: an address bar that takes URLs or search keywords, a HiveWebView, navigation,
 * favorite, history and download controls, and a popup layer listing media URLs found in the page.
 * URLs the page starts, loads, requests or navigates to are fed to the UrlCollector singleton,
 * whose finds come back through onUrlAdded as message 2 on the handler and become pops. A timer
 * posts message 1 to rescan the page after 1 s and then every 4 s, and each page finish rescans
 * too. The chosen search engine is kept in preferences, and its url template turns keywords into
 * search URLs; keyword taps and UrlEvents from EventBus also end in loadUrl.
 */
package com.galvivo.module.web;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.request.net.data.SearchEngine;
import com.galvivo.request.utils.AppConfig;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.ListDialog;
import com.galvivo.views.widgets.ProgressView;
import com.galvivo.views.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.viewutil.ViewTracker;
import app.utils.ConfigManager;

import com.galvivo.third.web.WebChromeCallback;
import com.galvivo.third.web.WebHelper;
import com.galvivo.third.web.WebViewCallback;

import thread.util.MessageHandler;
import app.store.PreferenceManager2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.db.model.WebFavorite;

import app.events.UrlEvent;

import app.playrecord.RecentItemStore;
import app.playrecord.RecentRecordStore;
import app.playrecord.TagStore;

import app.util.KeyboardUtils;

public class FragmentWeb extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener,
        MessageHandler.MessageCallback, UrlCollector.UrlListener, TextView.OnEditorActionListener, TextWatcher {

    private WebViews views;
    private MessageHandler handler;
    private Timer timer;
    /**
     * URL of the page most recently started; empty until the first onPageStarted. onBackPressed
     * checks it before closing the search panel, and the favorite button falls back to it when the
     * bar holds a keyword.
     */
    private String currentUrl = "";
    /**
     * Engines read from config key "config.web.search", falling back to the app defaults;
     * selectSearchEngine indexes into it.
     */
    private List<SearchEngine> searchEngines;
    private SearchEngine searchEngine;
    // Periodically triggers a rescan of the loaded page for video sources
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts message 1 and the page scan itself
            // happens in handleMessage.
            handler.sendEmptyMessage(1);
        }
    };

    static class WebViews {

        ImageView closeButton;
        ImageView leftButton;
        TextView searchNameView;
        ImageView searchIcon;
        LinearLayout searchNameLayout;
        EditText urlEdit;
        ImageView refreshButton;
        LinearLayout headerLayout;
        ImageView favoriteButton;
        ImageView backButton;
        ImageView nextButton;
        TextView urlTextView;
        ImageView homeButton;
        ImageView historyButton;
        ImageView downloadButton;
        LinearLayout bottomLayout;
        HiveWebView webView;
        ProgressView progressView;
        PopLayout popLayout;
        View view;
        StatefulLayout stateLayout;
        WebSearchHistoryLayout searchHistoryLayout;

        WebViews(View root) {
            closeButton = root.findViewById(R.id.iv_close);
            leftButton = root.findViewById(R.id.iv_left);
            searchNameView = root.findViewById(R.id.tv_serach_name);
            searchIcon = root.findViewById(R.id.tv_search_icon);
            searchNameLayout = root.findViewById(R.id.layout_serach_name);
            urlEdit = root.findViewById(R.id.edit_url);
            refreshButton = root.findViewById(R.id.iv_right);
            headerLayout = root.findViewById(R.id.layout_main_header);
            favoriteButton = root.findViewById(R.id.iv_favorite);
            backButton = root.findViewById(R.id.iv_back);
            nextButton = root.findViewById(R.id.iv_next);
            urlTextView = root.findViewById(R.id.text_url);
            homeButton = root.findViewById(R.id.iv_home);
            historyButton = root.findViewById(R.id.iv_history);
            downloadButton = root.findViewById(R.id.iv_download);
            bottomLayout = root.findViewById(R.id.layout_bottom);
            webView = root.findViewById(R.id.web_view);
            progressView = root.findViewById(R.id.progress_view);
            popLayout = root.findViewById(R.id.pop_layout);
            view = root.findViewById(R.id.view);
            stateLayout = root.findViewById(R.id.layout_state);
            searchHistoryLayout = root.findViewById(R.id.web_history_layout);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy; between the two, onWebEvent receives
        // UrlEvents on the main thread.
        EventBus.getDefault().register(this);
        views = new WebViews(getRootView());
        handler = new MessageHandler(this);
        timer = new Timer();
        // First scan after 1000 ms, then every 4000 ms until onDestroy cancels the timer.
        timer.schedule(timerTask, 1000, 4000);
        views.leftButton.setOnClickListener(this);
        views.refreshButton.setOnClickListener(this);
        views.backButton.setOnClickListener(this);
        views.closeButton.setOnClickListener(this);
        views.nextButton.setOnClickListener(this);
        views.homeButton.setOnClickListener(this);
        views.urlTextView.setOnClickListener(this);
        views.downloadButton.setOnClickListener(this);
        views.historyButton.setOnClickListener(this);
        views.favoriteButton.setOnClickListener(this);
        views.searchNameLayout.setOnClickListener(this);
        views.urlEdit.setOnFocusChangeListener(this);
        views.urlEdit.setOnEditorActionListener(this);
        views.urlEdit.addTextChangedListener(this);
        // Exposes the collector to page scripts under the name HTMLOUT, which scanPageVideo calls
        // as HTMLOUT.processHTML.
        views.webView.addJavascriptInterface(UrlCollector.getInstance(), "HTMLOUT");
        UrlCollector.getInstance().setListener(this);
        searchEngines = ConfigManager.getInstance().getList("config.web.search", SearchEngine.class, AppConfig.getDefaultSearchEngines());
        // Must run after the list is loaded, because updateSearchEngineLabel reads searchEngine.
        searchEngine = selectSearchEngine(searchEngines);
        updateSearchEngineLabel();
        views.webView.setWebChromeClientListener(new WebChromeCallback() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Both 0 and 100 hide the bar, so it shows only while a load is partly done; for
                // example, 45 shows it at 0.45.
                if (i == 0 || i == 100) {
                    views.progressView.setVisibility(View.GONE);
                    return;
                }
                views.progressView.setVisibility(View.VISIBLE);
                views.progressView.setPercent(i / 100.0f);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                UrlCollector.getInstance().setBaseUrl(title);
                // The title is stored as the secondary field for the page URL in both stores, then
                // shown in the URL text view; showUrlText leaves the view's tag alone.
                RecentItemStore.updateWithSecondary(webView.getUrl(), title);
                RecentRecordStore.updateWithSecondary(webView.getUrl(), title);
                showUrlText(title);
            }
        });
        views.webView.setWebViewClientListener(new WebViewCallback() {

            @Override
            @RequiresApi(api = 21)
            public void onInterceptRequest(WebView webView, String str) {
                super.onInterceptRequest(webView, str);
                // Requests intercepted on API 21 and up feed the same collector as loaded
                // resources.
                UrlCollector.getInstance().addUrl(str);
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
                UrlCollector.getInstance().addUrl(url);
                // A favicon load is stored as the primary field for the current page in both
                // stores.
                if (url.contains("favicon.ico")) {
                    RecentItemStore.updateWithPrimary(webView.getUrl(), url);
                    RecentRecordStore.updateWithPrimary(webView.getUrl(), url);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                views.progressView.setVisibility(View.GONE);
                updateNavButtons();
                // Scanning right after the finish picks up sources without waiting for the next
                // timer tick.
                scanPageVideo();
            }

            @Override
            public boolean onPageStarted(WebView webView, String currentUrl, Bitmap bitmap) {
                FragmentWeb.this.currentUrl = currentUrl;
                // Pops from the previous page are cleared before anything else, even when the
                // method then returns early.
                views.popLayout.clearPops();
                // When addUrl returns true, the method returns true at once and skips the base
                // callback, address update, collector reset, favorite refresh and history touch.
                if (UrlCollector.getInstance().addUrl(currentUrl)) {
                    return true;
                }
                super.onPageStarted(webView, currentUrl, bitmap);
                views.urlEdit.setText(currentUrl);
                // The collector is tagged with the new page and then emptied, so finds from the
                // previous page are dropped.
                UrlCollector.getInstance().setTag(currentUrl);
                UrlCollector.getInstance().clear();
                updateFavoriteState();
                RecentRecordStore.touch(currentUrl);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                super.shouldOverrideUrlLoading(webView, url);
                // Hides the keyword text whenever the page navigates on its own.
                updateUrlText(null);
                boolean res = UrlCollector.getInstance().addUrl(url);
                int kind = UrlUtils.checkUrlKind(url);
                // A non-negative kind cancels the navigation by returning true, so the page stays
                // put; if addUrl also returned false, a toast is shown and the pop list scrolls to
                // this URL. Negative kinds load normally.
                if (kind >= 0 && !res) {
                    ToastUtils.show("点击右侧可下载播放！");
                    views.popLayout.scrollToPop(url);
                }
                return kind >= 0;
            }
        });
    }

    /**
     * Picks in order: the engine whose url equals the saved preference, then the first with state
     * 1, then the first entry. For example, a saved url missing from the list and no state 1
     * engine give index 0. get(0) needs at least one engine.
     */
    private SearchEngine selectSearchEngine(List<SearchEngine> searchEngines) {
        String seTag = PreferenceManager2.getInstance().getString("web_search_engine", null);
        if (seTag != null) {
            for (int i = 0; i < searchEngines.size(); i++) {
                if (searchEngines.get(i).getUrl().equals(seTag)) {
                    return searchEngines.get(i);
                }
            }
        }
        for (int i = 0; i < searchEngines.size(); i++) {
            if (searchEngines.get(i).getState() == 1) {
                return searchEngines.get(i);
            }
        }
        return searchEngines.get(0);
    }

    private String getInputText() {
        return views.urlEdit.getText().toString();
    }

    private boolean isUrlTextVisible() {
        return views.urlTextView.getVisibility() == View.VISIBLE;
    }

    private boolean isSearchKeyword(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return !text.startsWith("http") && !text.startsWith("https");
    }

    /**
     * The tag keeps the keyword, so it can be searched again with a newly chosen engine or put
     * back into the input by tapping the text; hiding the view clears the tag.
     */
    private void updateUrlText(String url) {
        if (TextUtils.isEmpty(url)) {
            views.urlTextView.setVisibility(View.GONE);
            views.urlTextView.setTag(null);
        } else {
            views.urlTextView.setVisibility(View.VISIBLE);
            views.urlTextView.setText(url);
            views.urlTextView.setTag(url);
        }
    }

    /**
     * Unlike updateUrlText this leaves the tag unchanged, so a page title shown here does not
     * replace the stored keyword.
     */
    private void showUrlText(String text) {
        views.urlTextView.setVisibility(View.VISIBLE);
        views.urlTextView.setText(text);
    }

    /**
     * A direction with nothing to go to is dimmed to 0.3 alpha.
     */
    private void updateNavButtons() {
        if (views.webView.canGoBack2()) {
            views.backButton.setAlpha(1.0f);
        } else {
            views.backButton.setAlpha(0.3f);
        }
        if (views.webView.canGoForward2()) {
            views.nextButton.setAlpha(1.0f);
        } else {
            views.nextButton.setAlpha(0.3f);
        }
    }

    private void updateSearchEngineLabel() {
        views.searchNameView.setText(searchEngine.getName());
        // Saving the url lets selectSearchEngine pick the same engine on the next start.
        PreferenceManager2.getInstance().putString("web_search_engine", searchEngine.getUrl());
    }

    private void updateFavoriteState() {
        // The lookup is keyed by the exact address bar text, so the star lights only when that
        // text equals a stored key.
        WebFavorite si = RecentItemStore.getByKey(getInputText());
        views.favoriteButton.setSelected(si != null);
    }

    public void loadUrl(String url) {
        views.urlEdit.setText(url);
        if (url.startsWith("www.")) {
            url = "http://" + url;
        } else {
            updateUrlText(null);
        }
        if (isSearchKeyword(url)) {
            // The keyword is saved with the engine url before substitution, then the search
            // history list is reloaded to show it.
            TagStore.saveTag(url, searchEngine.getUrl());
            updateUrlText(url);
            url = searchEngine.getUrl().replace("{keyword}", url);
            views.searchHistoryLayout.reloadHistory();
        } else {
            updateUrlText(null);
        }
        // Clearing history before the load means each loadUrl starts a fresh back/forward list.
        views.webView.clearHistory();
        views.webView.loadPage(url);
        updateNavButtons();
        UrlCollector.getInstance().clear();
        views.urlEdit.clearFocus();
        views.searchHistoryLayout.setVisibility(View.GONE);
    }

    // Hands the page HTML and the first video source to the collector
    private void scanPageVideo() {
        // The javascript: URL passes the full document markup to the injected HTMLOUT object.
        views.webView.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
        // The collector is passed as the ValueCallback and receives the src of the first video
        // element.
        views.webView.evaluateJavascript("document.querySelectorAll('video')[0].src", UrlCollector.getInstance());
        WebHelper.getInstance().scanPage(views.webView);
    }

    @Override
    public void handleMessage(Message message) {
        // Message 1 comes from the timer; message 2 comes from onUrlAdded with [url, PageInfo] in
        // obj.
        switch (message.what) {
            case 1:
                scanPageVideo();
                break;
            case 2:
                Object[] data = (Object[]) message.obj;
                views.popLayout.showPop((PageInfo) data[1], (String) data[0]);
                break;
        }
    }

    public boolean onBackPressed() {
        // A press first closes a visible search panel, but only once a page has started; next it
        // walks back in the WebView; false lets the activity finish.
        if (!TextUtils.isEmpty(currentUrl) && views.searchHistoryLayout.getVisibility() == View.VISIBLE) {
            views.searchHistoryLayout.setVisibility(View.GONE);
            return true;
        }
        if (views.webView.canGoBack()) {
            views.webView.goBackIfPossible();
            updateNavButtons();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each id gets its own if rather than else-if; the ids differ, so one branch runs per
        // click.
        if (view.getId() == R.id.layout_serach_name) {
            ListDialog dialog = new ListDialog(getContext());
            List<ListDialog.ListDialogItem> items = new ArrayList<>();
            for (int i = 0; i < searchEngines.size(); i++) {
                items.add(new ListDialog.ListDialogItem(searchEngines.get(i).getName(), searchEngines.get(i)));
            }
            dialog.setTitleText("选择搜索引擎");
            dialog.setItems(items);
            dialog.show();
            dialog.setOnItemSelectedListener(new ListDialog.ListDialogCallback() {
                @Override
                public void onItemSelected(ListDialog.ListDialogItem item) {
                    // Picking an engine saves it and, if a keyword is showing, runs that keyword
                    // again with the new engine.
                    searchEngine = (SearchEngine) item.data;
                    updateSearchEngineLabel();
                    String urlText = (String) views.urlTextView.getTag();
                    if (!TextUtils.isEmpty(urlText) && isUrlTextVisible()) {
                        loadUrl(urlText);
                    }
                }
            });
        }
        if (view.getId() == R.id.iv_close) {
            ViewTracker.trackClick(view);
            getActivity().finish();
        }
        if (view.getId() == R.id.iv_right) {
            // Reloads the address bar text when the bar is unfocused and clears the text when it
            // is focused, which matches the icon swap in onFocusChange.
            if (!views.urlEdit.hasFocus()) {
                String url = getInputText();
                views.webView.loadPage(url);
                ViewTracker.trackReload(view);
                views.urlEdit.clearFocus();
            } else {
                views.urlEdit.setText("");
                ViewTracker.trackClick(view);
            }
        }
        if (view.getId() == R.id.iv_back) {
            ViewTracker.trackClick(view);
            views.webView.goBackIfPossible();
            updateNavButtons();
        }
        if (view.getId() == R.id.iv_next) {
            ViewTracker.trackClick(view);
            views.webView.goForwardIfPossible();
            updateNavButtons();
        }
        if (view.getId() == R.id.iv_download) {
            ViewTracker.trackClick(view);
            FragmentThunder.start2(getActivity());
        }
        if (view.getId() == R.id.iv_history) {
            ViewTracker.trackClick(view);
            views.urlEdit.setText("");
            views.urlEdit.clearFocus();
            ActivityWebHistory.start(getActivity());
        }
        if (view.getId() == R.id.iv_favorite) {
            ViewTracker.trackClick(view);
            String url = getInputText();
            // When the bar holds a keyword, the current page URL is used instead; the button then
            // adds the URL if absent and deletes it if present.
            if (isSearchKeyword(url)) {
                url = currentUrl;
            }
            if (RecentItemStore.getByKey(url) == null) {
                RecentItemStore.touch(url);
            } else {
                RecentItemStore.deleteByKey(url);
            }
            updateFavoriteState();
        }
        if (view.getId() == R.id.iv_home) {
            ViewTracker.trackClick(view);
            views.urlEdit.setText("");
            views.urlEdit.clearFocus();
        }
        if (view.getId() == R.id.text_url) {
            if (views.urlTextView.getTag() != null) {
                // Puts the stored keyword back into the editable field, then hides the text view
                // and focuses the input.
                views.urlEdit.setText((CharSequence) views.urlTextView.getTag());
            }
            updateUrlText(null);
            views.urlEdit.requestFocus(View.FOCUS_RIGHT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer first keeps further scan messages from reaching the WebView after it
        // is destroyed.
        timer.cancel();
        timerTask.cancel();
        views.webView.destroy();
        EventBus.getDefault().unregister(this);
        UrlCollector.getInstance().clear();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH; other actions return false and are left to default
        // handling.
        if (i != 3) {
            return false;
        }
        String input = getInputText();
        // Empty input consumes the action with a toast and loads nothing.
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show("输入不能为空!");
            return true;
        }
        loadUrl(input);
        KeyboardUtils.hideKeyboard(views.urlEdit);
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus swaps the refresh icon for a delete icon and opens search history; losing focus
        // does not hide the panel, which loadUrl and onBackPressed do instead.
        views.refreshButton.setImageResource(hasFocus ? R.mipmap.icon_web_delete : R.mipmap.icon_web_refresh);
        if (hasFocus) {
            views.searchHistoryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUrlAdded(String url, PageInfo info) {
        // The collector can report finds from the JavaScript bridge thread, so the pop is shown
        // through message 2 on the handler rather than here.
        Message message = new Message();
        message.what = 2;
        message.obj = new Object[]{url, info};
        handler.sendMessage(message);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(UrlEvent event) {
        // Only type 0 is loaded; that is the type the history list posts on a card tap.
        if (event.type == 0) {
            loadUrl(event.url);
        }
    }

    /**
     * Called by ActivityWeb when it is launched without a URL.
     */
    public void focusUrlInput() {
        views.urlEdit.requestFocus();
        KeyboardUtils.showKeyboard(views.urlEdit);
    }
}

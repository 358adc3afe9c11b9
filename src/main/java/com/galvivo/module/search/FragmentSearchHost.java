/*
 * Runs the search screen: the search box and the IME action feed search, which records history,
 * swaps the history panel for the result pager and pushes the word into every page. initPages
 * builds the pages in a fixed order: a "精选" page with type -1, then the category pages, then the
 * web-site pages. Result taps come back as SearchEvents over EventBus, registered in initViews and
 * unregistered in onDestroyView. In pick mode a chosen drama is returned to the calling activity
 * instead of opening the detail screen.
 */
package com.galvivo.module.search;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.WebSearchConfig;
import com.galvivo.request.utils.PreloadManager;
import com.galvivo.views.fragment.FragmentOwner;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerTag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.events.SearchEvent;
import app.utils.ConfigManager;

/** Search box, history and one result page per category ("精选" first, then each category tab of the home config), then a page per configured web-search site. */
public class FragmentSearchHost extends PagerHostFragment<SearchTitleView> implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText searchEdit;
    private View resultLayout;
    private View historyLayout;
    private FragmentSearchHistory historyFragment;
    private boolean pickMode;
    private String keyword;

    /** Whether a category gets its own result page. */
    public static boolean filterCate(ConfigCateList.CateBean cate) {
        // A category qualifies only when it exists, is enabled and has a positive type id; ids of
        // 0 or below get no page.
        return cate != null && cate.enable() && cate.getTypeId() > 0;
    }

    /**
     * Makes a result page tagged with the category's name and type id and appends it. The raw List
     * accepts any element type.
     */
    public static void collectCate(List list, ConfigCateList.CateBean cate) {
        FragmentSearchPager pager = new FragmentSearchPager();
        pager.setPagerTag(new PagerTag(cate.getName(), cate.getTypeId()));
        list.add(pager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_host;
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchEdit = getRootView().findViewById(R.id.edit_search);
        resultLayout = getRootView().findViewById(R.id.layout_result);
        historyLayout = getRootView().findViewById(R.id.layout_history);
        getRootView().findViewById(R.id.iv_back).setOnClickListener(this);
        getRootView().findViewById(R.id.tv_search).setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        // The history fragment is created before the start keyword is searched, because search
        // calls recordKeyword on it.
        historyFragment = new FragmentSearchHistory();
        getChildFragmentManager().beginTransaction().replace(R.id.layout_history, historyFragment).commit();
        if (getArguments() != null) {
            // The arguments come from ActivitySearch, and a non-empty start keyword is searched at
            // once.
            pickMode = getArguments().getBoolean(ActivitySearch.EXTRA_FROM, false);
            String start = getArguments().getString(ActivitySearch.EXTRA_KEYWORD);
            if (!TextUtils.isEmpty(start)) {
                search(start);
            }
        }
        // The check stops a second initViews from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initPages() {
        List<FragmentOwner> pages = new ArrayList<>();
        FragmentSearchPager all = new FragmentSearchPager();
        all.setPagerTag(new PagerTag("精选", -1));
        pages.add(all);
        // Category pages exist only if the preload manager already holds the category list;
        // otherwise there are only the "精选" page and the web pages.
        ConfigCateList cateList = PreloadManager.INSTANCE.peekCateList();
        if (cateList != null) {
            List<FragmentOwner> categories = new ArrayList<>();
            // Category pages keep the list's order and sit after "精选" and before the web pages.
            cateList.stream().filter(CatePredicate.INSTANCE).forEach(new CateFilterConsumer(categories));
            pages.addAll(categories);
        }
        // Each configured site gets a web page. A missing config gives the empty default list and
        // so no web pages.
        for (WebSearchConfig.Site site : ConfigManager.getInstance().getList("config.search.web", WebSearchConfig.Site.class, new ArrayList<>())) {
            FragmentSearchWeb web = new FragmentSearchWeb();
            web.setPagerTag(new PagerTag(site.getName(), site));
            pages.add(web);
        }
        setFragments(pages);
    }

    public void search(String text) {
        // Null or blank text does nothing; "  abc " is searched as "abc".
        String word = text == null ? "" : text.trim();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        keyword = word;
        // The box is rewritten only when its text differs, as for history or event keywords, and
        // the cursor is then moved to the end.
        if (!word.equals(searchEdit.getText().toString())) {
            searchEdit.setText(word);
            searchEdit.setSelection(word.length());
        }
        hideKeyboard();
        historyFragment.recordKeyword(word);
        historyLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // Web pages load the site URL for the word. Every other page is cast to
        // FragmentSearchPager and gets the keyword, but starts searching only once its listHelper
        // exists.
        for (FragmentOwner owner : fragments) {
            if (owner instanceof FragmentSearchWeb) {
                ((FragmentSearchWeb) owner).loadSearchUrl(word);
                continue;
            }
            FragmentSearchPager pager = (FragmentSearchPager) owner;
            pager.setKeyword(word);
            if (pager.listHelper != null) {
                pager.startSearch();
            }
        }
    }

    public String getKeyword() {
        return keyword;
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent event) {
        // Type 0 searches the event keyword, and type 3 with a drama opens or returns that drama.
        // Other types are ignored.
        if (event.type == 0) {
            search(event.keyword);
        } else if (event.type == 3 && event.drama != null) {
            Activity activity = getActivity();
            // In pick mode the drama goes back as the "data" extra with RESULT_OK, and the screen
            // closes.
            if (pickMode && activity != null) {
                Intent data = new Intent();
                data.putExtra("data", event.drama);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                PlayDetailActvity.startWithDrama(getContext(), event.drama);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Back first leaves the results for the history panel. Only a back press while the
            // results are hidden finishes the activity.
            if (resultLayout.getVisibility() == View.VISIBLE) {
                resultLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (v.getId() == R.id.tv_search) {
            search(searchEdit.getText().toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME search action or an Enter key event searches the box text and consumes the
        // action; anything else is left to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            search(v.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Unregisters to match the registration in initViews, so events stop arriving once the
        // view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}

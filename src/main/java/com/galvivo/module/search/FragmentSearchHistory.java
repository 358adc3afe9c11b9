package com.galvivo.module.search;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.SearchHistoryCardImpl;

import thread.util.BackgroundExecutor;

/** The search history (with clear and expand) and the hot words shown before a search. */
public class FragmentSearchHistory extends BaseFragment {
    private SearchHistoryCardImpl historyCard;

    /** Reloads the history list after a keyword was recorded. */
    public static void runDeferred(FragmentSearchHistory history) {
        // Does nothing when the card is not bound yet or the fragment is no longer added, since
        // the reload can arrive after the view is gone.
        if (history.historyCard != null && history.isAdded()) {
            history.historyCard.loadHistory();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    @Override
    protected void initViews() {
        historyCard = getRootView().findViewById(R.id.search_history_card);
    }

    /** Stores the keyword off the main thread, then reloads the list. */
    public void recordKeyword(String keyword) {
        // The task keeps a reference to this fragment until it runs, which is why runDeferred
        // checks isAdded.
        BackgroundExecutor.getInstance().execute(new HistoryEntryRunnable(new SearchHistoryTask(this, keyword)));
    }
}

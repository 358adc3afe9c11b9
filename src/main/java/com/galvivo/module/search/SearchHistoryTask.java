package com.galvivo.module.search;

import app.playrecord.SearchHistory;
import thread.util.BackgroundExecutor2;

/** One keyword to add to the search history, then the history screen to reload. */
public class SearchHistoryTask {
    public final FragmentSearchHistory history;
    public final String keyword;

    public SearchHistoryTask(FragmentSearchHistory history, String keyword) {
        this.history = history;
        this.keyword = keyword;
    }

    /**
     * Records first and only then queues the reload, so the reloaded list already holds the
     * keyword.
     */
    public static void runTask(SearchHistoryTask task) {
        SearchHistory.recordSearch(task.keyword);
        BackgroundExecutor2.getInstance().execute(new SearchHistoryRunnable(task.history));
    }
}

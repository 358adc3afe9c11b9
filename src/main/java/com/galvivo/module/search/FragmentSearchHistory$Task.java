package com.galvivo.module.search;

import app.playrecord.SearchHistory;
import thread.util.BackgroundExecutor2;

/** One keyword to add to the search history, then the history screen to reload. */
public class FragmentSearchHistory$Task {
    public final FragmentSearchHistory history;
    public final String keyword;

    public FragmentSearchHistory$Task(FragmentSearchHistory history, String keyword) {
        this.history = history;
        this.keyword = keyword;
    }

    public static void runTask(FragmentSearchHistory$Task task) {
        SearchHistory.recordSearch(task.keyword);
        BackgroundExecutor2.getInstance().execute(new SearchHistoryRunnable(task.history));
    }
}

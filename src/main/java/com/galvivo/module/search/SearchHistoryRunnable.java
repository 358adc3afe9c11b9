/*
 * A Runnable that, when run, passes the fragment captured at construction to
 * FragmentSearchHistory.runDeferred.
 */
package com.galvivo.module.search;

public final class SearchHistoryRunnable implements Runnable {
    public final FragmentSearchHistory history;

    public SearchHistoryRunnable(FragmentSearchHistory history) {
        this.history = history;
    }

    @Override
    public final void run() {
        FragmentSearchHistory.runDeferred(this.history);
    }
}

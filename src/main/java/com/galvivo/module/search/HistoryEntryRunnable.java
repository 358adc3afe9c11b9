/*
 * A Runnable that, when run, passes the task captured at construction to
 * SearchHistoryTask.runTask.
 */
package com.galvivo.module.search;

public final class HistoryEntryRunnable implements Runnable {
    public final SearchHistoryTask task;

    public HistoryEntryRunnable(SearchHistoryTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        SearchHistoryTask.runTask(this.task);
    }
}

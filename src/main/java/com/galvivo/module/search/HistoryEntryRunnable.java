package com.galvivo.module.search;

public final class HistoryEntryRunnable implements Runnable {
    public final FragmentSearchHistory$Task task;

    public HistoryEntryRunnable(FragmentSearchHistory$Task task) {
        this.task = task;
    }

    @Override
    public final void run() {
        FragmentSearchHistory$Task.runTask(this.task);
    }
}

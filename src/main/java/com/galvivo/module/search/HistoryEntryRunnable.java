package com.galvivo.module.search;

public final class HistoryEntryRunnable implements Runnable {
    public final FragmentSearchHistory$Task holder;

    public HistoryEntryRunnable(FragmentSearchHistory$Task holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        FragmentSearchHistory$Task.runTask(this.holder);
    }
}

package com.galvivo.module.find;

// Selects the initial tab once the host view has been laid out.
public final class HostInitTask implements Runnable {
    public final FragmentFindHost fragment;

    public HostInitTask(FragmentFindHost fragment) { this.fragment = fragment; }

    /**
     * Runs on the UI thread from View.post and selects the initial tab.
     */
    @Override
    public final void run() { FragmentFindHost.selectCurrentTab(fragment); }
}

package com.galvivo.views.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galvivo.base.BaseFragment;

/** A page inside a pager host; it keeps the PagerTag it was created for. */
public abstract class PagerFragment extends BaseFragment implements FragmentOwner {
    private static final String ARG_PAGER_TAG = "pager_tag";

    protected PagerTag pagerTag;

    /** Restores the PagerTag kept in the arguments when the fragment was recreated from saved state. */
    @Override
    protected void initViews() {
        if (pagerTag == null && getArguments() != null) {
            pagerTag = (PagerTag) getArguments().getSerializable(ARG_PAGER_TAG);
        }
    }

    @Override
    public PagerTag getPagerTag() {
        return pagerTag;
    }

    @Override
    public void setPagerTag(@Nullable PagerTag tag) {
        this.pagerTag = tag;
        if (!isStateSaved()) {
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            args.putSerializable(ARG_PAGER_TAG, tag);
            setArguments(args);
        }
    }
}

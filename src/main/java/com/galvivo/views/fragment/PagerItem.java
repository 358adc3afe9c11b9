package com.galvivo.views.fragment;

import androidx.fragment.app.Fragment;

/** Describes a pager page by its fragment class; PagerFragmentAdapterN instantiates it. */
public class PagerItem {
    public PagerTag tag;
    public int position;
    public Class<? extends Fragment> fragmentClass;

    public PagerItem(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }
}

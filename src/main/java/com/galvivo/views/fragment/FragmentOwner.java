package com.galvivo.views.fragment;

import androidx.annotation.Nullable;

/** A pager page (a Fragment) that carries its PagerTag. */
public interface FragmentOwner {

    PagerTag getPagerTag();

    void setPagerTag(@Nullable PagerTag tag);
}

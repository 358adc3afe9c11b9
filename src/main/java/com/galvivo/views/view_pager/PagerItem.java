package com.galvivo.views.view_pager;

import android.view.View;

import com.galvivo.views.fragment.PagerTag;

/** One view-based page of a PagerHostLayout. */
public interface PagerItem {

    View getLayout();

    PagerTag getLayoutTag();

    void setPagerTag(PagerTag tag);

    /** Told by the host whether the page is the one shown. */
    void setUserVisibleHint(boolean isVisibleToUser);
}

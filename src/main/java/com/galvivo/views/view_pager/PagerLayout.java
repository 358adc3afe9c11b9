/*
 * Acts as its own page view and stores the tag and the visibility hint that the host hands it,
 * which subclasses read back through getLayoutTag and getUserVisibleHint.
 */
package com.galvivo.views.view_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.base.BaseLayout;
import com.galvivo.views.fragment.PagerTag;

/** One page view of a PagerHostLayout: a BaseLayout that keeps the PagerTag it was made for. */
public abstract class PagerLayout extends BaseLayout implements PagerItem {

    protected PagerTag pagerTag;
    /**
     * False until the host selects a page; PagerHostLayout.onPageSelected then sets it to true on
     * the selected page and false on all the others.
     */
    protected boolean userVisible;

    public PagerLayout(Context context) {
        super(context);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getLayout() {
        return this;
    }

    @Override
    public PagerTag getLayoutTag() {
        return pagerTag;
    }

    @Override
    public void setPagerTag(PagerTag tag) {
        this.pagerTag = tag;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.userVisible = isVisibleToUser;
    }

    public boolean getUserVisibleHint() {
        return userVisible;
    }
}

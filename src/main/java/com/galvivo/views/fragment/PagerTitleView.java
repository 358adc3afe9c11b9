package com.galvivo.views.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** One pager tab title: inflates its layout and blends its colour while the pager scrolls. */
public abstract class PagerTitleView extends FrameLayout {
    protected PagerTag mPagerTag;
    protected int mSelectColor = 0xFFFFFFFF;
    protected int mUnselectColor = 0xCCFFFFFF;
    protected float mProgress;
    protected boolean mLastItem;

    public PagerTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void onSetPagerTag(PagerTag tag) {
    }

    public void setPagerTag(PagerTag tag) {
        mPagerTag = tag;
        onSetPagerTag(tag);
    }

    public PagerTag getPagerTag() {
        return mPagerTag;
    }

    public void onPageSelected(Boolean selected, PagerTag tag) {
        onScrolling(Boolean.TRUE.equals(selected) ? 1f : 0f);
    }

    /** @param progress 1 when this title is fully selected, 0 when fully unselected */
    public void onScrolling(float progress) {
        mProgress = progress;
    }

    /** Width as a fraction of the scroller's width; 0 or less measures the title normally. */
    public float getMeasureWidthPercent() {
        return 0f;
    }

    public void updateStatus() {
        onScrolling(mProgress);
    }

    public void applySkin() {
        updateStatus();
    }

    public void setSelectColor(int select, int normal) {
        mSelectColor = select;
        mUnselectColor = normal;
        updateStatus();
    }

    public void setLastItemFlag(boolean last) {
        mLastItem = last;
    }

    /** Blends two ARGB colours: fraction 1 gives {@code from}, 0 gives {@code to}. */
    public static int mixColors(int from, int to, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        float g = 1f - f;
        int a = (int) (((from >>> 24) & 0xFF) * f + ((to >>> 24) & 0xFF) * g);
        int r = (int) (((from >> 16) & 0xFF) * f + ((to >> 16) & 0xFF) * g);
        int gr = (int) (((from >> 8) & 0xFF) * f + ((to >> 8) & 0xFF) * g);
        int b = (int) ((from & 0xFF) * f + (to & 0xFF) * g);
        return (a << 24) | (r << 16) | (gr << 8) | b;
    }
}

/*
 * A pager tab title that shows the pagerTag name and, as the pager scrolls, scales the text and
 * blends its colour according to the scroll percent.
 */
package com.galvivo.module.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class SearchTitleView extends PagerTitleView {

    private TitleViewHolder mViewHolder;
    private boolean mLastItemFlag = false;

    public SearchTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_title_view;
    }

    @Override
    protected void initView() {
        mViewHolder = new TitleViewHolder(this);
    }

    @Override
    public void onPageSelected(Boolean leftToRight, PagerTag pagerTag) {
    }

    @Override
    public void onScrolling(float percent) {
        super.onScrolling(percent);
        // The scale grows linearly from 1.0 at percent 0 to 1.3 at percent 1, so 0.5 gives 1.15 on
        // both axes.
        mViewHolder.titleView.setScaleX(1.0f + 0.3f * percent);
        mViewHolder.titleView.setScaleY(1.0f + 0.3f * percent);
        // mixColors receives 1 - percent as its ratio, which falls as the scale grows. At 0.5,
        // both the grey and the red get a weight of 0.5.
        mViewHolder.titleView.setTextColor(mixColors(0xFF999999, 0xFFE9463C, 1.0f - percent));
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mViewHolder.titleView.setText(pagerTag.name);
    }

    static class TitleViewHolder {
        TextView titleView;

        TitleViewHolder(View rootView) {
            titleView = rootView.findViewById(R.id.tv_title);
        }
    }
}

/*
 * Renders one tab title in the find module's pager header. It inflates the find tab layout, fills
 * its title text from the pager tag's name, and recolors that text while the pager scrolls. Each
 * tab asks for a quarter of the measured width.
 */
package com.galvivo.module.find;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

/**
 * Tab title view for the find module.
 */
public class FindTitleView extends PagerTitleView {

    private boolean mLastItemFlag = false;
    private ViewHolder mViewHolder;

    public FindTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_tab_view;
    }

    @Override
    protected void initView() {
        // The holder is created here, and every later call reads mViewHolder.titleText, so
        // initView has to run before onSetPagerTag or onScrolling, or those calls throw
        // NullPointerException.
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        mViewHolder.titleText.setText(tag.name);
    }

    @Override
    public float getMeasureWidthPercent() {
        // 1/4 gives 0.25, so four titles fill the width. The host registers four pages.
        return 1f / 4f;
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag tag) {
    }

    @Override
    public void onScrolling(float percent) {
        super.onScrolling(percent);
        // The blend weight runs opposite to the scroll fraction. A percent of 0 passes 1.0 to
        // mixColors, and a percent of 1 passes 0.0, so the text color moves between the two colors
        // as the page slides.
        mViewHolder.titleText.setTextColor(mixColors(0, 0xffffff, 1.0f - percent));
    }

    public void setLastItemFlag(boolean lastItemFlag) {
        mLastItemFlag = lastItemFlag;
    }

    static class ViewHolder {

        TextView titleText;

        ViewHolder(View rootView) {
            this.titleText = rootView.findViewById(R.id.tv_title);
        }
    }
}

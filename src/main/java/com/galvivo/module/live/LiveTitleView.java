/*
 * Draws one tab title of the live channel pager, with the title text taken from the pager tag. The
 * text turns bold when its page is selected and scales with the scroll percent the pager reports.
 * Each scroll step also logs the tag name and progress.
 */
package com.galvivo.module.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

import app.log.Logger;

public class LiveTitleView extends PagerTitleView {

    private TitleHolder mViewHolder;
    private boolean mLastItemFlag = false;

    public LiveTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_title_view;
    }

    @Override
    protected void initView() {
        mViewHolder = new TitleHolder(this);
    }


    @Override
    public void onPageSelected(Boolean selected, PagerTag tag) {
        // Only the typeface follows selection; scale and color are set in onScrolling.
        mViewHolder.title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onScrolling(float percent) {
        super.onScrolling(percent);
        // Scale runs as 1 + 0.6 × percent on both axes: 0.5 gives 1.3 and 1 gives 1.6.
        mViewHolder.title.setScaleX(1.0f + 0.6f * percent);
        mViewHolder.title.setScaleY(1.0f + 0.6f * percent);
        // Both colors passed to mixColors are black, weighted by 1 − percent.
        mViewHolder.title.setTextColor(mixColors(Color.parseColor("#000000"),
                Color.parseColor("#000000"),
                1.0f - percent));
        if (getPagerTag() != null) {
            Logger.debug("LiveTitleView " + getPagerTag().name + " progress=" + percent);
        }
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        mViewHolder.title.setText(tag.name);
    }


    /**
     * hold views
     */
    static class TitleHolder {
        TextView title;

        TitleHolder(View itemView) {
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}

/*
 * Tab title for the ranking pager that grows, widens its margins and shifts colour with the scroll
 * progress passed to onScrolling. setSelectColor stores new colours and replays the last progress
 * so the change shows at once. updateStatus then picks a plain colour by the current scale.
 */
package com.galvivo.module.rank;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

import app.utils.DensityUtil;

import app.utils.AppContext;

public class RankTitleView extends PagerTitleView {

    private TitleViewHolder mViewHolder;
    public PagerTag mPagerTag;
    private boolean mLastItemFlag = false;

    private int mSelectColor = 0xffffffff;
    private int mUnselectColor = 0xccFFFFFF;

    /**
     * The last progress from onScrolling, replayed by setSelectColor.
     */
    private float mProgress = 1.0f;

    public RankTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rank_tab_item;
    }

    @Override
    protected void initView() {
        mViewHolder = new TitleViewHolder(this);
    }

    @Override
    protected void onSetPagerTag(final PagerTag tag) {
        mPagerTag = tag;
        mViewHolder.titleText.setText(tag.name);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getMeasureWidthPercent() <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // With a positive percent, width and height are that fraction of the grandparent's
            // measured size, and the height is passed as UNSPECIFIED. E.g. 0.25 of 1080 px gives
            // an exact width of 270 px.
            int width = (int) (((View) (getParent().getParent())).getMeasuredWidth() * getMeasureWidthPercent());
            int height = (int) (((View) (getParent().getParent())).getMeasuredHeight() * getMeasureWidthPercent());
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    public void onPageSelected(Boolean isSelect, PagerTag tag) {
    }

    @Override
    public void onScrolling(float progress) {
        mProgress = progress;
        // Scale runs from 1.0 at progress 0 to 1.5 at progress 1, e.g. 1.25 at 0.5.
        mViewHolder.titleText.setScaleX(1.0f + progress * 0.5f);
        mViewHolder.titleText.setScaleY(1.0f + progress * 0.5f);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewHolder.titleText.getLayoutParams();
        // Each side margin is 8dp plus 8dp times progress, with the scaled part truncated. At
        // density 2 and progress 0.5 that is 8 + 16 = 24 px.
        lp.rightMargin = (int) (DensityUtil.dpToPx(AppContext.getContext(), 8) * progress) + DensityUtil.dpToPx(AppContext.getContext(), 8);
        lp.leftMargin = (int) (DensityUtil.dpToPx(AppContext.getContext(), 8) * progress) + DensityUtil.dpToPx(AppContext.getContext(), 8);
        mViewHolder.titleText.setLayoutParams(lp);

        // The colours are mixed with weight 1 - progress, so progress 0 and 1 give the two ends of
        // the mix.
        mViewHolder.titleText.setTextColor(mixColors(mUnselectColor, mSelectColor, 1.0f - progress));
    }

    public void setLastItemFlag(boolean lastItemFlag) {
        mLastItemFlag = lastItemFlag;
    }

    public void setSelectColor(int selectColor, int unselectColor) {
        mSelectColor = selectColor;
        mUnselectColor = unselectColor;
        onScrolling(mProgress);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();
        // A scale above 1 means the last progress was above 0, and that tab gets the selected
        // colour.
        if(mViewHolder.titleText.getScaleX() > 1){
            mViewHolder.titleText.setTextColor(mSelectColor);
        }else {
            mViewHolder.titleText.setTextColor(mUnselectColor);
        }
    }

    static class TitleViewHolder {
        TextView titleText;


        TitleViewHolder(View v) {
            titleText = v.findViewById(R.id.tv_title);
        }
    }
}

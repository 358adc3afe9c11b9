/*
 * Tab title for the home pager that scales and recolours its text as a page scrolls in or out.
 * Colours start from the skin manager's selected and normal tab colours and can be replaced later.
 * onScrolling blends between them by scroll progress and remembers that progress, so a colour
 * change can be re-applied at the same position. Selection only switches the typeface between bold
 * and regular.
 */
package com.galvivo.module.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

import skin.SkinManager;

public class HomeTitleView extends PagerTitleView {
    private ViewHolder mViewHolder;
    public boolean colorfulMode;
    public PagerTag mPagerTag;

    public HomeTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_tab_item;
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
        mSelectColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_home_head_tab_select_text_color);
        mUnselectColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_home_head_tab_normal_text_color);
    }

    @Override
    public void onPageSelected(Boolean index, PagerTag tag) {
        mViewHolder.titleText.setTypeface(index ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    private int mSelectColor;
    private int mUnselectColor;
    private boolean mLastItemFlag = false;

    /**
     * Last progress passed to onScrolling; it starts at 1 so that setSelectColor called before any
     * scroll applies the full 1.25 scale.
     */
    private float mProgress = 1 ;

    @Override
    public void onScrolling(float progress) {
        mProgress = progress ;
        // Progress 0 keeps the text at scale 1.0 and progress 1 enlarges it to 1.25; for example
        // 0.4 gives 1.0 + 0.25 × 0.4 = 1.1.
        float scale = 1.0f + 0.25f * progress;
        mViewHolder.titleText.setScaleX(scale);
        mViewHolder.titleText.setScaleY(scale);
        // The colour mix is weighted by 1 - progress, so the weight falls as the text grows.
        mViewHolder.titleText.setTextColor(PagerTitleView.mixColors(mUnselectColor, mSelectColor, 1.0f - progress));
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        mPagerTag = tag;
        mViewHolder.titleText.setText(tag.name);
    }

    public void setLastItemFlag(boolean flag) {
        this.mLastItemFlag = flag;
    }

    /**
     * The first argument becomes the selected colour and the second the unselected one; the stored
     * progress is then re-applied so the new colours show at once.
     */
    public void setSelectColor(int resId, int selectColor) {
        mSelectColor = resId;
        mUnselectColor = selectColor;
        onScrolling(mProgress);
    }

    /**
     * Only stores the colours; nothing changes on screen until updateStatus or onScrolling runs.
     */
    public void setTitleColor(int selectColor, int unselectColor) {
        mUnselectColor = unselectColor;
        this.mSelectColor = selectColor;

    }

    public void setTitleViewColor(int selectTextColor, int unSelectTextColor){
        setTitleColor(selectTextColor,unSelectTextColor);
        updateStatus();

    }
    @Override
    public void updateStatus() {
        super.updateStatus();
        // The colour is chosen from the current scale, not the selection flag: any scale above 1,
        // which onScrolling sets for any progress above 0, counts as selected.
        float scale = mViewHolder.titleText.getScaleX();
        if (scale > 1) {
            mViewHolder.titleText.setTextColor(mSelectColor);
        } else {
            mViewHolder.titleText.setTextColor(mUnselectColor);
        }
    }

    static class ViewHolder {
        TextView titleText;

        ViewHolder(View root) {
            titleText = (TextView) root.findViewById(R.id.tv_title);
        }
    }
}

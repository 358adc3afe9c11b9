/*
 * Tab title in a pager title strip, showing a tag's name and, when non-zero, a formatted count.
 * Its width is forced to half the measured width of its grandparent. initView loads the selected
 * and unselected colors from the skin, and applySkin reloads them. onScrolling blends the title
 * color between them, and onPageSelected snaps the blend to either end.
 */
package com.galvivo.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

import skin.SkinManager;
import app.utils.TimeFormatter;

public class MovieTitleView extends PagerTitleView {
    private boolean mLastItemFlag = false;
    private TitleViewHolder mViewHolder;
    private int mSelectColor, mUnselectColor;

    public MovieTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_title_view;
    }

    @Override
    protected void initView() {
        mViewHolder = new TitleViewHolder(this);
        mSelectColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_focous_text_color);
        mUnselectColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_sub_text_color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs the title to sit two levels below the view it measures against; each title takes
        // exactly half of that width.
        View mParentView = (View) getParent().getParent();
        int w = mParentView.getMeasuredWidth() / 2;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSetPagerTag(PagerTag mTag) {
        // mTag.obj must be an Integer. A count of 0 shows only the name; any other count is
        // appended after a space.
        if (((Integer) mTag.obj).intValue() == 0) {
            mViewHolder.title.setText(mTag.name);
        } else {
            mViewHolder.title.setText(mTag.name + " " + TimeFormatter.formatCount(((Integer) mTag.obj).intValue()));
        }
    }

    @Override
    public void onScrolling(float percent) {
        super.onScrolling(percent);
        float foreground = percent;
        // The mix value passed to mixColors is 1 - percent, so a fully selected title passes 0 and
        // an unselected one passes 1.
        float background = 1 - foreground;
        mViewHolder.title.setTextColor(mixColors(mUnselectColor, mSelectColor, background));
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag info) {
        // Selection state is shown by jumping to the ends of the blend, not by animating it.
        if (selected) {
            onScrolling(1);
        } else {
            onScrolling(0);
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        mSelectColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_focous_text_color);
        mUnselectColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_detail_sub_text_color);
        // Mix value 1 matches onScrolling(0), so after a skin change the title shows the
        // unselected blend until the next scroll or selection.
        mViewHolder.title.setTextColor(mixColors(mUnselectColor, mSelectColor, 1));
    }

    /**
     * Caches the tv_title text view found in the inflated layout.
     */
    static class TitleViewHolder {
        TextView title;

        TitleViewHolder(View parent) {
            title = (TextView) parent.findViewById(R.id.tv_title);
        }
    }
}

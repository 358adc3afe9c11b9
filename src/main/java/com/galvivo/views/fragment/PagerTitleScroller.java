package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/** Horizontally scrolling row of pager titles; child 0 is the LinearLayout holding the title views. */
public class PagerTitleScroller<T extends PagerTitleView> extends HorizontalScrollView {

    public interface TabClickListener<T> {
        void onTabClick(T titleView);
    }

    public interface IndexDrawListener {
        void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int index, float offset, int count);
    }

    private final LinearLayout titleLayout;
    private TabClickListener<T> tabClickListener;
    private IndexDrawListener indexDrawListener;
    private int index;
    private float offset;

    public PagerTitleScroller(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabClickListener(TabClickListener<T> listener) {
        this.tabClickListener = listener;
    }

    public void setOnIndexDrawListener(IndexDrawListener listener) {
        this.indexDrawListener = listener;
    }

    public void setTitleViews(List<T> titleViews) {
        titleLayout.removeAllViews();
        for (int i = 0; i < titleViews.size(); i++) {
            final T titleView = titleViews.get(i);
            titleView.setLastItemFlag(i == titleViews.size() - 1);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(titleView);
                    }
                }
            });
            titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }

    public ViewGroup getTitleLayout() {
        return titleLayout;
    }

    public int getIndex() {
        return index;
    }

    public float getOffset() {
        return offset;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.index = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indexDrawListener != null && titleLayout.getChildCount() > 0) {
            indexDrawListener.onIndexDraw(this, canvas, index, offset, titleLayout.getChildCount());
        }
    }
}

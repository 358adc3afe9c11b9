/*
 * Keeps a horizontal row of tab titles inside a scroll view and passes tab clicks and the pager's
 * scroll position on to listeners. A host calls replacePlaceholder to put the scroller into its
 * layout, setTitleViews to fill it, and onPageScrolled on each pager scroll. The stored index and
 * offset go to the index-draw listener after the children are drawn, so the indicator lies on top
 * of the titles. Both listeners are read only when an event arrives, so they can be set before or
 * after the titles.
 */
package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dandanaixc.android.R;

import java.util.List;

/** Horizontally scrolling row of pager titles; child 0 is the LinearLayout holding the title views. */
public class PagerTitleScroller<T extends PagerTitleView> extends HorizontalScrollView {

    public interface TabClickListener<T> {
        void onTabClick(T titleView);
    }

    /**
     * The count is the number of title views, and offset is the fraction of the way from the title
     * at index towards the next one.
     */
    public interface IndexDrawListener {
        void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int index, float offset, int count);
    }

    private final LinearLayout titleLayout;
    private TabClickListener<T> tabClickListener;
    private IndexDrawListener indexDrawListener;
    /**
     * Position of the page the pager is scrolled from, as last passed to onPageScrolled; 0 until
     * the first scroll.
     */
    private int index;
    private float offset;

    public PagerTitleScroller(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // Stretches the title row to the scroller's width when the titles together are narrower.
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
            // Only the final title of the list is flagged as last, so the flags are recomputed on
            // every call.
            titleView.setLastItemFlag(i == titleViews.size() - 1);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so a listener set after the titles still
                    // gets the clicks.
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(titleView);
                    }
                }
            });
            titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Redraws so the indicator is handed the new title count.
        invalidate();
    }

    /**
     * Places the scroller in the root: in place of its {@code title_view} placeholder (taking its id, layout params
     * and padding), else inside its {@code layout_title_scroller} container, else right before {@code anchor}.
     */
    public static void replacePlaceholder(View root, PagerTitleScroller<?> scroller, View anchor) {
        View placeholder = root.findViewById(R.id.title_view);
        // A scroller that already holds the title_view id is in place, so repeated calls do not
        // insert it again.
        if (placeholder == scroller) {
            return;
        }
        if (placeholder != null) {
            ViewGroup parent = (ViewGroup) placeholder.getParent();
            int index = parent.indexOfChild(placeholder);
            ViewGroup.LayoutParams params = placeholder.getLayoutParams();
            // The scroller takes the placeholder's padding, its layout params and its child index,
            // so it sits where the placeholder sat.
            scroller.setPadding(placeholder.getPaddingLeft(), placeholder.getPaddingTop(),
                    placeholder.getPaddingRight(), placeholder.getPaddingBottom());
            parent.removeViewAt(index);
            scroller.setId(R.id.title_view);
            parent.addView(scroller, index, params);
            return;
        }
        scroller.setId(R.id.title_view);
        View container = root.findViewById(R.id.layout_title_scroller);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(scroller, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
        // Fallback: the anchor must have a ViewGroup parent, and the scroller is inserted at the
        // anchor's index, which pushes the anchor one slot down.
        ViewGroup parent = (ViewGroup) anchor.getParent();
        parent.addView(scroller, parent.indexOfChild(anchor),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public int getIndex() {
        return index;
    }

    public float getOffset() {
        return offset;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.index = position;
        // For example, position 1 with offset 0.5 means halfway between title 1 and title 2.
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after super.dispatchDraw so the indicator is drawn over the titles, and only when
        // there is at least one title.
        if (indexDrawListener != null && titleLayout.getChildCount() > 0) {
            indexDrawListener.onIndexDraw(this, canvas, index, offset, titleLayout.getChildCount());
        }
    }
}

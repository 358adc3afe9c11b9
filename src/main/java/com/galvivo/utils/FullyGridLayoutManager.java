/*
 * Grid layout manager that sizes the RecyclerView to fit its content. onMeasure walks every item,
 * has measureItem measure a child view into the shared measuredSize array, and sums one cell per
 * row or column. A dimension whose spec is EXACTLY keeps the parent's size, and any other
 * dimension takes the summed size.
 */
package com.galvivo.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自动适应高的网格布局
 */
public class FullyGridLayoutManager extends GridLayoutManager
{
    /**
     * Scratch buffer holding width at index 0 and height at index 1, reused by every measureItem
     * call; if a measurement throws, the previous item's values stay in it and are counted again.
     */
    private int[] measuredSize;
    
    // 测量一个元素的宽高
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension)
    {
        if (position < getItemCount())
        {
            try
            {
                View view = recycler.getViewForPosition(0);// 总是取第一个元素的尺寸
                if (view != null)
                {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    // Padding is subtracted from the parent spec, and the child's own width or
                    // height layout param sets the resulting mode.
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);
                }
            }
            catch (Exception ignored)
            {
            }
        }
    }
    
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec)
    {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int count = getItemCount();// item个数
        int span = getSpanCount();// 每行个数
        for (int i = 0; i < count; ++i)// 测量每个元素
        {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            if (getOrientation() == GridLayoutManager.HORIZONTAL)// 水平排列，宽度累加
            {
                // Only the first item of each span group adds to the sum; for example, vertical
                // with span 3 and 7 items adds at i = 0, 3 and 6, giving three rows of the
                // measured height.
                if (i % span == 0)
                    width += measuredSize[0];
                // The cross-axis size is taken once, from the first item.
                if (i == 0)
                    height = measuredSize[1];
            }
            else
            {
                if (i % span == 0)
                    height += measuredSize[1];
                if (i == 0)
                    width = measuredSize[0];
            }
        }
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width, heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
    }
    
    protected FullyGridLayoutManager()
    {
        // Null context and a span count of 1, so each item is its own row unless setSpanCount
        // changes it.
        super(null, 1);
        measuredSize = new int[2];
    }
}

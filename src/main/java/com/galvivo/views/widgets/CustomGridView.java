/*
 * Lays children out in a fixed number of equal columns, filling each row left to right before
 * starting the next, with no scrolling. onMeasure and onLayout walk the children with the same
 * column counter and both skip GONE children, so a hidden child leaves no hole. onMeasure fixes
 * every child's width to the column width, and onLayout only places children at the sizes
 * measured. rawCount, gridRate and spacing come from XML attributes or the setters, and each
 * setter requests a new layout.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.views.R;

/**
 * A non-scrolling grid: children fill {@link #setRawCount(int)} equal columns row by row; with a grid
 * rate above 0 each cell is that many times as high as it is wide, otherwise a row is as high as its tallest child.
 */
public class CustomGridView extends ViewGroup {

    private int rawCount = 3;
    private float gridRate;
    private int spacing;

    public CustomGridView(Context context) {
        this(context, null);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomGridView, defStyleAttr, 0);
            // Kept at 1 or more so columnWidth never divides by zero.
            rawCount = Math.max(1, typedArray.getInt(R.styleable.CustomGridView_rawCount, rawCount));
            gridRate = typedArray.getFloat(R.styleable.CustomGridView_gridRate, gridRate);
            spacing = typedArray.getDimensionPixelSize(R.styleable.CustomGridView_gridSpacing, spacing);
            typedArray.recycle();
        }
    }

    public void setRawCount(int count) {
        rawCount = Math.max(1, count);
        requestLayout();
    }

    public void setGridRate(float rate) {
        gridRate = rate;
        requestLayout();
    }

    public void clearItems() {
        removeAllViews();
    }

    /**
     * Splits the width left over after padding and the gaps between columns. For example, width
     * 320, padding 10 on each side, spacing 10 and 3 columns give (320 - 20 - 20) / 3 = 93 px,
     * with the remainder dropped; the result stays at 0 or more when padding and gaps exceed the
     * width.
     */
    private int columnWidth(int width) {
        int content = width - getPaddingLeft() - getPaddingRight() - spacing * (rawCount - 1);
        return Math.max(0, content / rawCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = columnWidth(width);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int column = 0;
        int rows = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (gridRate > 0) {
                // Fixed cell height: a 93 px column with rate 1.5 gives (int) 139.5 = 139 px.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec((int) (cellWidth * gridRate), MeasureSpec.EXACTLY));
            } else {
                // Without a rate each child picks its own height, and the row takes the tallest of
                // them.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            column++;
            if (column == rawCount) {
                // Spacing is added only above the second and later rows, so n rows add n - 1 gaps.
                height += rowHeight + (rows > 0 ? spacing : 0);
                rows++;
                rowHeight = 0;
                column = 0;
            }
        }
        // Counts a last row that is only partly filled.
        if (column > 0) {
            height += rowHeight + (rows > 0 ? spacing : 0);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = columnWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + column * (cellWidth + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            column++;
            if (column == rawCount) {
                // Moves down by the row's tallest child plus spacing, matching the height summed
                // in onMeasure.
                top += rowHeight + spacing;
                rowHeight = 0;
                column = 0;
            }
        }
    }
}

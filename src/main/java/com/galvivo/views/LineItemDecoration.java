/*
 * An item decoration that draws a divider drawable to the right of and below each child and
 * reserves space for it. The draw helpers place the drawable from each child's edges and margins.
 * isLastRow and isLastColumn use the GridLayoutManager span count to find items on the grid's
 * outer edges, and both return false for any other layout manager. While divider is null, the
 * offset and draw methods do nothing.
 */
package com.galvivo.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义ItemDecoration实现Gridview每个item都有分割线
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Both getItemOffsets methods and onDraw return early while this is null.
     */
    private Drawable divider;

    /**
     * 画横线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Only attached children are visited, so the loop covers what is currently laid out.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The cast requires RecyclerView layout params on each child, which supply the margins
            // used below.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The strip starts just under the child's bottom margin, is as tall as the divider's
            // minimum height, and spans the child's width plus both side margins.
            int top = child.getBottom() + params.bottomMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = top + divider.getMinimumHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 画竖线
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The strip starts right of the child's right margin, is as wide as the divider's
            // intrinsic width, and spans the child's height plus its top and bottom margins.
            final int left = child.getRight() + params.rightMargin;
            final int top = child.getTop() - params.topMargin;
            final int right = left + divider.getIntrinsicWidth();
            final int bottom = child.getBottom() + params.bottomMargin;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 判断是否是最后一行
     */
    public boolean isLastRow(int pos, RecyclerView parent) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // Counts the items after pos and needs an adapter to be set. Fewer than spanCount
            // means pos is among the last spanCount positions. With 10 items and 3 spans, pos 7
            // leaves 2 and returns true, while pos 6 leaves 3 and returns false.
            if (parent.getAdapter().getItemCount() - pos - 1 < spanCount)
                return true;
        }
        return false;

    }

    /**
     * 判断是否是最后一列
     */
    public boolean isLastColumn(int pos, RecyclerView parent) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // With 3 spans, positions 2, 5 and 8 end their rows and return true.
            if (((pos + 1) % spanCount) == 0)
                return true;
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        super.getItemOffsets(outRect, itemPosition, parent);
        if (divider == null) {
            return;
        }
        //最后一列和最后一行都不需要出现线
        int right = divider.getIntrinsicWidth();
        int bottom = divider.getIntrinsicHeight();
        // The right offset drops to 0 for the last column and the bottom offset to 0 for the last
        // row.
        outRect.set(0, 0, isLastColumn(itemPosition, parent) ? 0 : right, isLastRow(itemPosition, parent) ? 0 : bottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }
        // Every item reserves the divider's intrinsic width on the right and its intrinsic height
        // at the bottom, with no left or top offset.
        outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (divider == null) {
            return;
        }
        // Vertical strips are drawn first and horizontal strips second, so where they cross, the
        // horizontal strip is painted on top.
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }
}

/*
 * An item decoration for the room grid. It splits one spacing value into an outer side gap, a
 * quarter-size inner gap and a half-size bottom gap, and chooses the sides by whether the adapter
 * position is even or odd.
 */
package com.galvivo.views;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Room页面列表的间距
 */
public class GridSpacingRoomDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge;

    public GridSpacingRoomDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without edge mode, even positions act as the left column. With spacing 16, position 0
        // gets left 16 and right 4, and position 1 gets left 4 and right 16; both get bottom 8.
        if (!includeEdge) {
            outRect.bottom = spacing / 2;
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = spacing;// 左侧间距
                outRect.right = spacing / 4; // 右侧间距
            } else {
                outRect.right = spacing; // 右侧间距
                outRect.left = spacing / 4; // 左侧间距
            }
        } else {
            outRect.bottom = spacing / 2;
            // In edge mode, position 0 keeps only its bottom offset, and the parity flips so odd
            // positions take the left-column padding. With spacing 16, position 1 gets left 16 and
            // right 4, and position 2 gets left 4 and right 16.
            if (parent.getChildAdapterPosition(view) > 0) {
                if (parent.getChildAdapterPosition(view) % 2 != 0) {
                    outRect.left = spacing;// 左侧间距
                    outRect.right = spacing / 4; // 右侧间距

                } else {
                    outRect.right = spacing; // 右侧间距
                    outRect.left = spacing / 4; // 左侧间距

                }
            }
        }
    }

}

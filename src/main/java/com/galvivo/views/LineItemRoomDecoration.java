/*
 * An item decoration that gives each item a right offset of half the spacing and sets no other
 * side.
 */
package com.galvivo.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 为每个item添加右侧间距
 */
public class LineItemRoomDecoration extends RecyclerView.ItemDecoration {

    private int spacing;//每个item间距


    public LineItemRoomDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        // With spacing 16 each item gets right 8; an odd spacing such as 15 rounds down to 7.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.right = spacing / 2;
        } else {
            // 添加右侧间距
            outRect.right = spacing / 2; // 右侧间距
        }
    }

}

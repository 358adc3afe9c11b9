/*
 * Adds a fixed gap around each RecyclerView item: left, right and bottom always, top only at
 * adapter position 0.
 */
package com.galvivo.views;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridEmojiSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridEmojiSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // With spacing 8, neighbours sit 16 apart side by side but 8 apart vertically, since only
        // the bottom edge adds vertical space.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }
}

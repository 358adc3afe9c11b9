/*
 * Gives each item after adapter position 0 a left inset of spacing and a right inset of half of
 * it. For example, spacing 10 gives 10 and 5.
 */
package com.galvivo.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingIntegralItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % 3
        if (position > 0) {
            outRect.left = spacing
            outRect.right = spacing / 2
        }
    }
}

package com.galvivo.module

import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Shows the divider once the list has been scrolled away from the top.
open class DividerScrollListener(val divider: View?) : RecyclerView.OnScrollListener() {
    var totalDy: Int = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        totalDy += dy
        // totalDy sums every dy since creation, so the divider shows only while the net scroll is
        // below the top.
        divider?.setVisibility(if (totalDy > 0) View.VISIBLE else View.GONE)
    }
}

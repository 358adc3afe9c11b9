/*
 * Runs a single-line marquee text banner filled from ScrollConfig.current() once the view is
 * inflated. onFinishInflate registers this view as its own callback and, when the config is on and
 * has texts, makes the banner visible and hands ScrollItem entries to setData. While the banner is
 * visible, the assigned recyclerView gets 40 dp of top padding, whichever of the two happens
 * first. Scroll start and stop switch each child's marquee on and off.
 */
package com.galvivo.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dandanaixc.android.R
import com.galvivo.request.net.data.ScrollConfig
import com.galvivo.views.scroll_text.ScrollItem
import com.galvivo.views.scroll_text.ScrollItemFlowView
import com.galvivo.views.scroll_text.ScrollTextView
import app.utils.CollectionUtils
import app.list.DataListener
import app.utils.DensityUtil
import app.util.KeyboardUtils

class DetailTopScrollTextView(
    context: Context,
    attrs: AttributeSet?,
) : ScrollTextView(context, attrs),
    DataListener {
    var recyclerView: RecyclerView? = null
        set(value) {
            field = value
            // The padding is applied only once the banner is visible, so a list assigned earlier
            // gets it from onFinishInflate instead.
            if (visibility == View.VISIBLE) {
                recyclerView?.setPadding(0, 40 * density, 0, 0)
            }
        }

    /**
     * One dp in pixels, so 40 * density at density 3 gives 120 px.
     */
    private val density = DensityUtil.dpToPx(context, 1)

    override fun onDataChanged(
        position: Int,
        item: Any?,
    ) {
        if (item != null) {
            // The item must be a ScrollItem whose text is a String, or the casts throw.
            KeyboardUtils.handleText(context, (item as ScrollItem).text as String)
        }
    }

    override fun shouldAutoScroll(): Boolean {
        return false
    }

    override fun getScrollItemFlowView(): ScrollItemFlowView {
        val textView = super.getScrollItemFlowView()
        textView.setPadding(20 * density, 0, 20 * density, 0)
        // The marquee also needs the single line, horizontal scrolling and focus settings below.
        textView.setMarqueeRepeatLimit(Int.MAX_VALUE)
        textView.isFocusable = true
        textView.ellipsize = TextUtils.TruncateAt.MARQUEE // 设置文本超长可以滚动显示
        textView.setSingleLine()
        textView.textSize = 12f
        textView.setTextColor(resources.getColor(R.color.color_black))
        textView.isFocusableInTouchMode = true
        textView.setHorizontallyScrolling(true)
        return textView
    }

    // Re-enable the marquee on every text child when scrolling starts
    override fun onStartScroll() {
        super.onStartScroll()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TextView) {
                child.ellipsize = TextUtils.TruncateAt.MARQUEE
            }
        }
    }

    override fun isFocused(): Boolean {
        return true
    }

    // Drop the marquee on every text child when scrolling stops
    override fun onStopScroll() {
        super.onStopScroll()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is TextView) {
                // A null ellipsize stops the marquee, and onStartScroll turns it back on.
                child.ellipsize = null
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setCallback(this)

        ScrollConfig.current()?.also {
            // Returning here leaves the banner's visibility unchanged, sets no data and adds no
            // padding.
            if (!it.switchOn() || CollectionUtils.isEmpty(it.txts())) {
                return
            }
            setVisibility(View.VISIBLE)
            // 设置数据
            val dataList = mutableListOf<ScrollItem>()
            it.txts().forEach { text ->
                dataList.add(ScrollItem(text.text(), text.link()))
            }
            setData(
                dataList,
                0,
                it.interval() * 1000,
            )

            // This covers a recyclerView assigned before the banner became visible, and the setter
            // covers the reverse order.
            recyclerView?.setPadding(0, 40 * density, 0, 0)
        }
    }
}

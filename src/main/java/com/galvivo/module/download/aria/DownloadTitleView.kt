/*
 * Supplies a pager tab title drawn from download_title_view that asks for half the measured width.
 * The view's text is set to the PagerTag name when a tag is attached and can later change to the
 * name followed by a count in parentheses. While scrolling, the same text is recolored with the
 * skin subtitle color.
 */
package com.galvivo.module.download.aria

import android.content.Context
import android.widget.TextView
import com.dandanaixc.android.R
import com.galvivo.bird.R.id as BirdId
import com.galvivo.views.fragment.PagerTag
import com.galvivo.views.fragment.PagerTitleView
import app.utils.AppContext
import skin.SkinManager

class DownloadTitleView(context: Context) : PagerTitleView(context) {
    override fun getLayoutId(): Int =
        R.layout.download_title_view

    override fun getMeasureWidthPercent(): Float {
        return 0.5f
    }

    override fun initView() {

    }

    override fun onPageSelected(isSelected: Boolean?, tag: PagerTag?) {

    }

    /**
     * With a tag named Cached and a count of 4, the text becomes Cached(4). Each call replaces the
     * text, so the count is never appended twice.
     */
    fun updateDownloadedCount(count: Int){
        val textView = findViewById<TextView>(BirdId.K)
        textView.text = "${pagerTag.name}($count)"
    }


    override fun onScrolling(factor: Float) {
        super.onScrolling(factor)
       val textView = findViewById<TextView>(BirdId.K)
        // The color is fixed and does not depend on factor.
        textView.setTextColor(SkinManager.getInstance().getColor(AppContext.getContext(),R.color.skin_default_subtitle_text_color))
    }

    override fun onSetPagerTag(pagerTag: PagerTag) {
        val textView = findViewById<TextView>(BirdId.K)
        textView.text = pagerTag.name
    }
}

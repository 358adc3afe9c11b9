/*
 * Shows one downloadable drama video in a list card: bindData reads a DramaVideosBean from the
 * card item and fills two text views, and a tap on the download button goes to
 * DownloadVideoClickListener. dispatchDownloadClick reads the video kept by the last bindData and
 * either shows a toast or forwards that video as an event.
 */
package com.galvivo.card

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dandanaixc.android.R
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItem
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.views.widgets.TextDrawableView
import com.galvivo.views.widgets.ToastUtils
import app.parse.FirstVideoFinder

class DownloadVideoCardImpl(context: Context) : AbsCardItemView(context) {

    override fun getLayoutId(): Int {
        return R.layout.download_video_card_impl
    }
    private var video: DramaVideosBean? = null
    val viewCache = mutableMapOf<Int, View>()

    override fun initView(view: View?) {
        val mBtnDown = view?.findViewById<TextDrawableView>(com.galvivo.bird.R.id.B)
        //下载click处理
        mBtnDown?.setOnClickListener(DownloadVideoClickListener(this))
    }
    /**
     * Caches findViewById results by id. A lookup that returns null is not stored, so a missing id
     * is searched again on every call.
     */
    fun findCachedView(i: Int): View? {
        var view = viewCache[i]
        if (view == null) {
            view = findViewById(i)
            if (view != null) {
                viewCache[i] = view
            }
        }
        return view
    }

    override fun bindData(item: CardItem?) {
        // A null item or null data leaves video null, and every later ?. read then yields null.
        // Data of another type throws ClassCastException here.
        video = item?.getData() as DramaVideosBean?
        val title = findCachedView(com.galvivo.bird.R.id.F) as TextView?
        title?.text = video?.sourceCn
        var titlesDy = findCachedView(com.galvivo.bird.R.id.G) as TextView?
        titlesDy?.text = if (video?.titleOld == null) "未知" else video?.titleOld
        val tag = FirstVideoFinder.extractTag(if (video != null) video?.path else null)
        if (tag.length > 5) {
            tag.substring(0, 5)
        }
    }

    companion object {
        @JvmStatic
        fun dispatchDownloadClick(card: DownloadVideoCardImpl, view: View) {
            if (card.video?.title == "暂无播放源") {
                ToastUtils.getInstance().showToast("无法下载")
            } else {
                // If video is null, the title check fails, so this dispatches a null payload with
                // position -1.
                card.dispatchEvent(-1, card.video)
            }
        }
    }
}

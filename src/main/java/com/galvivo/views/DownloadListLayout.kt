/*
 * Shows a local, non-paged list built from the owning dialog's drama and selected video, and
 * passes item clicks on to the dialog's listener. Load-more, header and refresh are all switched
 * off, the request URL is null and the request type is local. mContext and dialog are lateinit, so
 * they must be assigned before the layout manager is built, data is parsed or a click is handled.
 * Otherwise that access throws.
 */
package com.galvivo.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.CardFactoryProvider
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.adapter.core.CardView2
import com.galvivo.base.BaseListHelper
import com.galvivo.base.BaseListLayout
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.request.utils.DramaUtils

class DownloadListLayout protected constructor() : BaseListLayout(null) {
    lateinit var mContext: Context
    lateinit var dialog: DialogDownloadSelector


    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isHeaderEnabled(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun getRequestUrl(): String? {
        return null
    }

    override fun getRequestType(): BaseListHelper.RequestType {
        return BaseListHelper.RequestType.REQUEST_LOCAL
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mContext)
    }

    /**
     * Passes the dialog's drama and selected video to collectMatchingVideos. A null result gives
     * null. Otherwise each video becomes a CardItem with the fixed type 56, in the same order.
     */
    override fun parseData(nextPage: String?): List<CardItem>? {
        val videosList = DramaUtils.collectMatchingVideos(dialog.mDramaBean, dialog.mSelectedVideo)
        if (videosList != null) {
            return videosList.map {
                CardItem(56, it)
            }.toMutableList()
        }
        return null
    }

    override fun onLoadFinished() {

    }

    override fun getCardFactory(): CardFactory<*, out CardView2<*>> {
        return CardFactoryProvider.getInstance()
    }

    /**
     * The base handling runs first, and then the dialog's listener is told, if one is set.
     */
    override fun onCardItemClick(position: Int, data: Any?, itemView: AbsCardItemView?) {
        super.onCardItemClick(position, data, itemView)
        // The data is cast to DramaVideosBean?, so non-null data of any other type throws
        // ClassCastException.
        dialog.mItemClickListener?.onItemClick(dialog, data as DramaVideosBean?)
    }

}

val DialogDownloadSelector.mDramaBean: DramaBean
    get() = throw NullPointerException()

val DialogDownloadSelector.mSelectedVideo: DramaVideosBean?
    get() = throw NullPointerException()

val DialogDownloadSelector.mItemClickListener: DialogDownloadSelector.ItemClickListener?
    get() = throw NullPointerException()

/*
 * Shows every episode of one play source of a drama as a two-column card grid, with a horizontal
 * play-source list, a sort toggle and a close button. The first bindData starts
 * MoreEpisodeRunnable on a new thread. selectVideoSource, onVideoChanged and selectVideo set
 * videoSource and selectedVideo, then send message 1001, whose handler asks BaseListHelper to
 * refresh. parseData builds the cards from videoSource, and onLoadFinished finds the selected
 * episode and scrolls to it. Tapping an episode posts EpisodeSelectedEvent and the close button
 * posts MoreEpisodeEvent(false). initView must run before the other methods, since they use the
 * lateinit holder and helper.
 */
package com.galvivo.card

import android.content.Context
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cards.CardFactoryProvider
import app.utils.ListSorter
import com.dandanaixc.android.R
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListHelper
import com.galvivo.base.IBaseListInterface
import com.galvivo.module.player.PlayerSourceListAdapter
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.request.net.data.VideoSourceData
import com.galvivo.views.StatefulLayout
import thread.util.MessageHandler
import org.greenrobot.eventbus.EventBus
import app.events.EpisodeSelectedEvent
import app.events.MoreEpisodeEvent

class MoreEpisodeCardImpl : AbsCardItemView, View.OnClickListener, IBaseListInterface,
        MessageHandler.MessageCallback {

    private lateinit var mViewHolder: ViewHolder

    /**
     * Finds every child view once. The nullable fields are used with ?. calls, so any of those
     * views can be missing from the layout.
     */
    class ViewHolder(view: View) {
        val refreshLayout: SwipeRefreshLayout?

        val recyclerView: RecyclerView?

        val stateLayout: StatefulLayout

        val listStateLayout: StatefulLayout?

        /**
         * 排序
         */
        val sortText: TextView?

        /**
         * 排序图标
         */
        val sortIcon: ImageView?

        /**
         * 关闭按钮
         */
        val closeView: View?

        /**
         * 播放源列表
         */
        val sourceRecyclerView: RecyclerView

        init {
            sortText = view.findViewById(R.id.btn_sort)
            sortIcon = view.findViewById(R.id.iv_sort)
            closeView = view.findViewById(R.id.iv_close)
            stateLayout = view.findViewById(R.id.layout_state)
            recyclerView = view.findViewById(R.id.recycler_view)
            refreshLayout = view.findViewById(R.id.layout_refresh)
            // This uses the same id as stateLayout, so the loading state shown by loadVideoSources
            // and the list helper's state are the same view.
            listStateLayout = view.findViewById(R.id.layout_state)
            sourceRecyclerView = view.findViewById(R.id.source_recycler_view)
        }
    }

    private lateinit var mListHelper: BaseListHelper

    /**
     * The source index passed to loadVideoSources on first show. Nothing in this class changes it
     * from 0.
     */
    private var currentIndex = 0

    /**
     * Starts false, so the label first reads descending. parseData only calls ListSorter when this
     * is true.
     */
    private var ascending = false

    private var layoutManager: GridLayoutManager? = null

    private var messageHandler: MessageHandler? = null

    private var drama: DramaBean? = null

    private var videoSource: VideoSourceData? = null

    private var sourceAdapter: PlayerSourceListAdapter? = null

    /**
     * Set by the first bindData, so any later bind is ignored, including one with a different
     * drama.
     */
    private var dataRequested: Boolean = false

    /**
     * The card that onCardItemClick clears and redraws before it records a new one.
     */
    private var selectedItem: CardItem? = null

    /**
     * Compared by path, and in parseData also by episode, to mark and locate the current episode.
     */
    private var selectedVideo: DramaVideosBean? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context,
            attributeSet)

    constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int) : super(
            context, attributeSet, defStyle)

    /**
     * Returns the helper's live list. Reading mListHelper before initView throws, because it is
     * lateinit.
     */
    fun getData(): MutableList<CardItem>? {
        return mListHelper.data
    }

    /**
     * Clears the old selection and redraws its row, using the position stored on the CardItem.
     * Only an EpisodeSelectorCardImpl becomes the new selection, and it is posted with its
     * DramaVideosBean and the value 1.
     */
    override fun onCardItemClick(index: Int, card: Any?, cardView: AbsCardItemView?) {
        if (cardView != null) {
            selectedItem?.selected = false
            selectedItem?.let {
                mListHelper.adapter.updateItem(it.position)
            }
            if (cardView is EpisodeSelectorCardImpl) {
                selectedItem = cardView.itemData
                EventBus.getDefault().post(EpisodeSelectedEvent(cardView.itemData.data as DramaVideosBean, 1))
            }
        }
    }

    override fun getRequestUrl(): String = "-"

    override fun getRequestParams(): MutableMap<String, String> = HashMap()

    override fun getHeaderParams(): MutableMap<String, String> = HashMap()

    override fun getRequestType(): BaseListHelper.RequestType = BaseListHelper.RequestType.REQUEST_NET

    override fun getCardFactory(): CardFactory<*, *> = CardFactoryProvider.getInstance()

    override fun getLoadMoreLastCount(): Int = -1

    /**
     * One page of up to 10000 items, with load-more, preload, refresh and empty view all off, so a
     * source's whole episode list comes in a single load.
     */
    override fun getPageSize(): Int = 10000

    override fun getPageParamsNames(): Array<String> = arrayOf("page", "pagesize")

    override fun getFooterView(): View? = null

    override fun getHeaderView(): View? = null

    /**
     * Creates the two-column grid once and returns the same instance on later calls.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        if (layoutManager == null) {
            layoutManager = GridLayoutManager(context, 2)
        }
        return layoutManager!!
    }

    override fun isLoadMoreEnabled(): Boolean = false

    override fun isPreloadEnabled(): Boolean = false

    override fun isRefreshEnabled(): Boolean = false

    override fun isEmptyViewEnabled(): Boolean = false

    override fun getLayoutId(): Int = R.layout.more_episode_list_selector

    /**
     * Stores the drama before onFirstShow starts loading. The source adapter gets the drama only
     * after that call.
     */
    override fun bindData(data: CardItem) {
        if (dataRequested) {
            return
        }
        dataRequested = true
        this.drama = data.data as DramaBean
        onFirstShow()
        sourceAdapter?.drama = drama
    }

    override fun initView(view: View) {
        mViewHolder = ViewHolder(view)
        // The helper needs the recycler, refresh and state views from the holder, so the holder is
        // built first.
        mListHelper = BaseListHelper(this, mViewHolder.recyclerView, mViewHolder.refreshLayout, mViewHolder.listStateLayout)
        mListHelper.initialize()
        messageHandler = MessageHandler(this)
        mViewHolder.sortText?.setOnClickListener(this)
        mViewHolder.sortIcon?.setOnClickListener(this)
        mViewHolder.closeView?.setOnClickListener(this)
        val linearLayoutManager =
                LinearLayoutManager(this.context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mViewHolder.sourceRecyclerView.layoutManager = linearLayoutManager
        // The sources are shown in a horizontal list with their own adapter, separate from the
        // episode grid that the helper manages.
        sourceAdapter = PlayerSourceListAdapter(this.context, 1)
        mViewHolder.sourceRecyclerView.adapter = sourceAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_sort, R.id.iv_sort -> {
                // Flips the direction, calls ListSorter.sort on the current data, redraws the
                // whole grid, then updates the label and icon.
                ascending = !ascending
                ListSorter.sort(mListHelper.data)
                mListHelper.adapter.notifyDataSetChanged()
                updateSortViews()
            }
            R.id.iv_close -> {
                EventBus.getDefault().post(MoreEpisodeEvent(false))
            }
        }
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onRefresh() {
    }

    /**
     * Looks up selectedVideo by path in videoList. It then finds its card by reference (===),
     * which works because parseData wraps those same objects. It stops at the first path match,
     * whether or not a card was found.
     */
    override fun onLoadFinished() {
        videoSource?.let { videoSource ->
            videoSource.videoList.forEachIndexed { index, video ->
                if (video.path.equals(selectedVideo?.path)) {
                    mListHelper.data?.let {
                        val position = it.indexOfFirst { item -> item.data === video }
                        if (position >= 0) {
                            selectedItem = it[position]
                            mViewHolder.recyclerView?.scrollToPosition(position)
                        }
                    }
                    return
                }
            }
        }
    }

    override fun onLoadFailed(index: Int, result: Throwable?) {
    }

    override fun onFirstShow() {
        loadVideoSources(currentIndex)
        updateSortViews()
        syncSelectedItem()
    }

    /**
     * Message 1001 is the only handled code. Every source or video change ends here with a forced
     * refresh of the list.
     */
    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            1001 -> {
                mListHelper.refresh(null, true)
                syncSelectedItem()
            }
        }
    }

    /**
     * Takes whatever source the adapter has selected. It does nothing if initView has not created
     * the adapter yet.
     */
    fun onVideoChanged(video: DramaVideosBean?) {
        sourceAdapter?.let {
            videoSource = it.selectedSource
            selectedVideo = video
            messageHandler?.sendEmptyMessage(1001)
        }
    }

    /**
     * A null video returns from the whole method, because the ?: return sits inside an inline let.
     * Otherwise the adapter selects the source holding the video, and the source row scrolls to
     * that source's index before the refresh.
     */
    fun selectVideo(video: DramaVideosBean?) {
        sourceAdapter?.let {
            it.setSelectedVideo(video ?: return)
            val index = it.selectedIndex
            mViewHolder.sourceRecyclerView.scrollToPosition(index)
            videoSource = it.selectedSource
            selectedVideo = video
            messageHandler?.sendEmptyMessage(1001)
        }
    }

    /**
     * Wraps each video of the current source in a type-57 CardItem that carries the drama as ext.
     * It marks a card selected only when both path and episode match selectedVideo. With no
     * videoSource the result is empty.
     */
    override fun parseData(params: String?): List<CardItem> {
        val result = mutableListOf<CardItem>()
        videoSource?.let { videoSource ->
            videoSource.videoList.forEach {
                val item = CardItem(57, it)
                item.ext = drama
                if (it.path.equals(selectedVideo?.path) && it.episode == selectedVideo?.episode) {
                    item.selected = true
                }
                result.add(item)
                item.playable = true
            }

        }
        if (ascending) {
            ListSorter.sort(result)
        }
        return result
    }

    /**
     * Shows the loading state, then hands this card and the source index to MoreEpisodeRunnable on
     * a new thread.
     */
    private fun loadVideoSources(index: Int) {
        mViewHolder.stateLayout.showLoading()
        // 启动后台线程
        Thread(MoreEpisodeRunnable(this, index)).start()
    }

    private fun updateSortViews() {
        // true gives the ascending text and the up icon. false gives the descending text and the
        // down icon.
        mViewHolder.sortText?.text = if (ascending) "升序" else "降序"
        mViewHolder.sortIcon?.setImageResource(if (!ascending) R.mipmap.icon_sort_down else R.mipmap.icon_sort_up)
    }

    private fun syncSelectedItem() {
        for (index in mListHelper.data.indices) {
            if (mListHelper.data[index].selected) {
                break
            }
        }
    }

    companion object {
        /**
         * Parses the drama's sources on first use, then switches to the source at index and
         * triggers a refresh. For example, with 3 sources an index of 3 returns with nothing
         * changed. It requires initView to have run, because it uses messageHandler!!. With no
         * drama bound it does nothing.
         */
        @JvmStatic
        fun selectVideoSource(card: MoreEpisodeCardImpl, index: Int) {
            card.drama?.let {
                if (it.videoSourceData == null) {
                    it.parseVideoSource()
                }
                val videoSources = it.videoSourceData
                if (index >= videoSources.size) {
                    return
                }
                card.videoSource = videoSources[index]
                card.messageHandler!!.sendEmptyMessage(1001)
            }
        }
    }
}

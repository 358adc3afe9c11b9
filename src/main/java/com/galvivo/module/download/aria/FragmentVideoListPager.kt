/*
 * Shows the downloaded episodes of one drama as a grid of cards, highlights the episode that is
 * playing, and redraws rows as download status changes. bindPagerTag stores the drama and starts a
 * background thread that fills downloadEntities for the drama's id, then posts a message code to
 * handler. handleMessage refreshes listHelper, and parseData turns the stored entities into cards
 * sorted by episode. downloadEntities is written on those threads and read by parseData, while
 * selectedIndex carries the highlighted position between click events. initView registers with
 * EventBus and the download handler, and onDestroy undoes both.
 */
package com.galvivo.module.download.aria

import android.os.Message
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.cards.CardFactoryProvider
import app.utils.JsonParser
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.task.DownloadTask
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.CardView2
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.views.fragment.PagerListFragment
import com.galvivo.views.fragment.PagerTag
import com.galvivo.request.utils.AppConfig
import thread.util.MessageHandler
import app.events.CreateDownloadTaskEvent
import app.events.VideoItemClickEvent
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentVideoListPager : PagerListFragment(), AriaDownloadHandler.TaskListener,
    MessageHandler.MessageCallback {
    /**
     * Nothing here adds to this map; it is only emptied, by clearViewMap when the view is
     * destroyed.
     */
    private val viewMap: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Null until the first background load; each loader replaces the whole list.
     */
    private var downloadEntities: MutableList<DownloadEntity>? = null
    private var drama: DramaBean? = null
    /**
     * One-based page passed to findDramaEntities. It is reset to 1 on reload, raised by loadMore,
     * and stepped back by parseData when a page gives no cards.
     */
    private var pageIndex = 1
    private val pageSize = 50
    /**
     * Codes the background loaders post to handler; handleMessage matches on them.
     */
    private val msgReloadDone = 1000
    private val msgPageLoaded = 1001
    private val handler = MessageHandler(this)
    private var firstLoad: Boolean = true
    /**
     * Adapter position of the highlighted card, or -1 when there is none; getNextItem counts from
     * it.
     */
    private var selectedIndex: Int = -1

    /**
     * Called for every task status; only the row whose entity URL matches is redrawn. A completed
     * task also reloads page 1 so the finished file's card is rebuilt.
     */
    override fun onStatus(status: AriaDownloadHandler.AriaTaskStatus?, task: DownloadTask?) {
        task?.entity?.let { entity ->
            findItemIndexByUrl(entity.url)
                .takeIf { it >= 0 }
                ?.let { listHelper.getAdapter().notifyItemChanged(it) }
        }

        if (status == AriaDownloadHandler.AriaTaskStatus.onTaskComplete) {
            refreshDownloadsAsync()
        }
    }

    override fun isLoadMoreEnabled(): Boolean = false
    override fun isPreloadEnabled(): Boolean = false

    override fun parseData(dataUrl: String?): MutableList<CardItemData>? {
        val items = mutableListOf<CardItemData>()
        // The bound drama's first video; its episode decides which card starts selected.
        var currentVideo: DramaVideosBean? = drama?.videos?.get(0)

        // Each entity's str holds a DramaBean as JSON; entities whose drama name differs from the
        // bound drama give no card.
        downloadEntities?.forEach { entity ->
            JsonParser.getInstance().fromJson(entity.str, DramaBean::class.java)
                ?.takeIf { it.name == drama?.name }
                ?.let { dramaBean ->
                    val nextVideo: DramaVideosBean? = dramaBean.videos[0]
                    val cardItem: CardItemData = CardItemData(58, entity, dramaBean).apply {
                        forCommon = false
                        if (nextVideo != null && currentVideo != null) {
                            // Selected only for the same name and episode, e.g. a bound episode 3
                            // marks just the card whose first video is episode 3.
                            isSelected =
                                drama?.name == dramaBean.name && currentVideo.episode == nextVideo.episode
                        }
                    }
                    items.add(cardItem)
                }
        }

        // An empty result steps pageIndex back one, e.g. 2 becomes 1; from 0 it would reach -1 and
        // is held at 0.
        if (items.isEmpty() && --pageIndex == -1) {
            pageIndex = 0
        }

        // Ascending episode order, through compareByEpisode.
        items.sortWith(::compareItems)
        return items
    }

    /**
     * Change animations are turned off so that the frequent notifyItemChanged calls from onStatus
     * redraw rows without a cross-fade.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        (listHelper.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        AriaDownloadHandler.getInstance().addListener(this)
    }

    override fun getCardFactory(): CardFactory<*, out CardView2<*>> {
        return CardFactoryProvider.getInstance()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return GridLayoutManager(context, AppConfig.getInstance().getGridSpanCount())
    }

    override fun getPageSize(): Int = pageSize
    /**
     * No request URL; the cards are built from downloadEntities in parseData.
     */
    override fun getRequestUrl(): String = ""
    fun isCardFactoryEnabled(): Boolean = true

    /**
     * Reload-done refreshes with true and page-loaded with false, passed as they stand to
     * listHelper.refresh.
     */
    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            msgReloadDone -> {
                listHelper.refresh(null, true)
                pagerTag?.obj?.let { if (it == 1) {} }
            }

            msgPageLoaded -> {
                listHelper.refresh(null, false)
            }
        }
    }

    fun clearViewMap() = viewMap.clear()

    /**
     * pageIndex is raised before the fetch, so the page after the current one is requested.
     */
    override fun loadMore() {
        super.loadMore()
        loadPageAsync(++pageIndex)
    }

    /**
     * Walks the adapter items while counting positions, marks the first DramaBean card whose name
     * and episode match, and returns its position. With no match it returns the item count, e.g. 5
     * for five items.
     */
    private fun findEpisodeIndex(title: String?, episode: Int): Int {
        var index = 0
        for (item in listHelper.getAdapter().getItems()) {
            if (item.extra is DramaBean) {
                val dramaBean = item.extra as DramaBean
                val dramaBean1 = dramaBean.videos[0] as DramaVideosBean
                if (title == dramaBean.name && dramaBean1.episode == episode) {
                    item.isSelected = true
                    break
                }
            }
            index++
        }
        return index
    }

    /**
     * Any failure, such as a position beyond a list that has shrunk, is swallowed.
     */
    private fun deselectItem(position: Int) {
        runCatching {
            (listHelper.getAdapter().getItems()[position] as CardItemData).isSelected = false
        }
    }

    /**
     * Linear scan by download URL. On a match the card's entity is swapped for the handler's
     * current one, so the redrawn row shows the latest state. Returns -1 when no card matches.
     */
    fun findItemIndexByUrl(url: String?): Int {
        for (i in 0 until listHelper.getData().size) {
            val item = listHelper.getData()[i] as CardItemData
            val entity = item.data as DownloadEntity
            if (entity.url == url) {
                AriaDownloadHandler.getInstance().getFirstEntity(url)?.let { item.data = it }
                return i
            }
        }
        return -1
    }

    /**
     * Each call starts a new thread, and calls are not serialized against each other.
     */
    private fun loadPageAsync(pageIndex: Int) {
        Thread(VideoListIndexTask(this, pageIndex)).start()
    }

    private fun refreshDownloadsAsync() {
        Thread(VideoListRefreshTask(this)).start()
    }

    /**
     * pagerTag.obj is cast to DramaBean; after storing it, page 1 is loaded in the background.
     */
    fun bindPagerTag(pagerTag: PagerTag) {
        this.pagerTag = pagerTag
        drama = pagerTag.obj as DramaBean
        if (drama != null) {
            refreshDownloadsAsync()
        }
    }

    /**
     * A newly created download anywhere triggers a reload so that its card appears.
     */
    @Subscribe
    fun onCreateDownloadTaskEvent(event: CreateDownloadTaskEvent) {
        refreshDownloadsAsync()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AriaDownloadHandler.getInstance().removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewMap()
    }

    /**
     * Only on the first finished load: records the first selected card as selectedIndex and
     * scrolls to it. post delays the scroll until the RecyclerView has handled pending layout.
     * Errors are swallowed.
     */
    override fun onLoadFinished() {
        super.onLoadFinished()
        runCatching {
            if (firstLoad) {
                firstLoad = false
                val index: Ref.IntRef = Ref.IntRef()
                index.element = -1
                val items = listHelper.getAdapter().getItems()
                for (i in 0 until items.size) {
                    if (items[i].isSelected) {
                        index.element = i
                        break
                    }
                }
                if (index.element != -1) {
                    selectedIndex = index.element
                    listHelper.recyclerView.post { scrollToSelected(index) }
                }
            }
            Unit
        }
    }

    private fun scrollToSelected(selectIndex: Ref.IntRef) {
        this.listHelper.recyclerView.scrollToPosition(selectIndex.element)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * On the main thread: clears the old highlight, marks the card for the event's drama and
     * episode, and redraws it. Events posted by playSelectedEpisode arrive here as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoItemClickEvent(event: VideoItemClickEvent) {
        runCatching {
            if (selectedIndex != -1) {
                deselectItem(selectedIndex)
                listHelper.getAdapter().notifyItemChanged(selectedIndex)
            }
            val videosBean = event.getDramaBean().videos[0] as DramaVideosBean
            this.findEpisodeIndex(event.getDramaBean().name, videosBean.episode)
                .also {
                    listHelper.getAdapter().notifyItemChanged(it)
                    selectedIndex = it
                }
        }
    }

    override fun onCardItemClick(position: Int, data: Any?, itemView: AbsCardItemView?) {
        super.onCardItemClick(position, data, itemView)
    }

    /**
     * Returns the card after selectedIndex and wraps to 0 past the end, e.g. 4 items with
     * selectedIndex 3 gives 0, and -1 gives 0. An empty list throws, which becomes null.
     */
    private fun getNextItem(): CardItemData? {
        return runCatching {
            val list = this@FragmentVideoListPager.listHelper.getAdapter().getItems()
            val itemIndex = selectedIndex + 1 // 播放下一集
            val validIndex = if (itemIndex > list.size - 1) {
                0
            } else {
                itemIndex
            }
            list.get(validIndex) as CardItemData
        }.getOrNull()
    }

    /**
     * Plays the card that getNextItem picks by posting a click event with that card's drama and
     * file path. A toast is shown when there is none.
     */
    fun playSelectedEpisode() {
        val next = getNextItem() ?: run {
            Toast.makeText(this@FragmentVideoListPager.requireContext(), "暂无下集视频", Toast.LENGTH_SHORT).show()
            return
        }
        runCatching {
            val drama = next.extra as DramaBean
            val entity = next.data as DownloadEntity
            EventBus.getDefault().post(
                VideoItemClickEvent(
                    drama,
                    entity.filePath
                )
            )
        }
    }

    companion object {
        /**
         * Returns the difference of the first videos' episode numbers, so a negative value puts o1
         * first.
         */
        private fun compareByEpisode(o1: CardItemData, o2: CardItemData): Int {
            val video1 = (o1.getExtra() as DramaBean).videos[0] as DramaVideosBean
            val video2 = (o2.getExtra() as DramaBean).videos[0] as DramaVideosBean
            return video1.episode - video2.episode
        }

        /**
         * Runs off the main thread and returns quietly without a drama or first video. Replaces
         * downloadEntities with the given page, then posts page-loaded.
         */
        private fun loadPageInBackground(pager: FragmentVideoListPager, pageIndex: Int) {
            val dramaBean = pager.drama ?: return
            val dramaVideo = dramaBean.videos?.get(0) ?: return
            with(pager) {
                downloadEntities?.clear()
                downloadEntities = AriaDownloadHandler.getInstance().findDramaEntities(
                    pageIndex,
                    pageSize,
                    dramaVideo.dramaId
                )
                handler.sendEmptyMessage(msgPageLoaded)
            }
        }

        /**
         * Like loadPageInBackground, but it resets pageIndex to 1 first and posts reload-done, so
         * the list is refreshed with true.
         */
        private fun loadFirstPageInBackground(pager: FragmentVideoListPager) {
            val dramaBean = pager.drama ?: return
            val dramaVideo = dramaBean.videos?.get(0) ?: return
            with(pager) {
                pageIndex = 1
                downloadEntities = AriaDownloadHandler.getInstance().findDramaEntities(
                    pageIndex,
                    pageSize,
                    dramaVideo.dramaId
                )
                handler.sendEmptyMessage(msgReloadDone)
            }
        }

        /**
         * Static entry points that delegate to the private loaders and the comparator.
         */
        @JvmStatic
        fun compareItems(item1: CardItemData, item2: CardItemData) = compareByEpisode(item1, item2)

        @JvmStatic
        fun reloadFirstPage(pager: FragmentVideoListPager) = loadFirstPageInBackground(pager)

        @JvmStatic
        fun loadPageNumber(pager: FragmentVideoListPager, pageIndex: Int) =
            loadPageInBackground(pager, pageIndex)
    }
}

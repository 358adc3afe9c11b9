/*
 * Shows a paged grid of Aria download entries: either every incomplete download or, when the pager
 * tag carries a DramaBean, only that drama's entries. The companion functions take the pager as an
 * argument so helper task, listener and comparator classes can reach its private state.
 * reloadFirstPage and loadPage fetch entities, store them in `entities` and send a message code to
 * `handler`, and handleMessage then refreshes the list helper. parseData builds cards from
 * whatever `entities` holds and ignores its response string. AriaDownloadHandler status callbacks
 * redraw single rows by URL, while resume, task completion and download-creation events reload the
 * list.
 */
package com.galvivo.module.download.aria

import android.os.Message
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.cards.CardFactoryProvider
import app.guide.DialogBuilder
import app.guide.DialogAction
import app.guide.DialogView
import app.util.DimenUtils
import com.arialyy.aria.core.common.AbsNormalEntity
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.task.DownloadTask
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItem
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardHolder
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.views.ConfirmDialog
import com.galvivo.views.fragment.PagerListFragment
import com.galvivo.views.widgets.ToastUtils
import app.utils.JsonParser
import app.events.CreateDownloadTaskEvent
import com.galvivo.request.utils.AppConfig
import thread.util.MessageHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Collections
import java.util.HashMap

class FragmentDownloadPager : PagerListFragment(), AriaDownloadHandler.TaskListener, MessageHandler.MessageCallback {
    /**
     * 1-based page index: loadMore pre-increments it, parseData steps it back after an empty page,
     * and reloadFirstPage resets it to 1.
     */
    private var page = 1
    private val pageSize = 20
    /**
     * loadPage sends loadMessage's partner refreshMessage; reloadFirstPage sends this code, and
     * handleMessage turns it into a full replace, refresh(null, true).
     */
    private val loadMessage = 1000
    private val refreshMessage = 1001
    /**
     * The companion loaders send their message codes to this handler, and handleMessage below
     * dispatches on the `what` value.
     */
    private val handler = MessageHandler(this)
    /**
     * Latest fetched page, null until the first fetch; parseData reads it and showResumeTips
     * checks whether it is empty.
     */
    private var entities: MutableList<DownloadEntity>? = null

    /**
     * Maps a drama name to a 1-based group number in order of first appearance; it is never
     * cleared in this class, so numbers carry over across pages and reloads.
     */
    private var indexMap: HashMap<String, Int> = HashMap()
    private var drama: DramaBean? = null
    /**
     * Remembered so cards built later by parseData start with the same selection state.
     */
    private var selectAll = false
    /**
     * Keeps the resume dialog from being shown twice; the dialog's onDismiss sets it back to
     * false.
     */
    private var tipShown = false

    override fun initView() {
        EventBus.getDefault().register(this)
        (listHelper.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val tag = pagerTag
        if (tag != null && tag.obj is DramaBean) {
            drama = tag.obj as DramaBean
        }
        AriaDownloadHandler.getInstance().addListener(this)
    }

    //加载下一页
    override fun loadMore() {
        super.loadMore()
        // Pre-increment: the page counter moves to the next page before the fetch, and parseData
        // undoes it if that page is empty.
        loadPageAsync(++page)
    }

    override fun getPageSize(): Int {
        return pageSize
    }

    /**
     * Linear scan over the cards for a DownloadEntity with this URL; on a match it also swaps in
     * the handler's current entity so the rebind shows fresh progress, and it returns -1 if
     * nothing matches.
     */
    fun findPositionByUrl(url: String?): Int {
        val max = listHelper.getData().size
        for (i in 0 until max) {
            val item: CardItem = listHelper.getData()[i] as CardItem
            if (item.data is DownloadEntity) {
                val entity = item.data as DownloadEntity
                if (entity.getUrl() == url) {
                    //更新数据
                    val entity2 = AriaDownloadHandler.getInstance().getFirstEntity(url)
                    if (entity2 != null) {
                        item.data = entity2
                    }
                    return i
                }
            }
        }
        return -1
    }

    override fun getRequestUrl(): String {
        // No network URL; cards come from `entities`, not from a response.
        return ""
    }

    override fun isAutoLoad(): Boolean {
        return true
    }

    override fun isHeaderEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    fun setSelectAll(selectAll: Boolean?) {
        // A null argument counts as false, both for the stored flag and for each card.
        this.selectAll = selectAll ?: false
        if (getDataList() == null) return
        val size = getDataList().size
        for (i in 0 until size) {
            (getDataList()[i] as CardItem).setSelected(selectAll ?: false)
        }
        notifyDataChanged()
    }

    fun refreshList() {
        // Each call starts a new thread, so calls from onResume, events and completed tasks can
        // overlap.
        Thread(DownloadPagerRefreshTask(this)).start()
    }

    override fun handleMessage(msg: Message?) {
        when {
            msg?.what == loadMessage -> {
                //更新数据
                listHelper.refresh(null, true)
                // Only the pager whose tag object equals 1 asks the host fragment to refresh its
                // tabs.
                if (pagerTag?.obj == 1) {
                    (parentFragment as FragmentDownloadHost).refreshTabs()
                }
            }
            msg?.what == refreshMessage -> {
                //追加下一页
                listHelper.refresh(null, false)
            }
        }
    }

    override fun parseData(response: String?): MutableList<CardItem> {
        val cardItems = mutableListOf<CardItem>()
        // Group numbers handed out in this call start at 1.
        var index = 1
        entities?.forEach {
            var dramaBean = JsonParser.getInstance().fromJson(it.getStr(), DramaBean::class.java)
            if (dramaBean != null && hasDrama()) {
                // 同名剧集共用同一个序号
                var i = indexMap[dramaBean.getName()]
                if (i == null) {
                    i = 0
                }
                if (i == 0) {
                    indexMap[dramaBean.getName()] = index++
                    i = index - 1
                }
                dramaBean.tempIndex = i
            }
            // Entities whose stored string yields no DramaBean become card type 54 with a null
            // extra; the rest become type 53 with the bean as extra.
            if (dramaBean == null) {
                cardItems.add(CardItem(54, it, dramaBean).apply {
                    setSelected(selectAll)
                })
            } else {
                cardItems.add(CardItem(53, it, dramaBean).apply {
                    setSelected(selectAll)
                })
            }
        }
        if (cardItems.isEmpty()) {
            // Example: an empty page 3 sets page back to 2, so the next loadMore asks for page 3
            // again; a count that would reach -1 is clamped to 0.
            if (--page == -1) {
                page = 0
            }
        }
        //排序
        if (hasDrama()) {
            // Sorting applies only to this page's cards and only on a single-drama pager.
            Collections.sort(cardItems, DownloadPagerItemComparator.INSTANCE)
        }
        // The type 71 header card is added only while page is 1, ahead of any sorted items.
        if (page == 1) cardItems.add(0, CardItem(71, 1))
        return cardItems
    }

    private fun postLoad() {
        // Does nothing if the fragment has no view.
        view?.post(DownloadPagerUpdateTask(this))
    }

    override fun getCardFactory(): CardFactory<*, out CardHolder<*>> {
        return CardFactoryProvider.getInstance()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return GridLayoutManager(context, AppConfig.getInstance().getGridSpanCount())
    }

    @Subscribe
    fun onCreateDownloadTaskEvent(event: CreateDownloadTaskEvent) {
        refreshList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AriaDownloadHandler.getInstance().removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    /**
     * Any status redraws the matching row; a completed task also reloads the whole list.
     */
    override fun onStatus(status: AriaDownloadHandler.AriaTaskStatus?, task: DownloadTask?) {
        if (task != null) {
            val entity: AbsNormalEntity? = task.getEntity()
            if (entity != null) {
                val index = findPositionByUrl(entity.getUrl())
                if (index >= 0) {
                    listHelper.getAdapter().notifyItemChanged(index)
                }
            }
        }
        if (status == AriaDownloadHandler.AriaTaskStatus.onTaskComplete) {
            refreshList()
        }
    }

    override fun onCardItemClick(childId: Int, item: Any?, view: AbsCardItemView?) {
        super.onCardItemClick(childId, item, view)
        when {
            // childId 1 opens a delete confirmation for the clicked entity.
            childId == 1 -> {
                if (item !is DownloadEntity) return
                val entity: DownloadEntity = item
                val dramaBean: DramaBean? =
                    if (TextUtils.isEmpty(entity.getStr())) null else JsonParser.getInstance()
                        .fromJson(entity.getStr(), DramaBean::class.java)
                // Uses the drama name when the entity's string parses, otherwise the file name.
                val title = dramaBean?.getName() ?: entity.getFileName()
                // activity!! throws if the fragment is detached when the click arrives.
                ConfirmDialog(activity!!).apply {
                    setTitleText("删除提示")
                    setMessageText("确认删除“$title”?")
                    setActionListener(DownloadPagerConfirmListener(entity, this@FragmentDownloadPager, this))
                    show()
                }
            }
        }
    }

    private fun loadPageAsync(page: Int) {
        Thread(DownloadPagerIndexTask(this, page)).start()
    }

    companion object {
        @JvmStatic
        fun loadPage(pager: FragmentDownloadPager, page: Int) {
            // The previous list is emptied before the reference is replaced with the new page.
            pager.entities?.clear()
            pager.entities = pager.fetchEntities(page)
            pager.handler.sendEmptyMessage(pager.refreshMessage)
        }

        @JvmStatic
        fun compareItems(item1: CardItem, item2: CardItem): Int {
            // Expects both extras to be DramaBean with at least one video.
            val dramaBean1: DramaBean = item1.getExtra() as DramaBean
            val video1: DramaVideosBean = dramaBean1.getVideos()[0]
            val dramaBean2: DramaBean = item2.getExtra() as DramaBean
            val video2: DramaVideosBean = dramaBean2.getVideos()[0]
            val episode1: Int
            val episode2: Int
            // Same name: compare the first video's episode (3 vs 1 gives 2, so episode 1 sorts
            // first); different names compare the group numbers from indexMap.
            if (dramaBean1.getName() == dramaBean2.getName()) {
                episode1 = video1.getEpisode()
                episode2 = video2.getEpisode()
            } else {
                episode1 = dramaBean1.tempIndex
                episode2 = dramaBean2.tempIndex
            }
            return episode1 - episode2
        }

        @JvmStatic
        fun reloadFirstPage(pager: FragmentDownloadPager) {
            // Resets paging so a later loadMore continues from page 2.
            pager.page = 1
            pager.entities = pager.fetchEntities(1)
            pager.handler.sendEmptyMessage(pager.loadMessage)
            // postLoad runs after the message is queued, via the view's message queue.
            pager.postLoad()
        }

        @JvmStatic
        fun onDeleteConfirmed(entity: DownloadEntity?, pager: FragmentDownloadPager, dialog: ConfirmDialog, confirm: Boolean) {
            if (confirm && entity != null) {
                val id: Long = entity.id
                // cancel2 receives the entity id; the reload waits 1000 ms and is skipped if the
                // view is gone.
                AriaDownloadHandler.getInstance().cancel2(id)
                pager.view?.postDelayed(DownloadPagerReloadTask(pager), 1000)
            }
            // The dialog is dismissed whether or not the delete was confirmed.
            dialog.dismiss()
        }

        @JvmStatic
        fun onDeleteSuccess(pager: FragmentDownloadPager) {
            ToastUtils.show("删除成功!")
            pager.refreshList()
        }

        @JvmStatic
        fun showResumeTips(pager: FragmentDownloadPager) {
            val list = AriaDownloadHandler.getInstance().getRunningTasks()
            val hasDrama = pager.hasDrama()
            // The prompt appears only on the all-downloads pager, only when getRunningTasks
            // returns null (an empty list does not count), when entities has items, and when no
            // prompt is already up.
            if (!hasDrama) {
                if (list == null) {
                    val entities = pager.entities
                    if (!entities.isNullOrEmpty()) {
                        if (!pager.tipShown) {
                            DialogBuilder()
                                    .setButtonText("继续下载")
                                    .setContent("还有未完成任务，是否继续下载？")
                                    .setType(0)
                                    .setPosition(6)
                                    .setWidth(-1)
                                    .setKey("download_tips")
                                    .setMargins(0, 0, 0, DimenUtils.getStatusBarHeight(pager.context) + (pager.density * 40))
                                    .setCallback(object : DialogView.DialogCallback {
                                        override fun onDismiss() {
                                            pager.tipShown = false
                                        }

                                        // Resumes every task, then closes the dialog; returning
                                        // true reports the action as handled.
                                        override fun onAction(controller: DialogAction?): Boolean {
                                            AriaDownloadHandler.getInstance().resumeAll()
                                            controller?.dismiss()
                                            return true
                                        }
                                    })
                                    .build(pager.requireActivity())
                                    .show()
                            pager.tipShown = true
                        }
                    }
                }
            }
        }
    }

    private fun fetchEntities(page: Int): MutableList<DownloadEntity>? {
        return if (!hasDrama()) {
            AriaDownloadHandler.getInstance().findIncompleteEntities(page, pageSize)
        } else {
            // A missing or non-positive drama id falls back to the first video's drama id, which
            // needs a non-empty video list.
            var dramaId: Int = drama?.getId() ?: 0
            if (dramaId <= 0) {
                dramaId = drama!!.getVideos()[0].getDramaId()
            }
            AriaDownloadHandler.getInstance().findDramaEntities(page, pageSize, dramaId)
        }
    }

    private fun hasDrama(): Boolean {
        return drama != null;
    }
}

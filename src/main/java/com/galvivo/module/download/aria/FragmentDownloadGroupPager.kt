/*
 * Lists completed downloads grouped by drama, one card per drama name carrying its episode count,
 * and keeps that list current as download tasks change. reloadData starts a worker thread;
 * reloadEntitiesAsync resets pageIndex, reads the completed tasks into downloadEntities and sends
 * loadDataMessage so handleMessage refreshes listHelper. parseData turns downloadEntities into
 * sorted cards. onStatus, the CreateDownloadTaskEvent subscriber and onResume all feed the same
 * reload path. A delete click opens a confirmation dialog whose answer reaches confirmDelete,
 * which cancels the task and schedules a delayed refresh.
 */
package com.galvivo.module.download.aria

import ads.MaxAdsManager
import app.utils.JsonParser
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.cards.CardFactoryProvider
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.task.DownloadTask
import com.dandanaixc.android.R
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.adapter.core.CardView2
import com.galvivo.card.DownloadMovieGroupCardImpl
import com.galvivo.download.aria.AriaDownloadHandler
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.views.ConfirmDialog
import com.galvivo.views.fragment.PagerListFragment
import com.galvivo.views.widgets.ToastUtils
import com.galvivo.request.utils.AppConfig
import thread.util.MessageHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.events.CreateDownloadTaskEvent
import java.util.Collections

class FragmentDownloadGroupPager : PagerListFragment(), AriaDownloadHandler.TaskListener, MessageHandler.MessageCallback {

    /**
     * A task callback redraws only the row whose entity URL matches, and findPositionByUrl also
     * swaps in that URL's latest entity first; a completed task additionally triggers a full
     * reload so the finished file joins its drama group.
     */
    override fun onStatus(status: AriaDownloadHandler.AriaTaskStatus?, downloadTask: DownloadTask?) {
        downloadTask?.entity?.let {
            val position = findPositionByUrl(it.url)
            if (position >= 0) {
                listHelper.adapter.notifyItemChanged(position)
            }
        }
        if (status == AriaDownloadHandler.AriaTaskStatus.onTaskComplete) {
            reloadData()
        }
    }

    val cachedViews = mutableMapOf<Int, View>()

    // Initialize pagination parameters
    private var pageIndex: Int = 1
    private val pageSize: Int = 20
    private var tabIndex: Int = 0

    private var nestedScrollView: NestedScrollView? = null
    private var adLayout: ViewGroup? = null

    /**
     * Written by reloadEntitiesAsync and read by parseData; while it is still null, parseData
     * skips the loop and returns an empty list.
     */
    private var downloadEntities: List<DownloadEntity>? = null

    /**
     * Codes dispatched in handleMessage: loadDataMessage rebuilds the list with the second refresh
     * flag true, and hideLoadingMessage refreshes with it false.
     */
    private val loadDataMessage: Int = 1000
    private val hideLoadingMessage: Int = 1001

    private val handler: MessageHandler = MessageHandler(this)

    /**
     * Both maps are keyed by drama name and rebuilt on every parseData: indexMap holds each
     * group's 1-based card position, with 0 meaning the name has not been seen yet, and episodeMap
     * counts the entities seen under that name.
     */
    private val indexMap: HashMap<String, Int> = HashMap()
    private val episodeMap: HashMap<String, Int> = HashMap()


    override fun isRefreshEnabled(): Boolean = false

    override fun isLoadMoreEnabled(): Boolean = false


    override fun getLayoutId(): Int {
        return R.layout.fragment_download_group_pager
    }

    override fun parseData(requestUrl: String?): List<CardItem>? {
        val cardItems = ArrayList<CardItem>()
        indexMap.clear()
        episodeMap.clear()

        downloadEntities?.forEach {
            val dramaBean: DramaBean? = JsonParser.getInstance().fromJson(it.str, DramaBean::class.java)
            if (null != dramaBean) {
                // Only the first entity for a name becomes a card, and storing size + 1 keeps
                // every stored index nonzero so the ?: 0 fallback can mark unseen names; e.g.
                // names A, A, B give A index 1 and B index 2, with one card each.
                var index = indexMap[dramaBean.name] ?: 0
                if (index == 0) {
                    indexMap[dramaBean.name] = cardItems.size + 1
                    // tempIndex records group order, which compareDramaItems uses to order cards
                    // from different dramas.
                    dramaBean.tempIndex = cardItems.size + 1
                    val item = CardItem(59, it, dramaBean)
                    item.setClickable(false)
                    cardItems.add(item)
                }

                // This counts every entity, including the one that produced the card, so A, A, B
                // ends with A = 2 and B = 1.
                var episodeSize = episodeMap[dramaBean.name] ?: 0
                episodeMap[dramaBean.name] = ++episodeSize

            }
        }

        // Counts are final only after the whole first pass, so they are copied onto the cards in a
        // second loop.
        cardItems.forEach {
            val data = it.extra
            if (data is DramaBean){
                it.episode = episodeMap[data.name] ?: 0
            }
        }

        // No items: step the page index back, but not below 0
        if (cardItems.isEmpty()) {
            --pageIndex
            if (pageIndex == -1) {
                pageIndex = 0
            }
        }

        // Same drama: order by episode; otherwise by group index
        Collections.sort(cardItems, GroupPagerItemComparator.INSTANCE)


        return cardItems
    }

    /**
     * After the base refresh, only the children currently attached to the RecyclerView are
     * visited; rows that are not attached are not refreshed here.
     */
    override fun refresh() {
        super.refresh()
        listHelper.recyclerView?.let {
            for (i in 0 until  it.childCount){
                val child =  listHelper.recyclerView.getChildAt(i)
                if (child is DownloadMovieGroupCardImpl){
                    child.refresh()
                }
            }
        }
    }

    /**
     * The EventBus and AriaDownloadHandler registrations made here are undone in onDestroy and
     * must stay paired. Turning off change animations removes the crossfade on each
     * notifyItemChanged from onStatus, and disabling nested scrolling leaves scrolling to the
     * NestedScrollView whose listener drives paging.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        (listHelper.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        adLayout = getRootView().findViewById(R.id.search_result_ad_layout)
        nestedScrollView = getRootView().findViewById(R.id.nestedScrollView)
        listHelper.recyclerView.isNestedScrollingEnabled = false
        // Load the next page once scrolled to the bottom
        nestedScrollView?.setOnScrollChangeListener(GroupPagerScrollListener(this))
        MaxAdsManager.getInstance().loadOrShowDownloadPageFeed(activity, adLayout)
        pagerTag?.let {
            // pagerTag.obj must be an Int here, or the cast throws.
            tabIndex = it.obj as Int
        }
        AriaDownloadHandler.getInstance().addListener(this)
    }

    override fun getCardFactory(): CardFactory<*, out CardView2<*>> {
        return CardFactoryProvider.getInstance()
    }



    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return GridLayoutManager(context, AppConfig.getInstance().getSpanCount())
    }


    override fun getPageSize(): Int = pageSize

    override fun getRequestUrl(): String {
        return ""
    }

    override fun isEditMode(): Boolean {
        return false
    }

    /**
     * Only the tab whose tag obj equals 1 asks its parent to refresh tabs, and that cast requires
     * the parent to be a FragmentDownloadHost.
     */
    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            loadDataMessage -> {
                listHelper.refresh(null, true)
                if (null != pagerTag && pagerTag?.obj == 1) {
                    (parentFragment as FragmentDownloadHost).refreshTabs()
                }
            }

            hideLoadingMessage -> {
                listHelper.refresh(null, false)
            }
        }
    }

    /**
     * Counts loaded pages; reloadEntitiesAsync sets it back to 1.
     */
    override fun onPageLoaded() {
        super.onPageLoaded()
        ++pageIndex
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }

    /**
     * Linear scan; every item must hold a DownloadEntity as data, or the casts throw. On a match,
     * the card takes the handler's current entity for that URL if one exists, so the redrawn row
     * shows fresh state.
     */
    fun findPositionByUrl(targetUrl: String?): Int {
        for (i in 0 until listHelper.data.size) {
            val item = listHelper.data[i] as CardItem
            val entity = item.data as DownloadEntity
            if (entity.url == targetUrl) {
                AriaDownloadHandler.getInstance().getFirstEntity(targetUrl)?.let {
                    item.data = it
                }
                return i
            }
        }
        return -1 // 未找到
    }


    @Subscribe
    fun onCreateDownloadTaskEvent(event: CreateDownloadTaskEvent) {
        reloadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        AriaDownloadHandler.getInstance().removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }


    override fun onResume() {
        super.onResume()
        reloadData()
    }



    /**
     * actionId 1 is a delete request. The dialog names the drama when the entity's str parses to a
     * DramaBean and falls back to fileName otherwise.
     */
    override fun onCardItemClick(actionId: Int, data: Any?, view: AbsCardItemView?) {
        super.onCardItemClick(actionId, data, view)
        if (actionId == 1) {
            var name: String? = null

            val entity = data as DownloadEntity?

            if (!TextUtils.isEmpty(entity?.str)) {
                val dramaBean: DramaBean? = JsonParser.getInstance().fromJson(entity?.str, DramaBean::class.java)

                name = dramaBean?.name
            }

            val dialog = ConfirmDialog(activity!!)
            dialog.setTitleText("删除提示")
            dialog.setMessageText("确认删除“" + (name ?: entity?.fileName) + "”?")
            dialog.setActionListener(GroupPagerDeleteConfirmListener(entity, this, dialog))
            dialog.show()
        }
    }


    /**
     * Every call starts its own thread, so onResume, events and task completions arriving close
     * together each trigger a separate reload.
     */
    fun reloadData() {
        Thread(GroupPagerUpdateTask(this)).start()
    }


    companion object {
        @JvmStatic
        fun compareDramaItems(o1: CardItem, o2: CardItem): Int {
            val bean1 = o1.getExtra() as DramaBean
            val video1: DramaVideosBean = bean1.videos[0]
            val bean2 = o2.getExtra() as DramaBean
            val video2: DramaVideosBean = bean2.videos[0]
            return if (bean1.name == bean2.name) {
                video1.episode - video2.episode
            } else {
                bean1.tempIndex - bean2.tempIndex
            }
        }

        @JvmStatic
        fun onScrollChange(pager: FragmentDownloadGroupPager, v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            // Matches only when scrollY equals exactly the content height minus the viewport
            // height, that is, at the bottom edge; the next page then loads only if listHelper
            // reports more.
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                val helper = pager.listHelper
                if (helper != null && helper.hasMore()) {
                    helper.loadPage(helper.getPage() + 1, false)
                }
            }
        }

        @JvmStatic
        fun confirmDelete(entity: DownloadEntity?, pager: FragmentDownloadGroupPager, dialog: ConfirmDialog, confirmed: Boolean) {
            // The task is cancelled only when the user confirms and an entity exists, but the
            // dialog is dismissed either way. The refresh runs 1000 ms later, and nothing is
            // posted if the fragment has no view.
            if (confirmed && entity != null) {
                AriaDownloadHandler.getInstance().cancel2(entity.id)
                pager.getView()?.postDelayed(GroupPagerRefreshTask(pager), 1000L)
            }
            dialog.dismiss()
        }

        @JvmStatic
        fun notifyDeleteSuccess(pager: FragmentDownloadGroupPager) {
            ToastUtils.getInstance().showToast("删除成功!")
            pager.reloadData()
        }

        @JvmStatic
        fun reloadEntitiesAsync(pager: FragmentDownloadGroupPager) {
            // Paging resets to the first page before the completed tasks are swapped in; the list
            // itself is then rebuilt through handleMessage, not here.
            pager.pageIndex = 1
            pager.downloadEntities = AriaDownloadHandler.getInstance().getCompleteTasks()
            pager.handler.sendEmptyMessage(pager.loadDataMessage)
        }
    }
}

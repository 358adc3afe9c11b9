/*
 * Shows a full-screen, vertically paging short-video feed that shares one player view between
 * cards. A PagerSnapHelper snaps one card per page. Whenever a fling target is computed,
 * selectCard makes that card current, moves the shared player into it, records the play and may
 * request the next page. Pages come from a fixed URL and are parsed with Gson into type-0
 * CardItems, and SnapCardFactory renders each one as a SnapFullVideoCardImpl. Card size is
 * measured after layout, and page 1 is only requested then. Visibility callbacks pause and resume
 * the player, and the paused flag decides whether onResume resumes it.
 */
package com.galvivo.module.shortvideo

import app.utils.GsonProvider
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dandanaixc.android.R
import com.google.gson.Gson
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListFragment
import com.galvivo.card.SnapFullVideoCardImpl
import com.galvivo.player.BaseVideoPlayerView
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.DramaListResponse
import com.galvivo.views.StatefulLayout
import app.list.ContentListener
import app.util.holder.EventData
import app.utils.AppContext
import app.events.DataState
import app.playrecord.FavoriteStore
import app.playrecord.PlayRecordManager
import app.cards.TabHelper
import app.util.DimenUtils

open class FragmentPagePlayer : BaseListFragment(), ContentListener {
    /**
     * There is one player instance for the whole feed. attachPlayer moves it into whichever card
     * is selected.
     */
    private var playerView: BaseVideoPlayerView? = null
    private lateinit var mShortPlayerController: ShortPlayerController
    /**
     * This remembers the previously selected card, so snapping back to the same card neither
     * reattaches the player nor records the play again.
     */
    private var lastCard: SnapFullVideoCardImpl? = null
    /**
     * This starts as true, so onResume does not resume playback until onVisible has run.
     */
    private var paused = true
    private var gson: Gson? = null

    private var currentCard: SnapFullVideoCardImpl? = null
    /**
     * Card height is the measured height minus this view's top and bottom padding, which
     * applyInsets sets to the status bar height and the tab offset. For example, 2000 − 80 − 150 =
     * 1770. The first page is loaded only after these values exist.
     */
    private fun initCardSize() {
        cardWidth = requireView().findViewById<StatefulLayout>(R.id.layout_state).measuredWidth
        val h = requireView().findViewById<StatefulLayout>(R.id.layout_state).measuredHeight
        cardHeight = h - view!!.paddingBottom - view!!.paddingTop
        listHelper.loadPage(1, true)
    }

    override fun isSwipeEnabled() = true

    override fun isLoadMoreEnabled() = true

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun initView() {
        gson = GsonProvider.getGson()

        val helper = object : PagerSnapHelper() {
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
                val snapView = super.findSnapView(layoutManager)
                return snapView
            }

            override fun findTargetSnapPosition(
                layoutManager: RecyclerView.LayoutManager?,
                velocityX: Int,
                velocityY: Int
            ): Int {
                // The card is selected as soon as the fling target is known, before the scroll
                // settles.
                val snapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                selectCard(layoutManager, snapPosition)
                return snapPosition
            }
        }
        listHelper.recyclerView.isNestedScrollingEnabled = false
        helper.attachToRecyclerView(listHelper.recyclerView)

        // This anonymous subclass returns false from isDefaultEnabled. The custom
        // ShortPlayerController is installed below.
        playerView = object : BaseVideoPlayerView(context) {
            override fun isDefaultEnabled(): Boolean = false
        }
        playerView?.player?.setAspectRatio(3)
        mShortPlayerController = ShortPlayerController(context)
        playerView?.setCustomController(mShortPlayerController)
        playerView?.setupController(4)

        // Tapping the controller's mask toggles playback on the current card.
        mShortPlayerController.viewMask.setOnClickListener {
            onMaskClicked(it)
        }
        // Posting waits for the first layout pass, so measuredWidth and measuredHeight are
        // non-zero when initCardSize reads them.
        view?.post {
            initCardSize()
        }
    }

    override fun getLayoutId(): Int  = R.layout.fragment_page_player
    override fun getCardFactory(): CardFactory<CardItem, AbsCardItemView> {
        return SnapCardFactory()
    }

    /**
     * The page size, page number, type and order are fixed in the URL, and getRequestParams adds
     * nothing.
     */
    override fun getRequestUrl(): String? = "api/v3/drama/getShortVideo?pagesize=20&page=1&typeId=40&orderBy=vod_id"

    override fun getRequestParams(): Map<String, String> =  HashMap()

    /**
     * Null JSON or a missing data or list yields an empty list. Each drama becomes a CardItem with
     * type 0, in the same order.
     */
    override fun parseData(json: String?): List<CardItem> {
        val cardItems: MutableList<CardItem> = ArrayList()
        val itemData = gson!!.fromJson(json, DramaListResponse::class.java)
        if (itemData != null && itemData.data != null && itemData.data.list != null) {
            for (i in itemData.data.list.indices) {
                cardItems.add(CardItem(0, itemData.data.list[i]))
            }
        }
        return cardItems
    }

    private fun selectCard(layoutManager: RecyclerView.LayoutManager?, position: Int) {
        val view = layoutManager?.findViewByPosition(position)
        // A position with no laid-out view, such as RecyclerView.NO_POSITION, makes
        // findViewByPosition return null, so nothing is selected.
        if (view !is SnapFullVideoCardImpl) return
        currentCard = view
        layoutManager?.apply {
            for (i in 0 until childCount) {
                val v = getChildAt(i) as SnapFullVideoCardImpl
                v.activate()
                if (v != view) {
                    v.deactivate()
                }
            }
        }

        // The player is attached and the play recorded only when the selected card changes.
        if (view != lastCard) {
            view?.attachPlayer(playerView!!)
            //绑定播放数据
            startPlayback(view?.mDramaBean!!)
        }
        lastCard = view

        // 距离列表末尾 8 条时加载下一页
        if (isLoadMoreEnabled()) {
            // With 20 loaded items, selecting index 12 gives 20 − 12 = 8 and loads the next page.
            // The test is equality, so it fires only at that exact index.
            val index = listHelper.data.indexOf(view?.mCardItemData)
            if (listHelper.data.size - index == 8) {
                listHelper.loadMore()
            }
        }
    }
    /**
     * The favorite entry is rewritten only if FavoriteStore already holds this drama. The play
     * record is always saved with both float arguments set to 0. The path is taken from the first
     * video.
     */
    private fun startPlayback(bean: DramaBean?) {
        val pl = playerView?.player ?: return
        if (bean == null) return
        val path = bean.videos?.get(0)?.path
        val remote = FavoriteStore.getById(bean.id)
        if (remote != null) {
            FavoriteStore.save(bean, path, 0f, 0f)
        }
        val duration = pl.duration
        val pos = pl.currentPosition
        PlayRecordManager.saveLocalAndRemote(bean, path, 0f, 0f)
    }

    /**
     * Each load that leaves more pages schedules selection of position 0 after 600 ms, giving the
     * new cards time to lay out.
     */
    override fun onLoadFinished() {
        super.onLoadFinished()
        if (listHelper.hasMore()) {
            view?.findViewById<ViewGroup>(R.id.recycler_view)
                ?.postDelayed({ selectFirstCard(this) }, 600L)
        }
    }

    private fun selectFirstCard(fragment: FragmentPagePlayer) {
        val layoutManager = fragment.view?.findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager

        selectCard(layoutManager, 0)
    }

    override fun onLoadFailed(id: Int, e: Throwable) {
        listHelper.stateLayout.showError()
    }

    override fun onStateChanged(e: DataState?) {
    }

    override fun onEvent(eventData: EventData?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyInsets()
    }

    open fun applyInsets() {
        view?.setPadding(
            0,
            DimenUtils.getStatusBarHeight(AppContext.getContext()),
            0,
            TabHelper.getTopOffset(activity)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        playerView?.stop()
    }

    override fun onStop() {
        super.onStop()
        playerView?.pause()
    }

    /**
     * These visibility callbacks keep paused in step with the player, and onResume reads that
     * flag.
     */
    override fun onInvisible() {
        playerView?.pause()
        paused = true
    }

    override fun onVisible() {
        playerView?.resume()
        paused = false
    }

    override fun onResume() {
        super.onResume()
        if (!paused) {
            playerView?.resume()
        }
    }
    private fun onMaskClicked(view: View) {
        currentCard?.togglePlay()
    }
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * The type and recycler flag are ignored, so every card is a SnapFullVideoCardImpl.
     */
    class SnapCardFactory : CardFactory<CardItem, AbsCardItemView> {
        override fun createCardWithFlag(context: Context?, type: Int, recycler: Boolean): AbsCardItemView {
            return SnapFullVideoCardImpl(context)
        }

        override fun createCard(
            context: Context?,
            type: Int
        ): SnapFullVideoCardImpl {
            return SnapFullVideoCardImpl(context)
        }
    }

    /**
     * These values are shared by all instances and are written by initCardSize once the view is
     * measured.
     */
    companion object {
        var cardWidth = 0
        var cardHeight = 0
    }
}

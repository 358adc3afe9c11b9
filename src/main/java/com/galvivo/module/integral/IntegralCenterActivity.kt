/*
 * Shows the points center: a header with the user's avatar, name, point balance and first task
 * sits above a three-column grid of redeemable goods, paged from ApiUrls.URL_INTEGRAL_SKU_LIST.
 * Automatic list loading is off. Each onResume fetches the user's task info and binds it into the
 * header, and only then requests page 1, if the grid is still empty. Tapping a card stores it as
 * selectedGoods, which the redeem handler sends to exchangeGoods, refreshing the balance on
 * success. Skin colours are applied in applySkin at view setup and again on every skin change.
 */
package com.galvivo.module.integral

import ads.MaxAdsManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.CardFactoryProvider
import com.dandanaixc.android.R
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.adapter.core.CardView2
import com.galvivo.base.BaseListActivity
import com.galvivo.request.net.data.IntegralGoodsBean
import com.galvivo.request.net.data.IntegralSkuListResp
import com.galvivo.request.net.data.UserTaskInfo
import com.galvivo.request.utils.AccountApiClient
import com.galvivo.request.utils.RoomApiClient
import com.galvivo.request.utils.SubscriberAdapter
import com.galvivo.user.UserProvider
import com.galvivo.views.GridSpacingIntegralItemDecoration
import com.galvivo.views.widgets.CustomRoundImageView
import com.galvivo.views.widgets.ToastUtils
import app.utils.ActivityNavigator
import app.utils.JsonParser
import app.net.ApiUrls
import app.utils.AppContext
import app.skin.BackgroundDrawables
import app.image.ImageLoader
import skin.SkinManager
import app.utils.DensityUtil

class IntegralCenterActivity : BaseListActivity(), View.OnClickListener {
    private var thumbView: CustomRoundImageView? = null
    private var userNameView: TextView? = null
    private var integralNumberView: TextView? = null
    private var redeemButton: Button? = null
    private var pointCenterLayout: FrameLayout? = null
    /**
     * Goods chosen by the last card tap; it stays null until a card is tapped, and redeeming does
     * nothing while it is null.
     */
    private var selectedGoods: IntegralGoodsBean? = null
    private var taskTitleView: TextView? = null
    private var taskDescView: TextView? = null
    private var titleView: TextView? = null
    private var integralView: TextView? = null
    private var titleMoreView: TextView? = null
    private var bottomLayout: LinearLayout? = null
    private var getPointsButton: Button? = null
    /**
     * Maps view ids to the views findViewCached has found; only ids that resolved to a real view
     * are ever stored.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Grid position of the last tapped card, -1 until a card has been tapped; it lets the
     * previously selected card be refreshed when the selection moves.
     */
    private var selectedIndex = -1

    companion object {
        fun start(context: Context) {
            ActivityNavigator.startActivity(context, Intent(context, IntegralCenterActivity::class.java))
        }

        /**
         * Starts the get-points flow through the IntegralTaskManager singleton, with the activity
         * as host.
         */
        @JvmStatic
        fun onGetPointsButtonClick(activity: IntegralCenterActivity, view: View?) {
            IntegralTaskManager.getInstance().getPoints(activity)
        }

        @JvmStatic
        fun onDetailsButtonClick(activity: IntegralCenterActivity, view: View?) {
            IntegralDetailsListActivity.start(activity)
        }

        /**
         * Redeems the selected goods by id; with no selection nothing is sent. On success it shows
         * a toast, reloads the header balance through loadIntegralInfo and reloads the manager's
         * power list without a callback; on failure it only toasts the error message.
         */
        @JvmStatic
        fun onRedeemButtonClick(activity: IntegralCenterActivity, view: View?) {
            activity.selectedGoods?.let {
                RoomApiClient.getInstance().exchangeGoods(
                    it.id.toString(),
                    object : SubscriberAdapter<String>() {
                        override fun onNext(str: String) {
                            super.onNext(str)
                            ToastUtils.getInstance().showToast("兑换成功")
                            activity.loadIntegralInfo()
                            IntegralTaskManager.getInstance().loadUserPowerList(null)
                        }

                        override fun onError(e: Throwable) {
                            ToastUtils.getInstance().showToast(e.message)
                        }
                    }
                )
            }
        }
    }

    /**
     * Shows the error state only when the failed load has index 1, the value loadIntegralInfo
     * passes for the first page; other failures get just the base handling.
     */
    override fun onLoadFailed(i: Int, th: Throwable?) {
        super.onLoadFailed(i, th)
        if (i == 1) {
            listHelper?.stateLayout?.showError()
        }
    }

    override fun initPage(bundle: Bundle?) {
        super.initPage(bundle)
        // Starts loading the points reward ad as soon as the page opens, ahead of any get-points
        // tap.
        MaxAdsManager.getInstance().preloadPointsReward(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_integral_center_list

    override fun initView() {
        bottomLayout = findViewById(R.id.points_bottom_layout)
        titleView = findViewById(R.id.tv_title)
        integralView = findViewById(R.id.integral)
        (findViewCached(R.id.image_back) as ImageView?)?.setOnClickListener(this)
        titleView?.setText(R.string.Integral_center)
        pointCenterLayout = findViewById(R.id.point_center_layout)
        thumbView = findViewById(R.id.iv_thumb)
        userNameView = findViewById(R.id.integral_user_name)
        integralNumberView = findViewById(R.id.integral_number)
        redeemButton = findViewById(R.id.integral_redeem)
        listHelper.recyclerView.addOnScrollListener(scrollListener)
        // Redeem, details and get-points clicks go through small listener objects that each hold
        // this activity.
        redeemButton?.setOnClickListener(IntegralCenterThirdActionListener(this))
        titleMoreView = findViewById(R.id.tv_title_more)
        titleMoreView?.visibility = View.VISIBLE
        titleMoreView?.setText(R.string.integral_details)
        titleMoreView?.setOnClickListener(IntegralCenterSecondActionListener(this))
        // Spacing between grid cells is 8dp, converted to pixels for the current display density.
        listHelper.recyclerView.addItemDecoration(
            GridSpacingIntegralItemDecoration(
                DensityUtil.dpToPx(
                    AppContext.getContext(), 8
                )
            )
        )
        // Skins the views found above at once; the get-points button is null until getHeaderView
        // has run, so it is skinned here only if the header already exists.
        applySkin()
    }

    /**
     * Turns one page of goods JSON into cards, giving every entry the same card type 69; a null
     * response or a missing list yields an empty list.
     */
    override fun parseData(str: String?): List<CardItem> {
        val items = ArrayList<CardItem>()
        val response = JsonParser.getInstance().fromJson(str, IntegralSkuListResp::class.java)
        if (response != null && response.list != null) {
            val responseList=response.list
            for (index in responseList.indices) {
                items.add(CardItem(69, responseList[index]))
            }
        }
        return items
    }

    override fun onSkinChanged() {
        super.onSkinChanged()
        applySkin()
    }

    fun findViewCached(i: Int): View? {
        // The non-local return leaves before getOrPut stores anything, so an id with no view is
        // looked up again on the next call instead of being cached.
        return viewCache.getOrPut(i) {
            findViewById(i) ?: return null
        }
    }

    override fun getCardFactory(): CardFactory<*, out CardView2<*>> {
        return CardFactoryProvider.getInstance()
    }

    override fun getHeaderView(): View {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_integral_header_view, null)
        getPointsButton = view.findViewById(R.id.get_points)
        taskTitleView = view.findViewById(R.id.title)
        taskDescView = view.findViewById(R.id.desc)
        getPointsButton?.setOnClickListener(IntegralCenterActionListener(this))
        return view
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Three cards per row; the selection refresh in onCardItemClick assumes the header
        // occupies adapter position 0.
        return GridLayoutManager(this, 3)
    }

    /**
     * Goods are requested 30 per page.
     */
    override fun getPageSize(): Int = 30

    override fun getRequestUrl(): String = ApiUrls.URL_INTEGRAL_SKU_LIST

    /**
     * Turns off the base class's automatic first load; loadIntegralInfo starts it instead, after
     * the header data has arrived.
     */
    override fun isAutoLoad(): Boolean = false

    override fun onClick(view: View?) {
        if (view?.id == R.id.image_back) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onLoadFinished() {
        super.onLoadFinished()
    }

    override fun onPause() {
        super.onPause()
        listHelper.recyclerView?.removeOnScrollListener(scrollListener)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the balance and task every time the page returns to the foreground.
        loadIntegralInfo()
    }

    /**
     * Example: with card 2 selected, tapping card 5 refreshes adapter position 3 so the old card
     * can redraw, then stores 5; tapping card 2 again skips the refresh. obj must be an
     * IntegralGoodsBean, or the cast throws.
     */
    override fun onCardItemClick(i: Int, obj: Any?, view: AbsCardItemView?) {
        if (listHelper != null) {
            if (selectedIndex >= 0 && selectedIndex != i) {
                // position + 1 accounts for the header view
                listHelper.getAdapter()?.notifyItemChanged(selectedIndex + 1)
            }
            selectedIndex = i
        }
        selectedGoods = obj as IntegralGoodsBean
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, i: Int) {
            super.onScrollStateChanged(recyclerView, i)
        }
    }

    /**
     * Fetches the user's task info; a failure shows the error state over the list.
     */
    private fun loadIntegralInfo() {
        AccountApiClient.getInstance().getUserTask(object : SubscriberAdapter<UserTaskInfo>() {
            override fun onError(th: Throwable) {
                super.onError(th)
                val listViews = listHelper
                if (listViews != null) {
                    listViews.stateLayout?.showError()
                }
            }

            override fun onNext(userTaskInfo: UserTaskInfo) {
                super.onNext(userTaskInfo)
                bindIntegralInfo(userTaskInfo)
                // Page 1 is loaded only while the grid is empty, so later resumes refresh the
                // header without reloading the goods.
                if (listHelper.data.isEmpty()) listHelper.loadPage(1, true)
            }
        })
    }

    /**
     * A null info leaves the header as it was. The name prefers the task info nickname, then the
     * stored user's nickName, and is cleared when neither exists.
     */
    private fun bindIntegralInfo(userTaskInfo: UserTaskInfo?) {
        if (userTaskInfo != null) {
            thumbView?.let { ImageLoader.load(it, userTaskInfo.avatar) }
            integralView?.visibility = View.VISIBLE
            val userResp = UserProvider.getInstance().getUserInfo()
            userNameView?.text = if (!TextUtils.isEmpty(userTaskInfo.nickname)) {
                userTaskInfo.nickname
            } else if (userResp != null) {
                userResp.user?.nickName
            } else {
                null
            }
            integralNumberView?.text = userTaskInfo.integral.toString()
            // Only the first task is shown, and its page is handed to IntegralTaskManager; an
            // empty task list keeps the previous task text.
            if (userTaskInfo.task_list.isNotEmpty()) {
                taskTitleView?.text = userTaskInfo.task_list.get(0)?.title
                taskDescView?.text = userTaskInfo.task_list.get(0)?.desc

                val taskManager = IntegralTaskManager.getInstance()
                taskManager.setPage(userTaskInfo.task_list.get(0)!!.page)
            }
        }
    }

    private fun applySkin() {
        // Tints the back arrow's drawable with the title text colour in SRC_IN mode, so the arrow
        // keeps its shape and takes only the new colour.
        val imageBack = findViewCached(R.id.image_back) as ImageView?
        imageBack?.let {
            val drawable = it.drawable
            if (drawable != null) {
                drawable.setColorFilter(
                    SkinManager.getInstance().getColor(this, R.color.skin_points_maintitle_text_color),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
        redeemButton?.background = BackgroundDrawables.getRedeemButtonBackground()
        pointCenterLayout?.let {
            BackgroundDrawables.applyPageBackground(
                it,
                R.id.skin_points_page_bg_gradient_switch,
                R.color.skin_points_page_bg_color,
                R.id.skin_points_page_bg_gradient_direction,
                R.color.skin_points_page_bg_gradient_start,
                R.color.skin_points_page_bg_gradient_end
            )
        }
        getPointsButton?.background = BackgroundDrawables.getPointsButtonBackground()
        bottomLayout?.setBackgroundColor(
            SkinManager.getInstance().getColor(
                AppContext.getContext(),
                R.color.skin_points_bottom_float_bg_color
            )
        )
        // The status bar takes the bottom floating bar's colour, with light or dark text chosen by
        // the skin setting.
        applyStatusBar(
            SkinManager.getInstance().isLightFont(R.id.skin_points_statusbar_text_hue_mode),
            SkinManager.getInstance().getColor(
                AppContext.getContext(),
                R.color.skin_points_bottom_float_bg_color
            )
        )
    }

}

/*
 * Lists the replies to the user's feedback and marks the ones shown on screen as read on the
 * server. Parsing and skinning match the comment reply page, but cards use type 62. After each
 * load finishes, and whenever scrolling comes to rest, collectVisibleIds gathers the unread ids in
 * the visible range and sendReadReceipt posts them. A successful true result is broadcast as
 * EventData(7) over EventBus. The scroll listener is added in initView and removed in onPause once
 * the activity is finishing.
 */
package com.galvivo.module.personal

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dandanaixc.android.R
import com.google.gson.reflect.TypeToken
import com.galvivo.adapter.core.BaseCardView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListActivity
import com.galvivo.feature.skin.widget.SkinStatefulLayout
import com.galvivo.request.net.data.ApiResponse
import com.galvivo.request.net.data.FeedbackReplyInfo
import com.galvivo.request.utils.RoomApiClient
import com.galvivo.request.utils.SubscriberAdapter
import app.utils.ActivityNavigator
import app.cards.CardFactoryProvider
import app.util.holder.EventData
import app.skin.BackgroundDrawables
import skin.SkinManager
import app.net.NetworkUtils
import org.greenrobot.eventbus.EventBus

class FeedbackReplyListActivity : BaseListActivity(), View.OnClickListener {

    private var titleView: TextView? = null
    private var backButton: ImageView? = null
    private var stateLayout: SkinStatefulLayout? = null
    private var divider: View? = null

    // Reports the visible replies as read once scrolling stops
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Waiting for SCROLL_STATE_IDLE sends one request per settled position rather than one per
        // scroll frame. The call is skipped while the helper or adapter is missing or has no
        // items.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                listHelper != null &&
                listHelper.adapter != null &&
                listHelper.adapter.items.isNotEmpty()
            ) {
                sendReadReceipt(collectVisibleIds())
            }
        }
    }

    override fun getCardFactory(): CardFactory<*, out BaseCardView<*>> =
        CardFactoryProvider.getInstance()

    /**
     * Shares the comment reply layout, so the same view ids are looked up below.
     */
    override fun getLayoutId(): Int = R.layout.activity_comment_reply_list

    override fun initView() {
        backButton = findViewById(R.id.image_back)
        if (backButton != null) {
            backButton!!.setOnClickListener(this)
        }
        titleView = findViewById(R.id.tv_title)
        divider = findViewById(R.id.tv_line)
        stateLayout = findViewById(R.id.layout_state)
        titleView?.setText(R.string.item_title_feedback)
        // Registered once here; it is removed only in onPause when the activity is finishing.
        listHelper.recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * Reports the rows visible right after a load, since the scroll listener only reacts when a
     * scroll settles.
     */
    override fun onLoadFinished() {
        super.onLoadFinished()
        sendReadReceipt(collectVisibleIds())
    }

    override fun onPageReady() {
        super.onPageReady()
        if (backButton != null) {
            val background = backButton!!.drawable
            if (background != null) {
                background.setColorFilter(
                    SkinManager.getInstance()
                        .getColor(
                            this as Context,
                            R.color.skin_default_maintitle_text_color
                        ),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
        titleView?.setTextColor(
            SkinManager.getInstance()
                .getColor(this as Context, R.color.skin_default_maintitle_text_color)
        )
        divider?.setBackgroundColor(
            SkinManager.getInstance().getColor(
                this as Context,
                R.color.skin_default_page_title_divider_bg_color
            )
        )
        val layout = stateLayout
        if (layout != null) {
            BackgroundDrawables.applyPageBackground(
                layout,
                R.id.skin_default_page_bg_gradient_switch,
                R.color.skin_default_page_bg_color,
                R.id.skin_default_page_bg_gradient_direction,
                R.color.skin_default_page_bg_gradient_start,
                R.color.skin_default_page_bg_gradient_end
            )
        }
    }

    override fun getRequestUrl(): String = "/api/ex/v3/message/getReplyList"

    /**
     * Produces one card of type 62 per reply, in server order. A null data field fails the
     * non-null cast and also ends in the empty list.
     */
    override fun parseData(response: String?): MutableList<CardItem> {
        val result = ArrayList<CardItem>()
        // Malformed responses yield an empty list
        runCatching {
            val replies = ApiResponse(response).parseData(
                object : TypeToken<ArrayList<FeedbackReplyInfo>>() {}.type
            ) as ArrayList<FeedbackReplyInfo>
            for (feedback in replies) {
                result.add(CardItem(62, feedback))
            }
        }
        return result
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.image_back) {
            finish()
        }
    }

    /**
     * A plain pause keeps the listener, so scrolling after resume still sends receipts; it is only
     * removed when the activity is leaving for good.
     */
    override fun onPause() {
        super.onPause()
        if (!isFinishing || listHelper.recyclerView == null) return
        Log.d(
            "FeedbackReplyListActivity",
            "remove On ScrollListener ... "
        )
        listHelper.recyclerView.removeOnScrollListener(scrollListener)
    }

    /**
     * When offline, shows a toast and sends nothing, so those rows stay unread until a later
     * scroll or load reports them. A null ids argument is sent as an empty string.
     */
    private fun sendReadReceipt(ids: String?) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.error_net_disable, Toast.LENGTH_SHORT).show()
            return
        }
        RoomApiClient.getInstance().markMessageRead(
            ids ?: "",
            object : SubscriberAdapter<String>() {
                override fun onNext(data: String) {
                    super.onNext(data)
                    runCatching {
                        val response = ApiResponse(data)
                        // Only a successful response whose data parses to true posts the event; a
                        // false value, an unsuccessful response or a parse exception posts
                        // nothing.
                        if (response.isSuccess()) {
                            val marked = response.parseData(Boolean::class.java) as Boolean
                            if (marked) {
                                EventBus.getDefault().post(
                                    EventData(7)
                                )
                            }
                        }
                    }
                }
            }
        )
    }

    // Joins the ids of the unread replies currently on screen with commas
    private fun collectVisibleIds(): String {
        // Other layout managers expose no visible positions, so nothing is reported for them.
        val layoutManager = listHelper.recyclerView.layoutManager
        if (layoutManager !is LinearLayoutManager) return ""
        var lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val ids = StringBuilder()
        val items = listHelper.adapter.items
        // Clamps the range to the adapter's items; for example, a last visible position of 9 with
        // 6 items becomes 5.
        if (lastVisiblePosition >= items.size) {
            lastVisiblePosition = items.size - 1
        }
        // A first position of -1, when nothing is laid out, or one past the last position skips
        // the loop and yields an empty string. For example, if rows 2 to 4 are unread with ids 10,
        // 11 and 12, the result is "10,11,12".
        if (firstVisiblePosition >= 0 && firstVisiblePosition <= lastVisiblePosition) {
            for (position in firstVisiblePosition..lastVisiblePosition) {
                // Each row's data is treated as the FeedbackReplyInfo that parseData wrapped in
                // its card.
                val item = items[position].data as FeedbackReplyInfo
                if (!item.isRead) {
                    ids.append(item.id)
                    if (position != lastVisiblePosition) {
                        ids.append(",")
                    }
                }
            }
        }
        val idsString = ids.toString()
        Log.d(
            "FeedbackReplyListActivity",
            "ids=$ids"
        )
        return idsString
    }

    companion object {
        /**
         * Opens this page with an explicit intent routed through ActivityNavigator.
         */
        fun launch(context: Context) {
            ActivityNavigator.startActivity(
                context,
                Intent(
                    context as android.content.Context,
                    FeedbackReplyListActivity::class.java
                )
            )
        }
    }
}

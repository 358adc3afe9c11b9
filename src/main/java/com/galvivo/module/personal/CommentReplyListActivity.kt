/*
 * Shows the user's replies to comments as a skinned list page. getRequestUrl names the endpoint,
 * and parseData turns its JSON into cards built by CardFactoryProvider. initView binds the header
 * views and sets the title. onPageReady then colours those views and the page background from
 * SkinManager.
 */
package com.galvivo.module.personal

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dandanaixc.android.R
import com.google.gson.reflect.TypeToken
import com.galvivo.adapter.core.BaseCardView
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.base.BaseListActivity
import com.galvivo.feature.skin.widget.SkinStatefulLayout
import com.galvivo.request.net.data.ApiResponse
import com.galvivo.request.net.data.CommentReplyInfo
import app.utils.ActivityNavigator
import app.cards.CardFactoryProvider
import app.skin.BackgroundDrawables
import skin.SkinManager

class CommentReplyListActivity : BaseListActivity(), View.OnClickListener {

    private var titleView: TextView? = null
    private var backButton: ImageView? = null
    private var stateLayout: SkinStatefulLayout? = null
    private var divider: View? = null

    override fun getCardFactory(): CardFactory<*, out BaseCardView<*>> =
        CardFactoryProvider.getInstance()

    /**
     * The same layout is used by FeedbackReplyListActivity; the title set in initView is what
     * tells the two pages apart.
     */
    override fun getLayoutId(): Int = R.layout.activity_comment_reply_list

    /**
     * Any view missing from the layout comes back null, which is why each later use checks it
     * first.
     */
    override fun initView() {
        backButton = findViewById(R.id.image_back)
        if (backButton != null) {
            backButton!!.setOnClickListener(this)
        }
        titleView = findViewById(R.id.tv_title)
        divider = findViewById(R.id.tv_line)
        stateLayout = findViewById(R.id.layout_state)
        titleView?.setText(R.string.item_title_common)
    }

    /**
     * Tints the back arrow's drawable with SRC_IN so only its shape takes the title colour. The
     * title text and the divider then take their colours from the same skin palette.
     */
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
        // Copied to a local so the smart cast holds across the null check on this mutable
        // property.
        val layout = stateLayout
        if (layout != null) {
            // Both a flat colour and gradient resources are passed, along with their switch and
            // direction ids; BackgroundDrawables decides which of them applies.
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

    override fun getRequestUrl(): String = "/api/ex/v3/message/comment/replyList"

    /**
     * Keeps the server's order, with one card per reply, each tagged with card type 61 and holding
     * the reply as its data.
     */
    override fun parseData(response: String?): MutableList<CardItem> {
        val result = ArrayList<CardItem>()
        // Malformed responses yield an empty list
        runCatching {
            // A null data field makes this non-null cast throw, which the runCatching also turns
            // into the empty result.
            val replies = ApiResponse(response).parseData(
                object : TypeToken<ArrayList<CommentReplyInfo>>() {}.type
            ) as ArrayList<CommentReplyInfo>
            for (comment in replies) {
                result.add(CardItem(61, comment))
            }
        }
        return result
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.image_back) {
            finish()
        }
    }

    companion object {
        /**
         * Starts this page with an explicit intent routed through ActivityNavigator.
         */
        fun launch(context: Context) {
            ActivityNavigator.startActivity(
                context,
                Intent(
                    context as android.content.Context,
                    CommentReplyListActivity::class.java
                )
            )
        }
    }
}

/*
 * Lists the user's point history as paged cards from ApiUrls.URL_INTEGRAL_DETAILS_LIST, with
 * pull-to-refresh enabled and loading driven by the base list activity. Page JSON is parsed into
 * cards. Once the page is ready, the title bar and page background are coloured from the default
 * skin resources, and a skin change makes the adapter rebuild its card views.
 */
package com.galvivo.module.integral

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cards.CardFactoryProvider
import com.dandanaixc.android.R
import com.galvivo.adapter.core.CardFactory
import com.galvivo.adapter.core.CardItem
import com.galvivo.adapter.core.CardView2
import com.galvivo.base.BaseListActivity
import com.galvivo.feature.skin.widget.SkinStatefulLayout
import com.galvivo.request.net.data.IntegralDetailsResp
import app.utils.ActivityNavigator
import app.utils.JsonParser
import app.net.ApiUrls
import app.skin.BackgroundDrawables
import skin.SkinManager

class IntegralDetailsListActivity : BaseListActivity(), View.OnClickListener {
    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    private var titleLineView: View? = null
    private var stateLayout: SkinStatefulLayout? = null
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    companion object {
        fun start(context: Context) {
            ActivityNavigator.startActivity(context, Intent(context, IntegralDetailsListActivity::class.java))
        }
    }

    /**
     * Shows the error state only when the failed load has index 1; other failures get just the
     * base class handling.
     */
    override fun onLoadFailed(i: Int, th: Throwable?) {
        super.onLoadFailed(i, th)
        if (i == 1) {
            stateLayout?.showError()
        }
    }

    override fun initPage(bundle: Bundle?) {
        super.initPage(bundle)
    }

    /**
     * Unlike the points center, this list allows pull-to-refresh.
     */
    override fun isRefreshEnabled(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_integral_details_list

    override fun initView() {
        stateLayout = findViewById(R.id.layout_state)
        titleLineView = findViewById(R.id.tv_line)
        backButton = findViewById(R.id.image_back)
        backButton?.setOnClickListener(this)
        titleView = findViewById(R.id.tv_title)
        titleView?.setText(R.string.integral_details)
    }

    /**
     * Wraps every history entry in a card of type 70; a null response or a missing list gives no
     * cards.
     */
    override fun parseData(str: String?): List<CardItem> {
        val items = ArrayList<CardItem>()
        val response = JsonParser.getInstance().fromJson(str, IntegralDetailsResp::class.java)
        if (response != null && response.list != null) {
            val responseList=response.list
            for (index in responseList.indices) {
                items.add(CardItem(70, responseList[index]))
            }
        }
        return items
    }

    /**
     * Colours the title text, tints the back arrow in SRC_IN mode, colours the title divider and
     * applies the page background, each from the default skin colours and gradient settings.
     */
    override fun onPageReady() {
        super.onPageReady()
        titleView?.setTextColor(
            SkinManager.getInstance().getColor(
                this,
                R.color.skin_default_maintitle_text_color
            )
        )
        val drawable = backButton?.drawable
        drawable?.let { it.setColorFilter(
            SkinManager.getInstance().getColor(
                this,
                R.color.skin_default_maintitle_text_color
            ), PorterDuff.Mode.SRC_IN
        ) }
        titleLineView?.setBackgroundColor(
            SkinManager.getInstance().getColor(
                this,
                R.color.skin_default_page_title_divider_bg_color
            )
        )
        stateLayout?.let {
            BackgroundDrawables.applyPageBackground(
                it,
                R.id.skin_default_page_bg_gradient_switch,
                R.color.skin_default_page_bg_color,
                R.id.skin_default_page_bg_gradient_direction,
                R.color.skin_default_page_bg_gradient_start,
                R.color.skin_default_page_bg_gradient_end
            )
        }
    }

    override fun onSkinChanged() {
        super.onSkinChanged()
        // Clears the adapter's view cache before notifying it, so the cards are redrawn from new
        // views after the skin switch.
        listHelper?.adapter?.let {
            it.clearViewCache()
            it.notifyDataChanged()
        }
    }

    override fun getCardFactory(): CardFactory<*, out CardView2<*>> {
        return CardFactoryProvider.getInstance()
    }

    /**
     * Names the query parameters for the page number and the rows per page, in that order.
     */
    override fun getPageParamsNames(): Array<String> = arrayOf("page", "rows")

    override fun getRequestUrl(): String = ApiUrls.URL_INTEGRAL_DETAILS_LIST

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
    }
}

/*
 * Shows one points-goods entry and marks it as selected when tapped. initView must run before
 * bindData: it looks up the child views and registers the card as the container's click listener,
 * and without it bindData has nothing to fill. bindData stores the item, fills the text, restores
 * the normal background and hides the label, so a reused card loses an earlier selection. onClick
 * reports the stored item's position and data, then switches to the selected look.
 */
package com.galvivo.card

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dandanaixc.android.R
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItem
import com.galvivo.request.net.data.IntegralGoodsBean
import app.skin.BackgroundDrawables

class IntegralCenterCardImpl(context: Context?) : AbsCardItemView(context), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.card_integral_center_item

    private var titleView: TextView? = null

    private var awardView: TextView? = null

    private var labelView: TextView? = null

    private var descView: TextView? = null

    private var containerLayout: ConstraintLayout? = null

    private var item: CardItem? = null

    val viewCache = mutableMapOf<Int, View>()

    override fun applySkin() {
        super.applySkin()
        // A skin change also puts a selected card back on the normal background, but a label
        // already shown stays visible.
        containerLayout?.background = BackgroundDrawables.getNormalBackground()
    }

    override fun initView(view: View?) {
        view?.let {
            titleView = it.findViewById(R.id.integral_title)
            awardView = it.findViewById(R.id.integral_award)
            labelView = it.findViewById(R.id.integral_label)
            descView = it.findViewById(R.id.integral_desc)
            containerLayout = it.findViewById(R.id.integral_container)
            containerLayout?.setOnClickListener(this)
        }
    }

    override fun bindData(item: CardItem?) {
        item ?: return
        this.item = item
        // This cast is non-null, so null data or data of another type throws here.
        val integer = item.data as IntegralGoodsBean
        containerLayout?.background = BackgroundDrawables.getNormalBackground()
        labelView?.visibility = View.GONE
        awardView?.text = integer.award.toString()
        titleView?.text = integer.title
        descView?.text = integer.desc
    }

    override fun onClick(v: View?) {
        // Before any bind, item is null. Nothing is dispatched, but the card still switches to its
        // selected look below.
        item?.let {
            dispatchEvent(it.position, it.data)
        }
        containerLayout?.background = BackgroundDrawables.getSelectedBackground()
        labelView?.visibility = View.VISIBLE
        labelView?.text = context.getString(R.string.integral_card_item_label_selected)
    }
}

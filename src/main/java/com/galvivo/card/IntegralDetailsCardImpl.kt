/*
 * Shows one points-history entry: a title, a timestamp, and a signed point amount whose icon and
 * color depend on the entry type. initView looks up the child views once. bindData fills them and
 * re-tints the card background, and applySkin re-tints it after a skin change; both do this
 * through updateBackgroundTint.
 */
package com.galvivo.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dandanaixc.android.R
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItem
import com.galvivo.request.net.data.IntegralDetailsBean
import app.utils.AppContext
import skin.SkinManager
import java.text.SimpleDateFormat

class IntegralDetailsCardImpl(context: Context?) : AbsCardItemView(context) {
    
    /**
     * 更新背景tint颜色以适配当前主题
     */
    private fun updateBackgroundTint() {
        // Expects the background to be a StateListDrawable whose chosen state is a LayerDrawable
        // with a GradientDrawable at layer index 1. Other shapes are either skipped by the type
        // checks or throw and are caught below.
        try {
            cardLayout?.let { layout ->
                layout.background?.let { background ->
                    val mutated = background.mutate()
                    // mutate() gives this view its own drawable state, so the color filter does
                    // not spread to other views built from the same resource.
                    if (mutated != null && mutated is StateListDrawable) {
                        // getStateDrawable(int) exists only from API 29. Older versions use
                        // current instead, so only the drawable for the state shown at that moment
                        // is tinted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val stateDrawable = mutated.getStateDrawable(0)
                            val drawable = (stateDrawable as LayerDrawable).getDrawable(1)
                            if (drawable != null && drawable is GradientDrawable) {
                                val newColor = SkinManager.getInstance().getColor(
                                    AppContext.getContext(), 
                                    R.color.skin_default_card_bg_color
                                )
                                // SRC_IN paints the skin color over the layer's opaque pixels and
                                // keeps its shape.
                                drawable.setColorFilter(newColor, PorterDuff.Mode.SRC_IN)
                            }
                        } else {
                            val state = mutated.current
                            val drawable = (state as LayerDrawable).getDrawable(1)
                            if (drawable != null && drawable is GradientDrawable) {
                                val newColor = SkinManager.getInstance().getColor(
                                    AppContext.getContext(), 
                                    R.color.skin_default_card_bg_color
                                )
                                drawable.setColorFilter(newColor, PorterDuff.Mode.SRC_IN)
                            }
                        }
                    }
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: Exception) {
            // Any failure, such as a ClassCastException when the state is not a LayerDrawable, is
            // only printed, and the background keeps its previous color.
            e.printStackTrace()
        }
    }

    override fun applySkin() {
        super.applySkin()
        // 重新应用tint颜色以适配主题变化
        updateBackgroundTint()
    }

    override fun getLayoutId(): Int = R.layout.card_integral_details

    private var iconView: ImageView? = null

    private var titleView: TextView? = null

    private var timeView: TextView? = null

    private var detailsView: TextView? = null

    private var cardLayout: ConstraintLayout? = null

    private var item: CardItem? = null

    val viewCache = mutableMapOf<Int, View>()

    @SuppressLint("SimpleDateFormat")
    override fun bindData(item: CardItem?) {
        item ?: return
        this.item = item
        val details = item.data as IntegralDetailsBean
        titleView?.text = details.title
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // time is in seconds, and multiplying by 1000L turns it into milliseconds (90 becomes
        // 90000). The result is formatted in the device's default time zone.
        timeView?.text = simpleDateFormat.format(details.time * 1000L)
        
        // 每次绑定数据时重新应用tint颜色以适配当前主题
        updateBackgroundTint()
        
        // Types other than 1 and 2 leave the icon, color and amount text from the previous bind on
        // a reused card.
        when (details.type) {
            1 -> {
                // 获取积分
                iconView?.setImageResource(R.mipmap.add_integral)
                detailsView?.setTextColor(context.resources.getColor(R.color.color_FF1C1C))
                // A points value of 20 shows as +20. Type 2 shows the same value with a minus
                // sign.
                detailsView?.text = "+${details.points}"
            }
            2 -> {
                //  减少积分
                iconView?.setImageResource(R.mipmap.reduce_integral)
                detailsView?.setTextColor(context.resources.getColor(R.color.color_ff999999))
                detailsView?.text = "-${details.points}"
            }
        }
    }

    override fun initView(view: View?) {
        view?.let {
            // These ids come from the com.kwad.sdk R class. If the inflated layout lacks one,
            // findViewById returns null, that field stays null, and bindData skips the view.
            iconView = it.findViewById(com.kwad.sdk.R.id.icon)
            titleView = it.findViewById(com.kwad.sdk.R.id.title)
            timeView = it.findViewById(com.kwad.sdk.R.id.time)
            detailsView = it.findViewById(R.id.details)
            cardLayout = it.findViewById(R.id.integral_detail_card_layout)
        }
    }
}

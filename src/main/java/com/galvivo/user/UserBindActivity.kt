/*
 * Shows the password-bind screen: a header bar holding a back button and title, above a
 * UserBindFragment that is declared in the layout. initPage looks up the views and wires the back
 * click. onPageReady then colors the status bar, back icon, title and header from SkinManager,
 * using the fields set in initPage; a null field just skips its step. onActivityResult passes each
 * result on to the fragment, and the companion start opens the screen.
 */
package com.galvivo.user

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvivo.base.BaseActivity
import app.utils.AppContext
import skin.SkinManager

class UserBindActivity : BaseActivity(), View.OnClickListener {
    private var fragment: UserBindFragment? = null
    private var btnBack: ImageView? = null

    private var sTitle: TextView? = null
    private var status: View? = null
    private var item_header_layout: LinearLayout? = null
    override fun initPage(intent: Bundle?) {
        // The fragment comes from the layout, not a transaction. If it is missing, this gives
        // null, and onActivityResult then forwards nothing.
        fragment = supportFragmentManager.findFragmentById(R.id.user_bind_fragment) as UserBindFragment?
        btnBack = findViewById<ImageView?>(R.id.btn_back)
        status = findViewById(R.id.status_bar_view)
        btnBack?.setOnClickListener(this)
        sTitle = findViewById<TextView?>(R.id.tv_title)
        sTitle?.setText(R.string.user_bind_title)
        item_header_layout = findViewById(R.id.layout_header)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_bind
    }

    override fun onPageReady() {
        super.onPageReady()
        status?.setBackgroundColor(SkinManager.getInstance().getColor(this, R.color.navigationBarColor))
        // SRC_IN tints the icon's visible pixels with the skin color and keeps their alpha.
        btnBack?.drawable?.setColorFilter(
            SkinManager.getInstance().getColor(this, R.color.item_tab_text_normal_color),
            PorterDuff.Mode.SRC_IN
        )
        sTitle?.setTextColor(SkinManager.getInstance().getColor(this, R.color.item_tab_text_normal_color))
        item_header_layout?.apply {
            // When the skin reports pageBackground as not closed, the header gets a two-color
            // gradient; otherwise it gets the single pageBackgroundColor.
            if (SkinManager.getInstance().isNotClosed(R.id.pageBackground)) {
                val topColor =
                    try {
                        SkinManager.getInstance().getColor(AppContext.getApplication(), R.color.color_top_200)
                    } catch (err: Throwable) {
                        AppContext.getColor(R.color.color_top_200_default)
                    }
                val belowColor = SkinManager.getInstance().getColor(
                    AppContext.getApplication(), R.color.color_below_200
                )
                val bottomColor = if (belowColor != Color.WHITE) {
                    belowColor
                } else {
                    Color.WHITE
                }
                // The gradient runs from topColor to bottomColor along the skin's direction. For
                // example, "left_to_right" gives LEFT_RIGHT, with topColor on the left edge.
                background =
                    GradientDrawable(getGradientOrientation(R.id.pageGradient), intArrayOf(topColor, bottomColor))
            } else {
                setBackgroundColor(SkinManager.getInstance().getColor(AppContext.getApplication(),
                    R.color.pageBackgroundColor))
            }
        }
    }

    /**
     * Maps the skin string for skinId to a gradient direction. A null or unknown string falls
     * through to TOP_BOTTOM, the same as "top_to_bottom".
     */
    fun getGradientOrientation(skinId: Int): GradientDrawable.Orientation {
        val value: String? = SkinManager.getInstance().getSkinString(skinId)
        value?.let {
            when (value) {
                "top_to_bottom" -> return GradientDrawable.Orientation.TOP_BOTTOM
                "bottom_to_top" -> return GradientDrawable.Orientation.BOTTOM_TOP
                "right_to_left" -> return GradientDrawable.Orientation.RIGHT_LEFT
                "left_to_right" -> return GradientDrawable.Orientation.LEFT_RIGHT
            }
        }
        return GradientDrawable.Orientation.TOP_BOTTOM
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is forwarded by hand so the embedded fragment receives it as well.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View) {
        when {
            // Only btn_back has this activity as its listener, so this is the one case handled.
            view.getId() == R.id.btn_back -> {
                finish()
            }

        }
    }

    companion object {
        /**
         * Uses a plain explicit intent with no extras, because the fragment loads everything it
         * needs by itself.
         */
        fun start(context: Context) {
            val intent = Intent(context, UserBindActivity::class.java)
            context.startActivity(intent)
        }
    }
}

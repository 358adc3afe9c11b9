/*
 * Shows a clickable source label that opens a dropdown of DramaVideosBean items. Each click builds
 * a new SourceMenuPopup and adapter, fills the adapter from videoList, and shows them through the
 * shared PopMenuManager. Choosing an item updates the label and posts EpisodeSelectedEvent.
 */
package com.galvivo.module.player.menus

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dandanaixc.android.R
import com.galvivo.base.BaseLayout
import com.galvivo.request.net.data.DramaBean
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.views.popmenu.PopMenu
import com.galvivo.views.popmenu.PopMenuAdapter
import com.galvivo.views.popmenu.PopMenuManager
import com.galvivo.views.widgets.TextDrawableView
import org.greenrobot.eventbus.EventBus
import app.events.EpisodeSelectedEvent
import com.galvivo.bird.R as BirdR

/**
 * 播放源选择菜单
 */
class SourceMenuView(context: Context, attributeSet: AttributeSet) :
	BaseLayout(context, attributeSet) {
	
	var dramaBean: DramaBean? = null
	private var videoList: List<DramaVideosBean>? = null
	private var popMenu: PopMenu<DramaVideosBean>? = null
	private var selectedVideo: DramaVideosBean? = null

	override fun initViews(rootView: View?) {
		// 点击弹出播放源选择菜单
		setOnClickListener { showPopMenu() }
	}

	override fun getLayoutId(): Int {
		return R.layout.source_menu_view
	}

	private fun showPopMenu() {
		val popMenuManager = PopMenuManager.Instance.getInstance()
		val popupStyle = SourceMenuPopup(this, context)
		val adapter = object : PopMenuAdapter<DramaVideosBean>() {

			override fun createItemView(): View {
				return LayoutInflater.from(context).inflate(R.layout.source_menu_selector_layout_item,null)
			}

			override fun bindItemView(itemView: View, videosBean: DramaVideosBean, index: Int) {
				val tvTitle = itemView.findViewById<TextView>(R.id.tv_1)
				tvTitle.text = videosBean.titleOld ?: "未知"
				val tvSourceName = itemView.findViewById<TextView>(R.id.tv_2)
				tvSourceName.text = videosBean.sourceCn
				tvTitle.isSelected = videosBean.isSelected
				tvSourceName.isSelected = videosBean.isSelected
				// The selected item gets bold, larger text (12 and 18 instead of 10 and 14), a
				// white title and a red source name; the others get plain grey text.
				if (videosBean.isSelected) {
					tvTitle.setTypeface(Typeface.DEFAULT_BOLD)
					tvTitle.setTextColor(resources.getColor(R.color.color_white))
					tvSourceName.setTypeface(Typeface.DEFAULT_BOLD)
					tvSourceName.setTextColor(resources.getColor(R.color.color_red))
					tvTitle.textSize = 12f
					tvSourceName.textSize = 18f
				} else {
					tvTitle.setTypeface(Typeface.DEFAULT)
					tvTitle.setTextColor(resources.getColor(R.color.color_ff666666))
					tvSourceName.setTypeface(Typeface.DEFAULT)
					tvSourceName.setTextColor(resources.getColor(R.color.color_ff666666))
					tvTitle.textSize = 10f
					tvSourceName.textSize = 14f
				}
				// Hides the divider under the last row; e.g. with 3 items only index 2 gets GONE.
				// If getItems() is null, the size falls back to 1, so only index 0 counts as last.
				itemView.findViewById<View>(R.id.view_line).visibility = if (index == (getItems()?.size?: 1) - 1) View.GONE else View.VISIBLE
			}

			override fun onItemClick(itemView: View, videosBean: DramaVideosBean, index: Int) {
				// A click on the item equal to selectedVideo does nothing: no label change and no
				// event.
				if (selectedVideo == videosBean) return
				// The label joins the title (or 未知) and the source name with a middle dot.
				findViewById<TextDrawableView>(BirdR.id.tv_source_name)?.text = "${videosBean.titleOld ?: "未知"}·${videosBean.sourceCn}"
				EventBus.getDefault().post(EpisodeSelectedEvent(videosBean))
			}
		}

		val data = videoList
		if (data != null) {
			adapter.setData(data)
		}
		// The third argument scales with screen density, e.g. -20 at density 2.0; the returned
		// menu is kept in popMenu.
		popMenu = popMenuManager.show(
			this,
			0,
			density * -10,
			0,
			popupStyle,
			adapter
		)
	}
}

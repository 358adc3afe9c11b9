/*
 * Dropdown for the playback source list, sized to the SourceMenuView it is built for: its width
 * copies that view's width when the params are made, and its height wraps the content.
 */
package com.galvivo.module.player.menus

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dandanaixc.android.R
import com.galvivo.request.net.data.DramaVideosBean
import com.galvivo.views.popmenu.PopMenu

class SourceMenuPopup(private val view: SourceMenuView, context: Context) :
	PopMenu<DramaVideosBean>(context) {
	override fun getLayoutId(): Int {
		return R.layout.source_menu_selector_layout
	}
	override fun createLayoutParams(): LinearLayout.LayoutParams? {
		val lp = LinearLayout.LayoutParams(view.width, ViewGroup.LayoutParams.WRAP_CONTENT)
		return lp
	}
}

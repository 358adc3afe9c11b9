/*
 * Base row view that stores the item it was given and passes it to the subclass's bindData.
 * onShown and onHidden are empty hooks that subclasses may override.
 */
package com.galvivo.views.list_view

import android.content.Context
import android.widget.RelativeLayout

abstract class AbsListItemView(context: Context) : RelativeLayout(context) {
    var onItemEventListener: OnItemEventListener? = null
    var itemData: Any? = null

    protected abstract fun bindData(data: Any?)

    fun setData(data: Any?) {
        itemData = data
        bindData(data)
    }

    open fun onShown() {}
    open fun onHidden() {}

    interface OnItemEventListener
}

/*
 * Adapter whose items pair a view type with its data. Row views come from itemFactory. When
 * dragEnabled is set, a long press starts a drag through the supplied ItemTouchHelper.
 */
package com.galvivo.views.list_view

import android.util.Pair
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.galvivo.views.list_view.ItemViewFactory

class ListRecyclerAdapter(
    val itemTouchHelper: ItemTouchHelper,
) : RecyclerView.Adapter<ListRecyclerAdapter.DragViewHolder>() {
    /**
     * In each pair, first is the view type and second is the data bound to the row.
     */
    var items: List<android.util.Pair<Int, Any?>>? = null
    var dragEnabled = false
    var itemFactory: ItemViewFactory? = null

    private fun createItemView(viewType: Int): AbsListItemView {
        // Throws NullPointerException when itemFactory is null or its create yields null.
        return itemFactory?.create(viewType)!!
    }

    override fun onBindViewHolder(holder: DragViewHolder, position: Int) {
        items?.let {
            holder.item.setData(it[position].second)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragViewHolder {
        val itemView = DragViewHolder(createItemView(viewType))
        // dragEnabled is read only when a holder is created, so changing it later affects only
        // holders made afterward.
        if (dragEnabled) {
            itemView.itemView.setOnLongClickListener(itemView)
        }
        return itemView
    }

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * With items null this reports type 0, though getItemCount is then 0.
     */
    override fun getItemViewType(position: Int): Int {
        return items?.get(position)?.first ?: 0
    }

    inner class DragViewHolder(val item: AbsListItemView) : RecyclerView.ViewHolder(item), View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            // Returning true consumes the long press, so no click follows it.
            itemTouchHelper.startDrag(this)
            return true
        }
    }
}

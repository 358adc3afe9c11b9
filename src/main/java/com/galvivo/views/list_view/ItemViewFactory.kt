package com.galvivo.views.list_view

/** Creates the item view for a view type of ListRecyclerAdapter. */
interface ItemViewFactory {
    fun create(viewType: Int): AbsListItemView
}

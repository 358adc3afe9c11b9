/*
 * Adapts a popup-menu selection to the room comment card by casting the selected item to String
 * and passing it, with view and position, to CommentRoomCardImpl.handleMenuItemFrom.
 */
package com.galvivo.card;

import android.view.View;

import com.galvivo.views.popmenu.PopMenuManager;

public final class CommentRoomMenuListener implements PopMenuManager.OnMenuItemSelectedListener {
    public final CommentRoomCardImpl card;

    public CommentRoomMenuListener(CommentRoomCardImpl commentRoomCardImpl) {
        this.card = commentRoomCardImpl;
    }

    @Override
    public final void onMenuItemSelected(View view, Object obj, int position) {
        CommentRoomCardImpl.handleMenuItemFrom(this.card, view, (String) obj, position);
    }
}

/*
 * Adapts a popup-menu selection to the left-room comment card: the selected item is cast to String
 * and forwarded, with the view and position, to CommentLeftRoomCardImpl.handleMenuItemFrom.
 */
package com.galvivo.card;

import android.view.View;

import com.galvivo.views.popmenu.PopMenuManager;

public final class CommentLeftRoomMenuListener implements PopMenuManager.OnMenuItemSelectedListener {
    public final CommentLeftRoomCardImpl card;

    public CommentLeftRoomMenuListener(CommentLeftRoomCardImpl commentLeftRoomCardImpl) {
        this.card = commentLeftRoomCardImpl;
    }

    @Override
    public final void onMenuItemSelected(View view, Object obj, int position) {
        CommentLeftRoomCardImpl.handleMenuItemFrom(this.card, view, (String) obj, position);
    }
}

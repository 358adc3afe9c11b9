/*
 * Adapts a popup-menu selection to the comment card by casting the selected item to String and
 * passing it, with the view and position, to CommentCardImpl.handleMenuItemFrom.
 */
package com.galvivo.card;

import android.view.View;

import com.galvivo.views.popmenu.PopMenuManager;

public final class CommentCardMenuListener implements PopMenuManager.OnMenuItemSelectedListener {
    public final CommentCardImpl owner;

    public CommentCardMenuListener(CommentCardImpl commentCardImpl) {
        this.owner = commentCardImpl;
    }

    @Override
    public final void onMenuItemSelected(View view, Object obj, int position) {
        CommentCardImpl.handleMenuItemFrom(this.owner, view, (String) obj, position);
    }
}

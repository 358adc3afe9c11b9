/*
 * Wraps the player's menu view in a full-width popup that forwards each menu choice to the given
 * player's adapter and then closes. setPlayer must come before show, or show returns without
 * showing anything. setAnchorView is optional: with an anchor the menu drops down under it, and
 * without one it sits at the bottom of the player. The menu view asks this popup for the current
 * player through getPlayerInfo, which reads the same player field.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.CoreVideoPlayer;
import com.galvivo.player.PlayerMenuListener;
import com.galvivo.player.views.PlayerMenuImpl;

/**
 * The player's "more" menu: aspect ratio, play kernel, speed and mirror of the player it is given,
 * shown under an anchor view (or over the player when there is none). A choice closes it.
 */
public class PlayerPopupMenu extends PopupWindow implements PlayerMenuListener {

    private final PlayerMenuImpl menuView;
    private BaseVideoPlayerView player;
    private View anchorView;

    public PlayerPopupMenu(Context context) {
        super(context);
        menuView = new PlayerMenuImpl(context);
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        menuView.setMenuListener(this);
    }

    public void setPlayer(BaseVideoPlayerView player) {
        this.player = player;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void show() {
        // With no anchor set, the player itself is used as the anchor.
        View anchor = anchorView != null ? anchorView : player;
        // The player is checked first, so with neither an anchor nor a player the null anchor is
        // never dereferenced. A null window token means the anchor isn't attached to a window yet,
        // so showing is skipped.
        if (player == null || anchor.getWindowToken() == null) {
            return;
        }
        if (anchorView != null) {
            showAsDropDown(anchorView);
        } else {
            showAtLocation(player, Gravity.BOTTOM, 0, 0);
        }
        menuView.setMenuVisibility(true);
    }

    @Override
    public CoreVideoPlayer getPlayerInfo() {
        return player != null ? player.getPlayer() : null;
    }

    @Override
    public void onMenuItemSelected(View view, int type, Object value) {
        // The popup closes after any choice, even when no player is set.
        if (player != null) {
            player.getPlayerAdapter().onMenuItemSelected(view, type, value);
        }
        dismiss();
    }
}

package com.galvivo.module.player;

import com.galvivo.base.BaseFragment;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.module.player.player.ParseRetryCallback;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.player.PlayerAdapter;
import com.galvivo.player.ScreenType;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.views.PlayerPopupMenu;

/**
 * A detail screen below a player: the activity hands it the player view and the overlay, then asks it
 * to load a drama. It hears the player's status, screen type and parse-retry events.
 */
public abstract class BasePlayerFragment extends BaseFragment implements PlayerAdapter.PlayerStatusListener,
        ParseRetryCallback, BaseVideoPlayerView.OnScreenTypeListener {

    protected boolean autoPlay = true;
    protected int seekPosition;

    public abstract BaseVideoPlayerView getPlayerView();

    public abstract DramaVideosBean getCurrentVideo();

    public abstract void setPlayerView(MaxVideoPlayerView playerView);

    public abstract void setExtraView(PlayerExtraView extraView);

    /** Loads the drama and plays its episode; coverBg is shown until the video starts. */
    public abstract void loadDrama(int dramaId, String coverBg);

    /** Closes the drawers opened over the detail page. */
    public abstract void resetDrawers();

    @Override
    public abstract void onScreenTypeChanged(ScreenType screenType);

    @Override
    public abstract void onReload();

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Position in seconds the next video starts at. */
    public void setSeekPosition(int position) {
        this.seekPosition = position;
    }

    public boolean isPlaying() {
        BaseVideoPlayerView player = getPlayerView();
        return player != null && player.getPlayer().isPlaying();
    }

    /** Opens the player's "more" menu under the player. */
    public void showExtraMenu() {
        BaseVideoPlayerView player = getPlayerView();
        if (player == null || getContext() == null) {
            return;
        }
        PlayerPopupMenu menu = new PlayerPopupMenu(getContext());
        menu.setPlayer(player);
        menu.setAnchorView(player);
        menu.show();
    }
}

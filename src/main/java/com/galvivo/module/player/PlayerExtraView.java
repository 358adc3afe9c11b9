/*
 * Draws the controls over the video player and reacts to their clicks. Its parts are back, a start
 * button, a buffering indicator, an end-of-video panel with replay and next, and a free-time-over
 * panel with share. init inflates the layout and wires every button to onClick. Callers drive what
 * shows through static methods that do nothing when given a null view. The free-time panel takes
 * precedence: showing it hides the end-of-video panel, and showCompleteView will not show that
 * panel while the free-time one is visible. setPlayerView and showFreeTimeView supply the player
 * and the drama that the replay and share buttons use.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

import org.greenrobot.eventbus.EventBus;

import app.events.PlayerActionEvent;
import com.galvivo.module.personal.ActivityShare;

/**
 * The overlay over the player: back button, a start button for screens that wait for the user,
 * the buffering indicator, the end-of-video view (replay / next) and the free-time-over view.
 */
public class PlayerExtraView extends FrameLayout implements View.OnClickListener {

    /** Told when the user presses the start button of the overlay. */
    public interface OnPlayRequestListener {
        /**
         * Called once per press, after the start button has hidden itself.
         */
        void onPlayRequested();
    }

    /**
     * Holds the top bar and its back button, found in the inflated layout.
     */
    public static class TopBar {
        public View root;
        public ImageView backView;

        TopBar(View view) {
            root = view.findViewById(R.id.player_extra_top_bar);
            backView = view.findViewById(R.id.iv_back);
        }
    }

    /**
     * Holds the overlay's panels and buttons, found once in init so they are not looked up again.
     */
    public static class Holder {
        public View freeTimeLayout;
        public TextView freeTimeText;
        public View shareButton;
        public View completeLayout;
        public View replayButton;
        public View nextButton;
        public View playButton;
        public View bufferingView;

        Holder(View view) {
            freeTimeLayout = view.findViewById(R.id.player_free_time_layout);
            freeTimeText = view.findViewById(R.id.player_free_time_text);
            shareButton = view.findViewById(R.id.player_free_time_share);
            completeLayout = view.findViewById(R.id.player_complete_layout);
            replayButton = view.findViewById(R.id.player_complete_replay);
            nextButton = view.findViewById(R.id.player_complete_next);
            playButton = view.findViewById(R.id.player_extra_play);
            bufferingView = view.findViewById(R.id.player_extra_buffering);
        }
    }

    public Holder holder;
    public TopBar topBar;
    /**
     * Set through setup. It also decides whether the start button is shown at all.
     */
    private OnPlayRequestListener playRequestListener;
    private BaseVideoPlayerView playerView;
    /**
     * The drama last passed to showFreeTimeView; the share button needs it.
     */
    private DramaBean drama;

    public PlayerExtraView(Context context) {
        super(context);
        init();
    }

    public PlayerExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerExtraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated into this FrameLayout itself, because attachToRoot is true.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.player_extra_layout, this, true);
        holder = new Holder(root);
        topBar = new TopBar(root);
        topBar.backView.setOnClickListener(this);
        holder.shareButton.setOnClickListener(this);
        holder.replayButton.setOnClickListener(this);
        holder.nextButton.setOnClickListener(this);
        holder.playButton.setOnClickListener(this);
    }

    /** The player under the overlay, for the replay button. */
    public void setPlayerView(BaseVideoPlayerView playerView) {
        this.playerView = playerView;
    }

    public void setBackButtonVisibly(boolean visible) {
        topBar.backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public static void setup(PlayerExtraView view, OnPlayRequestListener listener) {
        if (view == null) {
            return;
        }
        view.playRequestListener = listener;
        // A null listener hides the start button, so it is shown only when someone will handle the
        // press.
        view.holder.playButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public static void setBuffering(PlayerExtraView view, boolean buffering) {
        if (view == null) {
            return;
        }
        view.holder.bufferingView.setVisibility(buffering ? VISIBLE : GONE);
    }

    /** type 1 shows the free-time-over view for the drama, type 2 hides it (unlocked). */
    public static void showFreeTimeView(PlayerExtraView view, int type, DramaBean drama) {
        if (view == null) {
            return;
        }
        view.drama = drama;
        // Only type 1 shows the panel; type 2 and any other value hide it, but the drama is stored
        // in either case.
        boolean show = type == 1;
        if (show) {
            // The end-of-video panel is hidden so the free-time panel is the only one on screen.
            view.holder.completeLayout.setVisibility(GONE);
        }
        view.holder.freeTimeLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public static void showCompleteView(PlayerExtraView view, boolean show) {
        if (view == null) {
            return;
        }
        // Even when asked to show, the panel stays hidden while the free-time panel is visible.
        boolean visible = show && view.holder.freeTimeLayout.getVisibility() != VISIBLE;
        view.holder.completeLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // When the activity asked for landscape, back returns to portrait instead of
                // leaving the screen.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.onBackPressed();
                }
            }
        } else if (id == R.id.player_extra_play) {
            // Hidden before the listener is called, so the same showing cannot start playback
            // twice.
            holder.playButton.setVisibility(GONE);
            if (playRequestListener != null) {
                playRequestListener.onPlayRequested();
            }
        } else if (id == R.id.player_complete_replay) {
            holder.completeLayout.setVisibility(GONE);
            if (playerView != null) {
                // Replay restarts the video from position 0 on the attached player; without a
                // player the panel just closes.
                playerView.seekTo(0);
                playerView.start();
            }
        } else if (id == R.id.player_complete_next) {
            holder.completeLayout.setVisibility(GONE);
            // The overlay does not choose the next video itself; it posts PlayerActionEvent 5 on
            // the default EventBus for a subscriber to act on.
            EventBus.getDefault().post(new PlayerActionEvent(5));
        } else if (id == R.id.player_free_time_share) {
            if (drama != null) {
                // The shared path is the player's current url when a player is attached, otherwise
                // the first episode's path, and null when neither is available. With no drama, the
                // press does nothing.
                String path = null;
                if (playerView != null) {
                    path = playerView.getCurrentPlayUrl();
                } else if (drama.getVideos() != null && !drama.getVideos().isEmpty()) {
                    DramaVideosBean first = drama.getVideos().get(0);
                    path = first.getPath();
                }
                ActivityShare.start(getContext(), drama.getName(), drama.getId(), path);
            }
        }
    }
}

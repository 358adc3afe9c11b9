/*
 * Builds a vertical screen section in code. At the top is a player frame sized 16:9 to the screen
 * width, with an overlay view stacked on it. Below it is a container that takes the remaining
 * height and holds a RoomDetailFragment. setActivity must be called before startPlay, which swaps
 * in a new fragment and, once that fragment's view exists, hands it the player and overlay and
 * asks it to load the movie. Back presses, activity results and skin changes are forwarded to the
 * current fragment.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.player.ScreenType;

/**
 * The room screen's player area: the player with its overlay on top and a {@link RoomDetailFragment}
 * (chat, episodes, sync with the room) below it.
 */
public class RoomDetailLayout extends LinearLayout {

    private FragmentActivity activity;
    private MaxVideoPlayerView playerView;
    private PlayerExtraView extraView;
    private FrameLayout fragmentContainer;
    private RoomDetailFragment fragment;
    private boolean created;

    public RoomDetailLayout(Context context) {
        super(context);
        init();
    }

    public RoomDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoomDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        FrameLayout playerHolder = new FrameLayout(getContext());
        playerView = new MaxVideoPlayerView(getContext(), null);
        // Height for 16:9 in whole pixels: a 1080px-wide screen gives 1080*9/16 = 607.
        int height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        playerHolder.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        extraView = new PlayerExtraView(getContext());
        // The overlay is given the player so both work on the same playback.
        extraView.setPlayerView(playerView);
        playerHolder.addView(extraView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(playerHolder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fragmentContainer = new FrameLayout(getContext());
        // The fragment transaction in startPlay finds its container by id, so the container needs
        // a unique one.
        fragmentContainer.setId(View.generateViewId());
        // Height 0 with weight 1 lets the fragment area fill whatever height the player frame
        // leaves.
        addView(fragmentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setActivity(Activity activity) {
        // Only a FragmentActivity can host the fragment. Any other activity is ignored, and
        // startPlay then does nothing but record isCreate.
        if (activity instanceof FragmentActivity) {
            this.activity = (FragmentActivity) activity;
        }
    }

    public MaxVideoPlayerView getPlayerView() {
        return playerView;
    }

    /** Whether the user opened this room by creating it. */
    public boolean isCreated() {
        return created;
    }

    /** Opens the room's movie: the fragment is added, then handed the player and asked to load the movie. */
    public void startPlay(int movieId, String cover, boolean isCreate) {
        // Recorded even when no activity is set, so isCreated reflects the last call.
        created = isCreate;
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        fragment = new RoomDetailFragment();
        // The transaction below runs later, so the fragment's view does not exist yet when this
        // method returns. The listener waits for that view before wiring the fragment to the
        // player. Passing false limits it to fragments held directly by this manager.
        manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v,
                                              @Nullable Bundle state) {
                if (f == fragment) {
                    // One-shot: it removes itself on the first match, so fragments added later are
                    // not affected.
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    fragment.setPlayerView(playerView);
                    fragment.setExtraView(extraView);
                    playerView.setOnScreenTypeListener(fragment);
                    fragment.loadDrama(movieId, cover);
                }
            }
        }, false);
        // Replace drops any fragment left from an earlier call. Allowing state loss lets the
        // commit go through even after the activity has saved its state.
        manager.beginTransaction().replace(fragmentContainer.getId(), fragment).commitAllowingStateLoss();
    }

    public void onSkinChanged() {
        if (fragment != null && fragment.getView() != null) {
            fragment.onSkinChanged();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Lets the fragment, then the full-screen player, take the back press. */
    public boolean handleBackPressed() {
        // The fragment gets the first say. Only if it declines does a full-screen player drop back
        // to the small portrait mode.
        if (fragment != null && fragment.onBackPressed()) {
            return true;
        }
        if (playerView.getScreenType().isFullScreen()) {
            playerView.setScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
            return true;
        }
        return false;
    }

    public void onDestroy() {
        if (fragment == null) {
            playerView.destroy();
        }
        fragment = null;
    }
}

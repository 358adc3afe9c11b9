/*
 * Hosts the player view, its overlay and a detail fragment below them. Every static starter builds
 * an Intent with the drama id and launches it. initPage sizes the player to 16:9 and then reuses
 * or adds the fragment. A one-time lifecycle callback waits until the fragment's view exists, then
 * bindFragment gives it the player, the overlay and the Intent's options and asks it to load the
 * drama. Back presses go first to the fragment, then to the player's screen type, and only then
 * close the activity.
 */
package com.galvivo.module.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.module.player.player.MaxVideoPlayerView;
import com.galvivo.player.ScreenType;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

import app.store.DramaCache;

/** The movie detail screen: the player on top and a {@link PlayerDetailFragment} below it. */
public class PlayDetailActvity extends BaseActivity {

    /**
     * Intent extra keys written by the starters; bindFragment reads the drama id, cover, auto-play
     * and seek keys.
     */
    public static final String EXTRA_DRAMA_ID = "dramaId";
    public static final String EXTRA_COVER = "cover";
    public static final String EXTRA_PLAY_URL = "playUrl";
    public static final String EXTRA_SOURCE_PATH = "sourcePath";
    public static final String EXTRA_SEEK = "seek";
    public static final String EXTRA_AUTO_PLAY = "autoPlay";

    private MaxVideoPlayerView playerView;
    private PlayerExtraView extraView;
    private BasePlayerFragment fragment;

    public static void start(Context context, int dramaId) {
        launch(context, buildIntent(context, dramaId));
    }

    public static void start(Context context, DramaBean drama) {
        startWithDrama(context, drama);
    }

    public static void startById(Context context, int dramaId) {
        start(context, dramaId);
    }

    public static void startWithId(Context context, int dramaId) {
        start(context, dramaId);
    }

    /** Opens the drama, showing its cover and cached data until the detail arrives. */
    public static void startWithDrama(Context context, DramaBean drama) {
        if (drama == null) {
            return;
        }
        // The drama goes into the cache before the screen starts.
        DramaCache.getInstance().put(drama.getId(), drama, false);
        Intent intent = buildIntent(context, drama.getId());
        // Without a cover image no cover extra is set, and loadDrama then receives a null cover.
        if (drama.getCoverImage() != null) {
            intent.putExtra(EXTRA_COVER, drama.getCoverImage().getThumbnailPath());
        }
        launch(context, intent);
    }

    /** Plays a downloaded file of the drama. */
    public static void startLocalPlay(Context context, int dramaId, String filePath) {
        Intent intent = buildIntent(context, dramaId);
        intent.putExtra(EXTRA_PLAY_URL, filePath);
        launch(context, intent);
    }

    /** Plays the given local file or url for the episode whose source path is sourcePath. */
    public static void startWithVideo(Context context, int dramaId, String sourcePath, String localPathOrUrl) {
        Intent intent = buildIntent(context, dramaId);
        intent.putExtra(EXTRA_SOURCE_PATH, sourcePath);
        intent.putExtra(EXTRA_PLAY_URL, localPathOrUrl);
        launch(context, intent);
    }

    /**
     * Every starter goes through this, so the drama id extra is always present for bindFragment.
     */
    private static Intent buildIntent(Context context, int dramaId) {
        Intent intent = new Intent(context, PlayDetailActvity.class);
        intent.putExtra(EXTRA_DRAMA_ID, dramaId);
        return intent;
    }

    private static void launch(Context context, Intent intent) {
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_detail;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        playerView = findViewById(R.id.detail_player);
        extraView = findViewById(R.id.player_extra_view);
        extraView.setPlayerView(playerView);
        // Sized before the fragment is bound, so the player has its portrait height from the
        // start.
        applyPlayerHeight();

        FragmentManager manager = getSupportFragmentManager();
        Fragment existing = manager.findFragmentById(R.id.play_detail_fragment);
        // After recreation the manager has already restored the fragment, so that instance is
        // reused instead of stacking a second one.
        fragment = existing instanceof BasePlayerFragment ? (BasePlayerFragment) existing : new PlayerDetailFragment();
        // Binding waits until the fragment's view is created. The callback removes itself after
        // the first match, so bindFragment runs once per activity instance.
        manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v,
                                              @Nullable Bundle state) {
                if (f == fragment) {
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    bindFragment();
                }
            }
        }, false);
        // A restored fragment is already in the container, so the replace runs only for a new one.
        if (existing == null) {
            manager.beginTransaction().replace(R.id.play_detail_fragment, fragment).commit();
        }
    }

    private void applyPlayerHeight() {
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        // A 16:9 height from the screen width, rounded down by integer division: a width of 1080
        // gives 1080 × 9 / 16 = 607.
        params.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        playerView.setLayoutParams(params);
    }

    private void bindFragment() {
        Intent intent = getIntent();
        fragment.setPlayerView(playerView);
        fragment.setExtraView(extraView);
        // The fragment hears the player's screen-type changes from here on.
        playerView.setOnScreenTypeListener(fragment);
        fragment.setAutoPlay(intent.getBooleanExtra(EXTRA_AUTO_PLAY, true));
        fragment.setSeekPosition(intent.getIntExtra(EXTRA_SEEK, 0));
        // A missing drama id reaches the fragment as -1. Auto-play defaults to true and the seek
        // to 0 seconds.
        fragment.loadDrama(intent.getIntExtra(EXTRA_DRAMA_ID, -1), intent.getStringExtra(EXTRA_COVER));
    }

    public MaxVideoPlayerView getPlayer() {
        return playerView;
    }

    public DramaVideosBean getDramaVideosBean() {
        // Null until initPage has chosen the fragment.
        return fragment != null ? fragment.getCurrentVideo() : null;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; returning true consumes the back press.
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        // Any screen type other than portrait that is not floating drops back to
        // MIN_SCREEN_PORTRAIT instead of leaving the screen.
        if (playerView != null && playerView.getScreenType() != ScreenType.MIN_SCREEN_PORTRAIT
                && !playerView.getScreenType().isFloat()) {
            playerView.setScreenType(ScreenType.MIN_SCREEN_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerView != null) {
            // The new orientation is passed on so the player can lay itself out again.
            playerView.applyOrientation(newConfig.orientation);
        }
    }
}

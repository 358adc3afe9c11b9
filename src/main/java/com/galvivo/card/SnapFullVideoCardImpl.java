/*
 * One full-height page of a vertical video list that borrows a single shared player. bindData
 * shows a DramaBean's name, brief and cover. attachPlayer marks the page active, records the
 * player and posts a swap task. swapPlayer moves the player into this page's container and posts a
 * further task, and startPlayer plays the drama's first video and hides the cover. deactivate
 * stops and removes the player, clears it and posts a reset that shows the cover again only if the
 * page is still inactive. The static helpers take the card as an argument and recheck the player
 * and the active flag, because a posted task may run after the page has already changed hands.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

import app.image.ImageLoader;

/** A full-screen page of the vertical short-video list: the shared player is moved into the active page and plays its video. */
public class SnapFullVideoCardImpl extends AbsCardItemView {

    /**
     * Public field so code outside the card can read the bound drama.
     */
    public DramaBean mDramaBean;
    private FrameLayout playerContainer;
    private ImageView coverView;
    private ImageView pauseView;
    private TextView nameView;
    private TextView desView;
    private BaseVideoPlayerView player;
    /**
     * Set by activate and attachPlayer, cleared by deactivate; posted tasks check it to skip stale
     * work.
     */
    private boolean active;

    public SnapFullVideoCardImpl(Context context) {
        super(context);
    }

    public SnapFullVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapFullVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void startPlayer(SnapFullVideoCardImpl card, BaseVideoPlayerView player) {
        // Skips a stale start: the player was handed to another page or this page was left before
        // the task ran.
        if (card.player != player || !card.active) {
            return;
        }
        String path = card.getVideoPath();
        // Without a video path the page stays on its cover and nothing plays.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        player.setVideoName(card.mDramaBean.getName());
        player.play(path);
        card.coverView.setVisibility(GONE);
        card.pauseView.setVisibility(GONE);
    }

    public static void swapPlayer(BaseVideoPlayerView player, SnapFullVideoCardImpl card) {
        // The player has moved to another page since this swap was posted.
        if (card.player != player) {
            return;
        }
        ViewGroup parent = (ViewGroup) player.getParent();
        // A View can have only one parent, so it must be removed from its old page before addView,
        // or addView throws.
        if (parent != card.playerContainer) {
            if (parent != null) {
                parent.removeView(player);
            }
            card.playerContainer.addView(player, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Starting is posted so it runs on a later main-thread turn, after the player has been
        // added here.
        card.post(new SnapFullVideoPlayerRunnable(card, player));
    }

    public static void handleClick(SnapFullVideoCardImpl card, View view) {
        // A tap on the bottom info area opens the detail page; a tap anywhere else toggles pause.
        if (view.getId() == R.id.layout_bottom) {
            if (card.mDramaBean != null) {
                PlayDetailActvity.startWithDrama(card.getContext(), card.mDramaBean);
            }
            return;
        }
        card.togglePlay();
    }

    public static void reset(SnapFullVideoCardImpl card) {
        // The page was activated again before this reset ran, so its playing state is left as it
        // is.
        if (card.active) {
            return;
        }
        card.coverView.setVisibility(VISIBLE);
        card.pauseView.setVisibility(GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_snap_full_video;
    }

    @Override
    protected void initView(View root) {
        playerContainer = findViewById(R.id.layout_player);
        coverView = findViewById(R.id.iv_thumb);
        pauseView = findViewById(R.id.iv_play);
        nameView = findViewById(R.id.tv_name);
        desView = findViewById(R.id.tv_des);
        SnapFullVideoClickListener listener = new SnapFullVideoClickListener(this);
        setOnClickListener(listener);
        findViewById(R.id.layout_bottom).setOnClickListener(listener);
    }

    @Override
    public void bindData(CardItem item) {
        mCardItemData = item;
        mDramaBean = (DramaBean) item.data;
        nameView.setText(mDramaBean.getName());
        String brief = mDramaBean.getBrief();
        desView.setText(brief == null ? "" : Html.fromHtml(brief.trim()));
        if (mDramaBean.getCoverImage() != null) {
            ImageLoader.load(coverView, mDramaBean.getCoverImage().getThumbnailPath());
        }
        // The cover is forced visible only when this page does not hold the player, so a rebind
        // does not cover a video that is playing.
        if (player == null || player.getParent() != playerContainer) {
            coverView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View parent = (View) getParent();
        // Each page takes the parent's inner height so it fills exactly one screen of the list. A
        // parent 1920 pixels high with paddings of 0 and 100 gives 1820. Before the parent is laid
        // out, its height is 0 and the normal spec is used.
        if (parent != null && parent.getHeight() > 0) {
            int height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Marks this page as one of the pages on screen. */
    public void activate() {
        // Only sets the flag; the player arrives through attachPlayer.
        active = true;
    }

    /** Leaves the page: gives the player up and shows the cover again. */
    public void deactivate() {
        active = false;
        // Stops the player only if it is still in this page's container; if it has already moved,
        // it belongs to another page.
        if (player != null && player.getParent() == playerContainer) {
            player.stop();
            playerContainer.removeView(player);
        }
        // Cleared so that togglePlay does nothing on a page that has been left.
        player = null;
        post(new SnapFullVideoResetRunnable(this));
    }

    /** Moves the shared player into this page and starts this page's video. */
    public void attachPlayer(BaseVideoPlayerView playerView) {
        active = true;
        player = playerView;
        post(new SnapFullVideoSwapRunnable(playerView, this));
    }

    public void togglePlay() {
        if (player == null) {
            return;
        }
        // The player's current state decides the direction, and the pause icon is shown only while
        // paused.
        if (player.getPlayer().isPlaying()) {
            player.pause();
            pauseView.setVisibility(VISIBLE);
        } else {
            player.resume();
            pauseView.setVisibility(GONE);
        }
    }

    private String getVideoPath() {
        if (mDramaBean == null || mDramaBean.getVideos() == null || mDramaBean.getVideos().isEmpty()) {
            return null;
        }
        // Only the first video of the drama is ever played here.
        DramaVideosBean video = mDramaBean.getVideos().get(0);
        return video == null ? null : video.getPath();
    }

    @Override
    public void reset() {
        super.reset();
        // Drops the drama on recycle; the player and the active flag are left to deactivate.
        mDramaBean = null;
    }
}

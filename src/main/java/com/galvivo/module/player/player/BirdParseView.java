/*
 * Overlay placed over the player while a video address is being resolved. It shows a loading panel
 * for state 0, and for state 1 an error panel with reason text, a retry button and a download
 * button. MaxVideoPlayerView adds the overlay and calls showParseState, which also stores the
 * player that the retry button reports to. Retry reaches that player's onParseRetry; download
 * posts a ParseRetryEvent on the default EventBus and needs no player.
 */
package com.galvivo.module.player.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseLayout;

import org.greenrobot.eventbus.EventBus;

import app.events.ParseRetryEvent;

public class BirdParseView extends BaseLayout {

    @Override
    public int getLayoutId() {
        return R.layout.player_parsing_view;
    }

    /**
     * Built in initViews. showParseState relies on it, so that call must come after the layout is
     * set up.
     */
    private ParseViewHolder viewHolder;

    /**
     * Null until the first showParseState call, so a retry click before then does nothing.
     */
    private MaxVideoPlayerView playerView;
    private int parseState;
    private String reason;

    public BirdParseView(Context context) {
        super(context);
    }

    public BirdParseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BirdParseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Static entry points that the listener classes use to reach this view.
     */
    public static void onRetryClick(BirdParseView parseView, View view) {
        parseView.onParseRetry(view);
    }

    public static void onDownloadClick(View view) {
        postDownloadEvent(view);
    }

    private void onParseRetry(View view) {
        if (playerView != null) {
            playerView.onParseRetry();
        }
    }

    private static void postDownloadEvent(View view) {
        EventBus.getDefault().post(new ParseRetryEvent());
    }

    @Override
    protected void initViews(View view) {
        viewHolder = new ParseViewHolder(view);

        viewHolder.retryButton.setOnClickListener(new BirdParseRetryListener(this));
        viewHolder.downloadButton.setOnClickListener(BirdParseDownloadListener.INSTANCE);

    }

    public void showParseState(MaxVideoPlayerView playerView, int parseState, String reason) {
        this.playerView = playerView;
        this.parseState = parseState;
        this.reason = reason;
        // An empty or null reason keeps the text shown before. For example, the last error message
        // stays in place after switching back to loading.
        if (!TextUtils.isEmpty(reason)) {
            viewHolder.reasonText.setText(reason);
        }
        // State 0 shows only loading, state 1 shows only the error panel, and any other value
        // hides both.
        viewHolder.loadingLayout.setVisibility(parseState == 0 ? VISIBLE : GONE);
        viewHolder.errorLayout.setVisibility(parseState == 1 ? VISIBLE : GONE);
    }

    static class ParseViewHolder {
        LinearLayout loadingLayout;
        TextView reasonText;
        TextView retryButton;
        TextView downloadButton;
        RelativeLayout errorLayout;

        ParseViewHolder(View view) {
            loadingLayout = (LinearLayout) view.findViewById(R.id.layout_loading);
            reasonText = (TextView) view.findViewById(R.id.tv_reason);
            retryButton = (TextView) view.findViewById(R.id.tv_retry);
            downloadButton = (TextView) view.findViewById(R.id.tv_download);
            errorLayout = (RelativeLayout) view.findViewById(R.id.layout_error);
        }
    }
}

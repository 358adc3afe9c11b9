/*
 * A video player view that can return the foreground mask view held by its view holder. It ignores
 * empty play URLs and sends all other URLs to the player adapter.
 */
package com.galvivo.player.list_video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.player.BaseVideoPlayerView;
import app.log.Logger;

public class BaseSampleVideoPlayer extends BaseVideoPlayerView {

    public BaseSampleVideoPlayer(Activity activity) {
        super(activity);
    }

    public BaseSampleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSampleVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Returns null until the view holder exists, so callers such as the fragment's
     * getCoverContainer must handle null.
     */
    public View getForegroundMaskView() {
        if (mViewHolder == null) {
            return null;
        }
        return mViewHolder.foregroundMaskView;
    }

    @Override
    public void startPlayback(String path) {
        // TextUtils.isEmpty covers both null and the empty string. Such paths are logged and
        // ignored, and any current playback keeps running.
        if (TextUtils.isEmpty(path)) {
            Logger.debug("play url is null!!!!!");
            return;
        }
        getPlayerAdapter().play(path);
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}

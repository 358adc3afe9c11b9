// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the surface the video is drawn on (nothing is decoded, so it stays blank).
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.view.View;

/** The render surface a player adds to itself when playback starts. */
public class GSYRenderView extends View {

    public GSYRenderView(Context context) {
        super(context);
    }
}

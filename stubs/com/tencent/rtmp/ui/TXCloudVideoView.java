// Stand-in for Tencent LiteAV (com.tencent.rtmp): the view a TXVodPlayer renders into (nothing is decoded, so it stays blank).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The video surface of a TXVodPlayer. */
public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Restyles LayoutProgress with its own colours and stroke width, and draws the thumb as two
 * circles centred on the current position.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 自定义播放器控制条
 */

public class PlayerCustomProgress extends LayoutProgress {

    public PlayerCustomProgress(Context context) {
        super(context);
    }

    public PlayerCustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCustomProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initDotRadius() {
        // Set before super.initDotRadius() so that call already sees these values.
        super.trackColor = 0x5f000000;
        super.progressColor = 0x00ffffff;
        super.stopDotColor = 0x9f0498ff;
        super.bufferColor = 0xef0498ff;
        super.strokeWidth = 6;
        super.initDotRadius();
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        // Thumb offset is progress times track width; for example, 0.25 on a 400-wide track gives
        // left + 100.
        int thumb_width = (int) (progress * (bounds.right - bounds.left));
        paint.setColor(0x7f0498ff);
        // A large translucent circle is drawn first, then a half-radius dot in bufferColor over
        // it.
        canvas.drawCircle(bounds.left + thumb_width, bounds.centerY(), dotRadius * 8, paint);
        paint.setColor(bufferColor);
        canvas.drawCircle(bounds.left + thumb_width, bounds.centerY(), dotRadius * 4, paint);
    }
}

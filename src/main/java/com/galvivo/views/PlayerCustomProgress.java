/*
 * Progress bar variant with a translucent white track, white progress, buffer and stop dot, an
 * 8-px stroke, and a thumb drawn as white circles. initDotRadius sets these before handing over to
 * the base version.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.galvivo.player.views.LayoutProgress;

public class PlayerCustomProgress extends LayoutProgress {
    @Override
    protected void drawThumb(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        // Thumb offset is the bar width times progress; for example, width 500 and progress 0.3
        // put it 150 px from the left.
        int rpx = (int) ((bounds.right - bounds.left) * progress);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(bounds.left + rpx, bounds.centerY(), dotRadius * 8, paint);
        paint.setColor(Color.WHITE);
        // The inner circle, half the radius of the outer one, lies inside it; both are white.
        canvas.drawCircle(bounds.left + rpx, bounds.centerY(), dotRadius * 4, paint);
    }

    @Override
    protected void initDotRadius() {
        trackColor = 0x55FFFFFF;
        progressColor = 0xFFFFFFFF;
        stopDotColor = 0xFFFFFFFF;
        bufferColor = 0xFFFFFFFF;
        strokeWidth = 8;
        // Colors and stroke are set before the base call runs.
        super.initDotRadius();
    }

    public PlayerCustomProgress(Context context) {
        super(context);
    }

    public PlayerCustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCustomProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

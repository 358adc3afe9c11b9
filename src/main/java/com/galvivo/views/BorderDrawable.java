/*
 * Draws a thick border over the canvas clip area. It first strokes a grey rectangle, then draws
 * white lines over each edge that stop 10 dp short of every corner, so the grey shows near the
 * corners. The one Paint is shared by both passes and receives the alpha and color filter.
 */
package com.galvivo.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.utils.DensityUtil;

public class BorderDrawable extends Drawable {

    private Paint paint;
    /**
     * Pixels per dp, as an int from DensityUtil.dp2px(1); the stroke and the corner gap are whole
     * multiples of it.
     */
    private int density = 1;
    public BorderDrawable(){
        density = DensityUtil.dp2px(1.0F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Example: at 3 px per dp the stroke is 12 px, and in draw the gap left at each corner is
        // 30 px.
        paint.setStrokeWidth(4 * density);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Uses the canvas clip instead of getBounds, so the border follows the area the caller has
        // clipped to.
        Rect bounds = canvas.getClipBounds();
        paint.setColor(0xffdddddd);
        canvas.drawRect(bounds,paint);
        float withPadding = 10 * density;
        float p = paint.getStrokeWidth();

        paint.setColor(Color.WHITE);
        float left = bounds.left;
        // The top and left lines use coordinate 0, so they line up with the grey rectangle only
        // when the clip starts at the origin.
        float top = 0;
        float right = bounds.right;
        float bottom = bounds.bottom;
        canvas.drawLine(bounds.left + withPadding,top,right - withPadding,top,paint);
        // Bottom and right lines move in by half the stroke, because a stroke is centred on its
        // line; with a 12 px stroke the bottom line sits at bottom - 6 and covers the last 12 px
        // rows.
        canvas.drawLine(left + withPadding,bottom - p / 2,right - withPadding,bottom - p / 2,paint);

        canvas.drawLine(0,bounds.top + withPadding,0,bottom - withPadding,paint);
        canvas.drawLine(right - p / 2,bounds.top + withPadding,right - p / 2,bottom - withPadding,paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reports TRANSPARENT, so the framework treats the drawable as having no opaque pixels.
        return PixelFormat.TRANSPARENT;
    }
}

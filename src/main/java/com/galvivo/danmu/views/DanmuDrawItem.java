/*
 * Draws one danmu text each frame at a horizontal offset that grows with every draw call. draw
 * places the text at viewWidth minus the distance travelled, then advances the motion by one
 * frame's share of viewWidth plus textWidth. setViewWidth must come before drawing, or x is
 * computed from 0. The text width is measured on the first draw and then reused.
 */
package com.galvivo.danmu.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import danmu.DanmuItem;

/** One scrolling text item drawn by DanmuView, moving right to left over its duration. */
public class DanmuDrawItem {
    private final DanmuItem item;
    private final float top;
    private final Motion motion = new Motion();
    /**
     * -1 means the text has not been measured yet. getTextWidth reports 0 until then.
     */
    private float textWidth = -1;
    private int viewWidth;

    /** The distance travelled: the item is drawn (currentX - startX) pixels left of the right edge. */
    public static class Motion {
        public float startX;
        public float currentX;
    }

    public DanmuDrawItem(DanmuItem item, float top) {
        this.item = item;
        this.top = top;
    }

    public Motion getMotion() {
        return motion;
    }

    public float getTextWidth() {
        return Math.max(textWidth, 0);
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void draw(Paint paint, TextPaint textPaint, Canvas canvas) {
        textPaint.setTextSize(item.textSize);
        if (textWidth < 0) {
            textWidth = textPaint.measureText(item.text, 0, item.text.length());
        }
        // With viewWidth 1000 and no distance travelled, x is 1000, just past the right edge.
        // After travelling 1000 plus textWidth, the text's right end reaches x = 0.
        float x = viewWidth - (motion.currentX - motion.startX);
        // ascent() is negative, so subtracting it moves from the line's top down to the baseline.
        float y = top - textPaint.ascent();
        // A shadowColor of 0 means no shadow. The shadow is drawn first, 1px down and right, so
        // the text covers it.
        if (item.shadowColor != 0) {
            textPaint.setColor(item.shadowColor);
            canvas.drawText(item.text, 0, item.text.length(), x + 1, y + 1, textPaint);
        }
        textPaint.setColor(item.textColor);
        canvas.drawText(item.text, 0, item.text.length(), x, y, textPaint);
        // The user's own danmu is framed by a rectangle with 4px of padding on each side, running
        // from top down to the descent below the baseline.
        if (item.isSelf) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(item.textColor);
            canvas.drawRect(x - 4, top, x + textWidth + 4, y + textPaint.descent(), paint);
        }
        // The frame count uses integer division and is at least 1, which avoids dividing by zero.
        // For example, a duration of 8000 with frameDelay 16 gives 500 frames. With viewWidth 1000
        // and a text 200 wide, the text then moves 2.4px per draw and clears the screen in exactly
        // that many frames.
        long frames = Math.max(1, item.duration / DanmuView.frameDelay);
        motion.currentX += (viewWidth + textWidth) / frames;
    }
}

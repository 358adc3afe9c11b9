// Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku): measures a danmaku's text and draws it with Canvas.drawText.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SimpleTextCacheStuffer extends BaseCacheStuffer {
    private static final int STYLE_SHADOW = 1;
    private static final int STYLE_STROKEN = 2;
    private static final float BORDER_WIDTH = 2f;

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, DanmakuContext context) {
        setupPaint(danmaku, paint, context);
        float stroke = strokeWidth(context);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Measures the text as one line, while the library's stuffer, for a danmaku with several
        // lines, takes the widest line and stacks the line heights.
        danmaku.paintWidth = paint.measureText(text(danmaku)) + 2 * (danmaku.padding + stroke);
        danmaku.paintHeight = fm.descent - fm.ascent + 2 * (danmaku.padding + stroke);
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
                            TextPaint paint, DanmakuContext context) {
        setupPaint(danmaku, paint, context);
        float stroke = strokeWidth(context);
        String text = text(danmaku);
        float x = left + danmaku.padding + stroke;
        float y = top + danmaku.padding + stroke - paint.getFontMetrics().ascent;
        if (stroke > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            setColor(paint, danmaku.textShadowColor, context);
            canvas.drawText(text, x, y, paint);
            paint.setStyle(Paint.Style.FILL);
        } else if (context.danmakuStyle == STYLE_SHADOW && context.danmakuStyleValues.length > 0) {
            paint.setShadowLayer(context.danmakuStyleValues[0], 0, 0, danmaku.textShadowColor);
        }
        setColor(paint, danmaku.textColor, context);
        canvas.drawText(text, x, y, paint);
        paint.clearShadowLayer();
        if (danmaku.borderColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(BORDER_WIDTH);
            setColor(paint, danmaku.borderColor, context);
            canvas.drawRect(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private void setupPaint(BaseDanmaku danmaku, TextPaint paint, DanmakuContext context) {
        paint.setTextSize(danmaku.textSize * context.scaleTextSize);
        paint.setFakeBoldText(context.isTextBold);
        paint.setStyle(Paint.Style.FILL);
        paint.clearShadowLayer();
    }

    private static float strokeWidth(DanmakuContext context) {
        if (context.danmakuStyle == STYLE_STROKEN && context.danmakuStyleValues.length > 0) {
            return context.danmakuStyleValues[0];
        }
        return 0;
    }

    private static void setColor(TextPaint paint, int color, DanmakuContext context) {
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * context.transparency / 255);
    }

    private static String text(BaseDanmaku danmaku) {
        return danmaku.text == null ? "" : danmaku.text.toString();
    }
}

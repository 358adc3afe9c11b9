/*
 * Clips its children to a rounded rectangle and paints text badges over them after they draw.
 * Setters only store state and call invalidate, and dispatchDraw reads that state on every pass.
 * It draws the "new" tag and then the remark at the top left, the VIP tag at the top right, the
 * score at the bottom right and the download text at the bottom left. One TextPaint is shared by
 * all badges, so drawLabel and drawBottom each set typeface, size, color and alignment before
 * drawing. setDramaBean fills the tags from a DramaBean but leaves the download text as it was.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.galvivo.request.net.data.DramaBean;

import java.util.Locale;

/** A movie cover frame with rounded corners that draws the VIP, "new", remark, score and download labels over its image. */
public class RoundCoverLayout extends FrameLayout {

    /**
     * Reused for every label background; only its color changes between labels.
     */
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float density;
    private float cornerRadius;

    private boolean vipTagEnable;
    private boolean newTagEnable;
    private String remarkText = "";
    private String scoreText = "";
    private boolean downloadTextEnable;
    private String downloadText = "";

    public RoundCoverLayout(Context context) {
        super(context);
        init();
    }

    public RoundCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        // cornerRadius is set only here, to 4 dp. That is under 6 dp, so dispatchDraw always picks
        // the 9 dp label text.
        cornerRadius = 4 * density;
        setWillNotDraw(false);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the current size on each query. With clipToOutline,
                // both the children and the badges are cut at the rounded corners.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setScoreText(String score) {
        scoreText = score == null ? "" : score;
        invalidate();
    }

    public void setNewTagTextEnable(boolean enable) {
        newTagEnable = enable;
        invalidate();
    }

    public void setDownloadTextEnable(boolean enable) {
        downloadTextEnable = enable;
        invalidate();
    }

    public void setDownloadText(String text) {
        downloadText = text == null ? "" : text;
        invalidate();
    }

    /** Shows the drama's VIP tag, "new" tag (updated today), remark and score; null clears them all. */
    public void setDramaBean(DramaBean bean) {
        if (bean == null) {
            vipTagEnable = false;
            newTagEnable = false;
            remarkText = "";
            scoreText = "";
            invalidate();
            return;
        }
        vipTagEnable = bean.isVip();
        newTagEnable = MovieImageView.isToday(bean.getUpdateTime());
        remarkText = bean.getRemark() == null ? "" : bean.getRemark();
        // Formatted with one decimal place under Locale.US, so the separator is always a dot.
        // Stars of zero or below hide the score.
        scoreText = bean.getStars() > 0 ? String.format(Locale.US, "%.1f", bean.getStars()) : "";
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With the 4 dp radius this comes to 9 dp, for example 27 px at density 3.
        float textSize = (cornerRadius < 6 * density ? 9 : 12) * density;
        float left = 2 * density;
        if (newTagEnable) {
            // The remark starts 2 dp right of the "new" tag's right edge. Without the tag, it
            // starts 2 dp from the left edge.
            left = drawLabel(canvas, "新", left, textSize, 0xFFEA5927) + 2 * density;
        }
        if (!TextUtils.isEmpty(remarkText)) {
            drawLabel(canvas, remarkText, left, textSize, 0x6F000000);
        }
        if (vipTagEnable) {
            textPaint.setTextSize(textSize);
            // The width is the text width plus one text size of padding, the same formula
            // drawLabel uses, so the VIP tag ends 2 dp from the right edge.
            float w = textPaint.measureText("会员尊享") + textSize;
            drawLabel(canvas, "会员尊享", getWidth() - w - 2 * density, textSize, 0xFFFCAA01);
        }
        if (!TextUtils.isEmpty(scoreText)) {
            // The score is drawn at 1.2 times the label size and right-aligned, while the download
            // text is left-aligned, so both can show at once.
            drawBottom(canvas, scoreText, textSize * 1.2f, 0xFFEA5927, Paint.Align.RIGHT);
        }
        if (downloadTextEnable && !TextUtils.isEmpty(downloadText)) {
            drawBottom(canvas, downloadText, textSize, Color.WHITE, Paint.Align.LEFT);
        }
    }

    /** Draws a text on a rounded background at the top, returning the right edge of the label. */
    private float drawLabel(Canvas canvas, String text, float left, float textSize, int bgColor) {
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text is cut with an ellipsis to fit the width right of left, less one text size of
        // padding. A negative width is clamped to 0.
        String shown = TextUtils.ellipsize(text, textPaint, Math.max(0, getWidth() - left - textSize), TextUtils.TruncateAt.END).toString();
        float w = textPaint.measureText(shown) + textSize;
        // The label starts 2 dp from the top and is 5/3 of the text size tall, so 9 dp text gives
        // a 15 dp label.
        rect.set(left, 2 * density, left + w, 2 * density + textSize * 5 / 3);
        bgPaint.setColor(bgColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Align.CENTER places the text at the rect's center x. Subtracting half of the font
        // metrics' top plus bottom puts the glyphs' vertical middle on the rect's center.
        canvas.drawText(shown, rect.centerX(), rect.centerY() - (fm.top + fm.bottom) / 2, textPaint);
        return rect.right;
    }

    private void drawBottom(Canvas canvas, String text, float textSize, int color, Paint.Align align) {
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        textPaint.setTextAlign(align);
        float x = align == Paint.Align.RIGHT ? getWidth() - 4 * density : 4 * density;
        // The shadow is cleared right after drawing, because textPaint is shared and the next
        // pass's labels would otherwise inherit it.
        textPaint.setShadowLayer(2 * density, 0, 0, 0x80000000);
        canvas.drawText(text, x, getHeight() - 4 * density, textPaint);
        textPaint.clearShadowLayer();
    }
}

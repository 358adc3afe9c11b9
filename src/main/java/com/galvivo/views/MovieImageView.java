/*
 * Poster image view that can keep a fixed height-to-width ratio and paints text badges over the
 * image. bindDrama turns a DramaBean, and optionally a category's display settings, into flags and
 * texts. dispatchDraw then paints each enabled badge in a fixed order. All badges share one
 * TextPaint, one background Paint and one RectF, so each draw method sets the paint state it
 * relies on. The remark pill is placed after the width that drawNewTag records earlier in the same
 * pass. A CornerRadius helper, created only when XML attributes are given, draws its overlay in
 * onDraw beneath the badges.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.DramaBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.galvivo.request.utils.AppConfig;
import app.view.CornerRadius;
import app.utils.DensityUtil;

public class MovieImageView extends AppCompatImageView {

    /**
     * Stays null when the view is built without attributes, so onDraw and onSizeChanged check it
     * before use.
     */
    private CornerRadius overlayHelper;

    private boolean tagTextEnable, newTagEnable, scoreEnable, timeTextEnable;
    private boolean disableAll;
    private String tagText, score, timeText;
    private boolean downloadEnable;
    private String downloadText;
    private boolean remarkEnable;
    private String remarkText;
    /**
     * Set by measureRemarkWidth during drawRemark; when true, "..." is appended to the drawn
     * remark.
     */
    private boolean remarkTruncated;

    private Paint bgPaint;
    private TextPaint textPaint;
    private RectF rect;
    private float cornerRadius;
    /**
     * Pixels per dp, taken in init; every badge size and offset is a multiple of it.
     */
    private int density = 1;
    /**
     * Set by bindDramaCompact and kept for later binds. Without a category it turns off the score,
     * the date handling and the remark.
     */
    private boolean compact;

    /**
     * Height-to-width ratio for onMeasure; -1, or any value not above 0, leaves measuring to the
     * parent.
     */
    private float rate = -1;

    /**
     * Width of the "new" badge from the last drawNewTag, used by drawRemark to start the remark
     * after it.
     */
    private float newTagWidth = 0;

    /**
     * Parts of score split by setScoreText; they stay null until that runs, so drawScore draws
     * nothing before the first bind.
     */
    private String scoreInt;
    private String scoreDecimal;

    public MovieImageView(Context context) {
        super(context);
        tagText = "会员尊享";
        tagTextEnable = false;
        scoreEnable = false;
        newTagEnable = false;
        score = "4.5";
        timeText = "";
        disableAll = false;
        downloadEnable = false;
        downloadText = "";
        remarkEnable = false;
        newTagWidth = 0;
        init(context, null);
    }

    public MovieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagText = "会员尊享";
        tagTextEnable = false;
        scoreEnable = false;
        score = "4.5";
        newTagEnable = false;
        timeText = "";
        disableAll = false;
        downloadEnable = false;
        downloadText = "";
        remarkEnable = false;
        newTagWidth = 0;
        init(context, attrs);
    }

    public MovieImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagText = "会员尊享";
        tagTextEnable = false;
        newTagEnable = false;
        scoreEnable = false;
        timeTextEnable = false;
        score = "4.5";
        timeText = "";
        disableAll = false;
        downloadEnable = false;
        downloadText = "";
        remarkEnable = false;
        newTagWidth = 0;
        init(context, attrs);
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
        invalidate();
    }

    /**
     * Neither this nor setScoreEnable requests layout or a redraw; the value is used at the next
     * measure or draw pass.
     */
    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setScoreEnable(boolean enable) {
        scoreEnable = enable;
    }

    /**
     * Draws the time text in white bold at 1.1 times the badge size, in a strip just above the
     * bottom-left corner, with no background.
     */
    private void drawTimeText(Canvas canvas) {
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        float textSize = textSizeFor(cornerRadius) * 1.1f;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        float w = textPaint.measureText(timeText);
        rect.set(0, getMeasuredHeight() - textSize, w + 2 * textSize / 2.3f, getMeasuredHeight() - 2 * textSize / 2.6f);
        drawCenteredText(canvas, rect, timeText, textSize);
    }

    /**
     * Draws the download text at 7 dp in translucent orange, centered in a box in the bottom-right
     * corner that is 6 dp wider than the text. No background is drawn.
     */
    private void drawDownload(Canvas canvas) {
        textPaint.setTextSize(density * 7);
        textPaint.setColor(0xAFEA5927);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float w = textPaint.measureText(downloadText);
        rect.set(getMeasuredWidth() - w - 6 * density, getMeasuredHeight() - textPaint.getTextSize() - 5 * density, getMeasuredWidth(), getMeasuredHeight());
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Font top is negative, so subtracting half of top plus bottom centers the glyphs
        // vertically in the box.
        int baseline = (int) (rect.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        canvas.drawText(downloadText, rect.centerX(), baseline, textPaint);
    }

    /**
     * Single-character badge with textSize/1.9 padding on each side and a height of 5/3 textSize,
     * inset 2 dp from the top-left corner.
     */
    private void drawNewTag(Canvas canvas) {
        textPaint.setTypeface(Typeface.DEFAULT);
        float textSize = textSizeFor(cornerRadius);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        String tag = "新";
        float w = textPaint.measureText(tag);
        rect.set(0, 0, w + 2 * textSize / 1.9f, textSize + 2 * textSize / 3);
        rect.offset(2 * density, 2 * density);
        // Recorded for drawRemark, which runs later in the same dispatchDraw pass.
        newTagWidth = rect.width();
        bgPaint.setColor(0xFFEA5927);
        drawRoundBackground(canvas, rect, false, true, true, false);
        drawCenteredText(canvas, rect, tag, textSize);
    }

    /**
     * Fills the rect with bgPaint's current color, rounded by cornerRadius; callers set that color
     * before calling.
     */
    private void drawRoundBackground(Canvas canvas, RectF rect, boolean enablePureBgPaint, boolean enableRoundTopRight, boolean enableRoundBottomRight, boolean enableRoundBottomLeft) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint);
    }

    /**
     * Semi-transparent pill at the top left holding the remark text, skipped when the text is
     * empty.
     */
    private void drawRemark(Canvas canvas) {
        if (TextUtils.isEmpty(remarkText)) {
            return;
        }
        textPaint.setTypeface(Typeface.DEFAULT);
        float textSize = textSizeFor(cornerRadius);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        // Cleared before measuring because measureRemarkWidth sets it only when it shortens the
        // text. It may also replace remarkText with the shortened prefix.
        remarkTruncated = false;
        float w = measureRemarkWidth(textSize / 1.9f, remarkText);
        rect.set(0, 0, w, textSize + 2 * textSize / 3);
        // With the new badge shown, the pill starts 4 dp after it; otherwise it starts 2 dp from
        // the left edge.
        rect.offset(newTagEnable ? newTagWidth + 4 * density : 2 * density, 2 * density);
        bgPaint.setColor(0x6F000000);
        drawRoundBackground(canvas, rect, false, true, true, false);
        drawCenteredText(canvas, rect, remarkTruncated ? remarkText + "..." : remarkText, textSize);
    }

    /**
     * Score in the bottom-right corner: the integer part with its dot at 1.4 times the badge size,
     * then the decimal part at normal size, shifted right by one textSize.
     */
    private void drawScore(Canvas canvas) {
        float textSize = textSizeFor(cornerRadius);
        textPaint.setColor(0xFFEA5927);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        float w = textPaint.measureText(score);
        rect.set(getMeasuredWidth() - w - 2 * textSize / 1.0f, getMeasuredHeight() - textSize - 2 * textSize / 3.5f, getMeasuredWidth(), getMeasuredHeight());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.top + fontMetrics.bottom;
        // Baseline comes from the metrics taken before the 1.4 times size change, so both parts
        // share one baseline.
        int offY = (int) (rect.centerY() - fontTotalHeight / 2);
        if (!TextUtils.isEmpty(scoreInt)) {
            textPaint.setTextSize(textSize * 1.4f);
            canvas.drawText(scoreInt, rect.centerX(), offY, textPaint);
        }
        if (!TextUtils.isEmpty(scoreDecimal)) {
            textPaint.setTextSize(textSize);
            canvas.drawText(scoreDecimal, rect.centerX() + textSize, offY, textPaint);
        }
    }

    /**
     * Yellow tag pill in the top-right corner, inset 2 dp from the top and right edges.
     */
    private void drawTag(Canvas canvas) {
        float textSize = textSizeFor(cornerRadius);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        float w = textPaint.measureText(tagText);
        rect.set(getMeasuredWidth() - w - 2 * textSize / 1.9f, 0, getMeasuredWidth(), textSize + 2 * textSize / 3);
        rect.offset(-2 * density, 2 * density);
        bgPaint.setColor(0xfffCaa01);
        drawRoundBackground(canvas, rect, true, false, false, true);
        drawCenteredText(canvas, rect, tagText, textSize);
    }

    /**
     * Centers horizontally through Align.CENTER at centerX, and vertically by moving the baseline
     * down by half of top plus bottom, since top is negative.
     */
    private void drawCenteredText(Canvas canvas, RectF rect, String tag, float textSize) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.top + fontMetrics.bottom;
        int offY = (int) (rect.centerY() - fontTotalHeight / 2);
        canvas.drawText(tag, rect.centerX(), offY, textPaint);
    }

    /**
     * Measures the text plus padding on both sides against the view width minus one padding. When
     * too wide, it cuts the text in proportion to the excess and tries again. Example: w 200,
     * padding 10, view width 160 gives rw 220 and maxWidth 150. That is 70 over, so 1 - 70/200 =
     * 0.65 and 20 characters become 13. Before layout, getWidth() is 0, so no cut is made.
     */
    private float measureRemarkWidth(float padding, String text) {
        float w = textPaint.measureText(text);
        float rw = w + 2 * padding;
        float maxWidth = getWidth() - padding;
        if (maxWidth > 0 && rw > maxWidth) {
            int len = (int) ((1 - ((rw - maxWidth) / w)) * text.length());
            return measureRemarkWidth(padding, text.substring(0, len));
        } else {
            // Only a shortened result is stored back, and only then is the pill marked truncated.
            if (remarkText.length() != text.length()) {
                remarkText = text;
                remarkTruncated = true;
            }
            return rw;
        }
    }

    public void setNewTagTextEnable(boolean new_flag) {
        newTagEnable = new_flag;
        invalidate();
    }

    public void setTagTextEnable(boolean tagTextEnable) {
        this.tagTextEnable = tagTextEnable;
        invalidate();
    }

    public void setDownloadTextEnable(boolean enable) {
        downloadEnable = enable;
        invalidate();
    }

    /**
     * Text is 9 dp when the radius is under 6 dp, otherwise 12 dp. With the init radius of 4 dp at
     * density 3, 12 < 18, so the text is 27 px.
     */
    private float textSizeFor(float radius) {
        return radius < density * 6 ? 9 * density : 12 * density;
    }

    /**
     * When attrs are null, rate stays -1 and no overlay helper is made. Index 0 of the styleable
     * is the ratio.
     */
    private void init(Context context, AttributeSet attrs) {
        density = DensityUtil.dp2px(1.0f);

        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#ffFCAA01"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        cornerRadius = density * 4;
        rect = new RectF();
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MovieImageView);
            rate = array.getFloat(0, -1);
            array.recycle();
            overlayHelper = new CornerRadius(false);
            overlayHelper.initAttributes(context, attrs);
            // On API 29 and up, force dark is turned off. In dark mode, a helper whose
            // overlayColor is -1 gets 0xFF1A1A1A instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setForceDarkAllowed(false);
                if (AppConfig.isDarkMode() && overlayHelper.overlayColor == -1) {
                    overlayHelper.setOverlayColor(0xFF1A1A1A);
                }
            }
        }
    }

    /**
     * Takes seconds since the epoch and compares year, month and day in the default time zone with
     * the current moment.
     */
    public static boolean isToday(long sec) {
        Time smartDate = new Time();
        smartDate.set(sec * 1000L);
        int y1 = smartDate.year;
        int m1 = smartDate.month;
        int d1 = smartDate.monthDay;
        smartDate.set(new Date().getTime());
        return y1 == smartDate.year && m1 == smartDate.month && d1 == smartDate.monthDay;
    }

    /**
     * Runs after the image and the onDraw overlay, so the badges sit on top. drawNewTag must come
     * before drawRemark for newTagWidth to be current.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (tagTextEnable) {
            drawTag(canvas);
        }
        if (newTagEnable) {
            drawNewTag(canvas);
        }
        if (timeTextEnable) {
            drawTimeText(canvas);
        }
        if (scoreEnable) {
            drawScore(canvas);
        }
        if (remarkEnable) {
            drawRemark(canvas);
        }
        if (downloadEnable) {
            drawDownload(canvas);
        }
    }

    /**
     * Binds without category settings, using whatever compact value was last set.
     */
    public void setDramaBean(DramaBean bean) {
        bindDrama(bean, null);
    }

    public void bindDrama(DramaBean bean, ConfigCateList.CateBean cateBean) {
        // A null bean or disableAll hides the tag, new badge, score and remark and empties the
        // score and remark texts.
        if (bean == null || disableAll) {
            setTagTextEnable(false);
            setNewTagTextEnable(false);
            scoreEnable = false;
            remarkEnable = false;
            setScoreText("");
            setRemarkText("");
            return;
        }
        boolean remark = false;
        boolean time = false;
        // A category decides the year and remarks and always hides the score. Without one, the
        // date and remark are on unless compact is set, and scoreEnable otherwise keeps its
        // earlier value.
        if (cateBean != null) {
            time = cateBean.showYear();
            remark = cateBean.showRemarks();
            scoreEnable = false;
        } else {
            time = true;
            if (compact) {
                scoreEnable = false;
                time = false;
            }
            remark = time;
        }
        if (time) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                String ptime = bean.getVodPubdate();
                // A publish date in yyyy-MM-dd is shown as is and parsed to decide the new badge.
                // Without one, updateTime in seconds supplies both. A parse failure is logged
                // after the text is already set, leaving the badge flag unchanged.
                if (!TextUtils.isEmpty(ptime)) {
                    setTimeText(ptime);
                    Date date = simpleDateFormat.parse(ptime);
                    if (date != null) {
                        setNewTagTextEnable(isToday(date.getTime() / 1000));
                    }
                } else {
                    setNewTagTextEnable(isToday(bean.getUpdateTime()));
                    ptime = simpleDateFormat.format(new Date(bean.getUpdateTime() * 1000L));
                    setTimeText(ptime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setTagTextEnable(bean.isVip());
        // Stars go to one decimal place, for example 8.46 becomes "8.5", which setScoreText splits
        // into "8." and "5".
        setScoreText(String.format("%.1f", bean.getStars()));
        // For cateType2 1 the remark needs non-empty text. Other types enable it even when it is
        // empty, and drawRemark then draws nothing.
        if (bean.getCateType2() == 1) {
            if (remark && !TextUtils.isEmpty(bean.getRemark())) {
                remarkEnable = true;
                setRemarkText(bean.getRemark());
            } else {
                remarkEnable = false;
                setRemarkText("");
            }
        } else {
            if (remark) {
                remarkEnable = true;
                setRemarkText(bean.getRemark());
            } else {
                remarkEnable = false;
                setRemarkText("");
            }
        }
    }

    /**
     * The compact value persists, so later setDramaBean calls also use it.
     */
    public void bindDramaCompact(DramaBean bean, boolean compact) {
        this.compact = compact;
        bindDrama(bean, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlayHelper != null) {
            overlayHelper.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken as is and the height becomes width times rate, both exact. For
        // example, width 300 with rate 1.5 gives height 450.
        if (rate > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (w * rate), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the overlay helper's size in step with the view.
        if (overlayHelper != null) {
            overlayHelper.onSizeChanged(w, h);
        }
    }


    private void setTimeText(String timeText) {
        this.timeText = timeText;
        invalidate();
    }

    public void setRemarkText(String remarkText) {
        this.remarkText = remarkText;
        invalidate();
    }

    public void setDownloadText(String downloadText) {
        this.downloadText = downloadText;
        invalidate();
    }

    public void setScoreText(String score) {
        this.score = score;
        // Splits on a literal dot, so "8.5" gives scoreInt "8." and scoreDecimal "5". A text with
        // no dot sets only scoreInt.
        String[] ss = score.split("\\.");
        if (ss != null && ss.length > 0) {
            scoreInt = ss[0];
        }
        if (ss != null && ss.length > 1) {
            scoreInt = scoreInt + ".";
            scoreDecimal = ss[1];
        }
        invalidate();
    }

    /**
     * Takes effect at the next bind; nothing is redrawn here.
     */
    public void setDisableAll(boolean enable) {
        disableAll = enable;
    }
}

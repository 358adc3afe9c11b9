/*
 * Draws a seekable progress bar. The layers go in this order: track, segment ticks from a char
 * array, buffer, playback progress, an optional stop dot, and a thumb when seeking is allowed. All
 * positions come from bounds, which onMeasure insets horizontally by eight dot radii so the end
 * dots stay inside the view. A touch maps x to a clamped 0..1 fraction, reports it with the action
 * to the listener, then stores and redraws it. While touch is disabled, events are consumed
 * without changing progress.
 */
package com.galvivo.player.views;

import app.utils.DensityUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LayoutProgress extends View {

  protected int measuredWidth = 0;
  protected int measuredHeight = 0;
  protected float progress = 0;
  protected float bufferProgress = 0;
  protected int strokeWidth = 5;

  protected android.graphics.RectF measuredBounds = new RectF();
  protected android.graphics.RectF bounds;

  protected int dotRadius = 1;
  /**
   * Fraction in 0..1 for the stop marker. Any negative value means no marker.
   */
  protected float stopDot = -1;
  protected int trackColor = 0x5F000000;
  protected int progressColor = 0x4FFFFFFF;
  protected int stopDotColor = 0x9F0498FF;
  protected int bufferColor = 0xEF0498FF;

  /**
   * Each char is one slot. A group of tickInterval slots is drawn only if none of them equals '0'.
   */
  protected char[] dataSource;
  protected Paint paint = new Paint();

  protected OnProgressChangedListener progressListener;
  private boolean stopDotEnabled = true;
  /**
   * Public. Besides blocking touches, it also hides the thumb.
   */
  public boolean touchDisabled = false;

  public LayoutProgress(Context context) {
    super(context);
    initDotRadius();
  }

  public LayoutProgress(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDotRadius();
  }

  public LayoutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initDotRadius();
  }

  protected void drawTrack(Canvas canvas) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(trackColor);
    paint.setStrokeWidth(strokeWidth);
    paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
    paint.setAntiAlias(true);

    canvas.drawLine(bounds.left, bounds.centerY(), bounds.right, bounds.centerY(), paint);
  }

  //播放进度条上膝盖的绘制
  protected void drawThumb(Canvas canvas) {
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(bufferColor);
    paint.setStrokeWidth(strokeWidth);
    paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
    paint.setAntiAlias(true);
    int offset = (int) ((bounds.right - bounds.left) * progress);
    canvas.drawCircle(bounds.left + offset, bounds.centerY(), dotRadius * 3, paint);
  }

  protected void drawTicks(Canvas canvas) {

    if (dataSource == null || dataSource.length == 0) {
      return;
    }

    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(progressColor);
    paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
    paint.setStrokeWidth(strokeWidth);
    paint.setAntiAlias(true);
    if (dataSource.length > 100) {
      // tickInterval is static, so every instance shares it. A draw with 100 or fewer entries
      // reuses whatever value an earlier draw left. Example: 250 entries give an interval of 2 and
      // 125 groups, each width/125 wide.
      tickInterval = dataSource.length / 100;
    }
    float spaceWidth = bounds.width() / ((float) dataSource.length / tickInterval);

    int index = 0, i = 0;
    while (index < dataSource.length) {
      if (index % tickInterval == 0) {
        // An incomplete trailing group ends drawing. Example: 25 entries with interval 10 check
        // groups at 0 and 10, then stop at 20 because index 29 is missing.
        if (index + tickInterval - 1 >= dataSource.length) {
          return;
        }

        boolean shouldDraw = true;
        for (int j = 0; j < tickInterval; j++) {
          if (dataSource[index + j] == '0') {
            shouldDraw = false;
            break;
          }
        }

        if (shouldDraw) {
          canvas.drawLine(bounds.left + i * spaceWidth, bounds.centerY(),
              bounds.left + i * spaceWidth + spaceWidth, bounds.centerY(), paint);
        }

        // i counts groups rather than chars, so each group fills its own slot of spaceWidth.
        i++;
      }
      index++;
    }
  }

  public static int tickInterval = 10;

  protected void drawProgress(Canvas canvas) {

    // A fresh Paint is made on each draw, separate from the shared paint the other layers
    // reconfigure.
    Paint paintProgress = new Paint();
    paintProgress.setStyle(Paint.Style.STROKE);
    paintProgress.setColor(bufferColor);
    paintProgress.setStrokeWidth(strokeWidth);
    paintProgress.setStrokeCap(Paint.Cap.ROUND);
    paintProgress.setAntiAlias(true);
    // The offset is truncated to whole pixels, so the bar can fall short of the exact fraction by
    // under a pixel.
    int offset = (int) ((bounds.right - bounds.left) * progress);
    canvas.drawLine(bounds.left, bounds.centerY(), bounds.left + offset, bounds.centerY(),
        paintProgress);
  }

  //当前播放进度外的进度条花
  protected void drawBuffer(Canvas canvas) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(progressColor);
    paint.setStrokeWidth(strokeWidth);
    paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
    paint.setAntiAlias(true);
    int offset = (int) ((bounds.right - bounds.left) * bufferProgress);
    canvas.drawLine(bounds.left, bounds.centerY(), bounds.left + offset, bounds.centerY(), paint);
  }

  protected void drawStopDot(Canvas canvas) {
    if (stopDot < 0 || !stopDotEnabled) {
      return;
    }
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(stopDotColor);
    paint.setStrokeWidth(strokeWidth);
    paint.setAntiAlias(true);
    paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
    int offset = (int) ((bounds.right - bounds.left) * stopDot);
    canvas.drawCircle(bounds.left + offset, bounds.centerY(), dotRadius * 3, paint);
  }

  protected void initDotRadius() {
    dotRadius = DensityUtil.dp2px(1.0F);
  }

  public void updateProgress(float progress, float bufferProgress) {
    this.progress = progress;
    if (bufferProgress >= 0) {
      this.bufferProgress = bufferProgress;
    }
    invalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    drawTrack(canvas);
    drawTicks(canvas);
    drawBuffer(canvas);
    drawProgress(canvas);
    drawStopDot(canvas);
    if (!touchDisabled) {
      drawThumb(canvas);
    }
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    measuredWidth = getMeasuredWidth();
    measuredHeight = getMeasuredHeight();

    measuredBounds.set(0, 0, measuredWidth, measuredHeight);
    bounds = new RectF(measuredBounds);
    // Insets eight dot radii per side, leaving room for the three-radius thumb and stop dot at the
    // ends. Example: width 300 with 1dp = 3px gives bounds from 24 to 276.
    bounds.inset(dotRadius * 8, 0);
    invalidate();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {

    if (touchDisabled) {
      // Returns true so the gesture stays with this view, while progress and the listener are left
      // untouched.
      return true;
    }
    float touchX = event.getX();
    progress = (touchX - bounds.left) / bounds.width();
    // Clamps the fraction to 0..1 so touches past either end seek to the start or the end.
    progress = progress < 0 ? 0 : progress > 1 ? 1 : progress;
    if (progressListener != null) {
      progressListener.onProgressChanged(event.getAction(), progress);
    }
    updateProgress(progress, -1);
    return true;
  }

  public void setDataSource(char[] dataSource) {
    this.dataSource = dataSource;

    invalidate();
  }

  public void setOnProgressChanged(OnProgressChangedListener listener) {
    this.progressListener = listener;
  }

  //更新播放进度
  public void setProgress(float progress) {
    this.progress = progress;
    invalidate();
  }

  //更新缓存缓冲进度
  public void setProgressBuffer(float buffer) {
    if (buffer >= 0) {
      this.bufferProgress = buffer;
    }
    invalidate();
  }

  public void setStopDot(float stopDot) {
    // A negative value hides the marker on the next draw.
    this.stopDot = stopDot;
    invalidate();
  }

  public void setEnableSeek(boolean enable) {
    touchDisabled = !enable;
    invalidate();
  }

  public void setStopEnable(boolean stopEnable) {
    // Does not call invalidate, so the change shows only at the next redraw.
    this.stopDotEnabled = stopEnable;
  }

  public interface OnProgressChangedListener {
    public void onProgressChanged(int action, float progress);
  }
}

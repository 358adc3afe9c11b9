/*
 * Draws a thin seek bar: a square-capped track along the bottom edge and a short marker at the
 * current fraction. A touch turns its x position into a fraction clamped to 0..1. The fraction
 * goes to the listener with the raw touch action, then is stored and redrawn. bounds is built in
 * onMeasure and is read by both drawing and touch handling.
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

public class DLNAProgress extends View {

  protected int measuredWidth = 0;
  protected int measuredHeight = 0;
  protected float progress = 0;
  protected float bufferProgress = 0;
  /**
   * Stroke width in pixels. Lines are drawn half a stroke above the bottom edge, so the full
   * stroke stays inside the view.
   */
  protected int strokeWidth = 8;

  protected android.graphics.RectF measuredBounds = new RectF();
  protected android.graphics.RectF bounds;
  /**
   * Set to 1dp in pixels by initDimensions. The progress marker reaches three radii to each side
   * of its position.
   */
  protected int dotRadius = 1;

  /**
   * Colour of the background track line.
   */
  protected int progressColor = 0x7FA3A3A3;
  /**
   * Colour of the short progress marker.
   */
  protected int bufferColor = 0xEF0498FF;

  protected android.graphics.Paint paint = new Paint();

  protected OnProgressChangedListener progressListener;

  public DLNAProgress(Context context) {
    super(context);
    initDimensions();
  }

  public DLNAProgress(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDimensions();
  }

  public DLNAProgress(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initDimensions();
  }

  protected void drawTrack(Canvas canvas) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(progressColor);
    paint.setStrokeWidth(strokeWidth);
    paint.setStrokeCap(android.graphics.Paint.Cap.SQUARE);
    paint.setAntiAlias(true);

    canvas.drawLine(bounds.left, bounds.bottom - strokeWidth / 2, bounds.right,
        bounds.bottom - strokeWidth / 2, paint);
  }

  protected void drawProgress(Canvas canvas) {
    // No marker is drawn at zero progress.
    if (progress > 0) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(bufferColor);
      paint.setStrokeWidth(strokeWidth);
      paint.setStrokeCap(Paint.Cap.SQUARE);
      paint.setAntiAlias(true);

      // Example: a 400px width and progress 0.5 give offset 200, and the marker runs from 200 - 3r
      // to 200 + 3r, where r is dotRadius.
      int offset = (int) ((bounds.right - bounds.left) * progress);
      canvas.drawLine(offset + bounds.left - dotRadius * 3, bounds.bottom - strokeWidth / 2,
          offset + bounds.left + dotRadius * 3, bounds.bottom - strokeWidth / 2, paint);
    }
  }

  protected void initDimensions() {
    dotRadius = DensityUtil.dp2px(1.0F);
  }

  public void setProgressAndBuffer(float progress, float bufferProgress) {
    this.progress = progress;
    // A negative buffer value keeps the previous one. onTouchEvent passes -1 so it can update
    // progress alone.
    if (bufferProgress >= 0) {
      this.bufferProgress = bufferProgress;
    }
    invalidate();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    drawTrack(canvas);
    drawProgress(canvas);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    measuredWidth = getMeasuredWidth();
    measuredHeight = getMeasuredHeight();

    measuredBounds.set(0, 0, measuredWidth, measuredHeight);
    // Rebuilt on each measure to cover the whole view with no inset. It is null until the first
    // measure, and both drawing and touch read it.
    bounds = new RectF(measuredBounds);
    invalidate();
  }

  @Override public boolean onTouchEvent(MotionEvent event) {

    float touchX = event.getX();
    // Example: left 0, width 400. A touch at x 500 gives 1.25, clamped to 1. A touch at x -20
    // gives 0.
    progress = Math.max(0f, Math.min(1f, (touchX - bounds.left) / bounds.width()));
    if (progressListener != null) {
      // The listener receives every action, including moves, and the view returns true so it keeps
      // receiving the rest of the gesture.
      progressListener.onProgressChanged(event.getAction(), progress);
    }
    setProgressAndBuffer(progress, -1);
    return true;
  }


  public void setOnProgressChanged(OnProgressChangedListener listener) {
    this.progressListener = listener;
  }


  public void setProgress(float progress) {
    this.progress = progress;
    invalidate();
  }


  public interface OnProgressChangedListener {
    public void onProgressChanged(int action, float progress);
  }
}

/*
 * Draws a battery bar over the image content and, when status is non-zero, a half-size charging
 * icon centred on it. The bar is filled from the right edge in proportion to progress and turns
 * red below 0.2. Both drawing passes derive the same inner rectangle from the canvas clip bounds,
 * so bar and icon stay aligned. initView decodes and scales the icon on a background executor and
 * seeds progress and status from BatteryStateGroup.batteryState when it exists. Later changes
 * arrive through setProgress and setStatus, each of which invalidates.
 */
package com.galvivo.third.screen_lock.views;

import app.utils.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.galvivo.third.R;

import com.galvivo.third.screen_lock.BatteryState;
import com.galvivo.third.screen_lock.BatteryStateGroup;

import thread.util.BackgroundExecutor;

public class BatteryProgressView extends AppCompatImageView
{
    /**
     * Used as a fraction of the inner bar width; it is 0.5 until a value is set.
     */
    private float progress = 0.5F;
    /**
     * Zero hides the charging icon; any other value shows it.
     */
    private int status = 0;
    private int normalColor = 0xFF7ED321;
    private int lowColor = 0xFFFF4444;
    private int radius = 1;
    private Paint paint;
    private Bitmap batteryBitmap;

    public BatteryProgressView(Context context) {
        super(context);
        initView();
    }

    public BatteryProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BatteryProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * For a 220x90 clip: padding is 10, inset by 10 each way gives a width of 200, and the left
     * edge moves 16 more, giving an 184-wide rectangle centred near x 118. The icon is centred in
     * that rectangle.
     */
    private void drawBattery(Canvas canvas) {
        // batteryBitmap stays null until the background decode finishes.
        if (batteryBitmap == null || status == 0) {
            return;
        }

        Rect rect = new Rect();
        canvas.getClipBounds(rect);
        int padding = (int) (rect.height() / 9.0F);
        rect.inset(rect.width() / 22, padding);
        // The shift is one twelfth of the width after the inset, matching the same step in
        // drawProgress.
        rect.left = rect.left + rect.width() / 12;


        int x = rect.centerX() - batteryBitmap.getWidth() / 2;
        int y = rect.centerY() - batteryBitmap.getHeight() / 2;

        canvas.drawBitmap(batteryBitmap, x, y, paint);
    }

    private void drawProgress(Canvas canvas) {
        Rect rect = new Rect();
        canvas.getClipBounds(rect);
        int padding = (int) (rect.height() / 9.0F);
        rect.inset(rect.width() / 22, padding);
        rect.left += rect.width() / 12;

        // The corner radius is one twenty-fifth of the inner width; it shadows the field of the
        // same name.
        int radius = rect.width() / 25;
        // With width 184 and progress 0.25, left moves by 138 (truncated to int by the compound
        // assignment), leaving a 46-wide bar at the right edge.
        rect.left += rect.width() * (1.0F - progress);
        RectF progressRect = new RectF(rect);
        canvas.drawRoundRect(progressRect, radius, radius, paint);
    }

    private void initView() {
        radius = DensityUtil.dp2px(1.0F);
        paint = new Paint();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);

        // batteryBitmap is assigned from the executor thread, and nothing invalidates after that,
        // so the icon appears on the next redraw.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_battery_charging);
                int width = tempBitmap.getWidth();
                int height = tempBitmap.getHeight();
                // Halves each dimension of the decoded resource.
                batteryBitmap = scaleBitmap(tempBitmap, width / 2.0F, height / 2.0F);
            }
        });

        // Lets a freshly created view show the last known battery state without waiting for an
        // update.
        BatteryState state = BatteryStateGroup.batteryState;
        if (state != null) {
            setProgress(state.progress);
            setStatus(BatteryStateGroup.batteryState.status);
        }
    }

    /**
     * The scale factors are target size divided by source size. For example, 100x80 scaled to
     * 50x40 gives 0.5 on each axis. createBitmap with filter true applies the matrix with
     * smoothing.
     */
    public Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float scaleWidth = 0;
        float scaleHeight = 0;
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        scaleWidth = (float) newWidth / width;
        scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);// 产生缩放后的Bitmap对象
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is drawn first, so the icon lands on top of it.
        drawProgress(canvas);
        drawBattery(canvas);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The colour is chosen when progress is set, not during drawing, so the threshold reads
        // progress as a fraction.
        if (progress < 0.2) {
            paint.setColor(lowColor);
        } else {
            paint.setColor(normalColor);
        }

        invalidate();
    }

    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }
}

/*
 * Candidate points arrive through addPossibleResultPoint, possibly from a decoder thread, and are
 * handed to the drawing pass by swapping lists under the view's own lock. While no result bitmap
 * is set, each onDraw reposts an invalidate of just the frame area after ANIMATION_DELAY ms, and
 * that loop moves the scan line one step per pass. drawResultBitmap ends the loop, because onDraw
 * then returns early, and drawViewfinder restarts it.
 */
package com.galvivo.third.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay of the QR scanner: it darkens everything outside a square frame in the middle, draws the frame's
 * corners and a moving scan line, and marks the candidate points the decoder reports.
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 16L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int RESULT_COLOR = 0xB0000000;
    private static final int FRAME_COLOR = 0xFF2FC666;
    private static final int POINT_COLOR = 0xC0FFBD21;
    private static final int MAX_RESULT_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final float density;
    private Bitmap resultBitmap;
    private List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private List<ResultPoint> lastPossibleResultPoints;
    /**
     * -1 is always above the clamped frame top, which is at least 0, so the first drawScanLine
     * starts the line at the top edge.
     */
    private int scanLineTop = -1;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewfinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** The square scan frame, centred slightly above the middle of the view. */
    public Rect getFramingRect() {
        // Example for a 1080x1920 view: size = 1080*5/8 = 675, left = 202, top = 622 - 112 = 510,
        // giving a frame from (202,510) to (877,1185). The same Rect object is refilled on every
        // call, so callers must not keep it.
        int size = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2 - size / 6;
        frame.set(left, Math.max(0, top), left + size, Math.max(0, top) + size);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getFramingRect();
        // The frame is empty until the view has a size; nothing is drawn and no animation frame is
        // posted.
        if (rect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
        // These four rectangles tile the whole view except the frame: a full-width band above,
        // strips to the left and right, and a full-width band below.
        canvas.drawRect(0, 0, width, rect.top, paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
        canvas.drawRect(0, rect.bottom, width, height, paint);

        if (resultBitmap != null) {
            // The bitmap is scaled into the frame, and returning here skips the repost, so the
            // scan animation stops.
            canvas.drawBitmap(resultBitmap, null, rect, paint);
            return;
        }
        drawCorners(canvas, rect);
        drawScanLine(canvas, rect);
        drawResultPoints(canvas, rect);
        postInvalidateDelayed(ANIMATION_DELAY, rect.left, rect.top, rect.right, rect.bottom);
    }

    private void drawCorners(Canvas canvas, Rect rect) {
        // Each corner gets two bars of 18dp by 3dp that meet in an L.
        int length = (int) (18 * density);
        int thick = (int) (3 * density);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(rect.left, rect.top, rect.left + length, rect.top + thick, paint);
        canvas.drawRect(rect.left, rect.top, rect.left + thick, rect.top + length, paint);
        canvas.drawRect(rect.right - length, rect.top, rect.right, rect.top + thick, paint);
        canvas.drawRect(rect.right - thick, rect.top, rect.right, rect.top + length, paint);
        canvas.drawRect(rect.left, rect.bottom - thick, rect.left + length, rect.bottom, paint);
        canvas.drawRect(rect.left, rect.bottom - length, rect.left + thick, rect.bottom, paint);
        canvas.drawRect(rect.right - length, rect.bottom - thick, rect.right, rect.bottom, paint);
        canvas.drawRect(rect.right - thick, rect.bottom - length, rect.right, rect.bottom, paint);
    }

    private void drawScanLine(Canvas canvas, Rect rect) {
        int step = Math.max(1, (int) (3 * density));
        // The line restarts at the top when it lies outside the frame (first pass, or a resized
        // frame) or when the next step would reach the bottom. For example, at density 3 the step
        // is 9 px and the line runs 510, 519, and so on until it wraps.
        if (scanLineTop < rect.top || scanLineTop >= rect.bottom - step) {
            scanLineTop = rect.top;
        } else {
            scanLineTop += step;
        }
        paint.setColor(FRAME_COLOR);
        int margin = (int) (6 * density);
        canvas.drawRect(rect.left + margin, scanLineTop, rect.right - margin, scanLineTop + 2 * density, paint);
    }

    /**
     * Points are drawn relative to the frame's top-left corner. Each batch shows once at 4dp, then
     * once more, faded, at 2dp on the next pass. An empty batch clears the faded set.
     */
    private synchronized void drawResultPoints(Canvas canvas, Rect rect) {
        List<ResultPoint> current = possibleResultPoints;
        List<ResultPoint> last = lastPossibleResultPoints;
        paint.setColor(POINT_COLOR);
        if (current.isEmpty()) {
            lastPossibleResultPoints = null;
        } else {
            possibleResultPoints = new ArrayList<>(5);
            lastPossibleResultPoints = current;
            for (ResultPoint point : current) {
                canvas.drawCircle(rect.left + point.getX(), rect.top + point.getY(), 4 * density, paint);
            }
        }
        if (last != null) {
            // The paint is shared by all draws, so full alpha is restored afterwards.
            paint.setAlpha(0x60);
            for (ResultPoint point : last) {
                canvas.drawCircle(rect.left + point.getX(), rect.top + point.getY(), 2 * density, paint);
            }
            paint.setAlpha(0xFF);
        }
    }

    /** Drops the frozen result image and goes back to the live scan. */
    public void drawViewfinder() {
        Bitmap bitmap = resultBitmap;
        resultBitmap = null;
        if (bitmap != null) {
            // The view owns the bitmap once it is handed over, so callers must not use it after
            // this call.
            bitmap.recycle();
        }
        invalidate();
    }

    /** Freezes the frame on the image the code was decoded from. */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (this) {
            List<ResultPoint> points = possibleResultPoints;
            points.add(point);
            if (points.size() > MAX_RESULT_POINTS) {
                // At 21 points this removes the 11 oldest, keeping the 10 newest.
                points.subList(0, points.size() - MAX_RESULT_POINTS / 2).clear();
            }
        }
    }
}

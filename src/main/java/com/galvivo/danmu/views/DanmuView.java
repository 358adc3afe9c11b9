/*
 * Draws scrolling danmaku text on a transparent TextureView from its own background thread. The
 * thread starts when the surface texture becomes available and stops when it is destroyed. Each
 * frame locks the canvas, clears it, draws every DanmuDrawItem in danmuList and drops the ones
 * that have scrolled off. It also keeps the view's alpha in step with DanmuConfig. The canvas
 * field is shared between run and dispatchDraw, and each frame runs while holding the view's
 * monitor.
 */
package com.galvivo.danmu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import app.utils.AppContext;

import danmu.DanmuConfig;

import com.galvivo.danmu.views.DanmuDrawItem;
import danmu.IDanmuPresenter;

import danmu.DanmuPresenter2;

import app.utils.DensityUtil;

public class DanmuView extends TextureView implements Runnable, TextureView.SurfaceTextureListener {
    /**
     * Milliseconds slept per frame, so 16 caps drawing at about 60 frames per second, less once
     * drawing time is added.
     */
    public static int frameDelay = 16;
    /**
     * Read and modified by the draw thread on every frame.
     */
    private volatile List<DanmuDrawItem> danmuList = new ArrayList<>();
    private volatile boolean running = false;
    private DanmuPresenter2 presenter;
    private TextPaint textPaint;
    /**
     * Set by run from lockCanvas; dispatchDraw clears this canvas, and run posts it back in its
     * finally block.
     */
    private Canvas canvas;
    private Thread drawThread;
    private Paint paint = new Paint();
    /**
     * While false, every frame passes the current measured width to each item before drawing it.
     */
    private boolean widthMeasured = false;


    public DanmuView(Context context) {
        super(context);
        init();
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A hardware layer and a non-opaque texture let the cleared transparent canvas show the
     * content underneath. Registering this view as the listener is what starts and stops the draw
     * thread.
     */
    private void init() {
        presenter = new DanmuPresenter2(null);
        textPaint = new TextPaint();
        paint = new Paint();
        textPaint.setAntiAlias(true);
        paint.setAntiAlias(true);
        setSurfaceTextureListener(this);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        setOpaque(false);
    }

    /**
     * Removal goes through the iterator so the list can shrink while it is being walked. With a
     * 1080 px view and a 200 px text, an item is removed once it has moved more than 1280 px from
     * startX.
     */
    private void removeExpiredDanmu() {
        Iterator<DanmuDrawItem> iterator = danmuList.iterator();
        while (iterator.hasNext()) {
            DanmuDrawItem danmuDrawItem = iterator.next();
            // Drop items that have scrolled past the whole view width plus their own width
            if (danmuDrawItem.getMotion().currentX - danmuDrawItem.getMotion().startX > getMeasuredWidth() + danmuDrawItem.getTextWidth()) {
                iterator.remove();
            }
        }
    }

    private int getDanmuline() {
        float lineHeight = DensityUtil.dp2px(DanmuConfig.lineHeight);
        int measuredHeight = getHeight();
        int defLineNum = 10;
        int danmuline = 0;
        if (measuredHeight == 0) {
            danmuline = new Random().nextInt(defLineNum);
        } else {
            float scale = DanmuConfig.displayArea / 10.0f;
            if (scale <= 0)
                scale = 0.2f;
            defLineNum = (int) ((int) (measuredHeight / lineHeight) * scale);
            if (defLineNum <= 0)
                defLineNum = 10;
            danmuline = new Random().nextInt(defLineNum);
        }
        return danmuline + 1;
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        if (canvas == null) {
            canvas.restore();
            return;
        }
        try {
            canvas.save();
            // Clearing with CLEAR mode wipes the previous frame's text, so moving items leave no
            // trails.
            this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (null != this.danmuList && this.danmuList.size() > 0) {
                for (DanmuDrawItem danmuDrawItem : this.danmuList) {
                    if (widthMeasured == false) {
                        danmuDrawItem.setViewWidth(getMeasuredWidth());
                    }
                    danmuDrawItem.draw(paint, textPaint, canvas);
                }
                // Runs after drawing, so an expired item is still drawn in its last frame.
                removeExpiredDanmu();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            canvas.restore();
        }
    }

    public IDanmuPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The running flag is set before the thread starts so the loop does not exit at once.
        this.running = true;
        this.drawThread = new Thread(this);
        this.drawThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Interrupt wakes the thread from its sleep, and join waits for the frame in progress. No
        // frame is drawn after this returns true, which lets the TextureView release the texture.
        this.running = false;
        this.drawThread.interrupt();
        try {
            this.drawThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status that join consumed.
            Thread.currentThread().interrupt();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void run() {
        // Each pass locks, draws, sleeps and only then posts the frame in the finally block. An
        // interrupt during the sleep is caught, and the locked canvas is still unlocked.
        while (running) {
            synchronized (this) {
                try {
                    canvas = lockCanvas();
                    if (canvas != null) {
                        dispatchDraw(canvas);
                    }
                    Thread.sleep(frameDelay);
                    // Applies DanmuConfig.alpha changes at most one frame late.
                    if (getAlpha() != DanmuConfig.alpha) {
                        setAlpha(DanmuConfig.alpha);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (this.canvas != null) {
                            unlockCanvasAndPost(this.canvas);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
    }
}

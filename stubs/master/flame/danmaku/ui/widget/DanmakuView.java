// Stand-in for DanmakuFlameMaster 0.9.25 (master.flame.danmaku): a View that keeps the danmaku given to it, times them against its own clock and draws the visible ones scrolling right to left.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private static final long FRAME_MS = 16;

    /**
     * Frames run on the main looper every 16 ms, and each frame moves the clock on by the uptime
     * that has really passed. The library draws from its own handler thread instead.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::nextFrame;
    private final DanmakuTimer timer = new DanmakuTimer();
    /** Danmaku waiting to be shown or on screen, in time order; guards onScreen too. */
    private final Danmakus danmakus = new Danmakus();
    private final Map<BaseDanmaku, Slot> onScreen = new LinkedHashMap<>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final TextPaint fpsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private DrawHandler.Callback callback;
    private BaseDanmakuParser parser;
    private DanmakuContext context;
    private boolean prepared;
    private boolean paused = true;
    private boolean danmakuVisible = true;
    private boolean showFps;
    private boolean drawingCache;
    private boolean drawingFinished = true;
    private long lastFrameAt;
    private long lastDrawAt;
    private float fps;

    private static final class Slot {
        float top;
        int version;
        Bitmap cache;
    }

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        fpsPaint.setColor(Color.RED);
        fpsPaint.setTextSize(30);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        this.parser = parser;
        this.context = context;
        // Parsing runs on the caller's thread and is done before prepare returns, unlike the
        // library, which prepares on its own drawing thread. Only the prepared() callback is
        // posted, to the main looper.
        Danmakus parsed = parser.setConfig(context).setTimer(timer).getDanmakus();
        synchronized (danmakus) {
            if (parsed != null) {
                for (BaseDanmaku danmaku : parsed.getCollection()) {
                    danmakus.addItem(danmaku);
                }
            }
            drawingFinished = danmakus.isEmpty();
        }
        prepared = true;
        handler.post(() -> {
            if (prepared && callback != null) {
                callback.prepared();
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void showFPS(boolean show) {
        showFps = show;
        invalidate();
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        synchronized (danmakus) {
            if (context != null && context.duplicateMergingEnabled && isDuplicate(danmaku)) {
                return;
            }
            danmakus.addItem(danmaku);
            drawingFinished = false;
        }
    }

    @Override
    public long getCurrentTime() {
        return timer.currMillisecond;
    }

    @Override
    public void start() {
        if (!prepared) {
            return;
        }
        seekTo(0L);
        paused = false;
        scheduleFrames();
    }

    @Override
    public void seekTo(Long ms) {
        // Seeking back cannot bring danmaku back. updateScreen removes each one whose time is over
        // or that found no line. The library keeps its full list and shows such danmaku again
        // after a seek.
        timer.update(ms == null ? 0 : ms);
        synchronized (danmakus) {
            clearSlots();
        }
        invalidate();
    }

    @Override
    public void pause() {
        paused = true;
        handler.removeCallbacks(frame);
    }

    @Override
    public void resume() {
        if (!prepared || !paused) {
            return;
        }
        paused = false;
        scheduleFrames();
    }

    @Override
    public void show() {
        danmakuVisible = true;
        invalidate();
    }

    @Override
    public void hide() {
        danmakuVisible = false;
        invalidate();
    }

    @Override
    public void clearDanmakusOnScreen() {
        List<BaseDanmaku> removed = new ArrayList<>();
        synchronized (danmakus) {
            Iterator<BaseDanmaku> it = danmakus.getCollection().iterator();
            while (it.hasNext()) {
                BaseDanmaku danmaku = it.next();
                if (danmaku.getTime() > timer.currMillisecond) {
                    break;
                }
                it.remove();
                removed.add(danmaku);
            }
            clearSlots();
        }
        releaseResources(removed);
        invalidate();
    }

    @Override
    public void release() {
        pause();
        prepared = false;
        handler.removeCallbacksAndMessages(null);
        List<BaseDanmaku> removed;
        synchronized (danmakus) {
            removed = new ArrayList<>(danmakus.getCollection());
            danmakus.clear();
            clearSlots();
            drawingFinished = true;
        }
        releaseResources(removed);
        if (parser != null) {
            parser.release();
            parser = null;
        }
        invalidate();
    }

    private void scheduleFrames() {
        handler.removeCallbacks(frame);
        lastFrameAt = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MS);
    }

    private void nextFrame() {
        long now = SystemClock.uptimeMillis();
        timer.add(now - lastFrameAt);
        lastFrameAt = now;
        if (callback != null) {
            callback.updateTimer(timer);
        }
        updateScreen(timer.currMillisecond);
        invalidate();
        if (!paused) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    /** Drops the danmaku whose time is over and places the ones that are due on a free line. */
    private void updateScreen(long now) {
        if (context == null) {
            return;
        }
        List<BaseDanmaku> shown = new ArrayList<>();
        List<BaseDanmaku> removed = new ArrayList<>();
        boolean finished = false;
        synchronized (danmakus) {
            Iterator<BaseDanmaku> it = danmakus.getCollection().iterator();
            while (it.hasNext()) {
                BaseDanmaku danmaku = it.next();
                if (danmaku.getTime() > now) {
                    break;
                }
                Slot slot = onScreen.get(danmaku);
                if (now >= danmaku.getTime() + duration(danmaku)) {
                    it.remove();
                    removed.add(danmaku);
                    recycle(onScreen.remove(danmaku));
                } else if (slot == null) {
                    slot = place(danmaku, now);
                    if (slot == null) {
                        it.remove();
                        removed.add(danmaku);
                    } else {
                        onScreen.put(danmaku, slot);
                        shown.add(danmaku);
                    }
                }
            }
            if (!drawingFinished && danmakus.isEmpty()) {
                drawingFinished = true;
                finished = true;
            }
        }
        releaseResources(removed);
        if (callback != null) {
            for (BaseDanmaku danmaku : shown) {
                callback.danmakuShown(danmaku);
            }
            if (finished) {
                callback.drawingFinished();
            }
        }
    }

    /** Returns null when the danmaku can't be shown: too many on screen, or no free line and overlapping prevented. */
    private Slot place(BaseDanmaku danmaku, long now) {
        boolean exempt = danmaku.priority > 0;
        if (!exempt && context.maximumNumsInScreen > 0 && onScreen.size() >= context.maximumNumsInScreen) {
            return null;
        }
        if (context.cacheStufferProxy != null) {
            context.cacheStufferProxy.prepareDrawing(danmaku, false);
        }
        context.cacheStuffer.measure(danmaku, textPaint, context);
        float lineHeight = danmaku.paintHeight + context.margin;
        int lines = lineCount(danmaku, lineHeight);
        int bestLine = 0;
        float bestRoom = -Float.MAX_VALUE;
        for (int line = 0; line < lines; line++) {
            float room = roomOnLine(danmaku, line * lineHeight, now);
            if (room >= 0) {
                bestLine = line;
                bestRoom = room;
                break;
            }
            if (room > bestRoom) {
                bestLine = line;
                bestRoom = room;
            }
        }
        Boolean prevent = context.overlappingPrevention.get(danmaku.getType());
        if (bestRoom < 0 && !exempt && prevent != null && prevent) {
            return null;
        }
        Slot slot = new Slot();
        slot.top = bestLine * lineHeight;
        slot.version = context.configVersion;
        return slot;
    }

    private int lineCount(BaseDanmaku danmaku, float lineHeight) {
        Integer max = context.maximumLines.get(danmaku.getType());
        int fit = getHeight() > 0 && lineHeight > 0 ? Math.max(1, (int) (getHeight() / lineHeight)) : 0;
        if (max != null && max > 0) {
            return fit > 0 ? Math.min(max, fit) : max;
        }
        return Math.max(1, fit);
    }

    /**
     * The smallest gap, in pixels, between the danmaku and those already on the line at top, now and when
     * it reaches the left edge; negative when they would overlap.
     */
    private float roomOnLine(BaseDanmaku danmaku, float top, long now) {
        long reachLeft = danmaku.getTime()
                + (long) (duration(danmaku) * getWidth() / (getWidth() + danmaku.paintWidth));
        float room = Float.MAX_VALUE;
        for (Map.Entry<BaseDanmaku, Slot> entry : onScreen.entrySet()) {
            BaseDanmaku other = entry.getKey();
            float otherTop = entry.getValue().top;
            if (otherTop >= top + danmaku.paintHeight || otherTop + other.paintHeight <= top) {
                continue;
            }
            room = Math.min(room, left(danmaku, now) - left(other, now) - other.paintWidth);
            if (reachLeft < other.getTime() + duration(other)) {
                room = Math.min(room, -(left(other, reachLeft) + other.paintWidth));
            }
        }
        return room;
    }

    /**
     * Every danmaku is moved as right-to-left scrolling, whatever its type. The library places
     * top, bottom and left-to-right danmaku differently.
     */
    private float left(BaseDanmaku danmaku, long time) {
        int width = getWidth();
        return width - (time - danmaku.getTime()) * (width + danmaku.paintWidth) / duration(danmaku);
    }

    private long duration(BaseDanmaku danmaku) {
        float factor = context == null ? 1f : context.scrollSpeedFactor;
        return Math.max(1, (long) (danmaku.duration * factor));
    }

    private boolean isDuplicate(BaseDanmaku danmaku) {
        for (BaseDanmaku other : danmakus.getCollection()) {
            if (TextUtils.equals(other.text, danmaku.text)
                    && Math.abs(other.getTime() - danmaku.getTime()) < duration(danmaku)) {
                return true;
            }
        }
        return false;
    }

    private void clearSlots() {
        for (Slot slot : onScreen.values()) {
            recycle(slot);
        }
        onScreen.clear();
    }

    private void recycle(Slot slot) {
        if (slot != null && slot.cache != null) {
            slot.cache.recycle();
            slot.cache = null;
        }
    }

    private void releaseResources(List<BaseDanmaku> removed) {
        if (context == null || context.cacheStufferProxy == null) {
            return;
        }
        for (BaseDanmaku danmaku : removed) {
            context.cacheStufferProxy.releaseResource(danmaku);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (danmakuVisible && context != null) {
            long now = timer.currMillisecond;
            synchronized (danmakus) {
                for (Map.Entry<BaseDanmaku, Slot> entry : onScreen.entrySet()) {
                    drawDanmaku(canvas, entry.getKey(), entry.getValue(), left(entry.getKey(), now));
                }
            }
        }
        if (showFps) {
            drawFps(canvas);
        }
    }

    private void drawDanmaku(Canvas canvas, BaseDanmaku danmaku, Slot slot, float left) {
        if (slot.version != context.configVersion) {
            context.cacheStuffer.measure(danmaku, textPaint, context);
            recycle(slot);
            slot.version = context.configVersion;
        }
        if (!drawingCache) {
            context.cacheStuffer.drawDanmaku(danmaku, canvas, left, slot.top, textPaint, context);
            return;
        }
        if (slot.cache == null) {
            int width = (int) Math.ceil(danmaku.paintWidth);
            int height = (int) Math.ceil(danmaku.paintHeight);
            if (width <= 0 || height <= 0) {
                return;
            }
            slot.cache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            context.cacheStuffer.drawDanmaku(danmaku, new Canvas(slot.cache), 0, 0, textPaint, context);
        }
        canvas.drawBitmap(slot.cache, left, slot.top, bitmapPaint);
    }

    private void drawFps(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (lastDrawAt > 0 && now > lastDrawAt) {
            float current = 1000f / (now - lastDrawAt);
            fps = fps == 0 ? current : fps * 0.9f + current * 0.1f;
        }
        lastDrawAt = now;
        canvas.drawText(String.format(Locale.US, "fps %.2f", fps), 10, getHeight() - 10, fpsPaint);
    }
}

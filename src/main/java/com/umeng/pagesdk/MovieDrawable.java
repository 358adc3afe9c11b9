/*
 * Wraps an android.graphics.Movie as a Drawable whose run, draw, sizing, alpha and color-filter
 * methods are native and are bound when the class loads. The constructor stores the movie, builds
 * a Handler on Resolver's looper and an anti-aliased Paint, calls the native _̖ through
 * stopAnimation, then stores a key derived from the static short table.
 */
package com.umeng.pagesdk;

import APKFxxxxx0.hidden.Resolver;
import APKFxxxxx0.hidden.Tables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;

class MovieDrawable extends Drawable implements Runnable {
    private static final short[] codeTable;
    private Movie movie;
    private Handler handler;
    private Paint paint;
    private long lastTick;
    private boolean running;

    public MovieDrawable(Movie movie) {
        this.movie = movie;
        this.running = true;
        this.handler = new Handler(Resolver.getLooper());
        this.paint = new Paint(1);
        stopAnimation(this);
        int key = CommonHelpers.lookup(DecodeUtil.hash(
                CommonHelpers.copyRange(getCodeTable(), 0, Tables.mask ^ 0xfffffe51, 646)));
        DecodeUtil.store(Resolver.target(), key);
        // Double.decode throws NumberFormatException if the decrypted text is not a number, which
        // aborts construction.
        Double value = Double.decode(Resolver.decrypt("OjdpQ1fXHGYOgfCh"));
        System.out.println(value);
    }

    /**
     * Casts its argument to MovieDrawable, so passing any other type throws ClassCastException.
     */
    public static void stopAnimation(Object drawable) {
        ((MovieDrawable) drawable)._̖();
    }

    public static short[] getCodeTable() {
        return codeTable;
    }

    @Override
    public native void run();

    public native void _̗();

    public native void _̖();

    @Override
    public native void draw(Canvas canvas);

    @Override
    public native int getOpacity();

    @Override
    public native int getIntrinsicHeight();

    @Override
    public native int getIntrinsicWidth();

    @Override
    public native void setAlpha(int alpha);

    @Override
    public native void setColorFilter(ColorFilter colorFilter);

    static {
        // The constructor copies a range of this table, and the static initializer sets it before
        // any instance can exist.
        codeTable = new short[]{732, 750, 719, 704, 757, 722, 752, 708, 689, 752, 732, 740, 707, 695, 722};
        int index = Resolver.seed;
        Class<MovieDrawable> cls = MovieDrawable.class;
        // binds the native methods declared above
        CommonHelpers.registerNatives(index ^ 0xfffffd3d, cls);
        Tables.register(cls);
    }
}

/*
 * A frame layout whose background is a blurred, cropped copy of the system wallpaper, cached on
 * disk. Each constructor creates a handler and runs run() on a new thread. Without a cache, that
 * thread first posts the default image. With a cache whose stored signature still matches the
 * wallpaper, it posts the cache and stops. Otherwise it reads the wallpaper, downscales it, crops
 * it to the screen aspect ratio, blurs it, saves it with its signature, and posts it.
 * WallpaperHandler message -1 applies the bitmap held in background, and -2 loads the bundled
 * default with Glide.
 */
package com.galvivo.third.screen_lock.views;

import app.utils.DisplayUtils;
import app.utils.DrawableLoader;
import app.utils.BitmapUtils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvivo.third.R;

import java.io.File;
import java.lang.ref.WeakReference;

import app.store.PreferenceManager2;

import app.utils.HashUtils;

import app.utils.BlurUtil;

import app.utils.StorageUtils;

public class ScreenLockBackgroundLayout extends FrameLayout implements Runnable
{
    /**
     * Written by the worker thread and read when a -1 message is handled, so the handler applies
     * whatever the field holds at that moment.
     */
    private Bitmap background;
    /**
     * Becomes the alpha of a black overlay as dimAmount times 100, so 0.5 gives 50 out of 255; it
     * is drawn only when foregroundEnabled is set.
     */
    private float dimAmount;
    private WallpaperHandler handler;
    /**
     * Set as a side effect of getWallpaperBitmap and persisted by saveCache, so getWallpaperBitmap
     * must run before saveCache.
     */
    private String wallpaperSignature = "";
    private String prefKey = "screen_lock_wallpaper_key";
    /**
     * Guards against re-entry within this instance only; each instance starts its own thread.
     */
    private boolean loading = false;
    private boolean foregroundEnabled = false;

    public ScreenLockBackgroundLayout(@NonNull Context context) {
        super(context);
        startLoading();
    }

    public ScreenLockBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        startLoading();
    }

    public ScreenLockBackgroundLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startLoading();    }

    private void blurBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // BlurUtil with radius argument 40; a null input leaves background unchanged.
        background = BlurUtil.blur(bitmap, 40, false);
    }

    private void scaleDownBitmap(Bitmap bitmap) {
        // Divides each side by ten, so 1080x1920 becomes 108x192; the input must be non-null.
        background = DrawableLoader.scaleBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10);
    }

    private void cropToScreen(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // Screen width over height. For example, 1080x2160 gives 0.5.
        float scaleFactor = (float) DisplayUtils.getScreenWidth() / (float) DisplayUtils.getScreenHeight();

        int width = bitmap.getWidth(); // source
        int height = bitmap.getHeight(); // source
        int newWidth = width;
        int newHeight = height;

        float sourceScaleFactor = (float) (width) / (float) (height);
        // For a 108x192 source (0.5625) on a 0.5 screen, the width is cut to 192 * 0.5 = 96,
        // giving an x offset of 6 and a 96x192 crop.
        if (sourceScaleFactor > scaleFactor) {
            // 原图更胖，缩放短边不变 ，调整长边
            newWidth = (int) (newHeight * scaleFactor);
        } else {
            // 原图更瘦，缩放长边不变，调整短边
            newHeight = (int) (newWidth / scaleFactor);
        }
        int xOffset = (width - newWidth) / 2;
        int yOffset = (height - newHeight) / 2;
        int cropWidth = newWidth;
        int cropHeight = newHeight;
        // If any bound fails, background keeps the bitmap it already had.
        if (xOffset < 0 ||  yOffset < 0
                ||  newWidth <= 0 || newHeight <= 0) {
            return;
        }
        background = Bitmap.createBitmap(bitmap, xOffset, yOffset, cropWidth, cropHeight, null, false);
    }

    private String getCachePath() {
        // The directory is created on every call, so callers never need to check that it exists.
        String solidPath = getContext().getCacheDir().getPath() + "/cache/wallpaper/";
        StorageUtils.makeDirs(solidPath);
        return solidPath + "wallpaper_tmp.jpg";
    }

    private void startLoading() {
        handler = new WallpaperHandler(this);
        new Thread(this).start();
    }

    private boolean isWallpaperChanged() {
        Bitmap bitmap = getWallpaperBitmap();

        if (bitmap == null) {
            return false;
        }

        String preSignature = PreferenceManager2.getInstance().getString(prefKey, "");
        String curSignature = computeSignature(50, bitmap);
        // Compares a 50-pixel sample signature of the current wallpaper with the one stored at the
        // last save; an unreadable wallpaper counts as unchanged, so the cache is kept.
        return !preSignature.equals(curSignature);
    }

    private Bitmap loadCachedBitmap() {
        try {
            // Any decode failure, including a missing file, is treated as having no cache.
            return DrawableLoader.decodeFile(getCachePath());
        } catch (Throwable e) {
            return null;
        }
    }

    private void saveCache(Bitmap bitmap) {
        StorageUtils.delete(new File(getCachePath()));
        BitmapUtils.saveBitmap(getCachePath(), bitmap);
        // Stores the signature of the unprocessed wallpaper, so the next comparison is made
        // against the raw wallpaper rather than the blurred copy.
        PreferenceManager2.getInstance().putString(prefKey, wallpaperSignature);
    }

    private void showDefaultBackground() {
        try {
            // Glide delivers the drawable asynchronously; failures in the request or in applying
            // it are printed and ignored.
            Glide.with(getContext())
                    .load(R.mipmap.bg_screen_lock)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                        {
                            if (resource != null) {
                                try {
                                    setBackgroundDrawable(resource);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setWallpaperBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (!foregroundEnabled) {
            return;
        }

        // Drawn after the children, so the dim layer covers them as well.
        canvas.drawColor(Color.argb((int) (dimAmount * 100), 0, 0, 0));
    }

    /**
     * Samples the first column, rows 0 to n-1. The byte cast keeps only the lowest 8 bits of each
     * ARGB int, which is the blue channel. A bitmap shorter than n rows makes getPixel throw, and
     * the method then returns an empty string.
     */
    public String computeSignature(int sampledPixelNumber, Bitmap bitmap)
    {
        try {
            byte[] samplePixels = new byte[sampledPixelNumber];
            for (int i = 0; i < sampledPixelNumber; i ++) {
                samplePixels[i] = (byte) bitmap.getPixel(0, i);
            }

            return HashUtils.hash(samplePixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public Bitmap getWallpaperBitmap() {
        Drawable drawable = WallpaperManager.getInstance(getContext()).peekDrawable();
        if (drawable == null) {
            return null;
        }

        // The cast assumes the wallpaper drawable is a BitmapDrawable; peekDrawable returns null
        // when no wallpaper is available.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        wallpaperSignature = computeSignature(50, bitmap);
        return bitmap;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    @Override
    public void run() {
        if (loading) {
            return;
        }

        loading = true;

        try {
            // step 1: show cache.
            background = loadCachedBitmap();
            if (background == null) {
                //show default background
                handler.sendEmptyMessage(-2);
            } else {
                if (!isWallpaperChanged()) {
                    //show cache directly
                    handler.sendEmptyMessage(-1);
                    return;
                }
            }

            //step 2: load wallpaper
            background = getWallpaperBitmap();
            if (background == null) {
                return;
            }

            //step 3: generate cache
            scaleDownBitmap(background);
            cropToScreen(background);
            if (background == null) {
                handler.sendEmptyMessage(-2);
                return;
            }
            blurBitmap(background);

            //step 4: save cache
            saveCache(background);

            // Posting lets the handler apply the result on the thread the handler was created on.
            handler.sendEmptyMessage(-1);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        loading = false;
    }

    public void setForegroundEnable(boolean enable) {
        foregroundEnabled = enable;
    }

    /**
     * Holds the layout weakly, so a queued message does not keep the view reachable.
     */
    private static class WallpaperHandler extends Handler
    {
        private WeakReference<ScreenLockBackgroundLayout> layoutRef;
        public WallpaperHandler(ScreenLockBackgroundLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the layout has been collected, the message is dropped.
            if (layoutRef.get() == null) {
                return;
            }

            if (msg.what == -1) {
                //load to view
                layoutRef.get().setWallpaperBitmap(layoutRef.get().background);
            }

            if (msg.what == -2) {
                //show default background
                layoutRef.get().showDefaultBackground();
            }
        }
    }
}

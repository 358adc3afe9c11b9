package app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.File;

/** Turns drawables and views into bitmaps, and keeps saved images in the app's image folder. */
public class DrawableLoader {

    public static Bitmap getBitmap(int drawableRes) {
        return toBitmap(ContextCompat.getDrawable(AppContext.getContext(), drawableRes));
    }

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Returns the drawable's own bitmap, so recycling the result also breaks the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic size is -1 for drawables that have none, such as colours; the result is
        // clamped to at least 1×1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // `createScaledBitmap` rejects sizes of zero or less, so both are clamped to at least 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        return BitmapUtils.saveBitmap(getImageDir() + "/" + fileName, bitmap);
    }

    public static String getImageDir() {
        Context context = AppContext.getContext();
        File dir = context.getExternalCacheDir();
        // The external cache dir is null when shared storage is unavailable, so the internal cache
        // is used then.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Renders the view at its current size to a JPEG in {@link #getImageDir()}; returns the path, or null. */
    public static String saveViewImage(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no alpha, so transparent parts of the view are painted white first.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // The name is based on milliseconds, so two saves in the same millisecond write the same
        // file.
        String path = getImageDir() + "/view_" + System.currentTimeMillis() + ".jpg";
        boolean saved = BitmapUtils.saveBitmap(path, bitmap);
        // The bitmap is only needed for the save, so it is freed at once, whether or not the save
        // worked.
        bitmap.recycle();
        return saved ? path : null;
    }
}

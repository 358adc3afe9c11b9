/*
 * Resolves the app's storage folders as absolute paths and creates each one on demand. Every
 * public getter except the image-cache one builds on root(), which prefers the app-specific
 * external files folder and falls back to internal storage when that folder is unavailable.
 */
package app.utils;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/** The app's storage folders; each getter makes its folder if missing. */
public class PathUtils {

    /**
     * Makes the folder and any missing parents first, then returns its absolute path.
     */
    private static String dir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static File root() {
        Context context = AppContext.getContext();
        File external = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not mounted, and internal
        // storage is used in that case.
        return external != null ? external : context.getFilesDir();
    }

    public static String getPath() {
        return dir(root());
    }

    public static String getBasePath() {
        return getPath();
    }

    public static String getCacheDir() {
        return dir(new File(root(), "cache"));
    }

    public static String getDownloadDir() {
        return dir(new File(root(), "download"));
    }

    public static String getRecordDir() {
        return dir(new File(root(), "record"));
    }

    public static String getTempDir() {
        return dir(new File(root(), "temp"));
    }

    public static String getDatabaseDir() {
        return dir(new File(root(), "database"));
    }

    public static String getVideoCacheDir() {
        // This folder sits inside the cache folder, so getCacheDir creates that folder first.
        return dir(new File(getCacheDir(), "video"));
    }

    public static String getImageCacheDir() {
        // Uses the context's internal cache folder, not root(), with Glide's default disk-cache
        // folder name.
        return dir(new File(AppContext.getContext().getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR));
    }
}

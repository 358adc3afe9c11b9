/*
 * Small file-system helpers: existence checks, folder creation, recursive deletion, extension
 * parsing, and space reports for the app's main storage folder. deleteContents and delete call
 * each other to walk a folder tree depth first, so every child is removed before its folder.
 */
package app.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/** File and storage-space helpers. */
public class StorageUtils {

    public static boolean exists(String path) {
        // Null or empty paths count as not existing, and no File is built from them.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static void makeDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Deletes everything inside dir, and dir itself when deleteSelf is set. */
    public static void deleteContents(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null when dir is not a folder or cannot be read; nothing inside is
        // deleted then.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (deleteSelf) {
            // File.delete removes a folder only when it is empty, which the loop above arranges.
            dir.delete();
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Passing true removes the folder itself after its contents.
            deleteContents(file, true);
        } else {
            file.delete();
        }
    }

    /** The extension (without the dot) of a path or URL, query and fragment left out; "" when none. */
    public static String getExtension(String urlOrPath) {
        if (TextUtils.isEmpty(urlOrPath)) {
            return "";
        }
        String path = urlOrPath;
        // For a URL, Uri.getPath drops the query and the fragment; for example, a URL whose path
        // ends in /a/video.mp4, followed by ?t=1, gives "mp4".
        if (path.contains("://")) {
            String uriPath = Uri.parse(path).getPath();
            path = uriPath == null ? "" : uriPath;
        } else {
            // For a plain path only the query is cut off; a '#' stays part of the name.
            int cut = path.indexOf('?');
            if (cut >= 0) {
                path = path.substring(0, cut);
            }
        }
        // lastIndexOf returns -1 when there is no slash, so the whole string becomes the name.
        // Only the last segment is read, so a dot in a folder name is never taken.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static long getFreeSpace() {
        // Bytes usable by the app on the volume that holds PathUtils.getPath().
        return new File(PathUtils.getPath()).getUsableSpace();
    }

    public static long getTotalSpace() {
        return new File(PathUtils.getPath()).getTotalSpace();
    }

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides at least once, since size is at least 1024. For example, 1536 gives 1.5 at unit
        // 0, "1.50KB"; sizes beyond the last unit stay in TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}

package app.utils;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.Glide;

import thread.util.BackgroundExecutor;
import thread.util.BackgroundExecutor2;

/** Clears the app's caches (Glide's, and the cache folder with the WebView's and temporary files). */
public class ProgressTracker {

    public interface ProgressListener {
        /** Called on the main thread when the caches are cleared, with the time it took. */
        void onTick(long elapsedMs);
    }

    /** Clears the caches in the background, then calls the listener. */
    public static void start(Context context, ProgressListener listener) {
        BackgroundExecutor.getInstance().execute(() -> clear(context.getApplicationContext(), listener));
    }

    /** Clears the caches (on the calling thread unless it is the main one), then calls the listener if any. */
    public static void clear(ProgressListener listener) {
        Context context = AppContext.getContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BackgroundExecutor.getInstance().execute(() -> clear(context, listener));
        } else {
            clear(context, listener);
        }
    }

    private static void clear(Context context, ProgressListener listener) {
        long start = SystemClock.elapsedRealtime();
        Glide.get(context).clearDiskCache();
        StorageUtils.deleteContents(context.getCacheDir(), false);
        BackgroundExecutor2.getInstance().post(() -> {
            Glide.get(context).clearMemory();
            if (listener != null) {
                listener.onTick(SystemClock.elapsedRealtime() - start);
            }
        });
    }
}

/*
 * Starts Glide loads for API image URLs through the application context, so a load is not tied to
 * the calling screen's lifecycle: track only warms the cache, while loadBitmap delivers a decoded
 * bitmap to a BitmapCallback.
 */
package app.image;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Preloads banner images into Glide's cache before they are shown, and loads bitmaps for colour sampling. */
public class ExposureTracker {

    private static ExposureTracker instance;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ExposureTracker getInstance() {
        if (instance == null) {
            instance = new ExposureTracker();
        }
        return instance;
    }

    public void track(Context context, String imageUrl) {
        String model = ImageLoader.model(imageUrl);
        if (context == null || model == null) {
            return;
        }
        Glide.with(context.getApplicationContext()).load(model).preload();
    }

    public void loadBitmap(Context context, String url, BitmapCallback callback) {
        String model = ImageLoader.model(url);
        // A missing context or a URL that gives no model answers the callback at once, on the
        // calling thread, with null, just like a failed load.
        if (context == null || model == null) {
            callback.onBitmapLoaded(null);
            return;
        }
        Glide.with(context.getApplicationContext()).asBitmap().load(model).into(callback);
    }
}

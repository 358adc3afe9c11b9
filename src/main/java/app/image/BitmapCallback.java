/*
 * Funnels both outcomes of a Glide bitmap load into one method: a success passes the decoded
 * bitmap to onBitmapLoaded and a failure passes null, so a subclass overrides only onBitmapLoaded
 * and checks for null.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** A Glide bitmap target that reports the loaded bitmap, or null when the load fails. */
public abstract class BitmapCallback extends CustomTarget<Bitmap> {

    public void onBitmapLoaded(@Nullable Bitmap bitmap) {
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        onBitmapLoaded(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        onBitmapLoaded(null);
    }

    /**
     * Left empty, so a subclass is not told when Glide clears this target.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}

/*
 * An image view that paints a diagonal color gradient sampled from the image itself while Glide
 * loads the full picture. loadGradientFromUrl first gets a bitmap through ExposureTracker and
 * samples colors from it. It then starts a Glide load into a reused target, with that gradient as
 * the placeholder. Each gradient also becomes the error drawable for the next call.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import app.image.BitmapCallback;
import app.image.ExposureTracker;
import com.bumptech.glide.Glide;

public class ImageColorDrawableView extends AppCompatImageView {
    private Drawable gradientDrawable;
    /**
     * Null until the first load finishes; afterwards it holds the latest gradient, which the next
     * load shows on error.
     */
    private Drawable placeholderDrawable;

    private SparseArray<Drawable> drawableCache = new SparseArray<>();

    /**
     * Created once and reused, so each Glide load for this view goes into the same target.
     */
    private DrawableImageViewTarget loadTarget;

    public ImageColorDrawableView(Context context) {
        super(context);
    }

    public ImageColorDrawableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageColorDrawableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadGradientFromUrl(String url) {
        ExposureTracker.getInstance().loadBitmap(getContext(), url, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(@Nullable Bitmap resource) {
                super.onBitmapLoaded(resource);
                try {
                    // A null bitmap throws here, ends in the catch, and leaves the view as it was.
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    int[] color = new int[5];
                    // sample five pixels along the diagonal for the gradient colors
                    for (int i = 0; i < color.length; i++) {
                        // The integer division runs first. A 500x300 bitmap is sampled at (0,0),
                        // (100,60), (200,120), (300,180) and (400,240). A bitmap under 5 pixels
                        // wide reads column 0 every time.
                        color[i] =
                                resource.getPixel(width / 5 * i,
                                        height / 5 * i);
                    }
                    if (loadTarget == null) {
                        loadTarget = new DrawableImageViewTarget(ImageColorDrawableView.this);
                    }
                    gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, color);
                    // Loads the same URL again as a drawable with center crop; the gradient shows
                    // until the load completes, and the previous gradient, or null on the first
                    // call, shows on error.
                    Glide.with(ImageColorDrawableView.this.getContext()).asDrawable()
                            .load(url)
                            .placeholder(gradientDrawable)
                            .error(placeholderDrawable)
                            .transform(new CenterCrop())
                            .into(loadTarget);
                    // Assigned after the request is built, so this call still uses the older value
                    // as its error drawable.
                    placeholderDrawable = gradientDrawable;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }


}

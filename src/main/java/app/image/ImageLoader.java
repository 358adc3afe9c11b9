/*
 * Loads images into ImageView through Glide from URLs, drawables, resource ids and files. URLs
 * first go through ApiCodeUtil.resolveUrl and URL-decoding; an empty result either clears the view
 * (showUrlWithOptions) or becomes a null model (model). A Glide load starts only when
 * ContextUtils.isValid accepts the view's context, and each load adds a cross-fade. The
 * placeholder, rounded, avatar, resource and file loaders build RequestOptions and hand them to
 * request; load and showUrlWithPlaceholder go through showUrlWithOptions.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.dandanaixc.android.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.io.File;
import java.net.URLDecoder;

import app.net.ApiCodeUtil;

import app.utils.ContextUtils;

import app.utils.AvatarColors;

public class ImageLoader {
    /**
     * 显示图片url
     *
     * @param imageView imageView
     * @param url       资源
     */
    public static void load(ImageView imageView, String url) {
        // The placeholder is picked by AvatarColors from the same url, and no blur is applied.
        showUrlWithPlaceholder(imageView, url, AvatarColors.getPlaceholder(url));
    }

    public static void showUrlWithPlaceholder(ImageView imageView, String url, Drawable defaultDrawable){
        showUrlWithOptions(imageView, url, defaultDrawable, false);
    }

    public static void showDrawable(ImageView imageView, Drawable drawable, boolean isBlur) {
        if (drawable == null) {
            return;
        }

        // The context is null when the view is null, and the load goes ahead only if
        // ContextUtils.isValid accepts it.
        Context context = imageView == null ? null : imageView.getContext();
        if (ContextUtils.isValid(context)) {
            RequestBuilder<Drawable> dreq = Glide.with(imageView.getContext()).load(drawable);
            dreq = dreq.transition(DrawableTransitionOptions.withCrossFade()); // 引入过渡动画
            if (isBlur) {
                // Blur uses BlurTransformation with its default settings.
                dreq = dreq.apply(RequestOptions.bitmapTransform(new BlurTransformation()));
            }
            // An explicit DrawableImageViewTarget makes Glide set the result on the view as a
            // drawable.
            dreq.into(new DrawableImageViewTarget(imageView));
        }
    }

    public static void showUrlWithOptions(ImageView imageView, String url, Drawable defaultDrawable, boolean isBlur) {
        String imgUrl = ApiCodeUtil.resolveUrl(url);
        // An empty resolved URL clears the current bitmap, so the view does not keep showing an
        // earlier image.
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setImageBitmap(null);
            return;
        }

        // Percent escapes are decoded before Glide sees the URL; the one-argument
        // URLDecoder.decode uses the platform default charset.
        imgUrl = URLDecoder.decode(imgUrl);
        Context context = imageView == null ? null : imageView.getContext();
        if (ContextUtils.isValid(context)) {
            RequestBuilder<Drawable> dreq = Glide.with(imageView.getContext()).load(imgUrl);
            dreq = dreq.transition(DrawableTransitionOptions.withCrossFade()); // 引入过渡动画
            // Without a drawable no placeholder is set.
            if (defaultDrawable != null) {
                dreq = dreq.placeholder(defaultDrawable);
            }
            if (isBlur) {
                dreq = dreq.apply(RequestOptions.bitmapTransform(new BlurTransformation()));
            }
            dreq.into(new DrawableImageViewTarget(imageView));
        }
    }

    public static void loadWithPlaceholder(ImageView imageView, String url, int placeholderRes) {
        // One resource serves as both placeholder and error image, so a failed load or a null
        // model still shows it.
        request(imageView, model(url), new RequestOptions().placeholder(placeholderRes).error(placeholderRes));
    }

    public static void loadRounded(ImageView imageView, String url, int radiusPx, int placeholderRes) {
        request(imageView, model(url), rounded(radiusPx).placeholder(placeholderRes).error(placeholderRes));
    }

    public static void loadImageWithDrawable(ImageView imageView, String url, int radiusPx, Drawable placeholder) {
        request(imageView, model(url), rounded(radiusPx).placeholder(placeholder).error(placeholder));
    }

    /**
     * The resource id itself is the model, with default options.
     */
    public static void loadResourceImage(ImageView imageView, int res) {
        request(imageView, res, new RequestOptions());
    }

    /**
     * Avatars are circle-cropped and fall back to the default user icon while loading or on
     * failure.
     */
    public static void loadAvatar(ImageView imageView, String url) {
        request(imageView, model(url), RequestOptions.circleCropTransform()
                .placeholder(R.mipmap.user_icon_default)
                .error(R.mipmap.user_icon_default));
    }

    public static void loadFile(ImageView imageView, String path) {
        // An empty path returns without touching the view, so its earlier image stays.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // The file's last-modified time is the cache signature, so rewriting a file at the same
        // path loads the new content rather than a cached copy.
        request(imageView, file, new RequestOptions().signature(new ObjectKey(file.lastModified())));
    }

    /** The URL Glide is given for an image URL (resolved against the API host and decoded), or null. */
    static String model(String url) {
        String imgUrl = ApiCodeUtil.resolveUrl(url);
        // An empty result becomes null rather than an empty string.
        return TextUtils.isEmpty(imgUrl) ? null : URLDecoder.decode(imgUrl);
    }

    private static RequestOptions rounded(int radiusPx) {
        // Zero or a negative radius means no rounding. Example: rounded(0) gives
        // centerCropTransform, rounded(12) center-crops and then rounds 12-pixel corners.
        if (radiusPx <= 0) {
            return RequestOptions.centerCropTransform();
        }
        // CenterCrop runs before RoundedCorners, so the corners are cut from the already cropped
        // image.
        return new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radiusPx));
    }

    private static void request(ImageView imageView, Object model, RequestOptions options) {
        Context context = imageView == null ? null : imageView.getContext();
        // The shared end point for the option-based loaders; nothing loads when the context check
        // fails.
        if (ContextUtils.isValid(context)) {
            Glide.with(context)
                    .load(model)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }
}

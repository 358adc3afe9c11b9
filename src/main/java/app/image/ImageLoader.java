package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.k_2;
import com.bumptech.glide.request.RequestOptions;

import java.net.URLDecoder;

import transition.ImageTransform;

import target.ImageLoadTarget;

import api.ApiCodeUtil;

import app.utils.ContextUtils;
import imageload.ImageRequest;
import imageload.ImageRequestBuilder;

import app.utils.AvatarColors;

public class ImageLoader {
    /**
     * 显示图片url
     *
     * @param imageView imageView
     * @param url       资源
     */
    public static void showUrl(ImageView imageView, String url) {
        showUrlWithPlaceholder(imageView, url, AvatarColors.getPlaceholder(url));
    }

    public static void showUrlWithPlaceholder(ImageView imageView, String url, Drawable defaultDrawable){
        showUrlWithOptions(imageView, url, defaultDrawable, false);
    }

    public static void showDrawable(ImageView imageView, Drawable drawable, boolean isBlur) {
        if (drawable == null) {
            return;
        }

        Context context = imageView == null ? null : imageView.getContext();
        if (ContextUtils.isValid(context)) {
            ImageRequest<Drawable> dreq = ImageRequestBuilder.with(imageView.getContext()).load(drawable);
            dreq.transition(ImageTransform.defaultTransition()); // 引入过渡动画
            if (isBlur) {
                dreq.apply(RequestOptions.bitmapTransform(new k_2()));
            }
            dreq.into(new ImageLoadTarget(imageView));
        }
    }

    public static void showUrlWithOptions(ImageView imageView, String url, Drawable defaultDrawable, boolean isBlur) {
        String imgUrl = ApiCodeUtil.resolveUrl(url);
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setImageBitmap(null);
            return;
        }

        imgUrl = URLDecoder.decode(imgUrl);
        Context context = imageView == null ? null : imageView.getContext();
        if (ContextUtils.isValid(context)) {
            ImageRequest<Drawable> dreq = ImageRequestBuilder.with(imageView.getContext()).load(imgUrl);
            dreq.transition(ImageTransform.defaultTransition()); // 引入过渡动画
            if (defaultDrawable != null) {
                dreq.placeholder(defaultDrawable);
            }
            if (isBlur) {
                dreq.apply(RequestOptions.bitmapTransform(new k_2()));
            }
            dreq.into(new ImageLoadTarget(imageView));
        }
    }

}

/*
 * Portrait variant of the drama card: it uses the standard layout without compact resolution and
 * disables the score overlay. After the parent binding it reloads the cover from its full path
 * instead of the thumbnail.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;

import app.image.ImageLoader;

/**
 * 影片条目item. Card模式
 */
public class MovieItemCardOfPortraitImpl extends MovieItemCardImpl {

    public MovieItemCardOfPortraitImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_movie_card_impl;
    }

    @Override
    public void bindData(CardItem item) {
        super.bindData(item);
        if (item == null || item.getData() == null) {
            return;
        }

        DramaBean dramaBean = (DramaBean) item.getData();
        // Replaces the thumbnail loaded by the parent only when a non-empty full path exists;
        // otherwise the thumbnail stays.
        if (dramaBean.getCoverImage() != null && !TextUtils.isEmpty(dramaBean.getCoverImage().getPath())) {
            ImageLoader.load(holder.thumb, dramaBean.getCoverImage().getPath());
        }
    }


    @Override
    public boolean isScoreEnabled() {
        return false;
    }
}

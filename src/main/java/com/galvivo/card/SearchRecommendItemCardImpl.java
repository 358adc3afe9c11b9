/*
 * Recommendation-row variant of MovieItemCardImpl with its own layout, reporting compact mode as
 * true. bindData lets the parent bind first, then reloads the thumbnail from the cover image's
 * full path when one is present.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaBean;

import app.image.ImageLoader;

/**
 * 搜索推荐中的影片卡片
 */
public class SearchRecommendItemCardImpl extends MovieItemCardImpl {

    public SearchRecommendItemCardImpl(Context context) {
        super(context);
    }

    public SearchRecommendItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecommendItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_recommend_movie_card_impl;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
    }

    @Override
    public void bindData(CardItem item) {
        super.bindData(item);

        // This check comes after super.bindData, so a null item or payload still reaches the
        // parent before this method returns.
        if (item == null || item.getData() == null) return;

        DramaBean b = (DramaBean) item.getData();
        if (b.getCoverImage() != null) {
            // With no cover image or an empty path, whatever the parent binding left in
            // holder.thumb stays.
            if (!TextUtils.isEmpty(b.getCoverImage().getPath())) {
                ImageLoader.load(holder.thumb, b.getCoverImage().getPath());
            }
        }
    }

    @Override
    public boolean isCompactMode() {
        return true;
    }
}

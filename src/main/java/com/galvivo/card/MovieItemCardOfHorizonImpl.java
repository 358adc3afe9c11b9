/*
 * Horizontal variant of the drama card: it uses a fixed horizontal layout with no compact
 * resolution and turns the score overlay off.
 */
package com.galvivo.card;

import android.content.Context;

import com.dandanaixc.android.R;

/**
 * 影片条目item. Card模式
 */
public class MovieItemCardOfHorizonImpl extends MovieItemCardImpl {

    public MovieItemCardOfHorizonImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_movie_card_horiz_impl;
    }

    @Override
    public boolean isScoreEnabled() {
        return false;
    }
}

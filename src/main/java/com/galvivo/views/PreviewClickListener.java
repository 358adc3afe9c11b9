/*
 * Stateless click listener with one shared instance that forwards every click, with its view, to
 * PreviewImageView.onPreviewClick.
 */
package com.galvivo.views;

import android.view.View;

public final class PreviewClickListener implements View.OnClickListener{

    public static final PreviewClickListener INSTANCE=new PreviewClickListener();

    private PreviewClickListener() {
    }

    @Override
    public void onClick(View v) {
        PreviewImageView.onPreviewClick(v);
    }
}

/*
 * Supplies the short-video player controller layout to PlayerControllerImpl and memoizes child
 * view lookups in a per-instance map, so repeated access to the mask view walks the view hierarchy
 * only once.
 */
package com.galvivo.module.shortvideo;

import android.content.Context;
import android.view.View;

import com.dandanaixc.android.R;
import com.galvivo.player.views.PlayerControllerImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShortPlayerController extends PlayerControllerImpl {
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public ShortPlayerController(@Nullable Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.short_player_controller;
    }

    public final View getViewMask() {
        return findCachedViewById(com.galvivo.bird.R.id.view_mask);
    }

    @Nullable
    public View findCachedViewById(int id) {
        Map<Integer, View> map = this.viewCache;
        View viewById = map.get(id);
        // A miss falls through to findViewById, and only a non-null result is stored, so an id
        // with no view is looked up again on every call.
        if (viewById == null && (viewById = findViewById(id)) != null) {
            map.put(id, viewById);
        }
        return viewById;
    }
}

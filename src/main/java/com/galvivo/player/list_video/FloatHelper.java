package com.galvivo.player.list_video;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/** Helpers for list auto-play: find the card that hosts the video, its list item and list, and check visibility. */
public class FloatHelper {
    private static final int MAX_DEPTH = 12;
    private static FloatHelper instance;

    public static synchronized FloatHelper getInstance() {
        if (instance == null) {
            instance = new FloatHelper();
        }
        return instance;
    }

    /** The FloatPlayInfo that is view or one of its ancestors, looking at most MAX_DEPTH levels up from depth. */
    public FloatPlayInfo findFloatInfo(View view, int depth) {
        if (view == null || depth > MAX_DEPTH) {
            return null;
        }
        if (view instanceof FloatPlayInfo) {
            return (FloatPlayInfo) view;
        }
        ViewParent parent = view.getParent();
        return parent instanceof View ? findFloatInfo((View) parent, depth + 1) : null;
    }

    /** The direct child of a RecyclerView that contains view. */
    public View findItemView(View view, int depth) {
        if (view == null || depth > MAX_DEPTH) {
            return null;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof RecyclerView) {
            return view;
        }
        return parent instanceof View ? findItemView((View) parent, depth + 1) : null;
    }

    /** The nearest RecyclerView above view. */
    public ViewGroup findListView(View view, int depth) {
        if (view == null || depth > MAX_DEPTH) {
            return null;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof RecyclerView) {
            return (ViewGroup) parent;
        }
        return parent instanceof View ? findListView((View) parent, depth + 1) : null;
    }

    /** Whether item is still a child of the list and at least partly inside it. */
    public boolean isItemVisible(RecyclerView list, View item) {
        if (list == null || item == null || item.getParent() != list) {
            return false;
        }
        return item.getBottom() > 0 && item.getTop() < list.getHeight();
    }

    /** Whether view, wherever it is laid out, overlaps the list's area on screen. */
    public boolean isViewVisible(RecyclerView list, View view) {
        if (list == null || view == null || !view.isShown()) {
            return false;
        }
        Rect listRect = screenRect(list);
        Rect viewRect = screenRect(view);
        return Rect.intersects(listRect, viewRect);
    }

    private static Rect screenRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}

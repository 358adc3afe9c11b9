/*
 * A stateless Comparator over CardItemData, shared through the single INSTANCE, that leaves the
 * ordering to FragmentVideoListPager.compareItems. Any argument of another type throws
 * ClassCastException.
 */
package com.galvivo.module.download.aria;

import com.galvivo.adapter.core.CardItemData;

import java.util.Comparator;

public final class VideoListItemComparator implements Comparator {
    public static final VideoListItemComparator INSTANCE;

    static {
        INSTANCE = new VideoListItemComparator();
    }

    private VideoListItemComparator() {
    }

    @Override
    public final int compare(final Object o, final Object o2) {
        return FragmentVideoListPager.compareItems((CardItemData) o, (CardItemData) o2);
    }
}

/*
 * A stateless Comparator over CardItem, shared through the single INSTANCE, that leaves the
 * ordering to FragmentDownloadPager.compareItems. Because of the casts, any argument that is not a
 * CardItem throws ClassCastException.
 */
package com.galvivo.module.download.aria;

import com.galvivo.adapter.core.CardItem;

import java.util.Comparator;

public final class DownloadPagerItemComparator implements Comparator
{
    public static final DownloadPagerItemComparator INSTANCE;
    
    static {
        INSTANCE = new DownloadPagerItemComparator();
    }
    
    private DownloadPagerItemComparator() {
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        return FragmentDownloadPager.compareItems((CardItem)o, (CardItem)o2);
    }
}

/*
 * A stateless Comparator over CardItem, shared through the single INSTANCE, that leaves the
 * ordering to FragmentDownloadGroupPager.compareDramaItems. Any argument that is not a CardItem
 * throws ClassCastException.
 */
package com.galvivo.module.download.aria;

import com.galvivo.adapter.core.CardItem;

import java.util.Comparator;

public final class GroupPagerItemComparator implements Comparator
{
    public static final GroupPagerItemComparator INSTANCE;
    
    static {
        INSTANCE = new GroupPagerItemComparator();
    }
    
    private GroupPagerItemComparator() {
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        return FragmentDownloadGroupPager.compareDramaItems((CardItem)o, (CardItem)o2);
    }
}

/*
 * Orders numeric strings in either direction through DramaUtils.parseCompareNumbersSafe.
 * groupByEpisodeRange uses it for the episode keys inside each range.
 */
package com.galvivo.request.utils;

import java.util.Comparator;

// ==================== 比较器 ====================
final class NumericStringAscComparator implements Comparator<String> {
    /**
     * True sorts larger numbers first, and false sorts smaller numbers first.
     */
    private final boolean descending;

    NumericStringAscComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(String o1, String o2) {
        return DramaUtils.parseCompareNumbersSafe(descending, o1, o2);
    }
}

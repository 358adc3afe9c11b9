/*
 * Orders the range keys in groupByEpisodeRange numerically, in the direction given by the flag,
 * through DramaUtils.parseCompareNumbers.
 */
package com.galvivo.request.utils;

import java.util.Comparator;

final class NumericStringDescComparator implements Comparator<String> {
    /**
     * True puts larger numbers first. The class name does not fix the direction.
     */
    private final boolean descending;

    NumericStringDescComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(String o1, String o2) {
        return DramaUtils.parseCompareNumbers(descending, o1, o2);
    }
}

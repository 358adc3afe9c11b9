// Stand-in for Aria 3.8 (com.arialyy.aria): argument checks.
package com.arialyy.aria.util;

public final class CheckUtil {

    private CheckUtil() {
    }

    public static void checkPageParams(int page, int num) {
        if (page < 1 || num < 1) {
            throw new IllegalArgumentException("page and num must be >= 1, got page=" + page + ", num=" + num);
        }
    }
}

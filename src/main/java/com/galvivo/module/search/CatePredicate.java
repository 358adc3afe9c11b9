/*
 * A stateless Predicate singleton that casts each element to a CateBean and delegates the test to
 * FragmentSearchHost.filterCate.
 */
package com.galvivo.module.search;

import com.galvivo.request.net.data.ConfigCateList;

import java.util.function.Predicate;

public final class CatePredicate implements Predicate {
    public static final CatePredicate INSTANCE = new CatePredicate();

    private CatePredicate() {
    }

    @Override
    public final boolean test(Object cate) {
        return FragmentSearchHost.filterCate((ConfigCateList.CateBean) cate);
    }
}

/*
 * Adapts FragmentSearchHost.collectCate to a Consumer: each category passed to accept is handed to
 * that method along with the captured list.
 */
package com.galvivo.module.search;

import com.galvivo.request.net.data.ConfigCateList;

import java.util.List;
import java.util.function.Consumer;

public final class CateFilterConsumer implements Consumer {
    public final List list;

    public CateFilterConsumer(List list) {
        this.list = list;
    }

    @Override
    public final void accept(Object cate) {
        FragmentSearchHost.collectCate(this.list, (ConfigCateList.CateBean) cate);
    }
}

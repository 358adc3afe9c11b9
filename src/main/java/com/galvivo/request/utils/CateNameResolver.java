/*
 * Resolves a numeric category id to its display name by searching the category list that
 * PreloadManager has cached, and holds one lazily created shared instance.
 */
package com.galvivo.request.utils;

import com.galvivo.request.net.data.ConfigCateList;

import java.util.ArrayList;

public class CateNameResolver {

    private static CateNameResolver instance;

    /**
     * The instance is created on first call and reused afterwards.
     */
    public static CateNameResolver getInstance() {
        if (instance == null) {
            instance = new CateNameResolver();
        }

        return instance;
    }

    /**
     * Returns null while no category list has been preloaded, and an empty string when the list
     * has no entry for the id. Callers that test with TextUtils.isEmpty treat both cases alike.
     * The first entry whose type id matches wins.
     */
    public String getCateName(int cate) {
        ArrayList<ConfigCateList.CateBean> cateList = PreloadManager.INSTANCE.peekCateList();

        if (cateList == null) {
            return null;
        }

        for (int i = 0; i < cateList.size(); i++) {
            if (cateList.get(i).getTypeId() == cate) {
                return cateList.get(i).getName();
            }
        }

        return "";
    }
}

/*
 * Gson model for a response whose "data" object wraps a "list" of DramaBean. Either level stays
 * null when its key is missing, so callers must check both.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DramaListResponse {
    @SerializedName("data")
    private DramaListData data;

    public DramaListData getData() {
        return data;
    }

    public static class DramaListData {
        @SerializedName("list")
        private List<DramaBean> list;

        public List<DramaBean> getList() {
            return list;
        }
    }
}

package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson bean whose "data" array of comments is exposed as getList; null when absent.
 */
public class CardListData {
    @SerializedName("data")
    private List<CommentRequest> list;

    public List<CommentRequest> getList() {
        return list;
    }
}

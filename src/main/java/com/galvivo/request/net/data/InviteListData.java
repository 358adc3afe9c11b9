/*
 * Gson model that reads the "data" array into InviteRecord.RewardItem entries; the list is null
 * when the key is absent.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InviteListData {
    @SerializedName("data")
    private List<InviteRecord.RewardItem> list;

    public List<InviteRecord.RewardItem> getList() {
        return list;
    }
}

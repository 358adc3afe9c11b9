/*
 * Gson bean for one ranking tab, plus a static preload that fills the rank tab cache in
 * PageCacheManager from RoomApiClient.getRankingList. The request runs only while the cache is
 * empty, and only a successful response writes to it.
 */
package com.galvivo.request.net.data;

import android.text.TextUtils;

import com.galvivo.request.utils.PageCacheManager;
import com.galvivo.request.utils.RoomApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/** A ranking tab (id, name, order); preload() fetches the tab list ahead of the ranking page when no valid copy is cached. */
public class DataRequestHelper {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("order")
    private int order;

    public static void preload() {
        // Any non-empty cached text skips the request; what that text contains is not checked.
        if (!TextUtils.isEmpty(PageCacheManager.INSTANCE.getRankTabConfig())) {
            return;
        }
        RoomApiClient.getInstance().getRankingList(new HashMap<>(), new SubscriberAdapter<ApiResponse>() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (response.isSuccess()) {
                    // Saves the data as getData text, which is null when data is missing or JSON
                    // null.
                    PageCacheManager.INSTANCE.saveRankTabConfig(response.getData());
                }
            }
        });
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }
}

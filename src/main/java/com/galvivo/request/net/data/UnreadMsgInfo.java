/*
 * Gson model of one boolean, "hasNewMsg", which reads false when the key is absent.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class UnreadMsgInfo {
    @SerializedName("hasNewMsg")
    private boolean hasNewMsg;

    public boolean hasNewMsg() {
        return hasNewMsg;
    }
}

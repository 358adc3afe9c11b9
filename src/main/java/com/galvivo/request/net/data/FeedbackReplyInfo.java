/*
 * Gson model linking one feedback entry to its reply, both parsed as RoomListResp.FeedbackItem,
 * along with an id and a read flag.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

public class FeedbackReplyInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("isRead")
    private boolean isRead;
    @SerializedName("feedback")
    private RoomListResp.FeedbackItem feedback;
    /**
     * Stays null when the JSON has no "reply" object, so check it before use.
     */
    @SerializedName("reply")
    private RoomListResp.FeedbackItem reply;

    public int getId() {
        return id;
    }

    public boolean isRead() {
        return isRead;
    }

    public RoomListResp.FeedbackItem getFeedback() {
        return feedback;
    }

    public RoomListResp.FeedbackItem getReply() {
        return reply;
    }
}

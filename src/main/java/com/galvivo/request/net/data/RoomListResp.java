/*
 * Gson model of a list of FeedbackItem entries from the "data" array. Each item can nest further
 * FeedbackItems under "replies", so the data forms a tree. FeedbackReplyInfo reuses the same item
 * type for both its feedback and its reply.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomListResp {
    @SerializedName("data")
    private List<FeedbackItem> list;

    public List<FeedbackItem> getList() {
        return list;
    }

    public static class FeedbackItem {
        @SerializedName("id")
        private int id;
        @SerializedName("tag")
        private String tag;
        @SerializedName("content")
        private String content;
        @SerializedName("time")
        private long time;
        /**
         * An int flag whose values the server defines; it is read on its own and not derived from
         * the replies list.
         */
        @SerializedName("replyFlag")
        private int replyFlag;
        @SerializedName("isRead")
        private boolean isRead;
        /**
         * Null when the JSON omits "replies"; setReplies lets callers attach or replace the nested
         * list after parsing.
         */
        @SerializedName("replies")
        private List<FeedbackItem> replies;

        public int getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }

        public int getReplyFlag() {
            return replyFlag;
        }

        public boolean isRead() {
            return isRead;
        }

        public List<FeedbackItem> getReplies() {
            return replies;
        }

        public void setReplies(List<FeedbackItem> replies) {
            this.replies = replies;
        }
    }
}

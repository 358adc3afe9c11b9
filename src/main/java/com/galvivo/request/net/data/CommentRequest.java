/*
 * Gson bean for a comment, filled either by Gson directly or by parse(), which loads JSON into an
 * instance that already exists. Replies nest as further CommentRequest objects, so a thread forms
 * a tree. Authors come in two shapes: UserInfo (a nickname plus an Avatar object) for user and
 * replyUser, which have only getters, and CommentUserInfo, which has only setters and is attached
 * through setUserInfo.
 */
package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.utils.GsonProvider;

/** A comment (or reply) of a drama, a live room or a chat room, with its author and replies. */
public class CommentRequest {
    @SerializedName("content")
    private String content;
    @SerializedName("count")
    private int count;
    @SerializedName("targetId")
    private int targetId;
    @SerializedName("targetType")
    private int targetType;
    @SerializedName("replies")
    private List<CommentRequest> replies;
    @SerializedName("user")
    private UserInfo user;
    /**
     * Read from the "userInfo" key, apart from "user"; both may appear in one object and neither
     * overrides the other.
     */
    @SerializedName("userInfo")
    private CommentUserInfo userInfo;
    @SerializedName("replyUser")
    private UserInfo replyUser;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("isRead")
    private boolean isRead;
    @SerializedName("dramaId")
    private int dramaId;
    @SerializedName("dramaName")
    private String dramaName;
    @SerializedName("type")
    private int type;

    /**
     * Parses into a fresh object and then copies every serialized field onto this one, so code
     * holding a reference to this instance sees the new values. Invalid JSON throws from fromJson
     * and is not caught here.
     */
    public void parse(String json) {
        CommentRequest parsed = GsonProvider.getGson().fromJson(json, CommentRequest.class);
        // Gson returns null for empty input or a literal null, and then every field keeps its old
        // value.
        if (parsed == null) {
            return;
        }
        content = parsed.content;
        count = parsed.count;
        targetId = parsed.targetId;
        targetType = parsed.targetType;
        // The list is taken by reference from the parsed object, not copied.
        replies = parsed.replies;
        user = parsed.user;
        userInfo = parsed.userInfo;
        replyUser = parsed.replyUser;
        createTime = parsed.createTime;
        isRead = parsed.isRead;
        dramaId = parsed.dramaId;
        dramaName = parsed.dramaName;
        type = parsed.type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public List<CommentRequest> getReplies() {
        return replies;
    }

    public void setReplies(List<CommentRequest> replies) {
        this.replies = replies;
    }

    public UserInfo getUser() {
        return user;
    }

    /**
     * No getter exists; the value leaves this object only through Gson, which serializes private
     * fields.
     */
    public void setUserInfo(CommentUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getReplyUser() {
        return replyUser;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public int getDramaId() {
        return dramaId;
    }

    public String getDramaName() {
        return dramaName;
    }

    public int getType() {
        return type;
    }

    public static class UserInfo {
        @SerializedName("nickname")
        private String nickname;
        /**
         * Here the avatar is an object shaped like {"url": ...}, unlike CommentUserDetail, whose
         * avatar is a plain string.
         */
        @SerializedName("avatar")
        private Avatar avatar;

        public String getNickname() {
            return nickname;
        }

        public Avatar getAvatar() {
            return avatar;
        }
    }

    public static class Avatar {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class CommentUserInfo {
        @SerializedName("userId")
        private int userId;
        @SerializedName("userName")
        private String userName;
        @SerializedName("userDetail")
        private CommentUserDetail userDetail;

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserDetail(CommentUserDetail userDetail) {
            this.userDetail = userDetail;
        }

        public static class CommentUserDetail {
            @SerializedName("avatar")
            private String avatar;

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }
    }
}

package com.galvivo.request.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson bean for a reply notice: the notice id, the movie it concerns, whether it was read, and two
 * comments, the reply itself and the comment it answers.
 */
public class CommentReplyInfo {
    @SerializedName("id")
    private int id;
    @SerializedName("movieId")
    private int movieId;
    @SerializedName("isRead")
    private boolean isRead;
    @SerializedName("reply")
    private CommentRequest reply;
    @SerializedName("parentComment")
    private CommentRequest parentComment;

    public int getId() {
        return id;
    }

    public int getMovieId() {
        return movieId;
    }

    public boolean isRead() {
        return isRead;
    }

    public CommentRequest getReply() {
        return reply;
    }

    public CommentRequest getParentComment() {
        return parentComment;
    }
}

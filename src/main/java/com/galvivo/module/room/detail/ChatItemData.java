package com.galvivo.module.room.detail;

/** One chat line in a watch-together room. */
public class ChatItemData {
    public String avatarUrl;
    public String userName;
    public int uid;
    /** The text, or for an emoji line the emoji index. */
    public String content;
    /** 0 = text, 1 = emoji. */
    public int format;
}

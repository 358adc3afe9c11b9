/*
 * Plain mutable holder for one chat message of a live room: a room id, a type code, a direction
 * state, the text, a sender type and a nested Sender with uid, nickname and avatar. The setters
 * store values unchanged, and nothing checks that type, state or senderType match the constants
 * declared here.
 */
package com.galvivo.plugin.chat;

/** One message of a live room's chat. */
public class ChatMessage {

    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_TIP = 4;

    /** state: the message was written here (STATE_SENT) or came from the room (STATE_RECEIVED). */
    public static final int STATE_SENT = 0;
    public static final int STATE_RECEIVED = 1;

    /** senderType: the current user wrote it. */
    public static final int SENDER_SELF = 1;

    private int roomId;
    private int type;
    private int state;
    private String content;
    /**
     * Only SENDER_SELF (1) is named for senderType, so any other value simply means the message is
     * not marked as the current user's.
     */
    private int senderType;
    private Sender sender;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSenderType() {
        return senderType;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public Sender getSender() {
        return sender;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    @Override
    public String toString() {
        // Leaves out senderType and sender, so a logged message shows what was said and where, but
        // not who said it.
        return "ChatMessage{roomId=" + roomId + ", type=" + type + ", state=" + state + ", content=" + content + "}";
    }

    /** Who wrote a message; the nickname is URL-encoded. */
    public static class Sender {
        private String uid;
        private String nickname;
        private String avatar;

        /**
         * Stores the three strings as given; the nickname is not decoded here, so whoever shows it
         * does the URL-decoding.
         */
        public Sender(String uid, String nickname, String avatar) {
            this.uid = uid;
            this.nickname = nickname;
            this.avatar = avatar;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}

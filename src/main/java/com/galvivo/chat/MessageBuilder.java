/*
 * Creates a ChatMessage for a room, marked as the user's own sent text. The sender is filled from
 * the user and detail that UserProvider holds.
 */
package com.galvivo.chat;

import com.galvivo.plugin.chat.ChatMessage;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserResp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Builds the current user's text messages for a live room (the nickname URL-encoded, as the chat cards read it). */
public class MessageBuilder {

    public ChatMessage build(int roomId, String text) {
        ChatMessage message = new ChatMessage();
        message.setRoomId(roomId);
        message.setType(ChatMessage.TYPE_TEXT);
        message.setState(ChatMessage.STATE_SENT);
        message.setSenderType(ChatMessage.SENDER_SELF);
        message.setContent(text);
        UserResp.User user = UserProvider.getInstance().getUser();
        UserResp.UserDetail detail = UserProvider.getInstance().getUserDetail();
        // Without a user the uid is "0" and the nickname is null. The avatar depends only on the
        // detail object, which is checked separately.
        message.setSender(new ChatMessage.Sender(
                user != null ? String.valueOf(user.getUserId()) : "0",
                user != null ? encode(user.getNickName()) : null,
                detail != null ? detail.getAvatar() : null));
        return message;
    }

    private static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // URLEncoder uses form encoding, so spaces become '+' and non-ASCII text becomes %XX
            // bytes. For example, "a b" becomes "a+b".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}

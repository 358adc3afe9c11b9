package com.galvivo.plugin.chat;

/** Receives the events of a live room's chat. */
public interface ChatObserver {

    void onMessageReceived(ChatMessage message);

    void onMessageSent(ChatMessage message);

    void onMessageEvent(ChatMessage message);

    void onJoinFailed(ChatMessage message, MessageException e);

    void onConnectionSuccess();

    void onConnectionError(MessageException e);
}

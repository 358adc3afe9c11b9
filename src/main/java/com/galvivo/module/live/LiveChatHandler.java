/*
 * Observes a chat room's messages, shows each text message as a danmu line, and rewards the user's
 * own text messages through TaskHelper. Received, event and sent messages all go through
 * dispatchMessage. It posts the message to a MessageHandler, which later calls handleMessage to
 * show the danmu, and it applies the reward at once. Connection and join callbacks only log.
 */
package com.galvivo.module.live;

import android.graphics.Color;
import android.os.Message;

import com.galvivo.module.task.TaskHelper;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IDanmuManagerProvider;

import com.galvivo.plugin.provider.ServiceLocator;

import thread.util.MessageHandler;

import com.galvivo.plugin.chat.ChatMessage;
import com.galvivo.plugin.chat.ChatObserver;

import app.log.Logger;

public class LiveChatHandler implements ChatObserver, MessageHandler.MessageCallback {
    /**
     * Calls back into handleMessage with each message that dispatchMessage posts.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
    private IDanmuManagerProvider danmuManager;

    public LiveChatHandler() {
        danmuManager = (IDanmuManagerProvider) ServiceLocator.getInstance().getProvider(IDanmuManagerProvider.class);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only code 0, the one dispatchMessage uses, is handled, and non-text messages produce no
        // danmu.
        if (msg.what == 0) {
            ChatMessage message = (ChatMessage) msg.obj;
            if (message.getType() == ChatMessage.TYPE_TEXT) {
                // 弹幕消息
                String text = message.getContent();
                // Longer texts are cut to 19 characters: a 25-character message shows its first
                // 19, while one of exactly 20 stays whole.
                if (text.length() > 20) {
                    text = text.substring(0, 19);
                }
                // Own messages are drawn in red and everyone else's in the fixed light gray.
                danmuManager.sendInstant(text, message.getSenderType() == ChatMessage.SENDER_SELF ? Color.RED : 0xFFDADADA);
            }
        }
    }

    private void dispatchMessage(ChatMessage message) {
        // Message.obtain takes a message from the pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = message;
        messageHandler.sendMessage(msg);
        // The reward check runs here on the calling thread, not through messageHandler.
        if (message.getSenderType() == ChatMessage.SENDER_SELF) {
            // 自己发言，获取奖励
            if (message.getType() == ChatMessage.TYPE_TEXT) {
                // 文本消息
                TaskHelper.getInstance().executeTask(TaskHelper.TaskType.COMMENT_LIVE);
            }
        }
    }

    @Override
    public void onMessageReceived(ChatMessage m) {
        Logger.e("ActivityLive", "onMessageReceived");
        dispatchMessage(m);
    }

    @Override
    public void onMessageEvent(ChatMessage m) {
        Logger.e("ActivityLive", "onMessageEvent");
        dispatchMessage(m);
    }

    @Override
    public void onMessageSent(ChatMessage m) {
        Logger.e("ActivityLive", "onMessageSent");
        dispatchMessage(m);
    }

    @Override
    public void onConnectionError(MessageException exception) {
        Logger.e("ActivityLive", "onConnectionError");
    }

    @Override
    public void onConnectionSuccess() {
        Logger.e("ActivityLive", "onConnectionSuccess");
    }

    @Override
    public void onJoinFailed(ChatMessage msg, MessageException exception) {
        Logger.e("ActivityLive", "onJoinFailed");

    }
}

/*
 * Exposes the chat module through IChatProvider. It stores a session token and builds
 * ChatRoomLayout views. It passes room configs to those views and hands observer registration to
 * the shared ObserverRegistry keyed by room id.
 */
package com.galvivo.chat;

import android.content.Context;
import android.text.TextUtils;

import com.galvivo.chat.view.ChatRoomLayout;
import com.galvivo.plugin.provider.IChatProvider;


import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.chat.ChatObserver;
import com.galvivo.plugin.chat.ChatRoomConfig;
import com.galvivo.plugin.chat.ChatView;

import app.log.Logger;

public class ChatProvider implements IChatProvider {

    private ChatConfiguration mChatConfiguration;
    private String mToken;

    /**
     * Only the first non-empty token is kept, and later calls are ignored. If an empty or null
     * token is stored first, a later call can still replace it.
     */
    @Override
    public void setToken(String token) {
        // The log shows only whether a token was already present, masking it as "***", and never
        // prints the new value.
        Logger.debug("当前聊天室Token:" + (TextUtils.isEmpty(mToken) ? "" : "***"));
        if (!TextUtils.isEmpty(mToken)) {
            return;
        }
        mToken = token;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public void setConfiguration(ChatConfiguration configuration) {

    }

    @Override
    public ChatConfiguration getConfiguration() {
        return mChatConfiguration;
    }

    @Override
    public void configChatView(ChatView chatView, ChatRoomConfig chatRoomConfig) {
        chatView.setConfig(chatRoomConfig);
    }

    @Override
    public ChatView createChatView(Context context) {
        return new ChatRoomLayout(context);
    }

    /**
     * Registration is keyed by room id, while unregisterObserver removes by observer alone, so
     * callers need no id to unregister.
     */
    @Override
    public void registerObserver(int roomId, ChatObserver observer) {
        ObserverRegistry.getInstance().register(roomId, observer);
    }

    @Override
    public void unregisterObserver(ChatObserver observer) {
        ObserverRegistry.getInstance().unregister(observer);
    }
}

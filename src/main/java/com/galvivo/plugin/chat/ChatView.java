package com.galvivo.plugin.chat;

import android.view.View;

/** The chat view of a live room, made by the chat provider. */
public interface ChatView {

    View getChatView();

    void joinRoom(int roomId);

    void release();

    void setConfig(ChatRoomConfig config);
}

/*
 * Declares a chat provider. Observers register with an int type but unregister by instance alone.
 * A ChatView is created from a Context and then passed back with a ChatRoomConfig to be
 * configured. The ChatConfiguration and a string token are each held through a get/set pair.
 */
package com.galvivo.plugin.provider;

import android.content.Context;


import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.chat.ChatRoomConfig;
import com.galvivo.plugin.chat.ChatObserver;
import com.galvivo.plugin.chat.ChatView;

public interface IChatProvider extends BaseProvider {

  @Override
  void init(Context context);

  void registerObserver(int type, ChatObserver observer);

  void unregisterObserver(ChatObserver observer);

  ChatView createChatView(Context context);

  void configChatView(ChatView chatView, ChatRoomConfig chatRoomConfig);

  ChatConfiguration getConfiguration();

  void setConfiguration(ChatConfiguration config);

  String getToken();

  void setToken(String token);
}

package com.galvivo.plugin.provider;

import android.content.Context;

import k6.BaseProvider;

import m6.ChatConfiguration;
import m6.ChatListener;
import m6.ChatObserver;
import m6.ChatView;

public interface IChatProvider extends BaseProvider {

  @Override
  void init(Context context);

  void registerObserver(int type, ChatObserver observer);

  void unregisterObserver(ChatObserver observer);

  ChatView createChatView(Context context);

  void configChatView(ChatView chatView, ChatListener chatListener);

  ChatConfiguration getConfiguration();

  void setConfiguration(ChatConfiguration config);

  String getToken();

  void setToken(String token);
}

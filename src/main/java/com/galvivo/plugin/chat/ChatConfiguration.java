package com.galvivo.plugin.chat;

/** Settings of the chat provider, kept and handed back by it. */
public class ChatConfiguration {
}

package com.gardario.android.anywhere.agora.chat.models;

public class ListChatHistoryResult {
    public static class ChatHistoryBean {
    }
}

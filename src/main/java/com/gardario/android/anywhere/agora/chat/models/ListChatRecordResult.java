package com.gardario.android.anywhere.agora.chat.models;

public class ListChatRecordResult {
    public static class ChatRecordBean {
    }
}

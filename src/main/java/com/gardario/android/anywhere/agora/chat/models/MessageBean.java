package com.gardario.android.anywhere.agora.chat.models;

public class MessageBean {
    private String senderId;
    private String message;
    private String senderName;
    private int role;
    private long timestamp;

    public MessageBean() {
    }

    public MessageBean(String senderId, String message, String senderName, int role, long timestamp) {
        this.senderId = senderId;
        this.message = message;
        this.senderName = senderName;
        this.role = role;
        this.timestamp = timestamp;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getMessage() {
        return message;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getRole() {
        return role;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

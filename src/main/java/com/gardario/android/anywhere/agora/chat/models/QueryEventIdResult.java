package com.gardario.android.anywhere.agora.chat.models;

public class QueryEventIdResult {
    private String id;
    private String audioMixTaskId;

    public String getId() {
        return id;
    }

    public String getAudioMixTaskId() {
        return audioMixTaskId;
    }
}

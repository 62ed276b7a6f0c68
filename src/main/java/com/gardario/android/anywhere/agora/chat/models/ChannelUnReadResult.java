package com.gardario.android.anywhere.agora.chat.models;

public class ChannelUnReadResult {
    private boolean existUnRead;

    public boolean isExistUnRead() {
        return existUnRead;
    }
}

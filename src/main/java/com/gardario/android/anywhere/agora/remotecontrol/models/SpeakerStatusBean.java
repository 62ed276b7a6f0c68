package com.gardario.android.anywhere.agora.remotecontrol.models;

public class SpeakerStatusBean {
    private int status;

    public int getStatus() {
        return status;
    }
}

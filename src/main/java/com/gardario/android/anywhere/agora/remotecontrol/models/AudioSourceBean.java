package com.gardario.android.anywhere.agora.remotecontrol.models;

public class AudioSourceBean {
    private String deviceID;

    public String getDeviceID() {
        return deviceID;
    }
}

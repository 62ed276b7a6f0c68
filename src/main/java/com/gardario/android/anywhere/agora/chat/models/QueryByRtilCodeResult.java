package com.gardario.android.anywhere.agora.chat.models;

public class QueryByRtilCodeResult {
    private String deviceType;
    private String devicePlatform;

    public String getDeviceType() {
        return deviceType;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }
}

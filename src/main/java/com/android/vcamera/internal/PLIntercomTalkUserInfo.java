/*
 * Mutable holder for one intercom talk participant: whether this side started the talk, its
 * platform and device type strings, and its talk status. The constructor sets all four values,
 * each value has a plain getter and setter with no checks, and toString lists them all.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.agora.intercomtalk.PLIntercomTalkStatus;

public class PLIntercomTalkUserInfo {

    private boolean isInitiator;
    private String devicePlatform;
    private String deviceType;
    private PLIntercomTalkStatus talkStatus;

    public PLIntercomTalkUserInfo(boolean isInitiator, String devicePlatform, String deviceType, PLIntercomTalkStatus talkStatus) {
        this.isInitiator = isInitiator;
        this.devicePlatform = devicePlatform;
        this.deviceType = deviceType;
        this.talkStatus = talkStatus;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public PLIntercomTalkStatus getTalkStatus() {
        return talkStatus;
    }

    public boolean isInitiator() {
        return isInitiator;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setInitiator(boolean initiator) {
        isInitiator = initiator;
    }

    public void setTalkStatus(PLIntercomTalkStatus talkStatus) {
        this.talkStatus = talkStatus;
    }

    /**
     * Strings are wrapped in single quotes but the status is not, so a null platform prints as
     * 'null' inside quotes while a null status prints as a bare null.
     */
    @Override
    public String toString() {
        return "PLIntercomTalkUserInfo{" +
                "isInitiator=" + isInitiator +
                ", devicePlatform='" + devicePlatform + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", talkStatus=" + talkStatus +
                '}';
    }
}

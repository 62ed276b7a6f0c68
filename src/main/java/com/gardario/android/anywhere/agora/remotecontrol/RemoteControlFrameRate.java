/*
 * Frame-rate choices whose values are the strings "25", "30", "50" and "60", not integers.
 */
package com.gardario.android.anywhere.agora.remotecontrol;

public enum RemoteControlFrameRate {
    FPS_25("25"),
    FPS_30("30"),
    FPS_50("50"),
    FPS_60("60");

    private final String value;

    RemoteControlFrameRate(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

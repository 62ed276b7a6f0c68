/*
 * Supported resolution heights in pixels, 480 to 2160, with the integer returned by getValue.
 */
package com.gardario.android.anywhere.agora.remotecontrol;

public enum RemoteControlResolution {
    RESOLUTION_HEIGHT_480(480),
    RESOLUTION_HEIGHT_720(720),
    RESOLUTION_HEIGHT_1080(1080),
    RESOLUTION_HEIGHT_2160(2160);

    private final int value;

    RemoteControlResolution(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Maps camera choices to integer indexes, with a reverse lookup that falls back to UNKNOWN.
 */
package com.gardario.android.anywhere.agora.remotecontrol;

/**
 * 摄像头 索引 option
 *
 */
public enum RemoteControlCameraOptions {
    FRONT(0),
    BACK(1),
    EXTERNAL(2),
    PBP_16_9(3),
    PBP_8_9(4),
    /**
     * 255 is what findOptionByValue returns for any index without a match.
     */
    UNKNOWN(255);

    private final int value;

    RemoteControlCameraOptions(int value) {
        this.value = value;
    }

    /**
     * This is a linear scan over values(): 3 gives PBP_16_9, while 7 gives UNKNOWN and never null.
     */
    public static RemoteControlCameraOptions findOptionByValue(int value) {
        for (RemoteControlCameraOptions options : values()) {
            if (options.getValue() == value) {
                return options;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}

package com.android.vcamera.internal;

/**
 * Stream kinds, each with an integer code; declaration order differs from code order, so ordinal()
 * does not equal value.
 */
public enum StreamType2 {
    PREVIEW(1),
    ZERO_SHUTTER_LAG(5),
    STILL_CAPTURE(2),
    MANUAL(6),
    RECORD(3),
    VIDEO_SNAPSHOT(4);
    
    public final int value;

    private StreamType2(int i) {
        this.value = i;
    }
}

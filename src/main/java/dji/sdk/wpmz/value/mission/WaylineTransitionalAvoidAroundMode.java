/*
 * Converts integer codes to and from the constants DISABLE (0), ENABLE (1) and UNKNOWN (65535).
 * find walks the cached constant array in declared order and compares each stored code through
 * equals(int). Any code it cannot match is written into UNKNOWN, and value() returns the code a
 * constant currently holds.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;

public enum WaylineTransitionalAvoidAroundMode implements JNIProguardKeepTag {
    DISABLE(0),
    ENABLE(1),
    UNKNOWN(65535);
    
    private static final WaylineTransitionalAvoidAroundMode[] allValues = values();
    private int value;

    private WaylineTransitionalAvoidAroundMode(int i) {
        this.value = i;
    }

    public static WaylineTransitionalAvoidAroundMode find(int value) {
        WaylineTransitionalAvoidAroundMode mode;
        int index = 0;
        while (true) {
            if (index >= allValues.length) {
                mode = null;
                break;
            } else if (allValues[index].equals(value)) {
                mode = allValues[index];
                break;
            } else {
                index++;
            }
        }
        // Unmatched values fall back to UNKNOWN, which then carries the raw value.
        if (mode == null) {
            mode = UNKNOWN;
            // UNKNOWN is one shared constant, so this write changes the code every holder of
            // UNKNOWN reads; find(7) makes UNKNOWN.value() return 7.
            mode.value = value;
        }
        return mode;
    }

    public boolean equals(int i) {
        return this.value == i;
    }

    public int value() {
        return this.value;
    }
}

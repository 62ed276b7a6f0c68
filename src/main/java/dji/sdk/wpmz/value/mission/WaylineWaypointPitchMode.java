/*
 * Converts integer codes to MANUALLY (0), USE_POINT_SETTING (1) or UNKNOWN (65535). find matches
 * codes against the cached constant array through equals(int). A code with no match is written
 * into the single UNKNOWN constant, so UNKNOWN's value() depends on earlier find calls.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;

public enum WaylineWaypointPitchMode implements JNIProguardKeepTag {
    MANUALLY(0),
    USE_POINT_SETTING(1),
    UNKNOWN(65535);
    
    private static final WaylineWaypointPitchMode[] allValues = values();
    private int value;

    private WaylineWaypointPitchMode(int i) {
        this.value = i;
    }

    public static WaylineWaypointPitchMode find(int value) {
        WaylineWaypointPitchMode mode;
        int index = 0;
        // The scan stops at the first matching constant, so find(1) returns USE_POINT_SETTING
        // after two checks.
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
            // After find(5), UNKNOWN holds 5. A later find(65535) then matches no constant,
            // reaches this line and sets UNKNOWN back to 65535.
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

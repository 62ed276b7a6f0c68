/*
 * Converts integer codes 0 through 4 to the five named heading constants, with UNKNOWN (65535) as
 * the fallback. find scans the cached array in declared order through equals(int) and returns the
 * first constant whose stored code matches. An unmatched code is stored into the shared UNKNOWN
 * constant, and value() reports whatever code a constant holds.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;

public enum WaylineWaypointGimbalHeadingMode implements JNIProguardKeepTag {
    FOLLOW_WAYLINE(0),
    FIXED(1),
    MANUALLY(2),
    TOWARD_POI(3),
    SMOOTH_TRANSITION(4),
    UNKNOWN(65535);
    
    private static final WaylineWaypointGimbalHeadingMode[] allValues = values();
    private int value;

    private WaylineWaypointGimbalHeadingMode(int i) {
        this.value = i;
    }

    public static WaylineWaypointGimbalHeadingMode find(int value) {
        WaylineWaypointGimbalHeadingMode mode;
        int index = 0;
        while (true) {
            // This branch is reached only when no constant holds the code; find(9) checks all six
            // constants and ends here.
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
            // This write is visible to every reference to UNKNOWN, not just to this caller.
            mode.value = value;
        }
        return mode;
    }

    public boolean equals(int i) {
        return this.value == i;
    }

    /**
     * This returns the declared code, or for UNKNOWN 65535 until find stores an unmatched code in
     * it.
     */
    public int value() {
        return this.value;
    }
}

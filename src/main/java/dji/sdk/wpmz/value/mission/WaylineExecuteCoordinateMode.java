/*
 * Maps integer codes to wayline coordinate modes such as WGS84 or NED. find does a linear scan of
 * the cached constants and compares codes through the int overload of equals. UNKNOWN's own code,
 * 65535, is one of the scanned constants, so find(65535) matches it directly, while find(9)
 * reaches the fallback.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;

public enum WaylineExecuteCoordinateMode implements JNIProguardKeepTag {
    WGS84(0),
    NAVI(1),
    THIRD_PARTY(2),
    CGCS2000(3),
    NED(4),
    UNKNOWN(65535);

    /**
     * Cached, so that each lookup reuses one array instead of getting a copy from values().
     */
    private static final WaylineExecuteCoordinateMode[] allValues = values();
    private int value;

    WaylineExecuteCoordinateMode(int value) {
        this.value = value;
    }

    // Unmatched values map to UNKNOWN, which then carries the raw value.
    public static WaylineExecuteCoordinateMode find(int value) {
        WaylineExecuteCoordinateMode found = null;
        int index = 0;
        while (true) {
            WaylineExecuteCoordinateMode[] modes = allValues;
            if (index >= modes.length) {
                break;
            }
            if (modes[index].equals(value)) {
                found = modes[index];
                break;
            }
            index++;
        }
        if (found != null) {
            return found;
        }
        WaylineExecuteCoordinateMode unknown = UNKNOWN;
        unknown.value = value;
        return unknown;
    }

    /**
     * This overloads Object.equals rather than overriding it, and compares only the stored code.
     */
    public boolean equals(int i) {
        return this.value == i;
    }

    public int value() {
        return this.value;
    }
}

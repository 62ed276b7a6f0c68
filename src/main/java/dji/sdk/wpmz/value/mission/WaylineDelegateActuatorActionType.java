/*
 * Maps integer codes to delegate actuator action types. find does a linear scan of the cached
 * constants and compares each constant's code through the int overload of equals, so find(1)
 * returns RECORD_POINT_CLOUD. value() reads a constant's code back.
 */
package dji.sdk.wpmz.value.mission;

import dji.sdk.wpmz.jni.JNIProguardKeepTag;

public enum WaylineDelegateActuatorActionType implements JNIProguardKeepTag {
    UNKNOWN(0),
    RECORD_POINT_CLOUD(1);

    /**
     * Cached once, so that find reuses one array instead of getting a fresh copy from values() on
     * every lookup.
     */
    private static final WaylineDelegateActuatorActionType[] allValues = values();
    private int value;

    WaylineDelegateActuatorActionType(int value) {
        this.value = value;
    }

    // Unmatched values map to UNKNOWN, which then carries the raw value.
    public static WaylineDelegateActuatorActionType find(int value) {
        WaylineDelegateActuatorActionType found = null;
        int index = 0;
        while (true) {
            WaylineDelegateActuatorActionType[] types = allValues;
            if (index >= types.length) {
                break;
            }
            if (types[index].equals(value)) {
                found = types[index];
                break;
            }
            index++;
        }
        if (found != null) {
            return found;
        }
        WaylineDelegateActuatorActionType unknown = UNKNOWN;
        unknown.value = value;
        return unknown;
    }

    /**
     * This overloads Object.equals rather than overriding it, and compares only the numeric code.
     */
    public boolean equals(int i) {
        return this.value == i;
    }

    public int value() {
        return this.value;
    }
}

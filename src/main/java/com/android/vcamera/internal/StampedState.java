/*
 * Holds a timestamp and flags; copying from null leaves both at zero.
 */
package com.android.vcamera.internal;

public final class StampedState {
    public long timestamp;
    public int flags;

    public StampedState() {
    }

    public StampedState(StampedState sensorState) {
        if (sensorState == null) {
            return;
        }
        this.timestamp = sensorState.timestamp;
        this.flags = sensorState.flags;
    }
}

/*
 * Four rotation choices, each carrying its angle in degrees, which getRotation returns.
 */
package com.gardario.android.anywhere.recorder;

public enum RotationMode {
    Rotate0(0),
    Rotate90(90),
    Rotate180(180),
    Rotate270(270);

    private int rotation;

    RotationMode(int rot) {
        rotation = rot;
    }

    public int getRotation() {
        return rotation;
    }
}

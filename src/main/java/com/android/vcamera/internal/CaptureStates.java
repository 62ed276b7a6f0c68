package com.android.vcamera.internal;

public abstract class CaptureStates {
    /**
     * Position of a VIF capture state in SnapNonCoreHandler's state mask: 1 capture started, 2
     * capture progressed, 3 capture frame done.
     */
    public static int ordinalOf(int captureState) {
        return captureState - 1;
    }

    /**
     * Names a VIF capture state. Any other value gives the string "null".
     */
    public static String nameOf(int captureState) {
        switch (captureState) {
            case 1:
                return "CAPTURE_STARTED";
            case 2:
                return "CAPTURE_PROGRESSED";
            case 3:
                return "CAPTURE_FRAME_DONE";
            default:
                return "null";
        }
    }
}

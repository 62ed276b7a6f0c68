package com.android.vcamera.internal;

public abstract class CaptureModeTypes {
    /**
     * Names the frame type that FrameBuffers.frameCount carries: 1 a single photo, 2 a middle
     * frame of a repeating snap, 3 the last frame of a repeating snap. Any other value gives the
     * string "null".
     */
    public static String nameOf(int captureModeType) {
        switch (captureModeType) {
            case 1:
                return "CAPTURE_SINGLE";
            case 2:
                return "CAPTURE_REPEATING_MIDDLE";
            case 3:
                return "CAPTURE_REPEATING_LAST";
            default:
                return "null";
        }
    }
}

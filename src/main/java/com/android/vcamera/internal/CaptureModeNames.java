/*
 * Maps capture mode codes 1 through 9 to log labels. Any other code returns the literal text
 * "null" rather than a null reference, so callers can concatenate the result without a check.
 */
package com.android.vcamera.internal;

public abstract class CaptureModeNames {
    public static String getCaptureModeName(int captureMode) {
        switch (captureMode){
            case 1:
                return "COMMON_PACKED";
            case 2:
                return "UPSCALE";
            case 3:
                return "DOC_MODE";
            case 4:
                return "V3_PORTRAIT";
            case 5:
                return "BOKEH_MODE";
            case 6:
                return "REPEATING";
            case 7:
                return "THUMBNAIL";
            case 8:
                return "PREVIEW_THUMBNAIL";
            case 9:
                return "BEST_MONENT";
            default:
                return "null";
        }
    }
}

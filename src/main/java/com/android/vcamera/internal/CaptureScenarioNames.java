/*
 * Turns capture scenario codes 1 through 7 into names for logging.
 */
package com.android.vcamera.internal;

public abstract class CaptureScenarioNames {
    public static String getScenarioName(int captureScenario) {
        switch (captureScenario) {
            case 1:
                return "SOLUTION_NR";
            case 2:
                return "STRICT_THUMBNAIL_SCENARIO";
            case 3:
                return "LESS_STRICT_THUMBNAIL_SCENARIO";
            case 4:
                return "REPROCESS_AS_FINAL_SCENARIO";
            case 5:
                return "PHOTO";
            case 6:
                return "REPEATING_SNAP_SHOT_PHOTO";
            case 7:
                return "STAR_ONE";
            // Unknown codes return the text "null", so the result is never a null reference.
            default:
                return "null";
        }
    }
}

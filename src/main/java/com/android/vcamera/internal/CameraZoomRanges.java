/*
 * Holds fixed zoom ranges for each kind of tele lens, plus two frame-rate constants, as static
 * members of an abstract class that is never instantiated. isZoomInRangeForLens picks the one lens
 * family that applies and tests the zoom against its ranges with isZoomInRange.
 * isSpecialModeAllowed combines mode, lens and output-size rules with a capability lookup.
 */
package com.android.vcamera.internal;

import android.util.Range;

public abstract class CameraZoomRanges {

    public static final Range TELE_1X_RANGE = new Range<>(1.5f, 2.0f);

    public static final Range TELE_5X_RANGE = new Range<>(3.0f, 5.0f);

    public static final Range DEFAULT_ZOOM_RANGE = new Range<>(3.0f, 5.0f);

    public static final Range TELE_2P5X_RANGE = new Range<>(1.5f, 2.5f);

    public static final Integer FPS_24 = 24;
    public static final Integer FPS_30 = 30;

    public static final Range TELE_3X_RANGE = new Range<>(1.4f, 3.0f);

    /**
     * Both bounds are exclusive: with TELE_1X_RANGE (1.5 to 2.0), 1.5 and 2.0 give false and 1.75
     * gives true. The range ends must be Float values, or the casts throw ClassCastException.
     */
    public static boolean isZoomInRange(float zoomLevel, Range zoomRange) {
        return (Float) zoomRange.getUpper() > zoomLevel && (Float) zoomRange.getLower() < zoomLevel;
    }

    public static boolean isZoomInRangeForLens(float zoom, String[] lenses) {
        boolean hasTele = false;
        boolean hasP5x = false;
        boolean hasTele3x = false;
        boolean hasTele5x = false;
        for (String lens : lenses) {
            if (lens.equals("Tele")) {
                hasTele = true;
            }
            if (lens.equals("Tele2P5x")) {
                hasP5x = true;
            }
            if (lens.equals("Tele3x")) {
                hasTele3x = true;
            }
            if (lens.equals("Tele3xLong")) {
                hasTele3x = true;
            }
            if (lens.equals("Tele5x")) {
                hasTele5x = true;
            }
        }
        // Only one family is checked, in the priority order Tele, then Tele2P5x, then Tele3x or
        // Tele3xLong. The 5x range is a second chance only inside that family, and only when
        // Tele5x is listed. Example: for {Tele, Tele5x} at zoom 4.0, the 1.5-2.0 test fails and
        // the 3.0-5.0 test passes, so the result is true. With no recognised family, only
        // DEFAULT_ZOOM_RANGE is tested.
        if (hasTele) {
            if (isZoomInRange(zoom, TELE_1X_RANGE)) {
                return true;
            }
            if (hasTele5x && isZoomInRange(zoom, TELE_5X_RANGE)) {
                return true;
            }
        } else if (hasP5x) {
            if (isZoomInRange(zoom, TELE_2P5X_RANGE)) {
                return true;
            }
            if (hasTele5x && isZoomInRange(zoom, TELE_5X_RANGE)) {
                return true;
            }
        } else if (hasTele3x) {
            if (isZoomInRange(zoom, TELE_3X_RANGE)) {
                return true;
            }
            if (hasTele5x && isZoomInRange(zoom, TELE_5X_RANGE)) {
                return true;
            }
        } else if (isZoomInRange(zoom, DEFAULT_ZOOM_RANGE)) {
            return true;
        }
        return false;
    }

    public static boolean isSpecialModeAllowed(String mode, String lensId, boolean isFullSize) {
        // && binds tighter than ||, so Normal, SuperNight and Document pass on any non-Wide lens.
        // SupperMoon passes only on the listed tele lenses. Lens ids compare case-insensitively
        // and modes compare exactly. Full-size output always fails.
        if (!isFullSize && !lensId.equalsIgnoreCase("Wide") && (mode.equals("Normal") || mode.equals("SuperNight") || mode.equals("Document")
                || mode.equals("SupperMoon") && (lensId.equalsIgnoreCase("Tele5x") || lensId.equalsIgnoreCase("Tele4x")
                || lensId.equalsIgnoreCase("Tele3P5x") || lensId.equalsIgnoreCase("Tele3xLong")
                || lensId.equalsIgnoreCase("Tele2P5x") || lensId.equalsIgnoreCase("Tele")))) {
            // Even when the mode and lens rules pass, the answer still depends on the PIXEL_SHIFT
            // capability.
            if (AlgoCharacteristics.getInstance().isCapabilitySupported(VivoRequestKeys.PIXEL_SHIFT)) {
                return true;
            }
        }
        return false;
    }
}

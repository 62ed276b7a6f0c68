package com.android.vcamera.internal;

/**
 * The camera device errors by type: type 0 is the unknown error, types 1 to 5 the
 * CameraDevice.StateCallback error codes, type 6 the vendor error 99.
 */
public final class CameraErrorType {
    private static final String[] NAMES = {"UNKNOWN", "ERROR_CAMERA_IN_USE", "ERROR_MAX_CAMERAS_IN_USE",
            "ERROR_CAMERA_DISABLED", "ERROR_CAMERA_DEVICE", "ERROR_CAMERA_SERVICE", "ERROR_CAMERA_VENDOR"};
    private static final int[] CODES = {0, 1, 2, 3, 4, 5, 99};

    public static String getName(int type) {
        return type < NAMES.length ? NAMES[type] : NAMES[0];
    }

    public static int getCode(int type) {
        return type < CODES.length ? CODES[type] : CODES[0];
    }
}

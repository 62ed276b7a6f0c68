package com.android.vcamera.internal;

import android.os.Build;

/**
 * Debug helpers of the voice call audio route.
 */
public final class DebugUtil {

    private DebugUtil() {
    }

    /**
     * Throws AssertionError when the condition does not hold.
     */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * The calling thread as "@[name=..., id=...]".
     */
    public static String getThreadInfo() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }

    /**
     * Logs the Android version and the device model.
     */
    public static void logDeviceInfo(String tag) {
        Logger4.debug(tag, "Android SDK: " + Build.VERSION.SDK_INT + ", Release: " + Build.VERSION.RELEASE
                + ", Brand: " + Build.BRAND + ", Device: " + Build.DEVICE + ", Hardware: " + Build.HARDWARE
                + ", Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT);
    }
}

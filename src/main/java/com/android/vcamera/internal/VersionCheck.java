package com.android.vcamera.internal;

import android.os.Build;

/**
 * A helper class for Android version checks
 */
public class VersionCheck {

    /**
     * True on API level 29 (Q) and above.
     */
    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}

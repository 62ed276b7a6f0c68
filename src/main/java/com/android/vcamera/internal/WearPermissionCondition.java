/*
 * Reports location-related permission state from a constructor-supplied location checker,
 * permission checker, target SDK level and Wear flag, given under the NamedValue keys.
 */
package com.android.vcamera.internal;

import android.os.Build;

public class WearPermissionCondition implements PermissionCondition {

    private final LocationModeChecker delegate;
    private final PermissionChecker hostConfig;
    private final int sdkInt;
    private final boolean isWear;

    @FrameTarget
    WearPermissionCondition(
            LocationModeChecker delegate,
            PermissionChecker hostConfig,
            @NamedValue("target-sdk") int sdkInt,
            @NamedValue("android-wear") boolean wearOsVersion) {
        this.delegate = delegate;
        this.hostConfig = hostConfig;
        this.sdkInt = sdkInt;
        this.isWear = wearOsVersion;
    }

    @Override
    public boolean isPermissionGranted() {
        // Returns true outright on Wear or when sdkInt is below 23; only a non-Wear device at 23
        // or above defers to isLocationEnabled, so sdkInt 30 with location off gives false.
        return !isWearOsBelowM() || delegate.isLocationEnabled();
    }

    @Override
    public boolean isEnabled() {
        // Depends only on the permission checker, whatever the SDK level or Wear flag.
        return hostConfig.checkAnyPermission();
    }

    // True on a non-Wear device targeting API 23 or higher.
    private boolean isWearOsBelowM() {
        return !isWear && (sdkInt >= Build.VERSION_CODES.M);
    }
}

/*
 * Reports whether location services are on by reading the secure location_mode setting, and falls
 * back to provider checks when that setting cannot be found.
 */
package com.android.vcamera.internal;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.location.LocationManager;
import android.provider.Settings;
import com.polidea.rxandroidble2.internal.RxBleLog;

@TargetApi(19)
public class LocationModeChecker {

    private final ContentResolver contentResolver;
    private final LocationManager locationManager;

    @FrameTarget
    LocationModeChecker(ContentResolver contentResolver, LocationManager locationManager) {
        this.contentResolver = contentResolver;
        this.locationManager = locationManager;
    }

    public boolean isLocationEnabled() {
        try {
            int mode = Settings.Secure.getInt(contentResolver, "location_mode");
            // Any nonzero mode counts as enabled, and 0 counts as off.
            return mode != 0;
        } catch (Settings.SettingNotFoundException e) {
            RxBleLog.v(e, "Could not use LOCATION_MODE check. Falling back to legacy method.");
            // Enabled if either the network provider or the GPS provider is on.
            return locationManager.isProviderEnabled("network") || locationManager.isProviderEnabled("gps");
        }
    }
}

package com.android.vcamera.internal;

import com.polidea.rxandroidble2.exceptions.BleScanException;

public class BleScanChecker implements ScanPrerequisitesCheck {

    final AdapterStateProvider radioState;

    final LocationStateProvider locationState;

    @InjectConstructor
    public BleScanChecker(AdapterStateProvider radioState, LocationStateProvider locationState) {
        this.radioState = radioState;
        this.locationState = locationState;
    }

    /**
     * Checks run in order and the first failure throws. The location provider is only checked when
     * the flag is true.
     */
    @Override
    public void checkScanPrerequisites(boolean checkLocationProviderState) {
        if (!radioState.isBluetoothAvailable()) {
            throw new BleScanException(2);
        }
        if (!radioState.isBluetoothEnabled()) {
            throw new BleScanException(1);
        }
        if (!locationState.isLocationPermissionGranted()) {
            throw new BleScanException(3);
        }
        if (checkLocationProviderState && !locationState.isLocationProviderEnabled()) {
            throw new BleScanException(4);
        }
    }
}

/*
 * Checks the preconditions for a Bluetooth LE scan, throwing a BleScanException that carries the
 * reason for the first failed check.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.exceptions.BleScanException;

public class BleScanChecker implements com.polidea.rxandroidble2.internal.scan.ScanPreconditionsVerifier {

    final com.polidea.rxandroidble2.internal.util.RxBleAdapterWrapper radioState;

    final com.polidea.rxandroidble2.internal.util.LocationServicesStatus locationState;

    @InjectConstructor
    public BleScanChecker(com.polidea.rxandroidble2.internal.util.RxBleAdapterWrapper radioState, com.polidea.rxandroidble2.internal.util.LocationServicesStatus locationState) {
        this.radioState = radioState;
        this.locationState = locationState;
    }

    /**
     * Checks run in a fixed order: adapter present, Bluetooth enabled, location permission, then
     * location provider, the last only when checkLocationProviderState is true. The first failure
     * throws, so with Bluetooth off and permission missing the reported reason is
     * BLUETOOTH_DISABLED. A normal return means every required check passed.
     */
    @Override
    public void verify(boolean checkLocationProviderState) {
        if (!radioState.hasBluetoothAdapter()) {
            throw new BleScanException(BleScanException.BLUETOOTH_NOT_AVAILABLE);
        }
        if (!radioState.isBluetoothEnabled()) {
            throw new BleScanException(BleScanException.BLUETOOTH_DISABLED);
        }
        if (!locationState.isLocationPermissionOk()) {
            throw new BleScanException(BleScanException.LOCATION_PERMISSION_MISSING);
        }
        if (checkLocationProviderState && !locationState.isLocationProviderOk()) {
            throw new BleScanException(BleScanException.LOCATION_SERVICES_DISABLED);
        }
    }
}

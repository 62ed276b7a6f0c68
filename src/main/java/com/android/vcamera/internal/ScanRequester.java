/*
 * Contract that turns scan settings and optional filters into a ScanSetup for a BLE scan.
 */
package com.android.vcamera.internal;

import androidx.annotation.RestrictTo;

import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.polidea.rxandroidble2.internal.scan.ScanSetup;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ScanRequester {

    ScanSetup scan(ScanSettings scanSettings, ScanFilter... scanFilters);
}

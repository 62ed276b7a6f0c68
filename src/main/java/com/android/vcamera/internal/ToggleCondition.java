package com.android.vcamera.internal;

import com.polidea.rxandroidble2.internal.scan.RxBleInternalScanResult;

/**
 * Two independent checks: an on/off state and an acceptance test.
 */
public interface ToggleCondition {
    boolean isEnabled();

    /**
     * Checks whether the given data is accepted by this condition.
     *
     * @param data -- the data to check
     * @return true if the condition accepts the data
     */
    boolean accepts(RxBleInternalScanResult data);
}

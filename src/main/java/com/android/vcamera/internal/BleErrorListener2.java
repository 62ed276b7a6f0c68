package com.android.vcamera.internal;

import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;
import com.polidea.rxandroidble2.exceptions.BleGattException;

/**
 * Observes BLE disconnects and GATT failures.
 */
interface BleErrorListener2 {
    /**
     * Invoked when the connection to the remote peripheral is lost.
     *
     * @param ex exception carrying disconnect context.
     */
    void onDisconnected(BleDisconnectedException ex);

    /**
     * Invoked when a GATT-level error occurs.
     *
     * @param ex GATT exception that describes the failure.
     */
    void onGattError(BleGattException ex);

}

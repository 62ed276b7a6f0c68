/*
 * Request runner that also receives BLE exceptions through its onBleError callback.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.exceptions.BleException;

public interface BleErrorListener extends RequestRunner {
   void onBleError(BleException exception);
}

/*
 * Immutable value holding one BLE scan result: the device, signal strength, timestamp in
 * nanoseconds, callback type and scan record, all fixed at construction and exposed through
 * getters.
 */
package com.android.vcamera.internal;

import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.internal.logger.LoggerUtil;

public class ScanResult2 {

    private final com.polidea.rxandroidble2.RxBleDevice bleDevice;
    private final int rssi;
    private final long timestampNanos;
    private final ScanCallbackType callbackType;
    private final BleScanRecord scanRecord;

    public ScanResult2(com.polidea.rxandroidble2.RxBleDevice bleDevice, int rssi, long timestampNanos, ScanCallbackType callbackType, BleScanRecord scanRecord) {
        this.bleDevice = bleDevice;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
        this.callbackType = callbackType;
        this.scanRecord = scanRecord;
    }

    public com.polidea.rxandroidble2.RxBleDevice getBleDevice() {
        return bleDevice;
    }

    public ScanCallbackType getCallbackType() {
        return callbackType;
    }

    public int getRssi() {
        return rssi;
    }

    public BleScanRecord getScanRecord() {
        return scanRecord;
    }

    public long getTimestampNanos() {
        return timestampNanos;
    }

    public String toString() {
        // The scan record is shown as hex of its raw bytes rather than through its own toString.
        return "ScanResult{bleDevice=" + this.bleDevice + ", rssi=" + this.rssi + ", timestampNanos=" + this.timestampNanos + ", callbackType=" + this.callbackType + ", scanRecord=" + LoggerUtil.bytesToHex(this.scanRecord.getBytes()) + "}";
    }
}

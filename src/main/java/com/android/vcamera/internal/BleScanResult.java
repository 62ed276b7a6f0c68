package com.android.vcamera.internal;

import com.polidea.rxandroidble2.internal.logger.LoggerUtil;

/**
 * Device scan results from BLE.
 * <p>
 * The associated scan record array is not copied and may be modified by callers.
 */
public class BleScanResult {

    /**
     * The device, signal strength and record are fixed at construction.
     */
    private final com.polidea.rxandroidble2.RxBleDevice bleDevice;
    private final int rssi;
    private final byte[] scanRecord;

    /**
     * Constructs a new RxBleScanResult with the given device and a received signal strength indication
     * as well as scan record
     *
     * @param bleDevice  a bluetooth device
     * @param rssi       received signal strength indication
     * @param scanRecord a scan record
     */
    public BleScanResult(com.polidea.rxandroidble2.RxBleDevice bleDevice, int rssi, byte[] scanRecord) {
        this.bleDevice = bleDevice;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }


    /**
     * @return the scanned device
     */
    public com.polidea.rxandroidble2.RxBleDevice getBleDevice() {
        return bleDevice;
    }

    /**
     * @return received signal strength indication
     */
    public int getRssi() {
        return rssi;
    }

    /**
     * @return a record of the scanned advertisement
     */
    public byte[] getScanRecord() {
        // Returns the same array the constructor received. Changes made through it show up in this
        // object and in toString.
        return scanRecord;
    }

    @Override
    public String toString() {
        // The label reads RxBleScanResult, although the class name differs.
        return "RxBleScanResult{"
                + "bleDevice=" + bleDevice
                + ", rssi=" + rssi
                + ", scanRecord=" + LoggerUtil.bytesToHex(scanRecord)
                + '}';
    }

}

// Stand-in for com.zhiyun.sdk.DeviceManager (Zhiyun gimbal SDK), which scans for Zhiyun gimbals over Bluetooth. No
// gimbal can be had here: a scan finds no device and no device is known.
package com.zhiyun.sdk;

import com.zhiyun.sdk.device.Device;

public class DeviceManager {

    public enum DeviceType {
        BLE
    }

    public interface ScanCallback {
        void onCallback(Device device);
    }

    private static final DeviceManager INSTANCE = new DeviceManager();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void setScanCallback(ScanCallback callback) {
    }

    public void scan(DeviceType type) {
    }

    public void cancelScan() {
    }

    public Device queryDevice(String identifier) {
        return null;
    }
}

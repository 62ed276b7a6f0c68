// Stand-in for com.zhiyun.sdk.DeviceManager (Zhiyun gimbal SDK), which scans for Zhiyun gimbals over Bluetooth LE.
// A scan runs on the platform's BLE scanner; each device it finds is handed to the scan callback as a BleStabilizer
// and kept by its address, which queryDevice looks up.
package com.zhiyun.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;

import com.zhiyun.sdk.device.Device;
import com.zhiyun.sdk.device.ble.BleStabilizer;

import java.util.HashMap;
import java.util.Map;

public class DeviceManager {

    public enum DeviceType {
        BLE
    }

    public interface ScanCallback {
        void onCallback(Device device);
    }

    private static final DeviceManager INSTANCE = new DeviceManager();

    private final Map<String, BleStabilizer> devices = new HashMap<>();
    private ScanCallback scanCallback;

    private final android.bluetooth.le.ScanCallback bleCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onFound(result);
        }
    };

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void setScanCallback(ScanCallback callback) {
        scanCallback = callback;
    }

    public void scan(DeviceType type) {
        BluetoothLeScanner scanner = leScanner();
        if (scanner != null) {
            scanner.startScan(bleCallback);
        }
    }

    public void cancelScan() {
        BluetoothLeScanner scanner = leScanner();
        if (scanner != null) {
            scanner.stopScan(bleCallback);
        }
    }

    public synchronized Device queryDevice(String identifier) {
        return devices.get(identifier);
    }

    private static BluetoothLeScanner leScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    private void onFound(ScanResult result) {
        BleStabilizer device;
        synchronized (this) {
            String address = result.getDevice().getAddress();
            device = devices.get(address);
            if (device == null) {
                String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                device = new BleStabilizer(result.getDevice(), name);
                devices.put(address, device);
            }
            device.setRssi(result.getRssi());
        }
        ScanCallback callback = scanCallback;
        if (callback != null) {
            callback.onCallback(device);
        }
    }
}

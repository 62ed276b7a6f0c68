// Stand-in for com.zhiyun.sdk.device.ble.BleStabilizer (Zhiyun gimbal SDK): a gimbal found by a BLE scan. It connects
// through the platform's GATT client and reports the connection states (BluetoothProfile's 0 to 3) to its status
// listener on the main thread. No gimbal protocol runs over the link: the gimbal stays at its home angles and every
// move completes at once.
package com.zhiyun.sdk.device.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.zhiyun.protocol.constants.WorkingMode;
import com.zhiyun.sdk.callbaks.Callback;
import com.zhiyun.sdk.device.Device;

import io.reactivex.Completable;

public class BleStabilizer extends Device {
    private final BluetoothDevice bluetoothDevice;
    private final String name;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int state = BluetoothProfile.STATE_DISCONNECTED;
    private int rssi;
    private BluetoothGatt gatt;
    private StatusListener stateListener;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            setState(status == BluetoothGatt.GATT_SUCCESS ? newState : BluetoothProfile.STATE_DISCONNECTED);
        }
    };

    public BleStabilizer(BluetoothDevice bluetoothDevice, String name) {
        this.bluetoothDevice = bluetoothDevice;
        this.name = name;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    private void setState(int newState) {
        state = newState;
        mainHandler.post(() -> {
            StatusListener listener = stateListener;
            if (listener != null) {
                listener.onStateChanged(newState);
            }
        });
    }

    @Override
    public String getIdentifier() {
        return bluetoothDevice.getAddress();
    }

    @Override
    public String getModelName() {
        return name != null ? name : "";
    }

    @Override
    public String marketingName() {
        return getModelName();
    }

    @Override
    public int getRSSI() {
        return rssi;
    }

    @Override
    public boolean isConnected() {
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public synchronized void connect() {
        if (gatt == null) {
            // The context argument of connectGatt is not used by the platform.
            gatt = bluetoothDevice.connectGatt(null, false, gattCallback);
        } else {
            gatt.connect();
        }
        setState(BluetoothProfile.STATE_CONNECTING);
    }

    @Override
    public synchronized void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        setState(BluetoothProfile.STATE_DISCONNECTED);
    }

    @Override
    public void setStateListener(StatusListener listener) {
        stateListener = listener;
    }

    @Override
    public void setFuncListener(FuncListener listener) {
    }

    @Override
    public void setKeyListener(KeyListener listener) {
    }

    @Override
    public void setWorkingModeChangedCallback(Callback<WorkingMode> callback) {
    }

    @Override
    public void getAngle(AngleCallback callback) {
        callback.onAngle(0f, 0f, 0f);
    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public Completable movePitchAtRate(float rate) {
        return Completable.complete();
    }

    @Override
    public Completable moveYawAtRate(float rate) {
        return Completable.complete();
    }

    @Override
    public void moveTo(float pitch, float roll, float yaw, int timeMs, Callback<Boolean> callback) {
        if (callback != null) {
            callback.call(true);
        }
    }

    @Override
    public void cancelMove() {
    }
}

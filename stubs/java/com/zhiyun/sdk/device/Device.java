// Stand-in for com.zhiyun.sdk.device.Device (Zhiyun gimbal SDK): a Zhiyun gimbal over Bluetooth; the stand-in
// DeviceManager makes one (a BleStabilizer) for each device its BLE scan finds.
package com.zhiyun.sdk.device;

import com.zhiyun.protocol.constants.WorkingMode;
import com.zhiyun.sdk.callbaks.Callback;

import io.reactivex.Completable;

public abstract class Device {

    public interface StatusListener {
        void onStateChanged(int state);
    }

    public interface FuncListener {
        void onFuncEvent(int code, int param);
    }

    public interface KeyListener {
        void onKeyEvent(int key, int action, int param);
    }

    public interface AngleCallback {
        void onAngle(float pitch, float roll, float yaw);
    }

    public abstract String getIdentifier();

    public abstract String getModelName();

    public abstract String marketingName();

    public abstract int getRSSI();

    public abstract boolean isConnected();

    public abstract void connect();

    public abstract void disconnect();

    public abstract void setStateListener(StatusListener listener);

    public abstract void setFuncListener(FuncListener listener);

    public abstract void setKeyListener(KeyListener listener);

    public abstract void setWorkingModeChangedCallback(Callback<WorkingMode> callback);

    public abstract void getAngle(AngleCallback callback);

    public abstract boolean isMoving();

    public abstract Completable movePitchAtRate(float rate);

    public abstract Completable moveYawAtRate(float rate);

    public abstract void moveTo(float pitch, float roll, float yaw, int timeMs, Callback<Boolean> callback);

    public abstract void cancelMove();
}

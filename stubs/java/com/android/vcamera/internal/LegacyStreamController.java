package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for the handheld device controller of capture sources other than Zhiyun, which works
 * through its maker's device SDK. No such device can be reached here: a scan finds none, a connect
 * reports an error to the listener, and there is never a current device.
 */
public class LegacyStreamController implements CaptureController {
    private FrameListener listener;
    private long timeout;

    @Override
    public void stopScan() {
    }

    @Override
    public void disconnectDevice(@Nullable ConnectionState connectionState) {
    }

    @Override
    public ConnectionState getCurrentDeviceInfo() {
        return null;
    }

    @Override
    public void onRemoteCommand(Object key, int value) {
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[0];
    }

    @Override
    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * No device, so every axis has a zero range.
     */
    @Override
    public String getMoveLimitsJson() {
        return "{\"0\":{\"max\":\"0\",\"min\":\"0\"},\"1\":{\"max\":\"0\",\"min\":\"0\"},\"2\":{\"max\":\"0\",\"min\":\"0\"},\"3\":{\"max\":\"0\",\"min\":\"0\"}}";
    }

    @Override
    public void connectToDevice(@NonNull ConnectionState state) {
        if (listener != null) {
            listener.onError("device not available");
        }
    }

    @Override
    public void release() {
        listener = null;
    }

    @Override
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}

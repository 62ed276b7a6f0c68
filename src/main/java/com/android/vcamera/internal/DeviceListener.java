/*
 * Callback interface told which Device has become ready.
 */
package com.android.vcamera.internal;

import com.zhiyun.sdk.device.Device;

public interface DeviceListener {
    void onDeviceReady(Device device);
}

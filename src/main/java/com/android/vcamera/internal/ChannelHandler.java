package com.android.vcamera.internal;

/**
 * Listener of one engine camera device: CameraDeviceImpl reports the device's state to it, and a
 * mode change reaches it as a reset with the new mode's config.
 */
public interface ChannelHandler {
    void onReset(VModeInfo modeInfo);

    void onError(CameraSession2 cameraDevice, int errorCode);

    void onDisconnected(CameraSession2 cameraDevice);

    void onBeforeOpenCameraMoment(VModeInfo configuration);

    void onOpened(CameraSession2 cameraDevice);

    void onClosed(CameraSession2 cameraDevice);
}

package com.android.vcamera.internal;

import android.os.Looper;

import java.util.ArrayList;

/**
 * The device of a raw VIF camera: the framework opens the inner CameraDeviceImpl, while the engine
 * keeps and reports this wrapper. Every device call goes to the inner device.
 */
public final class RawVifCameraDevice implements CameraSession2 {
    public final CameraDeviceImpl deviceImpl;
    public final ChannelHandler stateHandler;

    public RawVifCameraDevice(String cameraId, ChannelHandler stateHandler, Looper looper, Looper callbackLooper) {
        this.stateHandler = stateHandler;
        this.deviceImpl = new CameraDeviceImpl(cameraId, stateHandler, looper, callbackLooper);
    }

    /**
     * Wraps a device that is already open; its state now goes to the given handler.
     */
    public RawVifCameraDevice(CameraDeviceImpl deviceImpl, ChannelHandler stateHandler) {
        this.stateHandler = stateHandler;
        this.deviceImpl = deviceImpl;
        deviceImpl.deviceStateListener = stateHandler;
    }

    /**
     * Hands the mode's config to the state handler before the camera is opened.
     */
    public final void bindCallback(VModeInfo config) {
        stateHandler.onBeforeOpenCameraMoment(config);
    }

    @Override
    public final String getInstanceId() {
        return deviceImpl.getInstanceId();
    }

    @Override
    public final boolean isClosed() {
        return deviceImpl.isClosed();
    }

    @Override
    public final CaptureRequestBuilderWrapper createCaptureRequest(StreamType2 streamType) {
        return deviceImpl.createCaptureRequest(streamType);
    }

    @Override
    public final void close() {
        deviceImpl.close();
    }

    @Override
    public final void createCaptureSession(ArrayList outputs, VCameraModeListener sessionListener, CaptureRequestData sessionConfiguration) {
        deviceImpl.createCaptureSession(outputs, sessionListener, sessionConfiguration);
    }

    @Override
    public final void createVifCaptureSession(CaptureSession configuration) {
        deviceImpl.createVifCaptureSession(configuration);
    }

    @Override
    public final void createConstrainedCaptureSession(int sessionMode, VCameraModeListener listener, CaptureRequestData info, ArrayList outputs) {
        deviceImpl.createConstrainedCaptureSession(sessionMode, listener, info, outputs);
    }

    @Override
    public final void createCaptureSessionWithMode(int sessionMode, VCameraModeListener sessionListener, CaptureRequestData configuration, ArrayList otherTargets) {
        deviceImpl.createCaptureSessionWithMode(sessionMode, sessionListener, configuration, otherTargets);
    }

    @Override
    public final void dispatchEvent(VModeInfo config) {
        deviceImpl.dispatchEvent(config);
    }

    @Override
    public final CameraSessionHost getSession() {
        return deviceImpl.getSession();
    }
}

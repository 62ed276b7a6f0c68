package com.android.vcamera.internal;

/**
 * State callback of one camera mode. The opened mode goes to its CameraModeProxy, and every state
 * reaches the controller through owner.
 */
public final class ModeProxyImpl implements RequestTag {
    public final CameraModeProxy cameraMode;
    public final CameraModeListener owner;

    public ModeProxyImpl(CameraModeProxy cameraMode, CameraModeListener owner) {
        this.cameraMode = cameraMode;
        this.owner = owner;
    }

    public void onOpened(CameraDeviceHolder mode) {
        cameraMode.onModeOpened(mode);
        owner.onOpened();
    }

    /**
     * An already open mode is reused for the request.
     */
    public void onModeReady(CameraDeviceHolder mode) {
        onOpened(mode);
    }

    /**
     * A null mode means the open failed.
     */
    public void onOpenResult(CameraDeviceHolder mode) {
        if (mode == null) {
            owner.onError(-1);
        } else {
            onOpened(mode);
        }
    }

    public void onModeConfigured(CameraDeviceHolder mode) {
        cameraMode.setSessionActive(true);
        owner.onSessionCreated();
    }

    public void onClosed(CameraDeviceHolder mode) {
        cameraMode.setSessionActive(false);
        cameraMode.setModeSdk(null);
        owner.onClosed();
    }

    public void onError(CameraDeviceHolder mode, int errorCode) {
        owner.onError(errorCode);
    }
}

/*
 * Decides which output surface a capture writes to, using portraitFlag on the shared cameraState
 * as an index: beginCapture sets the index to 0, setCaptureCommand may raise it to 1, and
 * addOutputSurfaces adds the surface at that index as the request's target.
 */
package com.android.vcamera.internal;

import android.view.Surface;

/**
 * Sends capture output to one surface, chosen by portraitFlag on the shared cameraState.
 */
public final class BasePortraitMainMode extends VcfCaptureRequestHandler {
    /**
     * Shared state that was passed in, so other holders of the same CaptureModeBase see the index
     * change.
     */
    public final CaptureModeBase cameraState;

    public BasePortraitMainMode(CaptureModeBase mainMode, VModeInfo modeInfo, FieldSupplier entry, CameraCommandExecutor state, AfScanController queue) {
        super(modeInfo, entry, state, queue);
        this.cameraState = mainMode;
    }

    @Override
    public final void beginCapture() {
        super.beginCapture();
        // The reset runs after super.beginCapture(), so every capture starts on the first surface
        // unless a later command moves it.
        this.cameraState.portraitFlag = 0;
    }

    @Override
    public final void setCaptureCommand(PipPreviewConfig vivoCaptureInfo, Object value) {
        VCameraLog.logDebug("VcfBasePortraitMainMode", "attempt to setCaptureCommand: " + vivoCaptureInfo.name + " value: " + value);
        // Only the needSWEncode command with value false moves the index to 1, and for that name
        // the value must be a Boolean or the cast throws. A value of true or any other name leaves
        // the index alone, and every command is still passed to super.
        if (vivoCaptureInfo.name.equals("vivo.capture.needSWEncode") && !((Boolean) value).booleanValue()) {
            this.cameraState.portraitFlag = 1;
            StringBuilder sb = new StringBuilder();
            sb.append("VIVO_CAPTURE_NEED_SW_ENCODE captureIndex:");
            LogUtil.appendAndLog(sb, this.cameraState.portraitFlag, "VcfBasePortraitMainMode");
        }
        super.setCaptureCommand(vivoCaptureInfo, value);
    }

    @Override
    public final void addOutputSurfaces(RequestTemplate ccWrapper) {
        // For example, portraitFlag 1 makes the target getAllSurfaces().get(1), the second
        // surface.
        StringBuilder sb = new StringBuilder();
        sb.append("captureIndex = ");
        LogUtil.appendAndLog(sb, this.cameraState.portraitFlag, "VcfBasePortraitMainMode");
        // The surface list must hold at least portraitFlag + 1 entries.
        ccWrapper.addTarget((Surface) params.getAllSurfaces().get(this.cameraState.portraitFlag));
    }
}

/*
 * Portrait capture handler that chooses which surface a capture targets, using portraitFlag on the
 * shared CaptureModeBase as an index into params.getAllSurfaces().
 */
package com.android.vcamera.internal;

import android.view.Surface;

public final class PortraitMainMode extends VcfCaptureRequestHandler {

    public final CaptureModeBase cameraState;

    public PortraitMainMode(CaptureModeBase captureModeBase,
                            VModeInfo cameraRuntimeState,
                            FieldSupplier captureInfoSupplier,
                            CameraCommandExecutor cameraCommandExecutor,
                            AfScanController modeContext) {
        super(cameraRuntimeState, captureInfoSupplier, cameraCommandExecutor, modeContext);
        this.cameraState = captureModeBase;
    }

    @Override
    public final void beginCapture() {
        super.beginCapture();
        // Reset after the superclass starts the capture, so each capture targets surface 0 unless
        // a later command changes it.
        cameraState.portraitFlag = 0;
    }

    @Override
    public final void setCaptureCommand(PipPreviewConfig param, Object value) {
        VCameraLog.logDebug("VcfBasePortraitMainMode", "attempt to setCaptureCommand: " + param.name + " value: " + value);
        if (param.name.equals("vivo.capture.needSWEncode")) {
            // The cast unboxes, so the value must be a non-null Boolean; only false switches to
            // surface 1, and every parameter still reaches the superclass.
            boolean needSWEncode = (Boolean) value;
            if (!needSWEncode) {
                cameraState.portraitFlag = 1;
                LogUtil.appendAndLog(new StringBuilder("VIVO_CAPTURE_NEED_SW_ENCODE captureIndex:"), cameraState.portraitFlag, "VcfBasePortraitMainMode");
            }
        }
        super.setCaptureCommand(param, value);
    }

    @Override
    public final void addOutputSurfaces(RequestTemplate output) {
        LogUtil.appendAndLog(new StringBuilder("captureIndex = "), cameraState.portraitFlag, "VcfBasePortraitMainMode");
        // portraitFlag is 0 or 1, so the surface list must hold at least portraitFlag + 1 entries.
        output.addTarget((Surface) params.getAllSurfaces().get(cameraState.portraitFlag));
    }
}

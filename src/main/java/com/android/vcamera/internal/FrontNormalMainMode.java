/*
 * Handles capture commands for one camera mode by checking its camera config before passing
 * commands to the base handler. Turning on the remosic or multi_frame capture command is refused
 * through throwRuntime when cameraConfig.pipelineDepth is 0; every other command goes straight to
 * the superclass.
 */
package com.android.vcamera.internal;

public final class FrontNormalMainMode extends VcfCaptureRequestHandler {
    public final FrontNormalMainMode2 cameraConfig;

    public FrontNormalMainMode(FrontNormalMainMode2 cameraConfig,
                               VModeInfo modeInfo,
                               FieldSupplier fieldSetter,
                               CameraCommandExecutor cameraCallbacks,
                               AfScanController cameraSupport) {
        super(modeInfo, fieldSetter, cameraCallbacks, cameraSupport);
        this.cameraConfig = cameraConfig;
    }

    @Override
    public final void setCaptureCommand(PipPreviewConfig pipPreviewConfig, Object value) {
        VCameraLog.logDebug("VcfFrontNormalMainMode", "attempt to setCaptureCommand: " + pipPreviewConfig.name + " value: " + value);

        // The boolean cast runs only after the name matches, so other commands may carry any value
        // type, but a matching name with a non-Boolean value throws ClassCastException.
        if ((pipPreviewConfig.name.equals("vivo.capture.remosic") && (boolean) value)
                || (pipPreviewConfig.name.equals("vivo.capture.multi_frame") && (boolean) value)) {
            if (cameraConfig.pipelineDepth == 0) {
                VCameraLog.throwRuntime("VIVO_ERROR:" +
                        "current camera id: " + session.cameraInfo.cameraId + " do not support remosaic or upscale");
                return;
            }
        }

        super.setCaptureCommand(pipPreviewConfig, value);
    }

}

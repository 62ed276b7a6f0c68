package com.android.vcamera.internal;

import android.os.Handler;

/**
 * Base of the modes that open a plain capture session of their own (panorama, AR, video): the
 * preview controller and the VCF capture controller, with the session left to the leaves.
 */
public abstract class BaseCameraSession extends BaseCameraMode {

    public BaseCameraSession(CameraSession2 session, VModeInfo modeInfo, RequestTag requestTag, Handler handler) {
        super(session, modeInfo, requestTag, handler);
    }

    @Override
    public RepeatingParameterExecutor createPreviewController() {
        return new RepeatingParameterExecutor(this.cameraInfo, this.executor);
    }

    @Override
    public CameraParameterController createCaptureController() {
        return new VcfCaptureRequestHandler(this.cameraInfo, new FieldSupplier(this.meteringController.valueProvider), this.executor, this.reprocessController);
    }

    @Override
    public final CameraParameterController buildModeRequest() {
        return this.captureController;
    }
}

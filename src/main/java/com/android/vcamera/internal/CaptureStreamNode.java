package com.android.vcamera.internal;

/**
 * Stream node tied to one StreamerModeSession; the rest of its wiring comes from VifCaptureRequestBuilder.
 */
public final class CaptureStreamNode extends VifCaptureRequestBuilder {
    public final StreamerModeSession cameraDevice;

    public CaptureStreamNode(StreamerModeSession cameraDevice, VModeInfo mctx, FieldSupplier sdt, CameraCommandExecutor cmd, AfScanController tracer) {
        super(mctx, sdt, cmd, tracer);
        this.cameraDevice = cameraDevice;
    }

}

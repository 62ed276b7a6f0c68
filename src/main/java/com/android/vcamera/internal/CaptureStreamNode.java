package com.android.vcamera.internal;

/**
 * Stream node tied to one StreamerModeSession; the rest of its wiring comes from BaseStreamNode.
 */
public final class CaptureStreamNode extends BaseStreamNode {
    public final StreamerModeSession cameraDevice;

    public CaptureStreamNode(StreamerModeSession cameraDevice, VModeInfo mctx, FieldSupplier sdt, CameraCommandExecutor cmd, CaptureHandler tracer) {
        super(mctx, sdt, cmd, tracer);
        this.cameraDevice = cameraDevice;
    }

}

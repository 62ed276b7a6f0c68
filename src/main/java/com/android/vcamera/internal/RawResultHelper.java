package com.android.vcamera.internal;

/**
 * Turns the camera frame a raw algo node receives into the AlgoFrame its entity takes. A
 * MultiCameraFrame becomes a MoonFrame holding a primary and a secondary request, both with the
 * context's timestamp.
 */
public final class RawResultHelper implements Transformer3 {

    public final AlgoContext context;

    public RawResultHelper(final AlgoContext context) {
        this.context = context;
    }

    @Override
    public final Object apply(final Object input) {
        CameraFrame cameraFrame = (CameraFrame) input;
        if (cameraFrame instanceof MultiCameraFrame) {
            MultiCameraFrame multiCameraFrame = (MultiCameraFrame) cameraFrame;
            MoonFrame moonFrame = new MoonFrame();
            moonFrame.cameraFrame = multiCameraFrame;
            moonFrame.timestamp = context.timestamp;
            moonFrame.primaryFrame = AlgoFrame.fromCameraFrame(multiCameraFrame.getPrimaryFrame(), context);
            moonFrame.secondaryFrame = AlgoFrame.fromCameraFrame(multiCameraFrame.getSecondaryFrame(), context);
            return moonFrame;
        }
        return AlgoFrame.fromCameraFrame(cameraFrame, context);
    }
}

package com.android.vcamera.internal;

/**
 * Hands a node the capture result of the camera frame it receives.
 */
public final class NodeOutput implements Transformer3 {
    @Override
    public final Object apply(Object frame) {
        return ((CameraFrame) frame).totalCaptureResult;
    }
}

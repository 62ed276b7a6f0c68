package com.android.vcamera.internal;

/**
 * Input converter of CaptureFrameNode: capture results reach the node as ExtraMarker and pass
 * through unchanged.
 */
public final class NodeStateHolder implements Transformer3 {
    @Override
    public final Object apply(Object input) {
        // Anything that is not an ExtraMarker throws ClassCastException here.
        return (ExtraMarker) input;
    }
}

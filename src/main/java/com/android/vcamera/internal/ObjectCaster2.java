package com.android.vcamera.internal;

public final class ObjectCaster2 implements Transformer3 {
    @Override
    public final Object apply(Object frame) {
        // A null argument passes through, and any other non-CameraFrame throws ClassCastException.
        return (CameraFrame) frame;
    }
}

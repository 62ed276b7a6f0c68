/*
 * Casts the input to CameraFrame and returns it, throwing ClassCastException for any other type.
 */
package com.android.vcamera.internal;

public final class CastToCameraFrameFunction implements Transformer3 {
    @Override
    public final Object apply(Object object) {
        return (CameraFrame) object;
    }
}

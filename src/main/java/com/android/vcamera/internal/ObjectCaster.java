/*
 * Casts each value to CameraFrame; any other non-null type throws ClassCastException.
 */
package com.android.vcamera.internal;

public final class ObjectCaster implements Transformer3 {
    @Override
    public final Object apply(Object value) {
        return (CameraFrame) value;
    }
}

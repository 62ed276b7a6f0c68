/*
 * Casts each input to CameraFrame and returns it unchanged.
 */
package com.android.vcamera.internal;

public final class LpCastConverter implements Transformer3 {
    @Override
    public final Object apply(Object frame) {
        return (CameraFrame) frame;
    }
}

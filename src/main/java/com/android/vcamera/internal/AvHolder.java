/*
 * Wraps one CameraController reference, fixed at construction, as source.
 */
package com.android.vcamera.internal;

public final class AvHolder {
    public final CameraController source;
    public AvHolder(CameraController generator) {
        this.source = generator;
    }
}

/*
 * Immutable wrapper holding a single CameraController reference set at construction.
 */
package com.android.vcamera.internal;

public final class RequestHolder {
    public final CameraController request;

    public RequestHolder(CameraController request) {
        this.request = request;
    }
}

/*
 * Holds one CameraController, set once in the constructor and never replaced.
 */
package com.android.vcamera.internal;

public final class ProviderHolder {
    public final CameraController cameraController;

    public ProviderHolder(CameraController controller) {
        this.cameraController = controller;
    }
}

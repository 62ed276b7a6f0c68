/*
 * Runnable that logs and then calls stopRepeating on the CameraSessionHost it was built with;
 * every run repeats both steps.
 */
package com.android.vcamera.internal;

public final class PreviewStopCommand implements Runnable {

    public final CameraSessionHost sessionHost;

    public PreviewStopCommand(CameraSessionHost cameraSessionHost) {
        sessionHost = cameraSessionHost;
    }

    @Override
    public final void run() {
        VCameraLog.logInternal("PreviewStopCommand", "stop Preview");
        sessionHost.stopRepeating();
    }
}

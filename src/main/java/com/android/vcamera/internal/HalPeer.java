package com.android.vcamera.internal;

/**
 * Joins a snap's capture handler to the HAL capture events of its host: once bound, the handler is
 * the target that the events are passed to.
 */
public final class HalPeer {
    public final SnapPeerHost host;
    public SnapCaptureHandler target;

    public HalPeer(SnapPeerHost host) {
        this.host = host;
    }

    public final void bind(SnapCaptureHandler handler) {
        VCameraLog.logCaptureWithId("HalPeer", host.controller.captureId, "bind " + handler);
        this.target = handler;
    }

    public final Object getTarget() {
        return target;
    }
}

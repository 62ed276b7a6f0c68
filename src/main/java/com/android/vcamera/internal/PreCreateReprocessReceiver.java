/*
 * Runs an action on a capture session state. It takes the first entry of the session's stream-info
 * map as the input stream configuration, asks the object from ReprocessorFactory.createForType()
 * whether those streams are registered, applies a request on the session with a no-op callback
 * only when they are not, and then builds a request from that configuration.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCaptureSession;

import java.util.Map;

public final class PreCreateReprocessReceiver implements ActionHandler {
    public final CaptureSessionState session;

    public PreCreateReprocessReceiver(CaptureSessionState captureSession) {
        this.session = captureSession;
    }

    @Override
    public final void action() {
        VCameraLog.logDebug("RawVifCameraCaptureSession", "PreCreateReprocessReceiver action");
        // Throws NoSuchElementException when streamInfos is empty, and which entry counts as first
        // depends on the map's iteration order.
        InputStreamConfiguration bufferQueue = (InputStreamConfiguration) ((Map.Entry) session.streamInfos.entrySet().iterator().next()).getValue();
        boolean needReplaceBufferQueue = ReprocessorFactory.createForType().isRegistered(session.streamInfos);
        CameraCaptureSession pendingSession = session.captureSession;
        if (!needReplaceBufferQueue) {
            ReprocessorFactory.createForType().applyRequest(pendingSession, session.streamInfos, new PlaceholderNoOp());
        }
        ReprocessorFactory.createForType().buildRequest(bufferQueue);
    }
}
